// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.FurnaceBlockEntity;

// The furnace's menu: the input, the fuel and the result slot, then the player's inventory; its data are the burn time left, the
// fuel's burn time, the cooking progress and the cooking time.
public class FurnaceMenu extends AbstractContainerMenu {
    private final Container container;
    public FurnaceMenu(int containerId, Inventory inventory) { this(containerId, inventory, new SimpleContainer(3), new SimpleContainerData(4)); }
    public FurnaceMenu(int containerId, Inventory inventory, Container container, ContainerData data) {
        super(MenuType.FURNACE, containerId);
        this.container = container;
        addSlot(new Slot(container, 0, 56, 17));
        addSlot(new Slot(container, 1, 56, 53) { @Override public boolean mayPlace(ItemStack s) { return FurnaceBlockEntity.isFuel(s); } });
        addSlot(new Slot(container, 2, 116, 35) { @Override public boolean mayPlace(ItemStack s) { return false; } });
        for (int r = 0; r < 3; r++) for (int c = 0; c < 9; c++) addSlot(new Slot(inventory, c + r * 9 + 9, 8 + c * 18, 84 + r * 18));
        for (int c = 0; c < 9; c++) addSlot(new Slot(inventory, c, 8 + c * 18, 142));
        addDataSlots(data);
    }
    @Override public boolean stillValid(Player player) { return container.stillValid(player); }
    @Override public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack s = slot.getItem(), original = s.copy();
        if (index < 3) { if (!moveItemStackTo(s, 3, slots.size(), true)) return ItemStack.EMPTY; }
        else if (!moveItemStackTo(s, FurnaceBlockEntity.isFuel(s) ? 1 : 0, FurnaceBlockEntity.isFuel(s) ? 2 : 1, false)) return ItemStack.EMPTY;
        if (s.isEmpty()) slot.setByPlayer(ItemStack.EMPTY); else slot.setChanged();
        if (s.getCount() == original.getCount()) return ItemStack.EMPTY;
        slot.onTake(player, s);
        return original;
    }
}
