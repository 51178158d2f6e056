// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.resources;

import com.mojang.serialization.Codec;
import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

public class RegistryCodecs {
    /** Encodes the ids of the set; decoding resolves ids in the built-in registry of that key (data-driven registries need a loaded registry and fail). */
    @SuppressWarnings("unchecked")
    public static <E> Codec<HolderSet<E>> homogeneousList(ResourceKey<? extends Registry<E>> key) {
        return Codec.STRING.listOf().xmap(ids -> {
            Registry<E> r = (Registry<E>) BuiltInRegistries.REGISTRY.get(key.location());
            if (r == null) throw new IllegalArgumentException("Registry " + key.location() + " is not loaded");
            List<Holder<E>> hs = ids.stream().map(id -> (Holder<E>) r.getHolder(ResourceLocation.parse(id)).orElseThrow(() -> new IllegalArgumentException("Unknown element " + id))).toList();
            return HolderSet.direct(hs);
        }, set -> set.stream().map(h -> h.unwrapKey().map(k -> k.location().toString()).orElseThrow(() -> new IllegalArgumentException("Unregistered element"))).toList());
    }
}
