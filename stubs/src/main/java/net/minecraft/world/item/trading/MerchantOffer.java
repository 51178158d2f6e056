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
    public ItemStack getCostA() { return baseCostA.itemStack().copyWithCount(getModifiedCostCount(baseCostA)); }
    private int getModifiedCostCount(ItemCost cost) {
        int count = cost.count();
        int demandDiff = Math.max(0, Mth.floor((float) (count * demand) * priceMultiplier));
        return Mth.clamp(count + demandDiff + specialPriceDiff, 1, cost.itemStack().getMaxStackSize());
    }
    public ItemStack getResult() { return result; }
    public int getUses() { return uses; }
    public int getMaxUses() { return maxUses; }
    public int getXp() { return xp; }
    public float getPriceMultiplier() { return priceMultiplier; }
    public int getDemand() { return demand; }
    public int getSpecialPriceDiff() { return specialPriceDiff; }
    public void setSpecialPriceDiff(int diff) { specialPriceDiff = diff; }
    public void addToSpecialPriceDiff(int add) { specialPriceDiff += add; }
    public void resetSpecialPriceDiff() { specialPriceDiff = 0; }
    public void increaseUses() { uses++; }
    public boolean isOutOfStock() { return uses >= maxUses; }
}
