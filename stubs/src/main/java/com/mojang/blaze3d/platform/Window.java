// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package com.mojang.blaze3d.platform;

public final class Window {
    private final long window;
    private int width, height, guiScaledWidth, guiScaledHeight;
    private double guiScale = 1;

    /**
     * Opens no platform window: it takes the handle and size as given, where Minecraft's Window
     * creates the window itself.
     */
    public Window(long handle, int width, int height) { this.window = handle; this.width = width; this.height = height; setGuiScale(1); }
    public long getWindow() { return window; }
    public int calculateScale(int guiScale, boolean forceUnicode) {
        int scale = 1;
        while (scale != guiScale && scale < width && scale < height && width / (scale + 1) >= 320 && height / (scale + 1) >= 240) scale++;
        if (forceUnicode && scale % 2 != 0) scale++;
        return scale;
    }
    public void setGuiScale(double scale) {
        guiScale = scale;
        int w = (int) (width / scale), h = (int) (height / scale);
        guiScaledWidth = width / scale > w ? w + 1 : w;
        guiScaledHeight = height / scale > h ? h + 1 : h;
    }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public int getGuiScaledWidth() { return guiScaledWidth; }
    public int getGuiScaledHeight() { return guiScaledHeight; }
}
