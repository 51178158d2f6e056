// Stand-in for L2 Tabs: only the members this mod calls, with plain behaviour.
package dev.xkmc.l2tabs.tabs.core;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

// A 26x32 tab button above the screen; clicking it calls onTabClicked.
public abstract class BaseTab<T extends BaseTab<T>> extends Button {
  public final ItemStack stack;
  public final TabToken<T> token;
  public final TabManager manager;

  public BaseTab(TabToken<T> token, TabManager manager, ItemStack stack, Component title) {
    super(manager.tabX(token), manager.tabY(), 26, 32, title, button -> ((BaseTab<?>) button).onTabClicked());
    this.stack = stack;
    this.token = token;
    this.manager = manager;
  }

  public abstract void onTabClicked();
}
