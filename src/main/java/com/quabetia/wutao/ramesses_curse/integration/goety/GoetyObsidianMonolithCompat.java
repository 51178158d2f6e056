/*
 * Links Goety's obsidian monolith to two mechanics: island monoliths guarding an end crystal, and
 * monoliths summoned around a dynasty-shielded owner. Island monoliths carry a persistent-data
 * flag and are cross-linked with their crystal by UUIDs stored in both entities' data. Owner
 * monoliths are rolled for once after a player attack and stored on the owner as indexed UUID
 * keys. On later ticks and damage checks, maintainLinks prunes those keys and drives a delayed
 * regrouping, and blocksDamage and a client packet report whether protection is active. Goety
 * members are reached through reflection, and all per-entity state lives in persistent data.
 */
package com.quabetia.wutao.ramesses_curse.integration.goety;

import com.quabetia.wutao.ramesses_curse.Config;
import com.quabetia.wutao.ramesses_curse.DuatSunEaterEntity;
import com.quabetia.wutao.ramesses_curse.GoetyMonolithProtectionPacket;
import com.quabetia.wutao.ramesses_curse.ModNetwork;
import com.quabetia.wutao.ramesses_curse.PacketDistributor;
import com.quabetia.wutao.ramesses_curse.RamessesEndCrystalEntity;
import com.mojang.logging.LogUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.neoforged.fml.ModList;

import org.slf4j.Logger;

/**
 * Holds only constants and static methods, and the private constructor keeps it from being
 * instantiated.
 */
public final class GoetyObsidianMonolithCompat {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final String GOETY_MOD_ID = "goety";
    private static final ResourceLocation OBSIDIAN_MONOLITH_ID =
            ResourceLocation.fromNamespaceAndPath(GOETY_MOD_ID, "obsidian_monolith");

    /**
     * Both the forge and c namespaces are checked in singular and plural form, and isTaggedBoss
     * matches an entity type carried by any one of the four tags.
     */
    private static final List<TagKey<EntityType<?>>> BOSS_TAGS = List.of(
            bossTag("forge", "bosses"), bossTag("forge", "boss"),
            bossTag("c", "bosses"), bossTag("c", "boss")
    );

    /**
     * This class reads these two shield keys but never writes them, so a shield exists here only
     * if other code has set them.
     */
    private static final String DYNASTY_SHIELD_ASSIGNED = "RamessesDynastyShieldAssigned";
    private static final String DYNASTY_SHIELD_LEVEL = "RamessesDynastyShieldLevel";
    private static final String ATTACK_ATTEMPTED = "RamessesGoetyMonolithAttackAttempted";
    /**
     * Slot 0 uses this key bare and later slots append their index, with the count key recording
     * how many slots are in use.
     */
    private static final String LINKED_MONOLITH = "RamessesGoetyMonolithUuid";
    private static final String LINKED_MONOLITH_COUNT = "RamessesGoetyMonolithCount";
    private static final String MANAGED_MONOLITH = "RamessesManagedGoetyMonolith";
    private static final String ISLAND_MONOLITH = "RamessesEndIslandMonolith";
    private static final String ISLAND_CRYSTAL_OWNER = "RamessesEndIslandCrystalOwner";
    private static final String ISLAND_CRYSTAL_MONOLITH = "RamessesEndIslandCrystalMonolith";
    private static final String LINKED_OWNER = "RamessesGoetyMonolithOwnerUuid";
    /**
     * Holds the game tick at which a pending regroup fires; when the key is absent, getLong reads
     * 0, which means no regroup is pending.
     */
    private static final String REPOSITION_AT = "RamessesGoetyMonolithRepositionAt";
    /**
     * Caches the protection state last sent to clients, so that unchanged states are not sent
     * again.
     */
    public static final String CLIENT_PROTECTION_ACTIVE = "RamessesGoetyMonolithProtectionActive";

    private static final float TIER_NINE_TRIGGER_CHANCE = 0.05F;
    private static final float BOSS_TRIGGER_CHANCE = 0.25F;
    private static final int BOSS_MONOLITH_COUNT = 3;
    private static final double FORMATION_RADIUS = 8.0D;
    /**
     * Compared against distanceToSqr, so it stands for 18 blocks (324 squared).
     */
    private static final double REPOSITION_DISTANCE_SQR = 18.0D * 18.0D;
    private static final int REPOSITION_DELAY_TICKS = 20;

