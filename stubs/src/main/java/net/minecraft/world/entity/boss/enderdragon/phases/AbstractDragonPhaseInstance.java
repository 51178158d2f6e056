// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.entity.boss.enderdragon.phases;

import javax.annotation.Nullable;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractDragonPhaseInstance implements DragonPhaseInstance {
    protected final EnderDragon dragon;

    public AbstractDragonPhaseInstance(EnderDragon dragon) { this.dragon = dragon; }
    @Override public boolean isSitting() { return false; }
    @Override public void doClientTick() {}
    @Override public void doServerTick() {}
    @Override public void begin() {}
    @Override public void end() {}
    @Override public float getFlySpeed() { return 0.6F; }
    @Override @Nullable public Vec3 getFlyTargetLocation() { return null; }
    @Override public float onHurt(DamageSource source, float amount) { return amount; }
    @Override public float getTurnSpeed() { float f = (float) dragon.getDeltaMovement().horizontalDistance() + 1.0F, f1 = Math.min(f, 40.0F); return 0.7F / f1 / f; }
}
