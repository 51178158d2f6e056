// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.platform.GlStateManager.DestFactor;
import com.mojang.blaze3d.platform.GlStateManager.SourceFactor;
import com.mojang.blaze3d.systems.RenderSystem;
import java.util.function.Supplier;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import org.joml.Matrix4f;

// Each shard sets and clears its part of the (recorded) render state through RenderSystem.
public abstract class RenderStateShard {
    private static final Runnable NONE = () -> {};
    protected static final TransparencyStateShard NO_TRANSPARENCY = new TransparencyStateShard("no_transparency", RenderSystem::disableBlend, NONE);
    protected static final TransparencyStateShard ADDITIVE_TRANSPARENCY = blend("additive_transparency", SourceFactor.ONE, DestFactor.ONE);
    protected static final TransparencyStateShard LIGHTNING_TRANSPARENCY = blend("lightning_transparency", SourceFactor.SRC_ALPHA, DestFactor.ONE);
    /**
     * The stub uses one blendFunc for colour and alpha. The game's translucent shard uses
     * blendFuncSeparate, with ONE and ONE_MINUS_SRC_ALPHA for alpha.
     */
    protected static final TransparencyStateShard TRANSLUCENT_TRANSPARENCY = blend("translucent_transparency", SourceFactor.SRC_ALPHA, DestFactor.ONE_MINUS_SRC_ALPHA);
    protected static final ShaderStateShard NO_SHADER = new ShaderStateShard();
    protected static final ShaderStateShard POSITION_COLOR_SHADER = new ShaderStateShard(GameRenderer::getPositionColorShader);
    protected static final ShaderStateShard RENDERTYPE_SOLID_SHADER = new ShaderStateShard(GameRenderer::getRendertypeSolidShader);
    protected static final ShaderStateShard RENDERTYPE_CUTOUT_MIPPED_SHADER = new ShaderStateShard(GameRenderer::getRendertypeCutoutMippedShader);
    protected static final ShaderStateShard RENDERTYPE_CUTOUT_SHADER = new ShaderStateShard(GameRenderer::getRendertypeCutoutShader);
    protected static final ShaderStateShard RENDERTYPE_TRANSLUCENT_SHADER = new ShaderStateShard(GameRenderer::getRendertypeTranslucentShader);
    protected static final ShaderStateShard RENDERTYPE_ENTITY_CUTOUT_NO_CULL_SHADER = new ShaderStateShard(GameRenderer::getRendertypeEntityCutoutNoCullShader);
    protected static final ShaderStateShard RENDERTYPE_EYES_SHADER = new ShaderStateShard(GameRenderer::getRendertypeEyesShader);
    protected static final ShaderStateShard RENDERTYPE_ENERGY_SWIRL_SHADER = new ShaderStateShard(GameRenderer::getRendertypeEnergySwirlShader);
    protected static final ShaderStateShard RENDERTYPE_TEXT_SHADER = new ShaderStateShard(GameRenderer::getRendertypeTextShader);
    protected static final ShaderStateShard RENDERTYPE_LIGHTNING_SHADER = new ShaderStateShard(GameRenderer::getRendertypeLightningShader);
    protected static final TextureStateShard BLOCK_SHEET_MIPPED = new TextureStateShard(ResourceLocation.withDefaultNamespace("textures/atlas/blocks.png"), false, true);
    protected static final TextureStateShard BLOCK_SHEET = new TextureStateShard(ResourceLocation.withDefaultNamespace("textures/atlas/blocks.png"), false, false);
    protected static final EmptyTextureStateShard NO_TEXTURE = new EmptyTextureStateShard();
    protected static final TexturingStateShard DEFAULT_TEXTURING = new TexturingStateShard("default_texturing", NONE, NONE);
    protected static final LightmapStateShard LIGHTMAP = new LightmapStateShard(true);
    protected static final LightmapStateShard NO_LIGHTMAP = new LightmapStateShard(false);
    protected static final OverlayStateShard OVERLAY = new OverlayStateShard(true);
    protected static final OverlayStateShard NO_OVERLAY = new OverlayStateShard(false);
    protected static final CullStateShard CULL = new CullStateShard(true);
    protected static final CullStateShard NO_CULL = new CullStateShard(false);
    protected static final DepthTestStateShard LEQUAL_DEPTH_TEST = new DepthTestStateShard("<=", 515);
    protected static final WriteMaskStateShard COLOR_DEPTH_WRITE = new WriteMaskStateShard(true, true);
    protected static final WriteMaskStateShard COLOR_WRITE = new WriteMaskStateShard(true, false);
    protected static final OutputStateShard MAIN_TARGET = new OutputStateShard("main_target", NONE, NONE);
    /**
     * Both of these targets do nothing in this stub. In the game they bind the translucent and
     * weather render targets when Fabulous graphics are on.
     */
    protected static final OutputStateShard TRANSLUCENT_TARGET = new OutputStateShard("translucent_target", NONE, NONE);
    protected static final OutputStateShard WEATHER_TARGET = new OutputStateShard("weather_target", NONE, NONE);

