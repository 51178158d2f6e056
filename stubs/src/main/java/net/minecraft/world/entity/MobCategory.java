// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.entity;

/**
 * Holds only a name and the friendly and persistent flags; the game's enum also has spawn caps and
 * despawn distances.
 */
public enum MobCategory {
    MONSTER("monster", false, false), CREATURE("creature", true, true), AMBIENT("ambient", true, false), AXOLOTLS("axolotls", true, false),
    UNDERGROUND_WATER_CREATURE("underground_water_creature", true, false), WATER_CREATURE("water_creature", true, false), WATER_AMBIENT("water_ambient", true, false), MISC("misc", true, true);
    private final String name;
    private final boolean isFriendly, isPersistent;
    MobCategory(String name, boolean friendly, boolean persistent) { this.name = name; isFriendly = friendly; isPersistent = persistent; }
    public String getName() { return name; }
    public boolean isFriendly() { return isFriendly; }
    public boolean isPersistent() { return isPersistent; }
}
