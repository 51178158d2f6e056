// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;
import java.util.Comparator;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.portal.DimensionTransition;
import net.minecraft.world.phys.Vec3;

public class NetherPortalBlock extends Block implements Portal {
    public static final MapCodec<NetherPortalBlock> CODEC = simpleCodec(NetherPortalBlock::new);
    public static final EnumProperty<Direction.Axis> AXIS = BlockStateProperties.HORIZONTAL_AXIS;
    public NetherPortalBlock(BlockBehaviour.Properties properties) { super(properties); }
    @Override public MapCodec<NetherPortalBlock> codec() { return CODEC; }
    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(AXIS); }
    @Override protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity) { entity.setAsInsidePortal(this, pos); }
    @Override public int getPortalTransitionTime(ServerLevel level, Entity entity) { return entity.getPortalWaitTime(); }
    /**
     * As the game's portal search and creation (PortalForcer): at the entrance's place, scaled, and its height held inside the
     * destination's logical height, the nearest nether portal within 16 blocks (128 into the overworld) takes the entity in at its
     * bottom; with none, a new portal is built there on the nearest floor within 16 blocks with room for it, else on an obsidian
     * platform at that height, held between 70 and ten below the top of the logical height.
     */
    @Override public DimensionTransition getPortalDestination(ServerLevel level, Entity entity, BlockPos pos) {
        boolean toNether = level.dimension() != Level.NETHER;
        ServerLevel dest = level.getServer().getLevel(toNether ? Level.NETHER : Level.OVERWORLD);
        if (dest == null) return null;
        double scale = toNether ? 0.125 : 8.0;
        int top = Math.min(dest.getMaxBuildHeight(), dest.getMinBuildHeight() + dest.dimensionType().logicalHeight()) - 1;
        BlockPos target = BlockPos.containing(pos.getX() * scale, Mth.clamp(pos.getY(), dest.getMinBuildHeight(), top), pos.getZ() * scale);
        int radius = toNether ? 16 : 128;
        BlockPos exit = dest.netherPortals().stream().filter(p -> Math.abs(p.getX() - target.getX()) <= radius && Math.abs(p.getZ() - target.getZ()) <= radius)
                .min(Comparator.comparingDouble(p -> p.distSqr(target))).orElse(null);
        if (exit == null) exit = createPortal(dest, target, top);
        while (dest.getBlockState(exit.below()).is(Blocks.NETHER_PORTAL)) exit = exit.below();
        return new DimensionTransition(dest, new Vec3(exit.getX() + 0.5, exit.getY(), exit.getZ() + 0.5), entity.getDeltaMovement(), entity.getYRot(), entity.getXRot(), DimensionTransition.PLAY_PORTAL_SOUND.then(DimensionTransition.PLACE_PORTAL_TICKET));
    }
    // A portal two wide and three tall along x, its obsidian frame around it; its lower left portal block is returned.
    private static BlockPos createPortal(ServerLevel level, BlockPos target, int top) {
        BlockPos at = null;
        for (BlockPos column : BlockPos.betweenClosed(target.offset(-16, 0, -16), target.offset(16, 0, 16)))
            for (int y = top; y > level.getMinBuildHeight(); y--) {
                BlockPos p = new BlockPos(column.getX(), y, column.getZ());
                if (hasRoom(level, p) && (at == null || p.distSqr(target) < at.distSqr(target))) at = p;
            }
        if (at == null) {
            at = new BlockPos(target.getX(), Mth.clamp(target.getY(), Math.max(level.getMinBuildHeight() + 1, 70), top - 9), target.getZ());
            for (BlockPos p : BlockPos.betweenClosed(at.offset(0, -1, -1), at.offset(1, 2, 1))) level.setBlockAndUpdate(p, p.getY() < at.getY() ? Blocks.OBSIDIAN.defaultBlockState() : Blocks.AIR.defaultBlockState());
        }
        BlockState portal = Blocks.NETHER_PORTAL.defaultBlockState().setValue(AXIS, Direction.Axis.X);
        for (int x = -1; x <= 2; x++) for (int y = -1; y <= 3; y++)
            level.setBlockAndUpdate(at.offset(x, y, 0), x == -1 || x == 2 || y == -1 || y == 3 ? Blocks.OBSIDIAN.defaultBlockState() : portal);
        return at;
    }
    // Room for a portal at p: a solid floor under its four columns and air (or what may be replaced) over it, four high.
    private static boolean hasRoom(ServerLevel level, BlockPos p) {
        for (int x = -1; x <= 2; x++) {
            if (!level.getBlockState(p.offset(x, -1, 0)).blocksMotion()) return false;
            for (int y = 0; y <= 3; y++) if (!level.getBlockState(p.offset(x, y, 0)).canBeReplaced()) return false;
        }
        return true;
    }
}
