// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.entity.boss.wither;

import java.util.List;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.world.BossEvent;
import net.minecraft.tags.EntityTypeTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

public class WitherBoss extends Monster {
    private static final EntityDataAccessor<Integer> DATA_TARGET_A = SynchedEntityData.defineId(WitherBoss.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> DATA_TARGET_B = SynchedEntityData.defineId(WitherBoss.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> DATA_TARGET_C = SynchedEntityData.defineId(WitherBoss.class, EntityDataSerializers.INT);
    private static final List<EntityDataAccessor<Integer>> DATA_TARGETS = List.of(DATA_TARGET_A, DATA_TARGET_B, DATA_TARGET_C);
    private final ServerBossEvent bossEvent = (ServerBossEvent) new ServerBossEvent(getDisplayName(), BossEvent.BossBarColor.PURPLE, BossEvent.BossBarOverlay.PROGRESS).setDarkenScreen(true);

    public WitherBoss(EntityType<? extends WitherBoss> type, Level level) { super(type, level); setHealth(getMaxHealth()); xpReward = 50; }
    public static AttributeSupplier.Builder createAttributes() { return Monster.createMonsterAttributes().add(Attributes.MAX_HEALTH, 300.0).add(Attributes.MOVEMENT_SPEED, 0.6F).add(Attributes.FLYING_SPEED, 0.6F).add(Attributes.FOLLOW_RANGE, 40.0).add(Attributes.ARMOR, 4.0); }
    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) { super.defineSynchedData(builder); builder.define(DATA_TARGET_A, 0).define(DATA_TARGET_B, 0).define(DATA_TARGET_C, 0); }
    public int getAlternativeTarget(int head) { return entityData.get(DATA_TARGETS.get(head)); }
    public void setAlternativeTarget(int head, int id) { entityData.set(DATA_TARGETS.get(head), id); }
    private final int[] nextHeadUpdate = new int[2];

    // Head 0 follows the wither's target; each side head, every 10 to 20 ticks, keeps a target that lives within 30 blocks
    // or takes a random one of the living entities within 20 (not its friends, the wither_friends tag).
    @Override protected void customServerAiStep() {
        // Unlike the game's wither, no head here shoots skulls or checks line of sight, so a held
        // target is only kept or cleared; this step also lacks the game's spawn invulnerability,
        // block breaking and healing every 20 ticks.
        for (int head = 1; head < 3; head++) {
            if (tickCount < nextHeadUpdate[head - 1]) continue;
            nextHeadUpdate[head - 1] = tickCount + 10 + random.nextInt(10);
            int id = getAlternativeTarget(head);
            if (id > 0) {
                Entity target = level().getEntity(id);
                if (target == null || !target.isAlive() || distanceToSqr(target) > 900.0) setAlternativeTarget(head, 0);
                continue;
            }
            List<LivingEntity> near = level().getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(20.0, 8.0, 20.0), this::canTarget);
            if (!near.isEmpty()) setAlternativeTarget(head, near.get(random.nextInt(near.size())).getId());
        }
        setAlternativeTarget(0, getTarget() != null ? getTarget().getId() : 0);
        // Players are never added to this boss bar here, while the game adds each player that
        // starts seeing the wither.
        bossEvent.setProgress(getHealth() / getMaxHealth());
    }
    private boolean canTarget(LivingEntity e) {
        return e != this && e.isAlive() && e.isAttackable() && !e.getType().is(EntityTypeTags.WITHER_FRIENDS) && distanceToSqr(e) <= 400.0
                && !(e instanceof Player p && (p.isCreative() || p.isSpectator()));
    }
}
