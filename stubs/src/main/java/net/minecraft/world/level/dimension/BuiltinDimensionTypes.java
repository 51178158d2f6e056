// Stand-in for Minecraft 1.21.1's BuiltinDimensionTypes: the vanilla dimension type keys, and their values for the stand-in's bootstrap.
package net.minecraft.world.level.dimension;

import java.util.OptionalLong;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public final class BuiltinDimensionTypes {
    public static final ResourceKey<DimensionType> OVERWORLD = key("overworld"), NETHER = key("the_nether"), END = key("the_end"), OVERWORLD_CAVES = key("overworld_caves");
    public static final ResourceLocation OVERWORLD_EFFECTS = ResourceLocation.withDefaultNamespace("overworld"), NETHER_EFFECTS = ResourceLocation.withDefaultNamespace("the_nether"), END_EFFECTS = ResourceLocation.withDefaultNamespace("the_end");
    private BuiltinDimensionTypes() {}
    private static ResourceKey<DimensionType> key(String name) { return ResourceKey.create(Registries.DIMENSION_TYPE, ResourceLocation.withDefaultNamespace(name)); }
    private static TagKey<net.minecraft.world.level.block.Block> infiniburn(String name) { return TagKey.create(Registries.BLOCK, ResourceLocation.withDefaultNamespace(name)); }

    /**
     * The game keeps only these keys and effects ids in BuiltinDimensionTypes; these four values
     * match those its dimension type bootstrap registers.
     */
    public static final DimensionType OVERWORLD_TYPE = new DimensionType(OptionalLong.empty(), true, false, false, true, 1.0, true, false, -64, 384, 384,
            infiniburn("infiniburn_overworld"), OVERWORLD_EFFECTS, 0.0F, new DimensionType.MonsterSettings(false, true, 0, 7, 0));
    public static final DimensionType NETHER_TYPE = new DimensionType(OptionalLong.of(18000L), false, true, true, false, 8.0, false, true, 0, 256, 128,
            infiniburn("infiniburn_nether"), NETHER_EFFECTS, 0.1F, new DimensionType.MonsterSettings(true, false, 7, 7, 15));
    public static final DimensionType END_TYPE = new DimensionType(OptionalLong.of(6000L), false, false, false, false, 1.0, false, false, 0, 256, 256,
            infiniburn("infiniburn_end"), END_EFFECTS, 0.0F, new DimensionType.MonsterSettings(false, true, 0, 7, 0));
    public static final DimensionType OVERWORLD_CAVES_TYPE = new DimensionType(OptionalLong.empty(), true, true, false, true, 1.0, true, false, -64, 384, 384,
            infiniburn("infiniburn_overworld"), OVERWORLD_EFFECTS, 0.0F, new DimensionType.MonsterSettings(false, true, 0, 7, 0));

    public static void bootstrap(Registry<DimensionType> r) {
        r.register(OVERWORLD, OVERWORLD_TYPE); r.register(NETHER, NETHER_TYPE); r.register(END, END_TYPE); r.register(OVERWORLD_CAVES, OVERWORLD_CAVES_TYPE);
    }
}
