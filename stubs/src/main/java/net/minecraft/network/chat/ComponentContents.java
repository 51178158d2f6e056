// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.network.chat;

public interface ComponentContents {
    ComponentContents EMPTY = new Literal("");
    String text();
    record Literal(String text) implements ComponentContents {}
}
