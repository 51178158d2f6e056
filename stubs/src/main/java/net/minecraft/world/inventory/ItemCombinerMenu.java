// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public abstract class ItemCombinerMenu extends AbstractContainerMenu {
    protected final ContainerLevelAccess access;
    protected final Player player;
    protected final Container inputSlots;
    protected final ResultContainer resultSlots = new ResultContainer();
    private final int resultSlotIndex;
    public ItemCombinerMenu(MenuType<?> type, int containerId, Inventory inventory, ContainerLevelAccess access) {
        super(type, containerId);
        this.access = access; this.player = inventory.player;
        ItemCombinerMenu self = this;
        this.inputSlots = new SimpleContainer(2) { @Override public void setChanged() { super.setChanged(); self.slotsChanged(this); } };
        // This stub places two inputs at fixed positions; Minecraft takes the number and positions
        // of the input slots from the subclass's slot definition.
        addSlot(new Slot(inputSlots, 0, 27, 47)); addSlot(new Slot(inputSlots, 1, 76, 47));
        resultSlotIndex = slots.size();
        addSlot(new Slot(resultSlots, 0, 134, 47) {
            @Override public boolean mayPlace(ItemStack s) { return false; }
            @Override public boolean mayPickup(Player p) { return ItemCombinerMenu.this.mayPickup(p, hasItem()); }
            @Override public void onTake(Player p, ItemStack s) { ItemCombinerMenu.this.onTake(p, s); }
        });
        for (int r = 0; r < 3; r++) for (int c = 0; c < 9; c++) addSlot(new Slot(inventory, c + r * 9 + 9, 8 + c * 18, 84 + r * 18));
        for (int c = 0; c < 9; c++) addSlot(new Slot(inventory, c, 8 + c * 18, 142));
    }
    public abstract void createResult();
    protected abstract boolean mayPickup(Player player, boolean hasStack);
    protected abstract void onTake(Player player, ItemStack stack);
    protected abstract boolean isValidBlock(BlockState state);
    @Override public void slotsChanged(Container container) { super.slotsChanged(container); if (container == inputSlots) createResult(); }
    @Override public void removed(Player player) { super.removed(player); access.execute((l, p) -> clearContainer(player, inputSlots)); }
    /**
     * Minecraft checks reach against the player's block interaction range; this stub uses a fixed
     * 8-block distance from the block's centre.
     */
    @Override public boolean stillValid(Player player) { return access.evaluate((l, p) -> isValidBlock(l.getBlockState(p)) && player.distanceToSqr(p.getX() + 0.5, p.getY() + 0.5, p.getZ() + 0.5) <= 64.0, true); }
    @Override public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack s = slot.getItem(), original = s.copy();
        int invStart = resultSlotIndex + 1;
        if (index == resultSlotIndex) { if (!moveItemStackTo(s, invStart, slots.size(), true)) return ItemStack.EMPTY; }
        else if (index < resultSlotIndex) { if (!moveItemStackTo(s, invStart, slots.size(), false)) return ItemStack.EMPTY; }
        else if (!moveItemStackTo(s, 0, resultSlotIndex, false)) return ItemStack.EMPTY;
        if (s.isEmpty()) slot.setByPlayer(ItemStack.EMPTY); else slot.setChanged();
        if (s.getCount() == original.getCount()) return ItemStack.EMPTY;
        slot.onTake(player, s);
        return original;
    }
}
