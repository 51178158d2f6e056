// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.level.dimension.end;

import java.util.UUID;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.phys.AABB;

public class EndDragonFight {
    private final ServerLevel level; private boolean previouslyKilled, dragonKilled; private UUID dragonUUID;
    public EndDragonFight(ServerLevel level) { this.level = level; }
    public boolean hasPreviouslyKilledDragon() { return previouslyKilled; }
    // The spike crystals stand within 48 blocks of the origin.
    public int getCrystalsAlive() { return level.getEntitiesOfClass(EndCrystal.class, new AABB(-48, level.getMinBuildHeight(), -48, 48, level.getMaxBuildHeight(), 48)).size(); }
    public void updateDragon(EnderDragon dragon) { if (!dragonKilled && dragonUUID == null) dragonUUID = dragon.getUUID(); }
    public void setDragonKilled(EnderDragon dragon) { if (dragon.getUUID().equals(dragonUUID)) { previouslyKilled = true; dragonKilled = true; dragonUUID = null; } }
}
