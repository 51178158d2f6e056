// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class Checkbox extends AbstractButton {
    private final Font font;
    private boolean selected;
    private final OnValueChange onValueChange;

    Checkbox(int x, int y, Component message, Font font, boolean selected, OnValueChange onValueChange) {
        super(x, y, boxSize(font) + (message.getString().isEmpty() ? 0 : 4 + font.width(message)), boxSize(font), message);
        this.font = font; this.selected = selected; this.onValueChange = onValueChange;
    }
    public static int boxSize(Font font) { return font.lineHeight + 8; }
    public static Builder builder(Component message, Font font) { return new Builder(message, font); }
    public boolean selected() { return selected; }
    @Override public void onPress() { selected = !selected; onValueChange.onValueChange(this, selected); }
    @Override protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        int size = boxSize(font);
        // A flat box, light when selected and dark otherwise, replaces the game's checkbox
        // sprites.
        g.fill(getX(), getY(), getX() + size, getY() + size, selected ? 0xFFE0E0E0 : 0xFF404040);
        g.drawString(font, getMessage(), getX() + size + 4, getY() + (height - 8) / 2, 0xE0E0E0);
    }

    public interface OnValueChange { OnValueChange NOP = (checkbox, value) -> {}; void onValueChange(Checkbox checkbox, boolean value); }

    public static class Builder {
        private final Component message;
        private final Font font;
        private int x, y;
        private boolean selected;
        private OnValueChange onValueChange = OnValueChange.NOP;
        Builder(Component message, Font font) { this.message = message; this.font = font; }
        public Builder pos(int x, int y) { this.x = x; this.y = y; return this; }
        public Builder onValueChange(OnValueChange onValueChange) { this.onValueChange = onValueChange; return this; }
        public Builder selected(boolean selected) { this.selected = selected; return this; }
        public Checkbox build() { return new Checkbox(x, y, message, font, selected, onValueChange); }
    }
}
