// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.inventory;

public abstract class DataSlot {
    private int prevValue;
    public abstract int get();
    public abstract void set(int value);
    public static DataSlot standalone() { return new DataSlot() { private int v; @Override public int get() { return v; } @Override public void set(int value) { v = value; } }; }
    public boolean checkAndClearUpdateFlag() { int v = get(); boolean changed = v != prevValue; prevValue = v; return changed; }
}
