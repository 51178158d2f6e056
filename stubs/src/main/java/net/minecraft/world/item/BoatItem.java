// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.item;

public class BoatItem extends Item {
    private final boolean hasChest;
    public BoatItem(boolean hasChest, Properties p) { super(p); this.hasChest = hasChest; }
}
