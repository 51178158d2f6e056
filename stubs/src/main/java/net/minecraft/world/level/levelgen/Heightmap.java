// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.level.levelgen;

import java.util.function.Predicate;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;

public class Heightmap {
    /**
     * Unlike the game's, MATERIAL_MOTION_BLOCKING here also counts fluids; the types' tests still
     * match the game's.
     */
    public static final Predicate<BlockState> NOT_AIR = s -> !s.isAir(), MATERIAL_MOTION_BLOCKING = s -> s.blocksMotion() || !s.getFluidState().isEmpty();
    public enum Types {
        WORLD_SURFACE_WG(NOT_AIR), WORLD_SURFACE(NOT_AIR), OCEAN_FLOOR_WG(BlockState::blocksMotion), OCEAN_FLOOR(BlockState::blocksMotion),
        MOTION_BLOCKING(MATERIAL_MOTION_BLOCKING), MOTION_BLOCKING_NO_LEAVES(s -> MATERIAL_MOTION_BLOCKING.test(s) && !(s.getBlock() instanceof LeavesBlock));
        private final Predicate<BlockState> isOpaque;
        Types(Predicate<BlockState> isOpaque) { this.isOpaque = isOpaque; }
        public Predicate<BlockState> isOpaque() { return isOpaque; }
    }
}
