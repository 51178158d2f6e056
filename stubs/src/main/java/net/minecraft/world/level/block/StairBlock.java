// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class StairBlock extends Block {
    protected final Block base; protected final BlockState baseState;
    public StairBlock(BlockState baseState, BlockBehaviour.Properties properties) { super(properties); this.base = baseState.getBlock(); this.baseState = baseState; }
}
