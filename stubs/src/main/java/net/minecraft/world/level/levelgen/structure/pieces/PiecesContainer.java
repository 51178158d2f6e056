// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.level.levelgen.structure.pieces;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;

public record PiecesContainer(List<StructurePiece> pieces) {
    public PiecesContainer { pieces = List.copyOf(pieces); }
    public boolean isEmpty() { return pieces.isEmpty(); }
    public BoundingBox calculateBoundingBox() {
        // An empty container gives a zero box here, but Minecraft throws IllegalStateException
        // instead.
        if (pieces.isEmpty()) return new BoundingBox(0, 0, 0, 0, 0, 0);
        BoundingBox b = pieces.get(0).getBoundingBox(); BoundingBox out = new BoundingBox(b.minX(), b.minY(), b.minZ(), b.maxX(), b.maxY(), b.maxZ());
        for (StructurePiece p : pieces) out.encapsulate(p.getBoundingBox());
        return out;
    }
}
