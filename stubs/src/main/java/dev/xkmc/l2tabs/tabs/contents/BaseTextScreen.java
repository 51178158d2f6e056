// Stand-in for L2 Tabs: only the members this mod calls, with plain behaviour.
package dev.xkmc.l2tabs.tabs.contents;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

// A 176x166 panel centred on the screen, for pages of text.
public abstract class BaseTextScreen extends Screen {
  protected final ResourceLocation texture;
  public int imageWidth = 176, imageHeight = 166, leftPos, topPos;

  protected BaseTextScreen(Component title, ResourceLocation texture) { super(title); this.texture = texture; }

  @Override
  protected void init() {
    leftPos = (width - imageWidth) / 2;
    topPos = (height - imageHeight) / 2;
  }

  @Override public boolean isPauseScreen() { return false; }
}
