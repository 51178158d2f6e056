// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.level.chunk;

import com.mojang.datafixers.util.Pair;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

// Terrain is not generated; structure lookups only see starts already known to the level's StructureManager.
public class ChunkGenerator {
    public Pair<BlockPos, Holder<Structure>> findNearestMapStructure(ServerLevel level, HolderSet<Structure> structures, BlockPos origin, int searchRadius, boolean skipKnownStructures) {
        Pair<BlockPos, Holder<Structure>> best = null; double bestDist = Double.MAX_VALUE;
        for (Holder<Structure> holder : structures) for (StructureStart start : level.structureManager().startsForStructure(holder.value())) {
            BlockPos pos = start.getChunkPos().getMiddleBlockPosition(origin.getY());
            double d = pos.distSqr(origin);
            if (d < bestDist && Math.max(Math.abs(start.getChunkPos().x - (origin.getX() >> 4)), Math.abs(start.getChunkPos().z - (origin.getZ() >> 4))) <= searchRadius) { bestDist = d; best = Pair.of(pos, holder); }
        }
        return best;
    }
}
