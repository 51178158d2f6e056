// Stand-in for the Curios API: only the members this mod calls, with plain behaviour.
package top.theillusivec4.curios.api;

import net.minecraft.world.item.ItemStack;

public record SlotResult(SlotContext slotContext, ItemStack stack) {
}
