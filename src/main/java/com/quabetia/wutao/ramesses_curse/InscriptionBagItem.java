/*
 * Stores up to 16 inscription fragments in a single-stack curio and turns the distinct fragments
 * it holds into player effects. getAttributeModifiers reads the bag directly and maps fragments 1
 * to 10 to attribute modifiers, plus fragment 26's resonance bonus. The static hooks (incoming,
 * outgoing and after-damage, kill and experience) read a bitmask cached in the player's persistent
 * data instead. onEquip and curioTick write that mask, at most once per 20 ticks during ticking,
 * so the hooks can lag a bag edit by up to that long. onUnequip clears the mask, revenge and
 * stillness state, and curioTick also drives the stillness counter every server tick.
 */
package com.quabetia.wutao.ramesses_curse;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.TickTask;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.neoforge.items.IItemHandler;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurioItem;

public class InscriptionBagItem extends Item implements ICurioItem {
    public static final String SLOT_ID = "ramesses_curse_inscription_bag";
    /**
     * Slot count of the bag's handler, also shown in the tooltip; InscriptionBagMenu.BAG_SIZE lays
     * out its slots separately and has to stay equal to this.
     */
    private static final int CAPACITY = 16;
    private static final String INVENTORY_TAG = "RamessesInscriptionInventory";
    /**
     * Entry i holds the modifier id for fragment i + 1, so fragment indices must lie in 1 to 26.
     */
    private static final ResourceLocation[] MODIFIER_IDS = createModifierIds();
    /**
     * Bit (i - 1) is set when fragment i is in the equipped bag; the hooks read only this, never
     * the bag itself.
     */
    private static final String ACTIVE_MASK_KEY = "RamessesInscriptionBagMask";
    /**
     * Game time at or after which curioTick rebuilds the mask; an absent key reads as 0, forcing a
     * rebuild on the next tick.
     */
    private static final String MASK_REFRESH_KEY = "RamessesInscriptionBagMaskRefresh";
    /**
     * Dodge and barrier cooldown end times; clearActiveState leaves them, so cooldowns survive
     * unequipping and re-equipping.
     */
    private static final String DODGE_READY_AT_KEY = "RamessesInscriptionDodgeReadyAt";
    private static final String BARRIER_READY_AT_KEY = "RamessesInscriptionBarrierReadyAt";
    /**
     * Last game tick of the revenge window opened by taking damage with fragment 15.
     */
    private static final String REVENGE_UNTIL_KEY = "RamessesInscriptionRevengeUntil";
    /**
     * Consecutive still ticks, capped at 40, and whether that cap has been reached.
     */
    private static final String STILL_TICKS_KEY = "RamessesInscriptionStillTicks";
    private static final String STILL_ACTIVE_KEY = "RamessesInscriptionStillActive";
    /**
     * UUIDs of players whose delayed echo hit is being applied; the outgoing and after-damage
     * hooks skip these players so an echo gets no bonuses and never spawns another echo.
     */
    private static final Set<UUID> ECHO_DAMAGE_GUARD = new HashSet<>();

