// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.item.ItemEntity;

public class ItemEntityRenderer extends EntityRenderer<ItemEntity> {
    public ItemEntityRenderer(EntityRendererProvider.Context context) { super(context); shadowRadius = 0.15F; shadowStrength = 0.75F; }
    @Override public ResourceLocation getTextureLocation(ItemEntity entity) { return TextureAtlas.LOCATION_BLOCKS; }
}
