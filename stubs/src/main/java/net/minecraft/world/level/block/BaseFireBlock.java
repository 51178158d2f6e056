// Stand-in for Minecraft 1.21.1's BaseFireBlock: fire, lit where it can burn or inside an empty nether portal frame, which it then fills with
// the portal (in the overworld and the Nether).
package net.minecraft.world.level.block;

import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.portal.PortalShape;

public abstract class BaseFireBlock extends Block {
    public BaseFireBlock(BlockBehaviour.Properties properties) { super(properties); }
    public static BlockState getState(Level level, BlockPos pos) { return Blocks.FIRE.defaultBlockState(); }
    public static boolean canBePlacedAt(Level level, BlockPos pos) {
        return level.getBlockState(pos).isAir() && (getState(level, pos).canSurvive(level, pos) || inPortalDimension(level) && PortalShape.findEmptyPortalShape(level, pos, Direction.Axis.X).isPresent());
    }
    private static boolean inPortalDimension(Level level) { return level.dimension() == Level.OVERWORLD || level.dimension() == Level.NETHER; }
    @Override protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        if (oldState.is(state.getBlock()) || !inPortalDimension(level)) return;
        Optional<PortalShape> shape = PortalShape.findEmptyPortalShape(level, pos, Direction.Axis.X);
        shape.ifPresent(PortalShape::createPortalBlocks);
    }
}
