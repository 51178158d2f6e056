// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.entity.player;

import java.util.List;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public static final int SLOT_OFFHAND = 40;
    public final NonNullList<ItemStack> items = NonNullList.withSize(36, ItemStack.EMPTY);
    public final NonNullList<ItemStack> armor = NonNullList.withSize(4, ItemStack.EMPTY);
    public final NonNullList<ItemStack> offhand = NonNullList.withSize(1, ItemStack.EMPTY);
    private final List<NonNullList<ItemStack>> compartments = List.of(items, armor, offhand);
    public int selected;
    public final Player player;
    private int timesChanged;

    public Inventory(Player player) { this.player = player; }
    public static boolean isHotbarSlot(int slot) { return slot >= 0 && slot < 9; }
    // A turn of the wheel moves the selection one slot the other way, round the hotbar.
    public void swapPaint(double direction) { selected = Math.floorMod(selected - (int) Math.signum(direction), 9); }
    public ItemStack getSelected() { return isHotbarSlot(selected) ? items.get(selected) : ItemStack.EMPTY; }
    public int getFreeSlot() { for (int i = 0; i < items.size(); i++) if (items.get(i).isEmpty()) return i; return -1; }
    private boolean hasRemainingSpaceForItem(ItemStack dest, ItemStack stack) { return !dest.isEmpty() && ItemStack.isSameItemSameComponents(dest, stack) && dest.isStackable() && dest.getCount() < dest.getMaxStackSize(); }
    public int getSlotWithRemainingSpace(ItemStack stack) {
        if (hasRemainingSpaceForItem(getItem(selected), stack)) return selected;
        if (hasRemainingSpaceForItem(getItem(SLOT_OFFHAND), stack)) return SLOT_OFFHAND;
        for (int i = 0; i < items.size(); i++) if (hasRemainingSpaceForItem(items.get(i), stack)) return i;
        return -1;
    }
    public boolean add(ItemStack stack) { return add(-1, stack); }
    public boolean add(int slot, ItemStack stack) {
        if (stack.isEmpty()) return false;
        if (stack.isDamaged() || !stack.isStackable()) {
            if (slot == -1) slot = getFreeSlot();
            // Unlike Minecraft, which sets the stored stack's pop time to 5 here, this stub sets
            // none.
            if (slot >= 0) { items.set(slot, stack.copyAndClear()); return true; }
            if (player.hasInfiniteMaterials()) { stack.setCount(0); return true; }
            return false;
        }
        int before;
        do { before = stack.getCount(); stack.setCount(slot == -1 ? addResource(stack) : addResource(slot, stack)); } while (!stack.isEmpty() && stack.getCount() < before);
        if (stack.getCount() == before && player.hasInfiniteMaterials()) { stack.setCount(0); return true; }
        return stack.getCount() < before;
    }
    private int addResource(ItemStack stack) {
        int slot = getSlotWithRemainingSpace(stack);
        if (slot == -1) slot = getFreeSlot();
        return slot == -1 ? stack.getCount() : addResource(slot, stack);
    }
    private int addResource(int slot, ItemStack stack) {
        int count = stack.getCount();
        ItemStack dest = getItem(slot);
        if (dest.isEmpty()) { dest = stack.copyWithCount(0); setItem(slot, dest); }
        int moved = Math.min(count, Math.min(dest.getMaxStackSize(), getMaxStackSize(dest)) - dest.getCount());
        if (moved <= 0) return count;
        dest.grow(moved);
        return count - moved;
    }
    public void placeItemBackInInventory(ItemStack stack) {
        while (!stack.isEmpty()) {
            int slot = getSlotWithRemainingSpace(stack);
            if (slot == -1) slot = getFreeSlot();
            if (slot == -1) { player.drop(stack, false); return; }
            int room = stack.getMaxStackSize() - getItem(slot).getCount();
            // Unlike Minecraft, which sends a server player's client a slot update packet for each
            // filled slot, this stub only counts a change.
            if (add(slot, stack.split(room))) setChanged();
        }
    }
    public void removeItem(ItemStack stack) { for (NonNullList<ItemStack> l : compartments) for (int i = 0; i < l.size(); i++) if (l.get(i) == stack) { l.set(i, ItemStack.EMPTY); return; } }
    public boolean contains(ItemStack stack) { for (NonNullList<ItemStack> l : compartments) for (ItemStack s : l) if (!s.isEmpty() && ItemStack.isSameItemSameComponents(s, stack)) return true; return false; }
    public void dropAll() { for (NonNullList<ItemStack> l : compartments) for (int i = 0; i < l.size(); i++) if (!l.get(i).isEmpty()) { player.drop(l.get(i), true, false); l.set(i, ItemStack.EMPTY); } }
    public void tick() { for (NonNullList<ItemStack> l : compartments) for (int i = 0; i < l.size(); i++) if (!l.get(i).isEmpty()) l.get(i).inventoryTick(player.level(), player, i, selected == i); }

    private NonNullList<ItemStack> compartment(int[] slot) { for (NonNullList<ItemStack> l : compartments) { if (slot[0] < l.size()) return l; slot[0] -= l.size(); } return null; }
    @Override public int getContainerSize() { return items.size() + armor.size() + offhand.size(); }
    @Override public boolean isEmpty() { for (NonNullList<ItemStack> l : compartments) for (ItemStack s : l) if (!s.isEmpty()) return false; return true; }
    @Override public ItemStack getItem(int slot) { int[] s = {slot}; NonNullList<ItemStack> l = compartment(s); return l == null ? ItemStack.EMPTY : l.get(s[0]); }
    @Override public ItemStack removeItem(int slot, int count) { int[] s = {slot}; NonNullList<ItemStack> l = compartment(s); return l != null && !l.get(s[0]).isEmpty() ? l.get(s[0]).split(count) : ItemStack.EMPTY; }
    @Override public ItemStack removeItemNoUpdate(int slot) { int[] s = {slot}; NonNullList<ItemStack> l = compartment(s); if (l == null) return ItemStack.EMPTY; ItemStack old = l.get(s[0]); l.set(s[0], ItemStack.EMPTY); return old; }
    @Override public void setItem(int slot, ItemStack stack) { int[] s = {slot}; NonNullList<ItemStack> l = compartment(s); if (l != null) l.set(s[0], stack); }
    @Override public void setChanged() { timesChanged++; }
    /**
     * Unlike Minecraft, which only checks that the owning player is not removed, this stub also
     * rejects a dead one; both allow a squared distance of 64, that is 8 blocks.
     */
    @Override public boolean stillValid(Player p) { return player.isAlive() && p.distanceToSqr(player) <= 64.0; }
    @Override public void clearContent() { for (NonNullList<ItemStack> l : compartments) l.clear(); }
    // Saved as the player's "Inventory": each stack with its slot, the main slots from 0, the armor from 100, the offhand at 150.
    public ListTag save(ListTag list) {
        for (int i = 0; i < items.size(); i++) if (!items.get(i).isEmpty()) list.add(slotted(i, items.get(i)));
        for (int i = 0; i < armor.size(); i++) if (!armor.get(i).isEmpty()) list.add(slotted(100 + i, armor.get(i)));
        if (!offhand.get(0).isEmpty()) list.add(slotted(150, offhand.get(0)));
        return list;
    }
    private CompoundTag slotted(int slot, ItemStack stack) { CompoundTag tag = (CompoundTag) stack.save(player.registryAccess()); tag.putByte("Slot", (byte) slot); return tag; }
    public void load(ListTag list) {
        clearContent();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag tag = list.getCompound(i);
            int slot = tag.getByte("Slot") & 255;
            ItemStack stack = ItemStack.parseOptional(player.registryAccess(), tag);
            if (slot < items.size()) items.set(slot, stack); else if (slot >= 100 && slot < 100 + armor.size()) armor.set(slot - 100, stack); else if (slot == 150) offhand.set(0, stack);
        }
    }
}
