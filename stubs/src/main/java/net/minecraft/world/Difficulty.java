// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world;

public enum Difficulty {
    PEACEFUL, EASY, NORMAL, HARD;
    public int getId() { return ordinal(); }
    public String getKey() { return name().toLowerCase(java.util.Locale.ROOT); }
    public static Difficulty byId(int id) { return values()[Math.floorMod(id, 4)]; }
}
