// Stand-in for the Curios API: only the members this mod calls, with plain behaviour.
package top.theillusivec4.curios.api.type.inventory;

import net.minecraft.core.NonNullList;

public interface ICurioStacksHandler {
  IDynamicStackHandler getStacks();

  IDynamicStackHandler getCosmeticStacks();

  NonNullList<Boolean> getRenders();

  int getSlots();

  void clearCachedModifiers();

  void update();
}
