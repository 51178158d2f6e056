// Stand-in for the Curios API: only the members this mod calls, with plain behaviour.
package top.theillusivec4.curios.api.type.capability;

import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Multimap;
import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.storage.loot.LootContext;
import top.theillusivec4.curios.api.SlotContext;

public interface ICurio {
  ItemStack getStack();

  default void curioTick(SlotContext slotContext) {}

  default void onEquip(SlotContext slotContext, ItemStack prevStack) {}

  default void onUnequip(SlotContext slotContext, ItemStack newStack) {}

  default boolean canEquip(SlotContext slotContext) { return true; }

  default boolean canUnequip(SlotContext slotContext) { return true; }

  default Multimap<Holder<Attribute>, AttributeModifier> getAttributeModifiers(SlotContext slotContext, ResourceLocation id) { return LinkedHashMultimap.create(); }

  default void onEquipFromUse(SlotContext slotContext) {}

  default boolean canEquipFromUse(SlotContext slotContext) { return false; }

  default List<Component> getAttributesTooltip(List<Component> tooltips, Item.TooltipContext context) { return tooltips; }

  default DropRule getDropRule(SlotContext slotContext, DamageSource source, boolean recentlyHit) { return DropRule.DEFAULT; }

  default int getFortuneLevel(SlotContext slotContext, LootContext lootContext) {
    return slotContext.entity().level().registryAccess().registryOrThrow(Registries.ENCHANTMENT).getHolder(Enchantments.FORTUNE)
        .map(holder -> EnchantmentHelper.getItemEnchantmentLevel(holder, getStack())).orElse(0);
  }

  default int getLootingLevel(SlotContext slotContext, LootContext lootContext) {
    return slotContext.entity().level().registryAccess().registryOrThrow(Registries.ENCHANTMENT).getHolder(Enchantments.LOOTING)
        .map(holder -> EnchantmentHelper.getItemEnchantmentLevel(holder, getStack())).orElse(0);
  }

  default boolean isEnderMask(SlotContext slotContext, EnderMan enderMan) { return slotContext.entity() instanceof Player && getStack().is(Items.CARVED_PUMPKIN); }

  enum DropRule { DEFAULT, ALWAYS_DROP, ALWAYS_KEEP, DESTROY }
}
