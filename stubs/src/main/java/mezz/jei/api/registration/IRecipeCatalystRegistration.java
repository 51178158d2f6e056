// Stand-in for the JEI API: only the members this mod calls, with plain behaviour.
package mezz.jei.api.registration;

import mezz.jei.api.recipe.RecipeType;
import net.minecraft.world.item.ItemStack;

public interface IRecipeCatalystRegistration {
  void addRecipeCatalyst(ItemStack ingredient, RecipeType<?>... recipeTypes);
}
