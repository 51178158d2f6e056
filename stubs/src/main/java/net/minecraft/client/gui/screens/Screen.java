// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.client.gui.screens;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public abstract class Screen implements Renderable, GuiEventListener {
    protected final Component title;
    private final List<GuiEventListener> children = new ArrayList<>();
    public final List<Renderable> renderables = new ArrayList<>();
    protected Minecraft minecraft;
    protected Font font;
    public int width, height;
    private GuiEventListener focused;
    private boolean initialized;
    private List<FormattedCharSequence> deferredTooltip;

    protected Screen(Component title) { this.title = title; }

    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft; this.font = minecraft.font; this.width = width; this.height = height;
        // Unlike NeoForge's patched Screen, this stub posts no ScreenEvent.Init events around
        // init.
        if (!initialized) init(); else rebuildWidgets();
        initialized = true;
    }
    protected void init() {}
    protected void rebuildWidgets() { clearWidgets(); setFocused(null); init(); }
    public void tick() {}
    public void removed() {}
    public boolean isPauseScreen() { return true; }
    public boolean shouldCloseOnEsc() { return true; }
    public void onClose() { minecraft.setScreen(null); }

    protected <T extends GuiEventListener & Renderable> T addRenderableWidget(T widget) { renderables.add(widget); children.add(widget); return widget; }
    protected void clearWidgets() { renderables.clear(); children.clear(); }
    protected void setInitialFocus(GuiEventListener listener) { setFocused(listener); }
    public void setFocused(GuiEventListener listener) {
        if (focused != null) focused.setFocused(false);
        if (listener != null) listener.setFocused(true);
        focused = listener;
    }
    @Override public void setFocused(boolean focused) {}
    @Override public boolean isFocused() { return true; }

    @Override public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        renderBackground(g, mouseX, mouseY, partialTick);
        for (Renderable r : renderables) r.render(g, mouseX, mouseY, partialTick);
    }
    // The screen, then the tooltip a widget asked for during it.
    public void renderWithTooltip(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        render(g, mouseX, mouseY, partialTick);
        if (deferredTooltip != null) { g.renderTooltip(font, deferredTooltip, mouseX, mouseY); deferredTooltip = null; }
    }
    /**
     * A flat translucent fill replaces the game's blurred menu background and panorama.
     */
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) { g.fill(0, 0, width, height, 0xC0101010); }
    public void setTooltipForNextRenderPass(List<FormattedCharSequence> tooltip) { deferredTooltip = tooltip; }

    @Override public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Unlike the game, which also starts a drag on a left click here, this stub does not track
        // dragging.
        for (GuiEventListener child : List.copyOf(children)) if (child.mouseClicked(mouseX, mouseY, button)) { setFocused(child); return true; }
        return false;
    }
    @Override public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        for (GuiEventListener child : children) if (child.isMouseOver(mouseX, mouseY)) return child.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
        return false;
    }
    @Override public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Tab and arrow-key focus navigation, which the game handles in this method, is absent
        // here.
        if (keyCode == InputConstants.KEY_ESCAPE && shouldCloseOnEsc()) { onClose(); return true; }
        return focused != null && focused.keyPressed(keyCode, scanCode, modifiers);
    }
    @Override public boolean charTyped(char c, int modifiers) { return focused != null && focused.charTyped(c, modifiers); }

    private static boolean down(int a, int b) { long w = Minecraft.getInstance().getWindow().getWindow(); return InputConstants.isKeyDown(w, a) || InputConstants.isKeyDown(w, b); }
    public static boolean hasShiftDown() { return down(InputConstants.KEY_LSHIFT, InputConstants.KEY_RSHIFT); }
    /**
     * This stub always checks the Control keys, while on macOS the game checks the Command (super)
     * keys instead.
     */
    public static boolean hasControlDown() { return down(InputConstants.KEY_LCONTROL, InputConstants.KEY_RCONTROL); }
    public static boolean hasAltDown() { return down(InputConstants.KEY_LALT, InputConstants.KEY_RALT); }
}
