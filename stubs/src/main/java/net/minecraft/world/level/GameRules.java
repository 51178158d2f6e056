// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.server.MinecraftServer;

public class GameRules {
    public static final Key<BooleanValue> RULE_DOMOBLOOT = bool("doMobLoot", true), RULE_DOENTITYDROPS = bool("doEntityDrops", true), RULE_DAYLIGHT = bool("doDaylightCycle", true), RULE_MOBGRIEFING = bool("mobGriefing", true), RULE_KEEPINVENTORY = bool("keepInventory", false);
    private final Map<Key<?>, Value<?>> rules = new HashMap<>();
    private static Key<BooleanValue> bool(String id, boolean def) { return new Key<>(id, () -> new BooleanValue(def)); }
    @SuppressWarnings("unchecked") public <T extends Value<T>> T getRule(Key<T> key) { return (T) rules.computeIfAbsent(key, k -> k.factory.get()); }
    public boolean getBoolean(Key<BooleanValue> key) { return getRule(key).get(); }
    public static final class Key<T extends Value<T>> {
        private final String id; private final java.util.function.Supplier<T> factory;
        Key(String id, java.util.function.Supplier<T> factory) { this.id = id; this.factory = factory; }
        @Override public String toString() { return id; }
    }
    public abstract static class Value<T extends Value<T>> {}
    public static class BooleanValue extends Value<BooleanValue> {
        private boolean value;
        public BooleanValue(boolean value) { this.value = value; }
        public boolean get() { return value; }
        /**
         * The server argument is ignored here; the game's set also runs the rule's change callback
         * with it.
         */
        public void set(boolean value, MinecraftServer server) { this.value = value; }
    }
}
