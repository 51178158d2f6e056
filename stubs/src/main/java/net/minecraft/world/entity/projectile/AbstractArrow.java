// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.entity.projectile;

import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractArrow extends Projectile {
    public Pickup pickup = Pickup.DISALLOWED;
    public int shakeTime;
    protected boolean inGround;
    protected int inGroundTime;
    private double baseDamage = 2.0;
    private boolean critArrow;
    private int life;
    private ItemStack pickupItemStack = getDefaultPickupItem();
    @Nullable private ItemStack firedFromWeapon;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) { super(type, level); }
    protected AbstractArrow(EntityType<? extends AbstractArrow> type, double x, double y, double z, Level level, ItemStack pickupItem, @Nullable ItemStack weapon) {
        this(type, level);
        pickupItemStack = pickupItem.copy();
        setPos(x, y, z);
        if (weapon != null) firedFromWeapon = weapon.copy();
    }
    protected AbstractArrow(EntityType<? extends AbstractArrow> type, LivingEntity owner, Level level, ItemStack pickupItem, @Nullable ItemStack weapon) {
        this(type, owner.getX(), owner.getEyeY() - 0.1, owner.getZ(), level, pickupItem, weapon);
        setOwner(owner);
        if (owner instanceof Player) pickup = Pickup.ALLOWED;
    }
    protected abstract ItemStack getDefaultPickupItem();
    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {}
    public double getBaseDamage() { return baseDamage; }
    public void setBaseDamage(double d) { baseDamage = d; }
    public void setCritArrow(boolean v) { critArrow = v; }
    protected ItemStack getPickupItem() { return pickupItemStack.copy(); }
    @Override @Nullable public ItemStack getWeaponItem() { return firedFromWeapon; }
    @Override protected double getDefaultGravity() { return 0.05; }
    @Override
    public void tick() {
        super.tick();
        if (shakeTime > 0) shakeTime--;
        // Unlike Minecraft, a stuck arrow never falls when its block goes; it only despawns on the
        // server after 1200 ticks.
        if (inGround) { if (!level().isClientSide && ++life >= 1200) discard(); inGroundTime++; return; }
        inGroundTime = 0;
        HitResult hit = moveAndFindHit();
        if (hit != null) { onHit(hit); hasImpulse = true; if (isRemoved() || inGround) return; }
        Vec3 v = getDeltaMovement();
        setPos(getX() + v.x, getY() + v.y, getZ() + v.z);
        setDeltaMovement(v.scale(isInWater() ? 0.6 : 0.99).add(0.0, -getGravity(), 0.0));
    }
    @Override
    protected void onHitEntity(EntityHitResult result) {
        Entity target = result.getEntity();
        int damage = Mth.ceil(Mth.clamp(getDeltaMovement().length() * baseDamage, 0.0, 2.147483647E9));
        if (critArrow) damage = (int) Math.min((long) random.nextInt(damage / 2 + 2) + damage, 2147483647L);
        Entity owner = getOwner();
        // Unlike Minecraft, there is no piercing and a burning arrow does not set the target
        // alight.
        if (target.hurt(damageSources().arrow(this, owner == null ? this : owner), damage)) {
            if (target instanceof LivingEntity l) { if (owner instanceof LivingEntity o) o.setLastHurtMob(l); doPostHurtEffects(l); }
            discard();
        } else { setDeltaMovement(getDeltaMovement().scale(-0.1)); setYRot(getYRot() + 180.0F); }
    }
    protected void doPostHurtEffects(LivingEntity target) {}
    @Override
    protected void onHitBlock(BlockHitResult result) {
        Vec3 d = result.getLocation().subtract(getX(), getY(), getZ());
        setDeltaMovement(d);
        setPos(result.getLocation().subtract(d.normalize().scale(0.05)));
        // Unlike Minecraft, no hit sound is played on landing.
        inGround = true; shakeTime = 7; critArrow = false;
    }
    @Override
    public void playerTouch(Player player) {
        if (level().isClientSide || !inGround && !isNoPhysics() || shakeTime > 0) return;
        boolean taken = switch (pickup) { case ALLOWED -> player.getInventory().add(getPickupItem()); case CREATIVE_ONLY -> player.hasInfiniteMaterials(); default -> false; };
        if (taken) { player.take(this, 1); discard(); }
    }
    public boolean isNoPhysics() { return noPhysics; }
    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Unlike Minecraft, the pickup stack and weapon are not saved, so a reloaded arrow gives
        // its default pickup item.
        tag.putShort("life", (short) life); tag.putByte("shake", (byte) shakeTime); tag.putBoolean("inGround", inGround);
        tag.putByte("pickup", (byte) pickup.ordinal()); tag.putDouble("damage", baseDamage); tag.putBoolean("crit", critArrow);
    }
    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        life = tag.getShort("life"); shakeTime = tag.getByte("shake") & 255; inGround = tag.getBoolean("inGround");
        if (tag.contains("damage", 99)) baseDamage = tag.getDouble("damage");
        pickup = Pickup.byOrdinal(tag.getByte("pickup")); critArrow = tag.getBoolean("crit");
    }

    public enum Pickup {
        DISALLOWED, ALLOWED, CREATIVE_ONLY;
        public static Pickup byOrdinal(int i) { return i < 0 || i > values().length ? DISALLOWED : values()[i]; }
    }
}
