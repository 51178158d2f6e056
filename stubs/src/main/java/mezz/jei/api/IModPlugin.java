// Stand-in for the JEI API: only the members this mod calls, with plain behaviour.
package mezz.jei.api;

import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import net.minecraft.resources.ResourceLocation;

public interface IModPlugin {
  ResourceLocation getPluginUid();

  default void registerCategories(IRecipeCategoryRegistration registration) {}

  default void registerRecipes(IRecipeRegistration registration) {}

  default void registerRecipeCatalysts(IRecipeCatalystRegistration registration) {}
}
