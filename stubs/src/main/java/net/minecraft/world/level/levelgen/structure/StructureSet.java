// Stand-in for Minecraft 1.21.1's StructureSet: the structures a worldgen/structure_set file names, with their weights and placement.
package net.minecraft.world.level.levelgen.structure;

import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;

public record StructureSet(List<StructureSelectionEntry> structures, StructurePlacement placement) {
    public StructureSet(Holder<Structure> structure, StructurePlacement placement) { this(List.of(new StructureSelectionEntry(structure, 1)), placement); }
    public record StructureSelectionEntry(Holder<Structure> structure, int weight) {}
}
