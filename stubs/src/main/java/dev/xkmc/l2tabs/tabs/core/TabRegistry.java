// Stand-in for L2 Tabs: only the members this mod calls, with plain behaviour.
package dev.xkmc.l2tabs.tabs.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;

// Tabs in priority order; a taken priority moves the new tab to the next free one.
public class TabRegistry {
  private static final Map<Integer, TabToken<?>> TABS = new TreeMap<>();
  private static List<TabToken<?>> cache;

  public static synchronized <T extends BaseTab<T>> TabToken<T> registerTab(int priority, TabToken.TabFactory<T> factory, Supplier<Item> item, Component title) {
    TabToken<T> token = new TabToken<>(factory, item, title);
    while (TABS.containsKey(priority)) priority++;
    TABS.put(priority, token);
    cache = null;
    return token;
  }

  public static synchronized List<TabToken<?>> getTabs() {
    if (cache == null) {
      cache = new ArrayList<>(TABS.values());
      for (int i = 0; i < cache.size(); i++) cache.get(i).index = i;
    }
    return cache;
  }
}
