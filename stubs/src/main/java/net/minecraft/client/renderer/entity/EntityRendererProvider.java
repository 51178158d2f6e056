// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.gui.Font;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> create(Context context);

    class Context {
        private final ItemRenderer itemRenderer;
        private final EntityModelSet modelSet;
        private final Font font;

        /**
         * Unlike Minecraft's context, this stub's holds only the item renderer, model set and
         * font.
         */
        public Context(ItemRenderer itemRenderer, EntityModelSet modelSet, Font font) { this.itemRenderer = itemRenderer; this.modelSet = modelSet; this.font = font; }
        public ItemRenderer getItemRenderer() { return itemRenderer; }
        public ModelPart bakeLayer(ModelLayerLocation layer) { return modelSet.bakeLayer(layer); }
        public Font getFont() { return font; }
    }
}
