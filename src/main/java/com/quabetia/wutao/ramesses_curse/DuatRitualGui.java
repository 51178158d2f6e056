/*
 * Draws the ritual-styled interface pieces from untextured colored geometry: arcs and rings,
 * stadium-shaped pills, framed panels, fitted text, a circular status gauge and a custom button.
 * The basic shapes push vertices straight into the DuatUiRenderTypes buffers through vertex, using
 * the pose matrix that GuiGraphics holds when each shape starts. panel, organicPanel, status and
 * the button build on those shapes and on the GuiGraphics calls. HUD layout has to start with
 * beginHud, which pushes a scaled pose and returns the HudSpace to place controls in, and end with
 * endHud, which pops that pose.
 */
package com.quabetia.wutao.ramesses_curse;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

import org.joml.Matrix4f;

public final class DuatRitualGui {
    private static final int PANEL = 0xFFE9DDC6;
    private static final int GOLD = 0xFFB8792D;
    private static final int VIOLET = 0xFF76539E;

    private DuatRitualGui() {}

    /**
     * Every shape passes through here, so the point goes in at z 0 through the matrix m fetched
     * when that shape began.
     */
    private static void vertex(VertexConsumer out, Matrix4f m, double x, double y, int color) {
        out.m_252986_(m, (float) x, (float) y, 0.0F).m_193479_(color).m_5752_();
    }

    /**
     * Draws the band between an outer ellipse with radii xRadius and yRadius and an inner one
     * shrunk by width, from startAngle through sweep radians. Angles grow clockwise on screen
     * because sin adds to y, so -π/2 is the top.
     */
    public static void arc(GuiGraphics g, double centerX, double centerY, double xRadius, double yRadius,
            double startAngle, double sweep, double width, int color) {
        // A zero or negative sweep or radius draws nothing, so a status fill of 0 leaves the
        // progress arc empty.
        if (sweep <= 0 || xRadius <= 0 || yRadius <= 0) return;
        VertexConsumer out = g.m_280091_().m_6299_(DuatUiRenderTypes.ui());
        Matrix4f m = g.m_280168_().m_85850_().m_252922_();
        // Uses about one segment per 3 units of outer arc length, and at least 2. A full ring of
        // radius 9 gets ceil(2π·9/3) = ceil(18.85) = 19 segments.
        int segments = Math.max(2, (int) Math.ceil(sweep * Math.max(xRadius, yRadius) / 3.0));
        for (int step = 0; step < segments; step++) {
            double a0 = startAngle + sweep * step / segments;
            double a1 = startAngle + sweep * (step + 1) / segments;
            // Each segment is one quad in the QUADS-mode ui type: outer a1, outer a0, inner a0,
            // inner a1. The inner radius stops at 0, so a width at least as large as the radius
            // fills the arc to its center, as status does with width 11 on radius 11.
            vertex(out, m, centerX + xRadius * Math.cos(a1), centerY + yRadius * Math.sin(a1), color);
            vertex(out, m, centerX + xRadius * Math.cos(a0), centerY + yRadius * Math.sin(a0), color);
            vertex(out, m, centerX + Math.max(0, xRadius - width) * Math.cos(a0),
                    centerY + Math.max(0, yRadius - width) * Math.sin(a0), color);
            vertex(out, m, centerX + Math.max(0, xRadius - width) * Math.cos(a1),
                    centerY + Math.max(0, yRadius - width) * Math.sin(a1), color);
        }
    }

