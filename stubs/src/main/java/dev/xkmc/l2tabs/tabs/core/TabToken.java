// Stand-in for L2 Tabs: only the members this mod calls, with plain behaviour.
package dev.xkmc.l2tabs.tabs.core;

import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;

public class TabToken<T extends BaseTab<T>> {
  public interface TabFactory<T extends BaseTab<T>> {
    T create(TabToken<T> token, TabManager manager, net.minecraft.world.item.ItemStack stack, Component title);
  }

  private final TabFactory<T> factory;
  private final Supplier<Item> item;
  private final Component title;
  int index;

  TabToken(TabFactory<T> factory, Supplier<Item> item, Component title) { this.factory = factory; this.item = item; this.title = title; }

  public int getIndex() { TabRegistry.getTabs(); return index; }

  public T create(TabManager manager) { return factory.create(this, manager, item.get().getDefaultInstance(), title); }
}
