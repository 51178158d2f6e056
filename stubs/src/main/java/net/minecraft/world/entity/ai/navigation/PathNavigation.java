// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.entity.ai.navigation;

import javax.annotation.Nullable;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    protected final Mob mob;
    @Nullable private Vec3 target;
    @Nullable private Entity targetEntity;
    private double speedModifier;

    public PathNavigation(Mob mob) { this.mob = mob; }
    /**
     * This always returns true, even for an unreachable spot, where the game's navigation returns
     * false when no path is found.
     */
    public boolean moveTo(double x, double y, double z, double speed) { target = new Vec3(x, y, z); targetEntity = null; speedModifier = speed; return true; }
    public boolean moveTo(Entity entity, double speed) { targetEntity = entity; target = entity.position(); speedModifier = speed; return true; }
    public boolean isDone() { return target == null; }
    public void stop() { target = null; targetEntity = null; }
    /**
     * Unlike the game's pathfinding, this steers straight at the target, ignoring blocks and
     * height, and stops once within 0.5 blocks horizontally.
     */
    public void tick() {
        if (target == null) return;
        if (targetEntity != null) target = targetEntity.position();
        Vec3 d = target.subtract(mob.position());
        double h = Math.sqrt(d.x * d.x + d.z * d.z);
        if (h < 0.5) { stop(); return; }
        double step = Math.min(h, mob.getAttributeValue(Attributes.MOVEMENT_SPEED) * speedModifier);
        mob.setYRot((float) (Math.atan2(d.z, d.x) * 180.0 / Math.PI) - 90.0F);
        mob.move(net.minecraft.world.entity.MoverType.SELF, new Vec3(d.x / h * step, 0.0, d.z / h * step));
    }
}
