// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.advancements.critereon;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

// No advancement criteria are loaded in this stand-in, so firing the trigger completes nothing.
public class UsedTotemTrigger {
    public void trigger(ServerPlayer player, ItemStack stack) {}
}
