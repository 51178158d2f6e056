// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

public class KeyMapping {
    private final String name, category;
    private final InputConstants.Type type;
    private int key;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) { this.name = name; this.type = type; this.key = keyCode; this.category = category; }
    public String getName() { return name; }
    public String getCategory() { return category; }
    public boolean matches(int keyCode, int scanCode) { return type == InputConstants.Type.KEYSYM ? keyCode == key : scanCode == key; }
    public void setDown(boolean down) { if (down && !isDown) clickCount++; isDown = down; }
    public boolean isDown() { return isDown; }
    public boolean consumeClick() { if (clickCount == 0) return false; clickCount--; return true; }
}
