// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

/** The item of air (and so of the empty stack): it names its block but is no BlockItem, so it places nothing. */
public class AirItem extends Item {
    private final Block block;
    public AirItem(Block block, Properties properties) { super(properties); this.block = block; }
}
