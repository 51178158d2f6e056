// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;

public abstract class LivingEntity extends Entity {
    private static final EntityDataAccessor<Float> DATA_HEALTH_ID = SynchedEntityData.defineId(LivingEntity.class, EntityDataSerializers.FLOAT);
    private final AttributeMap attributes;
    // Keyed by the effect itself, so any holder of the same effect finds it.
    private final Map<MobEffect, MobEffectInstance> activeEffects = new HashMap<>();
    private boolean effectsDirty;
    private final Brain<?> brain = new Brain<>();
    protected ItemStack useItem = ItemStack.EMPTY;
    protected int useItemRemaining;
    @Nullable private InteractionHand usedHand;
    public final WalkAnimationState walkAnimation = new WalkAnimationState();
    public int hurtTime, hurtDuration, deathTime;
    public float yBodyRot, yBodyRotO, yHeadRot, yHeadRotO;
    public float xxa, yya, zza;
    public boolean swinging;
    public InteractionHand swingingArm;
    public int swingTime;
    protected boolean dead, jumping;
    protected float lastHurt;
    private float absorptionAmount, speed;
    @Nullable private LivingEntity lastHurtByMob, lastHurtMob;
    private int lastHurtByMobTimestamp, lastHurtMobTimestamp;
    @Nullable private DamageSource lastDamageSource;
    private long lastDamageStamp;
    // What each equipment slot held when the last change was seen (the game's last hand, armour and body stacks).
    private final Map<EquipmentSlot, ItemStack> lastEquipment = new EnumMap<>(EquipmentSlot.class);

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = new AttributeMap(DefaultAttributes.getSupplier(type));
        setHealth(getMaxHealth());
        yBodyRot = yHeadRot = (float) (random.nextDouble() * 360.0);
    }

    /**
     * The game's builder also adds attributes such as SCALE, STEP_HEIGHT, SAFE_FALL_DISTANCE and
     * JUMP_STRENGTH, which are absent here.
     */
    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder().add(Attributes.MAX_HEALTH).add(Attributes.KNOCKBACK_RESISTANCE).add(Attributes.MOVEMENT_SPEED).add(Attributes.ARMOR)
            .add(Attributes.ARMOR_TOUGHNESS).add(Attributes.MAX_ABSORPTION).add(Attributes.GRAVITY).add(Attributes.ATTACK_KNOCKBACK);
    }

    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) { builder.define(DATA_HEALTH_ID, 1.0F); }
    public Brain<?> getBrain() { return brain; }

    // attributes
    public AttributeMap getAttributes() { return attributes; }
    @Nullable public AttributeInstance getAttribute(Holder<Attribute> a) { return attributes.getInstance(a); }
    public double getAttributeValue(Holder<Attribute> a) { return attributes.getValue(a); }
    public void setSpeed(float speed) { this.speed = speed; }

    // health
    public float getHealth() { return entityData.get(DATA_HEALTH_ID); }
    public void setHealth(float health) { entityData.set(DATA_HEALTH_ID, Mth.clamp(health, 0.0F, getMaxHealth())); }
    public final float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }
    /**
     * Unlike the game, no LivingHealEvent is posted, so listeners cannot change or cancel the
     * heal.
     */
    public void heal(float amount) { float h = getHealth(); if (h > 0.0F) setHealth(h + amount); }
    public boolean isDeadOrDying() { return getHealth() <= 0.0F; }
    @Override public boolean isAlive() { return !isRemoved() && getHealth() > 0.0F; }
    @Override public boolean isPickable() { return !isRemoved(); }
    public float getAbsorptionAmount() { return absorptionAmount; }
    public final void setAbsorptionAmount(float amount) { absorptionAmount = Mth.clamp(amount, 0.0F, getMaxAbsorption()); }
    public float getMaxAbsorption() { return (float) getAttributeValue(Attributes.MAX_ABSORPTION); }

    // effects
    public Collection<MobEffectInstance> getActiveEffects() { return activeEffects.values(); }
    public boolean hasEffect(Holder<MobEffect> effect) { return activeEffects.containsKey(effect.value()); }
    @Nullable public MobEffectInstance getEffect(Holder<MobEffect> effect) { return activeEffects.get(effect.value()); }
    public final boolean addEffect(MobEffectInstance effect) { return addEffect(effect, null); }
    public boolean addEffect(MobEffectInstance effect, @Nullable Entity source) {
        // NeoForge's MobEffectEvent.Applicable decides, falling back to canBeAffected.
        if (!net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.living.MobEffectEvent.Applicable(this, effect)).getApplicationResult()) return false;
        MobEffectInstance old = activeEffects.get(effect.getEffect().value());
        if (old == null) { activeEffects.put(effect.getEffect().value(), effect); onEffectAdded(effect, source); effect.onEffectStarted(this); return true; }
        if (old.update(effect)) { onEffectUpdated(old, true, source); return true; }
        return false;
    }
    // The types in minecraft:ignores_poison_and_regen (the undead) take neither poison nor regeneration.
    public boolean canBeAffected(MobEffectInstance effect) {
        return !getType().is(net.minecraft.tags.EntityTypeTags.IGNORES_POISON_AND_REGEN) || !effect.is(MobEffects.REGENERATION) && !effect.is(MobEffects.POISON);
    }
    @Nullable public MobEffectInstance removeEffectNoUpdate(Holder<MobEffect> effect) { return activeEffects.remove(effect.value()); }
    public boolean removeEffect(Holder<MobEffect> effect) {
        MobEffectInstance i = removeEffectNoUpdate(effect);
        if (i == null) return false;
        onEffectRemoved(i);
        return true;
    }
    public boolean removeAllEffects() {
        if (level().isClientSide) return false;
        boolean any = false;
        for (MobEffectInstance i : new ArrayList<>(activeEffects.values())) any |= removeEffect(i.getEffect());
        return any;
    }
    protected void onEffectAdded(MobEffectInstance effect, @Nullable Entity source) { effectsDirty = true; if (!level().isClientSide) effect.getEffect().value().addAttributeModifiers(attributes, effect.getAmplifier()); }
    protected void onEffectUpdated(MobEffectInstance effect, boolean reapply, @Nullable Entity source) {
        effectsDirty = true;
        if (reapply && !level().isClientSide) { MobEffect e = effect.getEffect().value(); e.removeAttributeModifiers(attributes); e.addAttributeModifiers(attributes, effect.getAmplifier()); }
    }
    protected void onEffectRemoved(MobEffectInstance effect) { effectsDirty = true; if (!level().isClientSide) effect.getEffect().value().removeAttributeModifiers(attributes); }
    protected void tickEffects() {
        for (MobEffect key : new ArrayList<>(activeEffects.keySet())) {
            MobEffectInstance i = activeEffects.get(key);
            if (i != null && !i.tick(this, () -> onEffectUpdated(i, true, null)) && !level().isClientSide) { activeEffects.remove(key); onEffectRemoved(i); }
        }
        if (effectsDirty) { if (!level().isClientSide) updateGlowingStatus(); effectsDirty = false; }
    }
    // A changed effect sets the server's glowing flag, which the clients' copies show.
    private void updateGlowingStatus() { boolean glowing = isCurrentlyGlowing(); if (getSharedFlag(6) != glowing) setSharedFlag(6, glowing); }
    @Override public boolean isCurrentlyGlowing() { return !level().isClientSide() && hasEffect(MobEffects.GLOWING) || super.isCurrentlyGlowing(); }

    // damage and death
    // NeoForge's LivingIncomingDamageEvent: listeners may change the amount or cancel the hit.
    protected float onIncomingDamage(DamageSource source, float amount) {
        var event = net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent(this, source, amount));
        return event.isCanceled() ? 0.0F : event.getAmount();
    }
    // NeoForge's LivingDeathEvent: a cancelled death leaves the entity alive.
    protected boolean onDeath(DamageSource source) { return !net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.living.LivingDeathEvent(this, source)).isCanceled(); }
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source) || level().isClientSide || isDeadOrDying() || isFireDamage(source) && hasEffect(MobEffects.FIRE_RESISTANCE)) return false;
        amount = onIncomingDamage(source, amount);
        if (amount <= 0.0F) return false;
        boolean full = true;
        if (invulnerableTime > 10) {
            if (amount <= lastHurt) return false;
            actuallyHurt(source, amount - lastHurt);
            lastHurt = amount; full = false;
        } else {
            lastHurt = amount; invulnerableTime = 20; actuallyHurt(source, amount); hurtDuration = 10; hurtTime = hurtDuration;
        }
        // The game also knocks the entity back from the attacker here and lets a raised shield
        // block the hit; this stub does neither.
        Entity attacker = source.getEntity();
        if (attacker instanceof LivingEntity l) setLastHurtByMob(l);
        if (full) markHurt();
        if (isDeadOrDying()) die(source);
        lastDamageSource = source; lastDamageStamp = level().getGameTime();
        return true;
    }
    protected void actuallyHurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source)) return;
        amount = getDamageAfterArmorAbsorb(source, amount);
        MobEffectInstance res = getEffect(MobEffects.DAMAGE_RESISTANCE);
        // Resistance applies to every source here; the game skips it for the bypasses_resistance
        // tag and then applies Protection enchantments. Amplifier 0 turns 10 into 8.
        if (res != null) amount = Math.max(amount * (25 - (res.getAmplifier() + 1) * 5) / 25.0F, 0.0F);
        float afterAbsorb = Math.max(amount - getAbsorptionAmount(), 0.0F);
        setAbsorptionAmount(getAbsorptionAmount() - (amount - afterAbsorb));
        if (afterAbsorb != 0.0F) setHealth(getHealth() - afterAbsorb);
    }
    public int getArmorValue() { return Mth.floor(getAttributeValue(Attributes.ARMOR)); }
    // Armour and toughness take their share unless the damage type bypasses armour (CombatRules.getDamageAfterAbsorb).
    protected float getDamageAfterArmorAbsorb(DamageSource source, float amount) {
        if (source.is(net.minecraft.tags.DamageTypeTags.BYPASSES_ARMOR)) return amount;
        float armor = getArmorValue(), toughness = (float) getAttributeValue(Attributes.ARMOR_TOUGHNESS);
        // The game then lets enchantments such as Breach change the armour share; this stub does
        // not. Armour 10, toughness 0 and damage 8 give clamp(10 − 4, 2, 20) = 6, so 8 × 0.76 =
        // 6.08.
        return amount * (1.0F - Mth.clamp(armor - amount / (2.0F + toughness / 4.0F), armor * 0.2F, 20.0F) / 25.0F);
    }
    public void die(DamageSource source) {
        if (isRemoved() || dead || !onDeath(source)) return;
        dead = true;
        Entity killer = source.getEntity();
        if (killer instanceof LivingEntity l) l.setLastHurtMob(this);
        if (!level().isClientSide) dropAllDeathLoot(source);
        level().broadcastEntityEvent(this, (byte) 3);
    }
    // NeoForge collects the death drops and posts LivingDropsEvent; uncancelled, they spawn. The stand-in has no loot tables, so the
    // drops are what the listeners add.
    protected void dropAllDeathLoot(DamageSource source) {
        java.util.List<net.minecraft.world.entity.item.ItemEntity> drops = new ArrayList<>();
        var event = new net.neoforged.neoforge.event.entity.living.LivingDropsEvent(this, source, drops, source.getEntity() instanceof net.minecraft.world.entity.player.Player);
        if (!net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(event).isCanceled()) drops.forEach(level()::addFreshEntity);
        dropExperience(source.getEntity());
    }
    // A kill by a player drops the entity's experience; NeoForge's LivingExperienceDropEvent may change or cancel it.
    protected void dropExperience(@Nullable Entity attacker) {
        // The game instead drops experience if a player hurt the entity within the last hundred
        // ticks and the doMobLoot rule is on, whoever lands the kill.
        if (!(level() instanceof net.minecraft.server.level.ServerLevel serverLevel) || !(attacker instanceof net.minecraft.world.entity.player.Player player)) return;
        var event = net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.living.LivingExperienceDropEvent(this, player, getBaseExperienceReward()));
        if (!event.isCanceled() && event.getDroppedExperience() > 0) ExperienceOrb.award(serverLevel, position(), event.getDroppedExperience());
    }
    protected int getBaseExperienceReward() { return 0; }
    protected void tickDeath() { if (++deathTime >= 20 && !level().isClientSide() && !isRemoved()) { level().broadcastEntityEvent(this, (byte) 60); remove(RemovalReason.KILLED); } }
    @Override public void kill() { hurt(damageSources().genericKill(), Float.MAX_VALUE); }
    @Override protected void onBelowWorld() { hurt(damageSources().fellOutOfWorld(), 4.0F); }
    @Nullable public DamageSource getLastDamageSource() { return level().getGameTime() - lastDamageStamp > 40L ? null : lastDamageSource; }
    @Nullable public LivingEntity getLastHurtByMob() { return lastHurtByMob; }
    public int getLastHurtByMobTimestamp() { return lastHurtByMobTimestamp; }
    public void setLastHurtByMob(@Nullable LivingEntity mob) { lastHurtByMob = mob; lastHurtByMobTimestamp = tickCount; }
    @Nullable public LivingEntity getLastHurtMob() { return lastHurtMob; }
    public void setLastHurtMob(Entity e) { if (e instanceof LivingEntity l) { lastHurtMob = l; lastHurtMobTimestamp = tickCount; } }
    /**
     * The game posts a LivingKnockBackEvent first, which may change the strength or cancel it;
     * here none is posted.
     */
    public void knockback(double strength, double x, double z) {
        strength *= 1.0 - getAttributeValue(Attributes.KNOCKBACK_RESISTANCE);
        if (strength <= 0.0) return;
        hasImpulse = true;
        Vec3 v = getDeltaMovement(), push = new Vec3(x, 0.0, z).normalize().scale(strength);
        setDeltaMovement(v.x / 2.0 - push.x, onGround() ? Math.min(0.4, v.y / 2.0 + strength) : v.y, v.z / 2.0 - push.z);
    }
    public boolean canStandOnFluid(FluidState state) { return false; }
    public boolean isFallFlying() { return getSharedFlag(7); }
    // No entity here has a controlling passenger, so the side with the effective AI (the server) moves it.
    public boolean isControlledByLocalInstance() { return !level().isClientSide; }
    @Nullable protected SoundEvent getHurtSound(DamageSource source) { return null; }
    protected float getSoundVolume() { return 1.0F; }

    // ticking and movement
    @Override
    public void baseTick() {
        // The game's baseTick also handles air supply, drowning and suffocation inside blocks;
        // none of that happens here.
        super.baseTick();
        if (invulnerableTime > 0) invulnerableTime--;
        if (hurtTime > 0) hurtTime--;
        if (isDeadOrDying()) tickDeath();
        tickEffects();
        yHeadRotO = yHeadRot; yBodyRotO = yBodyRot;
    }
    @Override
    public void tick() {
        super.tick();
        updatingUsingItem();
        if (!level().isClientSide) collectEquipmentChanges();
        // Swings last a fixed 6 ticks here; the game lengthens or shortens them for Mining Fatigue
        // and Haste.
        if (swinging && ++swingTime >= 6) { swingTime = 0; swinging = false; }
        aiStep();
        float dx = (float) (getX() - xo), dz = (float) (getZ() - zo);
        walkAnimation.update(Math.min((float) Math.sqrt(dx * dx + dz * dz) * 4.0F, 1.0F), 0.4F);
    }
    public void aiStep() {
        if (isImmobile()) { jumping = false; xxa = 0.0F; zza = 0.0F; }
        else if (!level().isClientSide) serverAiStep(); // the AI runs on the server; client copies only move
        // jumping is never acted on here; the game's aiStep jumps from the ground while it is set.
        travel(new Vec3(xxa, yya, zza));
    }
    protected void serverAiStep() {}
    protected boolean isImmobile() { return isDeadOrDying(); }
    @Override protected double getDefaultGravity() { return getAttributeValue(Attributes.GRAVITY); }
    // Only the side that controls the entity moves it; a client copy takes its place from the server.
    public void travel(Vec3 input) {
        if (!isControlledByLocalInstance()) return;
        moveRelative(onGround() ? speed : 0.02F, input);
        move(MoverType.SELF, getDeltaMovement());
        Vec3 v = getDeltaMovement();
        double y = onGround() && v.y < 0.0 ? 0.0 : v.y - getGravity();
        // 0.546 is 0.6 × 0.91, the game's value for a block of default friction; the game reads
        // the friction of the block underfoot and handles water and lava apart, which this stub
        // does not.
        float friction = onGround() ? 0.546F : 0.91F;
        setDeltaMovement(v.x * friction, y * 0.98, v.z * friction);
    }
    @Override public float getYHeadRot() { return yHeadRot; }
    @Override public void setYHeadRot(float v) { yHeadRot = v; }
    @Override public void setYBodyRot(float v) { yBodyRot = v; }
    public void setJumping(boolean j) { jumping = j; }

    // equipment and item use
    public abstract Iterable<ItemStack> getArmorSlots();
    public abstract ItemStack getItemBySlot(EquipmentSlot slot);
    public abstract void setItemSlot(EquipmentSlot slot, ItemStack stack);
    public abstract HumanoidArm getMainArm();
    // The game's equipment-change pass: a slot whose stack changed loses the old stack's attribute modifiers for that slot and takes
    // the new one's.
    private void collectEquipmentChanges() {
        // The game also posts LivingEquipmentChangeEvent and sends the new equipment to clients;
        // this pass does neither.
        Map<EquipmentSlot, ItemStack> changed = new EnumMap<>(EquipmentSlot.class);
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack old = lastEquipment.getOrDefault(slot, ItemStack.EMPTY), now = getItemBySlot(slot);
            if (ItemStack.matches(now, old)) continue;
            changed.put(slot, now);
            old.getAttributeModifiers().forEach(slot, (a, m) -> { AttributeInstance i = attributes.getInstance(a); if (i != null) i.removeModifier(m); });
        }
        changed.forEach((slot, now) -> {
            now.getAttributeModifiers().forEach(slot, (a, m) -> { AttributeInstance i = attributes.getInstance(a); if (i != null) { i.removeModifier(m.id()); i.addTransientModifier(m); } });
            lastEquipment.put(slot, now.copy());
        });
    }
    public static EquipmentSlot getSlotForHand(InteractionHand hand) { return hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND; }
    public final EquipmentSlot getEquipmentSlotForItem(ItemStack stack) {
        // The game picks the slot from the item itself, so an unworn helmet goes to HEAD; here
        // only a stack worn in an armour slot, matched by identity, gives that slot, and anything
        // else gives MAINHAND.
        for (EquipmentSlot s : EquipmentSlot.values()) if (s.isArmor() && getItemBySlot(s) == stack) return s;
        return EquipmentSlot.MAINHAND;
    }
    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }
    public ItemStack getOffhandItem() { return getItemBySlot(EquipmentSlot.OFFHAND); }
    public ItemStack getItemInHand(InteractionHand hand) { return getItemBySlot(getSlotForHand(hand)); }
    public void setItemInHand(InteractionHand hand, ItemStack stack) { setItemSlot(getSlotForHand(hand), stack); }
    @Override @Nullable public ItemStack getWeaponItem() { return getMainHandItem(); }
    public void take(Entity entity, int count) {}
    public void swing(InteractionHand hand) { swing(hand, false); }
    /**
     * The broadcast flag is ignored and no animation is sent to clients, unlike the game.
     */
    public void swing(InteractionHand hand, boolean broadcast) { if (!swinging || swingTime < 0) { swingTime = -1; swinging = true; swingingArm = hand; } }
    public boolean isUsingItem() { return !useItem.isEmpty() && usedHand != null; }
    public InteractionHand getUsedItemHand() { return usedHand == null ? InteractionHand.MAIN_HAND : usedHand; }
    public ItemStack getUseItem() { return useItem; }
    public int getUseItemRemainingTicks() { return useItemRemaining; }
    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        if (stack.isEmpty() || isUsingItem()) return;
        // NeoForge's LivingEntityUseItemEvent.Start: cancelled, the use does not start; its duration is the one used.
        var start = net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent.Start(this, stack, stack.getUseDuration(this)));
        if (start.isCanceled()) return;
        // The game also sets the synced using-item flag, so clients see the use; this stub keeps
        // it local.
        useItem = stack; useItemRemaining = start.getDuration(); usedHand = hand;
    }
    protected void updatingUsingItem() {
        if (!isUsingItem()) return;
        if (ItemStack.isSameItem(getItemInHand(getUsedItemHand()), useItem)) { useItem = getItemInHand(getUsedItemHand()); updateUsingItem(useItem); }
        else stopUsingItem();
    }
    protected void updateUsingItem(ItemStack stack) {
        if (!stack.isEmpty()) stack.onUseTick(level(), this, getUseItemRemainingTicks());
        if (--useItemRemaining == 0 && !level().isClientSide && !stack.useOnRelease()) completeUsingItem();
    }
    protected void completeUsingItem() {
        if (level().isClientSide && !isUsingItem()) return;
        InteractionHand hand = getUsedItemHand();
        if (!useItem.equals(getItemInHand(hand))) { releaseUsingItem(); return; }
        if (!useItem.isEmpty() && isUsingItem()) {
            // NeoForge's LivingEntityUseItemEvent.Finish, with a copy of the stack before use; its result stack is what the entity keeps.
            ItemStack before = useItem.copy();
            ItemStack result = net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent.Finish(this, before, getUseItemRemainingTicks(), useItem.finishUsingItem(level(), this))).getResultStack();
            if (result != useItem) setItemInHand(hand, result);
            stopUsingItem();
        }
    }
    public void releaseUsingItem() { if (!useItem.isEmpty()) useItem.releaseUsing(level(), this, getUseItemRemainingTicks()); stopUsingItem(); }
    public void stopUsingItem() { useItem = ItemStack.EMPTY; useItemRemaining = 0; usedHand = null; }

    // saving
    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        // The game also saves active effects, attributes and brain memories; here those are lost
        // across a save and load.
        tag.putFloat("Health", getHealth());
        tag.putShort("HurtTime", (short) hurtTime);
        tag.putShort("DeathTime", (short) deathTime);
        tag.putFloat("AbsorptionAmount", getAbsorptionAmount());
    }
    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        internalSetAbsorptionAmount(tag.getFloat("AbsorptionAmount"));
        if (tag.contains("Health", 99)) setHealth(tag.getFloat("Health"));
        hurtTime = tag.getShort("HurtTime");
        deathTime = tag.getShort("DeathTime");
    }
    protected void internalSetAbsorptionAmount(float amount) { absorptionAmount = amount; }
}
