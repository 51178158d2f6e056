// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32, cursorPos;
    private boolean bordered = true, canLoseFocus = true, isEditable = true;
    private int textColor = 14737632, textColorUneditable = 7368816;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) { super(x, y, width, height, message); this.font = font; }

    public void setResponder(Consumer<String> responder) { this.responder = responder; }
    /**
     * The game tests the text against the box's filter and resets the selection highlight; this
     * stub does neither.
     */
    public void setValue(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursorPos = value.length();
        onValueChange();
    }
    public String getValue() { return value; }
    private void onValueChange() { if (responder != null) responder.accept(value); }
    public void insertText(String text) {
        StringBuilder sb = new StringBuilder();
        text.chars().filter(c -> c != 167 && c >= 32 && c != 127).forEach(c -> sb.append((char) c));
        String insert = sb.substring(0, Math.max(0, Math.min(sb.length(), maxLength - value.length())));
        if (insert.isEmpty()) return;
        value = value.substring(0, cursorPos) + insert + value.substring(cursorPos);
        cursorPos += insert.length();
        onValueChange();
    }
    public void deleteChars(int num) {
        if (value.isEmpty()) return;
        int from = Math.max(0, Math.min(cursorPos, cursorPos + num)), to = Math.min(value.length(), Math.max(cursorPos, cursorPos + num));
        value = value.substring(0, from) + value.substring(to);
        cursorPos = from;
        onValueChange();
    }
    public boolean canConsumeInput() { return visible && isFocused() && isEditable; }
    @Override public boolean charTyped(char c, int modifiers) {
        if (!canConsumeInput() || c == 167 || c < 32 || c == 127) return false;
        insertText(Character.toString(c));
        return true;
    }
    /**
     * Only these six keys act here, while the game also handles selection, Control word jumps and
     * deletion, and copy, cut, paste and select-all.
     */
    @Override public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!canConsumeInput()) return false;
        switch (keyCode) {
            case 259 -> deleteChars(-1);
            case 261 -> deleteChars(1);
            case 262 -> cursorPos = Math.min(value.length(), cursorPos + 1);
            case 263 -> cursorPos = Math.max(0, cursorPos - 1);
            case 268 -> cursorPos = 0;
            case 269 -> cursorPos = value.length();
            default -> { return false; }
        }
        return true;
    }
    /**
     * A click only sets focus and never moves the cursor to the clicked character, as the game
     * does.
     */
    @Override public boolean mouseClicked(double mouseX, double mouseY, int button) {
        boolean inside = clicked(mouseX, mouseY);
        if (canLoseFocus || inside) setFocused(inside);
        return inside && visible;
    }
    @Override public void setFocused(boolean focused) { if (canLoseFocus || focused) super.setFocused(focused); }
    /**
     * The whole value is drawn with no cursor, scrolling or clipping to the box, all of which the
     * game draws.
     */
    @Override protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        if (bordered) g.fill(getX() - 1, getY() - 1, getX() + width + 1, getY() + height + 1, isFocused() ? -1 : -6250336);
        g.drawString(font, value, bordered ? getX() + 4 : getX(), bordered ? getY() + (height - 8) / 2 : getY(), isEditable ? textColor : textColorUneditable);
    }
    public void setMaxLength(int length) { maxLength = length; if (value.length() > length) { value = value.substring(0, length); cursorPos = Math.min(cursorPos, length); onValueChange(); } }
    public void setBordered(boolean bordered) { this.bordered = bordered; }
    public void setTextColor(int color) { textColor = color; }
    public void setTextColorUneditable(int color) { textColorUneditable = color; }
    public void setCanLoseFocus(boolean canLoseFocus) { this.canLoseFocus = canLoseFocus; }
    public void setEditable(boolean enabled) { isEditable = enabled; }
}
