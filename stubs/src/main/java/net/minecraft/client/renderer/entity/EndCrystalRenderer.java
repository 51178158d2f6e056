// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.client.renderer.entity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;

public class EndCrystalRenderer extends EntityRenderer<EndCrystal> {
    private static final ResourceLocation END_CRYSTAL_LOCATION = ResourceLocation.withDefaultNamespace("textures/entity/end_crystal/end_crystal.png");

    public EndCrystalRenderer(EntityRendererProvider.Context context) { super(context); shadowRadius = 0.5F; }
    public static float getY(EndCrystal crystal, float partialTick) {
        float t = crystal.time + partialTick, bob = (float) Math.sin(t * 0.2F) / 2.0F + 0.5F;
        return (bob * bob + bob) * 0.4F - 1.4F;
    }
    @Override public ResourceLocation getTextureLocation(EndCrystal entity) { return END_CRYSTAL_LOCATION; }
}
