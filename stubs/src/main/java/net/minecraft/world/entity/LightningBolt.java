// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.Set;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.level.Level;

public class LightningBolt extends Entity {
    private int life = 2;
    private boolean visualOnly;
    private final Set<Entity> hitEntities = new HashSet<>();

    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) { super(type, level); noPhysics = true; }
    public void setVisualOnly(boolean v) { visualOnly = v; }
    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {}
    @Override
    public void tick() {
        super.tick();
        if (--life < 0) { discard(); return; }
        if (visualOnly || level().isClientSide) return;
        // The game calls each entity's own thunderHit and also lights fires; here every entity
        // just burns and takes 5 damage.
        for (Entity e : level().getEntities(this, getBoundingBox().inflate(3.0, 6.0, 3.0), Entity::isAlive))
            if (hitEntities.add(e)) { e.igniteForSeconds(8.0F); e.hurt(damageSources().lightningBolt(), 5.0F); }
    }
    @Override public boolean shouldRenderAtSqrDistance(double d) { return d < 64.0 * 64.0 * 16.0; }
    @Override protected void addAdditionalSaveData(CompoundTag tag) {}
    @Override protected void readAdditionalSaveData(CompoundTag tag) {}
}
