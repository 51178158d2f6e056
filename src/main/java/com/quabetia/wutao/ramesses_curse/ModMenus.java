/*
 * Registers the mod's two menu types in a deferred register, each created through NeoForge's
 * menu-type extension, so its factory gets the buffer written when the menu was opened.
 */
package com.quabetia.wutao.ramesses_curse;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModMenus {
    public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(Registries.MENU, RamessesCurseMod.MODID);

    /**
     * Both menus read the hand holding their item from the data the server sends with the
     * menu-open message.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<InscriptionBagMenu>> INSCRIPTION_BAG = MENUS.register(
            "inscription_bag", () -> IMenuTypeExtension.create(InscriptionBagMenu::fromNetwork));
    public static final DeferredHolder<MenuType<?>, MenuType<CompoundBowAmmoMenu>> COMPOUND_BOW_AMMO = MENUS.register(
            "compound_bow_ammo", () -> IMenuTypeExtension.create((containerId, inventory, buffer) -> {
                // The hand must be the first value read, in the order it was written; the stack is
                // then taken from the local player's hand rather than read from the buffer.
                InteractionHand hand = buffer.readEnum(InteractionHand.class);
                return new CompoundBowAmmoMenu(containerId, inventory, inventory.player.getItemInHand(hand), hand);
            }));

    private ModMenus() {
    }
}
