// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.entity.BrewingStandBlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

// The brewing stand: its use opens its block entity's menu; the block entity brews on the server's ticks.
public class BrewingStandBlock extends Block implements EntityBlock {
    public BrewingStandBlock(BlockBehaviour.Properties properties) { super(properties); }
    @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new BrewingStandBlockEntity(pos, state); }
    @SuppressWarnings("unchecked")
    @Override public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        return type == BlockEntityType.BREWING_STAND && !level.isClientSide ? (BlockEntityTicker<T>) (BlockEntityTicker<BrewingStandBlockEntity>) BrewingStandBlockEntity::serverTick : null;
    }
    @Override protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (level.isClientSide) return InteractionResult.SUCCESS;
        // Unlike the game, this stub awards no brewing stand interaction stat.
        if (level.getBlockEntity(pos) instanceof BrewingStandBlockEntity stand) player.openMenu(stand);
        return InteractionResult.CONSUME;
    }
}
