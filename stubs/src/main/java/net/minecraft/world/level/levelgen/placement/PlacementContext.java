// Stand-in for Minecraft 1.21.1's PlacementContext: the level and generator a placed feature is placed in, and that placed feature.
package net.minecraft.world.level.levelgen.placement;

import java.util.Optional;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Unlike the game's, it extends no WorldGenerationContext, so getMinGenY and getGenDepth are
 * absent.
 */
public class PlacementContext {
    private final WorldGenLevel level; private final ChunkGenerator generator; private final Optional<PlacedFeature> topFeature;
    public PlacementContext(WorldGenLevel level, ChunkGenerator generator, Optional<PlacedFeature> topFeature) { this.level = level; this.generator = generator; this.topFeature = topFeature; }
    public WorldGenLevel getLevel() { return level; }
    public ChunkGenerator generator() { return generator; }
    public Optional<PlacedFeature> topFeature() { return topFeature; }
    public int getHeight(Heightmap.Types type, int x, int z) { return level.getHeight(type, x, z); }
    public int getMinBuildHeight() { return level.getMinBuildHeight(); }
}
