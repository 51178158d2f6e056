// Stand-in for the JEI API: only the members this mod calls, with plain behaviour.
package mezz.jei.api.gui.builder;

import mezz.jei.api.recipe.RecipeIngredientRole;

public interface IRecipeLayoutBuilder {
  IRecipeSlotBuilder addSlot(RecipeIngredientRole role, int x, int y);
}
