// Stand-in for Minecraft 1.21.1: only the members the host calls, with plain behaviour.
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;

public interface RecipeInput {
    ItemStack getItem(int index);
    int size();
}
