// Stand-in for the Curios API: only the members this mod calls, with plain behaviour.
package top.theillusivec4.curios.api.type.capability;

import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;
import net.minecraft.nbt.Tag;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.SlotResult;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;

public interface ICuriosItemHandler {
  Map<String, ICurioStacksHandler> getCurios();

  Optional<ICurioStacksHandler> getStacksHandler(String identifier);

  LivingEntity getWearer();

  default Optional<SlotResult> findFirstCurio(Item item) { return findFirstCurio(stack -> stack.is(item)); }

  Optional<SlotResult> findFirstCurio(Predicate<ItemStack> filter);

  void setEquippedCurio(String identifier, int index, ItemStack stack);

  void loseInvalidStack(ItemStack stack);

  void handleInvalidStacks();

  Tag writeTag();

  void readTag(Tag tag);
}
