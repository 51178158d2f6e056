// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.level.biome;

/** A biome's climate, colours and placed features as its worldgen/biome file gives them; the no-argument one has plains' values. */
public final class Biome {
    private final boolean hasPrecipitation; private final float baseTemperature, downfall; private final int skyColor, fogColor, waterColor, waterFogColor;
    private final BiomeGenerationSettings generationSettings;
    public Biome() { this(true, 0.8F, 0.4F, 7907327, 12638463, 4159204, 329011, BiomeGenerationSettings.EMPTY); }
    public Biome(boolean hasPrecipitation, float baseTemperature, float downfall, int skyColor, int fogColor, int waterColor, int waterFogColor, BiomeGenerationSettings generationSettings) {
        this.hasPrecipitation = hasPrecipitation; this.baseTemperature = baseTemperature; this.downfall = downfall;
        this.skyColor = skyColor; this.fogColor = fogColor; this.waterColor = waterColor; this.waterFogColor = waterFogColor; this.generationSettings = generationSettings;
    }
    public int getFogColor() { return fogColor; }
    public BiomeGenerationSettings getGenerationSettings() { return generationSettings; }
}
