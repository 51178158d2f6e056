// Stand-in for the Curios API: only the members this mod calls, with plain behaviour.
package top.theillusivec4.curios.common.capability;

import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Predicate;
import java.util.stream.IntStream;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.Curios;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.SlotResult;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;
import top.theillusivec4.curios.common.CuriosRegistry;
import top.theillusivec4.curios.common.inventory.CurioStacksHandler;

public class CurioInventoryCapability {
  // Players carry a curios inventory holding every registered slot type; other entities have none. The inventory is a view of the
  // wearer's CurioInventory attachment, made each time it is asked for.
  public static Optional<ICuriosItemHandler> get(LivingEntity livingEntity) {
    // Curios also gives an inventory to other entity types that slot data grants slots to.
    return livingEntity instanceof Player ? Optional.of(new CurioInventoryWrapper(livingEntity)) : Optional.empty();
  }

  public static class CurioInventoryWrapper implements ICuriosItemHandler {
    private final LivingEntity wearer;
    private final CurioInventory curioInventory;

    CurioInventoryWrapper(LivingEntity wearer) {
      this.wearer = wearer;
      this.curioInventory = wearer.getData(CuriosRegistry.INVENTORY);
      curioInventory.init(this);
    }

    @Override
    public Map<String, ICurioStacksHandler> getCurios() {
      // Handlers are only ever added, at each type's registered size, while Curios also reads slot
      // types from data packs and resizes slots through slot attribute modifiers.
      Curios.SLOT_TYPES.forEach((id, type) -> curioInventory.curios.computeIfAbsent(id, key -> new CurioStacksHandler(this, key, type.getSize())));
      return curioInventory.curios;
    }

    @Override public Optional<ICurioStacksHandler> getStacksHandler(String identifier) { return Optional.ofNullable(getCurios().get(identifier)); }

    @Override public LivingEntity getWearer() { return wearer; }

    @Override
    public Optional<SlotResult> findFirstCurio(Predicate<ItemStack> filter) {
      return getCurios().entrySet().stream().flatMap(entry -> IntStream.range(0, entry.getValue().getSlots())
              .mapToObj(i -> new SlotResult(new SlotContext(entry.getKey(), wearer, i, false, entry.getValue().getRenders().get(i)), entry.getValue().getStacks().getStackInSlot(i))))
          .filter(result -> filter.test(result.stack())).findFirst();
    }

    @Override
    public void setEquippedCurio(String identifier, int index, ItemStack stack) {
      getStacksHandler(identifier).ifPresent(handler -> handler.getStacks().setStackInSlot(index, stack));
    }

    // Stacks that no longer fit their slot go back to the wearer on the next tick.
    @Override public void loseInvalidStack(ItemStack stack) { curioInventory.invalidStacks.add(stack); }

    @Override
    public void handleInvalidStacks() {
      curioInventory.invalidStacks.removeIf(stack -> {
        if (!(wearer instanceof Player player && player.getInventory().add(stack))) wearer.spawnAtLocation(stack);
        return true;
      });
    }

    @Override
    public Tag writeTag() {
      ListTag list = new ListTag();
      getCurios().forEach((id, handler) -> {
        CompoundTag entry = new CompoundTag();
        entry.putString("Identifier", id);
        entry.put("Stacks", write(handler.getStacks()));
        entry.put("Cosmetics", write(handler.getCosmeticStacks()));
        CompoundTag renders = new CompoundTag();
        IntStream.range(0, handler.getRenders().size()).forEach(i -> renders.putBoolean(String.valueOf(i), handler.getRenders().get(i)));
        entry.put("Renders", renders);
        list.add(entry);
      });
      CompoundTag tag = new CompoundTag();
      tag.put("Curios", list);
      return tag;
    }

    private ListTag write(IDynamicStackHandler stacks) {
      ListTag list = new ListTag();
      for (int i = 0; i < stacks.getSlots(); i++) {
        if (stacks.getStackInSlot(i).isEmpty()) continue;
        CompoundTag item = new CompoundTag();
        item.putInt("Slot", i);
        item.put("Item", stacks.getStackInSlot(i).save(wearer.registryAccess()));
        list.add(item);
      }
      return list;
    }

    private void read(ListTag list, BiConsumer<Integer, ItemStack> sink) {
      for (int i = 0; i < list.size(); i++) {
        CompoundTag item = list.getCompound(i);
        ItemStack stack = ItemStack.parseOptional(wearer.registryAccess(), item.getCompound("Item"));
        if (!stack.isEmpty()) sink.accept(item.getInt("Slot"), stack);
      }
    }

    // Saved stacks are put back only where the slot still accepts them; the rest are handed back.
    // The two restore lambdas compile to lambda$readTag$9 and lambda$readTag$12, which a mixin targets.
    @Override
    public void readTag(Tag tag) {
      if (!(tag instanceof CompoundTag root)) return;
      ListTag list = root.getList("Curios", Tag.TAG_COMPOUND);
      for (int i = 0; i < list.size(); i++) {
        CompoundTag entry = list.getCompound(i);
        ICurioStacksHandler handler = getCurios().get(entry.getString("Identifier"));
        IDynamicStackHandler stacks = handler == null ? null : handler.getStacks();
        IDynamicStackHandler cosmetics = handler == null ? null : handler.getCosmeticStacks();
        read(entry.getList("Stacks", Tag.TAG_COMPOUND), (slot, stack) -> {
          if (stacks != null && slot < stacks.getSlots() && stacks.isItemValid(slot, stack)) stacks.setStackInSlot(slot, stack); else loseInvalidStack(stack);
        });
        CompoundTag renders = entry.getCompound("Renders");
        if (handler != null) IntStream.range(0, handler.getRenders().size()).filter(j -> renders.contains(String.valueOf(j))).forEach(j -> handler.getRenders().set(j, renders.getBoolean(String.valueOf(j))));
        read(entry.getList("Cosmetics", Tag.TAG_COMPOUND), (slot, stack) -> {
          if (cosmetics != null && slot < cosmetics.getSlots() && cosmetics.isItemValid(slot, stack)) cosmetics.setStackInSlot(slot, stack); else loseInvalidStack(stack);
        });
      }
    }
  }
}
