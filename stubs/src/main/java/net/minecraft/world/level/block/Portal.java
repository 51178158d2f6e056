// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.portal.DimensionTransition;

public interface Portal {
    DimensionTransition getPortalDestination(ServerLevel level, Entity entity, BlockPos pos);
    /** The ticks an entity stands in the portal before it is taken. */
    default int getPortalTransitionTime(ServerLevel level, Entity entity) { return 0; }
}
