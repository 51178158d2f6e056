// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.level.biome;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public abstract class Biomes {
    public static final ResourceKey<Biome> PLAINS = key("plains"), DESERT = key("desert"), BADLANDS = key("badlands"), ERODED_BADLANDS = key("eroded_badlands"), WOODED_BADLANDS = key("wooded_badlands"), THE_END = key("the_end"), NETHER_WASTES = key("nether_wastes");
    private static ResourceKey<Biome> key(String id) { return ResourceKey.create(Registries.BIOME, ResourceLocation.withDefaultNamespace(id)); }
}
