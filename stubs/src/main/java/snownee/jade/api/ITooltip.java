// Stand-in for the Jade API: only the members this mod calls, with plain behaviour.
package snownee.jade.api;

import java.util.List;
import snownee.jade.api.ui.IElement;

public interface ITooltip {
  void add(List<IElement> elements);
}
