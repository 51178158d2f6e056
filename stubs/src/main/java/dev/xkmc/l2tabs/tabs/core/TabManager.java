// Stand-in for L2 Tabs: only the members this mod calls, with plain behaviour.
package dev.xkmc.l2tabs.tabs.core;

import dev.xkmc.l2tabs.tabs.contents.BaseTextScreen;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;

// Puts one tab per registered token in a row above the screen's panel.
public class TabManager {
  private final List<BaseTab<?>> list = new ArrayList<>();
  private final Screen screen;
  private int guiLeft, guiTop;
  public TabToken<?> selected;

  public TabManager(Screen screen) { this.screen = screen; }

  public void init(Consumer<AbstractWidget> adder, TabToken<?> selected) {
    list.clear();
    this.selected = selected;
    if (screen instanceof BaseTextScreen text) { guiLeft = text.leftPos; guiTop = text.topPos; }
    else if (screen instanceof AbstractContainerScreen<?> container) { guiLeft = container.getGuiLeft(); guiTop = container.getGuiTop(); }
    else { guiLeft = (screen.width - 176) / 2; guiTop = (screen.height - 166) / 2; }
    for (TabToken<?> token : TabRegistry.getTabs()) {
      BaseTab<?> tab = token.create(this);
      adder.accept(tab);
      list.add(tab);
    }
  }

  int tabX(TabToken<?> token) { return guiLeft - 52 + (token.getIndex() + 2) * 26; }

  int tabY() { return guiTop - 28; }
}