    public InscriptionBagItem() {
        // Kept to one per stack because createHandler builds the bag's contents on the stack
        // itself.
        super(new Properties().stacksTo(1).rarity(Rarity.RARE));
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // The menu opens only on the server; the hand is written to the buffer so
        // InscriptionBagMenu.fromNetwork can bind the same held stack on the client.
        if (!level.isClientSide && player instanceof ServerPlayer serverPlayer) {
            serverPlayer.openMenu(
                new SimpleMenuProvider(
                    (containerId, inventory, ignored) -> new InscriptionBagMenu(containerId, inventory, stack, hand),
                    Component.translatable("screen.ramesses_curse.inscription_bag")
                ),
                buffer -> buffer.writeEnum(hand)
            );
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }

    @Override
    public boolean canEquip(SlotContext slotContext, ItemStack stack) {
        // Restricted to the dedicated slot and to players, since every hook works on player data.
        return SLOT_ID.equals(slotContext.identifier()) && slotContext.entity() instanceof Player;
    }

    @Override
    public Multimap<Holder<Attribute>, AttributeModifier> getAttributeModifiers(SlotContext slotContext, ResourceLocation id, ItemStack stack) {
        // Worn in any other slot, the bag gives no attributes.
        if (!SLOT_ID.equals(slotContext.identifier())) {
            return ImmutableMultimap.of();
        }

        ImmutableMultimap.Builder<Holder<Attribute>, AttributeModifier> modifiers = ImmutableMultimap.builder();
        IItemHandler handler = createHandler(stack);
        // Indexed by fragment index minus one, so a repeated fragment counts once toward both its
        // modifier and uniqueCount.
        boolean[] applied = new boolean[26];
        int uniqueCount = 0;
        for (int slot = 0; slot < handler.getSlots(); slot++) {
            ItemStack content = handler.getStackInSlot(slot);
            int fragmentIndex = getFragmentIndex(content);
            // Index 0 means an empty slot or a non-fragment item.
            if (fragmentIndex <= 0 || applied[fragmentIndex - 1]) {
                continue;
            }

            applied[fragmentIndex - 1] = true;
            uniqueCount++;
            // Only indices 1 to 10 add anything here; addFragmentModifier returns early for the
            // rest.
            addFragmentModifier(modifiers, fragmentIndex);
        }

        if (applied[25]) {
            // Integer division gives 3% per full group of four distinct fragments, fragment 26
            // included: 9 distinct gives 9 / 4 = 2, so 0.06; under four gives 0 and nothing is
            // added.
            double resonance = (uniqueCount / 4) * 0.03D;
            if (resonance > 0.0D) {
                modifiers.put(
                    Attributes.ATTACK_DAMAGE,
                    new AttributeModifier(MODIFIER_IDS[25], resonance,
                        AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL)
                );
                modifiers.put(
                    Attributes.MOVEMENT_SPEED,
                    new AttributeModifier(MODIFIER_IDS[25], resonance,
                        AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL)
                );
            }
        }

        return modifiers.build();
    }

    @Override
    public void onEquip(SlotContext slotContext, ItemStack previousStack, ItemStack stack) {
        if (slotContext.entity() instanceof Player player && !player.level().isClientSide) {
            // Writes the mask at once so the hooks work before the first timed refresh.
            updateActiveMask(player, stack);
        }
    }

    @Override
    public void onUnequip(SlotContext slotContext, ItemStack newStack, ItemStack stack) {
        if (slotContext.entity() instanceof Player player && !player.level().isClientSide) {
            clearActiveState(player);
        }
    }

    @Override
    public void curioTick(SlotContext slotContext, ItemStack stack) {
        if (!(slotContext.entity() instanceof Player player) || player.level().isClientSide) {
            return;
        }

        long gameTime = player.level().getGameTime();
        CompoundTag data = player.getPersistentData();
        // The mask is rebuilt every 20 ticks rather than per hit, since hooks call
        // hasActiveFragment many times.
        if (gameTime >= data.getLong(MASK_REFRESH_KEY)) {
            updateActiveMask(player, stack);
            data.putLong(MASK_REFRESH_KEY, gameTime + 20L);
        }

        // Stillness runs every tick because it counts consecutive ticks.
        tickStillness(player);
    }

    @Override
    @OnlyIn(Dist.CLIENT)
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        // Counts occupied slots, not distinct fragments.
        IItemHandler handler = createHandler(stack);
        int stored = 0;
        for (int slot = 0; slot < handler.getSlots(); slot++) {
            if (!handler.getStackInSlot(slot).isEmpty()) {
                stored++;
            }
        }
        tooltip.add(Component.translatable("item.ramesses_curse.inscription_bag.capacity", stored, CAPACITY).withStyle(ChatFormatting.GOLD));
        tooltip.add(Component.translatable("item.ramesses_curse.inscription_bag.use").withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.translatable("item.ramesses_curse.inscription_bag.unique").withStyle(ChatFormatting.DARK_PURPLE));
    }

    public static IItemHandler createHandler(ItemStack stack) {
        return new ComponentItemHandler(stack, CAPACITY, candidate -> getFragmentIndex(candidate) > 0, true);
    }

