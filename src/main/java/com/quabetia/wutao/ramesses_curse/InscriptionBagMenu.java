/*
 * Shows the bag's 16 slots in a 4×4 grid above the player's inventory and hotbar, all backed by a
 * handler built on the held bag stack. The server builds it from InscriptionBagItem.use with the
 * real stack, and the client rebuilds it through fromNetwork from the hand written there. Menu
 * slots 0 to 15 are the bag, 16 to 42 the main inventory and 43 to 51 the hotbar, an order
 * quickMoveStack depends on. The pickup guard, the swap check and stillValid together keep the
 * open bag from being moved.
 */
package com.quabetia.wutao.ramesses_curse;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.SlotItemHandler;

// 存放铭文碎片的铭文袋菜单。
public class InscriptionBagMenu extends AbstractContainerMenu {
    /**
     * Must equal InscriptionBagItem's capacity, since the handler has that many slots.
     */
    public static final int BAG_SIZE = 16;

    private static final int BAG_COLUMNS = 4;
    private static final int BAG_X = 53;
    private static final int BAG_Y = 18;
    private static final int PLAYER_INVENTORY_Y = 104;

    private final ItemStack bagStack;
    private final InteractionHand hand;

    // 从网络读取持有铭文袋的手，并绑定该手中的物品。
    public static InscriptionBagMenu fromNetwork(int containerId, Inventory inventory, FriendlyByteBuf buffer) {
        InteractionHand hand = buffer.readEnum(InteractionHand.class);
        return new InscriptionBagMenu(containerId, inventory, inventory.player.getItemInHand(hand), hand);
    }

    // 构造槽位：铭文袋槽、玩家背包槽和快捷栏槽。
    public InscriptionBagMenu(int containerId, Inventory inventory, ItemStack bagStack, InteractionHand hand) {
        super(ModMenus.INSCRIPTION_BAG.get(), containerId);
        this.bagStack = bagStack;
        this.hand = hand;

        IItemHandler handler = InscriptionBagItem.createHandler(bagStack);
        for (int slot = 0; slot < BAG_SIZE; slot++) {
            int column = slot % BAG_COLUMNS;
            int row = slot / BAG_COLUMNS;
            // Slots are 18 pixels apart: slot 5 is column 1, row 1, placed at (71, 36).
            this.addSlot(new SlotItemHandler(handler, slot, BAG_X + column * 18, BAG_Y + row * 18));
        }

        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                // Inventory indices 9 to 35 are the main inventory rows.
                this.addSlot(new Slot(inventory, column + row * 9 + 9, 8 + column * 18, PLAYER_INVENTORY_Y + row * 18));
            }
        }

        for (int column = 0; column < 9; column++) {
            int inventorySlot = column;
            this.addSlot(new Slot(inventory, inventorySlot, 8 + column * 18, PLAYER_INVENTORY_Y + 58) {
                // 主手打开时，禁止拿起当前选中快捷栏中的铭文袋本身
                @Override
                public boolean mayPickup(Player player) {
                    // When the bag is opened from the off-hand, every hotbar slot can be picked
                    // up.
                    return hand != InteractionHand.MAIN_HAND || inventory.selected != inventorySlot;
                }
            });
        }
    }

    @Override
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        // 主手打开时，禁止用数字键交换当前选中快捷栏中的铭文袋本身
        if (clickType == ClickType.SWAP && this.hand == InteractionHand.MAIN_HAND && button == player.getInventory().selected) {
            return;
        }
        super.clicked(slotId, button, clickType, player);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot sourceSlot = this.slots.get(index);
        // Checking mayPickup stops shift-clicking the held bag out of its hotbar slot.
        if (!sourceSlot.hasItem() || !sourceSlot.mayPickup(player)) {
            return ItemStack.EMPTY;
        }

        ItemStack source = sourceSlot.getItem();
        ItemStack original = source.copy();
        if (index < BAG_SIZE) {
            // Bag contents go to the player slots, filled from the end, so the hotbar comes first.
            if (!this.moveItemStackTo(source, BAG_SIZE, this.slots.size(), true)) {
                return ItemStack.EMPTY;
            }
        } else if (source.getItem() instanceof InscriptionFragmentItem) {
            if (!this.moveItemStackTo(source, 0, BAG_SIZE, false)) {
                return ItemStack.EMPTY;
            }
        } else {
            return ItemStack.EMPTY;
        }

        if (source.isEmpty()) {
            sourceSlot.set(ItemStack.EMPTY);
        } else {
            sourceSlot.setChanged();
        }

        sourceSlot.onTake(player, source);
        // Returning a non-empty copy tells the caller the move succeeded; an empty return ends the
        // transfer.
        return original;
    }

    @Override
    public boolean stillValid(Player player) {
        // Uses identity, not equality, so the menu closes once the hand holds any other stack
        // object, even an identical bag.
        return !this.bagStack.isEmpty() && this.bagStack.is(ModItems.INSCRIPTION_BAG.get()) && player.getItemInHand(this.hand) == this.bagStack;
    }
}
