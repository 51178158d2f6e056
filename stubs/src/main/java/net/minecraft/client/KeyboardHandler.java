// Stand-in for Minecraft 1.21.1: the client's keyboard, only what the screens, the key mappings and the modifier-key reads need.
// The platform reports each key pressed (GLFW_PRESS, then GLFW_REPEAT while held) or let go (GLFW_RELEASE) on the window, and each character typed.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.lwjgl.glfw.GLFW;

public class KeyboardHandler {
    private final Minecraft minecraft;

    public KeyboardHandler(Minecraft minecraft) { this.minecraft = minecraft; }
    // The key is down for InputConstants.isKeyDown (and so Screen.hasShiftDown) until it is let go. An open screen gets a press first
    // (after NeoForge's ScreenEvent.KeyPressed.Pre; cancelled, the screen does not); a press no screen took reaches the key mappings
    // bound to the key only while no screen is open, a let-go always.
    public void keyPress(long window, int key, int scancode, int action, int modifiers) {
        if (window != minecraft.getWindow().getWindow()) return;
        InputConstants.keyEvent(window, key, action);
        Screen screen = minecraft.screen;
        if (screen != null && action != GLFW.GLFW_RELEASE && !NeoForge.EVENT_BUS.post(new ScreenEvent.KeyPressed.Pre(screen, key, scancode, modifiers)).isCanceled()
            && screen.keyPressed(key, scancode, modifiers)) return;
        if (action == GLFW.GLFW_RELEASE || screen == null) KeyMapping.set(InputConstants.getKey(key, scancode), action != GLFW.GLFW_RELEASE);
    }
    // A character typed on the window goes to the open screen, one char at a time (a code point beyond the BMP as its two).
    public void charTyped(long window, int codePoint, int modifiers) {
        Screen screen = minecraft.screen;
        if (window != minecraft.getWindow().getWindow() || screen == null) return;
        for (char c : Character.toChars(codePoint)) screen.charTyped(c, modifiers);
    }
}
