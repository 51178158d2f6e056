// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.VoxelShape;

public class LiquidBlock extends Block {
    public static final VoxelShape STABLE_SHAPE = Block.box(0, 0, 0, 16, 8, 16);
    protected final Fluid fluid;
    public LiquidBlock(Fluid fluid, BlockBehaviour.Properties properties) { super(properties); this.fluid = fluid; }
    /**
     * This always gives the source fluid, while the game's picks a flowing state from the block's
     * LEVEL.
     */
    @Override protected FluidState getFluidState(BlockState state) { return fluid.defaultFluidState(); }
}
