// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.inventory;

public abstract class DataSlot {
    private int prevValue;
    public abstract int get();
    public abstract void set(int value);
    public static DataSlot standalone() { return new DataSlot() { private int v; @Override public int get() { return v; } @Override public void set(int value) { v = value; } }; }
    public static DataSlot forContainer(ContainerData data, int index) { return new DataSlot() { @Override public int get() { return data.get(index); } @Override public void set(int value) { data.set(index, value); } }; }
    public static DataSlot shared(int[] data, int index) { return new DataSlot() { @Override public int get() { return data[index]; } @Override public void set(int value) { data[index] = value; } }; }
    public boolean checkAndClearUpdateFlag() { int v = get(); boolean changed = v != prevValue; prevValue = v; return changed; }
}
