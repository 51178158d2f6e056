// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.level.gameevent;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;

public record GameEvent(int notificationRadius) {
    /**
     * Direct holders, unlike the game's registered references, so they carry no registry key.
     */
    public static final Holder<GameEvent> BLOCK_CHANGE = Holder.direct(new GameEvent(16)), BLOCK_DESTROY = Holder.direct(new GameEvent(16)), BLOCK_PLACE = Holder.direct(new GameEvent(16)), ENTITY_DIE = Holder.direct(new GameEvent(16));
    public record Context(Entity sourceEntity, BlockState affectedState) {
        public static Context of(Entity entity) { return new Context(entity, null); }
        public static Context of(BlockState state) { return new Context(null, state); }
        public static Context of(Entity entity, BlockState state) { return new Context(entity, state); }
    }
}
