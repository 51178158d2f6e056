// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;

// Keeps the sound instances that are playing; tick() ticks the tickable ones and drops the stopped.
public class SoundManager {
    private final List<SoundInstance> playing = new ArrayList<>();
    private final java.util.Map<net.minecraft.resources.ResourceLocation, List<net.minecraft.resources.ResourceLocation>> registry = new java.util.TreeMap<>(java.util.Comparator.comparing(Object::toString));

    /** Reads assets/<ns>/sounds.json of every resource pack, lowest first: each event id to the sound files it plays ("replace" drops the lower packs' ones). */
    public void reload(net.minecraft.server.packs.resources.ResourceManager resources) {
        registry.clear();
        for (String ns : resources.getNamespaces()) for (net.minecraft.server.packs.resources.Resource res : resources.getResourceStack(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath(ns, "sounds.json"))) {
            try (java.io.Reader r = res.openAsReader()) {
                for (var e : com.google.gson.JsonParser.parseReader(r).getAsJsonObject().entrySet()) {
                    com.google.gson.JsonObject event = e.getValue().getAsJsonObject();
                    net.minecraft.resources.ResourceLocation id = net.minecraft.resources.ResourceLocation.fromNamespaceAndPath(ns, e.getKey());
                    List<net.minecraft.resources.ResourceLocation> files = new ArrayList<>(event.has("replace") && event.get("replace").getAsBoolean() ? List.of() : registry.getOrDefault(id, List.of()));
                    if (event.has("sounds")) for (var sound : event.getAsJsonArray("sounds")) files.add(net.minecraft.resources.ResourceLocation.parse(sound.isJsonObject() ? sound.getAsJsonObject().get("name").getAsString() : sound.getAsString()));
                    registry.put(id, List.copyOf(files));
                }
            } catch (java.io.IOException | RuntimeException ex) { org.slf4j.LoggerFactory.getLogger(SoundManager.class).warn("Invalid sounds.json in namespace {}", ns, ex); }
        }
    }
    /** The sound files an event plays, empty when sounds.json does not name it. */
    public List<net.minecraft.resources.ResourceLocation> getSoundFiles(net.minecraft.resources.ResourceLocation event) { return registry.getOrDefault(event, List.of()); }

    public void play(SoundInstance sound) { if (!playing.contains(sound)) playing.add(sound); }
    public void stop(SoundInstance sound) { playing.remove(sound); }
    public void stop() { playing.clear(); }
    public boolean isActive(SoundInstance sound) { return playing.contains(sound); }
    /** The stand-in's view of the sounds playing now, oldest first (what the sound engine would be heard playing). */
    public List<SoundInstance> getPlayingSounds() { return List.copyOf(playing); }
    public void tick(boolean isGamePaused) {
        if (isGamePaused) return;
        for (SoundInstance sound : new ArrayList<>(playing)) {
            if (sound instanceof AbstractTickableSoundInstance tickable) {
                if (!tickable.isStopped()) tickable.tick();
                if (tickable.isStopped()) playing.remove(sound);
            }
        }
    }
}
