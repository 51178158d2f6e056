// Stand-in for the Curios API: only the members this mod calls, with plain behaviour.
package top.theillusivec4.curios.api.type.capability;

import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Multimap;
import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.SlotContext;

public interface ICurioItem {
  default void curioTick(SlotContext slotContext, ItemStack stack) {}

  default void onEquip(SlotContext slotContext, ItemStack prevStack, ItemStack stack) {}

  default void onUnequip(SlotContext slotContext, ItemStack newStack, ItemStack stack) {}

  default boolean canEquip(SlotContext slotContext, ItemStack stack) { return true; }

  default boolean canUnequip(SlotContext slotContext, ItemStack stack) { return true; }

  default Multimap<Holder<Attribute>, AttributeModifier> getAttributeModifiers(SlotContext slotContext, ResourceLocation id, ItemStack stack) { return LinkedHashMultimap.create(); }

  default void onEquipFromUse(SlotContext slotContext, ItemStack stack) {}

  default boolean canEquipFromUse(SlotContext slotContext, ItemStack stack) { return false; }

  default ICurio.DropRule getDropRule(SlotContext slotContext, DamageSource source, boolean recentlyHit, ItemStack stack) { return ICurio.DropRule.DEFAULT; }

  default List<Component> getAttributesTooltip(List<Component> tooltips, ItemStack stack) { return tooltips; }
}
