// Stand-in for NeoForge 21.1: only the members this mod calls, with plain behaviour.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterMenuScreensEvent extends Event implements IModBusEvent {
    // The game's ScreenConstructor<M, U extends Screen & MenuAccess<M>> cannot be the target of an implicitly typed lambda
    // (javac cannot infer U), and this mod registers its screens with such lambdas; this factory keeps both lambdas and
    // constructor references working and hands the screen to MenuScreens.
    @FunctionalInterface
    public interface ScreenFactory<M extends AbstractContainerMenu> { Screen create(M menu, Inventory inventory, Component title); }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public <M extends AbstractContainerMenu> void register(MenuType<? extends M> menuType, ScreenFactory<M> factory) {
        MenuScreens.register((MenuType) menuType, (MenuScreens.ScreenConstructor) (menu, inventory, title) -> factory.create((M) menu, inventory, title));
    }
}
