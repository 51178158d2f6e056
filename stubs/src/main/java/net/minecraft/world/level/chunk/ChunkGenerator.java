// Stand-in for Minecraft 1.21.1's ChunkGenerator: the structure part of generation (starts, then pieces placed chunk by chunk), the
// biome's placed features, a flat world's layers and the structure search of /locate. Carvers are not generated; the biome source
// gives one biome.
package net.minecraft.world.level.chunk;

import com.mojang.datafixers.util.Pair;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.Set;
import java.util.stream.Stream;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;

public class ChunkGenerator {
    /** The index of the surface_structures generation step, where the stand-in places every structure. */
    private static final int SURFACE_STRUCTURES = 4;
    private final Holder<Biome> biome; private final Optional<HolderSet<StructureSet>> structureOverrides; private final List<BlockState> layers; private final boolean features;
    public ChunkGenerator() { this(null, Optional.empty()); }
    /** A flat generator: {@code layers} from the level's lowest y up, as the game's flat world fills every column; its biome's features are not placed. */
    public ChunkGenerator(Holder<Biome> biome, Optional<HolderSet<StructureSet>> structureOverrides, List<BlockState> layers) { this(biome, structureOverrides, layers, false); }
    /** {@code features}: whether decorating a chunk places the biome's features (a flat generator's "features" setting). */
    public ChunkGenerator(Holder<Biome> biome, Optional<HolderSet<StructureSet>> structureOverrides, List<BlockState> layers, boolean features) {
        this.biome = biome != null ? biome : Holder.direct(new Biome()); this.structureOverrides = structureOverrides; this.layers = List.copyOf(layers); this.features = features;
    }
    /** The generated block at height y of any column (air above the layers), before anything was placed there. */
    public BlockState getBaseState(int minY, int y) { int i = y - minY; return i >= 0 && i < layers.size() ? layers.get(i) : net.minecraft.world.level.block.Blocks.AIR.defaultBlockState(); }
    /** {@code biome}: the one biome of its biome source (null: plains' values); {@code structureOverrides}: a flat generator's structure_overrides. */
    public ChunkGenerator(Holder<Biome> biome, Optional<HolderSet<StructureSet>> structureOverrides) { this(biome, structureOverrides, List.of()); }
    public Holder<Biome> getBiome() { return biome; }

    /** The sets this generator may place in a level of that seed: its structure_overrides, else every registered set; kept when a structure may be in its biome. */
    public ChunkGeneratorStructureState createState(RegistryAccess access, long seed) {
        Stream<Holder<StructureSet>> sets = structureOverrides.map(HolderSet::stream)
                .orElseGet(() -> access.<StructureSet>registry(Registries.STRUCTURE_SET).map(r -> r.holders().<Holder<StructureSet>>map(h -> h)).orElse(Stream.empty()));
        return ChunkGeneratorStructureState.create(seed, biome, sets);
    }

    /** Structure starts of one chunk: each set whose placement picks the chunk makes a start of one of its structures (picked by weight). */
    public void createStructures(ServerLevel level, ChunkGeneratorStructureState state, ChunkPos pos) {
        StructureManager manager = level.structureManager();
        for (Holder<StructureSet> set : state.possibleStructureSets()) {
            List<StructureSet.StructureSelectionEntry> entries = new ArrayList<>(set.value().structures());
            if (entries.stream().anyMatch(e -> startAt(manager, e.structure().value(), pos) != null) || !set.value().placement().isStructureChunk(state, pos.x, pos.z)) continue;
            Random random = new Random(largeFeatureSeed(state.getLevelSeed(), pos.x, pos.z));
            int total = entries.stream().mapToInt(StructureSet.StructureSelectionEntry::weight).sum();
            while (!entries.isEmpty()) {
                int roll = entries.size() == 1 ? 0 : random.nextInt(total), k = 0;
                for (StructureSet.StructureSelectionEntry e : entries) { roll -= e.weight(); if (roll < 0) break; k++; }
                StructureSet.StructureSelectionEntry entry = entries.remove(k); total -= entry.weight();
                Structure structure = entry.structure().value();
                Structure.GenerationContext context = new Structure.GenerationContext(level.registryAccess(), this, level.getStructureManager(),
                        RandomSource.create(largeFeatureSeed(state.getLevelSeed(), pos.x, pos.z)), state.getLevelSeed(), pos, level);
                StructureStart start = structure.generate(context, structure.biomes()::contains);
                if (start.isValid()) { manager.setStartForStructure(structure, start); break; }
            }
        }
    }

