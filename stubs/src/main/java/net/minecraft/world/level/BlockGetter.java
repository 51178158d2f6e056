// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

public interface BlockGetter extends LevelHeightAccessor {
    BlockEntity getBlockEntity(BlockPos pos);
    BlockState getBlockState(BlockPos pos);
    default FluidState getFluidState(BlockPos pos) { return getBlockState(pos).getFluidState(); }
}
