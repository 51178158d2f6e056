// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.entity.ai.goal.target;

import javax.annotation.Nullable;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;

public abstract class TargetGoal extends Goal {
    protected final Mob mob;
    protected final boolean mustSee;
    @Nullable protected LivingEntity targetMob;

    public TargetGoal(Mob mob, boolean mustSee) { this.mob = mob; this.mustSee = mustSee; }
    protected double getFollowDistance() { return mob.getAttributeValue(Attributes.FOLLOW_RANGE); }
    /**
     * Unlike the game, this check ignores line of sight, teams and reachability; it only rules out
     * null, self, the dead, and spectator or creative players.
     */
    protected boolean canAttack(@Nullable LivingEntity t) { return t != null && t != mob && t.isAlive() && !(t instanceof Player p && (p.isSpectator() || p.isCreative())); }
    @Override public boolean canContinueToUse() {
        LivingEntity t = mob.getTarget() != null ? mob.getTarget() : targetMob;
        if (!canAttack(t) || mob.distanceToSqr(t) > getFollowDistance() * getFollowDistance()) return false;
        mob.setTarget(t);
        return true;
    }
    @Override public void start() { }
    @Override public void stop() { mob.setTarget(null); targetMob = null; }
}
