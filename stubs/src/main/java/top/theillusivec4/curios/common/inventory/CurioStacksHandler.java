// Stand-in for the Curios API: only the members this mod calls, with plain behaviour.
package top.theillusivec4.curios.common.inventory;

import com.google.common.collect.Multimap;
import net.minecraft.core.Holder;
import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

// One slot type of a wearer. The previous stacks are the ones whose attribute modifiers are applied.
public class CurioStacksHandler implements ICurioStacksHandler {
  private final ICuriosItemHandler itemHandler;
  private final String identifier;
  private final NonNullList<Boolean> renders;
  private final IDynamicStackHandler stacks;
  private final IDynamicStackHandler cosmeticStacks;
  private boolean update;

  public CurioStacksHandler(ICuriosItemHandler itemHandler, String identifier, int size) {
    this.itemHandler = itemHandler;
    this.identifier = identifier;
    this.renders = NonNullList.withSize(size, true);
    this.stacks = new DynamicStackHandler(size, i -> new SlotContext(identifier, itemHandler.getWearer(), i, false, renders.get(i)));
    this.cosmeticStacks = new DynamicStackHandler(size, i -> new SlotContext(identifier, itemHandler.getWearer(), i, true, renders.get(i)));
  }

  @Override public IDynamicStackHandler getStacks() { return stacks; }
  @Override public IDynamicStackHandler getCosmeticStacks() { return cosmeticStacks; }
  @Override public NonNullList<Boolean> getRenders() { return renders; }
  @Override public int getSlots() { return stacks.getSlots(); }

  @Override public void clearCachedModifiers() { applyModifiers(false); update = true; }

  @Override public void update() { if (update) applyModifiers(true); update = false; }

  private void applyModifiers(boolean add) {
    LivingEntity wearer = itemHandler.getWearer();
    for (int i = 0; i < stacks.getSlots(); i++) {
      ItemStack applied = stacks.getPreviousStackInSlot(i);
      if (applied.isEmpty()) continue;
      SlotContext ctx = new SlotContext(identifier, wearer, i, false, renders.get(i));
      Multimap<Holder<Attribute>, AttributeModifier> modifiers = CuriosApi.getAttributeModifiers(ctx, CuriosApi.getSlotId(ctx), applied);
      if (add) wearer.getAttributes().addTransientAttributeModifiers(modifiers); else wearer.getAttributes().removeAttributeModifiers(modifiers);
    }
  }
}
