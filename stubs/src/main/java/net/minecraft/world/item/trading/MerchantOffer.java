// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.item.trading;

import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;

// One trade. The first cost is the base cost moved by demand and by the special price diff
// (reputation, discounts, surcharges), clamped to 1..the item's max stack size.
public class MerchantOffer {
    private final ItemCost baseCostA;
    private final ItemStack result;
    private final int maxUses, xp;
    private final float priceMultiplier;
    private int uses, demand, specialPriceDiff;

    public MerchantOffer(ItemCost baseCostA, ItemStack result, int maxUses, int xp, float priceMultiplier) {
        this.baseCostA = baseCostA; this.result = result; this.maxUses = maxUses; this.xp = xp; this.priceMultiplier = priceMultiplier;
    }

    public ItemStack getBaseCostA() { return baseCostA.itemStack(); }
    public int getSpecialPriceDiff() { return specialPriceDiff; }
    public void addToSpecialPriceDiff(int add) { specialPriceDiff += add; }
}
