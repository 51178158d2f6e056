// Stand-in for the JEI API: only the members this mod calls, with plain behaviour.
package mezz.jei.api.recipe.vanilla;

import java.util.List;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public interface IJeiBrewingRecipe {



}
