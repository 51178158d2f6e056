// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

// A block entity holding slots that a player opens as a menu (the furnace, the brewing stand).
public abstract class BaseContainerBlockEntity extends BlockEntity implements Container, MenuProvider {
    protected BaseContainerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { super(type, pos, state); }
    protected abstract NonNullList<ItemStack> getItems();
    protected abstract Component getDefaultName();
    protected abstract AbstractContainerMenu createMenu(int containerId, Inventory inventory);
    /**
     * This always gives the default name, while the game's shows a custom name when one is set.
     */
    @Override public Component getDisplayName() { return getDefaultName(); }
    /**
     * The player is ignored here, while the game's gives null when the container's lock is not
     * matched by what the player holds.
     */
    @Override public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) { return createMenu(containerId, inventory); }
    @Override public int getContainerSize() { return getItems().size(); }
    @Override public boolean isEmpty() { return getItems().stream().allMatch(ItemStack::isEmpty); }
    @Override public ItemStack getItem(int slot) { return getItems().get(slot); }
    @Override public ItemStack removeItem(int slot, int count) { ItemStack s = getItems().get(slot).isEmpty() || count <= 0 ? ItemStack.EMPTY : getItems().get(slot).split(count); if (!s.isEmpty()) setChanged(); return s; }
    @Override public ItemStack removeItemNoUpdate(int slot) { ItemStack s = getItems().get(slot); getItems().set(slot, ItemStack.EMPTY); return s; }
    @Override public void setItem(int slot, ItemStack stack) { getItems().set(slot, stack); stack.limitSize(getMaxStackSize(stack)); setChanged(); }
    @Override public boolean stillValid(Player player) { return level != null && level.getBlockEntity(worldPosition) == this && player.distanceToSqr(worldPosition.getX() + 0.5, worldPosition.getY() + 0.5, worldPosition.getZ() + 0.5) <= 64.0; }
    @Override public void clearContent() { getItems().clear(); }
}
