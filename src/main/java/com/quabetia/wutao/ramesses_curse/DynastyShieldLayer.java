/*
 * Adds a glowing shell over living entities that have shield state in DynastyShieldVisuals. The
 * layer redraws the parent model slightly enlarged with a scrolling energy swirl of the wither
 * armor texture, tinted violet and brightened briefly after a hit. register attaches one layer to
 * each distinct living-entity renderer, and render checks the state on every frame before drawing.
 */
package com.quabetia.wutao.ramesses_curse;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FastColor;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

public final class DynastyShieldLayer<T extends LivingEntity, M extends EntityModel<T>> extends RenderLayer<T, M> {
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("minecraft",
            "textures/entity/wither/wither_armor.png");

    private DynastyShieldLayer(RenderLayerParent<T, M> parent) {
        super(parent);
    }

    @Override
    public void render(PoseStack pose, MultiBufferSource buffers, int light, T entity, float limbSwing,
            float limbSwingAmount, float partialTick, float ageInTicks, float headYaw, float headPitch) {
        DynastyShieldVisuals.State state = DynastyShieldVisuals.state(entity);
        LocalPlayer local = Minecraft.getInstance().player;
        // Skips entities with no shield state, dead or invisible entities, and anything more than
        // 64 blocks from the local player, comparing squared distances.
        if (state == null || entity.isDeadOrDying() || entity.isInvisible() || local == null
                || local.distanceToSqr(entity) > 64.0 * 64.0) return;

        // Fades linearly from 1 to 0 over 8 ticks after hitTick. Four ticks after a hit flash is
        // 0.5, giving red 0.52 and green 0.36, and the max keeps it at 0 after that.
        float flash = Math.max(0, 1 - (entity.tickCount + partialTick - state.hitTick()) / 8.0F);
        float time = entity.tickCount + partialTick;
        // The texture offsets scroll with time and wrap at 1: the first every 333 ticks and the
        // second every 500.
        VertexConsumer vertices = buffers.getBuffer(RenderType.energySwirl(TEXTURE,
                (time * 0.003F) % 1.0F, (time * 0.002F) % 1.0F));

        pose.pushPose();
        // The 1.015 scale sits inside the push and pop, so the shell stays just outside the model
        // and the pose is unchanged for other layers.
        pose.scale(1.015F, 1.015F, 1.015F);
        // A fixed light value replaces the light argument, so the shell's brightness doesn't
        // follow the entity's light. The base tint is red 0.32, green 0.16 and blue 0.48 at alpha
        // 1.
        getParentModel().renderToBuffer(pose, vertices, 15728880, OverlayTexture.NO_OVERLAY,
                FastColor.ARGB32.colorFromFloat(1.0F, 0.32F + flash * 0.40F, 0.16F + flash * 0.40F, 0.48F));
        pose.popPose();
    }

    // Renderers shared between several entity types get the layer only once.
    public static void register(EntityRenderersEvent.AddLayers event) {
        // Uses an identity set so renderers shared by several entity types get one layer, and
        // distinct renderers are never merged by an equals override.
        Set<Object> seen = Collections.newSetFromMap(new IdentityHashMap<>());
        for (EntityType<?> type : event.getEntityTypes()) {
            EntityRenderer<?> generic = event.getRenderer(type);
            if (generic instanceof LivingEntityRenderer<?, ?> renderer && seen.add(renderer))
                registerFor(renderer);
        }
    }

    /**
     * Casts the wildcard renderer to a single type pair so the new layer's generics match those of
     * the renderer it joins.
     */
    @SuppressWarnings("unchecked")
    private static <T extends LivingEntity, M extends EntityModel<T>> void registerFor(
            LivingEntityRenderer<?, ?> raw) {
        ((LivingEntityRenderer<T, M>) raw).addLayer(new DynastyShieldLayer<>(
                (LivingEntityRenderer<T, M>) raw));
    }
}
