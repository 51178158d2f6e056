// Stand-in for Minecraft 1.21.1's ChunkGeneratorStructureState: the level seed and the structure sets a level's generator may place.
package net.minecraft.world.level.chunk;

import java.util.List;
import java.util.stream.Stream;
import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;

public class ChunkGeneratorStructureState {
    private final long levelSeed; private final List<Holder<StructureSet>> possibleStructureSets;
    public ChunkGeneratorStructureState(long levelSeed) { this(levelSeed, List.of()); }
    public ChunkGeneratorStructureState(long levelSeed, List<Holder<StructureSet>> possibleStructureSets) { this.levelSeed = levelSeed; this.possibleStructureSets = List.copyOf(possibleStructureSets); }
    /** The sets with a structure whose biomes hold one the biome source can give (the stand-in's sources give one biome). */
    public static ChunkGeneratorStructureState create(long seed, Holder<Biome> biome, Stream<Holder<StructureSet>> sets) {
        return new ChunkGeneratorStructureState(seed, sets.filter(set -> set.value().structures().stream().anyMatch(e -> e.structure().value().biomes().contains(biome))).toList());
    }
    public long getLevelSeed() { return levelSeed; }
    public List<Holder<StructureSet>> possibleStructureSets() { return possibleStructureSets; }
    public List<StructurePlacement> getPlacementsForStructure(Holder<Structure> structure) {
        return possibleStructureSets.stream().filter(set -> set.value().structures().stream().anyMatch(e -> e.structure().is(structure))).map(set -> set.value().placement()).toList();
    }
}
