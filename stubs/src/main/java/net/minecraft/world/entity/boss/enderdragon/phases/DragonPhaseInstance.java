// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.entity.boss.enderdragon.phases;

import javax.annotation.Nullable;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.phys.Vec3;

public interface DragonPhaseInstance {
    boolean isSitting();
    void doClientTick();
    void doServerTick();
    void begin();
    void end();
    float getFlySpeed();
    float getTurnSpeed();
    EnderDragonPhase<? extends DragonPhaseInstance> getPhase();
    @Nullable Vec3 getFlyTargetLocation();
    float onHurt(DamageSource source, float amount);
}
