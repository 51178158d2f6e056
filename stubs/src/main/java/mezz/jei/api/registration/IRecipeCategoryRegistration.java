// Stand-in for the JEI API: only the members this mod calls, with plain behaviour.
package mezz.jei.api.registration;

import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.recipe.category.IRecipeCategory;

public interface IRecipeCategoryRegistration {
  void addRecipeCategories(IRecipeCategory<?>... recipeCategories);

  IJeiHelpers getJeiHelpers();
}
