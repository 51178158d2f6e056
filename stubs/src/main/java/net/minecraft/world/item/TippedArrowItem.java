// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.item;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionContents;

// A tipped arrow is named by the potion it holds; one with none is "item.minecraft.tipped_arrow.effect.empty".
public class TippedArrowItem extends ArrowItem {
    public TippedArrowItem(Properties properties) { super(properties); }
    @Override public String getDescriptionId(ItemStack stack) { return Potion.getName(stack.getOrDefault(DataComponents.POTION_CONTENTS, PotionContents.EMPTY).potion(), getDescriptionId() + ".effect."); }
}
