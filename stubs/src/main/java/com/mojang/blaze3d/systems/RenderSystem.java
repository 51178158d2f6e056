// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.platform.GlStateManager;
import java.util.function.Supplier;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import org.joml.Matrix4f;

// Records the render state it is asked to set; nothing reaches a GPU.
public class RenderSystem {
    public static boolean blend, depthTest, cull = true, depthMask = true;
    public static int depthFunc = 515, blendSrc = GlStateManager.SourceFactor.ONE.value, blendDst = GlStateManager.DestFactor.ZERO.value;
    private static Supplier<ShaderInstance> shader;
    private static final Matrix4f textureMatrix = new Matrix4f();
    private static final ResourceLocation[] shaderTextures = new ResourceLocation[12];

    public static void enableBlend() { blend = true; }
    public static void disableBlend() { blend = false; }
    public static void defaultBlendFunc() { blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA); }
    public static void blendFunc(GlStateManager.SourceFactor src, GlStateManager.DestFactor dst) { blendSrc = src.value; blendDst = dst.value; }
    public static void enableDepthTest() { depthTest = true; }
    public static void disableDepthTest() { depthTest = false; }
    public static void depthFunc(int func) { depthFunc = func; }
    public static void depthMask(boolean mask) { depthMask = mask; }
    public static void enableCull() { cull = true; }
    public static void disableCull() { cull = false; }
    public static void setShader(Supplier<ShaderInstance> supplier) { shader = supplier; }
    public static void setShaderTexture(int unit, ResourceLocation texture) { shaderTextures[unit] = texture; }
    public static void setTextureMatrix(Matrix4f matrix) { textureMatrix.set(matrix); }
    public static void resetTextureMatrix() { textureMatrix.identity(); }
}
