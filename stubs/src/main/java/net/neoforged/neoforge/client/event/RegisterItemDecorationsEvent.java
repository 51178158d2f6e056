// Stand-in for NeoForge 21.1: only the members this mod calls, with plain behaviour.
package net.neoforged.neoforge.client.event;

import java.util.*;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.client.IItemDecorator;

public class RegisterItemDecorationsEvent extends Event implements IModBusEvent {
    private final Map<Item, List<IItemDecorator>> decorators = new HashMap<>();

    /** What was registered, for the host's ItemDecoratorHandler. */
    public Map<Item, List<IItemDecorator>> getDecorators() { return decorators; }
    public void register(ItemLike itemLike, IItemDecorator decorator) { decorators.computeIfAbsent(itemLike.asItem(), k -> new ArrayList<>()).add(decorator); }
}