    public static int getFragmentIndex(ItemStack stack) {
        // Anything else, including an empty stack, gives 0, which callers treat as "no fragment".
        if (stack.getItem() instanceof InscriptionFragmentItem fragmentItem) {
            return fragmentItem.getFragmentIndex();
        }
        return 0;
    }

    /**
     * Order matters: a dodge cancels everything; then multipliers stack, then the flat barrier
     * applies, and reactions fire only if damage remains. Example: 20 magic damage at low health
     * with fragments 21, 23 and 17 gives 20 × 0.75 × 0.75 = 11.25, then the barrier takes it to 0,
     * so neither revenge nor thorns triggers.
     */
    public static float modifyIncomingDamage(ServerPlayer player, DamageSource source, float damage) {
        if (damage <= 0.0F) {
            return damage;
        }

        CompoundTag data = player.getPersistentData();
        long gameTime = player.level().getGameTime();

        // The random roll happens only once the cooldown has passed, and the 20-tick cooldown
        // starts only on a successful dodge.
        if (hasActiveFragment(player, 11) && gameTime >= data.getLong(DODGE_READY_AT_KEY) && player.getRandom().nextFloat() < 0.12F) {
            data.putLong(DODGE_READY_AT_KEY, gameTime + 20L);
            player.level().playSound(null, player.blockPosition(), SoundEvents.ARMOR_EQUIP_LEATHER.value(), SoundSource.PLAYERS, 0.8F, 1.8F);
            return 0.0F;
        }

        float adjusted = damage;

        if (hasActiveFragment(player, 20) && source.is(DamageTypeTags.IS_PROJECTILE)) {
            adjusted *= 0.70F;
        }
        if (hasActiveFragment(player, 21) && (source.is(DamageTypes.MAGIC) || source.is(DamageTypes.INDIRECT_MAGIC))) {
            adjusted *= 0.75F;
        }
        if (hasActiveFragment(player, 22) && data.getBoolean(STILL_ACTIVE_KEY)) {
            adjusted *= 0.75F;
        }
        if (hasActiveFragment(player, 23) && player.getHealth() <= player.getMaxHealth() * 0.30F) {
            adjusted *= 0.75F;
        }

        // Absorbs up to 12 after the multipliers, and the 500-tick cooldown is spent on any
        // positive hit, even a 2-point one.
        if (hasActiveFragment(player, 17) && gameTime >= data.getLong(BARRIER_READY_AT_KEY)) {
            adjusted = Math.max(0.0F, adjusted - 12.0F);
            data.putLong(BARRIER_READY_AT_KEY, gameTime + 500L);
            player.level().playSound(null, player.blockPosition(), SoundEvents.SHIELD_BLOCK, SoundSource.PLAYERS, 0.9F, 0.9F);
        }

        // Reactions need damage that actually got through, so a hit fully absorbed by the barrier
        // opens no revenge window.
        if (adjusted > 0.0F) {
            if (hasActiveFragment(player, 15)) {
                data.putLong(REVENGE_UNTIL_KEY, gameTime + 100L);
            }

            Entity attacker = source.getEntity();
            if (hasActiveFragment(player, 16) && attacker instanceof LivingEntity livingAttacker) {
                // Requiring the direct entity to be the attacker limits thorns to hits without a
                // projectile; self-damage is excluded, and it triggers 25% of the time for 4
                // damage.
                if (source.getDirectEntity() == livingAttacker && livingAttacker != player && player.getRandom().nextFloat() < 0.25F) {
                    livingAttacker.hurt(player.damageSources().thorns(player), 4.0F);
                }
            }
        }

        return adjusted;
    }

