// Stand-in for Minecraft 1.21.1: the client's mouse, only what the screens and the use and attack keys need. The platform reports
// where the pointer moved (window pixels), each button pressed (GLFW_PRESS) or let go (GLFW_RELEASE) and the wheel turned on the window.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.lwjgl.glfw.GLFW;

public class MouseHandler {
    private final Minecraft minecraft;
    private double xpos, ypos, accumulatedScrollX, accumulatedScrollY;
    private final boolean[] buttonsDown = new boolean[3]; // left, right, middle (GLFW's order)

    public MouseHandler(Minecraft minecraft) { this.minecraft = minecraft; }
    public double xpos() { return xpos; }
    public double ypos() { return ypos; }
    public void onMove(long window, double x, double y) { if (window == minecraft.getWindow().getWindow()) { xpos = x; ypos = y; } }
    // An open screen gets the button at the pointer's place in its scaled coordinates (after NeoForge's ScreenEvent Pre; cancelled,
    // the screen does not); with no screen open the key mappings bound to the button go down or up.
    public void onPress(long window, int button, int action, int modifiers) {
        if (window != minecraft.getWindow().getWindow()) return;
        boolean pressed = action == GLFW.GLFW_PRESS;
        if (button < buttonsDown.length) buttonsDown[button] = pressed;
        Screen screen = minecraft.screen;
        if (screen == null) { KeyMapping.set(InputConstants.Type.MOUSE.getOrCreate(button), pressed); return; }
        Window w = minecraft.getWindow();
        double x = xpos * w.getGuiScaledWidth() / w.getWidth(), y = ypos * w.getGuiScaledHeight() / w.getHeight();
        if (pressed) { if (!NeoForge.EVENT_BUS.post(new ScreenEvent.MouseButtonPressed.Pre(screen, x, y, button)).isCanceled()) screen.mouseClicked(x, y, button); }
        else if (!NeoForge.EVENT_BUS.post(new ScreenEvent.MouseButtonReleased.Pre(screen, x, y, button)).isCanceled()) screen.mouseReleased(x, y, button);
    }
    // The wheel turned (xOffset, yOffset): an open screen gets it at the pointer's place; with none, whole notches move the hotbar's
    // selection (after NeoForge's MouseScrollingEvent; cancelled, it does not move).
    public void onScroll(long window, double xOffset, double yOffset) {
        if (window != minecraft.getWindow().getWindow()) return;
        Screen screen = minecraft.screen;
        Window w = minecraft.getWindow();
        double x = xpos * w.getGuiScaledWidth() / w.getWidth(), y = ypos * w.getGuiScaledHeight() / w.getHeight();
        if (screen != null) { screen.mouseScrolled(x, y, xOffset, yOffset); return; }
        if (minecraft.player == null) return;
        if (accumulatedScrollX != 0.0 && Math.signum(xOffset) != Math.signum(accumulatedScrollX)) accumulatedScrollX = 0.0;
        if (accumulatedScrollY != 0.0 && Math.signum(yOffset) != Math.signum(accumulatedScrollY)) accumulatedScrollY = 0.0;
        accumulatedScrollX += xOffset; accumulatedScrollY += yOffset;
        int notchesX = (int) accumulatedScrollX, notchesY = (int) accumulatedScrollY;
        if (notchesX == 0 && notchesY == 0) return;
        accumulatedScrollX -= notchesX; accumulatedScrollY -= notchesY;
        if (NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.client.event.InputEvent.MouseScrollingEvent(xOffset, yOffset, x, y,
                buttonsDown[0], buttonsDown[2], buttonsDown[1])).isCanceled()) return;
        minecraft.player.getInventory().swapPaint(notchesY == 0 ? -notchesX : notchesY);
    }
}
