// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BlockEntity {
    protected final BlockEntityType<?> type; protected final BlockPos worldPosition; protected Level level; protected boolean remove; private BlockState blockState;
    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { this.type = type; this.worldPosition = pos.immutable(); this.blockState = state; }
    public BlockEntityType<?> getType() { return type; }
    public BlockPos getBlockPos() { return worldPosition; }
    public BlockState getBlockState() { return blockState; }
    public void setBlockState(BlockState state) { blockState = state; }
    public void setLevel(Level level) { this.level = level; }
    /**
     * This only marks the chunk unsaved, while the game's also updates comparators beside a block
     * that is not air.
     */
    public void setChanged() { if (level != null) level.getChunkAt(worldPosition).setUnsaved(true); }
    public boolean isRemoved() { return remove; }
    public void setRemoved() { remove = true; }
}
