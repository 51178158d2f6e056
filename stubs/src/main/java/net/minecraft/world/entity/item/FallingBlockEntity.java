// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.entity.item;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class FallingBlockEntity extends Entity {
    private BlockState blockState = Blocks.SAND.defaultBlockState();
    public int time;
    public boolean dropItem = true;
    private boolean cancelDrop;

    public FallingBlockEntity(EntityType<? extends FallingBlockEntity> type, Level level) { super(type, level); }
    private FallingBlockEntity(Level level, double x, double y, double z, BlockState state) {
        this(EntityType.FALLING_BLOCK, level);
        blockState = state; setPos(x, y, z); setDeltaMovement(0, 0, 0); xo = x; yo = y; zo = z;
    }
    public static FallingBlockEntity fall(Level level, BlockPos pos, BlockState state) {
        FallingBlockEntity e = new FallingBlockEntity(level, pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, state);
        // The game leaves the block's fluid here, not always air, and unwaterlogs the falling
        // block.
        level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        level.addFreshEntity(e);
        return e;
    }
    public BlockState getBlockState() { return blockState; }
    public void disableDrop() { cancelDrop = true; }
    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {}
    @Override protected double getDefaultGravity() { return 0.04; }
    @Override
    public void tick() {
        if (blockState.isAir()) { discard(); return; }
        time++;
        setDeltaMovement(getDeltaMovement().add(0.0, -getGravity(), 0.0));
        move(MoverType.SELF, getDeltaMovement());
        setDeltaMovement(getDeltaMovement().scale(0.98));
        if (level().isClientSide) return;
        BlockPos pos = blockPosition();
        // It lands once its move meets the ground, as the game's does, not while still above it.
        if (onGround()) {
            discard();
            // Landing here skips the game's survival check, landing hook and doEntityDrops rule.
            if (!cancelDrop && level().getBlockState(pos).canBeReplaced()) level().setBlock(pos, blockState, Block.UPDATE_ALL);
            else if (dropItem && !cancelDrop) spawnAtLocation(new net.minecraft.world.item.ItemStack(blockState.getBlock()));
        } else if (time > 600 || pos.getY() < level().getMinBuildHeight()) discard();
    }
    /**
     * Only the block is saved, so its properties load back at defaults; the game saves the full
     * state.
     */
    @Override protected void addAdditionalSaveData(CompoundTag tag) { tag.putString("Block", BuiltInRegistries.BLOCK.getKey(blockState.getBlock()).toString()); tag.putInt("Time", time); tag.putBoolean("DropItem", dropItem); tag.putBoolean("CancelDrop", cancelDrop); }
    @Override protected void readAdditionalSaveData(CompoundTag tag) { Block b = BuiltInRegistries.BLOCK.get(ResourceLocation.parse(tag.getString("Block"))); if (b != null) blockState = b.defaultBlockState(); time = tag.getInt("Time"); dropItem = tag.getBoolean("DropItem"); cancelDrop = tag.getBoolean("CancelDrop"); }
}
