// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.ItemDecoratorHandler;

// Text goes through Font into the buffer source; every draw is also logged in order, at its on-screen position (see drawn()), so a screen can be read.
public class GuiGraphics {
    private final PoseStack pose = new PoseStack();
    private final MultiBufferSource.BufferSource bufferSource;
    private final Deque<int[]> scissorStack = new ArrayDeque<>();
    private final List<String> drawn = new ArrayList<>();

    public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource bufferSource) { this.bufferSource = bufferSource; }
    public List<String> drawn() { return drawn; }
    public PoseStack pose() { return pose; }
    public int guiWidth() { return Minecraft.getInstance().getWindow().getGuiScaledWidth(); }
    public int guiHeight() { return Minecraft.getInstance().getWindow().getGuiScaledHeight(); }
    public MultiBufferSource.BufferSource bufferSource() { return bufferSource; }
    public void flush() { bufferSource.endBatch(); }

    /**
     * fill, the scissor calls, blit and renderItem only append to drawn(), while the game draws
     * the quad, clips rendering to the rectangle, draws the texture and renders the item model;
     * none of that drawing happens in this stub.
     */
    public void fill(int minX, int minY, int maxX, int maxY, int color) { drawn.add("fill " + at(Math.min(minX, maxX), Math.min(minY, maxY)) + " " + at(Math.max(minX, maxX), Math.max(minY, maxY)) + " " + Integer.toHexString(color)); }
    public void enableScissor(int minX, int minY, int maxX, int maxY) { scissorStack.push(new int[] {minX, minY, maxX, maxY}); drawn.add("scissor " + at(minX, minY) + " " + at(maxX, maxY)); }
    public void disableScissor() { scissorStack.pop(); drawn.add("scissor off"); }
    public void blit(ResourceLocation texture, int x, int y, int width, int height, float u, float v, int uWidth, int vHeight, int textureWidth, int textureHeight) { drawn.add("blit " + texture + " " + at(x, y) + " " + width + " " + height); }
    public void renderItem(ItemStack stack, int x, int y) { drawn.add("item " + stack.getHoverName().getString() + " x" + stack.getCount() + " " + at(x, y)); }
    // The count (when not one) and then the decorators registered for the item, as NeoForge draws them over a slot.
    public void renderItemDecorations(Font font, ItemStack stack, int x, int y) {
        // Unlike the game, which also draws the durability bar and the cooldown overlay between
        // the count and the decorators, this stub draws only those two.
        if (stack.isEmpty()) return;
        if (stack.getCount() != 1) {
            String count = String.valueOf(stack.getCount());
            pose.pushPose();
            pose.translate(0.0F, 0.0F, 200.0F);
            drawString(font, count, x + 19 - 2 - font.width(count), y + 6 + 3, 0xFFFFFFFF, true);
            pose.popPose();
        }
        ItemDecoratorHandler.of(stack).render(this, font, stack, x, y);
    }
    // The game's item tooltip: the stack's tooltip lines (name, the item's hover text, then NeoForge's ItemTooltipEvent) for the client's player.
    public void renderTooltip(Font font, ItemStack stack, int mouseX, int mouseY) {
        Minecraft minecraft = Minecraft.getInstance();
        // The lines are only logged with the mouse position, whereas the game draws them in a
        // framed tooltip box placed near the mouse.
        for (Component line : stack.getTooltipLines(net.minecraft.world.item.Item.TooltipContext.of(minecraft.level), minecraft.player, net.minecraft.world.item.TooltipFlag.Default.NORMAL))
            drawn.add("tooltip " + line.getString() + " " + mouseX + " " + mouseY);
    }
    public void renderTooltip(Font font, List<? extends FormattedCharSequence> lines, int mouseX, int mouseY) { for (FormattedCharSequence l : lines) drawn.add("tooltip " + text(l) + " " + mouseX + " " + mouseY); }

    public int drawString(Font font, String text, int x, int y, int color) { return drawString(font, text, x, y, color, true); }
    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) { return drawString(font, FormattedCharSequence.forward(text, net.minecraft.network.chat.Style.EMPTY), x, y, color, dropShadow); }
    public int drawString(Font font, Component text, int x, int y, int color) { return drawString(font, text.getVisualOrderText(), x, y, color, true); }
    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) { return drawString(font, text.getVisualOrderText(), x, y, color, dropShadow); }
    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color) { return drawString(font, text, x, y, color, true); }
    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean dropShadow) {
        drawn.add("text " + at(x, y) + " " + Integer.toHexString(color) + " " + text(text));
        return font.drawInBatch(text, x, y, color, dropShadow, pose.last().pose(), bufferSource, Font.DisplayMode.NORMAL, 0, LightTexture.FULL_BRIGHT);
    }
    public void drawCenteredString(Font font, String text, int x, int y, int color) { drawString(font, text, x - font.width(text) / 2, y, color); }
    public void drawCenteredString(Font font, Component text, int x, int y, int color) { drawCenteredString(font, text.getVisualOrderText(), x, y, color); }
    public void drawCenteredString(Font font, FormattedCharSequence text, int x, int y, int color) { drawString(font, text, x - font.width(text) / 2, y, color); }

    // A position as it lands on screen, after the pose's transform.
    private String at(int x, int y) { org.joml.Vector3f v = pose.last().pose().transformPosition(x, y, 0, new org.joml.Vector3f()); return Math.round(v.x) + " " + Math.round(v.y); }
    private static String text(FormattedCharSequence sequence) { StringBuilder sb = new StringBuilder(); sequence.accept((i, s, cp) -> { sb.appendCodePoint(cp); return true; }); return sb.toString(); }
}
