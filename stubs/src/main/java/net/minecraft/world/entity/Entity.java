// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SyncedDataHolder;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Unlike the game's Entity, this stub has no passengers, no vehicle and no air supply.
 */
public abstract class Entity extends net.neoforged.neoforge.attachment.AttachmentHolder implements SyncedDataHolder {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    // The shared flag bits (1 sneaking, 5 invisible, 6 glowing, 7 fall flying), synched to the clients that see the entity.
    protected static final EntityDataAccessor<Byte> DATA_SHARED_FLAGS_ID = SynchedEntityData.defineId(Entity.class, net.minecraft.network.syncher.EntityDataSerializers.BYTE);
    private final EntityType<?> type;
    private int id = ENTITY_COUNTER.incrementAndGet();
    private Level level;
    protected final RandomSource random = RandomSource.create();
    protected final SynchedEntityData entityData;
    protected UUID uuid = UUID.randomUUID();
    private Vec3 position = Vec3.ZERO;
    private BlockPos blockPosition = BlockPos.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private AABB bb = new AABB(0, 0, 0, 0, 0, 0);
    private EntityDimensions dimensions;
    private float yRot, xRot;
    public float yRotO, xRotO;
    public double xo, yo, zo, xOld, yOld, zOld;
    public int tickCount;
    public boolean hurtMarked, hasImpulse, noPhysics, noCulling, horizontalCollision, verticalCollision;
    public float fallDistance;
    public int invulnerableTime;
    private int remainingFireTicks;
    private boolean onGround, invulnerable, silent, noGravity, glowingTag, customNameVisible;
    protected Vec3 stuckSpeedMultiplier = Vec3.ZERO;
    @Nullable private Component customName;
    @Nullable private RemovalReason removalReason;
    private final Set<String> tags = new HashSet<>();
    @Nullable private CompoundTag persistentData;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.dimensions = type.getDimensions();
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        // The game also defines air supply, custom name, name visibility, silent, no gravity, pose
        // and frozen ticks as synched data at this point; this stub syncs only the flag byte, so a
        // client copy never learns the others.
        builder.define(DATA_SHARED_FLAGS_ID, (byte) 0);
        defineSynchedData(builder);
        this.entityData = builder.build();
        setPos(0.0, 0.0, 0.0);
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);
    protected abstract void readAdditionalSaveData(CompoundTag tag);
    protected abstract void addAdditionalSaveData(CompoundTag tag);
    @Override public void onSyncedDataUpdated(EntityDataAccessor<?> accessor) {}
    @Override public void onSyncedDataUpdated(java.util.List<SynchedEntityData.DataValue<?>> values) {}
    public SynchedEntityData getEntityData() { return entityData; }

    public EntityType<?> getType() { return type; }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public UUID getUUID() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    public Level level() { return level; }
    public void setLevel(Level level) { this.level = level; }
    @Nullable public MinecraftServer getServer() { return level.getServer(); }
    public net.minecraft.core.RegistryAccess registryAccess() { return level.registryAccess(); }
    public RandomSource getRandom() { return random; }
    public DamageSources damageSources() { return level.damageSources(); }
    public CompoundTag getPersistentData() { if (persistentData == null) persistentData = new CompoundTag(); return persistentData; }

    // position, rotation, motion
    public double getX() { return position.x; }
    public double getY() { return position.y; }
    public double getZ() { return position.z; }
    public double getY(double scale) { return position.y + getBbHeight() * scale; }
    public double getX(double scale) { return position.x + getBbWidth() * scale; }
    public double getEyeY() { return position.y + dimensions.eyeHeight(); }
    public float getEyeHeight() { return dimensions.eyeHeight(); }
    public Vec3 position() { return position; }
    public BlockPos blockPosition() { return blockPosition; }
    public Vec3 getPosition(float partial) { return new Vec3(Mth.lerp(partial, xo, getX()), Mth.lerp(partial, yo, getY()), Mth.lerp(partial, zo, getZ())); }
    public Vec3 getEyePosition() { return new Vec3(getX(), getEyeY(), getZ()); }
    public Vec3 getEyePosition(float partial) { return new Vec3(Mth.lerp(partial, xo, getX()), Mth.lerp(partial, yo, getY()) + getEyeHeight(), Mth.lerp(partial, zo, getZ())); }
    public void setPos(double x, double y, double z) { setPosRaw(x, y, z); setBoundingBox(dimensions.makeBoundingBox(x, y, z)); }
    public void setPos(Vec3 pos) { setPos(pos.x, pos.y, pos.z); }
    public final void setPosRaw(double x, double y, double z) { position = new Vec3(x, y, z); blockPosition = BlockPos.containing(x, y, z); }
    public void moveTo(double x, double y, double z, float yRot, float xRot) { setPos(x, y, z); setYRot(yRot); setXRot(xRot); setOldPosAndRot(); }
    public void moveTo(double x, double y, double z) { moveTo(x, y, z, yRot, xRot); }
    public void teleportTo(double x, double y, double z) { moveTo(x, y, z); }
    public void setOldPosAndRot() { xo = xOld = getX(); yo = yOld = getY(); zo = zOld = getZ(); yRotO = yRot; xRotO = xRot; }
    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    public void setYRot(float v) { if (Float.isFinite(v)) yRot = v; }
    public void setXRot(float v) { if (Float.isFinite(v)) xRot = v; }
    public float getYHeadRot() { return 0.0F; }
    public void setYHeadRot(float v) {}
    public void setYBodyRot(float v) {}
    public float getViewYRot(float partial) { return partial == 1.0F ? yRot : Mth.lerp(partial, yRotO, yRot); }
    public float getViewXRot(float partial) { return partial == 1.0F ? xRot : Mth.lerp(partial, xRotO, xRot); }
    public Vec3 getLookAngle() { return calculateViewVector(xRot, yRot); }
    public Vec3 getUpVector(float partial) { return calculateViewVector(getViewXRot(partial) - 90.0F, getViewYRot(partial)); }
    protected final Vec3 calculateViewVector(float xRot, float yRot) {
        float f = xRot * (float) (Math.PI / 180.0), f1 = -yRot * (float) (Math.PI / 180.0);
        float f2 = Mth.cos(f1), f3 = Mth.sin(f1), f4 = Mth.cos(f), f5 = Mth.sin(f);
        return new Vec3(f3 * f4, -f5, f2 * f4);
    }
    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 v) { deltaMovement = v; }
    public void setDeltaMovement(double x, double y, double z) { setDeltaMovement(new Vec3(x, y, z)); }
    public Vec3 getKnownMovement() { return deltaMovement; }
    public void push(double x, double y, double z) { setDeltaMovement(deltaMovement.add(x, y, z)); hasImpulse = true; }
    public void push(Vec3 v) { push(v.x, v.y, v.z); }
    /**
     * The game resolves collisions on every axis against block shapes, entities and the world
     * border; this stub never stops sideways or upward motion, and horizontalCollision is never
     * set.
     */
    public void move(MoverType type, Vec3 movement) {
        if (noPhysics) { setPos(getX() + movement.x, getY() + movement.y, getZ() + movement.z); return; }
        if (stuckSpeedMultiplier.lengthSqr() > 1.0E-7) { movement = movement.multiply(stuckSpeedMultiplier); stuckSpeedMultiplier = Vec3.ZERO; setDeltaMovement(Vec3.ZERO); }
        // Only floors collide: a downward move stops on top of a block that blocks motion.
        BlockPos floor = BlockPos.containing(getX() + movement.x, getY() + movement.y, getZ() + movement.z);
        verticalCollision = movement.y < 0.0 && level.getBlockState(floor).blocksMotion();
        if (verticalCollision) { movement = new Vec3(movement.x, floor.getY() + 1 - getY(), movement.z); setDeltaMovement(deltaMovement.x, 0.0, deltaMovement.z); }
        onGround = verticalCollision || movement.y == 0.0 && onGround;
        setPos(getX() + movement.x, getY() + movement.y, getZ() + movement.z);
        if (onGround) fallDistance = 0.0F; else if (movement.y < 0.0) fallDistance -= (float) movement.y;
    }
    public void moveRelative(float amount, Vec3 input) { setDeltaMovement(deltaMovement.add(getInputVector(input, amount, yRot))); }
    private static Vec3 getInputVector(Vec3 input, float speed, float yRot) {
        double len = input.lengthSqr();
        if (len < 1.0E-7) return Vec3.ZERO;
        Vec3 v = (len > 1.0 ? input.normalize() : input).scale(speed);
        float s = Mth.sin(yRot * (float) (Math.PI / 180.0)), c = Mth.cos(yRot * (float) (Math.PI / 180.0));
        return new Vec3(v.x * c - v.z * s, v.y, v.z * c + v.x * s);
    }
    public void makeStuckInBlock(BlockState state, Vec3 multiplier) { resetFallDistance(); stuckSpeedMultiplier = multiplier; }
    public void resetFallDistance() { fallDistance = 0.0F; }
    public boolean onGround() { return onGround; }
    public void setOnGround(boolean onGround) { this.onGround = onGround; }
    public void setNoGravity(boolean v) { noGravity = v; }
    protected double getDefaultGravity() { return 0.0; }
    public final double getGravity() { return noGravity ? 0.0 : getDefaultGravity(); }
    /**
     * The game measures lava and water against the whole bounding box and records fluid heights
     * while pushing the entity; this stub only checks the fluid in the single block at the
     * entity's feet.
     */
    public boolean isInLava() { return level.getFluidState(blockPosition).is(FluidTags.LAVA); }
    public boolean isInWater() { return level.getFluidState(blockPosition).is(FluidTags.WATER); }
    /**
     * In the game a bubble column also counts here; this stub returns the same answer as
     * isInWater.
     */
    public boolean isInWaterOrBubble() { return isInWater(); }

    // size and box
    public final float getBbWidth() { return dimensions.width(); }
    public final float getBbHeight() { return dimensions.height(); }
    public final AABB getBoundingBox() { return bb; }
    public final void setBoundingBox(AABB bb) { this.bb = bb; }
    public float distanceTo(Entity e) { return (float) Math.sqrt(distanceToSqr(e)); }
    public double distanceToSqr(double x, double y, double z) { double dx = getX() - x, dy = getY() - y, dz = getZ() - z; return dx * dx + dy * dy + dz * dz; }
    public double distanceToSqr(Entity e) { return distanceToSqr(e.position()); }
    public double distanceToSqr(Vec3 v) { return distanceToSqr(v.x, v.y, v.z); }
    /**
     * The game also multiplies the distance by a client view scale setting, which this stub leaves
     * out.
     */
    public boolean shouldRenderAtSqrDistance(double distance) {
        double d = getBoundingBox().getSize();
        if (Double.isNaN(d)) d = 1.0;
        d *= 64.0;
        return distance < d * d;
    }

    // ticking and life
    public void tick() { baseTick(); }
    /**
     * Unlike the game, this stub has no fluid pushing, air supply or freezing, and water and rain
     * never put out a fire. The game checks the blocks it is inside from move, not from here.
     */
    public void baseTick() {
        xOld = xo = getX(); yOld = yo = getY(); zOld = zo = getZ(); xRotO = xRot; yRotO = yRot;
        if (remainingFireTicks > 0) { if (fireImmune()) remainingFireTicks = Math.max(0, remainingFireTicks - 4); else { if (remainingFireTicks % 20 == 0 && !isInLava()) hurt(damageSources().source(DamageTypes.ON_FIRE), 1.0F); remainingFireTicks--; } }
        if (isInLava()) { lavaHurt(); fallDistance *= 0.5F; }
        if (getY() < level.getMinBuildHeight() - 64) onBelowWorld();
        checkInsideBlocks();
        if (level instanceof net.minecraft.server.level.ServerLevel) handlePortal();
    }

    // portals, as the game's PortalProcessor: an entity in a portal block waits the portal's transition time
    // ticks there, then the block's destination takes it; arriving sets a cooldown that standing in a
    // portal keeps refreshing, so it does not go straight back.
    @Nullable private net.minecraft.world.level.block.Portal portal;
    @Nullable private BlockPos portalEntrancePos;
    private int portalTime, portalCooldown;
    private boolean insidePortalThisTick;
    // Each block the entity is inside acts on it (a portal takes it in, a cobweb slows it).
    private void checkInsideBlocks() {
        AABB box = getBoundingBox().inflate(-1.0E-5);
        for (BlockPos pos : BlockPos.betweenClosed(BlockPos.containing(box.minX, box.minY, box.minZ), BlockPos.containing(box.maxX, box.maxY, box.maxZ))) {
            if (isRemoved()) return;
            level.getBlockState(pos).entityInside(level, pos.immutable(), this);
        }
    }
    public void setAsInsidePortal(net.minecraft.world.level.block.Portal p, BlockPos pos) {
        if (portalCooldown > 0) { setPortalCooldown(); return; }
        if (portal != p) { portal = p; portalTime = 0; }
        portalEntrancePos = pos; insidePortalThisTick = true;
    }
    public void setPortalCooldown() { portalCooldown = 300; }
    public int getPortalWaitTime() { return 0; }
    public boolean canChangeDimensions() { return !isRemoved(); }
    protected void handlePortal() {
        if (portalCooldown > 0) portalCooldown--;
        if (portal == null) return;
        if (!insidePortalThisTick) { portalTime = Math.max(0, portalTime - 4); if (portalTime == 0) portal = null; return; }
        insidePortalThisTick = false;
        if (!canChangeDimensions() || portalTime++ < portal.getPortalTransitionTime((net.minecraft.server.level.ServerLevel) level, this)) return;
        net.minecraft.world.level.portal.DimensionTransition transition = portal.getPortalDestination((net.minecraft.server.level.ServerLevel) level, this, portalEntrancePos);
        portal = null; portalTime = 0;
        if (transition != null) { changeDimension(transition); setPortalCooldown(); }
    }
    /** The game's changeDimension: NeoForge may cancel the travel; the entity itself moves to the new level. */
    @Nullable public Entity changeDimension(net.minecraft.world.level.portal.DimensionTransition transition) {
        // In the game, a non-player entity arrives in the new level as a fresh copy of its type,
        // and the old instance is removed. Here the same object changes level and keeps its id.
        net.minecraft.server.level.ServerLevel to = transition.newLevel();
        if (to != level && net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.EntityTravelToDimensionEvent(this, to.dimension())).isCanceled()) return null;
        if (to != level) { ((net.minecraft.server.level.ServerLevel) level).removeEntityForTransition(this); level = to; }
        moveTo(transition.pos().x, transition.pos().y, transition.pos().z, transition.yRot(), transition.xRot());
        setDeltaMovement(transition.speed());
        to.addDuringTeleport(this);
        transition.postDimensionTransition().onTransition(this);
        return this;
    }
    // Lava sets an entity that is not fire immune alight for 15 seconds and hurts it by 4.
    public void lavaHurt() { if (!fireImmune()) { igniteForSeconds(15.0F); hurt(damageSources().lava(), 4.0F); } }
    protected void onBelowWorld() { discard(); }
    public void handleEntityEvent(byte id) {}
    public boolean isFlapping() { return false; }
    public void onFlap() {}
    protected void processFlappingMovement() { if (isFlapping()) onFlap(); }
    public boolean hurt(DamageSource source, float amount) { if (isInvulnerableTo(source)) return false; markHurt(); return false; }
    protected void markHurt() { hurtMarked = true; }
    public boolean isInvulnerableTo(DamageSource source) {
        // The game also protects entity types in the fall damage immune tag from fall damage; this
        // stub has no such check.
        return isRemoved() || invulnerable && !source.is(DamageTypes.FELL_OUT_OF_WORLD) && !source.is(DamageTypes.GENERIC_KILL) && !source.isCreativePlayer() || fireImmune() && isFireDamage(source);
    }
    // The vanilla is_fire damage type tag, by key.
    static boolean isFireDamage(DamageSource s) { return s.is(DamageTypes.IN_FIRE) || s.is(DamageTypes.ON_FIRE) || s.is(DamageTypes.LAVA) || s.is(DamageTypes.FIREBALL) || s.is(DamageTypes.UNATTRIBUTED_FIREBALL); }
    public boolean isInvulnerable() { return invulnerable; }
    public void setInvulnerable(boolean v) { invulnerable = v; }
    public boolean isAttackable() { return true; }
    public boolean isPushable() { return false; }
    public boolean isPickable() { return false; }
    public boolean isSpectator() { return false; }
    public boolean fireImmune() { return type.fireImmune(); }
    public void playerTouch(Player player) {}
    public int getRemainingFireTicks() { return remainingFireTicks; }
    public void setRemainingFireTicks(int t) { remainingFireTicks = t; }
    public void igniteForSeconds(float s) { igniteForTicks(Mth.floor(s * 20.0F)); }
    public void igniteForTicks(int t) { if (remainingFireTicks < t) remainingFireTicks = t; }
    /**
     * In the game, a client copy also reads shared flag 0, which the server sets for burning
     * entities; this stub never sets or reads that flag, so on a client the result comes only from
     * local fire ticks.
     */
    public boolean isOnFire() { return !fireImmune() && remainingFireTicks > 0; }
    public boolean isSilent() { return silent; }
    public void setSilent(boolean v) { silent = v; }
    public boolean isInvisible() { return getSharedFlag(5); }
    public void setInvisible(boolean v) { setSharedFlag(5, v); }
    public void setGlowingTag(boolean v) { glowingTag = v; setSharedFlag(6, isCurrentlyGlowing()); }
    // A client copy glows by the flag the server sent.
    public boolean isCurrentlyGlowing() { return level.isClientSide() ? getSharedFlag(6) : glowingTag; }
    /**
     * The game returns the colour of the entity's team when it has one; this stub ignores teams
     * and always returns white.
     */
    public int getTeamColor() { return 16777215; }
    public boolean isShiftKeyDown() { return getSharedFlag(1); }
    public void setShiftKeyDown(boolean v) { setSharedFlag(1, v); }
    protected boolean getSharedFlag(int flag) { return (entityData.get(DATA_SHARED_FLAGS_ID) & 1 << flag) != 0; }
    protected void setSharedFlag(int flag, boolean set) { byte flags = entityData.get(DATA_SHARED_FLAGS_ID); entityData.set(DATA_SHARED_FLAGS_ID, (byte) (set ? flags | 1 << flag : flags & ~(1 << flag))); }
    public void playSound(SoundEvent sound, float volume, float pitch) { if (!silent) level.playSound(null, getX(), getY(), getZ(), sound, getSoundSource(), volume, pitch); }
    public net.minecraft.sounds.SoundSource getSoundSource() { return net.minecraft.sounds.SoundSource.NEUTRAL; }
    public void gameEvent(net.minecraft.core.Holder<net.minecraft.world.level.gameevent.GameEvent> event, @Nullable Entity source) { level.gameEvent(source, event, position()); }
    public void sendSystemMessage(Component message) {}
    @Nullable public ItemEntity spawnAtLocation(ItemStack stack) { return spawnAtLocation(stack, 0.0F); }
    @Nullable public ItemEntity spawnAtLocation(ItemStack stack, float yOffset) {
        if (stack.isEmpty() || level.isClientSide) return null;
        ItemEntity item = new ItemEntity(level, getX(), getY() + yOffset, getZ(), stack);
        item.setDefaultPickUpDelay();
        level.addFreshEntity(item);
        return item;
    }
    @Nullable public ItemStack getWeaponItem() { return null; }
    public void startSeenByPlayer(net.minecraft.server.level.ServerPlayer player) {}
    public void stopSeenByPlayer(net.minecraft.server.level.ServerPlayer player) {}

    /** A player's right-click on this entity (Player.interactOn); most entities do not answer it. */
    public net.minecraft.world.InteractionResult interact(net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand) { return net.minecraft.world.InteractionResult.PASS; }

    // names
    public Component getName() { return customName != null ? customName : getTypeName(); }
    protected Component getTypeName() { return type.getDescription(); }
    /**
     * The game adds team formatting, a hover event and an insertion to this name; this stub
     * returns the bare name.
     */
    public Component getDisplayName() { return getName(); }
    @Nullable public Component getCustomName() { return customName; }
    public void setCustomName(@Nullable Component name) { customName = name; }
    public void setCustomNameVisible(boolean v) { customNameVisible = v; }

    // removal
    public void remove(RemovalReason reason) { setRemoved(reason); }
    public final void discard() { remove(RemovalReason.DISCARDED); }
    /**
     * The game also emits the entity die game event when killing; this stub does not.
     */
    public void kill() { remove(RemovalReason.KILLED); }
    /**
     * The game's setRemoved also stops riding and tells the level's callback so the entity leaves
     * the level; this stub only records the first reason given.
     */
    protected void setRemoved(RemovalReason reason) { if (removalReason == null) removalReason = reason; }
    public void unsetRemoved() { removalReason = null; }
    public final boolean isRemoved() { return removalReason != null; }
    public boolean isAlive() { return !isRemoved(); }

    // saving: NeoForge adds the persistent data and the data attachments (AttachmentHolder)
    public CompoundTag saveWithoutId(CompoundTag tag) {
        tag.put("Pos", vec(position));
        tag.put("Motion", vec(deltaMovement));
        tag.putFloat("YRot", yRot); tag.putFloat("XRot", xRot);
        tag.putFloat("FallDistance", fallDistance);
        tag.putShort("Fire", (short) remainingFireTicks);
        tag.putBoolean("OnGround", onGround);
        tag.putBoolean("Invulnerable", invulnerable);
        tag.putUUID("UUID", uuid);
        if (silent) tag.putBoolean("Silent", true);
        if (noGravity) tag.putBoolean("NoGravity", true);
        if (glowingTag) tag.putBoolean("Glowing", true);
        if (!tags.isEmpty()) { ListTag l = new ListTag(); for (String s : tags) l.add(StringTag.valueOf(s)); tag.put("Tags", l); }
        if (persistentData != null) tag.put("NeoForgeData", persistentData.copy());
        CompoundTag attachments = serializeAttachments(registryAccess());
        if (attachments != null) tag.put(ATTACHMENTS_NBT_KEY, attachments);
        addAdditionalSaveData(tag);
        return tag;
    }
    /**
     * On load, the game zeroes any motion component larger than 10 in magnitude and restores the
     * custom name; this stub does neither.
     */
    public void load(CompoundTag tag) {
        setDeltaMovement(vec(tag.getCompound("Motion")));
        setPos(vec(tag.getCompound("Pos")));
        setYRot(tag.getFloat("YRot")); setXRot(tag.getFloat("XRot"));
        setOldPosAndRot();
        fallDistance = tag.getFloat("FallDistance");
        remainingFireTicks = tag.getShort("Fire");
        onGround = tag.getBoolean("OnGround");
        invulnerable = tag.getBoolean("Invulnerable");
        if (tag.hasUUID("UUID")) uuid = tag.getUUID("UUID");
        silent = tag.getBoolean("Silent"); noGravity = tag.getBoolean("NoGravity"); setGlowingTag(tag.getBoolean("Glowing"));
        tags.clear(); ListTag l = tag.getList("Tags", 8); for (int i = 0; i < l.size(); i++) tags.add(l.getString(i));
        if (tag.contains("NeoForgeData", 10)) persistentData = tag.getCompound("NeoForgeData");
        if (tag.contains(ATTACHMENTS_NBT_KEY, 10)) deserializeAttachments(registryAccess(), tag.getCompound(ATTACHMENTS_NBT_KEY));
        readAdditionalSaveData(tag);
    }
    protected static CompoundTag vec(Vec3 v) { CompoundTag t = new CompoundTag(); t.putDouble("X", v.x); t.putDouble("Y", v.y); t.putDouble("Z", v.z); return t; }
    protected static Vec3 vec(CompoundTag t) { return new Vec3(t.getDouble("X"), t.getDouble("Y"), t.getDouble("Z")); }

    @Override public String toString() { return getClass().getSimpleName() + "['" + getName().getString() + "'/" + id + ", x=" + getX() + ", y=" + getY() + ", z=" + getZ() + "]"; }

    public enum RemovalReason {
        KILLED(true, false), DISCARDED(true, false), UNLOADED_TO_CHUNK(false, true), UNLOADED_WITH_PLAYER(false, false), CHANGED_DIMENSION(false, false);
        private final boolean destroy, save;
        RemovalReason(boolean destroy, boolean save) { this.destroy = destroy; this.save = save; }
    }
}
