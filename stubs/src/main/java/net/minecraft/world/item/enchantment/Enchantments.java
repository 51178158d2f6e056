// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Enchantments {
    public static final ResourceKey<Enchantment> FORTUNE = key("fortune");
    public static final ResourceKey<Enchantment> INFINITY = key("infinity");
    public static final ResourceKey<Enchantment> LOOTING = key("looting");
    public static final ResourceKey<Enchantment> POWER = key("power");
    public static final ResourceKey<Enchantment> UNBREAKING = key("unbreaking");
    private static ResourceKey<Enchantment> key(String name) { return ResourceKey.create(Registries.ENCHANTMENT, ResourceLocation.withDefaultNamespace(name)); }
    /**
     * Registers only these five with weight, max level and anvil cost; the game's bootstrap also
     * sets supported items, costs, slots and effects.
     */
    public static void bootstrap(Registry<Enchantment> r) {
        register(r, FORTUNE, 2, 3, 4); register(r, INFINITY, 1, 1, 8); register(r, LOOTING, 2, 3, 4); register(r, POWER, 10, 5, 1); register(r, UNBREAKING, 5, 3, 2);
    }
    private static void register(Registry<Enchantment> r, ResourceKey<Enchantment> key, int weight, int maxLevel, int anvilCost) {
        r.register(key, new Enchantment(Component.translatable("enchantment." + key.location().getNamespace() + "." + key.location().getPath()), new Enchantment.EnchantmentDefinition(weight, maxLevel, anvilCost)));
    }
}