    private GoetyObsidianMonolithCompat() {
    }

    /**
     * Does nothing unless Goety is loaded and its monolith type is registered. An island monolith
     * already standing near the position is reused and re-bound rather than a second one being
     * spawned. The crystal is bound only if the new entity is actually added to the level.
     */
    public static void trySpawnIslandMonolith(ServerLevel level, BlockPos position, RamessesEndCrystalEntity crystal) {
        if (!ModList.get().isLoaded(GOETY_MOD_ID)) {
            return;
        }
        EntityType<?> monolithType = BuiltInRegistries.ENTITY_TYPE.getOptional(OBSIDIAN_MONOLITH_ID).orElse(null);
        if (monolithType == null) {
            return;
        }

        // The one-block box at position grows to 7 wide, 11 tall and 7 deep.
        AABB searchBox = new AABB(position).inflate(3.0D, 5.0D, 3.0D);
        List<Mob> existing = level.getEntitiesOfClass(Mob.class, searchBox,
                mob -> mob.getType() == monolithType && mob.getPersistentData().getBoolean(ISLAND_MONOLITH));
        if (!existing.isEmpty()) {
            bindIslandMonolith(existing.get(0), crystal);
            return;
        }

        Entity created = monolithType.create(level);
        if (!(created instanceof Mob monolith)) {
            return;
        }

        monolith.moveTo(position.getX() + 0.5D, position.getY(), position.getZ() + 0.5D, 0.0F, 0.0F);
        // Flagging before the entity is added lets the existing-monolith search above find it on
        // later calls.
        monolith.getPersistentData().putBoolean(ISLAND_MONOLITH, true);
        monolith.setPersistenceRequired();
        // finalizeSpawn runs before the heretic flag is cleared, so the cleared value is the last
        // one written.
        monolith.finalizeSpawn(level, level.getCurrentDifficultyAt(position), MobSpawnType.STRUCTURE, null);
        disableHereticSpawning(monolith);
        if (level.addFreshEntity(monolith)) {
            bindIslandMonolith(monolith, crystal);
        }
    }

    /**
     * Uses a wider 11 x 17 x 11 box than trySpawnIslandMonolith and never spawns anything. The
     * search does not filter on isAlive, and the first match wins.
     */
    public static void bindExistingIslandMonolith(ServerLevel level, BlockPos position, RamessesEndCrystalEntity crystal) {
        AABB searchBox = new AABB(position).inflate(5.0D, 8.0D, 5.0D);
        List<Mob> monoliths = level.getEntitiesOfClass(Mob.class, searchBox, GoetyObsidianMonolithCompat::isIslandMonolith);
        if (!monoliths.isEmpty()) {
            bindIslandMonolith(monoliths.get(0), crystal);
        }
    }

    /**
     * Writes the link in both directions so either side can find the other, then sets Goety's own
     * owner id to the crystal's UUID as well.
     */
    private static void bindIslandMonolith(Mob monolith, RamessesEndCrystalEntity crystal) {
        monolith.getPersistentData().putUUID(ISLAND_CRYSTAL_OWNER, crystal.getUUID());
        crystal.getPersistentData().putUUID(ISLAND_CRYSTAL_MONOLITH, monolith.getUUID());
        crystal.markTowerGuardianInitialized();
        setGoetyOwnerId(monolith, crystal.getUUID());
    }

    /**
     * Calls a public setOwnerId(UUID) on the runtime class; if it is absent, only a warning is
     * logged and the persistent-data link still stands.
     */
    private static void setGoetyOwnerId(Mob monolith, UUID crystalUuid) {
        try {
            monolith.getClass().getMethod("setOwnerId", UUID.class).invoke(monolith, crystalUuid);
        } catch (ReflectiveOperationException exception) {
            LOGGER.warn("Unable to expose the island crystal through Goety's native owner data", exception);
        }
    }

