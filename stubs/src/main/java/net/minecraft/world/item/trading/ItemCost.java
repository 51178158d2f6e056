// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.item.trading;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

// What a trade asks for: an item and a count.
public record ItemCost(ItemStack itemStack) {
    public ItemCost(ItemLike item, int count) { this(new ItemStack(item, count)); }
    public int count() { return itemStack.getCount(); }
}
