// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.entity.boss.enderdragon;

import java.util.Optional;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class EndCrystal extends Entity {
    private static final EntityDataAccessor<Optional<BlockPos>> DATA_BEAM_TARGET = SynchedEntityData.defineId(EndCrystal.class, EntityDataSerializers.OPTIONAL_BLOCK_POS);
    private static final EntityDataAccessor<Boolean> DATA_SHOW_BOTTOM = SynchedEntityData.defineId(EndCrystal.class, EntityDataSerializers.BOOLEAN);
    public int time;

    public EndCrystal(EntityType<? extends EndCrystal> type, Level level) { super(type, level); time = random.nextInt(100000); }
    public EndCrystal(Level level, double x, double y, double z) { this(EntityType.END_CRYSTAL, level); setPos(x, y, z); }
    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) { builder.define(DATA_BEAM_TARGET, Optional.empty()); builder.define(DATA_SHOW_BOTTOM, true); }
    /**
     * Unlike the game, the tick here only counts time and never places fire under the crystal
     * during a dragon fight.
     */
    @Override public void tick() { super.tick(); time++; }
    @Override public boolean isPickable() { return true; }
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source) || source.getEntity() instanceof EnderDragon) return false;
        if (!isRemoved() && !level().isClientSide) {
            remove(RemovalReason.KILLED);
            // This stub always explodes, with no attacker credited; the game skips the blast when
            // the damage is itself an explosion.
            level().explode(this, getX(), getY(), getZ(), 6.0F, Level.ExplosionInteraction.BLOCK);
            onDestroyedBy(source);
        }
        return true;
    }
    /**
     * Empty in this stub, so destroying a crystal never tells a dragon fight, unlike the game.
     */
    protected void onDestroyedBy(DamageSource source) {}
    @Override public void kill() { onDestroyedBy(damageSources().generic()); super.kill(); }
    public void setBeamTarget(@Nullable BlockPos pos) { entityData.set(DATA_BEAM_TARGET, Optional.ofNullable(pos)); }
    @Nullable public BlockPos getBeamTarget() { return entityData.get(DATA_BEAM_TARGET).orElse(null); }
    public void setShowBottom(boolean v) { entityData.set(DATA_SHOW_BOTTOM, v); }
    public boolean showsBottom() { return entityData.get(DATA_SHOW_BOTTOM); }
    @Override protected void addAdditionalSaveData(CompoundTag tag) { if (getBeamTarget() != null) tag.putLong("beam_target", getBeamTarget().asLong()); tag.putBoolean("ShowBottom", showsBottom()); }
    @Override protected void readAdditionalSaveData(CompoundTag tag) { if (tag.contains("beam_target", 4)) setBeamTarget(BlockPos.of(tag.getLong("beam_target"))); if (tag.contains("ShowBottom", 1)) setShowBottom(tag.getBoolean("ShowBottom")); }
}
