// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.item.enchantment;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/** Data-driven in 1.21: a description plus its definition (weight, level range, anvil cost). */
public record Enchantment(Component description, EnchantmentDefinition definition) {
    public int getMaxLevel() { return definition.maxLevel(); }
    public static Component getFullname(Holder<Enchantment> e, int level) {
        MutableComponent m = e.value().description().copy().withStyle(e.is(net.minecraft.tags.EnchantmentTags.CURSE) ? ChatFormatting.RED : ChatFormatting.GRAY);
        if (level != 1 || e.value().getMaxLevel() != 1) m.append(" ").append(Component.translatable("enchantment.level." + level));
        return m;
    }
    public record EnchantmentDefinition(int weight, int maxLevel, int anvilCost) {}
}