    /**
     * Sets a public boolean field through reflection; a failure is logged at debug level and
     * spawning continues.
     */
    private static void disableHereticSpawning(Mob monolith) {
        try {
            monolith.getClass().getField("shouldSpawnHeretics").setBoolean(monolith, false);
        } catch (ReflectiveOperationException exception) {
            LOGGER.debug("Unable to set Goety island monolith guardian flag", exception);
        }
    }

    /**
     * Checks only the flag, not whether the entity is alive, so callers that care about liveness
     * filter for it separately.
     */
    public static boolean isIslandMonolith(Entity entity) {
        return entity instanceof Mob && entity.getPersistentData().getBoolean(ISLAND_MONOLITH);
    }

    /**
     * Searches a full-height column whose square footprint is measured from the block corner. For
     * example, center (0, y, 0) with radius 50 spans x and z from -50 to 50.
     */
    public static boolean hasLivingIslandMonoliths(ServerLevel level, BlockPos center, double radius) {
        if (!ModList.get().isLoaded(GOETY_MOD_ID)) {
            return false;
        }
        AABB islandBounds = new AABB(center.getX() - radius, level.getMinBuildHeight(), center.getZ() - radius,
                center.getX() + radius, level.getMaxBuildHeight(), center.getZ() + radius);
        return !level.getEntitiesOfClass(Mob.class, islandBounds,
                mob -> mob.isAlive() && isIslandMonolith(mob)).isEmpty();
    }

    /**
     * First tries the stored monolith UUID. If that binding is stale, the key is dropped and any
     * live island monolith near the crystal is bound instead. A true result may therefore rebind a
     * monolith as a side effect.
     */
    public static boolean protectsIslandCrystal(ServerLevel level, RamessesEndCrystalEntity crystal) {
        CompoundTag crystalData = crystal.getPersistentData();
        if (crystalData.hasUUID(ISLAND_CRYSTAL_MONOLITH)) {
            Entity monolith = level.getEntity(crystalData.getUUID(ISLAND_CRYSTAL_MONOLITH));
            if (isLiveBinding(monolith, crystal.getUUID())) {
                return true;
            }
            crystalData.remove(ISLAND_CRYSTAL_MONOLITH);
        }

        // The crystal's box grows by 8 horizontally and 12 vertically on each side, which is wider
        // than the spawn-time search.
        AABB searchBox = crystal.getBoundingBox().inflate(8.0D, 12.0D, 8.0D);
        List<Mob> nearby = level.getEntitiesOfClass(Mob.class, searchBox,
                mob -> mob.isAlive() && isIslandMonolith(mob));
        if (nearby.isEmpty()) {
            return false;
        }
        bindIslandMonolith(nearby.get(0), crystal);
        return true;
    }

    /**
     * ServerLevel.getEntity finds only loaded entities, so a crystal in an unloaded chunk counts
     * as not living.
     */
    public static boolean hasLivingIslandCrystalOwner(Entity monolith) {
        if (!isIslandMonolith(monolith) || !monolith.getPersistentData().hasUUID(ISLAND_CRYSTAL_OWNER)
                || !(monolith.level() instanceof ServerLevel level)) {
            return false;
        }
        Entity crystal = level.getEntity(monolith.getPersistentData().getUUID(ISLAND_CRYSTAL_OWNER));
        return crystal instanceof RamessesEndCrystalEntity && crystal.isAlive();
    }

    /**
     * The owner-UUID comparison makes a monolith that has since been bound to a different crystal
     * fail this check.
     */
    private static boolean isLiveBinding(Entity monolith, UUID crystalUuid) {
        return monolith instanceof Mob && monolith.isAlive() && isIslandMonolith(monolith)
                && monolith.getPersistentData().hasUUID(ISLAND_CRYSTAL_OWNER)
                && crystalUuid.equals(monolith.getPersistentData().getUUID(ISLAND_CRYSTAL_OWNER));
    }

    /**
     * True for any Goety mob other than an island monolith that stands within 16/20/16 of an
     * island monolith. On a client level it is always false.
     */
    public static boolean shouldRejectIslandGuardian(Entity entity, Level level) {
        if (!(level instanceof ServerLevel serverLevel) || !(entity instanceof Mob) || isIslandMonolith(entity)
                || !isGoetyEntity(entity)) {
            return false;
        }
        AABB searchBox = entity.getBoundingBox().inflate(16.0D, 20.0D, 16.0D);
        return !serverLevel.getEntitiesOfClass(Mob.class, searchBox,
                GoetyObsidianMonolithCompat::isIslandMonolith).isEmpty();
    }

