package com.quabetia.wutao.ramesses_curse;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.CuriosApi;

/**
 * Reads the Seal of Kadesh out of a wearer's curse slot, and the advancement rule that rests on it
 * (PlayerAdvancementsSealMixin).
 */
public final class KadeshCurioAccess {
    private KadeshCurioAccess() {
    }

    /**
     * True when a Seal of Kadesh sits in the wearer's curse slot. A wearer without a curios
     * inventory or without that slot has none.
     */
    public static boolean isSealWorn(LivingEntity wearer) {
        if (wearer == null) {
            return false;
        }
        return CuriosApi.getCuriosInventory(wearer)
                .flatMap(inventory -> inventory.getStacksHandler(RamessesCurseMod.CURSE_SLOT_ID))
                .map(handler -> {
                    for (int slot = 0; slot < handler.getStacks().getSlots(); slot++) {
                        ItemStack stack = handler.getStacks().getStackInSlot(slot);
                        if (!stack.isEmpty() && stack.is(ModItems.SEAL_OF_KADESH.get())) {
                            return true;
                        }
                    }
                    return false;
                })
                .orElse(false);
    }

    /**
     * The mod's own advancements are earned only under the seal: one of them is refused while the
     * player does not wear the Seal of Kadesh. Every other namespace's advancements are never refused.
     */
    public static boolean suppressAdvancement(ServerPlayer player, AdvancementHolder advancement) {
        if (!RamessesCurseMod.MODID.equals(advancement.id().getNamespace())) {
            return false;
        }
        return !isSealWorn(player);
    }
}
