// Stand-in for the Jade API: only the members this mod calls, with plain behaviour.
package snownee.jade.api.ui;

import net.minecraft.network.chat.Component;

// A piece of a tooltip line; its message is what a screen reader would say.
public interface IElement {
  Component getMessage();
}
