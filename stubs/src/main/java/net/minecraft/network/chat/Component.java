// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.util.FormattedCharSequence;

public interface Component extends FormattedText {
    Style getStyle();
    ComponentContents getContents();
    List<Component> getSiblings();
    default String getString() { StringBuilder sb = new StringBuilder(getContents().text()); for (Component c : getSiblings()) sb.append(c.getString()); return sb.toString(); }
    default MutableComponent plainCopy() { return MutableComponent.create(getContents()); }
    /**
     * Copies siblings deeply, while Minecraft's copy reuses the same sibling objects.
     */
    default MutableComponent copy() { MutableComponent m = plainCopy().setStyle(getStyle()); for (Component c : getSiblings()) m.append(c.copy()); return m; }
    /**
     * Minecraft builds this through Language.getVisualOrder. Here the pieces are simply emitted
     * forward, with no reordering.
     */
    default FormattedCharSequence getVisualOrderText() { List<FormattedCharSequence> parts = new ArrayList<>(); collect(this, Style.EMPTY, parts); return FormattedCharSequence.composite(parts); }
    private static void collect(Component c, Style parent, List<FormattedCharSequence> out) { Style s = c.getStyle().applyTo(parent); out.add(FormattedCharSequence.forward(c.getContents().text(), s)); for (Component k : c.getSiblings()) collect(k, s, out); }
    static MutableComponent empty() { return MutableComponent.create(ComponentContents.EMPTY); }
    static MutableComponent literal(String text) { return MutableComponent.create(new ComponentContents.Literal(text)); }
    static MutableComponent translatable(String key) { return MutableComponent.create(new TranslatableContents(key, null, new Object[0])); }
    static MutableComponent translatable(String key, Object... args) { return MutableComponent.create(new TranslatableContents(key, null, args)); }
    static MutableComponent translatableWithFallback(String key, String fallback, Object... args) { return MutableComponent.create(new TranslatableContents(key, fallback, args)); }
}
