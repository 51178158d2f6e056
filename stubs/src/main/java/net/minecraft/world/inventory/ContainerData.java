// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.inventory;

// A block entity's numbers a menu shows (brew time, fuel, burn and cook progress), each a data slot of the menu.
public interface ContainerData {
    int get(int index);
    void set(int index, int value);
    int getCount();
}
