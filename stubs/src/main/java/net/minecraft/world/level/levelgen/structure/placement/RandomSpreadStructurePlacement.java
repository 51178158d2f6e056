// Stand-in for Minecraft 1.21.1's RandomSpreadStructurePlacement: one start per spacing x spacing chunk cell, at a seeded spot at least separation chunks from the next cell.
package net.minecraft.world.level.levelgen.structure.placement;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import net.minecraft.core.Vec3i;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;

public class RandomSpreadStructurePlacement extends StructurePlacement {
    private static final MapCodec<Vec3i> OFFSET = Vec3i.CODEC.optionalFieldOf("locate_offset", Vec3i.ZERO);
    private static final MapCodec<Float> FREQUENCY = Codec.FLOAT.optionalFieldOf("frequency", 1.0F);
    private static final MapCodec<Integer> SALT = Codec.INT.fieldOf("salt"), SPACING = Codec.INT.fieldOf("spacing"), SEPARATION = Codec.INT.fieldOf("separation");
    private static final MapCodec<Optional<Integer>> EXCLUSION = Codec.INT.optionalFieldOf("exclusion_zone");
    private static final MapCodec<RandomSpreadType> SPREAD = Codec.STRING.xmap(s -> RandomSpreadType.valueOf(s.toUpperCase(java.util.Locale.ROOT)), (RandomSpreadType t) -> t.name().toLowerCase(java.util.Locale.ROOT)).optionalFieldOf("spread_type", RandomSpreadType.LINEAR);
    public static final MapCodec<RandomSpreadStructurePlacement> CODEC = new MapCodec<>() {
        @Override public RandomSpreadStructurePlacement decode(Map<String, Object> m) {
            // Any frequency_reduction_method in the data is ignored and DEFAULT is used, and
            // spacing and separation are not held to 0..4096 as in Minecraft. The spacing check
            // throws here, where Minecraft returns a codec error.
            RandomSpreadStructurePlacement p = new RandomSpreadStructurePlacement(OFFSET.decode(m), FrequencyReductionMethod.DEFAULT, FREQUENCY.decode(m), SALT.decode(m), EXCLUSION.decode(m).map(ExclusionZone::new), SPACING.decode(m), SEPARATION.decode(m), SPREAD.decode(m));
            if (p.spacing <= p.separation) throw new IllegalArgumentException("Spacing has to be larger than separation");
            return p;
        }
        @Override public void encode(RandomSpreadStructurePlacement p, Map<String, Object> m) {
            OFFSET.encode(p.locateOffset(), m); FREQUENCY.encode(p.frequency(), m); SALT.encode(p.salt(), m); EXCLUSION.encode(p.exclusionZone().map(ExclusionZone::chunkCount), m);
            SPACING.encode(p.spacing, m); SEPARATION.encode(p.separation, m); SPREAD.encode(p.spreadType, m);
        }
    };
    private final int spacing, separation; private final RandomSpreadType spreadType;

    public RandomSpreadStructurePlacement(Vec3i locateOffset, FrequencyReductionMethod method, float frequency, int salt, Optional<ExclusionZone> exclusionZone, int spacing, int separation, RandomSpreadType spreadType) {
        super(locateOffset, method, frequency, salt, exclusionZone); this.spacing = spacing; this.separation = separation; this.spreadType = spreadType;
    }
    public int spacing() { return spacing; }
    public int separation() { return separation; }
    /** The one chunk of (chunkX, chunkZ)'s cell that may hold a start: the cell corner plus a seeded offset in [0, spacing - separation). */
    public ChunkPos getPotentialStructureChunk(long seed, int chunkX, int chunkZ) {
        int cellX = Math.floorDiv(chunkX, spacing), cellZ = Math.floorDiv(chunkZ, spacing);
        Random random = new Random(cellX * 341873128712L + cellZ * 132897987541L + seed + salt());
        int range = spacing - separation;
        return new ChunkPos(cellX * spacing + spreadType.evaluate(random, range), cellZ * spacing + spreadType.evaluate(random, range));
    }
    @Override protected boolean isPlacementChunk(ChunkGeneratorStructureState state, int x, int z) { ChunkPos p = getPotentialStructureChunk(state.getLevelSeed(), x, z); return p.x == x && p.z == z; }
    @Override public StructurePlacementType<?> type() { return StructurePlacementType.RANDOM_SPREAD; }

    public enum RandomSpreadType {
        LINEAR, TRIANGULAR;
        public int evaluate(Random random, int limit) { return this == LINEAR ? random.nextInt(limit) : (random.nextInt(limit) + random.nextInt(limit)) / 2; }
    }
}
