// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

/** Converts between a value and plain data (String, Number, Boolean, List, Map); decode throws IllegalArgumentException on bad input. */
public interface Codec<A> {
    /**
     * Encodes to plain Java objects only; Minecraft's codecs encode through a DynamicOps into a
     * DataResult.
     */
    Object encode(A value);
    /**
     * Minecraft's decode returns a failed DataResult rather than throwing.
     */
    A decode(Object data);
    Codec<String> STRING = simple(v -> v, o -> (String) o);
    Codec<Boolean> BOOL = simple(v -> v, o -> (Boolean) o);
    Codec<Integer> INT = simple(v -> v, o -> ((Number) o).intValue());
    Codec<Long> LONG = simple(v -> v, o -> ((Number) o).longValue());
    Codec<Float> FLOAT = simple(v -> v, o -> ((Number) o).floatValue());
    Codec<Double> DOUBLE = simple(v -> v, o -> ((Number) o).doubleValue());
    private static <A> Codec<A> simple(Function<A, Object> enc, Function<Object, A> dec) {
        return new Codec<>() {
            @Override public Object encode(A v) { return enc.apply(v); }
            @Override public A decode(Object o) { try { return dec.apply(o); } catch (ClassCastException | NullPointerException e) { throw new IllegalArgumentException("Cannot decode " + o, e); } }
        };
    }
    static <A> Codec<A> unit(Supplier<A> value) { return MapCodec.unit(value).codec(); }
    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) { Codec<A> self = this; return simple(s -> self.encode(from.apply(s)), o -> to.apply(self.decode(o))); }
    default Codec<List<A>> listOf() { Codec<A> self = this; return simple(l -> { List<Object> out = new ArrayList<>(); for (A a : l) out.add(self.encode(a)); return out; }, o -> { List<A> out = new ArrayList<>(); for (Object e : (List<?>) o) out.add(self.decode(e)); return List.copyOf(out); }); }
    default MapCodec<A> fieldOf(String name) {
        Codec<A> self = this;
        return new MapCodec<>() {
            @Override public A decode(Map<String, Object> m) { if (!m.containsKey(name)) throw new IllegalArgumentException("No key " + name + " in " + m); return self.decode(m.get(name)); }
            @Override public void encode(A v, Map<String, Object> m) { m.put(name, self.encode(v)); }
        };
    }
    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        Codec<A> self = this;
        return new MapCodec<>() {
            @Override public Optional<A> decode(Map<String, Object> m) { return m.containsKey(name) ? Optional.of(self.decode(m.get(name))) : Optional.empty(); }
            @Override public void encode(Optional<A> v, Map<String, Object> m) { v.ifPresent(a -> m.put(name, self.encode(a))); }
        };
    }
    default MapCodec<A> optionalFieldOf(String name, A fallback) { return optionalFieldOf(name).xmap(o -> o.orElse(fallback), a -> a.equals(fallback) ? Optional.empty() : Optional.of(a)); }
}
