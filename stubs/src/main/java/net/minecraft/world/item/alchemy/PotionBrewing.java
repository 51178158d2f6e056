// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.item.alchemy;

import java.util.*;
import net.neoforged.neoforge.common.brewing.IBrewingRecipe;

public class PotionBrewing {
    public static class Builder {
        private final List<IBrewingRecipe> recipes = new ArrayList<>();

        public void addRecipe(IBrewingRecipe recipe) { recipes.add(recipe); }
        public List<IBrewingRecipe> getRecipes() { return Collections.unmodifiableList(recipes); }
    }
}
