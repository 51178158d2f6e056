// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.flag.FeatureFlagSet;

public class MenuType<T extends AbstractContainerMenu> {
    public static final MenuType<AnvilMenu> ANVIL = register("anvil", AnvilMenu::new);
    public static final MenuType<EnchantmentMenu> ENCHANTMENT = register("enchantment", EnchantmentMenu::new);
    public static final MenuType<FurnaceMenu> FURNACE = register("furnace", FurnaceMenu::new);
    public static final MenuType<BrewingStandMenu> BREWING_STAND = register("brewing_stand", BrewingStandMenu::new);
    /**
     * Minecraft's type returns this from requiredFeatures(); this stub has no getter, so the value
     * is never read.
     */
    private final MenuSupplier<T> constructor; private final FeatureFlagSet requiredFeatures;
    public MenuType(MenuSupplier<T> constructor, FeatureFlagSet requiredFeatures) { this.constructor = constructor; this.requiredFeatures = requiredFeatures; }
    private static <T extends AbstractContainerMenu> MenuType<T> register(String id, MenuSupplier<T> f) { return net.minecraft.core.Registry.register(net.minecraft.core.registries.BuiltInRegistries.MENU, id, new MenuType<>(f, net.minecraft.world.flag.FeatureFlags.VANILLA_SET)); }
    public T create(int containerId, Inventory inventory) { return constructor.create(containerId, inventory); }
    /** NeoForge's IMenuTypeExtension.create: a menu type made from an IContainerFactory reads the extra data the server sent with the open-screen message. */
    public T create(int containerId, Inventory inventory, net.minecraft.network.RegistryFriendlyByteBuf extraData) { return constructor instanceof net.neoforged.neoforge.network.IContainerFactory<T> factory ? factory.create(containerId, inventory, extraData) : create(containerId, inventory); }

    public interface MenuSupplier<T extends AbstractContainerMenu> {
        T create(int containerId, Inventory inventory);
    }
}