    /**
     * Acts only when an island monolith stands within 5/8/5 of the position. Every Goety mob in
     * the larger 16/20/16 box is then discarded, and only the island flag spares a mob, so
     * owner-linked monoliths there are removed too.
     */
    public static void removeIslandGuardianMobs(ServerLevel level, BlockPos position) {
        AABB monolithSearch = new AABB(position).inflate(5.0D, 8.0D, 5.0D);
        if (level.getEntitiesOfClass(Mob.class, monolithSearch,
                GoetyObsidianMonolithCompat::isIslandMonolith).isEmpty()) {
            return;
        }
        AABB guardianSearch = new AABB(position).inflate(16.0D, 20.0D, 16.0D);
        level.getEntitiesOfClass(Mob.class, guardianSearch,
                mob -> !isIslandMonolith(mob) && isGoetyEntity(mob)).forEach(Entity::discard);
    }

    /**
     * Judges by the registry namespace of the entity's type, not by its class.
     */
    private static boolean isGoetyEntity(Entity entity) {
        ResourceLocation entityId = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType());
        return GOETY_MOD_ID.equals(entityId.getNamespace());
    }

    private static TagKey<EntityType<?>> bossTag(String namespace, String path) {
        return TagKey.create(Registries.ENTITY_TYPE, ResourceLocation.fromNamespaceAndPath(namespace, path));
    }

    public static boolean isManagedMonolith(LivingEntity entity) {
        return entity.getPersistentData().getBoolean(MANAGED_MONOLITH);
    }

    /**
     * The method reference binds the entity's type once, and that type is then tested against each
     * tag in turn.
     */
    public static boolean isTaggedBoss(LivingEntity entity) {
        return BOSS_TAGS.stream().anyMatch(entity.getType()::is);
    }

    /**
     * Only applies to managed monoliths with a recorded owner. The damage counts as the owner's if
     * the owner is the attacker, the direct entity, or the owner of a projectile that dealt the
     * hit.
     */
    public static boolean isOwnerFriendlyFire(LivingEntity target, DamageSource source) {
        if (!isManagedMonolith(target)) {
            return false;
        }

        CompoundTag data = target.getPersistentData();
        if (!data.hasUUID(LINKED_OWNER)) {
            return false;
        }

        UUID ownerUuid = data.getUUID(LINKED_OWNER);
        if (matchesOwner(source.getEntity(), ownerUuid) || matchesOwner(source.getDirectEntity(), ownerUuid)) {
            return true;
        }

        return source.getDirectEntity() instanceof Projectile projectile && matchesOwner(projectile.getOwner(), ownerUuid);
    }

    /**
     * Matches when a DuatSunEaterEntity is either the attacker or the direct source of the hit.
     */
    public static boolean isIslandMonolithFriendlyFire(LivingEntity target, DamageSource source) {
        return isIslandMonolith(target) && (source.getEntity() instanceof DuatSunEaterEntity
                || source.getDirectEntity() instanceof DuatSunEaterEntity);
    }

    public static boolean isOwnedMonolith(LivingEntity target, LivingEntity owner) {
        CompoundTag data = target.getPersistentData();
        return isManagedMonolith(target) && data.hasUUID(LINKED_OWNER)
                && owner.getUUID().equals(data.getUUID(LINKED_OWNER));
    }

    private static boolean matchesOwner(Entity entity, UUID ownerUuid) {
        return entity != null && ownerUuid.equals(entity.getUUID());
    }

    /**
     * The cheap key check skips maintainLinks for owners that have never stored a link. Protection
     * is then shown only when a link survived pruning and the shield gate in isProtectionEnabled
     * passes.
     */
    public static void tickLinkedMonoliths(LivingEntity owner) {
        if (!(owner.level() instanceof ServerLevel level)) {
            return;
        }

        CompoundTag data = owner.getPersistentData();
        List<UUID> linked = data.hasUUID(LINKED_MONOLITH) || data.getInt(LINKED_MONOLITH_COUNT) > 0
                ? maintainLinks(level, owner)
                : List.of();
        syncProtectionVisual(owner, !linked.isEmpty() && isProtectionEnabled(owner), false);
    }

    /**
     * Works out the state fresh without pruning any links, sends it to this one player only, and
     * leaves the cached client flag unchanged.
     */
    public static void syncProtectionVisualToPlayer(LivingEntity owner, ServerPlayer player) {
        if (!(owner.level() instanceof ServerLevel level)) {
            return;
        }
        boolean active = isProtectionEnabled(owner) && readLinkedMonoliths(owner.getPersistentData()).stream()
                .map(level::getEntity)
                .anyMatch(monolith -> isValidLink(owner, monolith));
        ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new GoetyMonolithProtectionPacket(owner.getId(), active));
    }

    /**
     * When updateTracker is false, a packet goes to trackers and the owner only if the cached flag
     * is missing or differs from active. Every call in this class passes false.
     */
    private static void syncProtectionVisual(LivingEntity owner, boolean active, boolean updateTracker) {
        CompoundTag data = owner.getPersistentData();
        if (!updateTracker && data.contains(CLIENT_PROTECTION_ACTIVE)
                && data.getBoolean(CLIENT_PROTECTION_ACTIVE) == active) {
            return;
        }
        data.putBoolean(CLIENT_PROTECTION_ACTIVE, active);
        ModNetwork.CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> owner),
                new GoetyMonolithProtectionPacket(owner.getId(), active));
    }

    /**
     * Requires the config toggle and an assigned shield, plus either shield level 9 or a boss tag.
     */
    private static boolean isProtectionEnabled(LivingEntity owner) {
        CompoundTag data = owner.getPersistentData();
        return Config.DYNASTY_SHIELD_ENABLED.get() && data.getBoolean(DYNASTY_SHIELD_ASSIGNED)
                && (data.getInt(DYNASTY_SHIELD_LEVEL) == 9 || isTaggedBoss(owner));
    }

    /**
     * Sets the target monolith count: 3 for a tagged boss, otherwise 1 at shield level 9, and 0
     * for anything else. Links are pruned before the ATTACK_ATTEMPTED check. Because that flag is
     * set and never cleared in this class, each owner gets a single roll for its lifetime.
     */
    public static void trySpawnAfterPlayerAttack(LivingEntity owner) {
        if (isManagedMonolith(owner) || owner.level().isClientSide || !(owner.level() instanceof ServerLevel level)) {
            return;
        }

        CompoundTag ownerData = owner.getPersistentData();
        if (!ownerData.getBoolean(DYNASTY_SHIELD_ASSIGNED)) {
            return;
        }

        boolean boss = isTaggedBoss(owner);
        int shieldLevel = ownerData.getInt(DYNASTY_SHIELD_LEVEL);
        int desiredCount = boss ? BOSS_MONOLITH_COUNT : shieldLevel == 9 ? 1 : 0;
        if (desiredCount == 0) {
            return;
        }

        List<UUID> linked = maintainLinks(level, owner);
        if (linked.size() >= desiredCount || ownerData.getBoolean(ATTACK_ATTEMPTED)) {
            return;
        }
        // This check comes before the attempt flag is set, so an owner does not spend its only
        // roll while Goety is absent.
        if (!ModList.get().isLoaded(GOETY_MOD_ID)) {
            return;
        }

        ownerData.putBoolean(ATTACK_ATTEMPTED, true);
        float triggerChance = boss ? BOSS_TRIGGER_CHANCE : TIER_NINE_TRIGGER_CHANCE;
        // nextFloat lies in [0, 1), so bosses spawn monoliths 25% of the time and level-9 owners
        // 5% of the time.
        if (owner.getRandom().nextFloat() >= triggerChance) {
            return;
        }

        // Each new monolith takes the next formation slot. If a placement fails, the loop stops
        // and the partial list is still saved, for example 2 of 3 for a boss. The spent roll means
        // the missing slot is never retried.
        while (linked.size() < desiredCount) {
            Mob monolith = createMonolith(level, owner, linked.size(), desiredCount);
            if (monolith == null) {
                break;
            }
            linked.add(monolith.getUUID());
        }
        writeLinkedMonoliths(ownerData, linked);
    }

    /**
     * Placement runs before the owner is bound, so an entity that finds no spot is never set up.
     * If setTrueOwner(LivingEntity) cannot be called, the monolith is discarded and null is
     * returned.
     */
    private static Mob createMonolith(ServerLevel level, LivingEntity owner, int formationIndex, int formationCount) {
        EntityType<?> monolithType = BuiltInRegistries.ENTITY_TYPE.getOptional(OBSIDIAN_MONOLITH_ID).orElse(null);
        if (monolithType == null) {
            return null;
        }

        Entity created = monolithType.create(level);
        if (!(created instanceof Mob monolith) ||
                !placeInFormation(level, owner, monolith, formationIndex, formationCount, true)) {
            return null;
        }

        try {
            Method setTrueOwner = monolith.getClass().getMethod("setTrueOwner", LivingEntity.class);
            setTrueOwner.invoke(monolith, owner);
        } catch (ReflectiveOperationException exception) {
            LOGGER.warn("Unable to bind Goety obsidian monolith to dynasty shield owner {}", owner.getUUID(), exception);
            monolith.discard();
            return null;
        }

        CompoundTag monolithData = monolith.getPersistentData();
        monolithData.putBoolean(MANAGED_MONOLITH, true);
        monolithData.putUUID(LINKED_OWNER, owner.getUUID());

        monolith.setGlowingTag(true);
        monolith.setPersistenceRequired();
        monolith.finalizeSpawn(level, level.getCurrentDifficultyAt(monolith.blockPosition()), MobSpawnType.MOB_SUMMONED, null);
        // finalizeSpawn may leave the entity removed, so that is checked before the entity is
        // added.
        if (monolith.isRemoved() || !level.addFreshEntity(monolith)) {
            return null;
        }
        return monolith;
    }

    /**
     * Uses the same gate as isProtectionEnabled, written inline. The result is true only while at
     * least one linked monolith survives pruning. Each loaded monolith also receives entity event
     * 6, and a shield-block sound plays with a pitch between 0.55 and 0.70.
     */
    public static boolean blocksDamage(LivingEntity owner) {
        if (owner.level().isClientSide || !(owner.level() instanceof ServerLevel serverLevel)) {
            return false;
        }

        CompoundTag ownerData = owner.getPersistentData();
        if (!Config.DYNASTY_SHIELD_ENABLED.get() || !ownerData.getBoolean(DYNASTY_SHIELD_ASSIGNED)
                || (ownerData.getInt(DYNASTY_SHIELD_LEVEL) != 9 && !isTaggedBoss(owner))) {
            return false;
        }

        List<UUID> linked = maintainLinks(serverLevel, owner);
        if (linked.isEmpty()) {
            return false;
        }

        for (UUID uuid : linked) {
            Entity monolith = serverLevel.getEntity(uuid);
            if (monolith != null) {
                serverLevel.broadcastEntityEvent(monolith, (byte) 6);
            }
        }
        serverLevel.playSound(null, owner.blockPosition(), SoundEvents.SHIELD_BLOCK, SoundSource.HOSTILE,
                0.85F, 0.55F + owner.getRandom().nextFloat() * 0.15F);
        return true;
    }

    /**
     * Discards only monoliths that still confirm this owner, then clears every link key and tells
     * clients that protection is off.
     */
    public static void removeLinkedMonolith(LivingEntity owner) {
        if (!(owner.level() instanceof ServerLevel serverLevel)) {
            return;
        }

        CompoundTag ownerData = owner.getPersistentData();
        for (UUID uuid : readLinkedMonoliths(ownerData)) {
            Entity monolith = serverLevel.getEntity(uuid);
            if (isValidLink(owner, monolith)) {
                monolith.discard();
            }
        }
        writeLinkedMonoliths(ownerData, List.of());
        syncProtectionVisual(owner, false, false);
    }

    /**
     * Keeps the links whose monolith is loaded, alive, managed and owned by this owner, and
     * re-applies glowing on each call. The surviving list is written back compacted, so slots [A,
     * dead, C] become slots 0 = A and 1 = C with a count of 2. A monolith in an unloaded chunk is
     * therefore unlinked permanently.
     */
    private static List<UUID> maintainLinks(ServerLevel level, LivingEntity owner) {
        List<UUID> valid = new ArrayList<>();
        List<UUID> linked = readLinkedMonoliths(owner.getPersistentData());
        boolean outsideRange = false;
        for (UUID uuid : linked) {
            Entity monolith = level.getEntity(uuid);
            if (!isValidLink(owner, monolith)) {
                continue;
            }
            monolith.setGlowingTag(true);
            outsideRange |= monolith.distanceToSqr(owner) > REPOSITION_DISTANCE_SQR;
            valid.add(uuid);
        }
        writeLinkedMonoliths(owner.getPersistentData(), valid);
        updateDelayedReposition(level, owner, valid, outsideRange);
        return valid;
    }

    /**
     * Runs a two-stage timer. The first call that sees a monolith more than 18 blocks away arms
     * the timer for 20 ticks ahead. Once that tick is reached, every valid monolith regroups
     * around the owner, not just the far ones. If all monoliths come back within range first, the
     * timer is cancelled.
     */
    private static void updateDelayedReposition(ServerLevel level, LivingEntity owner, List<UUID> linked, boolean outsideRange) {
        CompoundTag ownerData = owner.getPersistentData();
        if (linked.isEmpty() || !outsideRange) {
            ownerData.remove(REPOSITION_AT);
            return;
        }

        long gameTime = level.getGameTime();
        long repositionAt = ownerData.getLong(REPOSITION_AT);
        if (repositionAt <= 0L) {
            ownerData.putLong(REPOSITION_AT, gameTime + REPOSITION_DELAY_TICKS);
            return;
        }
        if (gameTime < repositionAt) {
            return;
        }

        // The list index doubles as the formation slot, so compaction in maintainLinks can shift a
        // monolith's place in the ring.
        for (int index = 0; index < linked.size(); index++) {
            Entity monolith = level.getEntity(linked.get(index));
            if (isValidLink(owner, monolith)) {
                // Particles mark the departure point here and the arrival point after a successful
                // move.
                spawnTeleportParticles(level, monolith);
                double oldX = monolith.getX();
                double oldY = monolith.getY();
                double oldZ = monolith.getZ();
                float oldYRot = monolith.getYRot();
                float oldXRot = monolith.getXRot();
                // If placement fails, the monolith is returned to where it stood, because moveTo
                // runs before the collision check.
                if (placeInFormation(level, owner, monolith, index, linked.size(), true)) {
                    monolith.setDeltaMovement(0.0D, 0.0D, 0.0D);
                    spawnTeleportParticles(level, monolith);
                } else {
                    monolith.moveTo(oldX, oldY, oldZ, oldYRot, oldXRot);
                }
            }
        }
        // The sound and the timer reset happen even if every placement failed, so a new 20-tick
        // wait starts while monoliths remain far away.
        level.playSound(null, owner.blockPosition(), SoundEvents.ENDERMAN_TELEPORT,
                SoundSource.HOSTILE, 0.8F, 0.65F);
        ownerData.remove(REPOSITION_AT);
    }

    private static void spawnTeleportParticles(ServerLevel level, Entity monolith) {
        // Sends 18 reverse-portal particles from mid-height, spread over 45% of the entity's width
        // and height, with a speed of 0.03.
        level.sendParticles(ParticleTypes.REVERSE_PORTAL,
                monolith.getX(), monolith.getY() + monolith.getBbHeight() * 0.5D, monolith.getZ(),
                18, monolith.getBbWidth() * 0.45D, monolith.getBbHeight() * 0.45D, monolith.getBbWidth() * 0.45D,
                0.03D);
    }

    private static List<UUID> readLinkedMonoliths(CompoundTag ownerData) {
        List<UUID> linked = new ArrayList<>();
        // Treating a bare slot-0 key as a count of at least 1 still reads data that holds that key
        // but no count.
        int count = Math.max(ownerData.getInt(LINKED_MONOLITH_COUNT), ownerData.hasUUID(LINKED_MONOLITH) ? 1 : 0);
        for (int index = 0; index < count; index++) {
            String key = linkedMonolithKey(index);
            if (ownerData.hasUUID(key)) {
                UUID uuid = ownerData.getUUID(key);
                // Duplicate UUIDs are dropped and missing slots are skipped, so the list can be
                // shorter than the count.
                if (!linked.contains(uuid)) {
                    linked.add(uuid);
                }
            }
        }
        return linked;
    }

    private static void writeLinkedMonoliths(CompoundTag ownerData, List<UUID> linked) {
        // Clears at least three slots even when the stored count is lower, so stale boss slots are
        // removed. For example, going from 3 links to 1 removes slots 0 to 2, then writes slot 0
        // and a count of 1.
        int oldCount = Math.max(ownerData.getInt(LINKED_MONOLITH_COUNT), BOSS_MONOLITH_COUNT);
        for (int index = 0; index < oldCount; index++) {
            ownerData.remove(linkedMonolithKey(index));
        }
        ownerData.putInt(LINKED_MONOLITH_COUNT, linked.size());
        for (int index = 0; index < linked.size(); index++) {
            ownerData.putUUID(linkedMonolithKey(index), linked.get(index));
        }
    }

    /**
     * For example, index 0 gives the bare key, and index 2 gives the base key with "2" appended.
     */
    private static String linkedMonolithKey(int index) {
        return index == 0 ? LINKED_MONOLITH : LINKED_MONOLITH + index;
    }

    /**
     * A null from getEntity, meaning an unloaded or missing entity, fails here just like a dead or
     * re-owned monolith.
     */
    private static boolean isValidLink(LivingEntity owner, Entity monolith) {
        return monolith != null && monolith.isAlive()
                && monolith.getPersistentData().getBoolean(MANAGED_MONOLITH)
                && monolith.getPersistentData().hasUUID(LINKED_OWNER)
                && owner.getUUID().equals(monolith.getPersistentData().getUUID(LINKED_OWNER));
    }

    /**
     * Makes up to 12 tries when allowFallback is set. Each try turns 30 degrees further from the
     * slot angle, and the radius cycles through 8, 9 and 10 blocks; for example, try 4 uses the
     * base angle plus 120 degrees at radius 9. Each column is scanned downward from 3 above the
     * owner to 96 below, clamped to the build limits. The first block with a sturdy top face and
     * no collision for the monolith wins. The monolith is moved during the search, so on failure
     * it is left at the last spot tested.
     */
    private static boolean placeInFormation(ServerLevel level, LivingEntity owner, Entity monolith,
                                            int formationIndex, int formationCount, boolean allowFallback) {
        double baseAngle = formationAngle(owner, formationIndex, formationCount);
        int attempts = allowFallback ? 12 : 1;
        for (int attempt = 0; attempt < attempts; attempt++) {
            double angle = baseAngle + attempt * Math.PI * 2.0D / 12.0D;
            double radius = FORMATION_RADIUS + attempt % 3;
            // Offsets are rounded to whole blocks; an angle of 0 at radius 8 gives x + 8 and z +
            // 0.
            int x = owner.blockPosition().getX() + (int) Math.round(Math.cos(angle) * radius);
            int z = owner.blockPosition().getZ() + (int) Math.round(Math.sin(angle) * radius);
            int startY = Math.min(level.getMaxBuildHeight() - 2, owner.blockPosition().getY() + 3);
            int endY = Math.max(level.getMinBuildHeight() + 1, owner.blockPosition().getY() - 96);
            for (int y = startY; y >= endY; y--) {
                BlockPos position = new BlockPos(x, y, z);
                if (level.getBlockState(position.below()).isFaceSturdy(level, position.below(), Direction.UP)) {
                    monolith.moveTo(x + 0.5D, y, z + 0.5D, owner.getYRot(), 0.0F);
                    if (level.noCollision(monolith)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * A per-owner phase comes from the UUID hash, and floorMod keeps it between 0 and 359 even for
     * negative hashes. The slots are then spaced evenly around the ring; for example, a phase of
     * 90 degrees with 3 slots puts index 1 at 90 + 120 = 210 degrees. Clamping the count to at
     * least 1 avoids dividing by zero.
     */
    private static double formationAngle(LivingEntity owner, int index, int count) {
        int safeCount = Math.max(1, count);
        double phase = Math.floorMod(owner.getUUID().hashCode(), 360) * Math.PI / 180.0D;
        return phase + index * Math.PI * 2.0D / safeCount;
    }
}
