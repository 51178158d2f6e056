// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.item.enchantment;

import java.util.function.Consumer;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class EnchantmentHelper {
    public static int getItemEnchantmentLevel(Holder<Enchantment> e, ItemStack stack) { return stack.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY).getLevel(e); }
    private static DataComponentType<ItemEnchantments> componentType(ItemStack stack) { return stack.is(Items.ENCHANTED_BOOK) ? DataComponents.STORED_ENCHANTMENTS : DataComponents.ENCHANTMENTS; }
    public static ItemEnchantments getEnchantmentsForCrafting(ItemStack stack) { return stack.getOrDefault(componentType(stack), ItemEnchantments.EMPTY); }
    public static ItemEnchantments updateEnchantments(ItemStack stack, Consumer<ItemEnchantments.Mutable> op) {
        DataComponentType<ItemEnchantments> type = componentType(stack);
        ItemEnchantments current = stack.get(type);
        if (current == null) return ItemEnchantments.EMPTY;
        ItemEnchantments.Mutable m = new ItemEnchantments.Mutable(current); op.accept(m);
        ItemEnchantments result = m.toImmutable(); stack.set(type, result); return result;
    }
    public static void setEnchantments(ItemStack stack, ItemEnchantments e) { stack.set(componentType(stack), e); }
}
