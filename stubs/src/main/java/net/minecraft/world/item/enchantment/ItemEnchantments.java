// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.item.enchantment;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.Holder;

public final class ItemEnchantments {
    public static final ItemEnchantments EMPTY = new ItemEnchantments(Map.of(), true);
    private final Map<Holder<Enchantment>, Integer> enchantments; final boolean showInTooltip;
    /**
     * No level check here, unlike Minecraft's constructor, which throws IllegalArgumentException
     * for a level below 0 or above 255; only Mutable clamps to 255.
     */
    ItemEnchantments(Map<Holder<Enchantment>, Integer> enchantments, boolean showInTooltip) { this.enchantments = Collections.unmodifiableMap(new LinkedHashMap<>(enchantments)); this.showInTooltip = showInTooltip; }
    public int getLevel(Holder<Enchantment> e) { return enchantments.getOrDefault(e, 0); }
    public Set<Holder<Enchantment>> keySet() { return enchantments.keySet(); }
    public Set<Map.Entry<Holder<Enchantment>, Integer>> entrySet() { return enchantments.entrySet(); }
    public int size() { return enchantments.size(); }
    public boolean isEmpty() { return enchantments.isEmpty(); }
    @Override public boolean equals(Object o) { return o instanceof ItemEnchantments i && i.enchantments.equals(enchantments) && i.showInTooltip == showInTooltip; }
    @Override public int hashCode() { return enchantments.hashCode() * 31 + (showInTooltip ? 1 : 0); }
    @Override public String toString() { return "ItemEnchantments{" + enchantments + "}"; }

    public static class Mutable {
        private final Map<Holder<Enchantment>, Integer> enchantments; private final boolean showInTooltip;
        public Mutable(ItemEnchantments e) { enchantments = new LinkedHashMap<>(e.enchantments); showInTooltip = e.showInTooltip; }
        public void set(Holder<Enchantment> e, int level) { if (level <= 0) enchantments.remove(e); else enchantments.put(e, Math.min(level, 255)); }
        public void upgrade(Holder<Enchantment> e, int level) { if (level > 0) enchantments.merge(e, Math.min(level, 255), Math::max); }
        public int getLevel(Holder<Enchantment> e) { return enchantments.getOrDefault(e, 0); }
        public Set<Holder<Enchantment>> keySet() { return enchantments.keySet(); }
        public ItemEnchantments toImmutable() { return new ItemEnchantments(enchantments, showInTooltip); }
    }
}
