// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.core;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;

/**
 * Resolves a registry key to a registry. ImmutableRegistryAccess checks its own data-driven map
 * before the built-in registries, so its registry shadows a built-in one at the same location, and
 * its registries stream lists the built-in ones followed by the data-driven ones.
 */
public interface RegistryAccess extends HolderLookup.Provider {
    <E> Optional<Registry<E>> registry(ResourceKey<? extends Registry<? extends E>> key);
    default <E> Registry<E> registryOrThrow(ResourceKey<? extends Registry<? extends E>> key) { return this.<E>registry(key).orElseThrow(() -> new IllegalStateException("Missing registry: " + key)); }
    @Override default <T> Optional<? extends HolderLookup.RegistryLookup<T>> lookup(ResourceKey<? extends Registry<? extends T>> key) { return this.<T>registry(key).map(Registry::asLookup); }
    /** Every registry this access holds (the built-in ones, and the data-driven ones of an ImmutableRegistryAccess). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    default Stream<RegistryEntry<?>> registries() { return BuiltInRegistries.REGISTRY.stream().map(r -> (RegistryEntry<?>) new RegistryEntry(r.key(), r)); }
    record RegistryEntry<T>(ResourceKey<? extends Registry<T>> key, Registry<T> value) {}

    /** Built-in registries plus one registry per data-driven key; enchantments, damage types and the vanilla dimension types are bootstrapped, the rest are filled by data loading (RegistryDataLoader). */
    class ImmutableRegistryAccess implements RegistryAccess {
        private final Map<ResourceKey<?>, Registry<?>> dynamic = new ConcurrentHashMap<>();
        @SuppressWarnings({"unchecked", "rawtypes"})
        public ImmutableRegistryAccess() {
            for (ResourceKey k : new ResourceKey[]{Registries.CONFIGURED_FEATURE, Registries.PLACED_FEATURE, Registries.BIOME, Registries.DAMAGE_TYPE, Registries.ENCHANTMENT, Registries.JUKEBOX_SONG, Registries.LOOT_TABLE, Registries.STRUCTURE, Registries.DIMENSION_TYPE, Registries.LEVEL_STEM, Registries.STRUCTURE_SET}) dynamic.put(k, new MappedRegistry<>(k));
            net.minecraft.world.item.enchantment.Enchantments.bootstrap((Registry) dynamic.get(Registries.ENCHANTMENT));
            net.minecraft.world.damagesource.DamageTypes.bootstrap((Registry) dynamic.get(Registries.DAMAGE_TYPE));
            net.minecraft.world.level.dimension.BuiltinDimensionTypes.bootstrap((Registry) dynamic.get(Registries.DIMENSION_TYPE));
        }
        @SuppressWarnings("unchecked")
        @Override public <E> Optional<Registry<E>> registry(ResourceKey<? extends Registry<? extends E>> key) {
            Registry<?> r = dynamic.get(key); if (r == null) r = BuiltInRegistries.REGISTRY.get(key.location());
            return Optional.ofNullable((Registry<E>) r);
        }
        @SuppressWarnings({"unchecked", "rawtypes"})
        @Override public Stream<RegistryEntry<?>> registries() { return Stream.concat(RegistryAccess.super.registries(), dynamic.values().stream().map(r -> (RegistryEntry<?>) new RegistryEntry(r.key(), r))); }
    }
}
