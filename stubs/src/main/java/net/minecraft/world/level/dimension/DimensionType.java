// Stand-in for Minecraft 1.21.1's DimensionType: the fields a dimension_type JSON file holds, read back as records.
package net.minecraft.world.level.dimension;

import java.util.OptionalLong;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

public record DimensionType(OptionalLong fixedTime, boolean hasSkyLight, boolean hasCeiling, boolean ultraWarm, boolean natural,
                            double coordinateScale, boolean bedWorks, boolean respawnAnchorWorks, int minY, int height, int logicalHeight,
                            TagKey<Block> infiniburn, ResourceLocation effectsLocation, float ambientLight, MonsterSettings monsterSettings) {
    public static final int MIN_HEIGHT = 16, Y_SIZE = 4064, MAX_Y = 2031, MIN_Y = -2032;
    public DimensionType {
        if (height < MIN_HEIGHT || height % 16 != 0 || minY % 16 != 0 || minY < MIN_Y || minY + height > MAX_Y + 1 || logicalHeight > height)
            throw new IllegalArgumentException("Bad dimension height: min_y " + minY + ", height " + height + ", logical_height " + logicalHeight);
    }
    public boolean piglinSafe() { return monsterSettings.piglinSafe(); }
    public boolean hasRaids() { return monsterSettings.hasRaids(); }
    /**
     * The game also gives monsterSpawnLightTest() as an IntProvider, whereas here that range lives
     * only as MonsterSettings' two ints.
     */
    public int monsterSpawnBlockLightLimit() { return monsterSettings.monsterSpawnBlockLightLimit(); }

    /** monster_spawn_light_level as its inclusive range (a constant has min == max). */
    public record MonsterSettings(boolean piglinSafe, boolean hasRaids, int monsterSpawnLightMin, int monsterSpawnLightMax, int monsterSpawnBlockLightLimit) {}
}
