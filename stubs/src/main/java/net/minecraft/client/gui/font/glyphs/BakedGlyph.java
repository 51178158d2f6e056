// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.client.gui.font.glyphs;

import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.RenderType;
import org.joml.Matrix4f;

public class BakedGlyph {
    private final RenderType renderType;
    private final float left, right, up, down;

    public BakedGlyph(RenderType renderType, float left, float right, float up, float down) { this.renderType = renderType; this.left = left; this.right = right; this.up = up; this.down = down; }
    public void render(boolean italic, float x, float y, Matrix4f pose, VertexConsumer buffer, float r, float g, float b, float a, int light) {
        float x0 = x + left, x1 = x + right, y0 = y + up, y1 = y + down, s0 = italic ? 1 - 0.25F * up : 0, s1 = italic ? 1 - 0.25F * down : 0;
        buffer.addVertex(pose, x0 + s0, y0, 0).setColor(r, g, b, a).setUv(0, 0).setLight(light);
        buffer.addVertex(pose, x0 + s1, y1, 0).setColor(r, g, b, a).setUv(0, 1).setLight(light);
        buffer.addVertex(pose, x1 + s1, y1, 0).setColor(r, g, b, a).setUv(1, 1).setLight(light);
        buffer.addVertex(pose, x1 + s0, y0, 0).setColor(r, g, b, a).setUv(1, 0).setLight(light);
    }
    /**
     * The mode is ignored, whereas the game uses it to pick a normal, see-through or
     * polygon-offset render type.
     */
    public RenderType renderType(Font.DisplayMode mode) { return renderType; }
}
