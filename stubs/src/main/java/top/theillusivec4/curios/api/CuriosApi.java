// Stand-in for the Curios API: only the members this mod calls, with plain behaviour.
package top.theillusivec4.curios.api;

import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Multimap;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.NeoForge;
import top.theillusivec4.curios.api.event.CurioAttributeModifierEvent;
import top.theillusivec4.curios.api.type.capability.ICurio;
import top.theillusivec4.curios.api.type.capability.ICurioItem;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.common.capability.CurioInventoryCapability;
import top.theillusivec4.curios.common.capability.ItemizedCurioCapability;

public final class CuriosApi {
  public static final String MODID = "curios";
  private static final Map<Item, ICurioItem> CURIO_ITEMS = new ConcurrentHashMap<>();

  public static void registerCurio(Item item, ICurioItem curio) { CURIO_ITEMS.put(item, curio); }

  public static Optional<ICurio> getCurio(ItemStack stack) {
    ICurioItem curioItem = stack.isEmpty() ? null : CURIO_ITEMS.get(stack.getItem());
    if (curioItem == null && !stack.isEmpty() && stack.getItem() instanceof ICurioItem item) curioItem = item;
    return curioItem == null ? Optional.empty() : Optional.of(new ItemizedCurioCapability(curioItem, stack));
  }

  public static Optional<ICuriosItemHandler> getCuriosInventory(LivingEntity livingEntity) { return CurioInventoryCapability.get(livingEntity); }

  // A stack fits a slot when it is tagged curios:<slot> or curios:curio (any slot).
  public static boolean isStackValid(SlotContext slotContext, ItemStack stack) {
    // Only these two tags decide here, whereas in Curios the test is made by the slot type's
    // validators, which slot data can change.
    return stack.is(TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath(MODID, slotContext.identifier())))
        || stack.is(TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath(MODID, "curio")));
  }

  public static Multimap<Holder<Attribute>, AttributeModifier> getAttributeModifiers(SlotContext slotContext, ResourceLocation id, ItemStack stack) {
    Multimap<Holder<Attribute>, AttributeModifier> modifiers = getCurio(stack).map(curio -> curio.getAttributeModifiers(slotContext, id)).orElseGet(LinkedHashMultimap::create);
    return NeoForge.EVENT_BUS.post(new CurioAttributeModifierEvent(stack, slotContext, id, modifiers)).getModifiers();
  }

  public static ResourceLocation getSlotId(SlotContext slotContext) {
    return ResourceLocation.fromNamespaceAndPath(MODID, slotContext.identifier() + "/" + slotContext.index());
  }
}
