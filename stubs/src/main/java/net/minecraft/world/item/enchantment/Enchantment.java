// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.item.enchantment;

import net.minecraft.network.chat.Component;

/** Data-driven in 1.21: a description plus its definition (weight, level range, anvil cost). */
public record Enchantment(Component description, EnchantmentDefinition definition) {
    public int getMaxLevel() { return definition.maxLevel(); }
    public record EnchantmentDefinition(int weight, int maxLevel, int anvilCost) {}
}
