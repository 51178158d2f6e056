// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.client.gui.font;

import com.mojang.blaze3d.font.GlyphInfo;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.gui.font.glyphs.BakedGlyph;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

// Glyph advances follow the vanilla ascii sheet for narrow characters, 6 for other Latin text and 9 for wide scripts.
public class FontSet {
    private final ResourceLocation name;
    private final Map<Integer, BakedGlyph> glyphs = new HashMap<>();

    public FontSet(ResourceLocation name) { this.name = name; }
    public ResourceLocation name() { return name; }
    public GlyphInfo getGlyphInfo(int cp, boolean filterFishyGlyphs) {
        int advance = cp == ' ' ? 4 : "!',.:;i|".indexOf(cp) >= 0 ? 2 : "`l".indexOf(cp) >= 0 ? 3 : "I[]t".indexOf(cp) >= 0 ? 4 : "\"()*<>fk{}".indexOf(cp) >= 0 ? 5 : cp < 0x2E80 ? 6 : 9;
        return () -> advance;
    }
    public BakedGlyph getGlyph(int cp) { return glyphs.computeIfAbsent(cp, c -> new BakedGlyph(RenderType.text(name), 0, getGlyphInfo(c, false).getAdvance() - 1, 0, 8)); }
}
