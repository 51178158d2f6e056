// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.core;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

/**
 * Looks up registered values by key, location, numeric id or value, together with their holders
 * and tags; the static helpers build a key from the registry's own key and a location and then
 * call the instance's register method, and asLookup exposes the same data as a HolderLookup.
 */
public interface Registry<T> extends Iterable<T> {
    ResourceKey<? extends Registry<T>> key();
    ResourceLocation getKey(T value);
    Optional<ResourceKey<T>> getResourceKey(T value);
    int getId(T value);
    T byId(int id);
    int size();
    T get(ResourceKey<T> key);
    T get(ResourceLocation id);
    Set<ResourceLocation> keySet();
    Set<Map.Entry<ResourceKey<T>, T>> entrySet();
    boolean containsKey(ResourceLocation id);
    boolean containsKey(ResourceKey<T> key);
    Optional<Holder.Reference<T>> getHolder(ResourceKey<T> key);
    Optional<Holder.Reference<T>> getHolder(ResourceLocation id);
    default Optional<Holder.Reference<T>> getHolder(int id) { return Optional.ofNullable(byId(id)).flatMap(this::getResourceKey).flatMap(this::getHolder); }
    Holder<T> wrapAsHolder(T value);
    Stream<Holder.Reference<T>> holders();
    Optional<HolderSet.Named<T>> getTag(TagKey<T> tag);
    Holder.Reference<T> register(ResourceKey<T> key, T value);
    void bindTag(TagKey<T> tag, Iterable<? extends Holder<T>> members);
    /** Replaces every tag of the registry with these (TagLoader's result): tags not named here are dropped. */
    default void bindTags(Map<TagKey<T>, List<Holder<T>>> tags) { resetTags(); tags.forEach(this::bindTag); }
    default void resetTags() {}
    default Stream<TagKey<T>> getTagNames() { return Stream.empty(); }
    default Optional<T> getOptional(ResourceLocation id) { return Optional.ofNullable(get(id)); }
    default Optional<T> getOptional(ResourceKey<T> key) { return Optional.ofNullable(get(key)); }
    default Holder.Reference<T> getHolderOrThrow(ResourceKey<T> key) { return getHolder(key).orElseThrow(() -> new IllegalStateException("Missing key in " + key() + ": " + key)); }
    default Stream<T> stream() { return holders().map(Holder::value); }
    default HolderLookup.RegistryLookup<T> asLookup() {
        Registry<T> self = this;
        return new HolderLookup.RegistryLookup<>() {
            @Override public ResourceKey<? extends Registry<? extends T>> key() { return self.key(); }
            @Override public Optional<Holder.Reference<T>> get(ResourceKey<T> k) { return self.getHolder(k); }
            @Override public Optional<HolderSet.Named<T>> get(TagKey<T> t) { return self.getTag(t); }
            @Override public Stream<Holder.Reference<T>> listElements() { return self.holders(); }
        };
    }
    @Override default java.util.Iterator<T> iterator() { return stream().iterator(); }
    static <T> T register(Registry<? super T> r, String id, T value) { return register(r, ResourceLocation.parse(id), value); }
    static <V, T extends V> T register(Registry<V> r, ResourceLocation id, T value) { return register(r, ResourceKey.create(r.key(), id), value); }
    static <V, T extends V> T register(Registry<V> r, ResourceKey<V> key, T value) { r.register(key, value); return value; }
    static <T> Holder.Reference<T> registerForHolder(Registry<T> r, ResourceLocation id, T value) { return r.register(ResourceKey.create(r.key(), id), value); }
    static <T> Holder.Reference<T> registerForHolder(Registry<T> r, ResourceKey<T> key, T value) { return r.register(key, value); }
}
