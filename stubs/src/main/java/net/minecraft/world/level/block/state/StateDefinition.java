// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.level.block.state;

import java.util.*;
import java.util.function.BiFunction;
import net.minecraft.world.level.block.state.properties.Property;

public class StateDefinition<O, S> {
    private final O owner; private final Map<String, Property<?>> properties; private final Map<Map<Property<?>, Comparable<?>>, S> states = new HashMap<>();
    private final BiFunction<O, Map<Property<?>, Comparable<?>>, S> factory;
    private StateDefinition(O owner, Map<String, Property<?>> properties, BiFunction<O, Map<Property<?>, Comparable<?>>, S> factory) { this.owner = owner; this.properties = properties; this.factory = factory; }
    public S any() { Map<Property<?>, Comparable<?>> m = new LinkedHashMap<>(); for (Property<?> p : properties.values()) m.put(p, p.getPossibleValues().get(0)); return state(m); }
    S state(Map<Property<?>, Comparable<?>> values) { return states.computeIfAbsent(Map.copyOf(values), v -> factory.apply(owner, v)); }
    public static class Builder<O, S> {
        private final O owner; private final Map<String, Property<?>> properties = new LinkedHashMap<>();
        public Builder(O owner) { this.owner = owner; }
        /**
         * Kept in the order added; the game sorts them by name and throws on a duplicate name,
         * which here replaces the earlier one.
         */
        public Builder<O, S> add(Property<?>... props) { for (Property<?> p : props) properties.put(p.getName(), p); return this; }
        public StateDefinition<O, S> create(BiFunction<O, Map<Property<?>, Comparable<?>>, S> factory) { return new StateDefinition<>(owner, properties, factory); }
    }
}
