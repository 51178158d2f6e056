// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import net.minecraft.util.Mth;

public class ItemCooldowns {
    private final Map<Item, int[]> cooldowns = new HashMap<>();
    private int tickCount;
    public boolean isOnCooldown(Item item) { return getCooldownPercent(item, 0.0F) > 0.0F; }
    public float getCooldownPercent(Item item, float partialTick) { int[] c = cooldowns.get(item); if (c == null) return 0.0F; float total = c[1] - c[0], left = c[1] - (tickCount + partialTick); return Mth.clamp(left / total, 0.0F, 1.0F); }
    public void tick() {
        tickCount++;
        for (Iterator<Map.Entry<Item, int[]>> it = cooldowns.entrySet().iterator(); it.hasNext(); ) { var e = it.next(); if (e.getValue()[1] <= tickCount) { it.remove(); onCooldownEnded(e.getKey()); } }
    }
    public void addCooldown(Item item, int ticks) { cooldowns.put(item, new int[]{tickCount, tickCount + ticks}); onCooldownStarted(item, ticks); }
    public void removeCooldown(Item item) { cooldowns.remove(item); onCooldownEnded(item); }
    // ServerItemCooldowns tells its player's client; the base cooldowns do nothing more.
    protected void onCooldownStarted(Item item, int ticks) {}
    protected void onCooldownEnded(Item item) {}
}
