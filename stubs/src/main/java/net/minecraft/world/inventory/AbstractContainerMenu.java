// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.inventory;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final NonNullList<Slot> slots = NonNullList.create();
    private final NonNullList<ItemStack> lastSlots = NonNullList.create();
    private final java.util.List<DataSlot> dataSlots = new java.util.ArrayList<>();
    private final MenuType<?> menuType;
    public final int containerId;
    private ItemStack carried = ItemStack.EMPTY;
    private ContainerSynchronizer synchronizer;
    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) { this.menuType = menuType; this.containerId = containerId; }
    public MenuType<?> getType() { if (menuType == null) throw new UnsupportedOperationException("Unable to construct this menu by type"); return menuType; }
    protected Slot addSlot(Slot slot) { slot.index = slots.size(); slots.add(slot); lastSlots.add(ItemStack.EMPTY); return slot; }
    protected DataSlot addDataSlot(DataSlot d) { dataSlots.add(d); return d; }
    protected void addDataSlots(ContainerData data) { for (int i = 0; i < data.getCount(); i++) addDataSlot(DataSlot.forContainer(data, i)); }
    public Slot getSlot(int i) { return slots.get(i); }
    public NonNullList<ItemStack> getItems() { NonNullList<ItemStack> l = NonNullList.create(); for (Slot s : slots) l.add(s.getItem()); return l; }
    /** A server player's menu reports to its client from now on, starting with all it holds (ServerPlayer.initMenu). */
    public void setSynchronizer(ContainerSynchronizer synchronizer) { this.synchronizer = synchronizer; sendAllDataToRemote(); }
    public void sendAllDataToRemote() {
        NonNullList<ItemStack> items = NonNullList.create();
        for (int i = 0; i < slots.size(); i++) { lastSlots.set(i, slots.get(i).getItem().copy()); items.add(slots.get(i).getItem().copy()); }
        if (synchronizer != null) synchronizer.sendInitialData(this, items);
        for (int i = 0; i < dataSlots.size(); i++) { dataSlots.get(i).checkAndClearUpdateFlag(); if (synchronizer != null) synchronizer.sendDataChange(this, i, dataSlots.get(i).get()); }
    }
    public void broadcastChanges() {
        for (int i = 0; i < slots.size(); i++) {
            ItemStack s = slots.get(i).getItem();
            if (ItemStack.matches(lastSlots.get(i), s)) continue;
            lastSlots.set(i, s.copy());
            if (synchronizer != null) synchronizer.sendSlotChange(this, i, s.copy());
        }
        for (int i = 0; i < dataSlots.size(); i++) if (dataSlots.get(i).checkAndClearUpdateFlag() && synchronizer != null) synchronizer.sendDataChange(this, i, dataSlots.get(i).get());
    }
    /** A data slot's value as the client's menu receives it (the container-set-data packet). */
    public void setData(int id, int value) { dataSlots.get(id).set(value); }
    /**
     * A click on a slot, as the game's click packet plays it on the server's menu: PICKUP takes the slot's stack (right button: half)
     * into the carried stack, puts the carried stack (right button: one) into the slot, merges or swaps them; slot -999 drops the
     * carried stack. QUICK_MOVE moves the slot's stack as quickMoveStack says, again while it moves more of the same item.
     */
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        if (clickType == ClickType.QUICK_MOVE) {
            if (slotId < 0 || !slots.get(slotId).mayPickup(player)) return;
            Slot slot = slots.get(slotId);
            for (ItemStack moved = quickMoveStack(player, slotId); !moved.isEmpty() && ItemStack.isSameItem(slot.getItem(), moved); moved = quickMoveStack(player, slotId)) {}
        } else if (clickType == ClickType.PICKUP) {
            if (slotId == -999) { if (!carried.isEmpty()) player.drop(button == 0 ? carried : carried.split(1), true); if (button == 0) carried = ItemStack.EMPTY; return; }
            if (slotId < 0) return;
            Slot slot = slots.get(slotId);
            ItemStack in = slot.getItem();
            if (in.isEmpty()) { if (!carried.isEmpty()) carried = slot.safeInsert(carried, button == 0 ? carried.getCount() : 1); }
            else if (slot.mayPickup(player)) {
                if (carried.isEmpty()) { ItemStack taken = slot.remove(button == 0 ? in.getCount() : (in.getCount() + 1) / 2); slot.onTake(player, taken); carried = taken; }
                else if (slot.mayPlace(carried)) {
                    if (ItemStack.isSameItemSameComponents(in, carried)) carried = slot.safeInsert(carried, button == 0 ? carried.getCount() : 1);
                    else if (carried.getCount() <= slot.getMaxStackSize(carried)) { slot.setByPlayer(carried); carried = in; }
                } else if (ItemStack.isSameItemSameComponents(in, carried) && in.getCount() + carried.getCount() <= carried.getMaxStackSize()) {
                    ItemStack taken = slot.remove(in.getCount()); slot.onTake(player, taken); carried.grow(taken.getCount());
                }
            }
            slot.setChanged();
        }
    }
    public void setCarried(ItemStack stack) { carried = stack; }
    public boolean clickMenuButton(Player player, int id) { return false; }
    public abstract ItemStack quickMoveStack(Player player, int index);
    public abstract boolean stillValid(Player player);
    public void slotsChanged(Container container) { broadcastChanges(); }
    public void setItem(int slot, int stateId, ItemStack stack) { getSlot(slot).set(stack); }
    public ItemStack getCarried() { return carried; }
    public void removed(Player player) { if (!carried.isEmpty()) { player.getInventory().placeItemBackInInventory(carried); carried = ItemStack.EMPTY; } }
    protected void clearContainer(Player player, Container container) { for (int i = 0; i < container.getContainerSize(); i++) player.getInventory().placeItemBackInInventory(container.removeItemNoUpdate(i)); }
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.isStackable()) {
            for (int i = reverse ? end - 1 : start; !stack.isEmpty() && (reverse ? i >= start : i < end); i += reverse ? -1 : 1) {
                Slot slot = slots.get(i); ItemStack cur = slot.getItem();
                if (!cur.isEmpty() && ItemStack.isSameItemSameComponents(stack, cur)) {
                    int total = cur.getCount() + stack.getCount(), max = slot.getMaxStackSize(cur);
                    if (total <= max) { stack.setCount(0); cur.setCount(total); slot.setChanged(); moved = true; }
                    else if (cur.getCount() < max) { stack.shrink(max - cur.getCount()); cur.setCount(max); slot.setChanged(); moved = true; }
                }
            }
        }
        if (!stack.isEmpty()) {
            for (int i = reverse ? end - 1 : start; reverse ? i >= start : i < end; i += reverse ? -1 : 1) {
                Slot slot = slots.get(i);
                if (slot.getItem().isEmpty() && slot.mayPlace(stack)) {
                    int max = slot.getMaxStackSize(stack);
                    slot.setByPlayer(stack.split(Math.min(stack.getCount(), max))); slot.setChanged(); moved = true; break;
                }
            }
        }
        return moved;
    }
}
