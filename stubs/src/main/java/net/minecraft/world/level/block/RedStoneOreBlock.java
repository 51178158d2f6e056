// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class RedStoneOreBlock extends Block {
    public static final BooleanProperty LIT = BlockStateProperties.LIT;
    public RedStoneOreBlock(BlockBehaviour.Properties properties) { super(properties); registerDefaultState(defaultBlockState().setValue(LIT, false)); }
    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(LIT); }
    /**
     * Only stepping on it lights it here, while the game's ore also lights when attacked or used.
     */
    @Override public void stepOn(Level level, BlockPos pos, BlockState state, Entity entity) { if (!state.getValue(LIT)) level.setBlock(pos, state.setValue(LIT, true), UPDATE_ALL); }
    @Override protected boolean isRandomlyTicking(BlockState state) { return state.getValue(LIT); }
    @Override protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) { if (state.getValue(LIT)) level.setBlock(pos, state.setValue(LIT, false), UPDATE_ALL); }
}
