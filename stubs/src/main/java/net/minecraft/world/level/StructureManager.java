// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public class StructureManager {
    private final List<StructureStart> starts = new ArrayList<>();
    public void setStartForStructure(Structure structure, StructureStart start) { if (start.isValid() && start.getStructure() == structure) starts.add(start); }
    public List<StructureStart> allStarts() { return List.copyOf(starts); }
    public List<StructureStart> startsForStructure(Structure structure) { return starts.stream().filter(s -> s.getStructure() == structure).toList(); }
    public StructureStart getStructureWithPieceAt(BlockPos pos, Structure structure) {
        // Every stored start is searched here, not just those the chunk holding pos refers to, as
        // in the game.
        for (StructureStart s : startsForStructure(structure)) for (StructurePiece p : s.getPieces()) if (p.getBoundingBox().isInside(pos)) return s;
        return StructureStart.INVALID_START;
    }
}
