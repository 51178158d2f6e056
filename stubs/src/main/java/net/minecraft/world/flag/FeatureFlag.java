// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.flag;

public final class FeatureFlag {
    final long mask;
    FeatureFlag(int bit) { mask = 1L << bit; }
}
