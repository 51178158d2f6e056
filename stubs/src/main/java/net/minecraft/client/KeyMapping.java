// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.ArrayList;
import java.util.List;

public class KeyMapping {
    private static final List<KeyMapping> ALL = new ArrayList<>();
    private final String name, category;
    private final InputConstants.Type type;
    private int key;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) { this.name = name; this.type = type; this.key = keyCode; this.category = category; ALL.add(this); }
    /** A key or button pressed or let go reaches every mapping bound to it: down (a press counts a click) or up. */
    public static void set(InputConstants.Key key, boolean held) { for (KeyMapping m : ALL) if (m.type == key.type() && m.key == key.value()) m.setDown(held); }
    /** A screen opening lets go of every mapping; clicks not yet read are dropped. */
    public static void releaseAll() { for (KeyMapping m : ALL) { m.clickCount = 0; m.isDown = false; } }
    public String getName() { return name; }
    public boolean matches(int keyCode, int scanCode) { return type == InputConstants.Type.KEYSYM ? keyCode == key : scanCode == key; }
    public void setDown(boolean down) { if (down && !isDown) clickCount++; isDown = down; }
    public boolean isDown() { return isDown; }
    public boolean consumeClick() { if (clickCount == 0) return false; clickCount--; return true; }
}
