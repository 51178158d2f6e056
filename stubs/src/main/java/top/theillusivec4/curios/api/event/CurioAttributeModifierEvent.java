// Stand-in for the Curios API: only the members this mod calls, with plain behaviour.
package top.theillusivec4.curios.api.event;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;
import top.theillusivec4.curios.api.SlotContext;

public class CurioAttributeModifierEvent extends Event {
  private final ItemStack stack;
  private final SlotContext slotContext;
  private final Multimap<Holder<Attribute>, AttributeModifier> modifiers;

  public CurioAttributeModifierEvent(ItemStack stack, SlotContext slotContext, ResourceLocation id, Multimap<Holder<Attribute>, AttributeModifier> modifiers) {
    this.stack = stack; this.slotContext = slotContext; this.modifiers = HashMultimap.create(modifiers);
  }

  public ItemStack getItemStack() { return stack; }
  public SlotContext getSlotContext() { return slotContext; }
  /**
   * This returns the mutable copy, whereas Curios returns an unmodifiable view and takes changes
   * only through its add, remove and clear methods.
   */
  public Multimap<Holder<Attribute>, AttributeModifier> getModifiers() { return modifiers; }
  public void clearModifiers() { modifiers.clear(); }
}
