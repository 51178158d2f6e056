// Stand-in for the JEI API: only the members this mod calls, with plain behaviour.
package mezz.jei.api.recipe;

import net.minecraft.resources.ResourceLocation;

public record RecipeType<T>(ResourceLocation uid, Class<? extends T> recipeClass) {
  public static <T> RecipeType<T> create(String nameSpace, String path, Class<? extends T> recipeClass) {
    return new RecipeType<>(ResourceLocation.fromNamespaceAndPath(nameSpace, path), recipeClass);
  }
}
