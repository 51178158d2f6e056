// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.entity;

import net.minecraft.world.phys.AABB;

/**
 * Unlike the game's record, this stub has no attachment points, such as passenger or name tag
 * offsets, so scale changes only the width, height and eye height.
 */
public record EntityDimensions(float width, float height, float eyeHeight, boolean fixed) {
    public static EntityDimensions scalable(float w, float h) { return new EntityDimensions(w, h, h * 0.85F, false); }
    public static EntityDimensions fixed(float w, float h) { return new EntityDimensions(w, h, h * 0.85F, true); }
    public AABB makeBoundingBox(double x, double y, double z) { float r = width / 2.0F; return new AABB(x - r, y, z - r, x + r, y + height, z + r); }
    public EntityDimensions scale(float f) { return fixed || f == 1.0F ? this : new EntityDimensions(width * f, height * f, eyeHeight * f, false); }
    public EntityDimensions withEyeHeight(float eye) { return new EntityDimensions(width, height, eye, fixed); }
}
