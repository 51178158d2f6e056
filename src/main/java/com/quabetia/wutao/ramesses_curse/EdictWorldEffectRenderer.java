package com.quabetia.wutao.ramesses_curse;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;
import org.joml.Vector3f;

@EventBusSubscriber(modid = "ramesses_curse", value = Dist.CLIENT)
public final class EdictWorldEffectRenderer {
    private static ClientLevel lastLevel;

    private EdictWorldEffectRenderer() {
    }

    /**
     * Client receiver of EdictWorldEffectPacket. The effect is stamped with the current game time,
     * so without a level there is no clock and the effect is skipped.
     */
    public static void trigger(double x, double y, double z, float radius, int durationTicks, boolean domain) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null) {
            return;
        }
        forgetOtherLevel(minecraft);
        EdictWorldEffectState.trigger(new Vec3(x, y, z), radius, durationTicks, domain, minecraft.level.getGameTime());
    }

    /**
     * Changing or leaving a world drops the previous world's effects. trigger checks too, so a
     * cast that arrives before the new world's first frame is not dropped by that frame.
     */
    private static void forgetOtherLevel(Minecraft minecraft) {
        if (minecraft.level != lastLevel) {
            EdictWorldEffectState.clear();
            lastLevel = minecraft.level;
        }
    }

    @SubscribeEvent
    public static void renderWorldEffect(RenderLevelStageEvent event) {
        // Drawn after translucent blocks so the additive glow layers over water and glass.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) {
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();
        forgetOtherLevel(minecraft);
        if (minecraft.level == null) {
            return;
        }

        long gameTime = minecraft.level.getGameTime();
        List<EdictWorldEffectState.Effect> effects = EdictWorldEffectState.activeEffects(gameTime);
        if (effects.isEmpty()) {
            return;
        }

        Vec3 cameraPosition = event.getCamera().getPosition();
        PoseStack poseStack = event.getPoseStack();
        poseStack.pushPose();
        try {
            // Shifting by the negated camera position lets vertices use raw world coordinates.
            poseStack.translate(-cameraPosition.x, -cameraPosition.y, -cameraPosition.z);
            Matrix4f matrix = poseStack.last().pose();

            // Additive blending, so overlapping rings and beams brighten each other. The domain
            // spans many blocks, so unlike the small uraeus burst it keeps the depth test and lets
            // terrain hide it; depth writes stay off so it does not hide what is behind it.
            // Culling is off so the dome and prisms stay visible from inside.
            RenderSystem.enableBlend();
            RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
            RenderSystem.disableCull();
            RenderSystem.enableDepthTest();
            RenderSystem.depthMask(false);
            RenderSystem.setShader(GameRenderer::getPositionColorShader);

            try {
                Tesselator tesselator = Tesselator.getInstance();
                BufferBuilder buffer = tesselator.begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_COLOR);
                Vector3f cameraLeft = event.getCamera().getLeftVector();
                Vector3f cameraUp = event.getCamera().getUpVector();
                float partialTick = event.getPartialTick().getGameTimeDeltaPartialTick(true);

                for (EdictWorldEffectState.Effect effect : effects) {
                    Vec3 center = effect.center();
                    EdictVfxRenderer.renderQuads(
                            buffer,
                            matrix,
                            center.x,
                            center.y,
                            center.z,
                            effect.radius(),
                            effect.durationTicks(),
                            effect.age(gameTime),
                            effect.domain(),
                            partialTick,
                            cameraLeft,
                            cameraUp);
                }

                // An effect in its first instant or fully faded emits no vertices, so the buffer
                // can be empty; build() then gives null and nothing is drawn.
                MeshData mesh = buffer.build();
                if (mesh != null) {
                    BufferUploader.drawWithShader(mesh);
                }
            } finally {
                RenderSystem.depthMask(true);
                RenderSystem.enableCull();
                RenderSystem.defaultBlendFunc();
                RenderSystem.disableBlend();
            }
        } finally {
            poseStack.popPose();
        }
    }
}
