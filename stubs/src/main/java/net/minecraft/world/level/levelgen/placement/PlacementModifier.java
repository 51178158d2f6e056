// Stand-in for Minecraft 1.21.1's PlacementModifier: turns one position into none, one or more. CODEC reads the vanilla modifier types
// the mod's data uses (rarity_filter, in_square, heightmap, biome) from their JSON form; another type fails, as an unknown one would.
package net.minecraft.world.level.levelgen.placement;

import com.mojang.serialization.Codec;
import java.util.Map;
import java.util.stream.Stream;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.levelgen.Heightmap;

public abstract class PlacementModifier {
    public abstract Stream<BlockPos> getPositions(PlacementContext context, RandomSource random, BlockPos pos);

    private interface Positions { Stream<BlockPos> of(PlacementContext context, RandomSource random, BlockPos pos); }
    private static PlacementModifier of(Positions positions) {
        return new PlacementModifier() { @Override public Stream<BlockPos> getPositions(PlacementContext c, RandomSource r, BlockPos p) { return positions.of(c, r, p); } };
    }

    public static final Codec<PlacementModifier> CODEC = new Codec<>() {
        @Override public Object encode(PlacementModifier value) { throw new UnsupportedOperationException("Placement modifiers are only read"); }
        @Override public PlacementModifier decode(Object data) {
            Map<?, ?> m = (Map<?, ?>) data;
            String type = ResourceLocation.parse((String) m.get("type")).toString();
            return switch (type) {
                // Kept with a chance of 1 in "chance".
                case "minecraft:rarity_filter" -> { int chance = ((Number) m.get("chance")).intValue(); yield of((c, r, p) -> r.nextFloat() < 1.0F / chance ? Stream.of(p) : Stream.empty()); }
                // A random column of the chunk, at the same height.
                case "minecraft:in_square" -> of((c, r, p) -> Stream.of(new BlockPos(p.getX() + r.nextInt(16), p.getY(), p.getZ() + r.nextInt(16))));
                // Up to the heightmap's height of the column; none where the column is empty.
                case "minecraft:heightmap" -> {
                    Heightmap.Types heightmap = Heightmap.Types.valueOf((String) m.get("heightmap"));
                    yield of((c, r, p) -> { int y = c.getHeight(heightmap, p.getX(), p.getZ()); return y > c.getMinBuildHeight() ? Stream.of(new BlockPos(p.getX(), y, p.getZ())) : Stream.empty(); });
                }
                // Kept where the biome at the position lists the feature being placed.
                case "minecraft:biome" -> of((c, r, p) -> c.topFeature().filter(f -> c.getLevel().getBiome(p).value().getGenerationSettings().hasFeature(f)).isPresent() ? Stream.of(p) : Stream.empty());
                default -> throw new IllegalArgumentException("Unknown placement modifier type " + type);
            };
        }
    };
}
