// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.client.gui;

import com.mojang.blaze3d.font.GlyphInfo;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.gui.font.FontSet;
import net.minecraft.client.gui.font.glyphs.BakedGlyph;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import org.joml.Matrix4f;

public class Font {
    public static final ResourceLocation DEFAULT_FONT = ResourceLocation.withDefaultNamespace("default");
    public final int lineHeight = 9;
    private final Map<ResourceLocation, FontSet> fonts = new HashMap<>();

    private FontSet getFontSet(ResourceLocation location) { return fonts.computeIfAbsent(location, FontSet::new); }
    private static FormattedCharSequence sequence(FormattedText text) { return text instanceof Component c ? c.getVisualOrderText() : FormattedCharSequence.forward(text.getString(), Style.EMPTY); }

    public int width(String text) { return width(FormattedCharSequence.forward(text, Style.EMPTY)); }
    public int width(FormattedText text) { return width(sequence(text)); }
    public int width(FormattedCharSequence text) {
        float[] w = {0};
        text.accept((i, style, cp) -> { w[0] += getFontSet(DEFAULT_FONT).getGlyphInfo(cp, false).getAdvance(style.isBold()); return true; });
        return (int) Math.ceil(w[0]);
    }

    // Word wrap: a line breaks at its last space before maxWidth is passed, or mid-word when it has none; '\n' always breaks.
    public List<FormattedCharSequence> split(FormattedText text, int maxWidth) {
        List<Integer> cps = new ArrayList<>();
        List<Style> styles = new ArrayList<>();
        sequence(text).accept((i, style, cp) -> { cps.add(cp); styles.add(style); return true; });
        List<FormattedCharSequence> lines = new ArrayList<>();
        int start = 0, space = -1;
        float width = 0;
        for (int k = 0; k < cps.size(); k++) {
            int cp = cps.get(k);
            if (cp == '\n') { lines.add(slice(cps, styles, start, k)); start = k + 1; space = -1; width = 0; continue; }
            width += getFontSet(DEFAULT_FONT).getGlyphInfo(cp, false).getAdvance(styles.get(k).isBold());
            if (cp == ' ') space = k;
            if (width > maxWidth && k > start) {
                int end = space > start ? space : k;
                lines.add(slice(cps, styles, start, end));
                start = space > start ? space + 1 : k; space = -1; k = start - 1; width = 0;
            }
        }
        lines.add(slice(cps, styles, start, cps.size()));
        return lines;
    }
    private static FormattedCharSequence slice(List<Integer> cps, List<Style> styles, int from, int to) {
        return sink -> { for (int k = from; k < to; k++) if (!sink.accept(k - from, styles.get(k), cps.get(k))) return false; return true; };
    }

    public int drawInBatch(FormattedCharSequence text, float x, float y, int color, boolean dropShadow, Matrix4f pose, MultiBufferSource buffer, DisplayMode mode, int backgroundColor, int packedLight) {
        return drawInternal(text, x, y, color, dropShadow, pose, buffer, mode, backgroundColor, packedLight);
    }

    /**
     * backgroundColor is ignored, and no underline or strikethrough is drawn; the real Font adds a
     * background quad when that colour is not zero, and effect lines for those styles.
     */
    private int drawInternal(FormattedCharSequence text, float x, float y, int color, boolean dropShadow, Matrix4f pose, MultiBufferSource buffer, DisplayMode mode, int backgroundColor, int packedLight) {
        if ((color & 0xFC000000) == 0) color |= 0xFF000000;
        if (dropShadow) renderText(text, x + 1, y + 1, (color & 0xFCFCFC) >> 2 | color & 0xFF000000, true, pose, buffer, mode, packedLight);
        return (int) renderText(text, x, y, color, false, pose, buffer, mode, packedLight) + (dropShadow ? 1 : 0);
    }
    private float renderText(FormattedCharSequence text, float x, float y, int color, boolean shadow, Matrix4f pose, MultiBufferSource buffer, DisplayMode mode, int light) {
        float[] pos = {x};
        float dim = shadow ? 0.25F : 1, a = (color >> 24 & 255) / 255F;
        text.accept((i, style, cp) -> {
            FontSet set = getFontSet(DEFAULT_FONT);
            GlyphInfo info = set.getGlyphInfo(cp, false);
            TextColor tc = style.getColor();
            int rgb = tc != null ? tc.getValue() : color;
            float r = (rgb >> 16 & 255) / 255F * (tc != null ? dim : 1), g = (rgb >> 8 & 255) / 255F * (tc != null ? dim : 1), b = (rgb & 255) / 255F * (tc != null ? dim : 1);
            if (!Character.isWhitespace(cp)) {
                BakedGlyph glyph = set.getGlyph(cp);
                renderChar(glyph, style.isBold(), style.isItalic(), info.getBoldOffset(), pos[0], y, pose, buffer.getBuffer(glyph.renderType(mode)), r, g, b, a, light);
            }
            pos[0] += info.getAdvance(style.isBold());
            return true;
        });
        return pos[0];
    }
    private void renderChar(BakedGlyph glyph, boolean bold, boolean italic, float boldOffset, float x, float y, Matrix4f pose, VertexConsumer buffer, float red, float green, float blue, float alpha, int packedLight) {
        glyph.render(italic, x, y, pose, buffer, red, green, blue, alpha, packedLight);
        if (bold) glyph.render(italic, x + boldOffset, y, pose, buffer, red, green, blue, alpha, packedLight);
    }

    public enum DisplayMode { NORMAL, SEE_THROUGH, POLYGON_OFFSET }
}