    protected final String name;
    private final Runnable setupState, clearState;

    public RenderStateShard(String name, Runnable setupState, Runnable clearState) { this.name = name; this.setupState = setupState; this.clearState = clearState; }
    public void setupRenderState() { setupState.run(); }
    public void clearRenderState() { clearState.run(); }
    @Override public String toString() { return name; }

    private static TransparencyStateShard blend(String name, SourceFactor src, DestFactor dst) {
        return new TransparencyStateShard(name, () -> { RenderSystem.enableBlend(); RenderSystem.blendFunc(src, dst); }, () -> { RenderSystem.disableBlend(); RenderSystem.defaultBlendFunc(); });
    }

    public static class TransparencyStateShard extends RenderStateShard {
        public TransparencyStateShard(String name, Runnable setup, Runnable clear) { super(name, setup, clear); }
    }

    public static class ShaderStateShard extends RenderStateShard {
        public ShaderStateShard(Supplier<ShaderInstance> shader) { super("shader", () -> RenderSystem.setShader(shader), NONE); }
        public ShaderStateShard() { super("shader", () -> RenderSystem.setShader(() -> null), NONE); }
    }

    public static class EmptyTextureStateShard extends RenderStateShard {
        public EmptyTextureStateShard(Runnable setup, Runnable clear) { super("texture", setup, clear); }
        EmptyTextureStateShard() { this(NONE, NONE); }
    }

    public static class TextureStateShard extends EmptyTextureStateShard {
        private final ResourceLocation texture;
        /**
         * The blur and mipmap flags are ignored in this stub. The game sets the texture's filter
         * from them before binding it.
         */
        public TextureStateShard(ResourceLocation texture, boolean blur, boolean mipmap) { super(() -> RenderSystem.setShaderTexture(0, texture), NONE); this.texture = texture; }
        @Override public String toString() { return name + "[" + texture + "]"; }
    }

    public static class TexturingStateShard extends RenderStateShard {
        public TexturingStateShard(String name, Runnable setup, Runnable clear) { super(name, setup, clear); }
    }

    public static final class OffsetTexturingStateShard extends TexturingStateShard {
        public OffsetTexturingStateShard(float u, float v) { super("offset_texturing", () -> RenderSystem.setTextureMatrix(new Matrix4f().translation(u, v, 0)), RenderSystem::resetTextureMatrix); }
    }

    public static class LightmapStateShard extends RenderStateShard {
        public LightmapStateShard(boolean on) { super("lightmap", on ? () -> Minecraft.getInstance().gameRenderer.lightTexture().turnOnLightLayer() : NONE, on ? () -> Minecraft.getInstance().gameRenderer.lightTexture().turnOffLightLayer() : NONE); }
    }

    public static class OverlayStateShard extends RenderStateShard {
        /**
         * No state is set in this stub. The game's overlay shard sets up and tears down the
         * overlay texture colour, and the game names both shards overlay.
         */
        public OverlayStateShard(boolean on) { super(on ? "overlay" : "no_overlay", NONE, NONE); }
    }

    public static class CullStateShard extends RenderStateShard {
        public CullStateShard(boolean cull) { super("cull", cull ? NONE : RenderSystem::disableCull, cull ? NONE : RenderSystem::enableCull); }
    }

    public static class DepthTestStateShard extends RenderStateShard {
        public DepthTestStateShard(String function, int depthFunc) { super("depth_test" + function, () -> { RenderSystem.enableDepthTest(); RenderSystem.depthFunc(depthFunc); }, () -> { RenderSystem.disableDepthTest(); RenderSystem.depthFunc(515); }); }
    }

    public static class WriteMaskStateShard extends RenderStateShard {
        /**
         * The color flag is ignored in this stub. The game also turns the colour mask off when
         * color is false.
         */
        public WriteMaskStateShard(boolean color, boolean depth) { super("write_mask", depth ? NONE : () -> RenderSystem.depthMask(false), depth ? NONE : () -> RenderSystem.depthMask(true)); }
    }

    public static class OutputStateShard extends RenderStateShard {
        public OutputStateShard(String name, Runnable setup, Runnable clear) { super(name, setup, clear); }
    }
}
