// Stand-in for NeoForge 21.1: only the members this mod calls, with plain behaviour.
package net.neoforged.neoforge.event.entity.player;

import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import org.jetbrains.annotations.Nullable;

public class ItemTooltipEvent extends PlayerEvent {
    private final ItemStack itemStack;
    private final List<Component> toolTip;

    private final TooltipFlag flags;
    private final Item.TooltipContext context;

    public ItemTooltipEvent(ItemStack itemStack, @Nullable Player player, List<Component> list, TooltipFlag flags, Item.TooltipContext context) { super(player); this.itemStack = itemStack; toolTip = list; this.flags = flags; this.context = context; }
    /**
     * Only this stub has this constructor, which fixes NORMAL flags and an EMPTY context;
     * NeoForge's event always takes both from its caller.
     */
    public ItemTooltipEvent(ItemStack itemStack, @Nullable Player player, List<Component> list) { this(itemStack, player, list, TooltipFlag.Default.NORMAL, Item.TooltipContext.EMPTY); }
    public TooltipFlag getFlags() { return flags; }
    public Item.TooltipContext getContext() { return context; }
    public ItemStack getItemStack() { return itemStack; }
    public List<Component> getToolTip() { return toolTip; }
}
