// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.util;

import java.util.List;
import net.minecraft.network.chat.Style;

@FunctionalInterface
public interface FormattedCharSequence {
    FormattedCharSequence EMPTY = sink -> true;
    boolean accept(FormattedCharSink sink);
    /**
     * An unpaired surrogate passes through as itself here; the game's StringDecomposer sends
     * U+FFFD instead.
     */
    static FormattedCharSequence forward(String text, Style style) { return sink -> { for (int i = 0; i < text.length(); ) { int cp = text.codePointAt(i); if (!sink.accept(i, style, cp)) return false; i += Character.charCount(cp); } return true; }; }
    static FormattedCharSequence composite(List<FormattedCharSequence> parts) { return sink -> { for (FormattedCharSequence p : parts) if (!p.accept(sink)) return false; return true; }; }
}
