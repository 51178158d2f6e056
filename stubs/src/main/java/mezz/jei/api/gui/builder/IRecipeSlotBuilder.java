// Stand-in for the JEI API: only the members this mod calls, with plain behaviour.
package mezz.jei.api.gui.builder;

import net.minecraft.world.item.ItemStack;

public interface IRecipeSlotBuilder {
  IRecipeSlotBuilder addItemStack(ItemStack itemStack);

  IRecipeSlotBuilder setStandardSlotBackground();

  IRecipeSlotBuilder setOutputSlotBackground();
}
