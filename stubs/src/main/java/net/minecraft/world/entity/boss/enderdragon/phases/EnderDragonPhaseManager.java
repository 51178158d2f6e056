// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.entity.boss.enderdragon.phases;

import javax.annotation.Nullable;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;

public class EnderDragonPhaseManager {
    private final EnderDragon dragon;
    private final DragonPhaseInstance[] phases = new DragonPhaseInstance[EnderDragonPhase.getCount()];
    @Nullable private DragonPhaseInstance currentPhase;

    public EnderDragonPhaseManager(EnderDragon dragon) { this.dragon = dragon; setPhase(EnderDragonPhase.HOVERING); }
    public void setPhase(EnderDragonPhase<?> phase) {
        if (currentPhase != null && phase == currentPhase.getPhase()) return;
        if (currentPhase != null) currentPhase.end();
        currentPhase = getPhase(phase);
        if (!dragon.level().isClientSide) dragon.getEntityData().set(EnderDragon.DATA_PHASE, phase.getId());
        currentPhase.begin();
    }
    public DragonPhaseInstance getCurrentPhase() { return currentPhase; }
    @SuppressWarnings("unchecked")
    public <T extends DragonPhaseInstance> T getPhase(EnderDragonPhase<T> phase) {
        int i = phase.getId();
        if (phases[i] == null) phases[i] = phase.createInstance(dragon);
        return (T) phases[i];
    }
}
