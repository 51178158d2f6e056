// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import javax.annotation.Nullable;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;

public class RandomStrollGoal extends Goal {
    protected final PathfinderMob mob;
    protected double wantedX, wantedY, wantedZ;
    protected final double speedModifier;
    protected int interval;

    public RandomStrollGoal(PathfinderMob mob, double speed) { this(mob, speed, 120); }
    public RandomStrollGoal(PathfinderMob mob, double speed, int interval) { this.mob = mob; this.speedModifier = speed; this.interval = interval; setFlags(EnumSet.of(Flag.MOVE)); }
    @Override public boolean canUse() {
        if (mob.isVehicleOrNoAi() || mob.getRandom().nextInt(reducedTickDelay(interval)) != 0) return false;
        Vec3 v = getPosition();
        if (v == null) return false;
        wantedX = v.x; wantedY = v.y; wantedZ = v.z;
        return true;
    }
    /**
     * This stub adds a raw random offset (x and z from -10 to 10, y from -7 to 7) without checking
     * that the spot is walkable, unlike the game, which picks a reachable random position.
     */
    @Nullable protected Vec3 getPosition() { var r = mob.getRandom(); return mob.position().add(r.nextInt(21) - 10, r.nextInt(15) - 7, r.nextInt(21) - 10); }
    @Override public boolean canContinueToUse() { return !mob.getNavigation().isDone(); }
    @Override public void start() { mob.getNavigation().moveTo(wantedX, wantedY, wantedZ, speedModifier); }
    @Override public void stop() { mob.getNavigation().stop(); }
}
