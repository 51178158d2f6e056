// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.network.protocol.game;

public class ServerboundPlayerActionPacket {
    // What the player's left button did to a block: pressed on it, let go of it, or broke it.
    public enum Action { START_DESTROY_BLOCK, ABORT_DESTROY_BLOCK, STOP_DESTROY_BLOCK }
}
