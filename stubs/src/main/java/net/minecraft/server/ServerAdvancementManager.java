// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.server;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.ResourceLocation;

public class ServerAdvancementManager {
    public Map<ResourceLocation, AdvancementHolder> advancements = new HashMap<>();
    public AdvancementHolder get(ResourceLocation id) { return advancements.get(id); }
    /**
     * Replaces the advancements with data/<ns>/advancement/<name>.json from the packs: parent, and the requirements (lists of
     * criterion names, any one of each list needed); without "requirements" each criterion is its own. Returns the files that failed.
     */
    public Map<ResourceLocation, Exception> reload(net.minecraft.server.packs.resources.ResourceManager resources) {
        Map<ResourceLocation, Exception> errors = new java.util.LinkedHashMap<>();
        advancements.clear();
        resources.listResources("advancement", id -> id.getPath().endsWith(".json")).forEach((file, res) -> {
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath(file.getNamespace(), file.getPath().substring("advancement/".length(), file.getPath().length() - 5));
            try (java.io.Reader r = res.openAsReader()) {
                com.google.gson.JsonObject j = com.google.gson.JsonParser.parseReader(r).getAsJsonObject();
                java.util.List<java.util.List<String>> requirements = new java.util.ArrayList<>();
                if (j.has("requirements")) for (com.google.gson.JsonElement any : j.getAsJsonArray("requirements")) { java.util.List<String> l = new java.util.ArrayList<>(); any.getAsJsonArray().forEach(c -> l.add(c.getAsString())); requirements.add(java.util.List.copyOf(l)); }
                else for (String criterion : j.getAsJsonObject("criteria").keySet()) requirements.add(java.util.List.of(criterion));
                if (requirements.isEmpty()) throw new IllegalArgumentException("Advancement " + id + " has no criteria");
                java.util.Optional<ResourceLocation> parent = j.has("parent") ? java.util.Optional.of(ResourceLocation.parse(j.get("parent").getAsString())) : java.util.Optional.empty();
                advancements.put(id, new AdvancementHolder(id, new net.minecraft.advancements.Advancement(parent, java.util.List.copyOf(requirements))));
            } catch (Exception e) { errors.put(file, e); }
        });
        return errors;
    }
}
