// Stand-in for Minecraft 1.21.1's in-game HUD (Gui): the chat it holds and the action-bar ("overlay") message, as the client was shown
// them. Drawing: the hotbar's stacks with their decorations, the action-bar message, then NeoForge's RenderGuiEvent.Post (where mods
// draw their HUD); the vanilla hearts, food, crosshair and the rest are not drawn by this stand-in.
package net.minecraft.client.gui;

import javax.annotation.Nullable;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Gui {
    private final Minecraft minecraft;
    private final ChatComponent chat;
    @Nullable private Component overlayMessageString;

    public Gui(Minecraft minecraft) { this.minecraft = minecraft; chat = new ChatComponent(minecraft); }
    public ChatComponent getChat() { return chat; }
    /** The action bar shows the message (animateColor only cycles its colour as it is drawn). */
    public void setOverlayMessage(Component message, boolean animateColor) { overlayMessageString = message; }
    public void setNowPlaying(Component displayName) { setOverlayMessage(Component.translatable("record.nowPlaying", displayName), true); }
    /** The last action-bar message, or null before any (the host reads what the client was shown). */
    @Nullable public Component getOverlayMessage() { return overlayMessageString; }

    public void render(GuiGraphics graphics, DeltaTracker deltaTracker) {
        if (minecraft.player != null) {
            int left = graphics.guiWidth() / 2 - 90, y = graphics.guiHeight() - 16 - 3;
            for (int slot = 0; slot < 9; slot++) renderSlot(graphics, left + slot * 20 + 2, y, minecraft.player.getInventory().getItem(slot));
        }
        if (overlayMessageString != null) graphics.drawCenteredString(minecraft.font, overlayMessageString, graphics.guiWidth() / 2, graphics.guiHeight() - 68, 0xFFFFFF);
        NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(graphics));
    }

    private void renderSlot(GuiGraphics graphics, int x, int y, ItemStack stack) {
        if (stack.isEmpty()) return;
        graphics.renderItem(stack, x, y);
        graphics.renderItemDecorations(minecraft.font, stack, x, y);
    }
}
