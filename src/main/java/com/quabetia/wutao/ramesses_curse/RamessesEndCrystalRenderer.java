package com.quabetia.wutao.ramesses_curse;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EndCrystalRenderer;
import net.minecraft.client.renderer.entity.EnderDragonRenderer;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import org.joml.Quaternionf;

/**
 * Draws the crystal as the vanilla end crystal: base, two glass shells and the cube, and the beam
 * to its target. A cracked crystal trembles and its glass and cube turn red.
 */
public class RamessesEndCrystalRenderer extends EntityRenderer<RamessesEndCrystalEntity> {
    private static final ResourceLocation TEXTURE =
            ResourceLocation.withDefaultNamespace("textures/entity/end_crystal/end_crystal.png");
    private static final RenderType RENDER_TYPE = RenderType.entityCutoutNoCull(TEXTURE);
    private static final float SIN_45 = (float) Math.sin(Math.PI / 4.0D);
    /**
     * Opaque white leaves the texture colours unchanged.
     */
    private static final int WHOLE_COLOR = 0xFFFFFFFF;
    private static final int CRACKED_GLASS_COLOR = 0xFFFF9A8A;
    private static final int CRACKED_CUBE_COLOR = 0xFFFF5040;

    private final ModelPart glass;
    private final ModelPart cube;
    private final ModelPart base;

    public RamessesEndCrystalRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.shadowRadius = 0.5F;
        ModelPart root = context.bakeLayer(ModelLayers.END_CRYSTAL);
        this.glass = root.getChild("glass");
        this.cube = root.getChild("cube");
        this.base = root.getChild("base");
    }

    /**
     * A crystal with a beam target is drawn even when its own box is off screen, so the beam does
     * not vanish.
     */
    @Override
    public boolean shouldRender(RamessesEndCrystalEntity entity, Frustum frustum, double camX, double camY,
                                double camZ) {
        return super.shouldRender(entity, frustum, camX, camY, camZ) || entity.getBeamTarget() != null;
    }

    @Override
    public void render(RamessesEndCrystalEntity entity, float entityYaw, float partialTick, PoseStack poseStack,
                       MultiBufferSource bufferSource, int packedLight) {
        float time = entity.time + partialTick;
        float bob = EndCrystalRenderer.getY(entity, partialTick);
        float spin = time * 3.0F;
        boolean cracked = entity.isCracked();
        int glassColor = cracked ? CRACKED_GLASS_COLOR : WHOLE_COLOR;
        VertexConsumer consumer = bufferSource.getBuffer(RENDER_TYPE);

        poseStack.pushPose();
        poseStack.scale(2.0F, 2.0F, 2.0F);
        poseStack.translate(0.0F, -0.5F, 0.0F);
        if (entity.showsBottom()) {
            base.render(poseStack, consumer, packedLight, OverlayTexture.NO_OVERLAY, WHOLE_COLOR);
        }
        poseStack.mulPose(Axis.YP.rotationDegrees(spin));
        poseStack.translate(0.0F, 1.5F + bob / 2.0F, 0.0F);
        if (cracked) {
            // Two unrelated frequencies keep the tremble from tracing a fixed circle.
            poseStack.translate(Mth.sin(time * 2.9F) * 0.02F, 0.0F, Mth.cos(time * 3.7F) * 0.02F);
        }
        // Each shell is tilted a further 60 degrees about the diagonal axis, shrunk by 0.875 and
        // spun again, as vanilla does.
        poseStack.mulPose(new Quaternionf().setAngleAxis((float) (Math.PI / 3.0D), SIN_45, 0.0F, SIN_45));
        glass.render(poseStack, consumer, packedLight, OverlayTexture.NO_OVERLAY, glassColor);
        poseStack.scale(0.875F, 0.875F, 0.875F);
        poseStack.mulPose(new Quaternionf().setAngleAxis((float) (Math.PI / 3.0D), SIN_45, 0.0F, SIN_45));
        poseStack.mulPose(Axis.YP.rotationDegrees(spin));
        glass.render(poseStack, consumer, packedLight, OverlayTexture.NO_OVERLAY, glassColor);
        poseStack.scale(0.875F, 0.875F, 0.875F);
        poseStack.mulPose(new Quaternionf().setAngleAxis((float) (Math.PI / 3.0D), SIN_45, 0.0F, SIN_45));
        poseStack.mulPose(Axis.YP.rotationDegrees(spin));
        cube.render(poseStack, consumer, packedLight, OverlayTexture.NO_OVERLAY,
                cracked ? CRACKED_CUBE_COLOR : WHOLE_COLOR);
        poseStack.popPose();

        BlockPos beamTarget = entity.getBeamTarget();
        if (beamTarget != null) {
            // The beam is drawn from the target's block centre back to the bobbing crystal.
            float dx = (float) (beamTarget.getX() + 0.5D - entity.getX());
            float dy = (float) (beamTarget.getY() + 0.5D - entity.getY());
            float dz = (float) (beamTarget.getZ() + 0.5D - entity.getZ());
            poseStack.pushPose();
            poseStack.translate(dx, dy, dz);
            EnderDragonRenderer.renderCrystalBeams(-dx, -dy + bob, -dz, partialTick, entity.time, poseStack,
                    bufferSource, packedLight);
            poseStack.popPose();
        }

        super.render(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
    }

    @Override
    public ResourceLocation getTextureLocation(RamessesEndCrystalEntity entity) {
        return TEXTURE;
    }
}
