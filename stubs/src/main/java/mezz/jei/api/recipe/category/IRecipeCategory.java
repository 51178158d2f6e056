// Stand-in for the JEI API: only the members this mod calls, with plain behaviour.
package mezz.jei.api.recipe.category;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeType;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public interface IRecipeCategory<T> {
  RecipeType<T> getRecipeType();

  Component getTitle();

  @Deprecated
  default IDrawable getBackground() { return null; }

  IDrawable getIcon();

  void setRecipe(IRecipeLayoutBuilder builder, T recipe, IFocusGroup focuses);

  default void draw(T recipe, IRecipeSlotsView recipeSlotsView, GuiGraphics guiGraphics, double mouseX, double mouseY) {}
}
