/*
 * Runs a three-stage flying boss fought over an island centred on fightOrigin. Damage can only
 * land through hurt, then hurtFromBody, then reallyHurt, then super.hurt, then setHealth.
 * setHealth drops health changes made outside that chain, caps each loss at a precomputed floor,
 * and turns a lethal blow before the last stage into a stage advance. Each server tick, aiStep
 * picks one of three modes: the respawn journey (respawnJourneyTicks >= 0), the stage transition
 * (stageTransitionTicks >= 0), or combat. In combat, idle flight copies a hidden EnderDragon's
 * holding-pattern targeting, and an attack state machine chooses between a dive-and-burrow, a
 * black hole, an eclipse breath and shadow strikes. A 64-sample yaw/height ring buffer feeds
 * segment interpolation, and a 24-node graph with an A* search serves the hidden dragon's pathing.
 */
package com.quabetia.wutao.ramesses_curse;

import com.quabetia.wutao.ramesses_curse.integration.goety.GoetyObsidianMonolithCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.TicketType;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.enderdragon.phases.DragonPhaseInstance;
import net.minecraft.world.entity.boss.enderdragon.phases.EnderDragonPhase;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.end.EndDragonFight;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.pathfinder.BinaryHeap;
import net.minecraft.world.level.pathfinder.Node;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class DuatSunEaterEntity extends Mob implements Enemy {
    /**
     * Synced so clients can read isObsidianShieldActive. The server recomputes it in
     * refreshObsidianShield, at least every 10 ticks, and writes it only when it changes.
     */
    private static final EntityDataAccessor<Boolean> OBSIDIAN_SHIELD =
            SynchedEntityData.defineId(DuatSunEaterEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * Client-side mirror of combatStage. It is written every time the stage changes on the server
     * and after loading, and getCombatStage reads it only on the client.
     */
    private static final EntityDataAccessor<Integer> COMBAT_STAGE =
            SynchedEntityData.defineId(DuatSunEaterEntity.class, EntityDataSerializers.INT);
    /**
     * The next four keys are the save keys written by addAdditionalSaveData and read by
     * readAdditionalSaveData. A missing key falls back to stage 1, -1 for both counters, or
     * BlockPos.ZERO.
     */
    private static final String COMBAT_STAGE_KEY = "RamessesSunEaterCombatStage";
    private static final String STAGE_TRANSITION_TICKS_KEY = "RamessesSunEaterStageTransitionTicks";
    private static final String RESPAWN_JOURNEY_TICKS_KEY = "RamessesSunEaterRespawnJourneyTicks";
    private static final String RESPAWN_PORTAL_ORIGIN_KEY = "RamessesSunEaterRespawnPortalOrigin";
    /**
     * setHealth only converts a lethal health value into a stage advance while combatStage is
     * below this value. At this stage the next lethal hit kills.
     */
    private static final int FINAL_COMBAT_STAGE = 3;
    private static final int STAGE_ENTRY_TICKS = 80;
    /**
     * During journey ticks 0 to 159 the boss hovers and the portal ritual charges. On tick 160
     * finishCharging runs and the departure flight begins.
     */
    private static final int RESPAWN_RITUAL_CHARGE_TICKS = 160;
    /**
     * From tick 160 up to this tick the boss flies out from the portal. On exactly this tick it
     * teleports to the remote entry point and the island rebuild starts.
     */
    private static final int RESPAWN_DEPARTURE_END_TICK = 260;
    /**
     * Chunk radius of the PORTAL ticket at the fight origin during the journey. The add and remove
     * calls must use the same radius, position and key for removal to match.
     */
    private static final int RESPAWN_CHUNK_TICKET_RADIUS = 8;
    /**
     * Length of the crystal ritual that follows the fixed 240-tick crystal restore. A whole stage
     * transition therefore takes 240 + 200 = 440 ticks.
     */
    private static final int STAGE_RITUAL_TICKS = 200;
    /**
     * Ritual tick on which the stage crystals are focused on the centre and the portal sound
     * plays.
     */
    private static final int STAGE_CRYSTAL_LINK_TICKS = 70;
    private static final int STAGE_RITUAL_CHUNK_TICKET_RADIUS = 8;
    /**
     * Players within this distance of the ritual focus receive the ritual VFX and shake packets.
     * The check compares squared distances, so the limit is 224 * 224 = 50176.
     */
    private static final double STAGE_RITUAL_VIEW_RANGE = 224.0;
    /**
     * Base thrust passed to moveRelative by the holding-pattern steering. It is scaled down by
     * alignment and distance each tick.
     */
    private static final float VANILLA_FLIGHT_ACCELERATION = 0.095F;
    private static final double KNOCKBACK_RESISTANCE = 1.0D;
    /**
     * Horizontal radius around fightOrigin that bounds target selection, the attack filter and the
     * crystal search for the shield.
     */
    private static final double ISLAND_COMBAT_RADIUS = 112.0D;
    /**
     * Values of attackState. IDLE counts down attackCooldown. States 1 to 4 form one dive sequence
     * (ascend, dive, burrow, emerge). States 5 to 7 are standalone attacks with their own tick
     * methods.
     */
    private static final int ATTACK_IDLE = 0;
    private static final int ATTACK_ASCEND = 1;
    private static final int ATTACK_DIVE = 2;
    private static final int ATTACK_BURROW = 3;
    private static final int ATTACK_EMERGE = 4;
    private static final int ATTACK_BLACK_HOLE = 5;
    private static final int ATTACK_ECLIPSE_BREATH = 6;
    private static final int ATTACK_APEP_SHADOW = 7;
    /**
     * Radius of the moving chunk ticket that retainCombatChunk keeps around the boss's current
     * chunk.
     */
    private static final int COMBAT_CHUNK_TICKET_RADIUS = 2;
    /**
     * Each shadow strike gets 20 ticks. The first 12 show a warning line, and the strike lands on
     * the tick numbered by SHADOW_WARNING_TICKS.
     */
    private static final int SHADOW_STRIKE_INTERVAL = 20;
    private static final int SHADOW_WARNING_TICKS = 12;
    /**
     * Upper limit on dive speed in blocks per tick. DIVE_RESPONSE is the weight given to the
     * desired velocity when blending it with the current one.
     */
    private static final double DIVE_SPEED = 3.4D;
    private static final double DIVE_RESPONSE = 0.92D;
    /**
     * Entry i is a bitmask over the 24 island nodes. findPath treats bit j of entry i as an edge
     * from node i to node j, so the array length must match islandNodes.
     */
    private static final int[] NODE_ADJACENCY = new int[]{6146,8197,8202,16404,32808,32848,65696,131392,131712,263424,526848,525313,1581057,3166214,2138120,6373424,4358208,12910976,9044480,9706496,15216640,13688832,11763712,8257536};

    /**
     * Built lazily by initializeIslandNodes on first use. Once slot 0 is filled the nodes are
     * never rebuilt, so they keep the fightOrigin that was current at that moment.
     */
    private final Node[] islandNodes = new Node[24];
    /**
     * Reused across findPath calls and cleared at the start of each search.
     */
    private final BinaryHeap islandOpenSet = new BinaryHeap();
    /**
     * UUIDs already damaged during the current dive. performBurrowImpact adds everyone it hits,
     * strikeNewTargets skips anyone already in the set, and a new dive or shadow attack clears it.
     */
    private final Set<UUID> burrowTargetsHit = new HashSet<>();
    /**
     * Players join and leave this bar in startSeenByPlayer and stopSeenByPlayer. The server aiStep
     * refreshes its progress and name every tick, and the bar is hidden for the whole respawn
     * journey.
     */
    private final ServerBossEvent bossEvent = new ServerBossEvent(this.getDisplayName(), BossEvent.BossBarColor.PURPLE, BossEvent.BossBarOverlay.PROGRESS);
    private int attackState = ATTACK_IDLE;
    private int attackTicks;
    /**
     * Counted down only while idle in combat. The initial 160 ticks delay the first attack after
     * spawning.
     */
    private int attackCooldown = 160;
    /**
     * Client-only countdown for the ambient growl. It is reset to a random 200 to 399 ticks after
     * each growl.
     */
    private int growlTime = 100;
    /**
     * Ground point of the current attack. Y comes from findImpactSurface, plus 9 for the black
     * hole and plus 1 for the breath and shadow attacks.
     */
    private double impactX;
    private double impactY;
    private double impactZ;
    /**
     * UUID of the target the current attack follows. It is cleared whenever an attack ends or is
     * cancelled.
     */
    @Nullable private UUID lockedTargetId;
    /**
     * Game time until which hits are refused. reallyHurt, canAcceptWhiteboardHit and
     * isInvulnerableTo all check it.
     */
    private long damageImmuneUntil;
    /**
     * True only inside reallyHurt's call to super.hurt. setHealth lets health drop on the server
     * only while this is set, and new hits are refused during it.
     */
    private boolean applyingApprovedDamage;
    /**
     * Lowest health allowed during the approved hit, equal to the current health minus the scaled
     * damage and never below 0. For example, health 300 with a hit of 40 gives a floor of 260, so
     * a setHealth(250) from inside super.hurt lands at 260.
     */
    private float approvedDamageHealthFloor;
    /**
     * Ticks left of the random post-hit invisibility. tickHitInvisibility counts it down and makes
     * the boss visible again at zero.
     */
    private int hitInvisibilityTicks;
    /**
     * Server-authoritative stage, kept between 1 and FINAL_COMBAT_STAGE.
     */
    private int combatStage = 1;
    /**
     * -1 when no transition is running. Otherwise it counts from 0 to 439: 240 ticks of crystal
     * restore, then the 200-tick ritual.
     */
    private int stageTransitionTicks = -1;
    /**
     * -1 when no journey is running. Otherwise it is the tick count since startRespawnJourney, and
     * prepareRespawnJourneyTick and tickRespawnJourney use it to select their phases.
     */
    private int respawnJourneyTicks = -1;
    private BlockPos respawnPortalOrigin = BlockPos.ZERO;
    /**
     * Gates the damage filter and the stage advance in setHealth. It is false while saved data
     * loads so that the stored health can be applied, and it stays false after
     * startTestDeathSequence so that death really happens.
     */
    private boolean stageTransitionsEnabled;
    /**
     * Chunk and key of the moving combat ticket. The key is kept because removeRegionTicket only
     * matches a ticket added with the same key.
     */
    @Nullable private ChunkPos combatTicketPos;
    @Nullable private BlockPos combatTicketKey;
    /**
     * Ring buffer of 64 samples holding [yaw, y, 0], with posPointer marking the newest sample.
     * Only getLatencyPos and copyLatencyHistory read it.
     */
    private final double[][] positions = new double[64][3];
    private int posPointer;
    /**
     * False until the first reset, which forces updateLatencyHistory to fill the whole buffer
     * before recording normal samples.
     */
    private boolean latencyHistoryInitialized;
    private double lastLatencyX;
    private double lastLatencyY;
    private double lastLatencyZ;

    /**
     * Flap animation phase. Each whole unit of flapTime is one wing cycle. oFlapTime holds the
     * previous tick's value so isFlapping can detect a crossing.
     */
    public float oFlapTime;
    public float flapTime;
    /**
     * Counts up once death begins and is copied into deathTime. aiStep also uses it to keep
     * spawning explosion particles.
     */
    public int dragonDeathTime;
    @Nullable EndCrystal nearestCrystal;
    private BlockPos fightOrigin = BlockPos.ZERO;
    /**
     * The phase every phase-manager call reads and writes. Only DYING, HOVERING, HOLDING_PATTERN,
     * CHARGING_PLAYER and the two landing phases are checked or set in this file.
     */
    private EnderDragonPhase currentPhase = EnderDragonPhase.HOLDING_PATTERN;
    private final SimplePhaseManager phaseManager = new SimplePhaseManager();
    /**
     * Hidden EnderDragon used only to compute holding-pattern fly targets. It is created on demand
     * and rebuilt when the level changes.
     */
    @Nullable private VanillaFlightPilot vanillaFlightPilot;
    /**
     * Yaw angular velocity carried between ticks. It decays by 0.8 each tick before the new yaw
     * error is added.
     */
    private float vanillaFlightYawAcceleration;
    /**
     * Forward vector from the last holding-pattern tick. travel uses it to weight horizontal
     * damping.
     */
    private Vec3 vanillaFlightForward = Vec3.ZERO;
    /**
     * Set by runVanillaHoldingPattern and cleared by every travel call, so the forward-weighted
     * damping applies only on ticks when the holding pattern steered.
     */
    private boolean applyVanillaFlightDamping;

    public DuatSunEaterEntity(EntityType<? extends DuatSunEaterEntity> type, Level level) {
        super(type, level);
        this.fightOrigin = new BlockPos(447552, 68, 16384);
        // Replaces the 1024 default from createAttributes with the configured health for the
        // current stage, then the configured armour.
        this.getAttribute(Attributes.MAX_HEALTH).setBaseValue(stageMaxHealth(this.combatStage));
        this.getAttribute(Attributes.ARMOR).setBaseValue(Config.APEP_ARMOR.get());
        this.getAttribute(Attributes.KNOCKBACK_RESISTANCE).setBaseValue(KNOCKBACK_RESISTANCE);
        this.setNoGravity(true);
        // noPhysics lets move pass through blocks, which the burrow relies on to sink up to 28
        // blocks below the surface.
        this.noPhysics = true;
        this.setHealth(this.getMaxHealth());
        // Enabled only after the constructor's own health fill, so that first setHealth bypasses
        // the stage filter.
        this.stageTransitionsEnabled = true;
    }

    /**
     * Registry defaults. The constructor immediately overrides MAX_HEALTH and ARMOR from config.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 1024.0D)
                .add(Attributes.ARMOR, 20.0D)
                .add(Attributes.KNOCKBACK_RESISTANCE, KNOCKBACK_RESISTANCE)
                .add(Attributes.FLYING_SPEED, 0.60D)
            .add(Attributes.MOVEMENT_SPEED, 0.35D)
            .add(Attributes.FOLLOW_RANGE, 256.0D);
    }

    /**
     * Left empty on purpose: the boss has no goals, and all movement and attacks run from aiStep.
     */
    @Override
    protected void registerGoals() {
    }

    public void setFightOrigin(BlockPos origin) {
        this.fightOrigin = origin.immutable();
    }

    public BlockPos getFightOrigin() {
        return this.fightOrigin;
    }

    public EndCrystal getNearestCrystal() {
        return this.nearestCrystal;
    }

    public boolean isRespawnJourneyActive() {
        return this.respawnJourneyTicks >= 0;
    }

    /**
     * Ends any stage ritual, releasing its ticket and crystal state, and clears lingering attack
     * effects before resetting. It then parks the boss 18 blocks above the portal with the boss
     * bar hidden. The journey itself advances inside aiStep.
     */
    public void startRespawnJourney(BlockPos portalOrigin) {
        if (this.level().isClientSide) {
            return;
        }

        if (this.isStageTransitionActive() && this.level() instanceof ServerLevel serverLevel) {
            this.abortStageRitual(serverLevel);
        }
        // The direct cast relies on the client case having returned above.
        this.clearCurrentAttackEffects((ServerLevel) this.level());
        this.respawnPortalOrigin = portalOrigin.immutable();
        this.respawnJourneyTicks = 0;
        this.stageTransitionTicks = -1;
        this.attackState = ATTACK_IDLE;
        this.attackTicks = 0;
        this.attackCooldown = 160;
        this.lockedTargetId = null;
        this.burrowTargetsHit.clear();
        this.clearHitInvisibility();
        this.setPersistenceRequired();
        this.bossEvent.setVisible(false);
        this.setPos(portalOrigin.getX() + 0.5D, portalOrigin.getY() + 18.0D, portalOrigin.getZ() + 0.5D);
        this.setDeltaMovement(Vec3.ZERO);
        // The teleport can be longer than 16 blocks. Without resetting the buffer, the rendered
        // segments would stretch between the old and new positions.
        this.resetLatencyHistory();
        this.getPhaseManager().setPhase(EnderDragonPhase.HOVERING);
    }

    /**
     * Returns [yaw, y, 0] interpolated between a sample and the one before it. Index 0 is the
     * newest sample, and larger indices go further back, clamped to 0..63. While dying the older
     * sample is used as-is.
     */
    public double[] getLatencyPos(int index, float partialTick) {
        if (this.isDeadOrDying()) {
            partialTick = 0.0F;
        }

        // After inversion, a partial tick of 1 yields the pointer sample and 0 yields the previous
        // one.
        partialTick = 1.0F - partialTick;
        // floorMod wraps backwards across the array start. For example, posPointer 2 with index 5
        // gives slot 61, and its previous sample is slot 60.
        int pointer = Math.floorMod(this.posPointer - Mth.clamp(index, 0, this.positions.length - 1), this.positions.length);
        int previous = Math.floorMod(pointer - 1, this.positions.length);
        double yaw = this.positions[pointer][0];
        // Yaw is blended through wrapDegrees so it takes the short way round. With 170 and -170
        // the gap is +20, so halfway gives 180 rather than 0.
        return new double[]{
                yaw + Mth.wrapDegrees(this.positions[previous][0] - yaw) * partialTick,
                Mth.lerp(partialTick, this.positions[pointer][1], this.positions[previous][1]),
                Mth.lerp(partialTick, this.positions[pointer][2], this.positions[previous][2])
        };
    }

    /**
     * Segment 6 gets no vertical offset. Every other index gets the height difference between the
     * two samples.
     */
    public float getHeadPartYOffset(int index, double[] first, double[] second) {
        return index == 6 ? 0.0F : (float) (second[1] - first[1]);
    }

    public int getLatencyPointer() {
        return this.posPointer;
    }

    /**
     * Copies rows 0..n in storage order without rotating them, so a caller must pair the copy with
     * getLatencyPointer to find the newest sample. Mismatched sizes copy only the overlap.
     */
    public void copyLatencyHistory(double[][] target) {
        int samples = Math.min(this.positions.length, target.length);
        for (int index = 0; index < samples; index++) {
            System.arraycopy(this.positions[index], 0, target[index], 0, Math.min(this.positions[index].length, target[index].length));
        }
    }

    public SimplePhaseManager getPhaseManager() {
        return this.phaseManager;
    }

    /**
     * Keeps the phase in the outer currentPhase field. Each getCurrentPhase call returns a fresh
     * snapshot, so a held instance does not follow later setPhase calls.
     */
    public final class SimplePhaseManager {
        public SimplePhaseInstance getCurrentPhase() {
            return new SimplePhaseInstance(DuatSunEaterEntity.this.currentPhase);
        }

        public void setPhase(EnderDragonPhase phase) {
            DuatSunEaterEntity.this.currentPhase = phase;
        }

        /**
         * Returns a new charge helper whatever phase is passed.
         */
        public SimpleChargePhase getPhase(EnderDragonPhase phase) {
            return new SimpleChargePhase();
        }
    }

    /**
     * Immutable view of one phase value that answers the sitting and damage questions the boss
     * code asks.
     */
    public final class SimplePhaseInstance {
        private final EnderDragonPhase phase;

        private SimplePhaseInstance(EnderDragonPhase phase) {
            this.phase = phase;
        }

        public EnderDragonPhase getPhase() {
            return this.phase;
        }

        /**
         * Only the two landing phases count as sitting. That keeps hurtFromBody from setting DYING
         * and lets enforcePermanentFlight pull the boss back into the holding pattern.
         */
        public boolean isSitting() {
            return this.phase == EnderDragonPhase.LANDING || this.phase == EnderDragonPhase.LANDING_APPROACH;
        }

        /**
         * Returns the amount unchanged, so the damage scaling is done entirely in reallyHurt.
         */
        public float onHurt(DamageSource source, float amount) {
            return amount;
        }
    }

    /**
     * Sets the boss's velocity straight toward the target at 0.55 blocks per tick. It does nothing
     * when the target is within 0.001 blocks, which avoids normalising a zero vector.
     */
    public final class SimpleChargePhase {
        public void setTarget(Vec3 target) {
            Vec3 delta = target.subtract(DuatSunEaterEntity.this.position());
            if (delta.lengthSqr() > 0.000001D) {
                DuatSunEaterEntity.this.setDeltaMovement(delta.normalize().scale(0.55D));
            }
        }
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(OBSIDIAN_SHIELD, false);
        builder.define(COMBAT_STAGE, 1);
    }

    /**
     * Reads the synced flag, so it gives the same answer on client and server. The server value is
     * recomputed only in refreshObsidianShield.
     */
    public boolean isObsidianShieldActive() {
        return this.entityData.get(OBSIDIAN_SHIELD);
    }

    /**
     * On the client the stage comes from synced data. On the server it comes from the field, which
     * holds the true value between syncs.
     */
    public int getCombatStage() {
        return this.level().isClientSide ? this.entityData.get(COMBAT_STAGE) : this.combatStage;
    }

    /**
     * Server-side gates in order: the hit must qualify as a direct player weapon hit, no journey
     * or stage transition may be running, and the shield must be down. A shielded hit plays the
     * block effect and is refused. Any DYING phase also refuses the hit.
     */
    private boolean hurtFromBody(DamageSource source, float amount) {
        if (!this.level().isClientSide && !this.canAcceptWhiteboardHit(source)) {
            return false;
        }
        if (!this.level().isClientSide && this.isRespawnJourneyActive()) {
            return false;
        }
        if (!this.level().isClientSide && this.isStageTransitionActive()) {
            return false;
        }
        // refreshObsidianShield is re-evaluated on every hit, so killing the last crystal takes
        // effect at once rather than at the next 10-tick refresh.
        if (!this.level().isClientSide && this.refreshObsidianShield()) {
            this.blockShieldHit();
            return false;
        }

        SimplePhaseInstance phase = this.getPhaseManager().getCurrentPhase();
        if (phase.getPhase() == EnderDragonPhase.DYING) {
            return false;
        }

        // On the server the incoming amount is ignored and replaced by the held item's base weapon
        // damage. The cast depends on canAcceptWhiteboardHit having required a Player as both the
        // source and the direct entity.
        float adjustedAmount = this.level().isClientSide
            ? phase.onHurt(source, amount)
            : phase.onHurt(source, getWhiteboardWeaponDamage((Player) source.getEntity()));
        // Hits that come to less than 0.01 are dropped without reaching reallyHurt, so they start
        // no immunity window.
        if (adjustedAmount < 0.01F) {
            return false;
        }
        boolean damaged = this.reallyHurt(source, adjustedAmount);
        // Only a hit that actually killed moves the phase to DYING. A lethal blow before the last
        // stage never reaches here as death, because setHealth advances the stage instead.
        if (damaged && this.isDeadOrDying() && !phase.isSitting()) {
            this.getPhaseManager().setPhase(EnderDragonPhase.DYING);
        }
        return damaged;
    }

    /**
     * Applies the capped, stage-scaled damage through super.hurt. It then opens an immunity window
     * and may roll hit invisibility. The flag and the floor bracket the call, so only this path
     * can lower health.
     */
    private boolean reallyHurt(DamageSource source, float amount) {
        // Refuses re-entrant hits that arrive while an approved hit is being applied, and hits
        // inside the immunity window.
        if (!this.level().isClientSide && (this.applyingApprovedDamage || this.level().getGameTime() < this.damageImmuneUntil)) {
            return false;
        }
        // Caps the amount at the configured maximum, then scales it by 1 minus the stage's damage
        // reduction. For example, a cap of 50, an amount of 60 and a reduction of 0.25 give 50 ×
        // 0.75 = 37.5.
        float shieldedAmount = Math.min(amount, Config.APEP_MAX_WHITEBOARD_DAMAGE.get().floatValue()) * stageDamageTakenMultiplier(this.combatStage);
        int stageBeforeHit = this.combatStage;
        this.applyingApprovedDamage = true;
        // Any health loss beyond this value inside super.hurt is raised back to it by setHealth.
        this.approvedDamageHealthFloor = Math.max(0.0F, this.getHealth() - shieldedAmount);
        boolean damaged;
        // try/finally always clears the flag. If it stayed set, every later hit would be refused
        // and setHealth would keep accepting health drops.
        try {
            damaged = super.hurt(source, shieldedAmount);
        } finally {
            this.applyingApprovedDamage = false;
            this.approvedDamageHealthFloor = 0.0F;
        }
        if (damaged && !this.level().isClientSide) {
            // If the hit advanced the stage, the transition has already set its own long immunity
            // window. Returning here keeps the shorter hit window from overwriting it.
            if (this.combatStage != stageBeforeHit) {
                return true;
            }
            int immunityTicks = Config.APEP_DAMAGE_IMMUNITY_TICKS.get();
            this.damageImmuneUntil = this.level().getGameTime() + immunityTicks;
            // Also feeds the vanilla hurt cooldown, so the ordinary invulnerability check agrees
            // with the game-time window.
            this.invulnerableTime = immunityTicks;
            // Random hit invisibility is rolled only while alive. tickHitInvisibility later
            // reverses it.
            if (this.isAlive() && this.random.nextFloat() < Config.APEP_HIT_INVISIBILITY_CHANCE.get()) {
                this.hitInvisibilityTicks = Config.APEP_HIT_INVISIBILITY_TICKS.get();
                this.setInvisible(true);
            }
        }
        return damaged;
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        return this.hurtFromBody(source, amount);
    }

    /**
     * Reports the boss invulnerable for the whole game-time window. The exception is while an
     * approved hit is being applied; otherwise it defers to the superclass.
     */
    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        if (!this.level().isClientSide && !this.applyingApprovedDamage && this.level().getGameTime() < this.damageImmuneUntil) {
            return true;
        }
        return super.isInvulnerableTo(source);
    }

    /**
     * The single gate for every health change, because vanilla damage, commands and loading all
     * end here.
     */
    @Override
    public void setHealth(float health) {
        // On the server, a health decrease outside an approved hit is dropped completely, and one
        // inside is clamped to the floor. Increases and a DYING phase pass through.
        if (!this.level().isClientSide && this.stageTransitionsEnabled && health < this.getHealth()
                && this.getPhaseManager().getCurrentPhase().getPhase() != EnderDragonPhase.DYING) {
            if (!this.applyingApprovedDamage) {
                return;
            }
            health = Math.max(health, this.approvedDamageHealthFloor);
        }
        // A journey refuses any decrease, on both sides.
        if (this.isRespawnJourneyActive() && health < this.getHealth()) {
            return;
        }
        // Instead of dying before stage 3, the boss moves to the next stage. For example, stage 1
        // with 20 health and a 37.5 hit gives a floor of 0, so health 0 arrives here, the stage
        // becomes 2 and health refills.
        if (health <= 0.0F && this.stageTransitionsEnabled && this.combatStage < FINAL_COMBAT_STAGE
                && this.level() instanceof ServerLevel serverLevel
                && this.getPhaseManager().getCurrentPhase().getPhase() != EnderDragonPhase.DYING) {
            this.advanceCombatStage(serverLevel);
            return;
        }
        super.setHealth(health);
    }

    /**
     * Runs from inside setHealth during the fatal hit. The refill below raises health, so the
     * decrease filter does not stop it.
     */
    private void advanceCombatStage(ServerLevel level) {
        // Effects are cleared before the stage and state change, so releaseBlackHolePull still
        // sees the active attack's impact point.
        this.clearCurrentAttackEffects(level);
        this.combatStage++;
        this.entityData.set(COMBAT_STAGE, this.combatStage);
        this.getAttribute(Attributes.MAX_HEALTH).setBaseValue(stageMaxHealth(this.combatStage));
        // getMaxHealth already reflects the new stage's base value set on the line above.
        this.setHealth(this.getMaxHealth());
        this.deathTime = 0;
        this.dragonDeathTime = 0;
        this.clearHitInvisibility();
        this.attackState = ATTACK_IDLE;
        this.attackTicks = 0;
        this.attackCooldown = 80;
        this.lockedTargetId = null;
        this.burrowTargetsHit.clear();
        this.bossEvent.setProgress(1.0F);
        this.startCombatStageTransition(level);
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt(COMBAT_STAGE_KEY, this.combatStage);
        tag.putInt(STAGE_TRANSITION_TICKS_KEY, this.stageTransitionTicks);
        tag.putInt(RESPAWN_JOURNEY_TICKS_KEY, this.respawnJourneyTicks);
        // The portal origin is stored as a packed long, and BlockPos.of unpacks it on load.
        tag.putLong(RESPAWN_PORTAL_ORIGIN_KEY, this.respawnPortalOrigin.asLong());
    }

    /**
     * Transitions are disabled during super.readAdditionalSaveData. Otherwise the stored health,
     * usually lower than the constructor's full health, would be dropped by the decrease filter.
     */
    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        this.stageTransitionsEnabled = false;
        super.readAdditionalSaveData(tag);
        // Out-of-range stored stages are clamped to 1..3, and a missing key falls back to stage 1.
        this.combatStage = Mth.clamp(tag.contains(COMBAT_STAGE_KEY) ? tag.getInt(COMBAT_STAGE_KEY) : 1, 1, FINAL_COMBAT_STAGE);
        this.stageTransitionTicks = tag.contains(STAGE_TRANSITION_TICKS_KEY) ? tag.getInt(STAGE_TRANSITION_TICKS_KEY) : -1;
        this.respawnJourneyTicks = tag.contains(RESPAWN_JOURNEY_TICKS_KEY) ? tag.getInt(RESPAWN_JOURNEY_TICKS_KEY) : -1;
        this.respawnPortalOrigin = tag.contains(RESPAWN_PORTAL_ORIGIN_KEY)
                ? BlockPos.of(tag.getLong(RESPAWN_PORTAL_ORIGIN_KEY))
                : BlockPos.ZERO;
        this.entityData.set(COMBAT_STAGE, this.combatStage);
        this.getAttribute(Attributes.MAX_HEALTH).setBaseValue(stageMaxHealth(this.combatStage));
        // Applies the new stage's maximum and clamps any stored health that exceeds it.
        this.setHealth(Math.min(this.getHealth(), this.getMaxHealth()));
        if (this.isStageTransitionActive()) {
            this.setInvisible(true);
        } else {
            this.setInvisible(false);
        }
        // A journey outranks a transition: the transition counter is cleared, and the boss is
        // shown with its bar hidden, matching startRespawnJourney.
        if (this.isRespawnJourneyActive()) {
            this.stageTransitionTicks = -1;
            this.setInvisible(false);
            this.setPersistenceRequired();
            this.bossEvent.setVisible(false);
        }
        this.stageTransitionsEnabled = true;
    }

    /**
     * A hit only qualifies when no approved hit or immunity window is active and a player struck
     * directly, so projectiles and indirect sources are refused. The base weapon damage must also
     * exceed 1. An empty hand scores 0 and an item with no attack modifiers scores exactly 1, so
     * both are refused.
     */
    private boolean canAcceptWhiteboardHit(DamageSource source) {
        if (this.applyingApprovedDamage || this.level().getGameTime() < this.damageImmuneUntil) {
            return false;
        }

        if (!(source.getEntity() instanceof Player player) || source.getDirectEntity() != player) {
            return false;
        }

        return getWhiteboardWeaponDamage(player) > 1.0F;
    }

    /**
     * Scores the held item's default attack-damage modifiers against a base of 1 and clamps the
     * result to the configured cap. Player attributes and effects are not counted.
     */
    private static float getWhiteboardWeaponDamage(Player player) {
        ItemStack held = player.getMainHandItem();
        if (held.isEmpty()) {
            return 0.0F;
        }

        // A fresh stack of the same item carries only the item's default components, so custom
        // modifiers on the held stack are not read.
        ItemStack pristine = new ItemStack(held.getItem());
        List<AttributeModifier> modifiers = new ArrayList<>();
        pristine.getAttributeModifiers().forEach(EquipmentSlot.MAINHAND, (attribute, modifier) -> {
            if (attribute.equals(Attributes.ATTACK_DAMAGE)) {
                modifiers.add(modifier);
            }
        });
        // Result = (1 + sum of additions + 1 × sum of base multipliers) × product of (1 + total
        // multipliers). For example, +7 added and +0.5 of base gives 8.5, and a 1.2 total
        // multiplier on that gives 10.2.
        double base = 1.0D;
        double addition = 0.0D;
        double multiplyBase = 0.0D;
        double multiplyTotal = 1.0D;
        for (AttributeModifier modifier : modifiers) {
            switch (modifier.operation()) {
                case ADD_VALUE -> addition += modifier.amount();
                case ADD_MULTIPLIED_BASE -> multiplyBase += modifier.amount();
                case ADD_MULTIPLIED_TOTAL -> multiplyTotal *= 1.0F + modifier.amount();
            }
        }

        double whiteboardDamage = (base + addition + base * multiplyBase) * multiplyTotal;
        float configuredCap = Config.APEP_MAX_WHITEBOARD_DAMAGE.get().floatValue();
        // A NaN or infinite score is replaced by the cap rather than clamped.
        return Double.isFinite(whiteboardDamage) ? Mth.clamp((float) whiteboardDamage, 0.0F, configuredCap) : configuredCap;
    }

    /**
     * Kills the boss outright, skipping stage advances. It cleans up any ritual or journey state
     * first so that tickets and island flags are not left behind.
     */
    public boolean startTestDeathSequence() {
        if (this.level().isClientSide || !this.isAlive() || this.getPhaseManager().getCurrentPhase().getPhase() == EnderDragonPhase.DYING) {
            return false;
        }

        ServerLevel serverLevel = (ServerLevel) this.level();
        this.clearCurrentAttackEffects(serverLevel);
        if (this.isStageTransitionActive()) {
            this.abortStageRitual(serverLevel);
        }
        if (this.isRespawnJourneyActive()) {
            // Removal must use the same position, radius and key as the add in
            // prepareRespawnJourneyTick.
            serverLevel.getChunkSource().removeRegionTicket(TicketType.PORTAL, new ChunkPos(this.getFightOrigin()), RESPAWN_CHUNK_TICKET_RADIUS, this.getFightOrigin());
            // Charging ends at tick 160, so finishCharging is only called here when the journey
            // stopped before that point.
            if (this.respawnJourneyTicks < RESPAWN_RITUAL_CHARGE_TICKS) {
                DuatSunEaterRespawnRitual.finishCharging(serverLevel, this.respawnPortalOrigin);
            }
            RamessesEndIslandPiece.clearRespawnInProgress(serverLevel, this.getFightOrigin());
        }
        this.respawnJourneyTicks = -1;
        this.stageTransitionTicks = -1;
        // With transitions disabled, the health change below cannot turn into a stage advance.
        this.stageTransitionsEnabled = false;
        this.clearHitInvisibility();
        this.damageImmuneUntil = 0L;
        this.invulnerableTime = 0;
        this.attackState = ATTACK_IDLE;
        this.setDeltaMovement(Vec3.ZERO);
        this.getPhaseManager().setPhase(EnderDragonPhase.DYING);
        // super.setHealth skips this class's filter entirely.
        super.setHealth(0.0F);
        this.die(serverLevel.damageSources().fellOutOfWorld());
        return true;
    }

    /**
     * Jumps straight to a stage with full health. Stage 1 returns to combat at once with a 20-tick
     * immunity window and restored crystals; stages 2 and 3 run the full 440-tick transition.
     */
    public boolean setCombatStageForTesting(int stage) {
        if (!(this.level() instanceof ServerLevel serverLevel) || !this.isAlive()
                || this.getPhaseManager().getCurrentPhase().getPhase() == EnderDragonPhase.DYING) {
            return false;
        }

        if (this.isStageTransitionActive()) {
            this.abortStageRitual(serverLevel);
        }
        this.clearCurrentAttackEffects(serverLevel);
        this.combatStage = Mth.clamp(stage, 1, FINAL_COMBAT_STAGE);
        this.entityData.set(COMBAT_STAGE, this.combatStage);
        this.getAttribute(Attributes.MAX_HEALTH).setBaseValue(stageMaxHealth(this.combatStage));
        super.setHealth(this.getMaxHealth());
        this.deathTime = 0;
        this.dragonDeathTime = 0;
        this.clearHitInvisibility();
        this.attackState = ATTACK_IDLE;
        this.attackTicks = 0;
        this.attackCooldown = 80;
        this.lockedTargetId = null;
        this.burrowTargetsHit.clear();
        if (this.combatStage == 1) {
            this.stageTransitionTicks = -1;
            this.setInvisible(false);
            this.damageImmuneUntil = serverLevel.getGameTime() + 20L;
            this.invulnerableTime = 20;
            this.getPhaseManager().setPhase(EnderDragonPhase.HOLDING_PATTERN);
            RamessesEndIslandPiece.restorePhaseCrystals(serverLevel, this.getFightOrigin(), this.combatStage);
        } else {
            this.startCombatStageTransition(serverLevel);
        }
        this.refreshObsidianShield();
        return true;
    }

    /**
     * Forces a black hole at a randomly selected island target. It returns false when there is no
     * target or when a journey, transition or death is in progress.
     */
    public boolean startBlackHoleAttackForTesting() {
        if (!(this.level() instanceof ServerLevel serverLevel) || !this.isAlive()
            || this.isRespawnJourneyActive()
            || this.isStageTransitionActive()
            || this.getPhaseManager().getCurrentPhase().getPhase() == EnderDragonPhase.DYING) {
            return false;
        }

        Entity target = this.selectIslandTarget(serverLevel);
        if (target == null) {
            return false;
        }

        this.lockedTargetId = target.getUUID();
        this.beginBlackHoleAttack(serverLevel, target);
        return true;
    }

    /**
     * Forces an eclipse breath at a random island target under the same preconditions as
     * canStartTestAttack.
     */
    public boolean startEclipseBreathForTesting() {
        if (!(this.level() instanceof ServerLevel serverLevel) || !this.canStartTestAttack()) {
            return false;
        }
        Entity target = this.selectIslandTarget(serverLevel);
        if (target == null) {
            return false;
        }
        this.beginEclipseBreath(serverLevel, target);
        return true;
    }

    public boolean startApepShadowForTesting() {
        if (!(this.level() instanceof ServerLevel serverLevel) || !this.canStartTestAttack()) {
            return false;
        }
        Entity target = this.selectIslandTarget(serverLevel);
        if (target == null) {
            return false;
        }
        this.beginApepShadow(serverLevel, target);
        return true;
    }

    /**
     * True only when alive and not in a journey, a transition or the DYING phase.
     */
    private boolean canStartTestAttack() {
        return this.isAlive() && !this.isRespawnJourneyActive() && !this.isStageTransitionActive()
            && this.getPhaseManager().getCurrentPhase().getPhase() != EnderDragonPhase.DYING;
    }

    /**
     * Starts the 440-tick stage transition. The boss is hidden, held 72 blocks above the origin,
     * and kept immune for its whole duration.
     */
    private void startCombatStageTransition(ServerLevel level) {
        this.stageTransitionTicks = 0;
        this.clearHitInvisibility();
        this.setInvisible(true);
        // The immunity window is 240 + 200 + 40 = 480 ticks, so it ends 40 ticks after the ritual
        // finishes. The ritual's own 20-tick window, set as it finishes, then replaces it.
        this.damageImmuneUntil = level.getGameTime() + 240L + STAGE_RITUAL_TICKS + 40L;
        this.invulnerableTime = 240 + STAGE_RITUAL_TICKS;
        // Snaps directly to the holding point, and the latency reset removes the jump from the
        // rendered segments.
        Vec3 holding = this.stageTransitionHoldingPosition();
        this.setPos(holding.x, holding.y, holding.z);
        this.setDeltaMovement(Vec3.ZERO);
        this.resetLatencyHistory();
        this.getPhaseManager().setPhase(EnderDragonPhase.HOVERING);
        // The ticket is re-added every tick in prepareStageTransitionTick and released when the
        // ritual finishes or is aborted.
        this.retainStageRitualChunks(level);
        RamessesEndIslandPiece.beginAnimatedPhaseCrystalRestore(level, this.getFightOrigin(), this.combatStage);
        this.refreshObsidianShield();
    }

    /**
     * True while stageTransitionTicks counts 0..439. Several gates refuse hits and attacks on that
     * basis.
     */
    private boolean isStageTransitionActive() {
        return this.stageTransitionTicks >= 0;
    }

    /**
     * Point 72 blocks above the fight origin, centred on the block.
     */
    private Vec3 stageTransitionHoldingPosition() {
        BlockPos center = this.getFightOrigin();
        return new Vec3(center.getX() + 0.5D, center.getY() + 72.0D, center.getZ() + 0.5D);
    }

    /**
     * Adding the same ticket again each tick keeps it from timing out. releaseStageRitualChunks
     * must use the same origin and radius.
     */
    private void retainStageRitualChunks(ServerLevel level) {
        BlockPos ticketKey = this.getFightOrigin();
        level.getChunkSource().addRegionTicket(
            TicketType.PORTAL,
            new ChunkPos(ticketKey),
            STAGE_RITUAL_CHUNK_TICKET_RADIUS,
            ticketKey
        );
    }

    /**
     * Runs before super.aiStep moves the boss, and pins it hidden and motionless at the holding
     * point for the whole transition.
     */
    private void prepareStageTransitionTick(ServerLevel level) {
        this.retainStageRitualChunks(level);
        if (this.stageTransitionTicks < 240 + STAGE_RITUAL_TICKS) {
            Vec3 holding = this.stageTransitionHoldingPosition();
            this.setInvisible(true);
            // Re-snaps only if the boss drifted more than 1 block, and resets the latency history
            // in that case so the rendered segments do not stretch.
            if (this.position().distanceToSqr(holding) > 1.0D) {
                this.setPos(holding.x, holding.y, holding.z);
                this.resetLatencyHistory();
            }
            this.setDeltaMovement(Vec3.ZERO);
            this.getPhaseManager().setPhase(EnderDragonPhase.HOVERING);
            return;
        }
    }

    /**
     * Ticks 0..239 animate the crystal restore. On reaching 240 the restore finishes and the
     * ritual begins. Each later tick runs one ritual step until the ritual completes.
     */
    private void tickStageTransition(ServerLevel level) {
        if (this.stageTransitionTicks < 240) {
            RamessesEndIslandPiece.tickAnimatedPhaseCrystalRestore(level, this.getFightOrigin(), this.stageTransitionTicks);
            this.setDeltaMovement(Vec3.ZERO);
            this.stageTransitionTicks++;
            // This runs once, on the tick the counter reaches 240. The ritual packet sent here
            // starts at elapsed tick 0.
            if (this.stageTransitionTicks == 240) {
                RamessesEndIslandPiece.finishAnimatedPhaseCrystalRestore(level, this.getFightOrigin(), this.combatStage);
                RamessesEndIslandPiece.beginStageCrystalRitual(level, this.getFightOrigin());
                this.sendStageRitualVfx(level, 0, false);
                BlockPos focus = RamessesEndIslandPiece.stageRitualFocus(this.getFightOrigin());
                level.playSound(null, focus, SoundEvents.BEACON_ACTIVATE, SoundSource.HOSTILE, 5.5F, this.combatStage == 2 ? 0.55F : 0.42F);
            }
            return;
        }

        // For example, stageTransitionTicks 439 gives ritual tick 199. Since 199 + 1 is not below
        // 200, the ritual finishes on that tick.
        int ritualTick = this.stageTransitionTicks - 240;
        this.tickStageCrystalRitual(level, ritualTick);
        this.stageTransitionTicks++;
        // Returns until the last ritual tick has been processed.
        if (ritualTick + 1 < STAGE_RITUAL_TICKS) {
            return;
        }

        // Detonate and return Apep once the ritual completes.
        this.stageTransitionTicks = -1;
        this.releaseStageRitualChunks(level);
        RamessesEndIslandPiece.finishStageCrystalRitual(level, this.getFightOrigin());
        BlockPos focus = RamessesEndIslandPiece.stageRitualFocus(this.getFightOrigin());
        this.setPos(focus.getX() + 0.5D, focus.getY(), focus.getZ() + 0.5D);
        this.setDeltaMovement(Vec3.ZERO);
        this.resetLatencyHistory();
        this.setInvisible(false);
        this.damageImmuneUntil = level.getGameTime() + 20L;
        this.invulnerableTime = 20;
        this.attackCooldown = 60;
        this.getPhaseManager().setPhase(EnderDragonPhase.HOLDING_PATTERN);

        this.sendStageRitualVfx(level, STAGE_RITUAL_TICKS, true);
        level.playSound(null, focus, SoundEvents.GENERIC_EXPLODE.value(), SoundSource.HOSTILE, 8.0F, this.combatStage == 2 ? 0.54F : 0.43F);
        level.playSound(null, focus, SoundEvents.LIGHTNING_BOLT_THUNDER, SoundSource.HOSTILE, 7.5F, 0.48F);
        level.playSound(null, this.blockPosition(), SoundEvents.ENDER_DRAGON_GROWL, SoundSource.HOSTILE, 9.0F, this.combatStage == 2 ? 0.66F : 0.52F);
        level.sendParticles(ParticleTypes.EXPLOSION_EMITTER, this.getX(), this.getY() + 2.0D, this.getZ(), 2, 1.5D, 1.5D, 1.5D, 0.0D);
        level.sendParticles(ParticleTypes.END_ROD, this.getX(), this.getY() + this.getBbHeight() * 0.5D, this.getZ(), 90, 5.0D, 3.0D, 5.0D, 0.22D);
    }

    /**
     * Per ritual tick it focuses the crystals once, at tick 70. Particles every 4th tick grow in
     * count and tighten in spread, and a charge sound plays every 20 ticks with rising pitch.
     */
    private void tickStageCrystalRitual(ServerLevel level, int ritualTick) {
        BlockPos focus = RamessesEndIslandPiece.stageRitualFocus(this.getFightOrigin());
        if (ritualTick == STAGE_CRYSTAL_LINK_TICKS) {
            RamessesEndIslandPiece.focusStageCrystalsOnCenter(level, this.getFightOrigin());
            level.playSound(null, focus, SoundEvents.END_PORTAL_SPAWN, SoundSource.HOSTILE, 6.0F, this.combatStage == 2 ? 0.62F : 0.48F);
        }
        // progress runs from 0 to 0.995. For example, at tick 100 it is 0.5, giving 10 particles,
        // spreads of 3.3, 2.3 and 3.3, speed 0.08 and pitch 0.74.
        double progress = ritualTick / (double) STAGE_RITUAL_TICKS;
        // & 3 == 0 selects every fourth tick.
        if ((ritualTick & 3) == 0) {
            level.sendParticles(
                this.combatStage >= FINAL_COMBAT_STAGE ? ParticleTypes.REVERSE_PORTAL : ParticleTypes.END_ROD,
                focus.getX() + 0.5D,
                focus.getY() + 0.5D,
                focus.getZ() + 0.5D,
                7 + Mth.floor(progress * 7.0D),
                4.5D - progress * 2.4D,
                3.0D - progress * 1.4D,
                4.5D - progress * 2.4D,
                0.04D + progress * 0.08D
            );
        }
        if (ritualTick % 20 == 0) {
            level.playSound(null, focus, SoundEvents.RESPAWN_ANCHOR_CHARGE, SoundSource.HOSTILE, 4.5F, (float) (0.38D + progress * 0.72D));
        }
    }

    /**
     * Same position, radius and key as retainStageRitualChunks, so the removal matches the added
     * ticket.
     */
    private void releaseStageRitualChunks(ServerLevel level) {
        BlockPos ticketKey = this.getFightOrigin();
        level.getChunkSource().removeRegionTicket(TicketType.PORTAL, new ChunkPos(ticketKey), STAGE_RITUAL_CHUNK_TICKET_RADIUS, ticketKey);
    }

    /**
     * Ends the island-side ritual and releases the ritual ticket. It then sends the non-detonating
     * ritual packet with elapsed time 0.
     */
    private void abortStageRitual(ServerLevel level) {
        RamessesEndIslandPiece.finishStageCrystalRitual(level, this.getFightOrigin());
        this.releaseStageRitualChunks(level);
        this.sendStageRitualVfx(level, 0, false);
    }

    /**
     * Sends the ritual VFX to every player within range of the focus. A detonation is encoded as
     * duration -1 and is followed by a shake packet that is stronger at the final stage.
     */
    private void sendStageRitualVfx(ServerLevel level, int elapsedTicks, boolean detonate) {
        BlockPos focus = RamessesEndIslandPiece.stageRitualFocus(this.getFightOrigin());
        SunEaterStageRitualVfxPacket packet = new SunEaterStageRitualVfxPacket(
            focus.getX() + 0.5D,
            focus.getY() + 0.5D,
            focus.getZ() + 0.5D,
            this.combatStage,
            elapsedTicks,
            detonate ? -1 : STAGE_RITUAL_TICKS
        );
        for (ServerPlayer player : level.players()) {
            // Compared squared: 224 × 224.
            if (player.distanceToSqr(focus.getX() + 0.5D, focus.getY() + 0.5D, focus.getZ() + 0.5D)
                    <= STAGE_RITUAL_VIEW_RANGE * STAGE_RITUAL_VIEW_RANGE) {
                ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
                if (detonate) {
                    ModNetwork.CHANNEL.send(
                        PacketDistributor.PLAYER.with(() -> player),
                        new NebukaRitualShakePacket(36, this.combatStage >= FINAL_COMBAT_STAGE ? 2.0F : 1.55F)
                    );
                }
            }
        }
    }

    /**
     * Horizontal unit vector from the portal toward the fight origin. If the two share X and Z, it
     * defaults to +X so later scaling never uses a zero vector.
     */
    private Vec3 respawnTravelDirection() {
        Vec3 direction = new Vec3(
            this.getFightOrigin().getX() - this.respawnPortalOrigin.getX(),
            0.0D,
            this.getFightOrigin().getZ() - this.respawnPortalOrigin.getZ()
        );
        return direction.horizontalDistanceSqr() < 0.000001D ? new Vec3(1.0D, 0.0D, 0.0D) : direction.normalize();
    }

    /**
     * Point 118 blocks back from the centre along the travel direction and 62 blocks up, on the
     * portal side, so the boss arrives already facing the island.
     */
    private Vec3 respawnRemoteEntryPosition() {
        Vec3 direction = this.respawnTravelDirection();
        BlockPos center = this.getFightOrigin();
        return new Vec3(
            center.getX() + 0.5D - direction.x * 118.0D,
            center.getY() + 62.0D,
            center.getZ() + 0.5D - direction.z * 118.0D
        );
    }

    /**
     * Runs before movement each journey tick. Ticks below 160 hover and drive the charge ritual.
     * Ticks 160..259 fly out 92 blocks from the portal and 52 blocks up. From tick 260 on, it
     * keeps the centre loaded and flies the holding pattern.
     */
    private void prepareRespawnJourneyTick(ServerLevel level) {
        // Velocity is zeroed every tick, so the boss stays in place above the portal while it
        // charges.
        if (this.respawnJourneyTicks < RESPAWN_RITUAL_CHARGE_TICKS) {
            this.setDeltaMovement(Vec3.ZERO);
            this.getPhaseManager().setPhase(EnderDragonPhase.HOVERING);
            DuatSunEaterRespawnRitual.tickCharging(level, this.respawnPortalOrigin, this.respawnJourneyTicks, RESPAWN_RITUAL_CHARGE_TICKS);
            return;
        }

        // Runs exactly once, on the first departure tick.
        if (this.respawnJourneyTicks == RESPAWN_RITUAL_CHARGE_TICKS) {
            DuatSunEaterRespawnRitual.finishCharging(level, this.respawnPortalOrigin);
        }

        // The departure target is fixed relative to the portal, so the boss circles back toward it
        // until tick 260 teleports it away.
        if (this.respawnJourneyTicks < RESPAWN_DEPARTURE_END_TICK) {
            Vec3 direction = this.respawnTravelDirection();
            Vec3 departureTarget = new Vec3(
                this.respawnPortalOrigin.getX() + 0.5D + direction.x * 92.0D,
                this.respawnPortalOrigin.getY() + 52.0D,
                this.respawnPortalOrigin.getZ() + 0.5D + direction.z * 92.0D
            );
            this.faceTravelDirection(departureTarget.subtract(this.position()));
            this.chargeToward(departureTarget);
            return;
        }

        // Keep the island center loaded while Apep returns and the island is rebuilt.
        ChunkPos centerChunk = new ChunkPos(this.getFightOrigin());
        level.getChunkSource().addRegionTicket(TicketType.PORTAL, centerChunk, RESPAWN_CHUNK_TICKET_RADIUS, this.getFightOrigin());
        // Runs once. The target chunk is loaded before setPos so the boss does not land in an
        // unloaded chunk.
        if (this.respawnJourneyTicks == RESPAWN_DEPARTURE_END_TICK) {
            double oldX = this.getX();
            double oldY = this.getY();
            double oldZ = this.getZ();
            Vec3 entry = this.respawnRemoteEntryPosition();
            // >> 4 converts the floored block coordinates to chunk coordinates.
            level.getChunk(Mth.floor(entry.x) >> 4, Mth.floor(entry.z) >> 4);
            level.sendParticles(ParticleTypes.REVERSE_PORTAL, oldX, oldY + 2.0D, oldZ, 90, 3.0D, 2.0D, 3.0D, 0.28D);
            level.playSound(null, BlockPos.containing(oldX, oldY, oldZ), SoundEvents.END_PORTAL_SPAWN, SoundSource.HOSTILE, 5.0F, 0.70F);
            this.setPos(entry.x, entry.y, entry.z);
            this.setDeltaMovement(Vec3.ZERO);
            this.resetLatencyHistory();
            level.sendParticles(ParticleTypes.REVERSE_PORTAL, entry.x, entry.y + 2.0D, entry.z, 120, 4.0D, 2.5D, 4.0D, 0.30D);
            level.playSound(null, this.blockPosition(), SoundEvents.END_PORTAL_SPAWN, SoundSource.HOSTILE, 6.0F, 0.50F);
            // Preparing the rebuild here lets tickRespawnJourney, which runs after movement on
            // this same tick, start rebuilding chunk 0.
            RamessesEndIslandPiece.prepareRuntimeRespawn(level, this.getFightOrigin());
        }
        // HOLDING_PATTERN is forced before enforcePermanentFlight, which only steers when idle and
        // not sitting.
        this.getPhaseManager().setPhase(EnderDragonPhase.HOLDING_PATTERN);
        this.enforcePermanentFlight();
    }

    /**
     * Timeline after departure: rebuild one island chunk per tick, then 240 ticks of crystal
     * restore, finalise the crystals, wait 80 ticks and finish. For example, 50 chunks rebuild
     * over ticks 260..309, the restore runs over 310..549, finalisation happens at 550 and the
     * journey finishes at 630.
     */
    private void tickRespawnJourney(ServerLevel level) {
        int terrainTicks = RamessesEndIslandPiece.runtimeRebuildChunkCount(this.getFightOrigin());
        // The rebuild count is queried every tick, so the timeline assumes it stays constant
        // during the journey.
        int terrainEnd = RESPAWN_DEPARTURE_END_TICK + terrainTicks;
        int cageEnd = terrainEnd + 240;
        int tick = this.respawnJourneyTicks;
        // The rebuild uses a zero-based chunk index: tick 260 rebuilds chunk 0.
        if (tick >= RESPAWN_DEPARTURE_END_TICK && tick < terrainEnd) {
            RamessesEndIslandPiece.rebuildRuntimeChunk(level, this.getFightOrigin(), tick - RESPAWN_DEPARTURE_END_TICK);
        }
        if (tick == terrainEnd) {
            RamessesEndIslandPiece.beginAnimatedPhaseCrystalRestore(level, this.getFightOrigin(), 1);
        }
        if (tick >= terrainEnd && tick < cageEnd) {
            RamessesEndIslandPiece.tickAnimatedPhaseCrystalRestore(level, this.getFightOrigin(), tick - terrainEnd);
        }
        // On the crystal finalise tick the island is also marked active again, ahead of
        // finishRespawnJourney marking it once more.
        if (tick == cageEnd) {
            RamessesEndIslandPiece.finishAnimatedPhaseCrystalRestore(level, this.getFightOrigin(), 1);
            RamessesEndIslandPiece.restorePhaseCrystals(level, this.getFightOrigin(), 1);
            RamessesEndIslandPiece.markDragonActive(level, this.getFightOrigin());
        }
        // Returns before incrementing, so the counter never advances past the finish tick.
        if (tick >= cageEnd + 80) {
            this.finishRespawnJourney(level);
            return;
        }
        this.respawnJourneyTicks++;
    }

    /**
     * Clears the journey and returns the boss to combat: the ticket is removed, the boss bar
     * shows, the cooldown is 120 ticks, and there is a short immunity window.
     */
    private void finishRespawnJourney(ServerLevel level) {
        level.getChunkSource().removeRegionTicket(TicketType.PORTAL, new ChunkPos(this.getFightOrigin()), RESPAWN_CHUNK_TICKET_RADIUS, this.getFightOrigin());
        this.respawnJourneyTicks = -1;
        this.setInvisible(false);
        // The game-time window lasts 40 ticks, longer than the 20 ticks of vanilla
        // invulnerableTime.
        this.damageImmuneUntil = level.getGameTime() + 40L;
        this.invulnerableTime = 20;
        this.attackState = ATTACK_IDLE;
        this.attackTicks = 0;
        this.attackCooldown = 120;
        this.getPhaseManager().setPhase(EnderDragonPhase.HOLDING_PATTERN);
        this.bossEvent.setVisible(true);
        RamessesEndIslandPiece.finishStageCrystalRitual(level, this.getFightOrigin());
        RamessesEndIslandPiece.clearRespawnInProgress(level, this.getFightOrigin());
        RamessesEndIslandPiece.markDragonActive(level, this.getFightOrigin());
        this.refreshObsidianShield();

        level.playSound(null, this.blockPosition(), SoundEvents.ENDER_DRAGON_GROWL, SoundSource.HOSTILE, 9.0F, 0.62F);
        level.sendParticles(ParticleTypes.FLAME, this.getX(), this.getY() + this.getBbHeight() * 0.5D, this.getZ(), 100, 5.0D, 3.0D, 5.0D, 0.16D);
        level.sendParticles(ParticleTypes.END_ROD, this.getX(), this.getY() + this.getBbHeight() * 0.5D, this.getZ(), 75, 4.0D, 2.5D, 4.0D, 0.12D);
    }

    /**
     * Turns 24% of the wrapped angle gap toward the horizontal motion each call. It does nothing
     * when the horizontal motion is nearly zero.
     */
    private void faceTravelDirection(Vec3 movement) {
        if (movement.horizontalDistanceSqr() < 0.000001D) {
            return;
        }
        // atan2(z, x) + 90 converts the motion to yaw. For example, motion (0, 0, 1) gives 90 + 90
        // = 180.
        float yaw = (float) Math.toDegrees(Math.atan2(movement.z, movement.x)) + 90.0F;
        float smoothedYaw = Mth.rotLerp(0.24F, this.getYRot(), yaw);
        this.setYRot(smoothedYaw);
        this.yBodyRot = smoothedYaw;
        this.yHeadRot = smoothedYaw;
    }

    /**
     * Slowness is refused here and also removed every server tick in aiStep, which covers effects
     * applied by any other route.
     */
    @Override
    public boolean canBeAffected(MobEffectInstance effect) {
        return !effect.getEffect().is(MobEffects.MOVEMENT_SLOWDOWN) && super.canBeAffected(effect);
    }

    /**
     * Never despawns for distance, regardless of how far the players are.
     */
    @Override
    public boolean removeWhenFarAway(double distanceToClosestPlayer) {
        return false;
    }

    /**
     * Empty override: knockback never moves the boss, on top of its full knockback-resistance
     * attribute.
     */
    @Override
    public void knockback(double strength, double x, double z) {
    }

    public net.minecraft.sounds.SoundSource getSoundSource() {
        return SoundSource.HOSTILE;
    }

    protected SoundEvent getAmbientSound() {
        return SoundEvents.ENDER_DRAGON_AMBIENT;
    }

    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.ENDER_DRAGON_HURT;
    }

    protected float getSoundVolume() {
        return 5.0F;
    }

    /**
     * True only on the tick when cos(2π·flapTime) rises back up through -0.3, which happens once
     * per wing cycle.
     */
    public boolean isFlapping() {
        if (this.isDeadOrDying()) {
            return false;
        }
        float current = Mth.cos(this.flapTime * ((float) Math.PI * 2.0F));
        float previous = Mth.cos(this.oFlapTime * ((float) Math.PI * 2.0F));
        return previous <= -0.3F && current >= -0.3F;
    }

    public void onFlap() {
        if (this.level().isClientSide && !this.isSilent() && !this.isDeadOrDying()) {
            this.level().playLocalSound(
                    this.getX(),
                    this.getY(),
                    this.getZ(),
                    SoundEvents.ENDER_DRAGON_FLAP,
                    this.getSoundSource(),
                    5.0F,
                    0.8F + this.random.nextFloat() * 0.3F,
                    false
            );
        }
    }

    /**
     * Order matters. The mode's prepare step steers before super.aiStep moves the boss through
     * travel, and the mode's tick step runs afterwards on the updated position. The latency
     * history is recorded between the two.
     */
    @Override
    public void aiStep() {
        this.processFlappingMovement();

        // Client-only growl. Its countdown advances only while the boss is alive, not silent and
        // not in a sitting phase.
        if (this.level().isClientSide && !this.isDeadOrDying() && !this.isSilent()
                && !this.getPhaseManager().getCurrentPhase().isSitting() && --this.growlTime < 0) {
            this.level().playLocalSound(
                    this.getX(),
                    this.getY(),
                    this.getZ(),
                    SoundEvents.ENDER_DRAGON_GROWL,
                    this.getSoundSource(),
                    2.5F,
                    0.8F + this.random.nextFloat() * 0.3F,
                    false
            );
            this.growlTime = 200 + this.random.nextInt(200);
        }

        // The mode is captured once, so both halves of the tick act on the same mode. The journey
        // outranks the transition.
        boolean respawnJourney = !this.level().isClientSide && this.isRespawnJourneyActive();
        boolean stageTransition = !respawnJourney && !this.level().isClientSide && this.isStageTransitionActive();

        // The combat ticket is refreshed every server tick except while dying. tickDeath releases
        // it on the first death tick.
        if (!this.level().isClientSide && this.getPhaseManager().getCurrentPhase().getPhase() != EnderDragonPhase.DYING) {
            this.retainCombatChunk((ServerLevel) this.level());
            if (respawnJourney) {
                this.prepareRespawnJourneyTick((ServerLevel) this.level());
            } else if (stageTransition) {
                this.prepareStageTransitionTick((ServerLevel) this.level());
            } else {
                this.enforcePermanentFlight();
                this.tickBurrowingLightningAttack((ServerLevel) this.level());
            }
        }

        // super.aiStep runs travel, which applies the velocity set above.
        super.aiStep();

        this.oFlapTime = this.flapTime;
        // The explosion particles continue while the death counter is non-zero, and the flap
        // animation is frozen meanwhile.
        if (this.isDeadOrDying() || this.dragonDeathTime > 0) {
            float xOffset = (this.random.nextFloat() - 0.5F) * 8.0F;
            float yOffset = (this.random.nextFloat() - 0.5F) * 4.0F;
            float zOffset = (this.random.nextFloat() - 0.5F) * 8.0F;
            this.level().addParticle(
                    ParticleTypes.EXPLOSION,
                    this.getX() + xOffset,
                    this.getY() + 2.0D + yOffset,
                    this.getZ() + zOffset,
                    0.0D,
                    0.0D,
                    0.0D
            );
        } else {
            this.advanceFlapAnimation();
        }

        // Recorded on both sides, so client rendering has its own history.
        this.updateLatencyHistory();

        // Hit invisibility only counts down in combat, because the journey and transition manage
        // visibility themselves.
        if (!this.level().isClientSide) {
            if (respawnJourney) {
                this.tickRespawnJourney((ServerLevel) this.level());
            } else if (stageTransition) {
                this.tickStageTransition((ServerLevel) this.level());
            } else {
                this.tickHitInvisibility();
            }
            this.removeEffect(MobEffects.MOVEMENT_SLOWDOWN);
            // The shield is refreshed every 10 ticks during combat and transitions, but not during
            // the journey.
            if (!this.isRespawnJourneyActive() && this.tickCount % 10 == 0) {
                this.refreshObsidianShield();
            }
            this.bossEvent.setProgress(Mth.clamp(this.getHealth() / this.getMaxHealth(), 0.0F, 1.0F));
            this.bossEvent.setName(this.getDisplayName());
        }
    }

    /**
     * Advances flapTime more slowly at high horizontal speed and faster when climbing, clamped to
     * 0.025..0.065 per tick.
     */
    private void advanceFlapAnimation() {
        Vec3 movement = this.getDeltaMovement();
        double horizontalSpeed = movement.horizontalDistance();
        float step;
        // A nearly still boss uses a fixed 0.035, which is about one wing cycle every 29 ticks.
        if (movement.lengthSqr() < 1.0E-4D) {
            step = 0.035F;
        } else {
            // For example, a horizontal speed of 0.5 with vy 0 gives 0.2 / 6 = 0.033. A climb of
            // 0.5 multiplies that by 2^0.5, giving 0.047.
            step = 0.2F / ((float) horizontalSpeed * 10.0F + 1.0F);
            step *= (float) Math.pow(2.0D, Mth.clamp(movement.y, -0.5D, 0.5D));
            step = Mth.clamp(step, 0.025F, 0.065F);
        }
        this.flapTime += step;
    }

    /**
     * Pushes one [yaw, y, 0] sample per tick into the ring buffer. Movement of more than 16 blocks
     * since the last sample (256 squared) counts as a teleport and refills the whole buffer.
     */
    private void updateLatencyHistory() {
        double dx = this.getX() - this.lastLatencyX;
        double dy = this.getY() - this.lastLatencyY;
        double dz = this.getZ() - this.lastLatencyZ;
        if (!this.latencyHistoryInitialized || dx * dx + dy * dy + dz * dz > 256.0D) {
            this.resetLatencyHistory();
            return;
        }

        // The pointer advances before writing, so posPointer always indexes the newest sample.
        this.posPointer = (this.posPointer + 1) % this.positions.length;
        this.positions[this.posPointer][0] = this.getYRot();
        this.positions[this.posPointer][1] = this.getY();
        this.positions[this.posPointer][2] = 0.0D;
        this.lastLatencyX = this.getX();
        this.lastLatencyY = this.getY();
        this.lastLatencyZ = this.getZ();
    }

    /**
     * Fills every slot with the current yaw and height, so all segments collapse onto the boss.
     */
    private void resetLatencyHistory() {
        this.posPointer = 0;
        for (double[] sample : this.positions) {
            sample[0] = this.getYRot();
            sample[1] = this.getY();
            sample[2] = 0.0D;
        }
        this.lastLatencyX = this.getX();
        this.lastLatencyY = this.getY();
        this.lastLatencyZ = this.getZ();
        this.latencyHistoryInitialized = true;
    }

    /**
     * Replaces vanilla death handling with a 200-tick sequence. The boss rises 0.1 blocks per
     * tick, emits explosions over ticks 180..200, and on the server ends by spawning the crown and
     * removing itself.
     */
    @Override
    protected void tickDeath() {
        if (!this.level().isClientSide) {
            this.clearHitInvisibility();
        }

        // The client has no ServerLevel, so it only counts ticks and draws particles.
        ServerLevel serverLevel = this.level() instanceof ServerLevel level ? level : null;
        BlockPos blastOrigin = serverLevel != null ? this.getFightOrigin() : null;
        this.dragonDeathTime++;
        this.deathTime = this.dragonDeathTime;

        // First-tick cleanup: the ticket is released, attacks are cleared, the seal manager is
        // notified and motion is zeroed.
        if (this.dragonDeathTime == 1) {
            if (serverLevel != null) {
                this.releaseCombatChunk(serverLevel);
                this.clearCurrentAttackEffects(serverLevel);
            }
            DuatCuriosSealManager.bossDefeated(this);
            this.setDeltaMovement(Vec3.ZERO);
            if (serverLevel != null && !this.isSilent()) {
                serverLevel.globalLevelEvent(1028, this.blockPosition(), 0);
            }
        }

        if (this.dragonDeathTime >= 180 && this.dragonDeathTime <= 200) {
            float xOffset = (this.random.nextFloat() - 0.5F) * 8.0F;
            float yOffset = (this.random.nextFloat() - 0.5F) * 4.0F;
            float zOffset = (this.random.nextFloat() - 0.5F) * 8.0F;
            this.level().addParticle(
                    ParticleTypes.EXPLOSION_EMITTER,
                    this.getX() + xOffset,
                    this.getY() + 2.0D + yOffset,
                    this.getZ() + zOffset,
                    0.0D,
                    0.0D,
                    0.0D
            );
        }

        // noPhysics lets the rise pass through blocks.
        this.move(MoverType.SELF, new Vec3(0.0D, 0.1D, 0.0D));
        boolean deathCompletesThisTick = this.dragonDeathTime >= 200;
        // Runs on the server at tick 200 and removes the entity, so the crown is created only
        // once.
        if (deathCompletesThisTick && serverLevel != null && blastOrigin != null) {
            // The crown height is clamped to 6..18 blocks above the origin. For example, with the
            // origin at Y 68 and the boss at Y 100, the crown spawns at Y 86.
            double crownY = Mth.clamp(this.getY(), blastOrigin.getY() + 6.0D, blastOrigin.getY() + 18.0D);
            serverLevel.addFreshEntity(new DuatSunEaterCrownEntity(serverLevel, this.getX(), crownY, this.getZ(), blastOrigin));
            this.remove(Entity.RemovalReason.KILLED);
        }
    }

    /**
     * While a shadow attack runs the boss stays invisible. Otherwise it counts down hit
     * invisibility, and it shows the boss whenever no countdown is pending.
     */
    private void tickHitInvisibility() {
        if (this.attackState == ATTACK_APEP_SHADOW) {
            this.setInvisible(true);
            return;
        }
        if (this.hitInvisibilityTicks > 0) {
            this.hitInvisibilityTicks--;
            if (this.hitInvisibilityTicks == 0) {
                this.setInvisible(false);
            }
        } else if (this.isInvisible()) {
            this.setInvisible(false);
        }
    }

    /**
     * Resets the counter and makes the boss visible at once. Stage changes, journeys and the end
     * of a shadow attack all rely on this.
     */
    private void clearHitInvisibility() {
        this.hitInvisibilityTicks = 0;
        this.setInvisible(false);
    }

    /**
     * Steers with the holding pattern only while idle. Attacks do their own steering, and DYING
     * skips steering.
     */
    private void enforcePermanentFlight() {
        SimplePhaseInstance phase = this.getPhaseManager().getCurrentPhase();
        if (phase.getPhase() == EnderDragonPhase.DYING || this.attackState != ATTACK_IDLE) {
            return;
        }
        // A landing phase is forced back to the holding pattern, so the boss never perches.
        if (phase.isSitting()
                || phase.getPhase() == EnderDragonPhase.LANDING
                || phase.getPhase() == EnderDragonPhase.LANDING_APPROACH) {
            this.getPhaseManager().setPhase(EnderDragonPhase.HOLDING_PATTERN);
        }
        this.runVanillaHoldingPattern();
    }

    /**
     * Copies this boss's position, rotation, velocity and collision into the hidden dragon and
     * runs its holding-pattern phase once to obtain a fly target. It then repeats the vanilla
     * dragon's steering on this entity: a vertical nudge, yaw acceleration and forward thrust.
     */
    private void runVanillaHoldingPattern() {
        // The pilot's own movement is never applied. Only its phase logic is used to choose the
        // target.
        VanillaFlightPilot pilot = this.getOrCreateVanillaFlightPilot();
        pilot.setPos(this.getX(), this.getY(), this.getZ());
        pilot.setYRot(this.getYRot());
        pilot.yBodyRot = this.yBodyRot;
        pilot.setDeltaMovement(this.getDeltaMovement());
        pilot.yRotA = this.vanillaFlightYawAcceleration;
        pilot.tickCount = this.tickCount;
        pilot.horizontalCollision = this.horizontalCollision;
        pilot.verticalCollision = this.verticalCollision;
        // The pilot's phase is reset to holding each tick, so it never carries over other phases.
        pilot.getPhaseManager().setPhase(EnderDragonPhase.HOLDING_PATTERN);

        DragonPhaseInstance vanillaPhase = pilot.getPhaseManager().getCurrentPhase();
        vanillaPhase.doServerTick();
        // If the vanilla phase switched away during its tick, holding is forced and ticked again,
        // so the target always comes from the holding pattern.
        if (pilot.getPhaseManager().getCurrentPhase().getPhase() != EnderDragonPhase.HOLDING_PATTERN) {
            pilot.getPhaseManager().setPhase(EnderDragonPhase.HOLDING_PATTERN);
            vanillaPhase = pilot.getPhaseManager().getCurrentPhase();
            vanillaPhase.doServerTick();
        }

        // With no target this tick, the boss keeps its current velocity and travel applies the
        // plain 0.96 damping.
        Vec3 target = vanillaPhase.getFlyTargetLocation();
        if (target == null) {
            return;
        }

        double dx = target.x - this.getX();
        double dy = target.y - this.getY();
        double dz = target.z - this.getZ();
        double distanceSquared = dx * dx + dy * dy + dz * dz;
        float flySpeed = vanillaPhase.getFlySpeed();
        double horizontalDistance = Math.sqrt(dx * dx + dz * dz);
        if (horizontalDistance > 0.0D) {
            // Vertical speed becomes the slope, clamped to ±flySpeed, and is applied below at 1%.
            dy = Mth.clamp(dy / horizontalDistance, -flySpeed, flySpeed);
        }

        // For example, 50 blocks horizontally and 10 blocks vertically with fly speed 0.6 gives
        // slope 0.2, adding 0.002 blocks per tick upward.
        this.setDeltaMovement(this.getDeltaMovement().add(0.0D, dy * 0.01D, 0.0D));
        this.setYRot(Mth.wrapDegrees(this.getYRot()));
        Vec3 targetDirection = target.subtract(this.position()).normalize();
        Vec3 forward = new Vec3(
                Mth.sin(this.getYRot() * Mth.DEG_TO_RAD),
                this.getDeltaMovement().y,
                -Mth.cos(this.getYRot() * Mth.DEG_TO_RAD)
        ).normalize();
        // Alignment maps the dot product from -1..1 through (dot + 0.5) / 1.5 and clamps at 0.
        // Facing the target gives 1, perpendicular gives 0.33, and behind gives 0.
        float alignment = Math.max(((float) forward.dot(targetDirection) + 0.5F) / 1.5F, 0.0F);

        if (Math.abs(dx) > 1.0E-5F || Math.abs(dz) > 1.0E-5F) {
            // Yaw error toward the target is clamped to ±50 degrees before it feeds the decaying
            // yaw acceleration.
            float yawError = Mth.clamp(
                    Mth.wrapDegrees(180.0F - (float) Mth.atan2(dx, dz) * Mth.RAD_TO_DEG - this.getYRot()),
                    -50.0F,
                    50.0F
            );
            this.vanillaFlightYawAcceleration *= 0.8F;
            this.vanillaFlightYawAcceleration += yawError * vanillaPhase.getTurnSpeed();
            this.setYRot(this.getYRot() + this.vanillaFlightYawAcceleration * 0.1F);
        }

        // The weight falls off with squared distance, so far targets get nearly full thrust
        // regardless of alignment. For example, d² = 99 gives weight 0.02 and thrust ≈ 0.095 ×
        // (0.02·alignment + 0.98).
        float distanceWeight = (float) (2.0D / (distanceSquared + 1.0D));
        this.moveRelative(VANILLA_FLIGHT_ACCELERATION * (alignment * distanceWeight + (1.0F - distanceWeight)),
                new Vec3(0.0D, 0.0D, -1.0D));

        this.yBodyRot = this.getYRot();
        this.yHeadRot = this.getYRot();
        // Stored for travel, which damps motion less when it runs along this forward vector.
        this.vanillaFlightForward = forward;
        this.applyVanillaFlightDamping = true;
        this.hasImpulse = true;
    }

    /**
     * Reuses one pilot and rebuilds it only when this entity's level differs from the pilot's.
     */
    private VanillaFlightPilot getOrCreateVanillaFlightPilot() {
        if (this.vanillaFlightPilot == null || this.vanillaFlightPilot.level() != this.level()) {
            this.vanillaFlightPilot = new VanillaFlightPilot(this.level());
        }
        return this.vanillaFlightPilot;
    }

    /**
     * Keeps a PORTAL ticket on the boss's current chunk. When the chunk changes, the old ticket is
     * removed and a new one added, keyed by the block position at that moment.
     */
    private void retainCombatChunk(ServerLevel level) {
        // Keep a chunk ticket around Apep's current chunk so he stays loaded while fighting.
        ChunkPos current = new ChunkPos(this.blockPosition());
        // An unchanged chunk re-adds the same ticket every 100 ticks so the timed PORTAL ticket
        // does not expire.
        if (current.equals(this.combatTicketPos)) {
            if (this.tickCount % 100 == 0 && this.combatTicketKey != null) {
                level.getChunkSource().addRegionTicket(TicketType.PORTAL, current, COMBAT_CHUNK_TICKET_RADIUS, this.combatTicketKey);
            }
            return;
        }

        // The old ticket goes before the new one is added. combatTicketKey must be kept because
        // removal needs the same key.
        this.releaseCombatChunk(level);
        BlockPos key = this.blockPosition().immutable();
        level.getChunkSource().addRegionTicket(TicketType.PORTAL, current, COMBAT_CHUNK_TICKET_RADIUS, key);
        this.combatTicketPos = current;
        this.combatTicketKey = key;
    }

    /**
     * Does nothing when no ticket is recorded, so a repeated call is harmless.
     */
    private void releaseCombatChunk(ServerLevel level) {
        if (this.combatTicketPos != null && this.combatTicketKey != null) {
            level.getChunkSource().removeRegionTicket(TicketType.PORTAL, this.combatTicketPos, COMBAT_CHUNK_TICKET_RADIUS, this.combatTicketKey);
            this.combatTicketPos = null;
            this.combatTicketKey = null;
        }
    }

    /**
     * Combat attack state machine, run once per combat tick. When idle it counts down, picks a
     * target and rolls the attack. Otherwise it dispatches to the standalone attacks or steps the
     * dive sequence: ascend, dive, burrow, emerge.
     */
    private void tickBurrowingLightningAttack(ServerLevel level) {
        if (this.attackState == ATTACK_IDLE) {
            // Post-decrement: a cooldown of 1 waits one more tick and the attack starts on the
            // following tick.
            if (this.attackCooldown-- > 0) {
                return;
            }

            Entity target = this.selectIslandTarget(level);
            if (target == null) {
                // With no valid target, it retries in 40 ticks.
                this.attackCooldown = 40;
                return;
            }

            this.impactX = target.getX();
            this.impactZ = target.getZ();
            this.impactY = this.findImpactSurface(level, target.blockPosition());
            this.lockedTargetId = target.getUUID();

            float blackHoleChance = blackHoleChance(this.combatStage);
            float eclipseChance = eclipseBreathChance(this.combatStage);
            float shadowChance = apepShadowChance(this.combatStage);
            // One roll against cumulative thresholds. For example, chances 0.1, 0.15 and 0.1 give
            // black hole below 0.1, breath below 0.25, shadow below 0.35 and the dive otherwise.
            // Chances summing past 1 leave no room for the dive.
            float attackRoll = this.random.nextFloat();
            if (attackRoll < blackHoleChance) {
                this.beginBlackHoleAttack(level, target);
                return;
            }
            if (attackRoll < blackHoleChance + eclipseChance) {
                this.beginEclipseBreath(level, target);
                return;
            }
            if (attackRoll < blackHoleChance + eclipseChance + shadowChance) {
                this.beginApepShadow(level, target);
                return;
            }

            // The dive starts from the impact point set above. ASCEND recomputes it each tick as
            // the target moves.
            this.attackState = ATTACK_ASCEND;
            this.attackTicks = 0;
            this.burrowTargetsHit.clear();
            level.playSound(null, this.blockPosition(), SoundEvents.ENDER_DRAGON_GROWL, SoundSource.HOSTILE, 3.0F, 0.62F);
            return;
        }

        // attackTicks is incremented before each state handler runs, so each handler's first tick
        // sees 1.
        this.attackTicks++;
        if (this.attackState == ATTACK_BLACK_HOLE) {
            this.tickBlackHoleAttack(level);
            return;
        }
        if (this.attackState == ATTACK_ECLIPSE_BREATH) {
            this.tickEclipseBreath(level);
            return;
        }
        if (this.attackState == ATTACK_APEP_SHADOW) {
            this.tickApepShadow(level);
            return;
        }

        // The target marker is drawn during every dive state: over the target's head while
        // ascending and at the fixed impact point afterwards.
        this.spawnLockedTargetArrow(level);
        if (this.attackState == ATTACK_ASCEND) {
            // Re-locks every ascend tick. If no valid target remains, the attack is cancelled with
            // a 40-tick cooldown.
            if (this.updateLockedDiveTarget(level) == null) {
                this.cancelLockedAttack();
                return;
            }
            this.chargeToward(new Vec3(this.impactX, this.impactY + 68.0D, this.impactZ));
            if (this.attackTicks % 4 == 0) {
                this.spawnAscendCharge(level);
            }
            // The dive starts after 42 ticks or on reaching 54 blocks above the impact point,
            // whichever comes first.
            if (this.attackTicks >= 42 || this.getY() >= this.impactY + 54.0D) {
                this.attackState = ATTACK_DIVE;
                this.attackTicks = 0;
                level.playSound(null, BlockPos.containing(this.impactX, this.impactY, this.impactZ), SoundEvents.TRIDENT_THUNDER.value(), SoundSource.HOSTILE, 2.8F, 0.55F);
            }
            return;
        }

        if (this.attackState == ATTACK_DIVE) {
            // The CHARGING_PLAYER phase is set every dive tick. The aim point is 8 blocks below
            // the surface, so the boss keeps descending past impact height.
            this.getPhaseManager().setPhase(EnderDragonPhase.CHARGING_PLAYER);
            this.steerDiveToward(new Vec3(this.impactX, this.impactY - 8.0D, this.impactZ));
            this.spawnDiveTrail(level);
            double horizontalDistance = Mth.square(this.getX() - this.impactX) + Mth.square(this.getZ() - this.impactZ);
            // Impact needs the boss within 10 blocks horizontally (100 squared) and no more than 5
            // blocks above the surface. Otherwise the dive gives up after 60 ticks.
            if (horizontalDistance <= 100.0D && this.getY() <= this.impactY + 5.0D) {
                this.performBurrowImpact(level);
                this.attackState = ATTACK_BURROW;
                this.attackTicks = 0;
            } else if (this.attackTicks >= 60) {
                this.cancelLockedAttack();
            }
            return;
        }

        if (this.attackState == ATTACK_BURROW) {
            // Sinks toward 28 blocks underground and fires two wider ground pulses, at ticks 7 and
            // 15, before emerging at tick 28.
            this.chargeToward(new Vec3(this.impactX, this.impactY - 28.0D, this.impactZ));
            if (this.attackTicks == 7) {
                this.performGroundPulse(level, 13.0D, 12, 3, 0.78D);
            } else if (this.attackTicks == 15) {
                this.performGroundPulse(level, 20.0D, 16, 4, 0.62D);
            }
            if (this.attackTicks >= 28) {
                this.attackState = ATTACK_EMERGE;
                this.attackTicks = 0;
            }
            return;
        }

        // Emerges at an offset of 22 blocks on X and Z, 62 blocks above the surface, so the climb
        // leaves the impact site at an angle.
        this.chargeToward(new Vec3(this.impactX + 22.0D, this.impactY + 62.0D, this.impactZ + 22.0D));
        if (this.attackTicks >= 50 || this.getY() >= this.impactY + 46.0D) {
            this.attackState = ATTACK_IDLE;
            this.attackTicks = 0;
            // For example, at stage 3 the cooldown is max(70, 90) plus 0..40, so 90..130 ticks.
            // The stage never drops it below 70.
            this.attackCooldown = Math.max(70, 135 - this.combatStage * 15) + this.random.nextInt(41);
            this.getPhaseManager().setPhase(EnderDragonPhase.HOLDING_PATTERN);
        }
    }

    /**
     * Places the hole 9 blocks above the surface under the target and sends the VFX. The caller
     * sets lockedTargetId.
     */
    private void beginBlackHoleAttack(ServerLevel level, Entity target) {
        this.impactX = target.getX();
        this.impactZ = target.getZ();
        this.impactY = this.findImpactSurface(level, target.blockPosition()) + 9.0D;
        this.attackState = ATTACK_BLACK_HOLE;
        this.attackTicks = 0;
        this.sendBlackHoleVfx(level);
        BlockPos origin = BlockPos.containing(this.impactX, this.impactY, this.impactZ);
        level.playSound(null, origin, SoundEvents.RESPAWN_ANCHOR_CHARGE, SoundSource.HOSTILE, 4.0F, 0.42F);
        level.playSound(null, origin, SoundEvents.WITHER_SPAWN, SoundSource.HOSTILE, 2.6F, 0.52F);
    }

    /**
     * The boss circles the hole on a 28-block orbit, 15 ± 4 blocks above it, driven by tickCount.
     * Pulling, the collapse and the cleanup follow a timeline derived from config each tick.
     */
    private void tickBlackHoleAttack(ServerLevel level) {
        Vec3 center = new Vec3(this.impactX, this.impactY, this.impactZ);
        // tickCount × 0.045 rad per tick gives a full orbit about every 140 ticks.
        double orbitAngle = this.tickCount * 0.045D;
        Vec3 castingPosition = center.add(
            Math.cos(orbitAngle) * 28.0D,
            15.0D + Math.sin(orbitAngle * 0.7D) * 4.0D,
            Math.sin(orbitAngle) * 28.0D
        );
        this.steerToward(castingPosition, 0.78D, 0.14D);

        int durationTicks = Config.APEP_BLACK_HOLE_DURATION_TICKS.get();
        // The warning is capped at duration - 1 so pulling always gets at least one tick.
        int warningTicks = Math.min(Config.APEP_BLACK_HOLE_WARNING_TICKS.get(), durationTicks - 1);
        // The collapse lands 20 ticks before the end, but never before the warning ends. For
        // example, duration 200 and warning 60 give pulling on ticks 60..179, the collapse at 180
        // and the end at 200.
        int collapseTick = Math.max(warningTicks, durationTicks - 20);
        if (this.attackTicks >= warningTicks && this.attackTicks < collapseTick) {
            this.pullIntoBlackHole(level, center);
        }
        if (this.attackTicks == collapseTick) {
            this.collapseBlackHole(level, center);
        }
        if (this.attackTicks >= durationTicks) {
            this.releaseBlackHolePull(level);
            this.sendBlackHoleVfxStop(level);
            this.attackState = ATTACK_IDLE;
            this.attackTicks = 0;
            this.attackCooldown = Math.max(55, 110 - this.combatStage * 15) + this.random.nextInt(31);
            this.lockedTargetId = null;
            this.getPhaseManager().setPhase(EnderDragonPhase.HOLDING_PATTERN);
        }
    }

    /**
     * Pulls every attackable entity inside the radius toward the centre. The retained part of each
     * entity's velocity decays, and damage of 4 + 2 × stage lands every 20 ticks from the first
     * pulling tick.
     */
    private void pullIntoBlackHole(ServerLevel level, Vec3 center) {
        double radius = Config.APEP_BLACK_HOLE_RADIUS.get();
        AABB bounds = AABB.ofSize(center, radius * 2.0D, radius * 2.0D, radius * 2.0D);
        List<Entity> targets = level.getEntities(this, bounds, this::canAttackIslandEntity);
        int warningTicks = Math.min(Config.APEP_BLACK_HOLE_WARNING_TICKS.get(), Config.APEP_BLACK_HOLE_DURATION_TICKS.get() - 1);
        // Recomputes the same warning value as tickBlackHoleAttack, so the first damage tick
        // matches the first pulling tick.
        boolean damageTick = (this.attackTicks - warningTicks) % 20 == 0;
        for (Entity target : targets) {
            Vec3 targetCenter = target.position().add(0.0D, target.getBbHeight() * 0.5D, 0.0D);
            Vec3 inward = center.subtract(targetCenter);
            double distance = inward.length();
            // The box query finds candidates and the distance check makes the area spherical.
            // Entities within 0.25 blocks are skipped to avoid dividing by a tiny distance.
            if (distance < 0.25D || distance > radius) {
                continue;
            }
            // Force = base + (1 - d/r)² × proximity pull. For example, r = 24 and d = 12 give base
            // + 0.25 × proximity pull.
            double proximity = 1.0D - distance / radius;
            double force = Config.APEP_BLACK_HOLE_BASE_PULL.get()
                + proximity * proximity * Config.APEP_BLACK_HOLE_PROXIMITY_PULL.get();
            // Scaling by force / distance makes the added vector's length exactly equal to the
            // force.
            Vec3 pull = inward.scale(force / distance);
            target.setDeltaMovement(target.getDeltaMovement().scale(Config.APEP_BLACK_HOLE_VELOCITY_RETENTION.get()).add(pull));
            target.hurtMarked = true;
            if (damageTick) {
                target.hurt(this.damageSources().mobAttack(this), 4.0F + this.combatStage * 2.0F);
            }
        }
    }

    /**
     * Throws every entity in the radius toward the centre at 1.15 blocks per tick and deals 14 + 4
     * × stage damage, for example 22 at stage 2.
     */
    private void collapseBlackHole(ServerLevel level, Vec3 center) {
        BlockPos origin = BlockPos.containing(center);
        level.playSound(null, origin, SoundEvents.WARDEN_SONIC_BOOM, SoundSource.HOSTILE, 5.0F, 0.50F);
        level.playSound(null, origin, SoundEvents.GENERIC_EXPLODE.value(), SoundSource.HOSTILE, 4.0F, 0.62F);
        double radius = Config.APEP_BLACK_HOLE_RADIUS.get();
        AABB bounds = AABB.ofSize(center, radius * 2.0D, radius * 2.0D, radius * 2.0D);
        for (Entity target : level.getEntities(this, bounds, this::canAttackIslandEntity)) {
            Vec3 inward = center.subtract(target.position().add(0.0D, target.getBbHeight() * 0.5D, 0.0D));
            double distance = inward.length();
            if (distance > radius) {
                continue;
            }
            // Entities within 0.1 blocks of the centre keep their velocity, because the inward
            // vector is too short to normalise.
            if (distance > 0.1D) {
                target.setDeltaMovement(inward.normalize().scale(1.15D));
                target.hurtMarked = true;
            }
            target.hurt(this.damageSources().mobAttack(this), 14.0F + this.combatStage * 4.0F);
        }
    }

    /**
     * Sends the start packet, carrying the configured duration, to players within 192 blocks of
     * the hole.
     */
    private void sendBlackHoleVfx(ServerLevel level) {
        DuatBlackHoleVfxPacket packet = new DuatBlackHoleVfxPacket(
            this.impactX,
            this.impactY,
            this.impactZ,
            Config.APEP_BLACK_HOLE_DURATION_TICKS.get()
        );
        for (ServerPlayer player : level.players()) {
            if (player.distanceToSqr(this.impactX, this.impactY, this.impactZ) <= 192.0D * 192.0D) {
                ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
            }
        }
    }

    /**
     * Duration 0 marks a stop. It goes out to 224 blocks, a wider range than the start, to reach
     * players who moved away during the attack.
     */
    private void sendBlackHoleVfxStop(ServerLevel level) {
        DuatBlackHoleVfxPacket packet = new DuatBlackHoleVfxPacket(this.impactX, this.impactY, this.impactZ, 0);
        for (ServerPlayer player : level.players()) {
            if (player.distanceToSqr(this.impactX, this.impactY, this.impactZ) <= 224.0D * 224.0D) {
                ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
            }
        }
    }

    /**
     * Undoes only the effects that outlive a tick: the black hole's pull and visuals, and the
     * shadow's invisibility. attackState is not reset here, so callers must reset it.
     */
    private void clearCurrentAttackEffects(ServerLevel level) {
        if (this.attackState == ATTACK_BLACK_HOLE) {
            this.releaseBlackHolePull(level);
            this.sendBlackHoleVfxStop(level);
        }
        if (this.attackState == ATTACK_APEP_SHADOW) {
            this.clearHitInvisibility();
        }
    }

    /**
     * Removes only the inward component of each nearby entity's velocity. For example, 0.5 inward
     * plus 0.2 sideways leaves just the 0.2 sideways part.
     */
    private void releaseBlackHolePull(ServerLevel level) {
        Vec3 center = new Vec3(this.impactX, this.impactY, this.impactZ);
        double radius = Config.APEP_BLACK_HOLE_RADIUS.get();
        AABB bounds = AABB.ofSize(center, radius * 2.0D, radius * 2.0D, radius * 2.0D);
        for (Entity target : level.getEntities(this, bounds, this::canAttackIslandEntity)) {
            Vec3 inward = center.subtract(target.position().add(0.0D, target.getBbHeight() * 0.5D, 0.0D));
            if (inward.lengthSqr() < 1.0E-6D) {
                continue;
            }
            Vec3 direction = inward.normalize();
            Vec3 velocity = target.getDeltaMovement();
            double inwardSpeed = velocity.dot(direction);
            // Entities already moving outward are left untouched.
            if (inwardSpeed > 0.0D) {
                target.setDeltaMovement(velocity.subtract(direction.scale(inwardSpeed)));
                target.hurtMarked = true;
            }
        }
    }

    /**
     * Locks onto the target, aims 1 block above the surface there, and cuts the boss's speed to
     * 35% before the breath begins.
     */
    private void beginEclipseBreath(ServerLevel level, Entity target) {
        this.attackState = ATTACK_ECLIPSE_BREATH;
        this.attackTicks = 0;
        this.lockedTargetId = target.getUUID();
        this.impactX = target.getX();
        this.impactY = this.findImpactSurface(level, target.blockPosition()) + 1.0D;
        this.impactZ = target.getZ();
        // Together with the 0.55 damping each breath tick, this keeps the boss nearly still while
        // it breathes.
        this.setDeltaMovement(this.getDeltaMovement().scale(0.35D));
        this.getPhaseManager().setPhase(EnderDragonPhase.HOVERING);
        level.playSound(null, this.blockPosition(), SoundEvents.ENDER_DRAGON_GROWL, SoundSource.HOSTILE, 4.5F, 0.42F);
        level.playSound(null, BlockPos.containing(this.impactX, this.impactY, this.impactZ), SoundEvents.RESPAWN_ANCHOR_CHARGE, SoundSource.HOSTILE, 3.5F, 0.38F);
    }

    /**
     * Warning ticks show a smoke line every other tick. After the warning the active breath line
     * appears every other tick and hits every 10 ticks for the configured damage plus 3 per stage
     * above 1.
     */
    private void tickEclipseBreath(ServerLevel level) {
        int warningTicks = Math.min(Config.APEP_ECLIPSE_BREATH_WARNING_TICKS.get(), Config.APEP_ECLIPSE_BREATH_DURATION_TICKS.get() - 1);
        int durationTicks = Config.APEP_ECLIPSE_BREATH_DURATION_TICKS.get();
        // The start point is recomputed each tick from the look direction, so the beam follows the
        // turning head while its end stays fixed.
        Vec3 start = this.eclipseBreathOrigin();
        Vec3 end = new Vec3(this.impactX, this.impactY, this.impactZ);
        this.setDeltaMovement(this.getDeltaMovement().scale(0.55D));
        this.facePoint(end);

        if (this.attackTicks < warningTicks) {
            if ((this.attackTicks & 1) == 0) {
                this.spawnEclipseBreathLine(level, start, end, false);
            }
            level.sendParticles(ParticleTypes.DRAGON_BREATH, start.x, start.y, start.z, 8, 1.2D, 0.8D, 1.2D, 0.035D);
        } else {
            if ((this.attackTicks & 1) == 0) {
                this.spawnEclipseBreathLine(level, start, end, true);
            }
            if ((this.attackTicks - warningTicks) % 10 == 0) {
                this.damageAlongLine(level, start, end, Config.APEP_ECLIPSE_BREATH_HIT_RADIUS.get(), Config.APEP_ECLIPSE_BREATH_DAMAGE.get().floatValue() + (this.combatStage - 1) * 3.0F, true);
                level.playSound(null, BlockPos.containing(end), SoundEvents.ENDER_DRAGON_SHOOT, SoundSource.HOSTILE, 3.2F, 0.52F + this.combatStage * 0.06F);
            }
        }

        if (this.attackTicks >= durationTicks) {
            this.attackState = ATTACK_IDLE;
            this.attackTicks = 0;
            // Cooldown is max(55, 105 - 12 × stage) plus 0..30. For example, at stage 3 that gives
            // 69..99 ticks.
            this.attackCooldown = Math.max(55, 105 - this.combatStage * 12) + this.random.nextInt(31);
            this.lockedTargetId = null;
            this.getPhaseManager().setPhase(EnderDragonPhase.HOLDING_PATTERN);
        }
    }

    /**
     * Point 48% of the way up the body and 5.2 blocks ahead along the look vector.
     */
    private Vec3 eclipseBreathOrigin() {
        Vec3 forward = this.getLookAngle();
        return this.position()
            .add(0.0D, this.getBbHeight() * 0.48D, 0.0D)
            .add(forward.scale(5.2D));
    }

    /**
     * Samples the line from the start exclusive to the end inclusive: 11 points while warning and
     * 18 while active, with flame on every third active sample.
     */
    private void spawnEclipseBreathLine(ServerLevel level, Vec3 start, Vec3 end, boolean active) {
        Vec3 line = end.subtract(start);
        int samples = active ? 18 : 11;
        for (int index = 1; index <= samples; index++) {
            double progress = index / (double) samples;
            Vec3 point = start.add(line.scale(progress));
            level.sendParticles(
                active ? ParticleTypes.DRAGON_BREATH : ParticleTypes.SMOKE,
                point.x,
                point.y,
                point.z,
                active ? 2 : 1,
                active ? 0.28D : 0.08D,
                active ? 0.28D : 0.08D,
                active ? 0.28D : 0.08D,
                active ? 0.045D : 0.005D
            );
            if (active && index % 3 == 0) {
                level.sendParticles(ParticleTypes.FLAME, point.x, point.y, point.z, 1, 0.10D, 0.10D, 0.10D, 0.01D);
            }
        }
    }

    /**
     * Freezes the boss and makes it invisible for the whole attack. hitInvisibilityTicks is set to
     * the full duration, and tickHitInvisibility holds invisibility while this state lasts.
     */
    private void beginApepShadow(ServerLevel level, Entity target) {
        this.attackState = ATTACK_APEP_SHADOW;
        this.attackTicks = 0;
        this.lockedTargetId = target.getUUID();
        this.impactX = target.getX();
        this.impactY = this.findImpactSurface(level, target.blockPosition()) + 1.0D;
        this.impactZ = target.getZ();
        this.burrowTargetsHit.clear();
        this.setDeltaMovement(Vec3.ZERO);
        // Duration = strikes × 20 + 12 + 6, which leaves 6 ticks after the last warning window.
        this.hitInvisibilityTicks = this.shadowAttackDuration();
        this.setInvisible(true);
        this.getPhaseManager().setPhase(EnderDragonPhase.HOVERING);
        level.playSound(null, this.blockPosition(), SoundEvents.WARDEN_HEARTBEAT, SoundSource.HOSTILE, 5.0F, 0.48F);
        level.sendParticles(ParticleTypes.SQUID_INK, this.getX(), this.getY() + 2.0D, this.getZ(), 55, 4.0D, 2.5D, 4.0D, 0.12D);
    }

    /**
     * Each 20-tick slot sweeps one chord through the impact point. The chord is warned on slot
     * ticks 0..11, strikes on slot tick 12, and idles until the slot ends. The attack ends at the
     * full duration.
     */
    private void tickApepShadow(ServerLevel level) {
        this.setDeltaMovement(Vec3.ZERO);
        int strikeCount = this.shadowStrikeCount();
        int duration = this.shadowAttackDuration();
        // attackTicks starts at 1, so subtracting 1 makes the first slot begin at 0. For example,
        // three strikes hit at attackTicks 13, 33 and 53, and the attack ends at 78.
        int strikeIndex = Math.max(0, (this.attackTicks - 1) / SHADOW_STRIKE_INTERVAL);
        int strikeTick = Math.max(0, (this.attackTicks - 1) % SHADOW_STRIKE_INTERVAL);

        if (strikeIndex < strikeCount) {
            // The angle advances by a fixed step per strike, plus an offset from the entity id, so
            // successive chords cross the centre at different headings.
            double angle = strikeIndex * 2.399963229728653D + this.getId() * 0.173D;
            Vec3 center = new Vec3(this.impactX, this.impactY, this.impactZ);
            Vec3 lateral = new Vec3(Math.cos(angle), 0.0D, Math.sin(angle));
            Vec3 start = center.add(lateral.scale(22.0D)).add(0.0D, 7.0D, 0.0D);
            Vec3 end = center.subtract(lateral.scale(22.0D)).add(0.0D, 1.0D, 0.0D);
            // A chord runs 22 blocks out on one side at 7 blocks up to 22 blocks out on the other
            // side at 1 block up, so it slopes down across the target.
            if (strikeTick < SHADOW_WARNING_TICKS) {
                if (strikeTick % 3 == 0) {
                    this.spawnShadowPath(level, start, end, false);
                    level.sendParticles(ParticleTypes.REVERSE_PORTAL, start.x, start.y, start.z, 14, 1.4D, 1.1D, 1.4D, 0.08D);
                }
            } else if (strikeTick == SHADOW_WARNING_TICKS) {
                this.spawnShadowPath(level, start, end, true);
                this.damageAlongLine(level, start, end, Config.APEP_SHADOW_HIT_RADIUS.get(), Config.APEP_SHADOW_DAMAGE.get().floatValue() + (this.combatStage - 1) * 4.0F, false);
                level.playSound(null, BlockPos.containing(center), SoundEvents.WITHER_SHOOT, SoundSource.HOSTILE, 3.5F, 0.46F + strikeIndex * 0.04F);
            }
        }

        // Ending clears invisibility before returning to idle, so the boss reappears on this tick.
        if (this.attackTicks >= duration) {
            this.clearHitInvisibility();
            this.attackState = ATTACK_IDLE;
            this.attackTicks = 0;
            this.attackCooldown = Math.max(60, 120 - this.combatStage * 15) + this.random.nextInt(31);
            this.lockedTargetId = null;
            this.getPhaseManager().setPhase(EnderDragonPhase.HOLDING_PATTERN);
            level.sendParticles(ParticleTypes.REVERSE_PORTAL, this.getX(), this.getY() + 2.0D, this.getZ(), 70, 4.0D, 2.5D, 4.0D, 0.18D);
            level.playSound(null, this.blockPosition(), SoundEvents.ENDER_DRAGON_GROWL, SoundSource.HOSTILE, 5.5F, 0.55F);
        }
    }

    private int shadowStrikeCount() {
        return Config.APEP_SHADOW_STRIKE_COUNT.get() + this.combatStage - 1;
    }

    /**
     * For example, config 2 at stage 2 gives 3 strikes and a duration of 3 × 20 + 18 = 78 ticks.
     */
    private int shadowAttackDuration() {
        return this.shadowStrikeCount() * SHADOW_STRIKE_INTERVAL + SHADOW_WARNING_TICKS + 6;
    }

    /**
     * Samples both endpoints inclusively: 13 points while warning and 25 while striking, with
     * dragon breath on every other striking sample.
     */
    private void spawnShadowPath(ServerLevel level, Vec3 start, Vec3 end, boolean striking) {
        Vec3 line = end.subtract(start);
        int samples = striking ? 24 : 12;
        for (int index = 0; index <= samples; index++) {
            Vec3 point = start.add(line.scale(index / (double) samples));
            level.sendParticles(
                striking ? ParticleTypes.SQUID_INK : ParticleTypes.SMOKE,
                point.x,
                point.y,
                point.z,
                striking ? 2 : 1,
                striking ? 0.38D : 0.06D,
                striking ? 0.32D : 0.06D,
                striking ? 0.38D : 0.06D,
                striking ? 0.06D : 0.0D
            );
            if (striking && index % 2 == 0) {
                level.sendParticles(ParticleTypes.DRAGON_BREATH, point.x, point.y, point.z, 1, 0.18D, 0.18D, 0.18D, 0.02D);
            }
        }
    }

    /**
     * Hits every attackable entity whose body centre lies within radius + 0.45 × its width of the
     * segment. The breath sets 80 fire ticks and adds 60 ticks of darkness; the shadow adds 50
     * ticks of weakness.
     */
    private void damageAlongLine(ServerLevel level, Vec3 start, Vec3 end, double radius, float damage, boolean eclipseBreath) {
        AABB bounds = new AABB(start, end).inflate(radius);
        for (Entity target : level.getEntities(this, bounds, this::canAttackIslandEntity)) {
            Vec3 center = target.position().add(0.0D, target.getBbHeight() * 0.5D, 0.0D);
            // Wider entities get a slightly larger hit radius, so large mobs whose centre sits
            // just off the line are still hit.
            double hitRadius = radius + target.getBbWidth() * 0.45D;
            if (distanceToSegmentSqr(center, start, end) > hitRadius * hitRadius) {
                continue;
            }
            target.hurt(
                eclipseBreath
                    ? ModDamageTypes.apepEclipseBreath(level, this)
                    : ModDamageTypes.apepShadow(level, this),
                damage
            );
            if (eclipseBreath) {
                target.setRemainingFireTicks(80);
                if (target instanceof LivingEntity living) {
                    living.addEffect(new MobEffectInstance(MobEffects.DARKNESS, 60, 0));
                }
            } else if (target instanceof LivingEntity living) {
                living.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 50, 0));
            }
        }
    }

    /**
     * Squared distance from a point to the closest point on the segment. A near-zero-length
     * segment falls back to the distance from its start.
     */
    private static double distanceToSegmentSqr(Vec3 point, Vec3 start, Vec3 end) {
        Vec3 line = end.subtract(start);
        double lengthSqr = line.lengthSqr();
        if (lengthSqr < 1.0E-8D) {
            return point.distanceToSqr(start);
        }
        // The projection is clamped to the segment ends. For example, start (0,0,0), end (10,0,0)
        // and point (12,3,0) give a projection of 1.2, clamped to 1, so the result is 4 + 9 = 13.
        double progress = Mth.clamp(point.subtract(start).dot(line) / lengthSqr, 0.0D, 1.0D);
        return point.distanceToSqr(start.add(line.scale(progress)));
    }

    /**
     * Same yaw formula as faceTravelDirection but with a 0.22 blend, aimed at a point instead of
     * along the motion.
     */
    private void facePoint(Vec3 point) {
        Vec3 offset = point.subtract(this.position());
        if (offset.horizontalDistanceSqr() < 1.0E-8D) {
            return;
        }
        float yaw = (float) Math.toDegrees(Math.atan2(offset.z, offset.x)) + 90.0F;
        this.setYRot(Mth.rotLerp(0.22F, this.getYRot(), yaw));
        this.yBodyRot = this.getYRot();
        this.yHeadRot = this.getYRot();
    }

    /**
     * Steers at up to 0.62 blocks per tick with a 0.38 response, and sets CHARGING_PLAYER on every
     * call.
     */
    private void chargeToward(Vec3 target) {
        this.getPhaseManager().setPhase(EnderDragonPhase.CHARGING_PLAYER);
        this.steerToward(target, 0.62D, 0.38D);
    }

    /**
     * Stage values outside 1..3 are clamped, so any other stage uses the stage-one or stage-three
     * config.
     */
    private static double stageMaxHealth(int stage) {
        return switch (Mth.clamp(stage, 1, FINAL_COMBAT_STAGE)) {
            case 1 -> Config.APEP_STAGE_ONE_HEALTH.get();
            case 2 -> Config.APEP_STAGE_TWO_HEALTH.get();
            default -> Config.APEP_STAGE_THREE_HEALTH.get();
        };
    }

    /**
     * The multiplier is 1 minus the configured reduction. For example, a reduction of 0.2 makes
     * hits deal 80%, and a reduction above 1 would give a negative multiplier.
     */
    private static float stageDamageTakenMultiplier(int stage) {
        double reduction = switch (Mth.clamp(stage, 1, FINAL_COMBAT_STAGE)) {
            case 1 -> Config.APEP_STAGE_ONE_DAMAGE_REDUCTION.get();
            case 2 -> Config.APEP_STAGE_TWO_DAMAGE_REDUCTION.get();
            default -> Config.APEP_STAGE_THREE_DAMAGE_REDUCTION.get();
        };
        return (float) (1.0D - reduction);
    }

    /**
     * The three chance lookups share the same clamp, and their sum per stage decides how often the
     * dive is chosen.
     */
    private static float blackHoleChance(int stage) {
        return switch (Mth.clamp(stage, 1, FINAL_COMBAT_STAGE)) {
            case 1 -> Config.APEP_BLACK_HOLE_STAGE_ONE_CHANCE.get().floatValue();
            case 2 -> Config.APEP_BLACK_HOLE_STAGE_TWO_CHANCE.get().floatValue();
            default -> Config.APEP_BLACK_HOLE_STAGE_THREE_CHANCE.get().floatValue();
        };
    }

    private static float eclipseBreathChance(int stage) {
        return switch (Mth.clamp(stage, 1, FINAL_COMBAT_STAGE)) {
            case 1 -> Config.APEP_ECLIPSE_BREATH_STAGE_ONE_CHANCE.get().floatValue();
            case 2 -> Config.APEP_ECLIPSE_BREATH_STAGE_TWO_CHANCE.get().floatValue();
            default -> Config.APEP_ECLIPSE_BREATH_STAGE_THREE_CHANCE.get().floatValue();
        };
    }

    private static float apepShadowChance(int stage) {
        return switch (Mth.clamp(stage, 1, FINAL_COMBAT_STAGE)) {
            case 1 -> Config.APEP_SHADOW_STAGE_ONE_CHANCE.get().floatValue();
            case 2 -> Config.APEP_SHADOW_STAGE_TWO_CHANCE.get().floatValue();
            default -> Config.APEP_SHADOW_STAGE_THREE_CHANCE.get().floatValue();
        };
    }

    /**
     * Moves the velocity toward the desired one by `response` each tick. For example, from rest
     * with speed 0.62 and response 0.38 the first tick reaches 0.2356, and later ticks approach
     * 0.62.
     */
    private void steerToward(Vec3 target, double speed, double response) {
        Vec3 offset = target.subtract(this.position());
        if (offset.lengthSqr() < 0.000001D) {
            return;
        }

        Vec3 desired = offset.normalize().scale(speed);
        Vec3 current = this.getDeltaMovement();
        // Exponential blend: current × (1 - r) + desired × r.
        Vec3 movement = current.scale(1.0D - response).add(desired.scale(response));
        this.setDeltaMovement(movement);
        this.hasImpulse = true;
        this.faceTravelDirection(movement);
    }

    /**
     * Dive steering: speed scales with distance, a minimum descent rate is enforced while well
     * above the target, and the total speed is capped at DIVE_SPEED.
     */
    private void steerDiveToward(Vec3 target) {
        Vec3 offset = target.subtract(this.position());
        double distance = offset.length();
        if (distance < 0.0001D) {
            return;
        }

        // Speed is 0.18 × distance, clamped to 1.45..3.4. For example, 10 blocks away gives 1.8
        // and 30 blocks gives 3.4.
        double speed = Mth.clamp(distance * 0.18D, 1.45D, DIVE_SPEED);
        Vec3 desired = offset.scale(speed / distance);
        Vec3 movement = this.getDeltaMovement().scale(1.0D - DIVE_RESPONSE).add(desired.scale(DIVE_RESPONSE));
        // While the target is more than 6 blocks below, the descent is at least 1.25 blocks per
        // tick, so a slow blend cannot stall the dive.
        if (offset.y < -6.0D && movement.y > -1.25D) {
            movement = new Vec3(movement.x, -1.25D, movement.z);
        }
        // The cap applies after the forced descent, so the combined vector never exceeds 3.4.
        if (movement.lengthSqr() > DIVE_SPEED * DIVE_SPEED) {
            movement = movement.normalize().scale(DIVE_SPEED);
        }
        this.setDeltaMovement(movement);
        this.hasImpulse = true;
        this.faceTravelDirection(movement);
    }

    /**
     * Ignores the travel input and moves by the stored velocity. noPhysics lets the move pass
     * through terrain. Damping is then applied for the next tick.
     */
    @Override
    public void travel(Vec3 travelVector) {
        Vec3 movement = this.getDeltaMovement();
        // Only the side that controls the entity moves it.
        if (this.isControlledByLocalInstance()) {
            this.move(MoverType.SELF, movement);
            if (this.applyVanillaFlightDamping && movement.lengthSqr() > 1.0E-8D) {
                Vec3 normalizedMovement = movement.normalize();
                // Horizontal damping runs from 0.8 when moving opposite the forward vector to 0.95
                // when moving along it; vertical damping is a fixed 0.91. Without the
                // holding-pattern flag, all axes keep 96%.
                double horizontalDamping = 0.8D + 0.15D * (normalizedMovement.dot(this.vanillaFlightForward) + 1.0D) / 2.0D;
                this.setDeltaMovement(movement.multiply(horizontalDamping, 0.91D, horizontalDamping));
            } else {
                this.setDeltaMovement(movement.scale(0.96D));
            }
        }
        // Cleared on every call, so the forward-weighted damping needs a fresh holding-pattern
        // tick each time.
        this.applyVanillaFlightDamping = false;
    }

    /**
     * Silent EnderDragon used only to run vanilla phase logic. It is not added to the level here.
     * Its overrides send origin, node lookup and pathing to the boss, so the holding pattern plans
     * over this island's nodes.
     */
    private final class VanillaFlightPilot extends EnderDragon {
        private VanillaFlightPilot(Level level) {
            super(EntityType.ENDER_DRAGON, level);
            this.setSilent(true);
        }

        /**
         * Points the vanilla phase at this boss's fight origin, so its path targets are built
         * around this island.
         */
        @Override
        public BlockPos getFightOrigin() {
            return DuatSunEaterEntity.this.getFightOrigin();
        }

        @Override
        public int findClosestNode() {
            return DuatSunEaterEntity.this.findClosestNode();
        }

        @Override
        public int findClosestNode(double x, double y, double z) {
            return DuatSunEaterEntity.this.findClosestNode(x, y, z);
        }

        @Nullable
        @Override
        public Path findPath(int startIndex, int destinationIndex, @Nullable Node extraDestination) {
            return DuatSunEaterEntity.this.findPath(startIndex, destinationIndex, extraDestination);
        }

        /**
         * Returns the server level's dragon fight, or null on a client level.
         */
        @Override
        @Nullable
        public EndDragonFight getDragonFight() {
            return this.level() instanceof ServerLevel serverLevel ? serverLevel.getDragonFight() : null;
        }
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    /**
     * Releases the combat ticket and lingering attack effects before removal, whatever the removal
     * reason.
     */
    @Override
    public void remove(Entity.RemovalReason reason) {
        if (this.level() instanceof ServerLevel serverLevel) {
            this.releaseCombatChunk(serverLevel);
            this.clearCurrentAttackEffects(serverLevel);
        }
        super.remove(reason);
    }

    /**
     * Searches a full-height square column of 112 blocks around the origin. Players are preferred:
     * any valid player is chosen at random before other entities are considered.
     */
    @Nullable
    private Entity selectIslandTarget(ServerLevel level) {
        BlockPos center = this.getFightOrigin();
        AABB bounds = new AABB(
                center.getX() - ISLAND_COMBAT_RADIUS,
                level.getMinBuildHeight(),
                center.getZ() - ISLAND_COMBAT_RADIUS,
                center.getX() + ISLAND_COMBAT_RADIUS,
                level.getMaxBuildHeight(),
                center.getZ() + ISLAND_COMBAT_RADIUS
        );
        List<Player> players = level.getEntitiesOfClass(Player.class, bounds, this::canAttackIslandEntity);
        // The filter also applies the circular radius check, so the corners of the square box are
        // excluded.
        if (!players.isEmpty()) {
            return players.get(this.random.nextInt(players.size()));
        }

        List<Entity> targets = level.getEntities(this, bounds, this::canAttackIslandEntity);
        if (targets.isEmpty()) {
            return null;
        }
        return targets.get(this.random.nextInt(targets.size()));
    }

    /**
     * Keeps the locked target while it stays valid, otherwise picks a new island target. Either
     * way, the impact point is moved under the target's current position.
     */
    @Nullable
    private Entity updateLockedDiveTarget(ServerLevel level) {
        // getEntity returns null when the UUID is no longer in this level, which leads to
        // reselection.
        Entity target = this.lockedTargetId == null ? null : level.getEntity(this.lockedTargetId);
        if (target == null || !this.canAttackIslandEntity(target)) {
            target = this.selectIslandTarget(level);
        }
        if (target == null) {
            this.lockedTargetId = null;
            return null;
        }

        this.lockedTargetId = target.getUUID();
        this.impactX = target.getX();
        this.impactZ = target.getZ();
        this.impactY = this.findImpactSurface(level, target.blockPosition());
        return target;
    }

    /**
     * Aborts the dive sequence back to idle with a 40-tick retry.
     */
    private void cancelLockedAttack() {
        this.attackState = ATTACK_IDLE;
        this.attackTicks = 0;
        this.attackCooldown = 40;
        this.lockedTargetId = null;
        this.getPhaseManager().setPhase(EnderDragonPhase.HOLDING_PATTERN);
    }

    /**
     * Accepts entities within 112 blocks horizontally of the origin that are alive. It excludes
     * the boss itself, spectators, end crystals, lightning bolts, falling blocks (including the
     * ones the burrow throws) and island monoliths.
     */
    private boolean canAttackIslandEntity(Entity entity) {
        BlockPos center = this.getFightOrigin();
        double dx = entity.getX() - center.getX();
        double dz = entity.getZ() - center.getZ();
        return dx * dx + dz * dz <= ISLAND_COMBAT_RADIUS * ISLAND_COMBAT_RADIUS
                && entity != this
                && entity.isAlive()
                && (!(entity instanceof Player player) || !player.isSpectator())
            && !(entity instanceof EndCrystal)
            && !(entity instanceof LightningBolt)
            && !(entity instanceof FallingBlockEntity)
            && !GoetyObsidianMonolithCompat.isIslandMonolith(entity);
    }

    /**
     * Top motion-blocking block at the column, ignoring leaves, never lower than Y 68. For
     * example, an empty void column gives 68.
     */
    private double findImpactSurface(ServerLevel level, BlockPos targetPos) {
        int surfaceY = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, targetPos.getX(), targetPos.getZ());
        return Math.max(68, surfaceY);
    }

    /**
     * Hits entities in a 4.5-block cylinder from 5 blocks below to 9 blocks above the impact
     * point. It launches them upward, records them as hit for this burrow, and finishes with a
     * small ground pulse.
     */
    private void performBurrowImpact(ServerLevel level) {
        double hitRadius = 4.5D;
        AABB hitBox = new AABB(
                this.impactX - hitRadius,
                this.impactY - 5.0D,
                this.impactZ - hitRadius,
            this.impactX + hitRadius,
            this.impactY + 9.0D,
            this.impactZ + hitRadius
        );

        // The box query finds candidates and the horizontal distance check trims them to the
        // cylinder.
        for (Entity target : level.getEntities(this, hitBox, this::canAttackIslandEntity)) {
            double dx = target.getX() - this.impactX;
            double dz = target.getZ() - this.impactZ;
            if (dx * dx + dz * dz > hitRadius * hitRadius) {
                continue;
            }

            // Damage uses the configured value through the boss's own dive damage type.
            target.hurt(ModDamageTypes.apepDive(this.level(), this), Config.APEP_DIVE_TRUE_DAMAGE.get().floatValue());
            double launchVelocity = Config.APEP_DIVE_LAUNCH_VELOCITY.get();
            Vec3 movement = target.getDeltaMovement();
            // Sets upward speed to at least the configured launch speed and keeps a faster
            // existing upward speed. Horizontal motion is kept.
            target.setDeltaMovement(movement.x, Math.max(movement.y, launchVelocity), movement.z);
            target.hurtMarked = true;
            // Recording the hit makes the later pulses' strikeNewTargets skip this entity.
            this.burrowTargetsHit.add(target.getUUID());
        }

        BlockPos impact = BlockPos.containing(this.impactX, this.impactY, this.impactZ);
        level.playSound(null, impact, SoundEvents.GENERIC_EXPLODE.value(), SoundSource.HOSTILE, 3.5F, 0.55F);
        level.playSound(null, impact, SoundEvents.LIGHTNING_BOLT_THUNDER, SoundSource.HOSTILE, 2.6F, 0.72F);
        level.sendParticles(ParticleTypes.EXPLOSION, this.impactX, this.impactY + 0.5D, this.impactZ, 5, 2.0D, 0.8D, 2.0D, 0.05D);
        level.sendParticles(ParticleTypes.REVERSE_PORTAL, this.impactX, this.impactY + 0.3D, this.impactZ, 90, 5.0D, 0.8D, 5.0D, 0.18D);
        // The impact pulse's strike runs after the hit set is filled, so anyone already hit here
        // takes no second strike.
        this.performGroundPulse(level, 7.0D, 10, 2, 1.0D);
    }

    /**
     * Visual-only charge effects around the ascending boss, with a ground ring that widens by 0.16
     * blocks per tick up to 9 blocks.
     */
    private void spawnAscendCharge(ServerLevel level) {
        double orbit = 5.5D + (this.attackTicks % 12) * 0.18D;
        double angle = this.attackTicks * 0.72D;
        level.sendParticles(ParticleTypes.ELECTRIC_SPARK, this.getX() + Math.cos(angle) * orbit, this.getY() + 2.0D, this.getZ() + Math.sin(angle) * orbit, 5, 0.35D, 0.8D, 0.35D, 0.16D);
        level.sendParticles(ParticleTypes.DRAGON_BREATH, this.getX(), this.getY() + 2.0D, this.getZ(), 6, 3.0D, 1.4D, 3.0D, 0.04D);
        this.spawnGroundParticleRing(level, Math.min(3.0D + this.attackTicks * 0.16D, 9.0D), ParticleTypes.END_ROD, 14);
    }

    /**
     * Visual-only dive trail, with a wide spark ring on the ground every 6th dive tick.
     */
    private void spawnDiveTrail(ServerLevel level) {
        level.sendParticles(ParticleTypes.ELECTRIC_SPARK, this.getX(), this.getY() + 1.5D, this.getZ(), 12, 3.2D, 2.0D, 3.2D, 0.24D);
        level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, this.getX(), this.getY() + 1.5D, this.getZ(), 7, 2.0D, 1.3D, 2.0D, 0.08D);
        level.sendParticles(ParticleTypes.REVERSE_PORTAL, this.getX(), this.getY() + 1.5D, this.getZ(), 10, 2.7D, 1.6D, 2.7D, 0.12D);
        if (this.attackTicks % 6 == 0) {
            this.spawnGroundParticleRing(level, 10.0D + (this.attackTicks % 12) * 0.35D, ParticleTypes.ELECTRIC_SPARK, 20);
        }
    }

    /**
     * One ground pulse: sound, shockwave packet, two particle rings, heaved blocks, a real
     * lightning bolt at the impact point and a strike on the locked target. Larger radii play a
     * slightly higher pitch.
     */
    private void performGroundPulse(ServerLevel level, double radius, int liftedBlockCount, int lightningCount, double powerScale) {
        BlockPos impact = BlockPos.containing(this.impactX, this.impactY, this.impactZ);
        level.playSound(null, impact, SoundEvents.LIGHTNING_BOLT_IMPACT, SoundSource.HOSTILE, 2.2F, (float) (0.52D + radius * 0.012D));
        this.sendImpactShockwave(level);
        this.spawnGroundParticleRing(level, radius, ParticleTypes.ELECTRIC_SPARK, Math.max(24, Mth.floor(radius * 3.0D)));
        this.spawnGroundParticleRing(level, radius * 0.82D, ParticleTypes.REVERSE_PORTAL, Math.max(18, Mth.floor(radius * 2.0D)));
        this.heaveIslandBlockLayer(level, radius, liftedBlockCount, powerScale);
        this.spawnLightningCrown(level);
        this.strikeNewTargets(level, radius);
    }

    /**
     * Strikes only the locked target, once per burrow, if it is within the pulse radius
     * horizontally. It deals 18 damage and knocks the target outward and up.
     */
    private void strikeNewTargets(ServerLevel level, double radius) {
        Entity target = this.lockedTargetId == null ? null : level.getEntity(this.lockedTargetId);
        // Only the locked target is considered. A target already in the set was already hit
        // during this burrow.
        if (target == null || !this.canAttackIslandEntity(target) || this.burrowTargetsHit.contains(target.getUUID())) {
            return;
        }

        // The radius check is horizontal only, so height does not matter.
        double dx = target.getX() - this.impactX;
        double dz = target.getZ() - this.impactZ;
        if (dx * dx + dz * dz > radius * radius) {
            return;
        }
        this.burrowTargetsHit.add(target.getUUID());

        target.hurt(this.damageSources().mobAttack(this), 18.0F);
        Vec3 push = new Vec3(dx, 0.0D, dz);
        // A target standing almost on the impact point is pushed along +Z instead of along a
        // near-zero vector.
        if (push.horizontalDistanceSqr() < 0.01D) {
            push = new Vec3(0.0D, 0.0D, 1.0D);
        }
        push = push.normalize();
        target.push(push.x * 1.15D, 1.0D, push.z * 1.15D);
        target.hurtMarked = true;
        level.sendParticles(ParticleTypes.ELECTRIC_SPARK, target.getX(), target.getY() + target.getBbHeight() * 0.5D, target.getZ(), 42, target.getBbWidth() * 0.7D, target.getBbHeight() * 0.6D, target.getBbWidth() * 0.7D, 0.22D);
    }

    /**
     * Spreads points evenly around the impact point with up to 0.08 rad of jitter each, each
     * placed 0.15 blocks above that column's surface.
     */
    private void spawnGroundParticleRing(ServerLevel level, double radius, ParticleOptions particle, int points) {
        for (int index = 0; index < points; index++) {
            double angle = ((float) Math.PI * 2.0F) * index / points + this.random.nextDouble() * 0.08D;
            double x = this.impactX + Math.cos(angle) * radius;
            double z = this.impactZ + Math.sin(angle) * radius;
            double y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, Mth.floor(x), Mth.floor(z)) + 0.15D;
            level.sendParticles(particle, x, y, z, 1, 0.08D, 0.18D, 0.08D, 0.025D);
        }
    }

    private void spawnLightningCrown(ServerLevel level) {
        this.spawnLockedLightning(level);
    }

    /**
     * Marker particles: while ascending they float over the live target's head; in later dive
     * states they sit at the fixed impact point.
     */
    private void spawnLockedTargetArrow(ServerLevel level) {
        Entity target = this.lockedTargetId == null ? null : level.getEntity(this.lockedTargetId);
        boolean followsTarget = this.attackState == ATTACK_ASCEND;
        // During ascent a missing or dead target draws nothing. In later states the marker needs
        // no target.
        if (followsTarget && (target == null || !target.isAlive())) {
            return;
        }

        double x = followsTarget ? target.getX() : this.impactX;
        double z = followsTarget ? target.getZ() : this.impactZ;
        double y = followsTarget ? target.getY() + target.getBbHeight() + 0.18D : this.impactY + 0.22D;
        float rotation = this.tickCount * 0.16F;
        for (int i = 0; i < 4; i++) {
            level.sendParticles(ParticleTypes.END_ROD, x, y + 0.38D + i * 0.28D, z, 1, 0.015D, 0.015D, 0.015D, 0.0D);
        }

        double arm = 0.30D;
        for (int side = -1; side <= 1; side += 2) {
            double ax = x + Math.cos(rotation) * arm * side;
            double az = z + Math.sin(rotation) * arm * side;
            level.sendParticles(ParticleTypes.ELECTRIC_SPARK, ax, y + 0.25D, az, 3, 0.025D, 0.025D, 0.025D, 0.06D);
        }
        level.sendParticles(ParticleTypes.ELECTRIC_SPARK, x, y + 0.05D, z, 8, 0.06D, 0.04D, 0.06D, 0.10D);
    }

    /**
     * Spawns a real, damaging lightning bolt at the impact point and tags it with the seal manager
     * as this boss's attack before adding it to the level.
     */
    private void spawnLockedLightning(ServerLevel level) {
        double x = this.impactX;
        double z = this.impactZ;
        double y = this.impactY;

        var bolt = net.minecraft.world.entity.EntityType.LIGHTNING_BOLT.create(level);
        if (bolt != null) {
            DuatCuriosSealManager.markBossAttack(bolt, this);
            bolt.moveTo(x, y, z);
            level.addFreshEntity(bolt);
            level.playSound(null, BlockPos.containing(x, y, z), SoundEvents.LIGHTNING_BOLT_THUNDER, SoundSource.HOSTILE, 4.0F, 0.62F);
            level.playSound(null, BlockPos.containing(x, y, z), SoundEvents.LIGHTNING_BOLT_IMPACT, SoundSource.HOSTILE, 3.0F, 0.72F);
            level.sendParticles(ParticleTypes.FLASH, x, y + 0.5D, z, 1, 0.0D, 0.0D, 0.0D, 0.0D);
            level.sendParticles(ParticleTypes.ELECTRIC_SPARK, x, y + 0.8D, z, 52, 0.65D, 1.2D, 0.65D, 0.24D);
        }
    }

    private void spawnVisualLightning(ServerLevel level, double x, double y, double z) {
        var bolt = net.minecraft.world.entity.EntityType.LIGHTNING_BOLT.create(level);
        if (bolt != null) {
            bolt.moveTo(x, y, z);
            bolt.setVisualOnly(true);
            level.addFreshEntity(bolt);
        }
    }

    /**
     * Reuses the crystal-break VFX packet as a shockwave, sent to players within 192 blocks of the
     * impact.
     */
    private void sendImpactShockwave(ServerLevel level) {
        RamessesEndCrystalBreakVfxPacket packet = new RamessesEndCrystalBreakVfxPacket(this.impactX, this.impactY + 0.8D, this.impactZ);
        for (ServerPlayer player : level.players()) {
            if (player.distanceToSqr(this.impactX, this.impactY, this.impactZ) <= 192.0D * 192.0D) {
                ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
            }
        }
    }

    /**
     * Throws surface blocks from a ring around the impact as falling-block entities while the
     * terrain stays unchanged. The thrown copies are invulnerable, drop nothing, and fly outward
     * and up with more force at higher power.
     */
    private void heaveIslandBlockLayer(ServerLevel level, double ringRadius, int count, double powerScale) {
        for (int index = 0; index < count; index++) {
            double angle = ((float) Math.PI * 2.0F) * index / count + this.random.nextDouble() * 0.22D;
            // Each block is taken from the ring radius ± 1.8, never closer than 2.5 blocks to the
            // centre.
            double radius = Math.max(2.5D, ringRadius - 1.8D + this.random.nextDouble() * 3.6D);
            int x = Mth.floor(this.impactX + Math.cos(angle) * radius);
            int z = Mth.floor(this.impactZ + Math.sin(angle) * radius);
            // The heightmap gives the first free Y, so subtracting 1 selects the top block itself.
            int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z) - 1;
            BlockPos sourcePos = new BlockPos(x, y, z);
            BlockState state = level.getBlockState(sourcePos);
            // Air and blocks with block entities are skipped, so containers and their contents are
            // never turned into falling blocks.
            if (state.isAir() || state.hasBlockEntity()) {
                continue;
            }

            // fall removes the source block when it creates the entity.
            FallingBlockEntity lifted = FallingBlockEntity.fall(level, sourcePos, state);
            // Putting the same state back restores the terrain, so only the falling copy leaves
            // the ground.
            level.setBlock(sourcePos, state, Block.UPDATE_CLIENTS | Block.UPDATE_NEIGHBORS);
            lifted.dropItem = false;
            lifted.disableDrop();
            lifted.setInvulnerable(true);
            lifted.setPos(x + 0.5D, y + 1.05D, z + 0.5D);
            Vec3 outward = new Vec3(x + 0.5D - this.impactX, 0.0D, z + 0.5D - this.impactZ).normalize();
            // For example, power 1.0 gives 0.16 blocks per tick outward and 0.63..0.91 upward;
            // power 0.62 gives about 0.13 outward and 0.52..0.80 upward.
            lifted.setDeltaMovement(
                    outward.x * (0.08D + 0.08D * powerScale),
                    0.35D + this.random.nextDouble() * 0.28D + 0.28D * powerScale,
                    outward.z * (0.08D + 0.08D * powerScale)
            );
            level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, state), x + 0.5D, y + 1.0D, z + 0.5D, 8, 0.20D, 0.25D, 0.20D, 0.10D);
        }
    }

    /**
     * The shield is up while any living crystal entity stands in the island column or any island
     * monolith lives within 128 blocks. The synced flag is written only on change. On the client
     * it just returns the synced value.
     */
    private boolean refreshObsidianShield() {
        if (this.level() instanceof ServerLevel level) {
            AABB islandBounds = new AABB(
                    this.getFightOrigin().getX() - ISLAND_COMBAT_RADIUS,
                    level.getMinBuildHeight(),
                    this.getFightOrigin().getZ() - ISLAND_COMBAT_RADIUS,
                    this.getFightOrigin().getX() + ISLAND_COMBAT_RADIUS,
                    level.getMaxBuildHeight(),
                    this.getFightOrigin().getZ() + ISLAND_COMBAT_RADIUS
            );
            // The search uses the same square column as target selection, without the circular
            // trim.
            boolean hasLivingCrystals = !level.getEntitiesOfClass(RamessesEndCrystalEntity.class, islandBounds, Entity::isAlive).isEmpty();
            boolean active = hasLivingCrystals
                || GoetyObsidianMonolithCompat.hasLivingIslandMonoliths(level, this.getFightOrigin(), 128.0D);
            if (this.entityData.get(OBSIDIAN_SHIELD) != active) {
                this.entityData.set(OBSIDIAN_SHIELD, active);
            }
            return active;
        }
        return this.isObsidianShieldActive();
    }

    /**
     * Feedback only: a shield sound and hit particles at mid-body. The refused hit leaves no other
     * trace.
     */
    private void blockShieldHit() {
        if (this.level() instanceof ServerLevel level) {
            level.playSound(null, this.blockPosition(), SoundEvents.SHIELD_BLOCK, SoundSource.HOSTILE, 2.0F, 0.52F);
            level.sendParticles(ParticleTypes.ENCHANTED_HIT, this.getX(), this.getY() + this.getBbHeight() * 0.5D, this.getZ(), 36, this.getBbWidth() * 0.6D, this.getBbHeight() * 0.45D, this.getBbWidth() * 0.6D, 0.12D);
        }
    }

    /**
     * Keeps the boss bar's title matching a renamed boss immediately, not only on the next server
     * tick.
     */
    @Override
    public void setCustomName(@Nullable Component name) {
        super.setCustomName(name);
        this.bossEvent.setName(this.getDisplayName());
    }

    /**
     * Players who start tracking the boss mid-ritual get a catch-up packet with the elapsed ritual
     * ticks, so their animation lines up with everyone else's.
     */
    @Override
    public void startSeenByPlayer(ServerPlayer player) {
        super.startSeenByPlayer(player);
        this.bossEvent.addPlayer(player);
        // This window is exactly the ritual part of the transition, ticks 240..439.
        if (this.stageTransitionTicks >= 240 && this.stageTransitionTicks < 240 + STAGE_RITUAL_TICKS) {
            int elapsed = this.stageTransitionTicks - 240;
            BlockPos focus = RamessesEndIslandPiece.stageRitualFocus(this.getFightOrigin());
            ModNetwork.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                new SunEaterStageRitualVfxPacket(
                    focus.getX() + 0.5D,
                    focus.getY() + 0.5D,
                    focus.getZ() + 0.5D,
                    this.combatStage,
                    elapsed,
                    STAGE_RITUAL_TICKS
                )
            );
        }
    }

    @Override
    public void stopSeenByPlayer(ServerPlayer player) {
        super.stopSeenByPlayer(player);
        this.bossEvent.removePlayer(player);
    }

    /**
     * Nearest node to the boss's own position, in world coordinates.
     */
    public int findClosestNode() {
        this.initializeIslandNodes();
        return this.findClosestNodeAbsolute(this.getX(), this.getY(), this.getZ());
    }

    /**
     * Coordinates within 256 of the world origin on both X and Z are taken as relative to the
     * fight origin and shifted. Others are treated as world coordinates. For example, (30, 80,
     * -40) becomes (origin.x + 30, 80, origin.z - 40).
     */
    public int findClosestNode(double x, double y, double z) {
        this.initializeIslandNodes();
        if (Math.abs(x) <= 256.0D && Math.abs(z) <= 256.0D) {
            x += this.getFightOrigin().getX();
            z += this.getFightOrigin().getZ();
        }
        return this.findClosestNodeAbsolute(x, y, z);
    }

    private int findClosestNodeAbsolute(double x, double y, double z) {
        float bestDistance = Float.MAX_VALUE;
        // 12 is only returned if no node's squared distance beats Float.MAX_VALUE.
        int bestIndex = 12;
        Node target = new Node(Mth.floor(x), Mth.floor(y), Mth.floor(z));
        int firstNode = 0;
        for (int i = firstNode; i < this.islandNodes.length; i++) {
            float distance = this.islandNodes[i].distanceToSqr(target);
            if (distance < bestDistance) {
                bestDistance = distance;
                bestIndex = i;
            }
        }
        return bestIndex;
    }

    /**
     * A* over the 24 island nodes using NODE_ADJACENCY for edges and straight-line distance as
     * both cost and heuristic. On success it can append extraDestination. If the destination is
     * unreachable, it returns a path to the closest node reached, or null if the search never got
     * past the start.
     */
    @Nullable
    public Path findPath(int startIndex, int destinationIndex, @Nullable Node extraDestination) {
        this.initializeIslandNodes();
        // Nodes are reused across calls, so all search state is reset first. heapIdx -1 marks a
        // node as not in the open set.
        for (Node node : this.islandNodes) {
            node.closed = false;
            node.f = 0.0F;
            node.g = 0.0F;
            node.h = 0.0F;
            node.cameFrom = null;
            node.heapIdx = -1;
        }

        Node start = this.islandNodes[startIndex];
        Node destination = this.islandNodes[destinationIndex];
        start.g = 0.0F;
        start.h = start.distanceTo(destination);
        start.f = start.h;
        this.islandOpenSet.clear();
        this.islandOpenSet.insert(start);
        Node closest = start;
        int firstNode = 0;

        while (!this.islandOpenSet.isEmpty()) {
            Node current = this.islandOpenSet.pop();
            if (current.equals(destination)) {
                if (extraDestination != null) {
                    extraDestination.cameFrom = destination;
                    destination = extraDestination;
                }
                // When extraDestination is given, it becomes the final path point, linked after
                // the destination node.
                return reconstructPath(destination);
            }
            // Tracks the popped node nearest the destination, which becomes the partial-path
            // fallback.
            if (current.distanceTo(destination) < closest.distanceTo(destination)) {
                closest = current;
            }
            current.closed = true;

            // Finds the popped node's index by identity. The adjacency mask is keyed by index, not
            // by node.
            int currentIndex = 0;
            for (int i = 0; i < this.islandNodes.length; i++) {
                if (this.islandNodes[i] == current) {
                    currentIndex = i;
                    break;
                }
            }

            for (int i = firstNode; i < this.islandNodes.length; i++) {
                // Bit i of the current node's mask must be set for node i to count as a neighbour.
                if ((NODE_ADJACENCY[currentIndex] & 1 << i) == 0) {
                    continue;
                }
                Node next = this.islandNodes[i];
                if (next.closed) {
                    continue;
                }
                float cost = current.g + current.distanceTo(next);
                // A node is updated when it is new to the open set or when this route is cheaper.
                // An existing entry is re-keyed through changeCost rather than inserted twice.
                if (!next.inOpenSet() || cost < next.g) {
                    next.cameFrom = current;
                    next.g = cost;
                    next.h = next.distanceTo(destination);
                    if (next.inOpenSet()) {
                        this.islandOpenSet.changeCost(next, next.g + next.h);
                    } else {
                        next.f = next.g + next.h;
                        this.islandOpenSet.insert(next);
                    }
                }
            }
        }

        // If no popped node got closer than the start, there is no useful partial path.
        if (closest == start) {
            return null;
        }
        if (extraDestination != null) {
            extraDestination.cameFrom = closest;
            closest = extraDestination;
        }
        return reconstructPath(closest);
    }

    /**
     * Builds three rings of nodes around the fight origin: 12 on radius 60 spaced 30° apart, 8 on
     * radius 40 spaced 45° apart, and 4 on radius 20 spaced 90° apart. Each sits above the local
     * surface and at least 10 above sea level.
     */
    private void initializeIslandNodes() {
        // The first slot doubles as the built flag, since all 24 slots are filled together.
        if (this.islandNodes[0] != null) {
            return;
        }

        int centerX = this.getFightOrigin().getX();
        int centerZ = this.getFightOrigin().getZ();
        for (int i = 0; i < this.islandNodes.length; i++) {
            int heightOffset = 5;
            int localX;
            int localZ;
            if (i < 12) {
                localX = Mth.floor(60.0F * Mth.cos(2.0F * (-(float) Math.PI + 0.2617994F * i)));
                localZ = Mth.floor(60.0F * Mth.sin(2.0F * (-(float) Math.PI + 0.2617994F * i)));
            } else if (i < 20) {
                int innerIndex = i - 12;
                localX = Mth.floor(40.0F * Mth.cos(2.0F * (-(float) Math.PI + 0.3926991F * innerIndex)));
                localZ = Mth.floor(40.0F * Mth.sin(2.0F * (-(float) Math.PI + 0.3926991F * innerIndex)));
                // Middle-ring nodes sit 15 blocks above the surface, and the outer and centre
                // rings sit 5 blocks above it.
                heightOffset += 10;
            } else {
                int centerIndex = i - 20;
                localX = Mth.floor(20.0F * Mth.cos(2.0F * (-(float) Math.PI + 0.7853982F * centerIndex)));
                localZ = Mth.floor(20.0F * Mth.sin(2.0F * (-(float) Math.PI + 0.7853982F * centerIndex)));
            }

            int nodeX = centerX + localX;
            int nodeZ = centerZ + localZ;
            // The surface comes from the motion-blocking heightmap. The sea-level floor keeps
            // nodes up in the air over empty void columns.
            int nodeY = Math.max(this.level().getSeaLevel() + 10, this.level().getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, new BlockPos(nodeX, 0, nodeZ)).getY() + heightOffset);
            this.islandNodes[i] = new Node(nodeX, nodeY, nodeZ);
        }
    }

    /**
     * Walks cameFrom links back from the destination, reverses them into start-to-end order, and
     * marks the path as reaching its final node.
     */
    private static Path reconstructPath(Node destination) {
        List<Node> nodes = new ArrayList<Node>();
        for (Node node = destination; node != null; node = node.cameFrom) {
            nodes.add(node);
        }
        Collections.reverse(nodes);
        return new Path(nodes, new BlockPos(destination.x, destination.y, destination.z), true);
    }
}
