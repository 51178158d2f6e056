// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.level.levelgen.structure.pieces;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

public interface StructurePieceType {
    StructurePiece load(StructurePieceSerializationContext context, CompoundTag tag);
    interface ContextlessType extends StructurePieceType {
        StructurePiece load(CompoundTag tag);
        @Override default StructurePiece load(StructurePieceSerializationContext context, CompoundTag tag) { return load(tag); }
    }
    interface StructureTemplateType extends StructurePieceType {
        StructurePiece load(StructureTemplateManager manager, CompoundTag tag);
        @Override default StructurePiece load(StructurePieceSerializationContext context, CompoundTag tag) { return load(context.structureTemplateManager(), tag); }
    }
}
