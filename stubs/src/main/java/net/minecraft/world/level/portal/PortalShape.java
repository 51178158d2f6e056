// Stand-in for Minecraft 1.21.1: the nether portal's shape, as the game looks for it where fire is lit: an obsidian frame around an
// opening of air or fire 2 to 21 wide and 3 to 21 tall, standing along x or along z.
package net.minecraft.world.level.portal;

import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.NetherPortalBlock;
import net.minecraft.world.level.block.state.BlockState;

public class PortalShape {
    private final LevelAccessor level;
    private final Direction.Axis axis;
    private final Direction right;
    private BlockPos bottomLeft;
    private int width, height;

    /** The empty frame around pos, along the preferred axis first, then the other. */
    public static Optional<PortalShape> findEmptyPortalShape(LevelAccessor level, BlockPos pos, Direction.Axis preferredAxis) {
        PortalShape shape = new PortalShape(level, pos, preferredAxis);
        if (!shape.isValid()) shape = new PortalShape(level, pos, preferredAxis == Direction.Axis.X ? Direction.Axis.Z : Direction.Axis.X);
        return shape.isValid() ? Optional.of(shape) : Optional.empty();
    }

    // From pos down to the opening's floor, then along to its left side; the width runs to the right side, the height to the lintel.
    public PortalShape(LevelAccessor level, BlockPos pos, Direction.Axis axis) {
        this.level = level;
        this.axis = axis;
        this.right = axis == Direction.Axis.X ? Direction.WEST : Direction.SOUTH;
        for (int i = 0; i < 21 && pos.getY() > level.getMinBuildHeight() && isEmpty(level.getBlockState(pos.below())); i++) pos = pos.below();
        for (int i = 0; i < 21 && isEmpty(level.getBlockState(pos.relative(right.getOpposite()))); i++) pos = pos.relative(right.getOpposite());
        if (!isFrame(pos.relative(right.getOpposite())) || !isEmpty(level.getBlockState(pos))) return;
        bottomLeft = pos;
        while (width <= 21 && isEmpty(level.getBlockState(pos.relative(right, width))) && isFrame(pos.relative(right, width).below())) width++;
        if (!isFrame(pos.relative(right, width))) { width = 0; return; }
        for (; height <= 21; height++) {
            boolean row = isFrame(pos.relative(right.getOpposite()).above(height)) && isFrame(pos.relative(right, width).above(height));
            for (int x = 0; x < width; x++) row &= isEmpty(level.getBlockState(pos.relative(right, x).above(height)));
            if (!row) break;
        }
        for (int x = 0; x < width; x++) if (!isFrame(pos.relative(right, x).above(height))) height = 0;
    }

    private static boolean isEmpty(BlockState state) { return state.isAir() || state.getBlock() instanceof BaseFireBlock; }
    private boolean isFrame(BlockPos pos) { return level.getBlockState(pos).is(Blocks.OBSIDIAN); }
    public boolean isValid() { return bottomLeft != null && width >= 2 && width <= 21 && height >= 3 && height <= 21; }

    /** The opening fills with portal blocks along the frame's axis. */
    public void createPortalBlocks() {
        BlockState portal = Blocks.NETHER_PORTAL.defaultBlockState().setValue(NetherPortalBlock.AXIS, axis);
        for (int x = 0; x < width; x++) for (int y = 0; y < height; y++) level.setBlock(bottomLeft.relative(right, x).above(y), portal, 18);
    }
}
