// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.JukeboxPlayable;
import net.minecraft.world.item.JukeboxSong;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.JukeboxBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

// The jukebox's disc and its song player: a disc put in starts its song (the level event the clients near play); taken out, or
// the song's length over, the song stops.
public class JukeboxBlockEntity extends BlockEntity {
    public static final int SOUND_PLAY_JUKEBOX_SONG = 1010, SOUND_STOP_JUKEBOX_SONG = 1011;
    private ItemStack item = ItemStack.EMPTY;
    private Holder<JukeboxSong> song; private long ticksSinceSongStarted;
    public JukeboxBlockEntity(BlockPos pos, BlockState state) { super(BlockEntityType.JUKEBOX, pos, state); }
    public void setTheItem(ItemStack stack) {
        item = stack;
        level.setBlock(worldPosition, getBlockState().setValue(JukeboxBlock.HAS_RECORD, !stack.isEmpty()), 2);
        JukeboxPlayable playable = stack.get(DataComponents.JUKEBOX_PLAYABLE);
        if (playable == null) { stop(); return; }
        level.registryAccess().registryOrThrow(Registries.JUKEBOX_SONG).getHolder(playable.song()).ifPresent(h -> {
            song = h; ticksSinceSongStarted = 0;
            level.levelEvent(null, SOUND_PLAY_JUKEBOX_SONG, worldPosition, level.registryAccess().registryOrThrow(Registries.JUKEBOX_SONG).getId(h.value()));
        });
        setChanged();
    }
    /** The disc comes out above the jukebox, and the song stops. */
    public void popOutTheItem() {
        if (level == null || level.isClientSide || item.isEmpty()) return;
        ItemStack out = item.copy();
        setTheItem(ItemStack.EMPTY);
        Vec3 at = Vec3.atLowerCornerWithOffset(worldPosition, 0.5, 1.01, 0.5).offsetRandom(level.random, 0.7F);
        ItemEntity entity = new ItemEntity(level, at.x, at.y, at.z, out);
        entity.setDefaultPickUpDelay();
        level.addFreshEntity(entity);
    }
    private void stop() { if (song == null) return; song = null; level.levelEvent(null, SOUND_STOP_JUKEBOX_SONG, worldPosition, 0); }
    public static void tick(Level level, BlockPos pos, BlockState state, JukeboxBlockEntity jukebox) {
        if (jukebox.song != null && ++jukebox.ticksSinceSongStarted >= jukebox.song.value().lengthInSeconds() * 20) jukebox.stop();
    }
}
