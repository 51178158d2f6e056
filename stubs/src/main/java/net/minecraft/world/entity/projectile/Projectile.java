// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.entity.projectile;

import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Projectile extends Entity {
    @Nullable private UUID ownerUUID;
    @Nullable private Entity cachedOwner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) { super(type, level); }
    public void setOwner(@Nullable Entity owner) { ownerUUID = owner == null ? null : owner.getUUID(); cachedOwner = owner; }
    @Nullable public Entity getOwner() {
        if (cachedOwner != null && !cachedOwner.isRemoved()) return cachedOwner;
        if (ownerUUID != null && level() instanceof net.minecraft.server.level.ServerLevel sl) { cachedOwner = sl.getEntity(ownerUUID); return cachedOwner; }
        return null;
    }
    public void shoot(double x, double y, double z, float velocity, float inaccuracy) {
        Vec3 v = new Vec3(x, y, z).normalize().add(random.triangle(0.0, 0.0172275 * inaccuracy), random.triangle(0.0, 0.0172275 * inaccuracy), random.triangle(0.0, 0.0172275 * inaccuracy)).scale(velocity);
        setDeltaMovement(v);
        double h = v.horizontalDistance();
        setYRot((float) (Mth.atan2(v.x, v.z) * 180.0F / (float) Math.PI));
        setXRot((float) (Mth.atan2(v.y, h) * 180.0F / (float) Math.PI));
        yRotO = getYRot(); xRotO = getXRot();
    }
    public void shootFromRotation(Entity shooter, float xRot, float yRot, float roll, float velocity, float inaccuracy) {
        float r = (float) (Math.PI / 180.0);
        float x = -Mth.sin(yRot * r) * Mth.cos(xRot * r), y = -Mth.sin((xRot + roll) * r), z = Mth.cos(yRot * r) * Mth.cos(xRot * r);
        shoot(x, y, z, velocity, inaccuracy);
        Vec3 m = shooter.getKnownMovement();
        setDeltaMovement(getDeltaMovement().add(m.x, shooter.onGround() ? 0.0 : m.y, m.z));
    }
    /**
     * Unlike Minecraft, which lets a projectile hit its owner once it has left the owner's hitbox,
     * this stub never hits the owner.
     */
    protected boolean canHitEntity(Entity target) { return target.isAlive() && target.isPickable() && target != getOwner() && !target.isSpectator(); }
    protected void onHit(HitResult result) {
        // Unlike NeoForge, no ProjectileImpactEvent is posted first, so a hit cannot be cancelled.
        if (result instanceof EntityHitResult e) onHitEntity(e);
        else if (result instanceof BlockHitResult b) onHitBlock(b);
    }
    protected void onHitEntity(EntityHitResult result) {}
    protected void onHitBlock(BlockHitResult result) {}
    // Moves along the motion for one tick and reports the first entity or non-air block met.
    @Nullable protected HitResult moveAndFindHit() {
        Vec3 from = position(), motion = getDeltaMovement(), to = from.add(motion);
        for (Entity e : level().getEntities(this, getBoundingBox().expandTowards(motion).inflate(1.0), this::canHitEntity))
            if (e.getBoundingBox().inflate(0.3).clip(from, to).isPresent()) return new EntityHitResult(e);
        net.minecraft.core.BlockPos pos = net.minecraft.core.BlockPos.containing(to);
        if (!level().getBlockState(pos).isAir()) return new BlockHitResult(to, net.minecraft.core.Direction.getNearest(-motion.x, -motion.y, -motion.z), pos, false);
        return null;
    }
    @Override protected void addAdditionalSaveData(CompoundTag tag) { if (ownerUUID != null) tag.putUUID("Owner", ownerUUID); }
    @Override protected void readAdditionalSaveData(CompoundTag tag) { if (tag.hasUUID("Owner")) { ownerUUID = tag.getUUID("Owner"); cachedOwner = null; } }
}
