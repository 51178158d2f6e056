// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;

public class HurtByTargetGoal extends TargetGoal {
    private final Class<?>[] toIgnoreDamage;
    private int timestamp;

    /**
     * Unlike the game's goal, this stub cannot alert nearby mobs of the same kind and skips the
     * universal-anger game rule check.
     */
    public HurtByTargetGoal(PathfinderMob mob, Class<?>... toIgnoreDamage) { super(mob, true); this.toIgnoreDamage = toIgnoreDamage; setFlags(EnumSet.of(Flag.TARGET)); }
    @Override public boolean canUse() {
        LivingEntity attacker = mob.getLastHurtByMob();
        if (mob.getLastHurtByMobTimestamp() == timestamp || attacker == null) return false;
        for (Class<?> c : toIgnoreDamage) if (c.isAssignableFrom(attacker.getClass())) return false;
        return canAttack(attacker);
    }
    @Override public void start() { mob.setTarget(mob.getLastHurtByMob()); targetMob = mob.getTarget(); timestamp = mob.getLastHurtByMobTimestamp(); }
}