    /**
     * Decorating a chunk, step by step: in the surface_structures step every start whose box reaches the chunk places its pieces inside
     * the chunk's writable area; in each step the biome's placed features of that step are placed from the chunk's lowest corner.
     */
    public void applyBiomeDecoration(WorldGenLevel level, ChunkAccess chunk, StructureManager manager) {
        ChunkPos pos = chunk.getPos();
        BoundingBox area = new BoundingBox(pos.getMinBlockX(), level.getMinBuildHeight() + 1, pos.getMinBlockZ(), pos.getMaxBlockX(), level.getMaxBuildHeight() - 1, pos.getMaxBlockZ());
        BoundingBox column = new BoundingBox(pos.getMinBlockX(), Integer.MIN_VALUE / 2, pos.getMinBlockZ(), pos.getMaxBlockX(), Integer.MAX_VALUE / 2, pos.getMaxBlockZ());
        Random seeds = new Random(level.getSeed());
        long decorationSeed = (long) pos.getMinBlockX() * (seeds.nextLong() | 1L) + (long) pos.getMinBlockZ() * (seeds.nextLong() | 1L) ^ level.getSeed();
        Map<Structure, List<StructureStart>> byStructure = new LinkedHashMap<>();
        for (StructureStart start : manager.allStarts()) if (start.getBoundingBox().intersects(column)) byStructure.computeIfAbsent(start.getStructure(), s -> new ArrayList<>()).add(start);
        List<HolderSet<PlacedFeature>> steps = features ? biome.value().getGenerationSettings().features() : List.of();
        BlockPos origin = new BlockPos(pos.getMinBlockX(), level.getMinBuildHeight(), pos.getMinBlockZ());
        for (int step = 0; step < Math.max(steps.size(), SURFACE_STRUCTURES + 1); step++) {
            int index = 0;
            if (step == SURFACE_STRUCTURES) for (List<StructureStart> starts : byStructure.values()) {
                RandomSource random = RandomSource.create(decorationSeed + index++ + 10000L * step);
                for (StructureStart start : starts) start.placeInChunk(level, manager, this, random, area, pos);
            }
            if (step < steps.size()) for (Holder<PlacedFeature> feature : steps.get(step)) feature.value().placeWithBiomeCheck(level, this, RandomSource.create(decorationSeed + index++ + 10000L * step), origin);
        }
    }

    /**
     * The game's search: structures placed by random_spread are looked for ring by ring of placement cells out to {@code searchRadius}
     * cells, a cell's candidate chunk counting when its start is made there; structures of other placements are not searched.
     */
    public Pair<BlockPos, Holder<Structure>> findNearestMapStructure(ServerLevel level, HolderSet<Structure> structures, BlockPos origin, int searchRadius, boolean skipKnownStructures) {
        ChunkGeneratorStructureState state = level.getChunkSource().getGeneratorState();
        Map<StructurePlacement, Set<Holder<Structure>>> placements = new LinkedHashMap<>();
        for (Holder<Structure> holder : structures) for (StructurePlacement p : state.getPlacementsForStructure(holder)) placements.computeIfAbsent(p, k -> new java.util.LinkedHashSet<>()).add(holder);
        int cx = origin.getX() >> 4, cz = origin.getZ() >> 4;
        Pair<BlockPos, Holder<Structure>> best = null; double bestDist = Double.MAX_VALUE;
        for (int ring = 0; ring <= searchRadius; ring++) {
            boolean found = false;
            for (Map.Entry<StructurePlacement, Set<Holder<Structure>>> e : placements.entrySet()) {
                if (!(e.getKey() instanceof RandomSpreadStructurePlacement spread)) continue;
                Pair<BlockPos, Holder<Structure>> hit = nearestInRing(level, state, e.getValue(), spread, cx, cz, ring, skipKnownStructures);
                if (hit != null) { found = true; double d = origin.distSqr(hit.getFirst()); if (d < bestDist) { bestDist = d; best = hit; } }
            }
            if (found) return best;
        }
        return best;
    }

    private static Pair<BlockPos, Holder<Structure>> nearestInRing(ServerLevel level, ChunkGeneratorStructureState state, Set<Holder<Structure>> structures, RandomSpreadStructurePlacement spread, int cx, int cz, int ring, boolean skipKnown) {
        for (int i = -ring; i <= ring; i++) for (int j = -ring; j <= ring; j++) {
            if (Math.abs(i) != ring && Math.abs(j) != ring) continue;
            ChunkPos candidate = spread.getPotentialStructureChunk(state.getLevelSeed(), cx + spread.spacing() * i, cz + spread.spacing() * j);
            level.getChunkSource().ensureStructureStarts(candidate);
            for (Holder<Structure> holder : structures) {
                StructureStart start = startAt(level.structureManager(), holder.value(), candidate);
                if (start != null && (!skipKnown || start.canBeReferenced())) {
                    if (skipKnown) start.addReference();
                    return Pair.of(spread.getLocatePos(candidate), holder);
                }
            }
        }
        return null;
    }

    private static StructureStart startAt(StructureManager manager, Structure structure, ChunkPos pos) {
        for (StructureStart s : manager.startsForStructure(structure)) if (s.getChunkPos().equals(pos)) return s;
        return null;
    }

    private static long largeFeatureSeed(long seed, int x, int z) {
        Random r = new Random(seed); long a = r.nextLong(), b = r.nextLong();
        return (long) x * a ^ (long) z * b ^ seed;
    }
}
