// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.entity.boss.enderdragon;

import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.boss.enderdragon.phases.DragonPhaseInstance;
import net.minecraft.world.entity.boss.enderdragon.phases.EnderDragonPhase;
import net.minecraft.world.entity.boss.enderdragon.phases.EnderDragonPhaseManager;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.end.EndDragonFight;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.pathfinder.Node;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;

/**
 * Unlike the game's dragon, this stub has no body parts, no crystal healing and no block breaking;
 * it only flies toward its current phase's target.
 */
public class EnderDragon extends Mob implements Enemy {
    public static final EntityDataAccessor<Integer> DATA_PHASE = SynchedEntityData.defineId(EnderDragon.class, EntityDataSerializers.INT);
    public final double[][] positions = new double[64][3];
    public int posPointer = -1;
    public float oFlapTime, flapTime, yRotA;
    public boolean inWall;
    public int dragonDeathTime;
    @Nullable public EndCrystal nearestCrystal;
    @Nullable private EndDragonFight dragonFight;
    /**
     * Nothing in this stub sets fightOrigin, so it stays at BlockPos.ZERO and the node rings are
     * centred on the world origin.
     */
    private BlockPos fightOrigin = BlockPos.ZERO;
    private final EnderDragonPhaseManager phaseManager;
    private final Node[] nodes = new Node[24];

