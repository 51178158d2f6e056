// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.item;

import net.minecraft.world.entity.EntityType;

public class HangingEntityItem extends Item {
    private final EntityType<?> type;
    public HangingEntityItem(EntityType<?> type, Properties p) { super(p); this.type = type; }
}
