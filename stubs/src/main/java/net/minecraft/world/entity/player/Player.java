// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.entity.player;

import java.util.OptionalInt;
import java.util.function.Predicate;
import javax.annotation.Nullable;
import com.mojang.authlib.GameProfile;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.stats.Stat;
import net.minecraft.util.Mth;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.ProjectileWeaponItem;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    protected FoodData foodData = new FoodData();
    private final ItemCooldowns cooldowns;
    private final GameProfile gameProfile;
    public final InventoryMenu inventoryMenu;
    public AbstractContainerMenu containerMenu;
    public int experienceLevel, totalExperience;
    public float experienceProgress;
    protected int enchantmentSeed;

    public Player(Level level, BlockPos pos, float yRot, GameProfile profile) {
        super(EntityType.PLAYER, level);
        setUUID(profile.getId());
        gameProfile = profile;
        inventoryMenu = new InventoryMenu(inventory, !level.isClientSide, this);
        containerMenu = inventoryMenu;
        cooldowns = createItemCooldowns();
        moveTo(pos.getX() + 0.5, pos.getY() + 1, pos.getZ() + 0.5, yRot, 0.0F);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.ATTACK_DAMAGE, 1.0).add(Attributes.MOVEMENT_SPEED, 0.1F).add(Attributes.ATTACK_SPEED)
            .add(Attributes.LUCK).add(Attributes.BLOCK_INTERACTION_RANGE, 4.5).add(Attributes.ENTITY_INTERACTION_RANGE, 3.0);
    }
    protected ItemCooldowns createItemCooldowns() { return new ItemCooldowns(); }

    public abstract boolean isSpectator();
    public abstract boolean isCreative();
    public GameProfile getGameProfile() { return gameProfile; }
    @Override public Component getName() { return Component.literal(gameProfile.getName()); }
    public Inventory getInventory() { return inventory; }
    public Abilities getAbilities() { return abilities; }
    public FoodData getFoodData() { return foodData; }
    public ItemCooldowns getCooldowns() { return cooldowns; }
    public boolean hasInfiniteMaterials() { return abilities.instabuild; }
    public boolean isSecondaryUseActive() { return isShiftKeyDown(); }
    public boolean mayBuild() { return abilities.mayBuild; }
    // ServerPlayer sends the abilities to its client; the base player has nothing to send.
    public void onUpdateAbilities() {}
    public void stopFallFlying() { setSharedFlag(7, true); setSharedFlag(7, false); }
    public boolean isHurt() { return getHealth() > 0.0F && getHealth() < getMaxHealth(); }
    public void displayClientMessage(Component message, boolean actionBar) {}
    public void awardStat(Stat<?> stat) { awardStat(stat, 1); }
    public void awardStat(Stat<?> stat, int amount) {}
    public void causeFoodExhaustion(float exhaustion) { if (!abilities.invulnerable && !level().isClientSide) foodData.addExhaustion(exhaustion); }
    public OptionalInt openMenu(@Nullable MenuProvider provider) { return OptionalInt.empty(); }
    public void closeContainer() { containerMenu = inventoryMenu; }

    // experience
    public int getXpNeededForNextLevel() { return experienceLevel >= 30 ? 112 + (experienceLevel - 30) * 9 : experienceLevel >= 15 ? 37 + (experienceLevel - 15) * 5 : 7 + experienceLevel * 2; }
    public void giveExperiencePoints(int xp) {
        // Unlike Minecraft, the points are not first added to the player's score.
        experienceProgress += (float) xp / getXpNeededForNextLevel();
        totalExperience = Mth.clamp(totalExperience + xp, 0, Integer.MAX_VALUE);
        while (experienceProgress < 0.0F) {
            float f = experienceProgress * getXpNeededForNextLevel();
            if (experienceLevel > 0) { giveExperienceLevels(-1); experienceProgress = 1.0F + f / getXpNeededForNextLevel(); }
            else { giveExperienceLevels(-1); experienceProgress = 0.0F; }
        }
        while (experienceProgress >= 1.0F) { experienceProgress = (experienceProgress - 1.0F) * getXpNeededForNextLevel(); giveExperienceLevels(1); experienceProgress /= getXpNeededForNextLevel(); }
    }
    public void giveExperienceLevels(int levels) {
        // Unlike Minecraft, reaching a multiple of five levels plays no level-up sound here.
        experienceLevel += levels;
        if (experienceLevel < 0) { experienceLevel = 0; experienceProgress = 0.0F; totalExperience = 0; }
    }

    // items
    @Override public Iterable<ItemStack> getArmorSlots() { return inventory.armor; }
    @Override public ItemStack getItemBySlot(EquipmentSlot slot) {
        return switch (slot) { case MAINHAND -> inventory.getSelected(); case OFFHAND -> inventory.offhand.get(0); case BODY -> ItemStack.EMPTY; default -> inventory.armor.get(slot.getIndex()); };
    }
    @Override public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        switch (slot) { case MAINHAND -> inventory.setItem(inventory.selected, stack); case OFFHAND -> inventory.offhand.set(0, stack); case BODY -> {} default -> inventory.armor.set(slot.getIndex(), stack); }
    }
    /**
     * Always the right arm in this stub; in Minecraft it is the player's chosen main hand, held in
     * synced entity data.
     */
    @Override public HumanoidArm getMainArm() { return HumanoidArm.RIGHT; }
    @Nullable public ItemEntity drop(ItemStack stack, boolean includeThrowerName) { return drop(stack, false, includeThrowerName); }
    @Nullable public ItemEntity drop(ItemStack stack, boolean dropAround, boolean includeThrowerName) {
        if (stack.isEmpty()) return null;
        if (level().isClientSide) { swing(net.minecraft.world.InteractionHand.MAIN_HAND); return null; }
        ItemEntity item = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
        item.setPickUpDelay(40);
        if (includeThrowerName) item.setThrower(this);
        if (dropAround) { float f = random.nextFloat() * 0.5F, a = random.nextFloat() * (float) (Math.PI * 2); item.setDeltaMovement(-Mth.sin(a) * f, 0.2, Mth.cos(a) * f); }
        else { Vec3 look = getLookAngle(); item.setDeltaMovement(look.x * 0.3, look.y * 0.3 + 0.1, look.z * 0.3); }
        level().addFreshEntity(item);
        return item;
    }
    public ItemStack getProjectile(ItemStack weapon) {
        // Unlike NeoForge, the stack found is returned as is, with no LivingGetProjectileEvent
        // posted to change it.
        if (!(weapon.getItem() instanceof ProjectileWeaponItem w)) return ItemStack.EMPTY;
        Predicate<ItemStack> held = w.getSupportedHeldProjectiles();
        if (held.test(getOffhandItem())) return getOffhandItem();
        if (held.test(getMainHandItem())) return getMainHandItem();
        Predicate<ItemStack> all = w.getAllSupportedProjectiles();
        for (int i = 0; i < inventory.getContainerSize(); i++) { ItemStack s = inventory.getItem(i); if (all.test(s)) return s; }
        return hasInfiniteMaterials() ? new ItemStack(Items.ARROW) : ItemStack.EMPTY;
    }
    public void attack(Entity target) {
        // NeoForge's CommonHooks.onPlayerAttackTarget: AttackEntityEvent, which may cancel the attack.
        if (net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.player.AttackEntityEvent(this, target)).isCanceled()) return;
        if (!target.isAttackable()) return;
        // Unlike Minecraft, damage is the bare attribute: no attack-strength scaling, critical
        // hits, sweeps, enchantment bonuses or sprint knockback.
        float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
        if (damage > 0.0F && target.hurt(damageSources().playerAttack(this), damage)) {
            float kb = (float) getAttributeValue(Attributes.ATTACK_KNOCKBACK);
            if (kb > 0.0F && target instanceof LivingEntity l) l.knockback(kb * 0.5F, Mth.sin(getYRot() * (float) (Math.PI / 180.0)), -Mth.cos(getYRot() * (float) (Math.PI / 180.0)));
            setLastHurtMob(target);
            causeFoodExhaustion(0.1F);
        }
    }
    // Right-clicking an entity: NeoForge's EntityInteract comes first and, cancelled, its result stands; else the entity answers.
    public net.minecraft.world.InteractionResult interactOn(Entity target, net.minecraft.world.InteractionHand hand) {
        // Unlike Minecraft, a spectator opens no menu the target provides, and a held item never
        // gets to interact with a living target that passes.
        if (isSpectator()) return net.minecraft.world.InteractionResult.PASS;
        var event = net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.player.PlayerInteractEvent.EntityInteract(this, hand, target));
        return event.isCanceled() ? event.getCancellationResult() : target.interact(this, hand);
    }

    // its walking speed is its movement speed attribute, each step; a living player touches the entities it walks into (items,
    // orbs, anything with playerTouch)
    @Override
    public void aiStep() {
        setSpeed((float) getAttributeValue(Attributes.MOVEMENT_SPEED));
        super.aiStep();
        if (getHealth() > 0.0F && !isSpectator()) for (Entity e : level().getEntities(this, getBoundingBox().inflate(1.0, 0.5, 1.0))) if (!e.isRemoved()) e.playerTouch(this);
    }
    // life; NeoForge posts PlayerTickEvent before and after the player's tick, on both sides
    @Override
    public void tick() {
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.tick.PlayerTickEvent.Pre(this));
        // Unlike Minecraft, a server player's open menu that is no longer stillValid is not closed
        // here, and sleep and other per-tick upkeep are skipped.
        super.tick();
        if (!level().isClientSide) foodData.tick(this);
        inventory.tick();
        cooldowns.tick();
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.tick.PlayerTickEvent.Post(this));
    }
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source)) return false;
        if (abilities.invulnerable && !source.is(DamageTypes.FELL_OUT_OF_WORLD) && !source.is(DamageTypes.GENERIC_KILL)) return false;
        // Unlike Minecraft, damage that scales with difficulty is not scaled here (peaceful to
        // zero, easy to half plus one, hard times 1.5).
        return !(amount == 0.0F) && super.hurt(source, amount);
    }
    @Override
    public void die(DamageSource source) {
        super.die(source);
        // Unlike Minecraft, items with Curse of Vanishing are dropped too rather than destroyed.
        if (dead && !level().isClientSide && !level().getGameRules().getBoolean(GameRules.RULE_KEEPINVENTORY)) inventory.dropAll();
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.put("Inventory", inventory.save(new net.minecraft.nbt.ListTag()));
        tag.putInt("SelectedItemSlot", inventory.selected);
        tag.putFloat("XpP", experienceProgress); tag.putInt("XpLevel", experienceLevel); tag.putInt("XpTotal", totalExperience); tag.putInt("XpSeed", enchantmentSeed);
        foodData.addAdditionalSaveData(tag);
        abilities.addSaveData(tag);
    }
    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        inventory.load(tag.getList("Inventory", 10));
        inventory.selected = tag.getInt("SelectedItemSlot");
        experienceProgress = tag.getFloat("XpP"); experienceLevel = tag.getInt("XpLevel"); totalExperience = tag.getInt("XpTotal"); enchantmentSeed = tag.getInt("XpSeed");
        foodData.readAdditionalSaveData(tag);
        abilities.loadSaveData(tag);
    }
}
