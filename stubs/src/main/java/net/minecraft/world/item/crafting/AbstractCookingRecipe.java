// Stand-in for Minecraft 1.21.1: only the members the host calls, with plain behaviour.
package net.minecraft.world.item.crafting;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

// A furnace recipe: one ingredient cooks into the result in cookingTime ticks.
public abstract class AbstractCookingRecipe implements Recipe<SingleRecipeInput> {
    protected final Ingredient ingredient; protected final ItemStack result; protected final float experience; protected final int cookingTime;
    protected AbstractCookingRecipe(Ingredient ingredient, ItemStack result, float experience, int cookingTime) { this.ingredient = ingredient; this.result = result; this.experience = experience; this.cookingTime = cookingTime; }
    @Override public boolean matches(SingleRecipeInput input, Level level) { return ingredient.test(input.item()); }
    @Override public ItemStack assemble(SingleRecipeInput input, HolderLookup.Provider registries) { return result.copy(); }
    @Override public ItemStack getResultItem(HolderLookup.Provider registries) { return result; }
    public int getCookingTime() { return cookingTime; }
}
