// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
// The fog a frame is drawn with: its colour is the biome's fog colour at the camera, its distance the edge of the render distance,
// each through NeoForge's viewport events (ComputeFogColor; RenderFog, whose values apply when it is cancelled), set into RenderSystem.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.shaders.FogShape;
import com.mojang.blaze3d.systems.RenderSystem;
import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;

public class FogRenderer {
    private static float fogRed, fogGreen, fogBlue;

    public static void setupColor(Camera camera, float partialTick, ClientLevel level) {
        int color = level.getBiome(BlockPos.containing(camera.getPosition())).value().getFogColor();
        ViewportEvent.ComputeFogColor event = NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeFogColor(camera, partialTick, (color >> 16 & 255) / 255.0F, (color >> 8 & 255) / 255.0F, (color & 255) / 255.0F));
        fogRed = event.getRed(); fogGreen = event.getGreen(); fogBlue = event.getBlue();
    }
    public static void levelFogColor() { RenderSystem.setShaderFogColor(fogRed, fogGreen, fogBlue); }

    // The terrain's fog thickens over the last tenth of the render distance (4 to 64 blocks), around the camera's column.
    public static void setupFog(Camera camera, FogMode mode, float farPlaneDistance, float partialTick) {
        float start = farPlaneDistance - Mth.clamp(farPlaneDistance / 10.0F, 4.0F, 64.0F);
        RenderSystem.setShaderFogStart(start);
        RenderSystem.setShaderFogEnd(farPlaneDistance);
        RenderSystem.setShaderFogShape(FogShape.CYLINDER);
        ViewportEvent.RenderFog event = new ViewportEvent.RenderFog(camera, partialTick, start, farPlaneDistance, FogShape.CYLINDER);
        if (NeoForge.EVENT_BUS.post(event).isCanceled()) {
            RenderSystem.setShaderFogStart(event.getNearPlaneDistance());
            RenderSystem.setShaderFogEnd(event.getFarPlaneDistance());
            RenderSystem.setShaderFogShape(event.getFogShape());
        }
    }

    public enum FogMode { FOG_TERRAIN }
}
