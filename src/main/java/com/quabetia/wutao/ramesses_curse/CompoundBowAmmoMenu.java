/*
 * Builds the menu for moving ammo between the bow's item handler and the player's inventory. The
 * constructor adds one SlotItemHandler over the handler made from the bow stack, then 27
 * main-inventory slots and 9 hotbar slots. quickMoveStack moves shift-clicked stacks between the
 * ammo slot and the player slots, and stillValid ends the menu once that same bow stack leaves the
 * hand it was opened from.
 */
package com.quabetia.wutao.ramesses_curse;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.SlotItemHandler;

/**
 * The compound bow's ammo menu: slot 0 is the bow's ammo slot, then the main inventory at 1 to 27
 * and the hotbar at 28 to 36.
 */
public class CompoundBowAmmoMenu extends AbstractContainerMenu {
    private static final int PLAYER_INVENTORY_Y = 51;

    private final ItemStack bowStack;
    private final InteractionHand hand;

    public CompoundBowAmmoMenu(int containerId, Inventory inventory, ItemStack bowStack, InteractionHand hand) {
        super(ModMenus.COMPOUND_BOW_AMMO.get(), containerId);
        this.bowStack = bowStack;
        this.hand = hand;
        // At x 80, y 20 the ammo slot sits inside the gold square the screen draws from 78 to 98.
        this.addSlot(new SlotItemHandler(CompoundBowAmmoCapabilityProvider.createHandler(bowStack), 0, 80, 20));
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                // Inventory index column + row * 9 + 9 skips the hotbar's 0 to 8; row 1, column 2
                // is inventory slot 20 at x 44, y 69.
                this.addSlot(new Slot(inventory, column + row * 9 + 9, 8 + column * 18, PLAYER_INVENTORY_Y + row * 18));
            }
        }
        for (int column = 0; column < 9; column++) {
            // The loop variable changes each pass, so this copy is what the anonymous slot
            // captures.
            int inventorySlot = column;
            // At y 109 the hotbar sits 4 pixels below the third main row, which ends at 51 + 54 =
            // 105.
            this.addSlot(new Slot(inventory, inventorySlot, 8 + column * 18, PLAYER_INVENTORY_Y + 58) {
                // The bow held in the main hand stays in its hotbar slot while the menu is open.
                @Override
                public boolean mayPickup(Player player) {
                    // An off-hand bow is not in the hotbar, so then every hotbar slot can be
                    // picked up.
                    return hand != InteractionHand.MAIN_HAND || inventory.selected != inventorySlot;
                }
            });
        }
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot sourceSlot = this.slots.get(index);
        // Checking mayPickup keeps shift-click from moving the locked main-hand bow.
        if (!sourceSlot.hasItem() || !sourceSlot.mayPickup(player)) {
            return ItemStack.EMPTY;
        }
        ItemStack source = sourceSlot.getItem();
        ItemStack original = source.copy();
        if (index == 0) {
            // With reverse set, slots are tried from the last down, so the hotbar (28 to 36) fills
            // before the main inventory.
            if (!this.moveItemStackTo(source, 1, this.slots.size(), true)) {
                return ItemStack.EMPTY;
            }
        } else if (ModItems.EternalSilenceCompoundBow.isSupportedAmmo(source)) {
            if (!this.moveItemStackTo(source, 0, 1, false)) {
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
        // The copy taken before the move is returned; every path that moves nothing returns EMPTY
        // instead.
        return original;
    }

    @Override
    public boolean stillValid(Player player) {
        // Compared by identity, so a stack swapped or replaced in that hand closes the menu even
        // if it looks the same.
        return ModItems.EternalSilenceCompoundBow.isCompoundBow(this.bowStack) && player.getItemInHand(this.hand) == this.bowStack;
    }
}
