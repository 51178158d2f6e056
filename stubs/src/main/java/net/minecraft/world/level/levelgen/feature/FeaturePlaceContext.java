// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.level.levelgen.feature;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;

public class FeaturePlaceContext<FC extends FeatureConfiguration> {
    /**
     * Unlike the game's, no topFeature here, and the generator is stored without a
     * chunkGenerator() accessor.
     */
    private final WorldGenLevel level; private final ChunkGenerator chunkGenerator; private final RandomSource random; private final BlockPos origin; private final FC config;
    public FeaturePlaceContext(WorldGenLevel level, ChunkGenerator chunkGenerator, RandomSource random, BlockPos origin, FC config) { this.level = level; this.chunkGenerator = chunkGenerator; this.random = random; this.origin = origin; this.config = config; }
    public WorldGenLevel level() { return level; }
    public RandomSource random() { return random; }
    public BlockPos origin() { return origin; }
    public FC config() { return config; }
}
