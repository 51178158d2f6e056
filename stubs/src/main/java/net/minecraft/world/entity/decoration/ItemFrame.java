// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.entity.decoration;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;

public class ItemFrame extends HangingEntity {
    private static final EntityDataAccessor<ItemStack> DATA_ITEM = SynchedEntityData.defineId(ItemFrame.class, EntityDataSerializers.ITEM_STACK);
    private static final EntityDataAccessor<Integer> DATA_ROTATION = SynchedEntityData.defineId(ItemFrame.class, EntityDataSerializers.INT);
    private float dropChance = 1.0F;
    private boolean fixed;

    public ItemFrame(EntityType<? extends ItemFrame> type, Level level) { super(type, level); }
    public ItemFrame(Level level, BlockPos pos, Direction dir) { this(EntityType.ITEM_FRAME, level, pos, dir); }
    public ItemFrame(EntityType<? extends ItemFrame> type, Level level, BlockPos pos, Direction dir) { super(type, level, pos); setDirection(dir); }
    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) { builder.define(DATA_ITEM, ItemStack.EMPTY); builder.define(DATA_ROTATION, 0); }
    public ItemStack getItem() { return entityData.get(DATA_ITEM); }
    public void setItem(ItemStack stack) { setItem(stack, true); }
    public void setItem(ItemStack stack, boolean update) { entityData.set(DATA_ITEM, stack.isEmpty() ? ItemStack.EMPTY : stack.copyWithCount(1)); }
    public int getRotation() { return entityData.get(DATA_ROTATION); }
    public void setRotation(int r) { entityData.set(DATA_ROTATION, r % 8); }
    protected ItemStack getFrameItemStack() { return new ItemStack(Items.ITEM_FRAME); }
    @Override
    public boolean hurt(DamageSource source, float amount) {
        // In the game, creative players and damage that bypasses invulnerability can still break a
        // fixed frame, and an explosion breaks a frame holding an item rather than just emptying
        // it.
        if (fixed || isInvulnerableTo(source)) return false;
        if (!getItem().isEmpty()) { if (!level().isClientSide) { dropItem(source.getEntity(), false); markHurt(); } return true; }
        return super.hurt(source, amount);
    }
    @Override public void dropItem(@Nullable Entity breaker) { dropItem(breaker, true); }
    private void dropItem(@Nullable Entity breaker, boolean dropSelf) {
        if (fixed) return;
        ItemStack stack = getItem();
        setItem(ItemStack.EMPTY);
        if (!level().getGameRules().getBoolean(GameRules.RULE_DOENTITYDROPS) || breaker instanceof Player p && p.hasInfiniteMaterials()) return;
        if (dropSelf) spawnAtLocation(getFrameItemStack());
        if (!stack.isEmpty() && random.nextFloat() < dropChance) spawnAtLocation(stack.copy());
    }
    /**
     * Unlike the game's, the held item is not saved, so a loaded frame comes back empty.
     */
    @Override protected void addAdditionalSaveData(CompoundTag tag) { super.addAdditionalSaveData(tag); tag.putByte("ItemRotation", (byte) getRotation()); tag.putFloat("ItemDropChance", dropChance); tag.putBoolean("Fixed", fixed); }
    @Override protected void readAdditionalSaveData(CompoundTag tag) { super.readAdditionalSaveData(tag); setRotation(tag.getByte("ItemRotation")); if (tag.contains("ItemDropChance", 99)) dropChance = tag.getFloat("ItemDropChance"); fixed = tag.getBoolean("Fixed"); }
}
