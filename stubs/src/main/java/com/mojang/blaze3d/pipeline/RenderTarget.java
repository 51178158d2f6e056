// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package com.mojang.blaze3d.pipeline;

public class RenderTarget {
    private static int nextId = 1;
    public int width, height, viewWidth, viewHeight;
    public final boolean useDepth;
    protected int depthBufferId = -1, colorTextureId = -1, frameBufferId = -1;
    private boolean boundForWrite;

    public RenderTarget(boolean useDepth) { this.useDepth = useDepth; }
    public void resize(int width, int height, boolean clearError) {
        this.width = viewWidth = width; this.height = viewHeight = height;
        frameBufferId = nextId++; colorTextureId = nextId++;
        if (useDepth) depthBufferId = nextId++;
    }
    public int getDepthTextureId() { return depthBufferId; }
    /**
     * Only sets a flag; Minecraft binds the framebuffer and may set the viewport.
     */
    public void bindWrite(boolean setViewport) { boundForWrite = true; }
}