    /**
     * Draws a stadium whose end caps have a radius of half the shorter side, as a 64-segment fan
     * around the center.
     */
    public static void pill(GuiGraphics g, int x, int y, int width, int height, int color) {
        if (width <= 0 || height <= 0) return;
        double radius = Math.min(height * 0.5, width * 0.5);
        VertexConsumer out = g.m_280091_().m_6299_(DuatUiRenderTypes.ui());
        Matrix4f m = g.m_280168_().m_85850_().m_252922_();
        int segments = 64;
        for (int i = 0; i < segments; i++) {
            double a0 = Math.PI * 2.0 * i / segments;
            double a1 = Math.PI * 2.0 * (i + 1) / segments;
            // copySign splits the circle by the sign of the cosine and pushes each half outward by
            // half the width minus the radius. For width 60 and height 18 the radius is 9 and the
            // shift is 21, so angle 0 lands at x + 30 + 21 + 9 = x + 60 and angle π lands at x.
            double x0 = x + width * 0.5 + Math.copySign(width * 0.5 - radius, Math.cos(a0)) + radius * Math.cos(a0);
            double x1 = x + width * 0.5 + Math.copySign(width * 0.5 - radius, Math.cos(a1)) + radius * Math.cos(a1);
            // The center, two rim points and the center again fill the four slots of a QUADS quad
            // while covering only one triangle.
            vertex(out, m, x + width * 0.5, y + height * 0.5, color);
            vertex(out, m, x1, y + height * 0.5 + radius * Math.sin(a1), color);
            vertex(out, m, x0, y + height * 0.5 + radius * Math.sin(a0), color);
            vertex(out, m, x + width * 0.5, y + height * 0.5, color);
        }
    }

    /**
     * Paints seven rectangles back to front. Sizes of 2 or less return early because the inset
     * edge lines would invert.
     */
    public static void panel(GuiGraphics g, int x, int y, int width, int height, boolean violet) {
        if (width <= 2 || height <= 2) return;
        int accent = violet ? VIOLET : GOLD;
        int dim = violet ? 0xFFBBA7D0 : 0xFFC49A5B;
        // This rectangle is offset 2 right and 3 down in a translucent color and drawn first, so
        // the body drawn next covers all of it except a strip on the right and bottom.
        g.m_280509_(x + 2, y + 3, x + width + 2, y + height + 3, 0x553A2D26);
        g.m_280509_(x, y, x + width, y + height, PANEL);
        // Draws one-pixel lines inset by 1: the accent on top, the dim color on the bottom and
        // left, a fixed light tone on the right, and last a translucent line inside the top at y +
        // 5.
        g.m_280509_(x + 1, y + 1, x + width - 1, y + 2, accent);
        g.m_280509_(x + 1, y + height - 2, x + width - 1, y + height - 1, dim);
        g.m_280509_(x + 1, y + 2, x + 2, y + height - 2, dim);
        g.m_280509_(x + width - 2, y + 2, x + width - 1, y + height - 2, 0xFFD1BE9D);
        g.m_280509_(x + 4, y + 5, x + width - 4, y + 6, 0x556E5A48);
    }

    /**
     * Layers wobbly blobs and short accent arcs over the rectangle from drawVanillaBase. Each
     * later draw covers the earlier ones, so the order of the calls sets what shows.
     */
    public static void organicPanel(GuiGraphics g, int x, int y, int width, int height, boolean violet) {
        // Sizes must be above 4 so the inner blob at width - 4 and height - 4 keeps a positive
        // size.
        if (width <= 4 || height <= 4) return;
        int accent = violet ? VIOLET : GOLD;
        int dim = violet ? 0x88765C98 : 0x887E5A2B;
        int thinSeal = violet ? 0xFFF1EAF5 : 0xFFFFF2D7;
        drawVanillaBase(g, x, y, width, height, violet);
        blob(g, x + 3, y + 4, width, height, 0x553A2D26, 0.8);
        // The body and the inner seal use the opaque type, and their phases of 0 and 1.3 keep the
        // two outlines from tracing each other. The first blob, offset 3 right and 4 down, uses
        // the translucent type.
        blob(g, x, y, width, height, violet ? 0xFFF0E8F8 : 0xFFF4E8D2, 0, true);
        blob(g, x + 2, y + 2, width - 4, height - 4, thinSeal, 1.3, true);
        // Adds three short arcs of 1.45, 1.35 and 1.15 radians: one along the top edge, one along
        // the bottom edge and one down the left side near mid-height.
        arc(g, x + width * 0.23, y + 3, width * 0.2, 5, 3.15, 1.45, 1.1, accent);
        arc(g, x + width * 0.78, y + height - 3, width * 0.17, 5, 0.0, 1.35, 1.0, dim);
        arc(g, x + 5, y + height * 0.48, 5, height * 0.22, 4.1, 1.15, 1.0, dim);
    }

