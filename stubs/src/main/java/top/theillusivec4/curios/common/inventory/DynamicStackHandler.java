// Stand-in for the Curios API: only the members this mod calls, with plain behaviour.
package top.theillusivec4.curios.common.inventory;

import java.util.function.IntFunction;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

public class DynamicStackHandler implements IDynamicStackHandler {
  private final NonNullList<ItemStack> stacks;
  private final NonNullList<ItemStack> previousStacks;
  private final IntFunction<SlotContext> ctxBuilder;

  public DynamicStackHandler(int size, IntFunction<SlotContext> ctxBuilder) {
    this.stacks = NonNullList.withSize(size, ItemStack.EMPTY);
    this.previousStacks = NonNullList.withSize(size, ItemStack.EMPTY);
    this.ctxBuilder = ctxBuilder;
  }

  @Override public int getSlots() { return stacks.size(); }
  @Override public ItemStack getStackInSlot(int slot) { return stacks.get(slot); }
  @Override public void setStackInSlot(int slot, ItemStack stack) { stacks.set(slot, stack); }
  @Override public void setPreviousStackInSlot(int slot, ItemStack stack) { previousStacks.set(slot, stack); }
  @Override public ItemStack getPreviousStackInSlot(int slot) { return previousStacks.get(slot); }
  @Override public int getSlotLimit(int slot) { return 64; }

  @Override
  public boolean isItemValid(int slot, ItemStack stack) {
    SlotContext ctx = ctxBuilder.apply(slot);
    return CuriosApi.isStackValid(ctx, stack) && CuriosApi.getCurio(stack).map(curio -> curio.canEquip(ctx)).orElse(true);
  }

  @Override
  public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
    ItemStack existing = stacks.get(slot);
    if (stack.isEmpty() || !isItemValid(slot, stack) || !existing.isEmpty() && !ItemStack.isSameItemSameComponents(existing, stack)) return stack;
    int room = Math.min(getSlotLimit(slot), stack.getMaxStackSize()) - existing.getCount();
    if (room <= 0) return stack;
    int moved = Math.min(room, stack.getCount());
    if (!simulate) stacks.set(slot, stack.copyWithCount(existing.getCount() + moved));
    return moved == stack.getCount() ? ItemStack.EMPTY : stack.copyWithCount(stack.getCount() - moved);
  }

  @Override
  public ItemStack extractItem(int slot, int amount, boolean simulate) {
    ItemStack existing = stacks.get(slot);
    int taken = Math.min(amount, existing.getCount());
    if (taken <= 0) return ItemStack.EMPTY;
    if (!simulate) stacks.set(slot, existing.getCount() == taken ? ItemStack.EMPTY : existing.copyWithCount(existing.getCount() - taken));
    return existing.copyWithCount(taken);
  }
}
