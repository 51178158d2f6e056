package com.quabetia.wutao.ramesses_curse;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

/**
 * Draws the flare's GeckoLib cube with a spirit trail through its recorded positions behind it.
 */
public class UraeusFlareRenderer extends GeoEntityRenderer<UraeusFlareEntity> {
    private static final float MAIN_TRAIL_SIZE = 1.0F;
    private static final float BRANCH_TRAIL_SIZE = 0.62F;

    public UraeusFlareRenderer(EntityRendererProvider.Context context) {
        super(context, new UraeusFlareModel());
    }

    @Override
    public void render(UraeusFlareEntity entity, float entityYaw, float partialTick, PoseStack poseStack,
                       MultiBufferSource bufferSource, int packedLight) {
        // Index 0 is the interpolated position, the others the recorded ones, newest first, so the
        // list runs head to tail.
        List<Vec3> controls = new ArrayList<>(entity.getTrailLength());
        for (int index = 0; index < entity.getTrailLength(); index++) {
            controls.add(entity.getTrailPosition(index, partialTick));
        }
        // Drawn before the model and outside its rotation: the pose is at the interpolated
        // position, which is index 0, so that position is the anchor.
        UraeusSpiritTrailRenderer.render(
                poseStack.last(),
                bufferSource.getBuffer(UraeusRenderTypes.spiritGlow()),
                SmoothTrailGeometry.catmullRom(controls, 2),
                controls.get(0),
                Minecraft.getInstance().gameRenderer.getMainCamera().getPosition(),
                entity.tickCount + partialTick,
                // Rain-empowered flares take the frost colours; branches draw a thinner trail
                // without filaments.
                entity.isRainEmpowered(),
                entity.isBranchFlare() ? BRANCH_TRAIL_SIZE : MAIN_TRAIL_SIZE,
                entity.getId()
        );

        super.render(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
    }
}
