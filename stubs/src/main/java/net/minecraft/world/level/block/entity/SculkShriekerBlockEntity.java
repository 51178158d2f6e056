// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.level.block.entity;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.Projectile;

public class SculkShriekerBlockEntity {
    public static ServerPlayer tryGetPlayer(Entity entity) {
        if (entity instanceof ServerPlayer player) return player;
        return entity instanceof Projectile p && p.getOwner() instanceof ServerPlayer player ? player : null;
    }
}
