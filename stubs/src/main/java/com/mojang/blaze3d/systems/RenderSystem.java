// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.shaders.FogShape;
import com.mojang.blaze3d.vertex.VertexSorting;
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
    private static final Matrix4f projectionMatrix = new Matrix4f();
    private static float shaderFogStart, shaderFogEnd = 1.0F;
    private static FogShape shaderFogShape = FogShape.SPHERE;
    private static final float[] shaderFogColor = {0.0F, 0.0F, 0.0F, 0.0F};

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
    /**
     * Keeps the supplier without calling it; Minecraft calls it at once and stores the shader it
     * returns.
     */
    public static void setShader(Supplier<ShaderInstance> supplier) { shader = supplier; }
    /**
     * Keeps the location; Minecraft resolves it through the texture manager to a texture id.
     */
    public static void setShaderTexture(int unit, ResourceLocation texture) { shaderTextures[unit] = texture; }
    public static void setTextureMatrix(Matrix4f matrix) { textureMatrix.set(matrix); }
    public static void resetTextureMatrix() { textureMatrix.identity(); }
    /**
     * The sorting is ignored; Minecraft's RenderSystem also stores it for later draws.
     */
    public static void setProjectionMatrix(Matrix4f matrix, VertexSorting sorting) { projectionMatrix.set(matrix); }
    public static Matrix4f getProjectionMatrix() { return projectionMatrix; }
    public static void setShaderFogStart(float start) { shaderFogStart = start; }
    public static void setShaderFogEnd(float end) { shaderFogEnd = end; }
    public static float getShaderFogEnd() { return shaderFogEnd; }
    public static void setShaderFogShape(FogShape shape) { shaderFogShape = shape; }
    public static void setShaderFogColor(float red, float green, float blue) { shaderFogColor[0] = red; shaderFogColor[1] = green; shaderFogColor[2] = blue; shaderFogColor[3] = 1.0F; }
    public static float[] getShaderFogColor() { return shaderFogColor; }
}
