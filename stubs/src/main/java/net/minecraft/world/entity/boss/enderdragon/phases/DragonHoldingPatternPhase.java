// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.entity.boss.enderdragon.phases;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;

public class DragonHoldingPatternPhase extends AbstractDragonPhaseInstance {
    @Nullable private Path currentPath;
    @Nullable private Vec3 targetLocation;
    private boolean clockwise;

    public DragonHoldingPatternPhase(EnderDragon dragon) { super(dragon); }
    @Override public EnderDragonPhase<DragonHoldingPatternPhase> getPhase() { return EnderDragonPhase.HOLDING_PATTERN; }
    @Override
    public void doServerTick() {
        double d = targetLocation == null ? 0.0 : targetLocation.distanceToSqr(dragon.getX(), dragon.getY(), dragon.getZ());
        if (d < 100.0 || d > 22500.0 || dragon.horizontalCollision || dragon.verticalCollision) findNewTarget();
    }
    @Override public void begin() { currentPath = null; targetLocation = null; }
    @Override @Nullable public Vec3 getFlyTargetLocation() { return targetLocation; }
    /**
     * Unlike the game, this stub never leaves the holding pattern for landing or strafing, and it
     * always wraps the end node within the outer 12.
     */
    private void findNewTarget() {
        if (currentPath == null || currentPath.isDone()) {
            int start = dragon.findClosestNode(), end = start;
            if (dragon.getRandom().nextInt(8) == 0) { clockwise = !clockwise; end = start + 6; }
            end += clockwise ? 1 : -1;
            end %= 12;
            if (end < 0) end += 12;
            currentPath = dragon.findPath(start, end, null);
            if (currentPath != null) currentPath.advance();
        }
        if (currentPath != null && !currentPath.isDone()) {
            BlockPos p = currentPath.getNextNodePos();
            currentPath.advance();
            targetLocation = new Vec3(p.getX(), p.getY() + dragon.getRandom().nextFloat() * 20.0F, p.getZ());
        }
    }
}
