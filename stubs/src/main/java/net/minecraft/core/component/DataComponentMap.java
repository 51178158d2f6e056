// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.core.component;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** An ordered map from component type to value; stacks copy it, so the values are treated as immutable. */
public final class DataComponentMap {
    public static final DataComponentMap EMPTY = new DataComponentMap(Map.of());
    /**
     * The game's DataComponentMap is an interface with several implementations; here a single
     * final class wraps one map, so equality and hashing come straight from that map.
     */
    private final Map<DataComponentType<?>, Object> map;
    private DataComponentMap(Map<DataComponentType<?>, Object> map) { this.map = map; }
    public static Builder builder() { return new Builder(); }
    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) { return (T) map.get(type); }
    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) { T t = get(type); return t != null ? t : fallback; }
    public boolean has(DataComponentType<?> type) { return map.containsKey(type); }
    public Set<DataComponentType<?>> keySet() { return Collections.unmodifiableSet(map.keySet()); }
    public int size() { return map.size(); }
    public boolean isEmpty() { return map.isEmpty(); }
    @Override public boolean equals(Object o) { return o instanceof DataComponentMap d && d.map.equals(map); }
    @Override public int hashCode() { return map.hashCode(); }
    @Override public String toString() { return map.toString(); }

    public static class Builder {
        private final Map<DataComponentType<?>, Object> map = new LinkedHashMap<>();
        public <T> Builder set(DataComponentType<T> type, T value) { if (value == null) map.remove(type); else map.put(type, value); return this; }
        public DataComponentMap build() { return new DataComponentMap(new LinkedHashMap<>(map)); }
    }

    /** Mutable view used by item stacks. */
    public static DataComponentMap of(Map<DataComponentType<?>, Object> live) { return new DataComponentMap(Collections.unmodifiableMap(live)); }
}
