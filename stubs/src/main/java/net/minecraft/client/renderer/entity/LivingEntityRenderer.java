// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.LivingEntity;

// Draws the model (no limb animation) and then every added layer.
public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T> implements RenderLayerParent<T, M> {
    protected M model;
    protected final List<RenderLayer<T, M>> layers = new ArrayList<>();

    public LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) { super(context); this.model = model; this.shadowRadius = shadowRadius; }
    public final boolean addLayer(RenderLayer<T, M> layer) { return layers.add(layer); }
    @Override public M getModel() { return model; }
    @Override public void render(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        float age = entity.tickCount + partialTick;
        poseStack.pushPose();
        poseStack.scale(-1.0F, -1.0F, 1.0F);
        poseStack.translate(0.0F, -1.501F, 0.0F);
        model.prepareMobModel(entity, 0, 0, partialTick);
        // Limbs, head yaw and pitch are always zero and the body is never rotated here, while
        // Minecraft uses the entity's values.
        model.setupAnim(entity, 0, 0, age, 0, 0);
        // Always NO_OVERLAY, so no hurt tint shows, unlike Minecraft.
        model.renderToBuffer(poseStack, buffer.getBuffer(model.renderType(getTextureLocation(entity))), packedLight, OverlayTexture.NO_OVERLAY, -1);
        for (RenderLayer<T, M> layer : layers) layer.render(poseStack, buffer, packedLight, entity, 0, 0, partialTick, age, 0, 0);
        poseStack.popPose();
        super.render(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }
}
