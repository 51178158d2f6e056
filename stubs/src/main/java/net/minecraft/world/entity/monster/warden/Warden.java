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

public class Warden extends Monster {
    private final Map<UUID, Integer> angerBySuspect = new HashMap<>();

    public Warden(EntityType<? extends Monster> type, Level level) { super(type, level); xpReward = 5; }
    public static AttributeSupplier.Builder createAttributes() { return Monster.createMonsterAttributes().add(Attributes.MAX_HEALTH, 500.0).add(Attributes.MOVEMENT_SPEED, 0.3F).add(Attributes.KNOCKBACK_RESISTANCE, 1.0).add(Attributes.ATTACK_KNOCKBACK, 1.5).add(Attributes.ATTACK_DAMAGE, 30.0); }
    @Override @SuppressWarnings("unchecked") public Brain<Warden> getBrain() { return (Brain<Warden>) super.getBrain(); }
    public int getAngerLevel(Entity e) { return angerBySuspect.getOrDefault(e.getUUID(), 0); }
    public void increaseAngerAt(Entity e, int amount) { if (!isNoAi() && e.isAlive()) angerBySuspect.merge(e.getUUID(), amount, (a, b) -> Math.min(150, a + b)); }
    public void clearAnger(Entity e) {
        angerBySuspect.remove(e.getUUID());
        if (getBrain().getMemory(MemoryModuleType.ATTACK_TARGET).filter(t -> t == e).isPresent()) getBrain().eraseMemory(MemoryModuleType.ATTACK_TARGET);
        if (getTarget() == e) setTarget(null);
    }

    class VibrationUser {
        public boolean canReceiveVibration(ServerLevel level, BlockPos pos, Holder<GameEvent> event, GameEvent.Context context) {
            if (isNoAi() || isDeadOrDying() || isRemoved() || level() != level) return false;
            return !(context.sourceEntity() instanceof LivingEntity l) || l != Warden.this && !(l instanceof Warden);
        }
    }
}
