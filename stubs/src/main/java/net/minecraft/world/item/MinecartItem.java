// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.item;

public class MinecartItem extends Item {
    public MinecartItem(Properties p) { super(p); }
}
