// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

// Mirror and rotation are kept in the settings but blocks are placed unrotated.
public class StructureTemplate {
    private final List<StructureBlockInfo> blocks = new ArrayList<>(); private Vec3i size = Vec3i.ZERO;
    public record StructureBlockInfo(BlockPos pos, BlockState state, CompoundTag nbt) {}
    /**
     * withEntities is ignored and block entities get null NBT, but Minecraft saves both.
     */
    public void fillFromWorld(Level level, BlockPos corner, Vec3i size, boolean withEntities, Block toIgnore) {
        blocks.clear(); this.size = size;
        for (BlockPos p : BlockPos.betweenClosed(corner, corner.offset(size.getX() - 1, size.getY() - 1, size.getZ() - 1))) {
            BlockState s = level.getBlockState(p);
            if (toIgnore == null || !s.is(toIgnore)) blocks.add(new StructureBlockInfo(p.subtract(corner), s, null));
        }
    }
    public BoundingBox getBoundingBox(StructurePlaceSettings settings, BlockPos pos) { return new BoundingBox(pos.getX(), pos.getY(), pos.getZ(), pos.getX() + Math.max(size.getX(), 1) - 1, pos.getY() + Math.max(size.getY(), 1) - 1, pos.getZ() + Math.max(size.getZ(), 1) - 1); }
    public List<StructureBlockInfo> filterBlocks(BlockPos pos, StructurePlaceSettings settings, Block block) {
        List<StructureBlockInfo> out = new ArrayList<>();
        for (StructureBlockInfo i : blocks) if (i.state().is(block)) out.add(new StructureBlockInfo(i.pos().offset(pos), i.state(), i.nbt()));
        return out;
    }
    public boolean placeInWorld(ServerLevelAccessor level, BlockPos pos, BlockPos pivot, StructurePlaceSettings settings, RandomSource random, int flags) {
        if (blocks.isEmpty()) return false;
        BoundingBox box = settings.getBoundingBox();
        for (StructureBlockInfo i : blocks) {
            BlockPos at = i.pos().offset(pos);
            // Minecraft also runs the settings' processors and loads block-entity data, but only
            // bare states are set here.
            if (!i.state().is(Blocks.STRUCTURE_VOID) && (box == null || box.isInside(at))) level.setBlock(at, i.state(), flags);
        }
        return true;
    }
}
