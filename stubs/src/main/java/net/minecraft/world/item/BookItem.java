// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.item;

// A single book can be enchanted at a table (it becomes an enchanted book).
public class BookItem extends Item {
    public BookItem(Properties properties) { super(properties); }
    @Override public boolean isEnchantable(ItemStack stack) { return stack.getCount() == 1; }
    @Override public int getEnchantmentValue() { return 1; }
}
