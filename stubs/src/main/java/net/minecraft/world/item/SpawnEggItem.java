// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.item;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;

public class SpawnEggItem extends Item {
    private final EntityType<?> defaultType; private final int backgroundColor, highlightColor;
    public SpawnEggItem(EntityType<? extends Mob> type, int backgroundColor, int highlightColor, Properties p) { super(p); defaultType = type; this.backgroundColor = backgroundColor; this.highlightColor = highlightColor; }
    public int getColor(int layer) { return layer == 0 ? backgroundColor : highlightColor; }
}
