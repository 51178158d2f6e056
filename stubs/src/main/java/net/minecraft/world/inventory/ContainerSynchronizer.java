// Stand-in for Minecraft 1.21.1: only the members the host calls, with plain behaviour.
package net.minecraft.world.inventory;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

/** Where a server player's menu sends its slots and data slots: that player's client (ServerPlayer's synchronizer). */
public interface ContainerSynchronizer {
    void sendInitialData(AbstractContainerMenu menu, NonNullList<ItemStack> items);
    void sendSlotChange(AbstractContainerMenu menu, int slot, ItemStack stack);
    void sendDataChange(AbstractContainerMenu menu, int id, int value);
    void sendCarriedChange(AbstractContainerMenu menu, ItemStack stack);
}
