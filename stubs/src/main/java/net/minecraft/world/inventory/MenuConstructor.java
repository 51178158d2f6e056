// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

@FunctionalInterface
public interface MenuConstructor {
    AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player);
}
