// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.stats;

import java.util.IdentityHashMap;
import java.util.Map;
import net.minecraft.core.Registry;

public class StatType<T> {
    private final Registry<T> registry; private final Map<T, Stat<T>> map = new IdentityHashMap<>();
    public StatType(Registry<T> registry) { this.registry = registry; }
    public boolean contains(T value) { return map.containsKey(value); }
    public Stat<T> get(T value) { return map.computeIfAbsent(value, v -> new Stat<>(this, v)); }
}
