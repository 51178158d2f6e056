package com.quabetia.wutao.ramesses_curse;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

/**
 * The item's free-form data, kept in the stack's CUSTOM_DATA component.
 */
public final class LegacyItemData {
    private LegacyItemData() {
    }

    public static boolean has(ItemStack stack) {
        return stack.has(DataComponents.CUSTOM_DATA);
    }

    /**
     * A read view: the stack's data, or a detached empty tag when it has none.
     */
    public static CompoundTag get(ItemStack stack) {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        return data == null ? new CompoundTag() : data.getUnsafe();
    }

    /**
     * The stack's own data tag: the component is replaced by a copy held by this stack alone, so
     * writes to the returned tag stick to this stack and no other.
     */
    public static CompoundTag getOrCreate(ItemStack stack) {
        CustomData data = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(data.copyTag()));
        return stack.get(DataComponents.CUSTOM_DATA).getUnsafe();
    }
}
