// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class Button extends AbstractButton {
    protected final OnPress onPress;

    protected Button(int x, int y, int width, int height, Component message, OnPress onPress) { super(x, y, width, height, message); this.onPress = onPress; }
    public static Builder builder(Component message, OnPress onPress) { return new Builder(message, onPress); }
    @Override public void onPress() { onPress.onPress(this); }

    public interface OnPress { void onPress(Button button); }

    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x, y, width = 150, height = 20;
        public Builder(Component message, OnPress onPress) { this.message = message; this.onPress = onPress; }
        public Builder pos(int x, int y) { this.x = x; this.y = y; return this; }
        public Builder size(int width, int height) { this.width = width; this.height = height; return this; }
        public Builder bounds(int x, int y, int width, int height) { return pos(x, y).size(width, height); }
        public Button build() { return new Button(x, y, width, height, message, onPress); }
    }
}
