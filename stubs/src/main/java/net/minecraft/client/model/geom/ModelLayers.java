// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

public class ModelLayers {
    public static final ModelLayerLocation END_CRYSTAL = new ModelLayerLocation(ResourceLocation.withDefaultNamespace("end_crystal"), "main");
    public static final ModelLayerLocation ENDER_DRAGON = new ModelLayerLocation(ResourceLocation.withDefaultNamespace("ender_dragon"), "main");
}
