// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.JukeboxBlock;
import net.minecraft.world.level.block.state.BlockState;

/** The song is kept as its key; inserting marks the jukebox as holding a record and uses up the disc. */
public record JukeboxPlayable(ResourceKey<JukeboxSong> song, boolean showInTooltip) {
    public static ItemInteractionResult tryInsertIntoJukebox(Level level, BlockPos pos, ItemStack stack, Player player) {
        if (!stack.has(DataComponents.JUKEBOX_PLAYABLE)) return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        BlockState state = level.getBlockState(pos);
        if (!state.is(Blocks.JUKEBOX) || state.getValue(JukeboxBlock.HAS_RECORD)) return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        if (!level.isClientSide) { level.setBlock(pos, state.setValue(JukeboxBlock.HAS_RECORD, true), 2); stack.consume(1, player); }
        return ItemInteractionResult.sidedSuccess(level.isClientSide);
    }
}
