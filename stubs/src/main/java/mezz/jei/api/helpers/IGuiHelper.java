// Stand-in for the JEI API: only the members this mod calls, with plain behaviour.
package mezz.jei.api.helpers;

import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.drawable.IDrawableStatic;
import net.minecraft.world.level.ItemLike;

public interface IGuiHelper {
  IDrawableStatic createBlankDrawable(int width, int height);

  IDrawable createDrawableItemLike(ItemLike itemLike);

  IDrawableStatic getRecipeArrow();
}
