// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ItemLike;

public class CreativeModeTab {
    private final Component displayName; private final Supplier<ItemStack> iconGenerator; private final DisplayItemsGenerator displayItemsGenerator;
    private final List<ResourceLocation> tabsBefore, tabsAfter;
    private List<ItemStack> displayItems = List.of();
    CreativeModeTab(Builder b) { displayName = b.displayName; iconGenerator = b.iconGenerator; displayItemsGenerator = b.displayItemsGenerator; tabsBefore = b.tabsBefore; tabsAfter = b.tabsAfter; }
    public static Builder builder() { return new Builder(); }
    public Component getDisplayName() { return displayName; }
    public List<ItemStack> getDisplayItems() { return displayItems; }
    // As the creative inventory opens: the generator fills the tab; a stack of another size, or one the tab holds already, is a mistake the game throws on.
    public void buildContents(ItemDisplayParameters params) {
        List<ItemStack> contents = new ArrayList<>();
        // Minecraft also leaves out items whose feature flags are off and fills a search-tab list;
        // this stub filters nothing and drops SEARCH_TAB_ONLY stacks.
        displayItemsGenerator.accept(params, (stack, visibility) -> {
            if (stack.getCount() != 1) throw new IllegalArgumentException("Stack size must be exactly 1");
            if (visibility == TabVisibility.SEARCH_TAB_ONLY) return;
            if (contents.stream().anyMatch(s -> ItemStack.isSameItemSameComponents(s, stack))) throw new IllegalStateException("Accidentally adding the same item stack twice " + stack.getHoverName().getString() + " to a Creative Mode Tab: " + displayName.getString());
            contents.add(stack);
        });
        displayItems = List.copyOf(contents);
    }

    public static class Builder {
        private Component displayName = Component.empty(); private Supplier<ItemStack> iconGenerator = () -> ItemStack.EMPTY; private DisplayItemsGenerator displayItemsGenerator = (p, o) -> {};
        private final List<ResourceLocation> tabsBefore = new ArrayList<>(), tabsAfter = new ArrayList<>();
        public Builder title(Component c) { displayName = c; return this; }
        public Builder icon(Supplier<ItemStack> s) { iconGenerator = s; return this; }
        public Builder displayItems(DisplayItemsGenerator g) { displayItemsGenerator = g; return this; }
        public CreativeModeTab build() { return new CreativeModeTab(this); }
    }
    @FunctionalInterface public interface DisplayItemsGenerator { void accept(ItemDisplayParameters params, Output output); }
    /**
     * This record is empty here; Minecraft's parameters carry the enabled features, the
     * operator-tab permission and the registry lookup.
     */
    public record ItemDisplayParameters() {}
    public enum TabVisibility { PARENT_AND_SEARCH_TABS, PARENT_TAB_ONLY, SEARCH_TAB_ONLY }
    public interface Output {
        void accept(ItemStack stack, TabVisibility visibility);
        default void accept(ItemStack stack) { accept(stack, TabVisibility.PARENT_AND_SEARCH_TABS); }
        default void accept(ItemLike item) { accept(new ItemStack(item), TabVisibility.PARENT_AND_SEARCH_TABS); }
    }
}
