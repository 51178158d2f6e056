// Stand-in for Minecraft 1.21.1's TagLoader: reads data/<ns>/tags/<registry dir>/<name>.json from every pack and binds the tags to their registries.
package net.minecraft.tags;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class TagLoader {
    private static final Logger LOGGER = LoggerFactory.getLogger(TagLoader.class);
    private TagLoader() {}

    /** One "values" entry: an element id or a #tag reference, and whether a missing one fails the tag. */
    public record Entry(ResourceLocation id, boolean tag, boolean required) {}

    /**
     * Loads the tags of every registry {@code access} holds (built-in and data-driven) and binds them, replacing that registry's
     * previous tags. A tag naming a missing required element or tag (or one in a cycle) is left out and logged, as in the game;
     * the failures are returned by tag file id, empty when every tag loaded.
     */
    public static Map<ResourceLocation, Exception> loadAll(ResourceManager resources, RegistryAccess access) {
        Map<ResourceLocation, Exception> errors = new LinkedHashMap<>();
        access.registries().forEach(entry -> loadAndBind(resources, entry.value(), errors));
        errors.forEach((file, e) -> LOGGER.error("Couldn't load tag {}: {}", file, e.getMessage()));
        return errors;
    }

    public static <T> void loadAndBind(ResourceManager resources, Registry<T> registry, Map<ResourceLocation, Exception> errors) {
        registry.bindTags(build(registry, load(resources, registry, errors), errors));
    }

    /** Each tag's entries, merged over the packs from the lowest up; "replace": true drops what the lower packs gave. */
    public static Map<ResourceLocation, List<Entry>> load(ResourceManager resources, Registry<?> registry, Map<ResourceLocation, Exception> errors) {
        String dir = Registries.tagsDirPath(registry.key());
        Map<ResourceLocation, List<Entry>> out = new LinkedHashMap<>();
        resources.listResourceStacks(dir, id -> id.getPath().endsWith(".json")).forEach((file, stack) -> {
            String path = file.getPath();
            ResourceLocation tagId = ResourceLocation.fromNamespaceAndPath(file.getNamespace(), path.substring(dir.length() + 1, path.length() - ".json".length()));
            List<Entry> entries = new ArrayList<>();
            try {
                for (Resource resource : stack) try (Reader reader = resource.openAsReader()) {
                    JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                    if (json.has("replace") && json.get("replace").getAsBoolean()) entries.clear();
                    for (JsonElement value : json.getAsJsonArray("values")) entries.add(entry(value));
                }
                out.put(tagId, entries);
            } catch (Exception e) { errors.put(file, e); }
        });
        return out;
    }

    private static Entry entry(JsonElement value) {
        String id; boolean required = true;
        if (value.isJsonObject()) { JsonObject o = value.getAsJsonObject(); id = o.get("id").getAsString(); if (o.has("required")) required = o.get("required").getAsBoolean(); }
        else id = value.getAsString();
        boolean tag = id.startsWith("#");
        return new Entry(ResourceLocation.parse(tag ? id.substring(1) : id), tag, required);
    }

    /** Resolves the entries to holders of {@code registry}, tags through the other tags loaded with them. */
    public static <T> Map<TagKey<T>, List<Holder<T>>> build(Registry<T> registry, Map<ResourceLocation, List<Entry>> tags, Map<ResourceLocation, Exception> errors) {
        Map<ResourceLocation, Set<Holder<T>>> resolved = new LinkedHashMap<>();
        Set<ResourceLocation> failed = new HashSet<>();
        for (ResourceLocation id : tags.keySet()) resolve(registry, id, tags, resolved, failed, new LinkedHashSet<>(), errors);
        Map<TagKey<T>, List<Holder<T>>> out = new LinkedHashMap<>();
        resolved.forEach((id, members) -> out.put(TagKey.create(registry.key(), id), List.copyOf(members)));
        return out;
    }

    private static <T> Set<Holder<T>> resolve(Registry<T> registry, ResourceLocation id, Map<ResourceLocation, List<Entry>> tags, Map<ResourceLocation, Set<Holder<T>>> resolved,
                                              Set<ResourceLocation> failed, Set<ResourceLocation> visiting, Map<ResourceLocation, Exception> errors) {
        if (resolved.containsKey(id)) return resolved.get(id);
        if (failed.contains(id) || !tags.containsKey(id)) return null;
        ResourceLocation file = ResourceLocation.fromNamespaceAndPath(id.getNamespace(), Registries.tagsDirPath(registry.key()) + "/" + id.getPath() + ".json");
        if (!visiting.add(id)) { failed.add(id); errors.put(file, new IllegalStateException("Tag " + id + " is part of a cycle: " + visiting)); return null; }
        Set<Holder<T>> members = new LinkedHashSet<>();
        List<String> missing = new ArrayList<>();
        for (Entry e : tags.get(id)) {
            if (e.tag()) {
                Set<Holder<T>> sub = resolve(registry, e.id(), tags, resolved, failed, visiting, errors);
                if (sub != null) members.addAll(sub); else if (e.required()) missing.add("#" + e.id());
            } else {
                Holder<T> h = registry.getHolder(e.id()).orElse(null);
                if (h != null) members.add(h); else if (e.required()) missing.add(e.id().toString());
            }
        }
        visiting.remove(id);
        if (!missing.isEmpty()) {
            failed.add(id);
            if (!errors.containsKey(file)) errors.put(file, new IllegalStateException("Couldn't load tag " + id + " of " + registry.key().location() + " as it is missing following references: " + String.join(", ", missing)));
            return null;
        }
        resolved.put(id, members);
        return members;
    }
}
