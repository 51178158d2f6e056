// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.level.levelgen.structure;

import com.mojang.serialization.MapCodec;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.RegistryCodecs;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePiecesBuilder;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

public abstract class Structure {
    protected final StructureSettings settings;
    protected Structure(StructureSettings settings) { this.settings = settings; }
    public static <S extends Structure> MapCodec<S> simpleCodec(Function<StructureSettings, S> factory) { return StructureSettings.CODEC.xmap(factory, s -> s.settings); }
    public HolderSet<Biome> biomes() { return settings.biomes(); }
    protected abstract Optional<GenerationStub> findGenerationPoint(GenerationContext context);
    public abstract StructureType<?> type();
    /** As the game does it: the start is made only when the biome at the stub's position (the generator's) is one {@code validBiome} accepts. */
    public StructureStart generate(GenerationContext context, Predicate<Holder<Biome>> validBiome) {
        Optional<GenerationStub> stub = findGenerationPoint(context).filter(s -> validBiome.test(context.chunkGenerator().getBiome()));
        if (stub.isEmpty()) return StructureStart.INVALID_START;
        // References start at 0 here, where the game passes the count it was given.
        StructureStart start = new StructureStart(this, context.chunkPos(), 0, stub.get().getPiecesBuilder().build());
        return start.isValid() ? start : StructureStart.INVALID_START;
    }
    /**
     * Only biomes is read; the game's settings also hold spawn_overrides, step and
     * terrain_adaptation.
     */
    public record StructureSettings(HolderSet<Biome> biomes) {
        public static final MapCodec<StructureSettings> CODEC = RegistryCodecs.homogeneousList(Registries.BIOME).fieldOf("biomes").xmap(StructureSettings::new, StructureSettings::biomes);
    }
    /**
     * The game's context also holds a biome source, random state and validBiome predicate.
     */
    public record GenerationContext(RegistryAccess registryAccess, ChunkGenerator chunkGenerator, StructureTemplateManager structureTemplateManager, RandomSource random, long seed, ChunkPos chunkPos, LevelHeightAccessor heightAccessor) {}
    public record GenerationStub(BlockPos position, Consumer<StructurePiecesBuilder> generator) {
        public StructurePiecesBuilder getPiecesBuilder() { StructurePiecesBuilder b = new StructurePiecesBuilder(); generator.accept(b); return b; }
    }
}