    /**
     * Multipliers stack: a 10-damage melee crit on a target at 25% health or below during revenge
     * gives 10 × 2 × 1.25 × 1.3 = 32.5. Only the execute bonus from fragment 14 also applies to
     * non-melee sources.
     */
    public static float modifyOutgoingDamage(ServerPlayer player, LivingEntity target, DamageSource source, float damage) {
        if (damage <= 0.0F || ECHO_DAMAGE_GUARD.contains(player.getUUID())) {
            return damage;
        }

        float adjusted = damage;
        boolean directMelee = source.getDirectEntity() == player;

        if (directMelee && hasActiveFragment(player, 12) && player.getRandom().nextFloat() < 0.15F) {
            adjusted *= 2.0F;
            player.level().playSound(null, target.blockPosition(), SoundEvents.PLAYER_ATTACK_CRIT, SoundSource.PLAYERS, 0.8F, 1.1F);
        }
        if (hasActiveFragment(player, 14) && target.getHealth() <= target.getMaxHealth() * 0.25F) {
            adjusted *= 1.25F;
        }

        CompoundTag data = player.getPersistentData();
        // Removing the key after use lets a revenge window boost just one hit.
        if (directMelee && hasActiveFragment(player, 15) && data.getLong(REVENGE_UNTIL_KEY) >= player.level().getGameTime()) {
            adjusted *= 1.30F;
            data.remove(REVENGE_UNTIL_KEY);
        }

        return adjusted;
    }

    public static void afterDamageDealt(ServerPlayer player, LivingEntity target, DamageSource source, float damage) {
        if (damage <= 0.0F || ECHO_DAMAGE_GUARD.contains(player.getUUID())) {
            return;
        }

        boolean directMelee = source.getDirectEntity() == player;
        if (directMelee && hasActiveFragment(player, 13)) {
            // Heals 5% of damage dealt, capped at 3: 20 damage heals 1, and 80 heals 3 rather than
            // 4.
            player.heal(Math.min(3.0F, damage * 0.05F));
        }

        // 12% of direct melee hits schedule an echo of 75% damage as a server task rather than
        // hurting the target inside the current damage event.
        if (directMelee && hasActiveFragment(player, 25) && player.getRandom().nextFloat() < 0.12F && player.getServer() != null) {
            float echoDamage = damage * 0.75F;
            player.getServer().tell(new TickTask(player.getServer().getTickCount(), () -> {
                // Either entity may have died or changed level before the task runs.
                if (!player.isAlive() || !target.isAlive() || player.level() != target.level()) {
                    return;
                }
                // Marks the player so the hooks ignore the echo; if the UUID is already present,
                // the echo is dropped.
                if (!ECHO_DAMAGE_GUARD.add(player.getUUID())) {
                    return;
                }
                try {
                    // Resets the target's hurt cooldown from the original hit, which would
                    // otherwise absorb the echo.
                    target.invulnerableTime = 0;
                    target.hurt(player.damageSources().playerAttack(player), echoDamage);
                } finally {
                    // Removal sits in finally so a throwing hurt call cannot leave the player
                    // permanently excluded from the hooks.
                    ECHO_DAMAGE_GUARD.remove(player.getUUID());
                }
            }));
        }
    }

