// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.resources;

import com.mojang.serialization.Codec;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;

public class RegistryCodecs {
    private static final ThreadLocal<RegistryAccess> LOADING = new ThreadLocal<>();

    /** Runs a decode with {@code access} as the registries ids resolve in, as RegistryOps carries them while the game loads data. */
    public static <T> T decodeWith(RegistryAccess access, Supplier<T> decode) {
        RegistryAccess previous = LOADING.get(); LOADING.set(access);
        try { return decode.get(); } finally { if (previous == null) LOADING.remove(); else LOADING.set(previous); }
    }

    /** Live view of a tag: its members are the registry's binding of the moment (tags load after the registries that name them). */
    private record TagSet<E>(Registry<E> registry, TagKey<E> tag) implements HolderSet<E> {
        @Override public List<Holder<E>> contents() { return registry.getTag(tag).map(HolderSet.Named::contents).orElse(List.of()); }
    }

    /**
     * Encodes the ids of the set, or "#tag" for a tag. Decodes an id, a "#tag" or a list of ids, resolved in the registries being
     * loaded ({@link #decodeWith}) or else the built-in registry of that key; an unknown id fails.
     */
    @SuppressWarnings("unchecked")
    public static <E> Codec<HolderSet<E>> homogeneousList(ResourceKey<? extends Registry<E>> key) {
        return new Codec<>() {
            @Override public Object encode(HolderSet<E> set) {
                if (set instanceof TagSet<E> t) return "#" + t.tag().location();
                List<Object> out = new ArrayList<>();
                for (Holder<E> h : set) out.add(h.unwrapKey().map(k -> k.location().toString()).orElseThrow(() -> new IllegalArgumentException("Unregistered element")));
                return out;
            }
            @Override public HolderSet<E> decode(Object data) {
                RegistryAccess access = LOADING.get();
                Registry<E> r = access != null ? access.<E>registry(key).orElse(null) : null;
                if (r == null) r = (Registry<E>) BuiltInRegistries.REGISTRY.get(key.location());
                if (r == null) throw new IllegalArgumentException("Registry " + key.location() + " is not loaded");
                if (data instanceof String s && s.startsWith("#")) return new TagSet<>(r, TagKey.create(key, ResourceLocation.parse(s.substring(1))));
                List<?> ids = data instanceof String s ? List.of(s) : (List<?>) data;
                List<Holder<E>> hs = new ArrayList<>();
                for (Object id : ids) { Registry<E> reg = r; hs.add(reg.getHolder(ResourceLocation.parse((String) id)).orElseThrow(() -> new IllegalArgumentException("Unknown element " + id + " in " + key.location()))); }
                return HolderSet.direct(hs);
            }
        };
    }
}
