// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ExperienceOrb extends Entity {
    private int age, value;

    public ExperienceOrb(EntityType<? extends ExperienceOrb> type, Level level) { super(type, level); }
    public ExperienceOrb(Level level, double x, double y, double z, int value) {
        this(EntityType.EXPERIENCE_ORB, level);
        setPos(x, y, z); setYRot((float) (random.nextDouble() * 360.0));
        setDeltaMovement((random.nextDouble() * 0.2 - 0.1) * 2.0, random.nextDouble() * 0.2 * 2.0, (random.nextDouble() * 0.2 - 0.1) * 2.0);
        this.value = value;
    }
    /**
     * Every share spawns a new orb here; the game first merges it into a nearby orb of equal
     * value.
     */
    public static void award(ServerLevel level, Vec3 pos, int amount) {
        while (amount > 0) { int v = getExperienceValue(amount); amount -= v; level.addFreshEntity(new ExperienceOrb(level, pos.x, pos.y, pos.z, v)); }
    }
    public static int getExperienceValue(int xp) {
        for (int v : new int[] {2477, 1237, 617, 307, 149, 73, 37, 17, 7, 3}) if (xp >= v) return v;
        return 1;
    }
    public int getValue() { return value; }
    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {}
    @Override protected double getDefaultGravity() { return 0.03; }
    @Override
    public void tick() {
        super.tick();
        setDeltaMovement(getDeltaMovement().add(0.0, -getGravity(), 0.0));
        move(MoverType.SELF, getDeltaMovement());
        setDeltaMovement(getDeltaMovement().scale(0.98));
        if (++age >= 6000) discard();
    }
    /**
     * The game adds a pickup delay and lets Mending spend the value first; neither happens here.
     */
    @Override public void playerTouch(Player player) { if (!level().isClientSide) { player.take(this, 1); player.giveExperiencePoints(value); discard(); } }
    @Override protected void addAdditionalSaveData(CompoundTag tag) { tag.putShort("Age", (short) age); tag.putShort("Value", (short) value); }
    @Override protected void readAdditionalSaveData(CompoundTag tag) { age = tag.getShort("Age"); value = tag.getShort("Value"); }
}