    public EnderDragon(EntityType<? extends EnderDragon> type, Level level) {
        super(type, level);
        setHealth(getMaxHealth());
        noPhysics = true;
        phaseManager = new EnderDragonPhaseManager(this);
    }
    public static AttributeSupplier.Builder createAttributes() { return Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 200.0); }
    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) { super.defineSynchedData(builder); builder.define(DATA_PHASE, EnderDragonPhase.HOVERING.getId()); }
    public EnderDragonPhaseManager getPhaseManager() { return phaseManager; }
    @Nullable public EndDragonFight getDragonFight() { return dragonFight; }
    public void setDragonFight(EndDragonFight fight) { dragonFight = fight; }
    public BlockPos getFightOrigin() { return fightOrigin; }

    @Override
    public void aiStep() {
        oFlapTime = flapTime;
        if (isDeadOrDying()) return;
        Vec3 v = getDeltaMovement();
        flapTime += 0.2F / ((float) v.horizontalDistance() * 10.0F + 1.0F) * (float) Math.pow(2.0, v.y) * (phaseManager.getCurrentPhase().isSitting() ? 2.0F : 1.0F);
        setYRot(Mth.wrapDegrees(getYRot()));
        if (posPointer < 0) for (double[] p : positions) { p[0] = getYRot(); p[1] = getY(); }
        if (++posPointer == positions.length) posPointer = 0;
        positions[posPointer][0] = getYRot(); positions[posPointer][1] = getY();
        DragonPhaseInstance phase = phaseManager.getCurrentPhase();
        if (level().isClientSide) { phase.doClientTick(); return; }
        phase.doServerTick();
        if (phaseManager.getCurrentPhase() != phase) { phase = phaseManager.getCurrentPhase(); phase.doServerTick(); }
        Vec3 target = phase.getFlyTargetLocation();
        if (target == null) return;
        double dx = target.x - getX(), dy = target.y - getY(), dz = target.z - getZ(), dist = dx * dx + dy * dy + dz * dz;
        float fly = phase.getFlySpeed();
        double h = Math.sqrt(dx * dx + dz * dz);
        if (h > 0.0) dy = Mth.clamp(dy / h, -fly, fly);
        setDeltaMovement(getDeltaMovement().add(0.0, dy * 0.01, 0.0));
        Vec3 to = new Vec3(dx, dy, dz).normalize();
        Vec3 facing = new Vec3(Mth.sin(getYRot() * (float) (Math.PI / 180.0)), getDeltaMovement().y, -Mth.cos(getYRot() * (float) (Math.PI / 180.0))).normalize();
        float align = Math.max(((float) facing.dot(to) + 0.5F) / 1.5F, 0.0F);
        if (Math.abs(dx) > 1.0E-5 || Math.abs(dz) > 1.0E-5) {
            float err = Mth.clamp(Mth.wrapDegrees(180.0F - (float) Mth.atan2(dx, dz) * (180.0F / (float) Math.PI) - getYRot()), -50.0F, 50.0F);
            yRotA = yRotA * 0.8F + err * phase.getTurnSpeed();
            setYRot(getYRot() + yRotA * 0.1F);
        }
        float f = (float) (2.0 / (dist + 1.0));
        moveRelative(0.06F * (align * f + (1.0F - f)), new Vec3(0.0, 0.0, -1.0));
        move(MoverType.SELF, getDeltaMovement());
        double damp = 0.8 + 0.15 * (getDeltaMovement().normalize().dot(facing) + 1.0) / 2.0;
        setDeltaMovement(getDeltaMovement().multiply(damp, 0.91, damp));
    }
    @Override public void travel(Vec3 input) {}
    // The death animation lasts 200 ticks; then the fight (if it is this dragon's) records the death.
    @Override protected void tickDeath() {
        // Unlike the game, this death drops no experience and shows no effects; it only records
        // the kill and removes the dragon at tick 200.
        if (++dragonDeathTime < 200 || level().isClientSide || isRemoved()) return;
        if (getDragonFight() != null) getDragonFight().setDragonKilled(this);
        remove(RemovalReason.KILLED);
    }
    /**
     * Damage passes only through the phase's onHurt; the game also scales hits by body part, which
     * this stub lacks.
     */
    @Override public boolean hurt(DamageSource source, float amount) { return super.hurt(source, phaseManager.getCurrentPhase().onHurt(source, amount)); }
    @Override public boolean isPushable() { return false; }

    private void initNodes() {
        if (nodes[0] != null) return;
        for (int i = 0; i < 24; i++) {
            int y = 5, x, z;
            if (i < 12) { x = Mth.floor(60.0F * Mth.cos(2.0F * (-(float) Math.PI + 0.2617994F * i))); z = Mth.floor(60.0F * Mth.sin(2.0F * (-(float) Math.PI + 0.2617994F * i))); }
            else if (i < 20) { int k = i - 12; x = Mth.floor(40.0F * Mth.cos(2.0F * (-(float) Math.PI + 0.3926991F * k))); z = Mth.floor(40.0F * Mth.sin(2.0F * (-(float) Math.PI + 0.3926991F * k))); y += 10; }
            else { int k = i - 20; x = Mth.floor(20.0F * Mth.cos(2.0F * (-(float) Math.PI + 0.7853982F * k))); z = Mth.floor(20.0F * Mth.sin(2.0F * (-(float) Math.PI + 0.7853982F * k))); }
            x += fightOrigin.getX(); z += fightOrigin.getZ();
            int ny = Math.max(level().getSeaLevel() + 10, level().getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, new BlockPos(x, 0, z)).getY() + y);
            nodes[i] = new Node(x, ny, z);
        }
    }
    public int findClosestNode() { initNodes(); return findClosestNode(getX(), getY(), getZ()); }
    public int findClosestNode(double x, double y, double z) {
        initNodes();
        float best = 10000.0F;
        int idx = 0;
        Node probe = new Node(Mth.floor(x), Mth.floor(y), Mth.floor(z));
        // The game also starts at node 12 when there is no dragon fight; here, with no fight, all
        // 24 nodes are searched.
        int first = dragonFight != null && dragonFight.getCrystalsAlive() == 0 ? 12 : 0;
        for (int i = first; i < 24; i++) { float d = nodes[i].distanceToSqr(probe); if (d < best) { best = d; idx = i; } }
        return idx;
    }
    // Minimal pathing: straight from the start node to the destination node (then the extra node, if any).
    @Nullable
    public Path findPath(int start, int end, @Nullable Node extra) {
        initNodes();
        List<Node> list = new ArrayList<>(List.of(nodes[start]));
        if (end != start) list.add(nodes[end]);
        if (extra != null) list.add(extra);
        Node last = list.get(list.size() - 1);
        return new Path(list, new BlockPos(last.x, last.y, last.z), true);
    }
    @Override public void addAdditionalSaveData(CompoundTag tag) { super.addAdditionalSaveData(tag); tag.putInt("DragonPhase", phaseManager.getCurrentPhase().getPhase().getId()); tag.putInt("DragonDeathTime", dragonDeathTime); }
    @Override public void readAdditionalSaveData(CompoundTag tag) { super.readAdditionalSaveData(tag); if (tag.contains("DragonPhase")) phaseManager.setPhase(EnderDragonPhase.getById(tag.getInt("DragonPhase"))); if (tag.contains("DragonDeathTime")) dragonDeathTime = tag.getInt("DragonDeathTime"); }
}
