// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.level.levelgen.structure.placement;

import com.mojang.serialization.MapCodec;

public interface StructurePlacementType<SP extends StructurePlacement> {
    /**
     * Only random_spread is registered here, but Minecraft also registers concentric_rings.
     */
    StructurePlacementType<RandomSpreadStructurePlacement> RANDOM_SPREAD = register("random_spread", RandomSpreadStructurePlacement.CODEC);
    MapCodec<SP> codec();
    private static <SP extends StructurePlacement> StructurePlacementType<SP> register(String name, MapCodec<SP> codec) {
        return net.minecraft.core.Registry.register(net.minecraft.core.registries.BuiltInRegistries.STRUCTURE_PLACEMENT, net.minecraft.resources.ResourceLocation.withDefaultNamespace(name), (StructurePlacementType<SP>) () -> codec);
    }
}
