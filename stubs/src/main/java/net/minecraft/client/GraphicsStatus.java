// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.client;

public enum GraphicsStatus {
    FAST(0), FANCY(1), FABULOUS(2);
    private final int id;
    GraphicsStatus(int id) { this.id = id; }
    public int getId() { return id; }
}
