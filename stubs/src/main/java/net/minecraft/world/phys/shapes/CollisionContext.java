// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.phys.shapes;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;

public interface CollisionContext {
    boolean isAbove(VoxelShape shape, BlockPos pos, boolean canAscend);
    static CollisionContext empty() { return (shape, pos, canAscend) -> false; }
    static CollisionContext of(Entity entity) { double bottom = entity.getY(); return (shape, pos, canAscend) -> bottom > pos.getY() + shape.max(Direction.Axis.Y) - 1.0E-5F; }
}
