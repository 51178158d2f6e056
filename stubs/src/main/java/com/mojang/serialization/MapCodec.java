// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package com.mojang.serialization;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import com.mojang.serialization.codecs.RecordCodecBuilder;

/** Reads and writes a value as named fields of a map. */
public abstract class MapCodec<A> {
    /**
     * Minecraft's MapCodec reads and writes through DynamicOps and a MapLike, returning a
     * DataResult instead of throwing.
     */
    public abstract A decode(Map<String, Object> map);
    public abstract void encode(A value, Map<String, Object> map);
    public static <A> MapCodec<A> unit(Supplier<A> value) {
        return new MapCodec<>() {
            @Override public A decode(Map<String, Object> m) { return value.get(); }
            @Override public void encode(A v, Map<String, Object> m) {}
        };
    }
    public <S> MapCodec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        MapCodec<A> self = this;
        return new MapCodec<>() {
            @Override public S decode(Map<String, Object> m) { return to.apply(self.decode(m)); }
            @Override public void encode(S v, Map<String, Object> m) { self.encode(from.apply(v), m); }
        };
    }
    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) { return RecordCodecBuilder.of(getter, this); }
    public Codec<A> codec() {
        MapCodec<A> self = this;
        return new Codec<>() {
            @Override public Object encode(A v) { Map<String, Object> m = new LinkedHashMap<>(); self.encode(v, m); return m; }
            @SuppressWarnings("unchecked") @Override public A decode(Object o) { if (!(o instanceof Map<?, ?> m)) throw new IllegalArgumentException("Not a map: " + o); return self.decode((Map<String, Object>) m); }
        };
    }
}
