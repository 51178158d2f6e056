// Stand-in for the JEI API: only the members this mod calls, with plain behaviour.
package mezz.jei.library.load;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import mezz.jei.api.IModPlugin;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.recipe.vanilla.IJeiBrewingRecipe;
import mezz.jei.api.recipe.vanilla.IVanillaRecipeFactory;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.library.gui.GuiHelper;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

// Runs the @JeiPlugin plugins through JEI's registration phases and keeps what they registered.
public class PluginLoader implements IRecipeCategoryRegistration, IRecipeCatalystRegistration, IRecipeRegistration, IJeiHelpers, IVanillaRecipeFactory {
  public final Map<RecipeType<?>, IRecipeCategory<?>> categories = new LinkedHashMap<>();
  public final Map<RecipeType<?>, List<Object>> recipes = new LinkedHashMap<>();
  public final Map<RecipeType<?>, List<ItemStack>> catalysts = new LinkedHashMap<>();
  public final List<ItemInfo> itemInfo = new ArrayList<>();
  private final IGuiHelper guiHelper = new GuiHelper();

  /**
   * Only the category, recipe and catalyst phases run here, in that order; JEI itself also calls
   * the plugins' other phases, such as item subtypes, ingredients, GUI handlers and the
   * runtime-available callback.
   */
  public static PluginLoader load(List<IModPlugin> plugins) {
    PluginLoader loader = new PluginLoader();
    plugins.forEach(plugin -> plugin.registerCategories(loader));
    plugins.forEach(plugin -> plugin.registerRecipes(loader));
    plugins.forEach(plugin -> plugin.registerRecipeCatalysts(loader));
    return loader;
  }

  @Override public IJeiHelpers getJeiHelpers() { return this; }
  @Override public IGuiHelper getGuiHelper() { return guiHelper; }
  @Override public IVanillaRecipeFactory getVanillaRecipeFactory() { return this; }

  @Override public void addRecipeCategories(IRecipeCategory<?>... recipeCategories) { for (IRecipeCategory<?> c : recipeCategories) categories.put(c.getRecipeType(), c); }
  @Override public void addRecipeCatalyst(ItemStack ingredient, RecipeType<?>... recipeTypes) { for (RecipeType<?> t : recipeTypes) catalysts.computeIfAbsent(t, k -> new ArrayList<>()).add(ingredient); }
  @Override public <T> void addRecipes(RecipeType<T> recipeType, List<T> list) { recipes.computeIfAbsent(recipeType, k -> new ArrayList<>()).addAll(list); }
  @Override public void addItemStackInfo(List<ItemStack> itemStacks, Component... lines) { itemInfo.add(new ItemInfo(List.copyOf(itemStacks), List.of(lines))); }

  @Override
  public IJeiBrewingRecipe createBrewingRecipe(List<ItemStack> ingredients, ItemStack potionInput, ItemStack potionOutput, ResourceLocation uid) {
    return new BrewingRecipe(List.copyOf(ingredients), List.of(potionInput), potionOutput, uid);
  }

  public record ItemInfo(List<ItemStack> stacks, List<Component> lines) {}

  record BrewingRecipe(List<ItemStack> getIngredients, List<ItemStack> getPotionInputs, ItemStack getPotionOutput, ResourceLocation getUid) implements IJeiBrewingRecipe {}
}
