// Stand-in for NeoForge 21.1: only the members this mod calls, with plain behaviour.
package net.neoforged.neoforge.client.event;

import java.util.*;
import net.minecraft.client.color.block.BlockColor;
import net.minecraft.client.color.item.ItemColor;
import net.minecraft.world.level.ItemLike;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/**
 * Colours are kept in this event's own map for getColors and never reach the game's ItemColors or
 * BlockColors, which NeoForge's register methods fill directly.
 */
public abstract class RegisterColorHandlersEvent extends Event implements IModBusEvent {
    public static class Item extends RegisterColorHandlersEvent {
        private final Map<net.minecraft.world.item.Item, ItemColor> colors = new LinkedHashMap<>();

        public void register(ItemColor itemColor, ItemLike... items) { for (ItemLike i : items) colors.put(i.asItem(), itemColor); }
        public Map<net.minecraft.world.item.Item, ItemColor> getColors() { return Collections.unmodifiableMap(colors); }
    }

    public static class Block extends RegisterColorHandlersEvent {
        private final Map<net.minecraft.world.level.block.Block, BlockColor> colors = new LinkedHashMap<>();

        public void register(BlockColor blockColor, net.minecraft.world.level.block.Block... blocks) { for (var b : blocks) colors.put(b, blockColor); }
        public Map<net.minecraft.world.level.block.Block, BlockColor> getColors() { return Collections.unmodifiableMap(colors); }
    }
}
