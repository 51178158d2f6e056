// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.flag;

public final class FeatureFlagSet {
    private final long mask;
    private FeatureFlagSet(long mask) { this.mask = mask; }
    public static FeatureFlagSet of(FeatureFlag... flags) { long m = 0; for (FeatureFlag f : flags) m |= f.mask; return new FeatureFlagSet(m); }
    @Override public boolean equals(Object o) { return o instanceof FeatureFlagSet s && s.mask == mask; }
    @Override public int hashCode() { return Long.hashCode(mask); }
}
