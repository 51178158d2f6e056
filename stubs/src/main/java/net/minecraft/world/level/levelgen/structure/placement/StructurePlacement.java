// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.level.levelgen.structure.placement;

import com.mojang.datafixers.Products;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;

public abstract class StructurePlacement {
    private final Vec3i locateOffset; private final FrequencyReductionMethod frequencyReductionMethod; private final float frequency; private final int salt; private final Optional<ExclusionZone> exclusionZone;
    protected StructurePlacement(Vec3i locateOffset, FrequencyReductionMethod frequencyReductionMethod, float frequency, int salt, Optional<ExclusionZone> exclusionZone) { this.locateOffset = locateOffset; this.frequencyReductionMethod = frequencyReductionMethod; this.frequency = frequency; this.salt = salt; this.exclusionZone = exclusionZone; }
    protected static <S extends StructurePlacement> Products.P5<RecordCodecBuilder.Mu<S>, Vec3i, FrequencyReductionMethod, Float, Integer, Optional<ExclusionZone>> placementCodec(RecordCodecBuilder.Instance<S> instance) {
        // The method is read by enum name here, so it needs upper case, but Minecraft's names are
        // lower case.
        return instance.group(
            Vec3i.CODEC.optionalFieldOf("locate_offset", Vec3i.ZERO).forGetter(StructurePlacement::locateOffset),
            Codec.STRING.xmap(FrequencyReductionMethod::valueOf, FrequencyReductionMethod::name).optionalFieldOf("frequency_reduction_method", FrequencyReductionMethod.DEFAULT).forGetter(StructurePlacement::frequencyReductionMethod),
            Codec.FLOAT.optionalFieldOf("frequency", 1.0F).forGetter(StructurePlacement::frequency),
            Codec.INT.fieldOf("salt").forGetter(StructurePlacement::salt),
            Codec.INT.xmap(ExclusionZone::new, ExclusionZone::chunkCount).optionalFieldOf("exclusion_zone").forGetter(StructurePlacement::exclusionZone));
    }
    protected Vec3i locateOffset() { return locateOffset; }
    protected FrequencyReductionMethod frequencyReductionMethod() { return frequencyReductionMethod; }
    protected float frequency() { return frequency; }
    protected int salt() { return salt; }
    protected Optional<ExclusionZone> exclusionZone() { return exclusionZone; }
    /**
     * Minecraft also applies the chosen frequency reduction method and the exclusion zone check,
     * but this stub always uses a seeded nextFloat test and ignores the exclusion zone.
     */
    public boolean isStructureChunk(ChunkGeneratorStructureState state, int x, int z) { return isPlacementChunk(state, x, z) && (frequency >= 1.0F || new java.util.Random(x * 341873128712L + z * 132897987541L + state.getLevelSeed() + salt).nextFloat() < frequency); }
    protected abstract boolean isPlacementChunk(ChunkGeneratorStructureState state, int x, int z);
    /** Where /locate reports a start of this placement: the chunk's corner at y 0, moved by locate_offset. */
    public BlockPos getLocatePos(ChunkPos pos) { return new BlockPos(pos.getMinBlockX(), 0, pos.getMinBlockZ()).offset(locateOffset); }
    public abstract StructurePlacementType<?> type();
    public enum FrequencyReductionMethod { DEFAULT, LEGACY_TYPE_1, LEGACY_TYPE_2, LEGACY_TYPE_3 }
    public record ExclusionZone(int chunkCount) {}
}
