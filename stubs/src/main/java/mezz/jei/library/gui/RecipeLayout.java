// Stand-in for the JEI API: only the members this mod calls, with plain behaviour.
package mezz.jei.library.gui;

import java.util.ArrayList;
import java.util.List;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.recipe.RecipeIngredientRole;
import net.minecraft.world.item.ItemStack;

// The slots a category lays out for one recipe, as JEI shows them.
public class RecipeLayout implements IRecipeLayoutBuilder, IRecipeSlotsView {
  public final List<Slot> slots = new ArrayList<>();

  @Override public Slot addSlot(RecipeIngredientRole role, int x, int y) { Slot slot = new Slot(role, x, y); slots.add(slot); return slot; }

  public static class Slot implements IRecipeSlotBuilder {
    public final RecipeIngredientRole role;
    public final int x, y;
    public final List<ItemStack> stacks = new ArrayList<>();
    public String background = "none";

    Slot(RecipeIngredientRole role, int x, int y) { this.role = role; this.x = x; this.y = y; }

    @Override public Slot addItemStack(ItemStack itemStack) { stacks.add(itemStack); return this; }
    @Override public Slot setStandardSlotBackground() { background = "standard"; return this; }
    @Override public Slot setOutputSlotBackground() { background = "output"; return this; }
  }
}
