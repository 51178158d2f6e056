// Stand-in for NeoForge 21.1: only the members this mod calls, with plain behaviour.
package net.neoforged.neoforge.event.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;
import org.jetbrains.annotations.Nullable;

public abstract class BlockEvent extends Event {
    private final LevelAccessor level;
    private final BlockPos pos;
    private final BlockState state;

    public BlockEvent(LevelAccessor level, BlockPos pos, BlockState state) { this.level = level; this.pos = pos; this.state = state; }
    public LevelAccessor getLevel() { return level; }
    public BlockPos getPos() { return pos; }
    public BlockState getState() { return state; }

    public static class BreakEvent extends BlockEvent implements ICancellableEvent {
        private final Player player;

        public BreakEvent(LevelAccessor level, BlockPos pos, BlockState state, Player player) { super(level, pos, state); this.player = player; }
        public Player getPlayer() { return player; }
    }

    public static class EntityPlaceEvent extends BlockEvent implements ICancellableEvent {
        @Nullable private final Entity entity;

        public EntityPlaceEvent(LevelAccessor level, BlockPos pos, BlockState placedBlock, @Nullable Entity entity) { super(level, pos, placedBlock); this.entity = entity; }
        @Nullable public Entity getEntity() { return entity; }
    }

    public static class FluidPlaceBlockEvent extends BlockEvent implements ICancellableEvent {
        /**
         * NeoForge's event also exposes a settable new state; this stub keeps only the given one.
         */
        public FluidPlaceBlockEvent(LevelAccessor level, BlockPos pos, BlockState state) { super(level, pos, state); }
    }

    public static class BlockToolModificationEvent extends BlockEvent implements ICancellableEvent {
        private final UseOnContext context;

        /**
         * NeoForge's event also lets a listener replace the resulting state; here cancelling is
         * the only control.
         */
        public BlockToolModificationEvent(BlockState originalState, UseOnContext context) { super(context.getLevel(), context.getClickedPos(), originalState); this.context = context; }
        @Nullable public Player getPlayer() { return context.getPlayer(); }
    }
}
