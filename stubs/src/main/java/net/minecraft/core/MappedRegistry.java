// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.core;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

/**
 * Registers values under unique keys and indexes each reference by location, by value identity and
 * by insertion order, which gives its numeric id; tags are bound onto the references and the
 * registry's tag map together.
 */
public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> byLocation = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final List<Holder.Reference<T>> byId = new ArrayList<>();
    private final Map<TagKey<T>, HolderSet.Named<T>> tags = new HashMap<>();
    public MappedRegistry(ResourceKey<? extends Registry<T>> key) { this.key = key; }
    @Override public ResourceKey<? extends Registry<T>> key() { return key; }
    /**
     * Minecraft's registry throws once frozen; this one has no frozen state and takes
     * registrations at any time.
     */
    @Override public synchronized Holder.Reference<T> register(ResourceKey<T> k, T value) {
        if (byLocation.containsKey(k.location())) throw new IllegalStateException("Adding duplicate key '" + k + "' to registry");
        if (byValue.containsKey(value)) throw new IllegalStateException("Adding duplicate value '" + value + "' to registry");
        Holder.Reference<T> ref = new Holder.Reference<>(k, value);
        byLocation.put(k.location(), ref); byValue.put(value, ref); byId.add(ref); return ref;
    }
    @Override public synchronized void bindTag(TagKey<T> tag, Iterable<? extends Holder<T>> members) {
        HolderSet.Named<T> previous = tags.get(tag);
        if (previous != null) for (Holder<T> h : previous) if (h instanceof Holder.Reference<T> r) r.tags.remove(tag);
        List<Holder<T>> l = new ArrayList<>(); for (Holder<T> h : members) { l.add(h); if (h instanceof Holder.Reference<T> r) r.tags.add(tag); }
        tags.put(tag, new HolderSet.Named<>(tag, List.copyOf(l)));
    }
    @Override public synchronized void resetTags() { tags.clear(); byId.forEach(r -> r.tags.clear()); }
    @Override public Stream<TagKey<T>> getTagNames() { return List.copyOf(tags.keySet()).stream(); }
    @Override public ResourceLocation getKey(T v) { Holder.Reference<T> r = byValue.get(v); return r == null ? null : r.key().location(); }
    @Override public Optional<ResourceKey<T>> getResourceKey(T v) { return Optional.ofNullable(byValue.get(v)).map(Holder.Reference::key); }
    @Override public int getId(T v) { Holder.Reference<T> r = byValue.get(v); return r == null ? -1 : byId.indexOf(r); }
    @Override public T byId(int id) { return id >= 0 && id < byId.size() ? byId.get(id).value() : null; }
    @Override public int size() { return byId.size(); }
    @Override public T get(ResourceKey<T> k) { return get(k.location()); }
    @Override public T get(ResourceLocation id) { Holder.Reference<T> r = byLocation.get(id); return r == null ? null : r.value(); }
    @Override public Set<ResourceLocation> keySet() { return java.util.Collections.unmodifiableSet(byLocation.keySet()); }
    @Override public Set<Map.Entry<ResourceKey<T>, T>> entrySet() { return byId.stream().map(r -> new AbstractMap.SimpleImmutableEntry<>(r.key(), r.value())).collect(Collectors.toCollection(LinkedHashSet::new)); }
    @Override public boolean containsKey(ResourceLocation id) { return byLocation.containsKey(id); }
    @Override public boolean containsKey(ResourceKey<T> k) { return byLocation.containsKey(k.location()); }
    @Override public Optional<Holder.Reference<T>> getHolder(ResourceKey<T> k) { return getHolder(k.location()); }
    @Override public Optional<Holder.Reference<T>> getHolder(ResourceLocation id) { return Optional.ofNullable(byLocation.get(id)); }
    @Override public Holder<T> wrapAsHolder(T v) { Holder.Reference<T> r = byValue.get(v); return r != null ? r : Holder.direct(v); }
    @Override public Stream<Holder.Reference<T>> holders() { return List.copyOf(byId).stream(); }
    @Override public Optional<HolderSet.Named<T>> getTag(TagKey<T> tag) { return Optional.ofNullable(tags.get(tag)); }
    @Override public String toString() { return "Registry[" + key.location() + "]"; }
}
