// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.level.levelgen.structure;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.pieces.PiecesContainer;

public final class StructureStart {
    public static final StructureStart INVALID_START = new StructureStart(null, new ChunkPos(0, 0), 0, new PiecesContainer(List.of()));
    private final Structure structure; private final ChunkPos chunkPos; private final PiecesContainer pieceContainer; private int references;
    public StructureStart(Structure structure, ChunkPos chunkPos, int references, PiecesContainer pieceContainer) { this.structure = structure; this.chunkPos = chunkPos; this.references = references; this.pieceContainer = pieceContainer; }
    public boolean isValid() { return !pieceContainer.isEmpty(); }
    public BoundingBox getBoundingBox() { return pieceContainer.calculateBoundingBox(); }
    public Structure getStructure() { return structure; }
    public ChunkPos getChunkPos() { return chunkPos; }
    public List<StructurePiece> getPieces() { return pieceContainer.pieces(); }
    public boolean canBeReferenced() { return references < 1; }
    public void addReference() { references++; }
    public void placeInChunk(WorldGenLevel level, StructureManager manager, ChunkGenerator generator, RandomSource random, BoundingBox box, ChunkPos pos) {
        if (!isValid()) return;
        BoundingBox first = getPieces().get(0).getBoundingBox();
        BlockPos pivot = new BlockPos(first.getCenter().getX(), first.minY(), first.getCenter().getZ());
        // Minecraft also calls the structure's afterPlace hook once the intersecting pieces are
        // placed, but this stub only post-processes the pieces.
        for (StructurePiece piece : getPieces()) if (piece.getBoundingBox().intersects(box)) piece.postProcess(level, manager, generator, random, box, pos, pivot);
    }
}
