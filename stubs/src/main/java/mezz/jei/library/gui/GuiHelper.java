// Stand-in for the JEI API: only the members this mod calls, with plain behaviour.
package mezz.jei.library.gui;

import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.drawable.IDrawableStatic;
import mezz.jei.api.helpers.IGuiHelper;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public class GuiHelper implements IGuiHelper {
  private static final ResourceLocation ARROW = ResourceLocation.fromNamespaceAndPath("jei", "textures/jei/atlas/gui/recipe_arrow.png");

  @Override public IDrawableStatic createBlankDrawable(int width, int height) { return new Texture(null, width, height); }
  @Override public IDrawable createDrawableItemLike(ItemLike itemLike) { return new Item(new ItemStack(itemLike)); }
  @Override public IDrawableStatic getRecipeArrow() { return new Texture(ARROW, 24, 17); }

  // A texture region; a blank one (no texture) draws nothing.
  public record Texture(ResourceLocation texture, int getWidth, int getHeight) implements IDrawableStatic {
    @Override public void draw(GuiGraphics g, int x, int y) { if (texture != null) g.blit(texture, x, y, getWidth, getHeight, 0, 0, getWidth, getHeight, getWidth, getHeight); }
  }

  public record Item(ItemStack stack) implements IDrawable {
    @Override public int getWidth() { return 16; }
    @Override public int getHeight() { return 16; }
    @Override public void draw(GuiGraphics g, int x, int y) { g.renderItem(stack, x, y); }
  }
}
