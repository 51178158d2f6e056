// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.level.portal;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.TicketType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.phys.Vec3;

public record DimensionTransition(ServerLevel newLevel, Vec3 pos, Vec3 speed, float yRot, float xRot, boolean missingRespawnBlock, PostDimensionTransition postDimensionTransition) {
    /**
     * This does nothing here, but in Minecraft it sends the portal travel sound to a server
     * player.
     */
    public static final PostDimensionTransition PLAY_PORTAL_SOUND = entity -> {};
    public static final PostDimensionTransition PLACE_PORTAL_TICKET = entity -> ((ServerLevel) entity.level()).getChunkSource().addRegionTicket(TicketType.PORTAL, new ChunkPos(entity.blockPosition()), 3, entity.blockPosition());
    public DimensionTransition(ServerLevel newLevel, Vec3 pos, Vec3 speed, float yRot, float xRot, PostDimensionTransition post) { this(newLevel, pos, speed, yRot, xRot, false, post); }
    @FunctionalInterface public interface PostDimensionTransition {
        void onTransition(Entity entity);
        default PostDimensionTransition then(PostDimensionTransition next) { return entity -> { onTransition(entity); next.onTransition(entity); }; }
    }
}
