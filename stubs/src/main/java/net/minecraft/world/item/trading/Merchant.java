// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.item.trading;

// A trader (villager, wandering trader): its current offers.
public interface Merchant {
    MerchantOffers getOffers();
}
