// Stand-in for Minecraft 1.21.1's in-game HUD (Gui): the chat it holds and the action-bar ("overlay") message, as the client was shown them.
package net.minecraft.client.gui;

import javax.annotation.Nullable;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.network.chat.Component;

public class Gui {
    private final ChatComponent chat;
    @Nullable private Component overlayMessageString;

    public Gui(Minecraft minecraft) { chat = new ChatComponent(minecraft); }
    public ChatComponent getChat() { return chat; }
    /** The action bar shows the message (animateColor only cycles its colour as it is drawn). */
    public void setOverlayMessage(Component message, boolean animateColor) { overlayMessageString = message; }
    /** The last action-bar message, or null before any (the host reads what the client was shown). */
    @Nullable public Component getOverlayMessage() { return overlayMessageString; }
}