    /**
     * Uses the same rectangle layout as panel, but with organicPanel's light body fill and with
     * all four edge lines in the accent color.
     */
    private static void drawVanillaBase(GuiGraphics g, int x, int y, int width, int height, boolean violet) {
        int fill = violet ? 0xFFF0E8F8 : 0xFFF4E8D2;
        int thin = violet ? VIOLET : GOLD;
        g.m_280509_(x + 2, y + 3, x + width + 2, y + height + 3, 0x553A2D26);
        g.m_280509_(x, y, x + width, y + height, fill);
        g.m_280509_(x + 1, y + 1, x + width - 1, y + 2, thin);
        g.m_280509_(x + 1, y + height - 2, x + width - 1, y + height - 1, thin);
        g.m_280509_(x + 1, y + 2, x + 2, y + height - 2, thin);
        g.m_280509_(x + width - 2, y + 2, x + width - 1, y + height - 2, thin);
    }

    /**
     * Shorthand for the translucent, non-solid path.
     */
    private static void blob(GuiGraphics g, double x, double y, double width, double height, int color, double phase) {
        blob(g, x, y, width, height, color, phase, false);
    }

    /**
     * Wobbly ellipse drawn as a triangle fan, three vertices per segment, plus the center again on
     * the non-solid quad path so each quad collapses into one triangle. The radius factor stays
     * within 1 ± 0.053 from 3- and 7-lobe waves, and phase shifts the wobble so stacked blobs
     * don't line up. Radii are at least 1.
     */
    private static void blob(GuiGraphics g, double x, double y, double width, double height, int color, double phase,
            boolean solid) {
        // The opaque type uses TRIANGLES mode and the translucent one uses QUADS, so the number of
        // vertices per segment must match the type chosen here.
        VertexConsumer out = g.m_280091_().m_6299_(solid ? DuatUiRenderTypes.uiOpaque() : DuatUiRenderTypes.ui());
        Matrix4f m = g.m_280168_().m_85850_().m_252922_();
        double cx = x + width * 0.5;
        double cy = y + height * 0.5;
        double rx = Math.max(1.0, width * 0.5);
        double ry = Math.max(1.0, height * 0.5);
        int segments = 64;
        for (int i = 0; i < segments; i++) {
            double a0 = Math.PI * 2.0 * i / segments;
            double a1 = Math.PI * 2.0 * (i + 1) / segments;
            double r0 = 1.0 + 0.035 * Math.sin(a0 * 3.0 + phase) + 0.018 * Math.cos(a0 * 7.0 - phase);
            double r1 = 1.0 + 0.035 * Math.sin(a1 * 3.0 + phase) + 0.018 * Math.cos(a1 * 7.0 - phase);
            vertex(out, m, cx, cy, color);
            vertex(out, m, cx + rx * r0 * Math.cos(a0), cy + ry * r0 * Math.sin(a0), color);
            vertex(out, m, cx + rx * r1 * Math.cos(a1), cy + ry * r1 * Math.sin(a1), color);
            // Solid blobs skip this vertex because in TRIANGLES mode a fourth vertex would shift
            // every later triangle by one vertex.
            if (!solid) vertex(out, m, cx, cy, color);
        }
    }