    public static void onKill(ServerPlayer player, LivingEntity target) {
        // Only kills of Enemy mobs count.
        if (!(target instanceof Enemy)) {
            return;
        }

        if (hasActiveFragment(player, 18)) {
            player.heal(4.0F);
        }
        if (hasActiveFragment(player, 19)) {
            // Both effects last 100 ticks; amplifier 1 is Speed II and amplifier 0 is Strength I.
            player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 100, 1));
            player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 100, 0));
        }
    }

    public static int modifyExperience(ServerPlayer player, int experience) {
        if (!hasActiveFragment(player, 24)) {
            return experience;
        }
        // Rounds 1.5 × experience down, e.g. 7 becomes 10.
        return Math.max(0, (int) Math.floor(experience * 1.5D));
    }

    private static boolean hasActiveFragment(Player player, int fragmentIndex) {
        CompoundTag data = player.getPersistentData();
        int mask = data.getInt(ACTIVE_MASK_KEY);
        // Fragment i maps to bit i - 1, matching updateActiveMask.
        return (mask & (1 << (fragmentIndex - 1))) != 0;
    }

    private static void updateActiveMask(Player player, ItemStack stack) {
        int[] mask = new int[] {0};
        IItemHandler handler = createHandler(stack);
        for (int slot = 0; slot < handler.getSlots(); slot++) {
            int fragmentIndex = getFragmentIndex(handler.getStackInSlot(slot));
            if (fragmentIndex > 0) {
                // Duplicates set the same bit, so the mask records presence only.
                mask[0] |= 1 << (fragmentIndex - 1);
            }
        }
        // Written even when 0, replacing any stale mask.
        player.getPersistentData().putInt(ACTIVE_MASK_KEY, mask[0]);
    }

    private static void tickStillness(Player player) {
        CompoundTag data = player.getPersistentData();
        // Without fragment 22, the stillness keys are removed so a stale active flag cannot reduce
        // damage.
        if (!hasActiveFragment(player, 22)) {
            data.remove(STILL_TICKS_KEY);
            data.remove(STILL_ACTIVE_KEY);
            return;
        }

        // A squared horizontal speed of at most 0.0004 means under 0.02 blocks per tick; vertical
        // motion is ignored, but the player must be on the ground.
        double horizontalSpeedSqr = player.getDeltaMovement().x * player.getDeltaMovement().x + player.getDeltaMovement().z * player.getDeltaMovement().z;
        if (horizontalSpeedSqr <= 0.0004D && player.onGround()) {
            // The flag turns true on the 40th consecutive still tick, and the cap keeps the
            // counter from growing.
            int stillTicks = Math.min(40, data.getInt(STILL_TICKS_KEY) + 1);
            data.putInt(STILL_TICKS_KEY, stillTicks);
            data.putBoolean(STILL_ACTIVE_KEY, stillTicks >= 40);
        } else {
            // Any movement or leaving the ground restarts the count.
            data.putInt(STILL_TICKS_KEY, 0);
            data.putBoolean(STILL_ACTIVE_KEY, false);
        }
    }

    private static void clearActiveState(Player player) {
        CompoundTag data = player.getPersistentData();
        data.remove(ACTIVE_MASK_KEY);
        data.remove(MASK_REFRESH_KEY);
        data.remove(REVENGE_UNTIL_KEY);
        data.remove(STILL_TICKS_KEY);
        data.remove(STILL_ACTIVE_KEY);
    }

    private static void addFragmentModifier(ImmutableMultimap.Builder<Holder<Attribute>, AttributeModifier> modifiers, int fragmentIndex) {
        Holder<Attribute> attribute;
        double amount;
        // Flat addition unless a case switches to a percentage of the total, as fragments 3 and 4
        // do.
        AttributeModifier.Operation operation = AttributeModifier.Operation.ADD_VALUE;

        switch (fragmentIndex) {
            case 1 -> { attribute = Attributes.MAX_HEALTH; amount = 6.0D; }
            case 2 -> { attribute = Attributes.ATTACK_DAMAGE; amount = 3.0D; }
            case 3 -> { attribute = Attributes.ATTACK_SPEED; amount = 0.15D; operation = AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL; }
            case 4 -> { attribute = Attributes.MOVEMENT_SPEED; amount = 0.12D; operation = AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL; }
            case 5 -> { attribute = Attributes.ARMOR; amount = 5.0D; }
            case 6 -> { attribute = Attributes.ARMOR_TOUGHNESS; amount = 3.0D; }
            case 7 -> { attribute = Attributes.KNOCKBACK_RESISTANCE; amount = 0.2D; }
            case 8 -> { attribute = Attributes.LUCK; amount = 3.0D; }
            case 9 -> { attribute = Attributes.ENTITY_INTERACTION_RANGE; amount = 1.5D; }
            case 10 -> { attribute = Attributes.BLOCK_INTERACTION_RANGE; amount = 1.5D; }
            // Fragments above 10 are handled by the hooks or the resonance check, so they add
            // nothing here.
            default -> { return; }
        }

        modifiers.put(attribute, new AttributeModifier(MODIFIER_IDS[fragmentIndex - 1], amount, operation));
    }

    private static ResourceLocation[] createModifierIds() {
        ResourceLocation[] ids = new ResourceLocation[26];
        for (int index = 0; index < ids.length; index++) {
            // Fills ramesses_curse:inscription_fragment_1 through _26.
            ids[index] = ResourceLocation.fromNamespaceAndPath("ramesses_curse", "inscription_fragment_" + (index + 1));
        }
        return ids;
    }
}
