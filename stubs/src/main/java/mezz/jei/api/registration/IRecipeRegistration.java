// Stand-in for the JEI API: only the members this mod calls, with plain behaviour.
package mezz.jei.api.registration;

import java.util.List;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.vanilla.IVanillaRecipeFactory;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public interface IRecipeRegistration {
  IVanillaRecipeFactory getVanillaRecipeFactory();

  <T> void addRecipes(RecipeType<T> recipeType, List<T> recipes);

  void addItemStackInfo(List<ItemStack> itemStacks, Component... descriptionComponents);
}