    private static void sheet(GuiGraphics g, int x, int y, int width, int height, int color) {
        VertexConsumer out = g.m_280091_().m_6299_(DuatUiRenderTypes.ui());
        Matrix4f m = g.m_280168_().m_85850_().m_252922_();
        int segments = 96;
        for (int i = 0; i < segments; i++) {
            double a0 = i * Math.PI * 2.0 / segments;
            double a1 = (i + 1) * Math.PI * 2.0 / segments;
            vertex(out, m, x + width * 0.5, y + height * 0.5, color);
            vertex(out, m, x + width * 0.5 + width * 0.5 * curve(Math.cos(a1)),
                    y + height * 0.5 + height * 0.5 * curve(Math.sin(a1)), color);
            vertex(out, m, x + width * 0.5 + width * 0.5 * curve(Math.cos(a0)),
                    y + height * 0.5 + height * 0.5 * curve(Math.sin(a0)), color);
            vertex(out, m, x + width * 0.5, y + height * 0.5, color);
        }
    }

    // Cube root keeps the sign and pushes the ellipse outline toward a rounded rectangle.
    private static double curve(double value) {
        return Math.copySign(Math.pow(Math.abs(value), 1.0 / 3.0), value);
    }

    /**
     * The sweep is π - 0.24, so the lower half of an ellipse centered 4 above y stops 0.12 radians
     * short of each end and reaches y + 2 at its middle. A ring of radius 2 then marks the
     * midpoint on y.
     */
    public static void divider(GuiGraphics g, int x1, int x2, int y) {
        arc(g, (x1 + x2) * 0.5, y - 4, (x2 - x1) * 0.5, 6, 0.12, 2.901592653589793, 0.7, 0x889F8555);
        arc(g, (x1 + x2) * 0.5, y, 2, 2, 0.0, Math.PI * 2.0, 1.0, 0xFFE7CE8B);
    }

    /**
     * Shrinks the text to fit the box and centers it there, and never scales it above 1.
     */
    public static void fittedText(GuiGraphics g, Component text, int x, int y, int width, int height, int color) {
        Font font = Minecraft.m_91087_().f_91062_;
        // The text width is held at 1 or more so empty text can't divide by zero. For text 100
        // wide in a box 50 wide, the width ratio is 0.5, and when that ratio is the smallest the
        // left offset is (50 - 100·0.5)/2 = 0.
        float scale = Math.min(1.0F, Math.min((float) width / Math.max(1, font.m_92852_(text)),
                (float) height / font.f_92808_));
        g.m_280262_();
        g.m_280168_().m_85836_();
        // The translate comes before the scale, so the centering offset is in unscaled units and
        // the text is drawn at 0,0 in scaled space. The push and the pop must stay paired.
        g.m_280168_().m_252880_(x + (width - font.m_92852_(text) * scale) / 2.0F,
                y + (height - font.f_92808_ * scale) / 2.0F, 0.0F);
        g.m_280168_().m_85841_(scale, scale, 1.0F);
        g.m_280614_(font, text, 0, 0, color, false);
        g.m_280262_();
        g.m_280168_().m_85849_();
    }

    /**
     * Draws a gauge centered at (x + 12, y + 12) beside a pill holding two lines of text. fill is
     * clamped to 0..1 and drawn clockwise from the top, so 0.25 covers the top-right quarter.
     */
    public static void status(GuiGraphics g, int x, int y, int width, float fill, Component title, Component subtitle,
            int color) {
        fill = Mth.m_14036_(fill, 0, 1);
        double cx = x + 12;
        double cy = y + 12;
        pill(g, x + 18, y + 3, width - 18, 18, 0xA8101320);
        // A width equal to the radius fills a dark disk. A thin outline and a full track at radius
        // 9 follow, and the fill arc is drawn over the track.
        arc(g, cx, cy, 11, 11, 0, Math.PI * 2.0, 11, 0xE00B0E19);
        arc(g, cx, cy, 11, 11, 0, Math.PI * 2.0, 0.6, 0xAA74644A);
        arc(g, cx, cy, 9, 9, -Math.PI * 0.5, Math.PI * 2.0, 1.5, 0xFF343140);
        arc(g, cx, cy, 9, 9, -Math.PI * 0.5, Math.PI * 2.0 * fill, 1.5, color);
        // The lower half of an ellipse centered 2 above and the upper half of one centered 2 below
        // cross to form a lens shape, with a small mark at its center.
        arc(g, cx, cy - 2, 5, 3.5, 0, Math.PI, 0.7, color);
        arc(g, cx, cy + 2, 5, 3.5, Math.PI, Math.PI, 0.7, color);
        arc(g, cx, cy, 1.3, 2, 0, Math.PI * 2.0, 1.3, color);
        // The text starts at x + 27, clear of the 24-wide gauge, and stops 5 short of the right
        // edge. The title box is 9 high and the subtitle box is 8.
        fittedText(g, title, x + 27, y + 3, width - 32, 9, color);
        fittedText(g, subtitle, x + 27, y + 13, width - 32, 8, 0xFFC5C0B8);
    }

