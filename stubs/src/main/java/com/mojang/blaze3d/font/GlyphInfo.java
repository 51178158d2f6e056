// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package com.mojang.blaze3d.font;

public interface GlyphInfo {
    float getAdvance();
    default float getAdvance(boolean bold) { return getAdvance() + (bold ? getBoldOffset() : 0); }
    default float getBoldOffset() { return 1; }
}
