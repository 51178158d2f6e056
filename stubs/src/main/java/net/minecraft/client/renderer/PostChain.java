// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.client.renderer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.pipeline.RenderTarget;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceProvider;

// Reads the chain json's "targets" and "passes" ("minecraft:main" is the screen target).
public class PostChain implements AutoCloseable {
    private final RenderTarget screenTarget;
    private final ResourceProvider resourceProvider;
    private final List<PostPass> passes = new ArrayList<>();
    private final Map<String, RenderTarget> customRenderTargets = new HashMap<>();
    private int screenWidth, screenHeight;

    public PostChain(TextureManager textureManager, ResourceProvider resourceProvider, RenderTarget screenTarget, ResourceLocation location) throws IOException {
        this.screenTarget = screenTarget; this.resourceProvider = resourceProvider;
        screenWidth = screenTarget.viewWidth; screenHeight = screenTarget.viewHeight;
        try (Reader reader = resourceProvider.getResourceOrThrow(location).openAsReader()) {
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
            if (root.has("targets")) for (JsonElement e : root.getAsJsonArray("targets")) {
                if (e.isJsonPrimitive()) addTempTarget(e.getAsString(), screenWidth, screenHeight);
                else { JsonObject t = e.getAsJsonObject(); addTempTarget(t.get("name").getAsString(), t.has("width") ? t.get("width").getAsInt() : screenWidth, t.has("height") ? t.get("height").getAsInt() : screenHeight); }
            }
            if (root.has("passes")) for (JsonElement e : root.getAsJsonArray("passes")) {
                JsonObject p = e.getAsJsonObject();
                // Only name, intarget, outtarget and use_linear_filter are read; a pass's
                // "auxtargets" and "uniforms" are ignored, which the game's chain applies.
                addPass(p.get("name").getAsString(), target(p.get("intarget").getAsString()), target(p.get("outtarget").getAsString()), p.has("use_linear_filter") && p.get("use_linear_filter").getAsBoolean());
            }
        } catch (RuntimeException e) {
            throw new IOException("Invalid post chain " + location, e);
        }
    }
    private RenderTarget target(String name) { RenderTarget t = name.equals("minecraft:main") ? screenTarget : customRenderTargets.get(name); if (t == null) throw new IllegalStateException("Render target '" + name + "' can't be found"); return t; }
    private void addTempTarget(String name, int width, int height) { RenderTarget t = new RenderTarget(true); t.resize(width, height, false); customRenderTargets.put(name, t); }
    public RenderTarget getTempTarget(String name) { return customRenderTargets.get(name); }
    public PostPass addPass(String name, RenderTarget in, RenderTarget out, boolean useLinearFilter) throws IOException { PostPass p = new PostPass(resourceProvider, name, in, out, useLinearFilter); passes.add(p); return p; }
    /**
     * Every custom target is resized, fixed-size ones too, unlike the game, which resizes only
     * those made at the screen's size.
     */
    public void resize(int width, int height) { screenWidth = width; screenHeight = height; customRenderTargets.values().forEach(t -> t.resize(width, height, false)); }
    public void process(float partialTick) { passes.forEach(p -> p.process(partialTick)); }
    /**
     * The custom targets' buffers are not destroyed here, unlike the game.
     */
    @Override public void close() { passes.forEach(PostPass::close); passes.clear(); customRenderTargets.clear(); }
}
