// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.entity;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

/**
 * Keeps a mob's goal selectors, target, hand and armor items and two save flags, much less state
 * than the game's Mob.
 */
public abstract class Mob extends LivingEntity {
    public final GoalSelector goalSelector = new GoalSelector();
    public final GoalSelector targetSelector = new GoalSelector();
    protected LookControl lookControl;
    protected PathNavigation navigation;
    @Nullable private LivingEntity target;
    private final NonNullList<ItemStack> handItems = NonNullList.withSize(2, ItemStack.EMPTY);
    private final NonNullList<ItemStack> armorItems = NonNullList.withSize(4, ItemStack.EMPTY);
    private boolean persistenceRequired, noAi;
    private BlockPos restrictCenter = BlockPos.ZERO;
    private float restrictRadius = -1.0F;
    protected int xpReward;
    @Override protected int getBaseExperienceReward() { return xpReward; }

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        lookControl = new LookControl(this);
        navigation = createNavigation(level);
        if (level != null && !level.isClientSide) registerGoals();
    }

    public static AttributeSupplier.Builder createMobAttributes() { return LivingEntity.createLivingAttributes().add(Attributes.FOLLOW_RANGE, 16.0); }
    protected void registerGoals() {}
    protected PathNavigation createNavigation(Level level) { return new PathNavigation(this); }
    public PathNavigation getNavigation() { return navigation; }
    public LookControl getLookControl() { return lookControl; }
    @Nullable public LivingEntity getTarget() { return target; }
    // NeoForge hook point: LivingChangeTargetEvent is to be posted here.
    // NeoForge's LivingChangeTargetEvent: listeners may change the new target or cancel the change.
    public void setTarget(@Nullable LivingEntity target) {
        var event = net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent(this, target));
        if (!event.isCanceled()) this.target = event.getNewAboutToBeSetTarget();
    }
    public boolean isNoAi() { return noAi; }
    public void setNoAi(boolean v) { noAi = v; }
    public boolean isVehicleOrNoAi() { return noAi; }
    public void setPersistenceRequired() { persistenceRequired = true; }
    public boolean removeWhenFarAway(double distanceToClosestPlayer) { return true; }
    public void restrictTo(BlockPos pos, int distance) { restrictCenter = pos; restrictRadius = distance; }

    @Nullable
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType spawnType, @Nullable SpawnGroupData data) {
        // The game also gives follow range a random permanent bonus here; this stub only rolls
        // handedness, and the roll is lost because setLeftHanded does nothing and getMainArm
        // always gives RIGHT.
        setLeftHanded(random.nextFloat() < 0.05F);
        return data;
    }
    public void setLeftHanded(boolean v) {}

    /**
     * Unlike the game, ticks no sensing, move control or jump control.
     */
    @Override protected final void serverAiStep() {
        if (noAi) return;
        // Goals are chosen every other tick; on the ticks between, only the running goals tick.
        if ((level().getServer().getTickCount() + getId()) % 2 != 0 && tickCount > 1) { targetSelector.tickRunningGoals(false); goalSelector.tickRunningGoals(false); }
        else { targetSelector.tick(); goalSelector.tick(); }
        navigation.tick();
        customServerAiStep();
        lookControl.tick();
    }
    protected void customServerAiStep() {}
    @Override protected boolean isImmobile() { return super.isImmobile() || noAi; }

    public void lookAt(Entity e, float maxYRot, float maxXRot) {
        // Uses the target's eye height even for non-living entities, where the game aims at the
        // middle of the bounding box.
        double dx = e.getX() - getX(), dz = e.getZ() - getZ(), dy = e.getEyeY() - getEyeY(), h = Math.sqrt(dx * dx + dz * dz);
        setXRot(rotlerp(getXRot(), (float) -(Mth.atan2(dy, h) * 180.0F / (float) Math.PI), maxXRot));
        setYRot(rotlerp(getYRot(), (float) (Mth.atan2(dz, dx) * 180.0F / (float) Math.PI) - 90.0F, maxYRot));
    }
    private float rotlerp(float from, float to, float max) { return from + Mth.clamp(Mth.wrapDegrees(to - from), -max, max); }


    @Override public Iterable<ItemStack> getArmorSlots() { return armorItems; }
    @Override public ItemStack getItemBySlot(EquipmentSlot slot) {
        return switch (slot.getType()) { case HAND -> handItems.get(slot.getIndex()); case HUMANOID_ARMOR -> armorItems.get(slot.getIndex()); default -> ItemStack.EMPTY; };
    }
    @Override public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        switch (slot.getType()) { case HAND -> handItems.set(slot.getIndex(), stack); case HUMANOID_ARMOR -> armorItems.set(slot.getIndex(), stack); default -> {} }
    }
    @Override public HumanoidArm getMainArm() { return HumanoidArm.RIGHT; }
    // Replaces this mob with a new one of the given type at the same place (zombification, curing).
    @Override public final net.minecraft.world.InteractionResult interact(net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand) { return mobInteract(player, hand); }
    protected net.minecraft.world.InteractionResult mobInteract(net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand) { return net.minecraft.world.InteractionResult.PASS; }
    /**
     * Unlike the game, does not carry over the custom name or baby state.
     */
    @Nullable public <T extends Mob> T convertTo(EntityType<T> entityType, boolean transferInventory) {
        if (isRemoved()) return null;
        T converted = entityType.create(level());
        if (converted == null) return null;
        converted.moveTo(getX(), getY(), getZ(), getYRot(), getXRot());
        converted.setNoAi(isNoAi());
        if (persistenceRequired) converted.setPersistenceRequired();
        converted.setInvulnerable(isInvulnerable());
        if (transferInventory) for (EquipmentSlot slot : EquipmentSlot.values()) { ItemStack stack = getItemBySlot(slot); if (!stack.isEmpty()) { converted.setItemSlot(slot, stack.copy()); setItemSlot(slot, ItemStack.EMPTY); } }
        level().addFreshEntity(converted);
        discard();
        return converted;
    }

    /**
     * Saves only these two flags, not equipment or handedness as the game does.
     */
    @Override public void addAdditionalSaveData(CompoundTag tag) { super.addAdditionalSaveData(tag); tag.putBoolean("PersistenceRequired", persistenceRequired); if (noAi) tag.putBoolean("NoAI", true); }
    @Override public void readAdditionalSaveData(CompoundTag tag) { super.readAdditionalSaveData(tag); persistenceRequired = tag.getBoolean("PersistenceRequired"); noAi = tag.getBoolean("NoAI"); }
}
