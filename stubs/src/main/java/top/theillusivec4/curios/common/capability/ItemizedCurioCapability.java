// Stand-in for the Curios API: only the members this mod calls, with plain behaviour.
package top.theillusivec4.curios.common.capability;

import com.google.common.collect.Multimap;
import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurio;
import top.theillusivec4.curios.api.type.capability.ICurioItem;

// Curios' ICurio view of a stack whose item behaviour comes from an ICurioItem.
public record ItemizedCurioCapability(ICurioItem curioItem, ItemStack getStack) implements ICurio {
  @Override public void curioTick(SlotContext ctx) { curioItem.curioTick(ctx, getStack); }
  @Override public void onEquip(SlotContext ctx, ItemStack prevStack) { curioItem.onEquip(ctx, prevStack, getStack); }
  @Override public void onUnequip(SlotContext ctx, ItemStack newStack) { curioItem.onUnequip(ctx, newStack, getStack); }
  @Override public boolean canEquip(SlotContext ctx) { return curioItem.canEquip(ctx, getStack); }
  @Override public boolean canUnequip(SlotContext ctx) { return curioItem.canUnequip(ctx, getStack); }
  @Override public Multimap<Holder<Attribute>, AttributeModifier> getAttributeModifiers(SlotContext ctx, ResourceLocation id) { return curioItem.getAttributeModifiers(ctx, id, getStack); }
  @Override public void onEquipFromUse(SlotContext ctx) { curioItem.onEquipFromUse(ctx, getStack); }
  @Override public boolean canEquipFromUse(SlotContext ctx) { return curioItem.canEquipFromUse(ctx, getStack); }
  @Override public List<Component> getAttributesTooltip(List<Component> tooltips, Item.TooltipContext context) { return curioItem.getAttributesTooltip(tooltips, getStack); }
  @Override public DropRule getDropRule(SlotContext ctx, DamageSource source, boolean recentlyHit) { return curioItem.getDropRule(ctx, source, recentlyHit, getStack); }
}
