// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.entity.monster.warden;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.gameevent.vibrations.VibrationSystem;

public class Warden extends Monster implements VibrationSystem {
    private final Map<UUID, Integer> angerBySuspect = new HashMap<>();
    private final VibrationSystem.Data vibrationData = new VibrationSystem.Data();
    private final VibrationUser vibrationUser = new VibrationUser();

    public Warden(EntityType<? extends Monster> type, Level level) { super(type, level); xpReward = 5; }
    public static AttributeSupplier.Builder createAttributes() { return Monster.createMonsterAttributes().add(Attributes.MAX_HEALTH, 500.0).add(Attributes.MOVEMENT_SPEED, 0.3F).add(Attributes.KNOCKBACK_RESISTANCE, 1.0).add(Attributes.ATTACK_KNOCKBACK, 1.5).add(Attributes.ATTACK_DAMAGE, 30.0); }
    @Override @SuppressWarnings("unchecked") public Brain<Warden> getBrain() { return (Brain<Warden>) super.getBrain(); }
    public int getAngerLevel(Entity e) { return angerBySuspect.getOrDefault(e.getUUID(), 0); }
    /**
     * The game also refuses creative or spectator players and other wardens here, and its anger
     * decays over time; here it only grows to the cap of 150.
     */
    public void increaseAngerAt(Entity e, int amount) { if (!isNoAi() && e.isAlive()) angerBySuspect.merge(e.getUUID(), amount, (a, b) -> Math.min(150, a + b)); }
    public void clearAnger(Entity e) {
        angerBySuspect.remove(e.getUUID());
        if (getBrain().getMemory(MemoryModuleType.ATTACK_TARGET).filter(t -> t == e).isPresent()) getBrain().eraseMemory(MemoryModuleType.ATTACK_TARGET);
        if (getTarget() == e) setTarget(null);
    }

    @Override public VibrationSystem.Data getVibrationData() { return vibrationData; }
    @Override public VibrationSystem.User getVibrationUser() { return vibrationUser; }
    @Override public void tick() { super.tick(); if (level() instanceof ServerLevel server) VibrationSystem.Ticker.tick(server, vibrationData, vibrationUser); }

    // The warden hears vibrations within 16 blocks: it grows angry at who made one (a projectile's shooter) and goes to where it came from.
    class VibrationUser implements VibrationSystem.User {
        @Override public int getListenerRadius() { return 16; }
        @Override public boolean canReceiveVibration(ServerLevel level, BlockPos pos, Holder<GameEvent> event, GameEvent.Context context) {
            // The game also ignores vibrations during its 40-tick cooldown after hearing one and
            // while it digs or emerges.
            if (isNoAi() || isDeadOrDying() || isRemoved() || level() != level) return false;
            return !(context.sourceEntity() instanceof LivingEntity l) || l != Warden.this && !(l instanceof Warden);
        }
        @Override public void onReceiveVibration(ServerLevel level, BlockPos pos, Holder<GameEvent> event, Entity source, Entity projectileOwner, float distance) {
            if (isDeadOrDying()) return;
            Entity culprit = projectileOwner != null ? projectileOwner : source;
            if (culprit instanceof LivingEntity l && l != Warden.this) increaseAngerAt(l, 35);
            // The game sets the disturbance location only while not yet angry.
            getBrain().setMemory(MemoryModuleType.DISTURBANCE_LOCATION, pos);
        }
    }
}
