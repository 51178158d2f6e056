// Stand-in for the Jade API: only the members this mod calls, with plain behaviour.
package snownee.jade.api.ui;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import snownee.jade.impl.ui.ElementHelper;

public interface IElementHelper {
  static IElementHelper get() { return ElementHelper.INSTANCE; }

  IElement text(Component component);

  IElement smallItem(ItemStack stack);
}
