// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvent {
    private final ResourceLocation location; private final float range; private final boolean fixedRange;
    private SoundEvent(ResourceLocation location, float range, boolean fixedRange) { this.location = location; this.range = range; this.fixedRange = fixedRange; }
    public static SoundEvent createVariableRangeEvent(ResourceLocation id) { return new SoundEvent(id, 16.0f, false); }
    public static SoundEvent createFixedRangeEvent(ResourceLocation id, float range) { return new SoundEvent(id, range, true); }
    public ResourceLocation getLocation() { return location; }
    @Override public String toString() { return "SoundEvent[" + location + "]"; }
}
