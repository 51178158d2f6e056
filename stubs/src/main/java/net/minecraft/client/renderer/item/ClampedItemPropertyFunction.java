// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.client.renderer.item;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public interface ClampedItemPropertyFunction extends ItemPropertyFunction {
    @Override default float call(ItemStack stack, ClientLevel level, LivingEntity entity, int seed) { return Math.max(0.0F, Math.min(1.0F, unclampedCall(stack, level, entity, seed))); }
    float unclampedCall(ItemStack stack, ClientLevel level, LivingEntity entity, int seed);
}
