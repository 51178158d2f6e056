// Stand-in for Minecraft 1.21.1's BiomeGenerationSettings: a biome's placed features, one list per generation step (carvers are left out).
package net.minecraft.world.level.biome;

import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

public class BiomeGenerationSettings {
    public static final BiomeGenerationSettings EMPTY = new BiomeGenerationSettings(List.of());
    private final List<HolderSet<PlacedFeature>> features;
    public BiomeGenerationSettings(List<HolderSet<PlacedFeature>> features) { this.features = List.copyOf(features); }
    public List<HolderSet<PlacedFeature>> features() { return features; }
    public boolean hasFeature(PlacedFeature feature) { return features.stream().flatMap(HolderSet::stream).map(Holder::value).anyMatch(f -> f == feature); }
}
