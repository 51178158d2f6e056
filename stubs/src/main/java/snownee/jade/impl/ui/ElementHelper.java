// Stand-in for the Jade API: only the members this mod calls, with plain behaviour.
package snownee.jade.impl.ui;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import snownee.jade.api.ui.IElement;
import snownee.jade.api.ui.IElementHelper;

/**
 * Elements only carry their message, with no drawing or size as Jade's have.
 */
public class ElementHelper implements IElementHelper {
  public static final ElementHelper INSTANCE = new ElementHelper();

  @Override public IElement text(Component component) { return new TextElement(component); }
  @Override public IElement smallItem(ItemStack stack) { return new ItemStackElement(stack, 0.5F); }

  public record TextElement(Component getMessage) implements IElement {}

  public record ItemStackElement(ItemStack stack, float scale) implements IElement {
    @Override public Component getMessage() { return stack.getHoverName(); }
  }
}
