// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.level.dimension.end;

import java.util.List;
import java.util.UUID;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.phys.AABB;

// The End's fight: it takes up the ender dragon it finds in the End, and records that dragon's death.
public class EndDragonFight {
    private final ServerLevel level; private boolean previouslyKilled; private UUID dragonUUID;
    public EndDragonFight(ServerLevel level) { this.level = level; }
    public boolean hasPreviouslyKilledDragon() { return previouslyKilled; }
    // The spike crystals stand within 48 blocks of the origin.
    public int getCrystalsAlive() { return level.getEntitiesOfClass(EndCrystal.class, new AABB(-48, level.getMinBuildHeight(), -48, 48, level.getMaxBuildHeight(), 48)).size(); }
    /** Each tick of the End: while no dragon is fought, the first living one there becomes this fight's. */
    public void tick() {
        if (dragonUUID != null) return;
        List<EnderDragon> dragons = level.getDragons();
        if (dragons.isEmpty()) return;
        EnderDragon dragon = dragons.get(0);
        dragonUUID = dragon.getUUID();
        dragon.setDragonFight(this);
    }
    /** Called by this fight's dragon when its death ends. */
    public void setDragonKilled(EnderDragon dragon) { if (dragon.getUUID().equals(dragonUUID)) { previouslyKilled = true; dragonUUID = null; } }
}
