// Stand-in for the Curios API: only the members this mod calls, with plain behaviour.
package top.theillusivec4.curios.common.inventory;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.SlotItemHandler;
import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

public class CurioSlot extends SlotItemHandler {
  private final SlotContext slotContext;

  public CurioSlot(Player player, IDynamicStackHandler handler, int index, String identifier, int xPosition, int yPosition, boolean isCosmetic) {
    super(handler, index, xPosition, yPosition);
    this.slotContext = new SlotContext(identifier, player, index, isCosmetic, true);
  }

  public boolean isCosmetic() { return slotContext.cosmetic(); }

  @Override
  public boolean mayPickup(Player playerIn) {
    ItemStack stack = getItem();
    // An empty stack, a creative player or a cosmetic slot skips the curio's canUnequip here, and
    // curse of binding is never checked; Curios itself refuses to take a bound stack out unless
    // the stack is empty or the player is in creative.
    return (stack.isEmpty() || playerIn.isCreative() || isCosmetic() || CuriosApi.getCurio(stack).map(curio -> curio.canUnequip(slotContext)).orElse(true)) && super.mayPickup(playerIn);
  }
}
