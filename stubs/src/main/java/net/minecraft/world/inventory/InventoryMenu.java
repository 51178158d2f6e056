// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** Player inventory screen: result 0, crafting grid 1-4, armor 5-8, main 9-35, hotbar 36-44, offhand 45. */
public class InventoryMenu extends AbstractContainerMenu {
    public static final int INV_SLOT_START = 9, USE_ROW_SLOT_START = 36, SHIELD_SLOT = 45;
    public final boolean active;
    private final Player owner;
    private final SimpleContainer craftSlots = new SimpleContainer(4);
    public InventoryMenu(Inventory inventory, boolean active, Player owner) {
        super(null, 0);
        this.active = active; this.owner = owner;
        // Minecraft fills this slot from the 2x2 grid's recipe; nothing does here, so the grid
        // crafts nothing.
        addSlot(new Slot(new ResultContainer(), 0, 154, 28) { @Override public boolean mayPlace(ItemStack s) { return false; } });
        for (int i = 0; i < 4; i++) addSlot(new Slot(craftSlots, i, 98 + i % 2 * 18, 18 + i / 2 * 18));
        for (int i = 0; i < 4; i++) addSlot(new Slot(inventory, 39 - i, 8, 8 + i * 18) { @Override public int getMaxStackSize() { return 1; } });
        for (int r = 0; r < 3; r++) for (int c = 0; c < 9; c++) addSlot(new Slot(inventory, c + (r + 1) * 9, 8 + c * 18, 84 + r * 18));
        for (int c = 0; c < 9; c++) addSlot(new Slot(inventory, c, 8 + c * 18, 142));
        addSlot(new Slot(inventory, 40, 77, 62));
    }
    @Override public boolean stillValid(Player player) { return true; }
    @Override public void removed(Player player) { super.removed(player); clearContainer(player, craftSlots); }
    @Override public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack s = slot.getItem(), original = s.copy();
        // Unlike Minecraft, armour is not sent to a free armour slot and a shield is not sent to
        // the offhand.
        boolean moved = index < INV_SLOT_START || index == SHIELD_SLOT ? moveItemStackTo(s, INV_SLOT_START, SHIELD_SLOT, false)
            : index < USE_ROW_SLOT_START ? moveItemStackTo(s, USE_ROW_SLOT_START, SHIELD_SLOT, false) : moveItemStackTo(s, INV_SLOT_START, USE_ROW_SLOT_START, false);
        if (!moved) return ItemStack.EMPTY;
        if (s.isEmpty()) slot.setByPlayer(ItemStack.EMPTY); else slot.setChanged();
        if (s.getCount() == original.getCount()) return ItemStack.EMPTY;
        slot.onTake(player, s);
        return original;
    }
}
