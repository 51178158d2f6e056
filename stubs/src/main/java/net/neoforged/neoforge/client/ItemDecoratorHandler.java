// Stand-in for NeoForge 21.1: the item decorators registered through RegisterItemDecorationsEvent, drawn over a stack in a GUI slot.
package net.neoforged.neoforge.client;

import java.util.List;
import java.util.Map;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class ItemDecoratorHandler {
    private static Map<Item, List<IItemDecorator>> decorators = Map.of();
    private final List<IItemDecorator> itemDecorators;

    private ItemDecoratorHandler(List<IItemDecorator> itemDecorators) { this.itemDecorators = itemDecorators; }
    /** Takes what the mods registered (the host posts the event once the client starts). */
    public static void init(Map<Item, List<IItemDecorator>> registered) { decorators = Map.copyOf(registered); }
    public static ItemDecoratorHandler of(ItemStack stack) { return new ItemDecoratorHandler(decorators.getOrDefault(stack.getItem(), List.of())); }
    public void render(GuiGraphics guiGraphics, Font font, ItemStack stack, int xOffset, int yOffset) {
        for (IItemDecorator decorator : itemDecorators) decorator.render(guiGraphics, font, stack, xOffset, yOffset);
    }
}
