/*
 * Defines the two untextured position-and-color render types that DuatRitualGui draws into, and
 * registers their shaders. ShaderEvents stores each loaded shader in a static field. The shader
 * shards read those fields through suppliers when drawing, so render types built when the class
 * loads still pick up shaders registered later. update pushes UiTime and UiPulse to whichever
 * shaders are present.
 */
package com.quabetia.wutao.ramesses_curse;

import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.io.IOException;

import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.neoforge.client.event.RegisterShadersEvent;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;

/**
 * Extends RenderType to reach its protected create method and its state shards.
 */
public final class DuatUiRenderTypes extends RenderType {
    private static ShaderInstance uiShader;
    private static ShaderInstance uiOpaqueShader;
    private static final RenderStateShard.ShaderStateShard UI_SHADER =
            new RenderStateShard.ShaderStateShard(() -> uiShader);
    private static final RenderStateShard.ShaderStateShard UI_OPAQUE_SHADER =
            new RenderStateShard.ShaderStateShard(() -> uiOpaqueShader);
    /**
     * Translucent QUADS type with sortOnUpload set. It tests depth but writes only color, so its
     * shapes leave no depth behind for later GUI draws.
     */
    private static final RenderType UI = create("ramesses_curse:duat_ui",
            DefaultVertexFormat.POSITION_COLOR, VertexFormat.Mode.QUADS, 256, false, true,
            RenderType.CompositeState.builder()
                    .setShaderState(UI_SHADER).setTextureState(NO_TEXTURE).setTransparencyState(TRANSLUCENT_TRANSPARENCY)
                    .setDepthTestState(LEQUAL_DEPTH_TEST).setCullState(NO_CULL).setLightmapState(NO_LIGHTMAP)
                    .setOverlayState(NO_OVERLAY).setWriteMaskState(COLOR_WRITE).setOutputState(MAIN_TARGET)
                    .createCompositeState(false));
    /**
     * Opaque, unsorted TRIANGLES variant for the solid blobs; callers must send exactly three
     * vertices per triangle.
     */
    private static final RenderType UI_OPAQUE = create("ramesses_curse:duat_ui_opaque",
            DefaultVertexFormat.POSITION_COLOR, VertexFormat.Mode.TRIANGLES, 256, false, false,
            RenderType.CompositeState.builder()
                    .setShaderState(UI_OPAQUE_SHADER).setTextureState(NO_TEXTURE)
                    .setTransparencyState(NO_TRANSPARENCY).setDepthTestState(LEQUAL_DEPTH_TEST)
                    .setCullState(NO_CULL).setLightmapState(NO_LIGHTMAP)
                    .setOverlayState(NO_OVERLAY).setWriteMaskState(COLOR_WRITE)
                    .setOutputState(MAIN_TARGET).createCompositeState(false));

    private DuatUiRenderTypes(String name, VertexFormat format, VertexFormat.Mode mode,
            int bufferSize, boolean affectsCrumbling, boolean sortOnUpload, Runnable setup, Runnable clear) {
        super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, setup, clear);
    }

    public static RenderType ui() { return UI; }
    public static RenderType uiOpaque() { return UI_OPAQUE; }

    /**
     * Nothing is set while uiShader is null, even if the opaque shader is loaded. Each missing
     * uniform is skipped on its own.
     */
    public static void update(float time, float intensity) {
        if (uiShader == null) return;
        Uniform t = uiShader.getUniform("UiTime");
        if (t != null) t.set(time);
        Uniform p = uiShader.getUniform("UiPulse");
        if (p != null) p.set(intensity);
        if (uiOpaqueShader != null) {
            Uniform opaqueTime = uiOpaqueShader.getUniform("UiTime");
            if (opaqueTime != null) opaqueTime.set(time);
            Uniform opaquePulse = uiOpaqueShader.getUniform("UiPulse");
            if (opaquePulse != null) opaquePulse.set(intensity);
        }
    }

    @EventBusSubscriber(modid = "ramesses_curse", value = Dist.CLIENT,
            bus = EventBusSubscriber.Bus.MOD)
    public static final class ShaderEvents {
        private ShaderEvents() {}

        /**
         * Builds both shaders from resources in the ramesses_curse namespace with POSITION_COLOR,
         * the same format the render types use. A failed load throws IOException out of the
         * handler.
         */
        @SubscribeEvent
        public static void registerShaders(RegisterShadersEvent event) throws IOException {
            event.registerShader(new ShaderInstance(event.getResourceProvider(),
                    ResourceLocation.fromNamespaceAndPath("ramesses_curse", "duat_ui"),
                    DefaultVertexFormat.POSITION_COLOR), shader -> uiShader = shader);
            event.registerShader(new ShaderInstance(event.getResourceProvider(),
                    ResourceLocation.fromNamespaceAndPath("ramesses_curse", "duat_ui_opaque"),
                    DefaultVertexFormat.POSITION_COLOR), shader -> uiOpaqueShader = shader);
        }
    }
}