    /**
     * Holds the layout size returned by beginHud. x and y keep a control at least 4 from the left
     * and top. The upper bound is held at 4 or more, so a control too wide for the space pins to 4
     * rather than getting an inverted range, and y stays 28 above the bottom.
     */
    public record HudSpace(int width, int height) {
        public int x(int value, int controlWidth) { return Mth.m_14045_(value, 4, Math.max(4, width - controlWidth - 4)); }
        public int y(int value) { return Mth.m_14045_(value, 4, Math.max(4, height - 28)); }
    }

    /**
     * scale is the smaller of the two window measures divided by 960 and 540, held between 1 and
     * 3. For measures of 1920 and 1080 both ratios are 2, so scale is 2 and the HudSpace is 960 by
     * 540. The pose is scaled by scale divided by the window's m_85449_ value.
     */
    public static HudSpace beginHud(GuiGraphics g) {
        Minecraft client = Minecraft.m_91087_();
        Window window = client.m_91268_();
        double scale = Mth.m_14008_(Math.min(window.m_85441_() / 960.0, window.m_85442_() / 540.0), 1, 3);
        float inverse = (float) (scale / window.m_85449_());
        g.m_280262_();
        g.m_280168_().m_85836_();
        g.m_280168_().m_85841_(inverse, inverse, 1);
        return new HudSpace((int) (window.m_85441_() / scale), (int) (window.m_85442_() / scale));
    }

    /**
     * Pops the pose that beginHud pushed, so each beginHud needs exactly one endHud.
     */
    public static void endHud(GuiGraphics g) {
        g.m_280262_();
        g.m_280168_().m_85849_();
    }

    public static Button button(Component label, Button.OnPress action, int x, int y, int width, int height) {
        return new RitualButton(x, y, width, height, label, action);
    }

    private static final class RitualButton extends Button {
        RitualButton(int x, int y, int width, int height, Component label, OnPress action) {
            super(x, y, width, height, label, action, Button.f_252438_);
        }

        @Override
        protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
            // The outer pill is grey when f_93623_ is false. Otherwise it is violet when m_198029_
            // is true and gold when it is false. The inner pill is inset by 1 and lightens only
            // when both are true.
            boolean active = m_198029_();
            pill(g, m_252754_(), m_252907_(), f_93618_, f_93619_, f_93623_ ? (active ? 0xFF8A5FAD : GOLD)
                    : 0xFFA9A095);
            pill(g, m_252754_() + 1, m_252907_() + 1, f_93618_ - 2, f_93619_ - 2,
                    active && f_93623_ ? 0xFFE8D8F0 : 0xFFFFF0D2);
            if (active && f_93623_)
                arc(g, m_252754_() + f_93618_ * 0.5, m_252907_() + f_93619_ * 0.5, f_93618_ * 0.48,
                        f_93619_ * 0.45, System.nanoTime() / 1.0e9 * 0.4 % (Math.PI * 2.0), Math.PI * 0.6, 1.0, GOLD);
            g.m_280262_();
            // Passes 4 and a text color that turns greyer when f_93623_ is false.
            m_280372_(g, Minecraft.m_91087_().f_91062_, 4, f_93623_ ? 0xFF3B2A24 : 0xFF6D655E);
        }
    }
}
