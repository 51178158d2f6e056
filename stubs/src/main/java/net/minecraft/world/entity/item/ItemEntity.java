// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.entity.item;

import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.event.entity.player.ItemEntityPickupEvent;

public class ItemEntity extends Entity {
    private static final EntityDataAccessor<ItemStack> DATA_ITEM = SynchedEntityData.defineId(ItemEntity.class, EntityDataSerializers.ITEM_STACK);
    private int age, pickupDelay, health = 5;
    @Nullable private UUID thrower, target;
    public final float bobOffs;
    public int lifespan = 6000;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) { super(type, level); bobOffs = random.nextFloat() * (float) Math.PI * 2.0F; setYRot(random.nextFloat() * 360.0F); }
    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) { this(level, x, y, z, stack, level.random.nextDouble() * 0.2 - 0.1, 0.2, level.random.nextDouble() * 0.2 - 0.1); }
    public ItemEntity(Level level, double x, double y, double z, ItemStack stack, double dx, double dy, double dz) {
        this(EntityType.ITEM, level);
        setPos(x, y, z); setDeltaMovement(dx, dy, dz); setItem(stack);
    }

    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) { builder.define(DATA_ITEM, ItemStack.EMPTY); }
    public ItemStack getItem() { return entityData.get(DATA_ITEM); }
    public void setItem(ItemStack stack) { entityData.set(DATA_ITEM, stack); }
    public int getAge() { return age; }
    public void setPickUpDelay(int ticks) { pickupDelay = ticks; }
    public void setDefaultPickUpDelay() { pickupDelay = 10; }
    public void setUnlimitedLifetime() { age = -32768; }
    public void setThrower(Entity e) { thrower = e.getUUID(); }
    @Nullable public Entity getOwner() { return thrower != null && level() instanceof net.minecraft.server.level.ServerLevel server ? server.getEntity(thrower) : null; }
    @Override protected double getDefaultGravity() { return 0.04; }
    @Override
    public void tick() {
        // NeoForge: the item's onEntityItemUpdate runs first; true skips the rest of the tick.
        ItemStack item = getItem();
        if (!item.isEmpty() && item.getItem().onEntityItemUpdate(item, this)) return;
        if (getItem().isEmpty()) { discard(); return; }
        super.tick();
        if (pickupDelay > 0 && pickupDelay != 32767) pickupDelay--;
        setDeltaMovement(getDeltaMovement().add(0.0, -getGravity(), 0.0));
        move(MoverType.SELF, getDeltaMovement());
        // The game uses the friction of the block below, not a fixed 0.6, and also floats items in
        // liquids and merges nearby stacks.
        float f = onGround() ? 0.98F * 0.6F : 0.98F;
        setDeltaMovement(getDeltaMovement().multiply(f, 0.98, f));
        if (age != -32768) age++;
        // The game first posts NeoForge's ItemExpireEvent, which can extend the lifespan instead.
        if (!level().isClientSide && age >= lifespan) discard();
    }
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source)) return false;
        // The game also refuses explosions on a nether star and damage the stack cannot take, and
        // calls onDestroyed before removal.
        if (!level().isClientSide) { markHurt(); health = (int) (health - amount); if (health <= 0) discard(); }
        return true;
    }
    @Override
    public void playerTouch(Player player) {
        if (level().isClientSide) return;
        // NeoForge's ItemEntityPickupEvent.Pre: FALSE forbids the pickup, TRUE allows it past the delay and owner checks.
        TriState canPickup = NeoForge.EVENT_BUS.post(new ItemEntityPickupEvent.Pre(player, this)).canPickup();
        if (canPickup == TriState.FALSE || canPickup == TriState.DEFAULT && (pickupDelay != 0 || target != null && !target.equals(player.getUUID()))) return;
        ItemStack stack = getItem();
        int count = stack.getCount();
        if (player.getInventory().add(stack)) { player.take(this, count); if (stack.isEmpty()) discard(); }
    }
    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        // The stack is not saved here, unlike the game's, which writes it under Item.
        tag.putShort("Health", (short) health); tag.putShort("Age", (short) age); tag.putShort("PickupDelay", (short) pickupDelay); tag.putInt("Lifespan", lifespan);
        if (thrower != null) tag.putUUID("Thrower", thrower);
        if (target != null) tag.putUUID("Owner", target);
    }
    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        health = tag.getShort("Health"); age = tag.getShort("Age");
        if (tag.contains("PickupDelay")) pickupDelay = tag.getShort("PickupDelay");
        if (tag.contains("Lifespan")) lifespan = tag.getInt("Lifespan");
        if (tag.hasUUID("Owner")) target = tag.getUUID("Owner");
        if (tag.hasUUID("Thrower")) thrower = tag.getUUID("Thrower");
    }
}
