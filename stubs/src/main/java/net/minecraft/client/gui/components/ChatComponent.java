// Stand-in for Minecraft 1.21.1's chat box (ChatComponent): it keeps the last 100 lines added, oldest first.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public class ChatComponent {
    private static final int MAX_CHAT_HISTORY = 100;
    private final List<Component> allMessages = new ArrayList<>();

    public ChatComponent(Minecraft minecraft) {}
    public void addMessage(Component message) {
        allMessages.add(message);
        if (allMessages.size() > MAX_CHAT_HISTORY) allMessages.remove(0);
    }
    /** The chat lines kept, oldest first (the host reads what the client was shown). */
    public List<Component> getMessages() { return Collections.unmodifiableList(allMessages); }
}
