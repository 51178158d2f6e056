// Stand-in for Minecraft 1.21.1's EndPortalBlock: an entity touching its slab is taken to the End at once (onto an obsidian platform), and out of the End to the overworld's spawn.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.portal.DimensionTransition;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class EndPortalBlock extends Block implements Portal {
    public static final MapCodec<EndPortalBlock> CODEC = simpleCodec(EndPortalBlock::new);
    protected static final VoxelShape SHAPE = Block.box(0.0, 6.0, 0.0, 16.0, 12.0, 16.0);
    public EndPortalBlock(BlockBehaviour.Properties properties) { super(properties); }
    @Override public MapCodec<EndPortalBlock> codec() { return CODEC; }
    @Override protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) { return SHAPE; }
    @Override protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity) {
        // Unlike the game, no canUsePortal check is made, and a player leaving the End is not
        // shown the credits first.
        for (AABB box : state.getShape(level, pos).toAabbs()) if (box.move(pos).intersects(entity.getBoundingBox())) { entity.setAsInsidePortal(this, pos); return; }
    }
    @Override public DimensionTransition getPortalDestination(ServerLevel level, Entity entity, BlockPos pos) {
        boolean toEnd = level.dimension() != Level.END;
        ServerLevel dest = level.getServer().getLevel(toEnd ? Level.END : Level.OVERWORLD);
        if (dest == null) return null;
        float yRot = entity.getYRot();
        Vec3 at;
        if (toEnd) {
            // Facing west over a 5x5 obsidian platform cleared three blocks up; a player arrives standing on it.
            BlockPos spawn = ServerLevel.END_SPAWN_POINT;
            createEndPlatform(dest, spawn.below());
            yRot = 90.0F;
            at = new Vec3(spawn.getX() + 0.5, spawn.getY() - (entity instanceof ServerPlayer ? 1 : 0), spawn.getZ() + 0.5);
        } else {
            // The overworld's spawn, on its surface (the stand-in keeps no player respawn points).
            BlockPos spawn = dest.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, dest.getSharedSpawnPos());
            at = new Vec3(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5);
        }
        // Pitch carries over here; in the game an entity arriving in the End has its pitch reset
        // to 0.
        return new DimensionTransition(dest, at, entity.getDeltaMovement(), yRot, entity.getXRot(), DimensionTransition.PLAY_PORTAL_SOUND.then(DimensionTransition.PLACE_PORTAL_TICKET));
    }
    private static void createEndPlatform(ServerLevel level, BlockPos centre) {
        for (BlockPos p : BlockPos.betweenClosed(centre.offset(-2, -1, -2), centre.offset(2, 2, 2)))
            level.setBlock(p, (p.getY() == centre.getY() - 1 ? Blocks.OBSIDIAN : Blocks.AIR).defaultBlockState(), Block.UPDATE_ALL);
    }
}
