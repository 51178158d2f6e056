// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.core.HolderLookup;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.level.ItemLike;

public class CreativeModeTab {
    private final Component displayName; private final Supplier<ItemStack> iconGenerator; private final DisplayItemsGenerator displayItemsGenerator;
    private final List<ResourceLocation> tabsBefore, tabsAfter;
    private List<ItemStack> displayItems = List.of();
    CreativeModeTab(Builder b) { displayName = b.displayName; iconGenerator = b.iconGenerator; displayItemsGenerator = b.displayItemsGenerator; tabsBefore = b.tabsBefore; tabsAfter = b.tabsAfter; }
    public static Builder builder() { return new Builder(); }
    public Component getDisplayName() { return displayName; }
    public void buildContents(ItemDisplayParameters params) { List<ItemStack> l = new ArrayList<>(); displayItemsGenerator.accept(params, new Output() { @Override public void accept(ItemStack s, TabVisibility v) { if (s.getCount() != 1) throw new IllegalArgumentException("Stack size must be exactly 1"); l.add(s); } }); displayItems = List.copyOf(l); }
    public boolean contains(ItemStack s) { for (ItemStack d : displayItems) if (ItemStack.isSameItemSameComponents(d, s)) return true; return false; }

    public static class Builder {
        private Component displayName = Component.empty(); private Supplier<ItemStack> iconGenerator = () -> ItemStack.EMPTY; private DisplayItemsGenerator displayItemsGenerator = (p, o) -> {};
        private final List<ResourceLocation> tabsBefore = new ArrayList<>(), tabsAfter = new ArrayList<>();
        public Builder title(Component c) { displayName = c; return this; }
        public Builder icon(Supplier<ItemStack> s) { iconGenerator = s; return this; }
        public Builder displayItems(DisplayItemsGenerator g) { displayItemsGenerator = g; return this; }
        public CreativeModeTab build() { return new CreativeModeTab(this); }
    }
    @FunctionalInterface public interface DisplayItemsGenerator { void accept(ItemDisplayParameters params, Output output); }
    public record ItemDisplayParameters(FeatureFlagSet enabledFeatures, boolean hasPermissions, HolderLookup.Provider holders) {}
    public enum TabVisibility { PARENT_AND_SEARCH_TABS, PARENT_TAB_ONLY, SEARCH_TAB_ONLY }
    public interface Output {
        void accept(ItemStack stack, TabVisibility visibility);
        default void accept(ItemStack stack) { accept(stack, TabVisibility.PARENT_AND_SEARCH_TABS); }
        default void accept(ItemLike item) { accept(new ItemStack(item), TabVisibility.PARENT_AND_SEARCH_TABS); }
        default void acceptAll(Collection<ItemStack> stacks) { stacks.forEach(this::accept); }
    }
}
