// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.entity.item;

import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.Level;

public class PrimedTnt extends Entity {
    private static final EntityDataAccessor<Integer> DATA_FUSE_ID = SynchedEntityData.defineId(PrimedTnt.class, EntityDataSerializers.INT);
    @Nullable private LivingEntity owner;
    private float explosionPower = 4.0F;

    public PrimedTnt(EntityType<? extends PrimedTnt> type, Level level) { super(type, level); }
    public PrimedTnt(Level level, double x, double y, double z, @Nullable LivingEntity owner) {
        this(EntityType.TNT, level);
        setPos(x, y, z);
        double a = level.random.nextDouble() * (Math.PI * 2);
        setDeltaMovement(-Math.sin(a) * 0.02, 0.2, -Math.cos(a) * 0.02);
        setFuse(80); xo = x; yo = y; zo = z; this.owner = owner;
    }
    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) { builder.define(DATA_FUSE_ID, 80); }
    public void setFuse(int fuse) { entityData.set(DATA_FUSE_ID, fuse); }
    public int getFuse() { return entityData.get(DATA_FUSE_ID); }
    @Override protected double getDefaultGravity() { return 0.04; }
    @Override
    public void tick() {
        super.tick();
        setDeltaMovement(getDeltaMovement().add(0.0, -getGravity(), 0.0));
        move(MoverType.SELF, getDeltaMovement());
        setDeltaMovement(getDeltaMovement().scale(0.98));
        // Before the fuse count, the game also bounces the block on the ground by scaling its
        // motion by 0.7, -0.5 and 0.7; this stub skips that.
        int fuse = getFuse() - 1;
        setFuse(fuse);
        if (fuse <= 0) { discard(); if (!level().isClientSide) explode(); }
    }
    protected void explode() { level().explode(this, getX(), getY(0.0625), getZ(), explosionPower, Level.ExplosionInteraction.TNT); }
    @Override protected void addAdditionalSaveData(CompoundTag tag) { tag.putShort("fuse", (short) getFuse()); tag.putFloat("explosion_power", explosionPower); }
    @Override protected void readAdditionalSaveData(CompoundTag tag) { setFuse(tag.getShort("fuse")); if (tag.contains("explosion_power", 99)) explosionPower = tag.getFloat("explosion_power"); }
}
