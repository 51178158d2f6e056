// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.inventory;

import java.util.Optional;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class Slot {
    private final int slot;
    public final Container container;
    public int index;
    public final int x, y;
    public Slot(Container container, int slot, int x, int y) { this.container = container; this.slot = slot; this.x = x; this.y = y; }
    public void onTake(Player player, ItemStack stack) { setChanged(); }
    public boolean mayPlace(ItemStack stack) { return true; }
    public ItemStack getItem() { return container.getItem(slot); }
    public boolean hasItem() { return !getItem().isEmpty(); }
    public void setByPlayer(ItemStack stack) { set(stack); }
    public void set(ItemStack stack) { container.setItem(slot, stack); setChanged(); }
    public void setChanged() { container.setChanged(); }
    public int getMaxStackSize() { return container.getMaxStackSize(); }
    public int getMaxStackSize(ItemStack stack) { return Math.min(getMaxStackSize(), stack.getMaxStackSize()); }
    public ItemStack remove(int amount) { return container.removeItem(slot, amount); }
    public boolean mayPickup(Player player) { return true; }
    public boolean isActive() { return true; }
    public int getContainerSlot() { return slot; }
    // What the player takes from the slot, if it may: up to count (and decrement); the slot's onTake runs for it.
    public ItemStack safeTake(int count, int decrement, Player player) {
        // Minecraft also refuses a partial take from a slot that would not accept its own item
        // back, such as a result slot; this stub lets any count out.
        if (!mayPickup(player)) return ItemStack.EMPTY;
        ItemStack taken = remove(Math.min(count, decrement));
        if (!taken.isEmpty()) onTake(player, taken);
        return taken;
    }
    public ItemStack safeInsert(ItemStack stack, int increment) {
        if (stack.isEmpty() || !mayPlace(stack)) return stack;
        ItemStack cur = getItem(); int n = Math.min(Math.min(increment, stack.getCount()), getMaxStackSize(stack) - cur.getCount());
        if (n <= 0) return stack;
        if (cur.isEmpty()) setByPlayer(stack.split(n));
        else if (ItemStack.isSameItemSameComponents(cur, stack)) { stack.shrink(n); cur.grow(n); set(cur); }
        return stack;
    }
}
