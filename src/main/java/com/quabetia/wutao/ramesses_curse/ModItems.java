/*
 * Registers the mod's items through one deferred item register and defines the behaviour of many
 * of them as nested item classes. Several nested items keep runtime state in the player's
 * persistent data, usually in a sub-tag of a shared PlayerPersisted compound with one compound per
 * item. They expose static hooks (tick, revive, attack, kill, activate) that event code calls, and
 * the outer class re-exports many of these hooks as thin public delegates. Server-side changes
 * reach the client through packets on ModNetwork.CHANNEL, and client tooltips read those synced
 * copies from ModEvents.ClientOverlayEvents instead of persistent data. Most features check a
 * Config flag on each call, so turning one off stops it, or clears its state, on the next call.
 */
package com.quabetia.wutao.ramesses_curse;
import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import com.mojang.blaze3d.platform.InputConstants;
import com.quabetia.wutao.ramesses_curse.dynamictext.api.DynamicTextApi;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.TickTask;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.entity.projectile.SmallFireball;
import net.minecraft.world.flag.FeatureFlag;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ArrowItem;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.JukeboxPlayable;
import net.minecraft.world.item.JukeboxSong;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.SmithingTemplateItem;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.JukeboxBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.jetbrains.annotations.Nullable;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.SlotResult;
import top.theillusivec4.curios.api.type.capability.ICurio;
import top.theillusivec4.curios.api.type.capability.ICurioItem;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

import vazkii.patchouli.api.PatchouliAPI;

public class ModItems {
    /**
     * Key of the jukebox song the hymn disc plays. jukeboxPlayable stores only this key, and the
     * song is looked up by the id in the jukebox-song registry when the disc is used, so the id
     * here and the song entry's id must stay the same.
     */
    private static final ResourceKey<JukeboxSong> HYMN_OF_THE_TWO_LANDS_SONG = ResourceKey.create(
            Registries.JUKEBOX_SONG,
            ResourceLocation.fromNamespaceAndPath("ramesses_curse", "hymn_of_the_two_lands"));
    /**
     * Public persistent-data key names shared with code outside this class. FissionWraithHeart
     * below reads the ritual and owner-name keys as string literals instead of these constants, so
     * renaming one of these values means changing those literals too.
     */
    public static final String FISSION_WRAITH_HEART_RITUAL_ACTIVE = "RamessesCurseFissionHeartRitualActive";
    public static final String FISSION_WRAITH_HEART_OWNER = "RamessesCurseFissionHeartOwner";
    public static final String FISSION_WRAITH_HEART_OWNER_NAME = "RamessesCurseFissionHeartOwnerName";
    /**
     * The chance-die key values match the string literals that ChanceDieSixSided writes and reads.
     * Code that uses these constants and the die's own literals refer to the same tags only while
     * the strings stay identical.
     */
    public static final String CHANCE_DIE_HEALTH_DAMAGE_UNTIL = "RamessesChanceDieHealthDamageUntil";
    public static final String CHANCE_DIE_FALL_IMMUNITY = "RamessesChanceDieFallImmunity";
    public static final String CHANCE_DIE_UNDYING_CHARGES = "RamessesChanceDieUndyingCharges";
    public static final String CHANCE_DIE_DODGE = "RamessesChanceDieDodge";
    public static final String CHANCE_DIE_TRUE_DAMAGE_UNTIL = "RamessesChanceDieTrueDamageUntil";
    /**
     * Fixed id of the transient attack-speed modifier from chance-die outcome 1.
     * ChanceDieSixSided.tick adds or removes the modifier under this id on every call, and one
     * fixed id keeps a single instance on the attribute.
     */
    private static final ResourceLocation CHANCE_DIE_ATTACK_SPEED_MODIFIER_ID = ResourceLocation.fromNamespaceAndPath(
            "ramesses_curse", "chance_die_attack_speed_modifier_id");
    /**
     * Every holder below is created through this register. A holder's get() resolves only after
     * the item registry event has run, so none of them can be dereferenced during static
     * initialisation of this class.
     */
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(BuiltInRegistries.ITEM,
            "ramesses_curse");

    /**
     * register stores a supplier, not an item, so the constructor runs during item registration.
     * The block items further down call ModBlocks holders inside their suppliers for this reason:
     * blocks are registered before items, so those lookups resolve when the supplier runs.
     */
    public static final DeferredHolder<Item, Item> SEAL_OF_KADESH = ITEMS.register("seal_of_kadesh",
            () -> new SealOfKadesh());
    public static final DeferredHolder<Item, Item> PURIFICATION_SCROLL = ITEMS.register("purification_scroll",
            PurificationScroll::new);
    public static final DeferredHolder<Item, Item> DYNASTY_PRESSURE_POTION = ITEMS.register("dynasty_pressure_potion",
            DynastyPressurePotion::new);
    public static final DeferredHolder<Item, Item> SATIETY_CRYSTAL = ITEMS.register("satiety_crystal",
            SatietyCrystal::new);
    /**
     * The crystal's behaviour is in RamessesEndCrystalItem, which receives only the EPIC rarity
     * from here.
     */
    public static final DeferredHolder<Item, Item> HEKA_RADIANT_CRYSTAL = ITEMS.register("heka_radiant_crystal",
            () -> new RamessesEndCrystalItem(new Item.Properties().rarity(Rarity.EPIC)));
    /**
     * Plain item with no behaviour in this class; its only properties are EPIC rarity and a stack
     * size of 1.
     */
    public static final DeferredHolder<Item, Item> SUN_EATER_BEACON = ITEMS.register("sun_eater_beacon",
            () -> new Item(new Item.Properties().rarity(Rarity.EPIC).stacksTo(1)));
    public static final DeferredHolder<Item, Item> DUAT_SUN_EATER_CROWN = ITEMS.register("duat_sun_eater_crown",
            DuatSunEaterCrownItem::new);
    /**
     * EmberOfDuat doubles as the fuel HeartOfDuat spends when its ward fires, through consumeEmber
     * and hasEmber below.
     */
    public static final DeferredHolder<Item, Item> EMBER_OF_DUAT = ITEMS.register("ember_of_duat",
            EmberOfDuat::new);

    /**
     * Plain material item: EPIC rarity and nothing else.
     */
    public static final DeferredHolder<Item, Item> ETERNAL_SILENCE_GRANULE = ITEMS.register("eternal_silence_granule",
            () -> new Item(new Item.Properties().rarity(Rarity.EPIC)));
    /**
     * GoldenNamedItem changes only the colour of the displayed name.
     */
    public static final DeferredHolder<Item, Item> ETERNAL_SILENCE_INGOT = ITEMS.register("eternal_silence_ingot",
            GoldenNamedItem::new);

    /**
     * Block item for the overworld ore block. Each of the four ore variants below has its own
     * registry name and wraps a different ModBlocks holder.
     */
    public static final DeferredHolder<Item, Item> FRACTURED_PHASE_ORE = ITEMS.register("fractured_phase_ore",
            () -> new BlockItem(ModBlocks.FRACTURED_PHASE_ORE.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> NETHER_FRACTURED_PHASE_ORE = ITEMS.register(
            "nether_fractured_phase_ore",
            () -> new BlockItem(ModBlocks.NETHER_FRACTURED_PHASE_ORE.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> END_FRACTURED_PHASE_ORE = ITEMS.register("end_fractured_phase_ore",
            () -> new BlockItem(ModBlocks.END_FRACTURED_PHASE_ORE.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> DUAT_FRACTURED_PHASE_ORE = ITEMS.register(
            "duat_fractured_phase_ore",
            () -> new BlockItem(ModBlocks.DUAT_FRACTURED_PHASE_ORE.get(), new Item.Properties()));
    /**
     * Dropped ore chunks become fractured phase ingots when struck by a falling anvil; see
     * FracturedPhaseOreChunk.
     */
    public static final DeferredHolder<Item, Item> FRACTURED_PHASE_ORE_CHUNK = ITEMS.register(
            "fractured_phase_ore_chunk",
            FracturedPhaseOreChunk::new);

    /**
     * First of the eight stability ingots; all eight are plain items and are grouped in
     * STABILITY_INGOTS.
     */
    public static final DeferredHolder<Item, Item> FRACTURED_PHASE_INGOT = ITEMS.register("fractured_phase_ingot",
            () -> new Item(new Item.Properties()));
    public static final DeferredHolder<Item, Item> ERODED_LAW_INGOT = ITEMS.register("eroded_law_ingot", () -> new Item(new Item.Properties()));
    public static final DeferredHolder<Item, Item> BOUND_PHASE_INGOT = ITEMS.register("bound_phase_ingot", () -> new Item(new Item.Properties()));
    public static final DeferredHolder<Item, Item> ORDERED_PHASE_INGOT = ITEMS.register("ordered_phase_ingot", () -> new Item(new Item.Properties()));
    public static final DeferredHolder<Item, Item> CONSTANT_LAW_INGOT = ITEMS.register("constant_law_ingot", () -> new Item(new Item.Properties()));
    public static final DeferredHolder<Item, Item> ETERNAL_CONSTANT_INGOT = ITEMS.register("eternal_constant_ingot", () -> new Item(new Item.Properties()));
    public static final DeferredHolder<Item, Item> STAR_LAW_DIVINE_INGOT = ITEMS.register("star_law_divine_ingot", () -> new Item(new Item.Properties()));
    public static final DeferredHolder<Item, Item> DRACONIC_AUTHORITY_INGOT = ITEMS.register("draconic_authority_ingot", () -> new Item(new Item.Properties()));
    /**
     * Fixed list of the eight stability ingots. isStabilityIngot scans it, so an ingot added here
     * is included in that check with no other change. List.of makes the list unmodifiable.
     */
    public static final List<DeferredHolder<Item, Item>> STABILITY_INGOTS = List.of(
            FRACTURED_PHASE_INGOT,
            ERODED_LAW_INGOT,
            BOUND_PHASE_INGOT,
            ORDERED_PHASE_INGOT,
            CONSTANT_LAW_INGOT,
            ETERNAL_CONSTANT_INGOT,
            STAR_LAW_DIVINE_INGOT,
            DRACONIC_AUTHORITY_INGOT);

    /**
     * Plain EPIC material items with no behaviour in this class.
     */
    public static final DeferredHolder<Item, Item> CALMING_TIBIA = ITEMS.register("calming_tibia",
            () -> new Item(new Item.Properties().rarity(Rarity.EPIC)));

    /**
     * PitchfireCrystal is eaten to gain fire resistance, speed and lava walking.
     */
    public static final DeferredHolder<Item, Item> PITCHFIRE_CRYSTAL = ITEMS.register("pitchfire_crystal",
            PitchfireCrystal::new);
    /**
     * Raw and cooked food items. Only the cooked version adds status effects when eaten.
     */
    public static final DeferredHolder<Item, Item> RAW_GROUP_U = ITEMS.register("raw_group_u", RawGroupUItem::new);
    public static final DeferredHolder<Item, Item> COOKED_GROUP_U = ITEMS.register("cooked_group_u",
            CookedGroupUItem::new);
    public static final DeferredHolder<Item, Item> HEART_DEVOURING_REMNANT = ITEMS.register("heart_devouring_remnant",
            () -> new Item(new Item.Properties().rarity(Rarity.EPIC)));
    public static final DeferredHolder<Item, Item> RAVENOUS_CLAW_FRAGMENT = ITEMS.register("ravenous_claw_fragment",
            () -> new Item(new Item.Properties().rarity(Rarity.EPIC)));

    public static final DeferredHolder<Item, Item> FAMINE_CORE = ITEMS.register("famine_core",
            () -> new Item(new Item.Properties().rarity(Rarity.EPIC)));
    public static final DeferredHolder<Item, Item> VENOM_ORB = ITEMS.register("venom_orb",
            () -> new Item(new Item.Properties().rarity(Rarity.EPIC)));
    public static final DeferredHolder<Item, Item> KA_REMNANT_BREATH = ITEMS.register("ka_remnant_breath",
            () -> new Item(new Item.Properties().rarity(Rarity.EPIC)));
    public static final DeferredHolder<Item, Item> LIFE_BINDING_REMNANT_CRYSTAL = ITEMS
            .register("life_binding_remnant_crystal",
                    () -> new Item(new Item.Properties().rarity(Rarity.EPIC)));
    public static final DeferredHolder<Item, Item> AUTHORITY_FRAGMENT = ITEMS.register("authority_fragment",
            () -> new Item(new Item.Properties().rarity(Rarity.EPIC)));
    /**
     * Truth is food, and the compound bow also accepts it as ammunition, firing it as a live pig.
     */
    public static final DeferredHolder<Item, Item> TRUTH = ITEMS.register("truth", TruthItem::new);
    public static final DeferredHolder<Item, Item> REVERSE_SCALE = ITEMS.register("reverse_scale",
            () -> new Item(new Item.Properties().rarity(Rarity.EPIC)));

    /**
     * Ritual state and owner name come from the stack's legacy item data; see FissionWraithHeart.
     */
    public static final DeferredHolder<Item, Item> FISSION_WRAITH_HEART = ITEMS.register("fission_wraith_heart",
            FissionWraithHeart::new);
    /**
     * The compound bow and its dragon-breath subclass share all shooting code; the subclass only
     * has its own registry entry.
     */
    public static final DeferredHolder<Item, Item> ETERNAL_SILENCE_COMPOUND_BOW = ITEMS.register(
            "eternal_silence_compound_bow",
            EternalSilenceCompoundBow::new);
    /**
     * Arrows from this item carry a persistent-data flag that the compound bow helpers recognise.
     */
    public static final DeferredHolder<Item, Item> ARMOR_PIERCING_ARROW = ITEMS.register("armor_piercing_arrow",
            ArmorPiercingArrow::new);
    public static final DeferredHolder<Item, Item> DRAGON_BREATH_COMPOUND_BOW = ITEMS.register(
            "dragon_breath_compound_bow",
            DragonBreathCompoundBow::new);
    /**
     * The six-sided die rolls one outcome; the large die rolls six and lets the player keep or
     * reject each one.
     */
    public static final DeferredHolder<Item, Item> CHANCE_DIE_SIX_SIDED = ITEMS.register("chance_die_six_sided",
            ChanceDieSixSided::new);
    public static final DeferredHolder<Item, Item> CHANCE_DIE_LARGE = ITEMS.register("chance_die_large",
            ChanceDieLarge::new);
    /**
     * Base revival totem with a limited use count. The rebirth subclass below uses a cooldown
     * instead of uses.
     */
    public static final DeferredHolder<Item, Item> ETERNAL_SILENCE_TOTEM = ITEMS.register("eternal_silence_totem",
            () -> new EternalSilenceTotem());
    public static final DeferredHolder<Item, Item> ETERNAL_SILENCE_REBIRTH_TOTEM = ITEMS
            .register("eternal_silence_rebirth_totem", EternalSilenceRebirthTotem::new);
    // 暮紫結晶戒指
    public static final DeferredHolder<Item, Item> TWILIGHT_CRYSTAL_RING = ITEMS.register("twilight_crystal_ring",
            TwilightCrystalRing::new);
    /**
     * Block item for the withered vine block.
     */
    public static final DeferredHolder<Item, Item> SILENT_SEPULCHER_WITHERED_VINE = ITEMS
            .register("silent_sepulcher_withered_vine",
                    () -> new BlockItem(ModBlocks.SILENT_SEPULCHER_WITHERED_VINE.get(),
                            new Item.Properties()));
    /**
     * Plain item with no behaviour defined in this class.
     */
    public static final DeferredHolder<Item, Item> ETERNAL_SILENCE_RITUAL_STAFF = ITEMS
            .register("eternal_silence_ritual_staff",
                    () -> new Item(new Item.Properties()));
    /**
     * Smithing template item; the upgrade recipe itself is data driven.
     */
    public static final DeferredHolder<Item, Item> ETERNAL_SILENCE_UPGRADE_SMITHING_TEMPLATE = ITEMS
            .register("eternal_silence_upgrade_smithing_template", EternalSilenceUpgradeTemplate::new);
    // 杜亞特之心
    public static final DeferredHolder<Item, Item> HEART_OF_DUAT = ITEMS.register("heart_of_duat",
            HeartOfDuat::new);
    /**
     * Music disc that can only be inserted while the music relic is worn.
     */
    public static final DeferredHolder<Item, Item> HYMN_OF_THE_TWO_LANDS = ITEMS.register("hymn_of_the_two_lands",
            HymnOfTheTwoLands::new);

    /**
     * The music relic: it awakens near a tracked disc playback and then grants combat bonuses.
     */
    public static final DeferredHolder<Item, Item> RESONANT_SCARAB = ITEMS.register("resonant_scarab",
            ResonantScarab::new);
    // 烏拉斯項鍊
    public static final DeferredHolder<Item, Item> URAEUS_NECKLACE = ITEMS.register("uraeus_necklace",
            UraeusNecklace::new);
    /**
     * The charm-slot curios registered below each keep their own enable flag in Config.
     */
    public static final DeferredHolder<Item, Item> HUSHED_DEPTHS_AMULET = ITEMS.register("hushed_depths_amulet",
            HushedDepthsAmulet::new);
    public static final DeferredHolder<Item, Item> ETERNAL_CONQUEST = ITEMS.register("eternal_conquest",
            EternalConquest::new);
    public static final DeferredHolder<Item, Item> RUIN_TALISMAN = ITEMS.register("ruin_talisman",
            RuinTalisman::new);
    /**
     * Hand-slot curio with two activations that share a single cooldown.
     */
    public static final DeferredHolder<Item, Item> EDICT_OF_TWO_LANDS = ITEMS.register("edict_of_two_lands",
            EdictOfTwoLands::new);
    /**
     * Opens a Patchouli book on the client when used.
     */
    public static final DeferredHolder<Item, Item> RAMASSES_MANUAL = ITEMS.register("ramesses_manual",
            RamessesManual::new);

    /**
     * Block items for the dungeon and ritual building blocks; each wraps the ModBlocks holder with
     * the matching name.
     */
    public static final DeferredHolder<Item, Item> DUAT_DUNGEON_TILE = ITEMS.register("duat_dungeon_tile",
            () -> new BlockItem(ModBlocks.DUAT_DUNGEON_TILE.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> DUAT_DUNGEON_TILE_WALL = ITEMS.register("duat_dungeon_tile_wall",
            () -> new BlockItem(ModBlocks.DUAT_DUNGEON_TILE_WALL.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> DUAT_DUNGEON_TILE_SLAB = ITEMS.register("duat_dungeon_tile_slab",
            () -> new BlockItem(ModBlocks.DUAT_DUNGEON_TILE_SLAB.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> DUAT_DUNGEON_TILE_STAIRS = ITEMS.register("duat_dungeon_tile_stairs",
            () -> new BlockItem(ModBlocks.DUAT_DUNGEON_TILE_STAIRS.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> DUAT_DUNGEON_PILLAR = ITEMS.register("duat_dungeon_pillar",
            () -> new BlockItem(ModBlocks.DUAT_DUNGEON_PILLAR.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> SOLAR_RITE_BRICK = ITEMS.register("solar_rite_brick",
            () -> new BlockItem(ModBlocks.SOLAR_RITE_BRICK.get(), new Item.Properties()));

    /**
     * Date palm block items; the fruit has its own food class.
     */
    public static final DeferredHolder<Item, Item> DATE_PALM_LOG = ITEMS.register("date_palm_log",
            () -> new BlockItem(ModBlocks.DATE_PALM_LOG.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> DATE_PALM_LEAVES = ITEMS.register("date_palm_leaves",
            () -> new BlockItem(ModBlocks.DATE_PALM_LEAVES.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> DATE_PALM_SAPLING = ITEMS.register("date_palm_sapling",
            () -> new BlockItem(ModBlocks.DATE_PALM_SAPLING.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> DATE_PALM_FRUIT = ITEMS.register("date_palm_fruit",
            DatePalmFruit::new);

    /**
     * The inscription bag's behaviour lives in InscriptionBagItem.
     */
    public static final DeferredHolder<Item, Item> INSCRIPTION_BAG = ITEMS.register("inscription_bag",
            InscriptionBagItem::new);

    /**
     * Static fields initialise in textual order, so this call runs after ITEMS has been created
     * and adds its registrations to the same register. Moving the field above ITEMS would reach a
     * null register.
     */
    public static final List<DeferredHolder<Item, Item>> INSCRIPTION_FRAGMENTS = registerInscriptionFragments();

    /**
     * Built while the class loads, with one book per known affix. Map.copyOf returns an
     * unmodifiable map with no defined iteration order, so callers should look books up by affix
     * id rather than rely on order.
     */
    public static final Map<String, DeferredHolder<Item, Item>> AFFIX_KNOWLEDGE_BOOKS = registerAffixKnowledgeBooks();

    // Registers inscription_fragment_1 .. inscription_fragment_26.
    private static List<DeferredHolder<Item, Item>> registerInscriptionFragments() {
        // The capacity matches the 26-entry loop. List.copyOf then returns an unmodifiable list,
        // so callers cannot add or remove fragment holders later.
        List<DeferredHolder<Item, Item>> fragments = new ArrayList<>(26);
        for (int index = 1; index <= 26; index++) {
            // The loop counter is copied into an effectively final local because the supplier
            // lambda captures it. Each fragment gets its own 1-based index; the holder at list
            // position 0 builds an item with index 1.
            int fragmentIndex = index;
            fragments.add(ITEMS.register("inscription_fragment_" + fragmentIndex,
                    () -> new InscriptionFragmentItem(new Item.Properties(), fragmentIndex)));
        }
        return List.copyOf(fragments);
    }

    /**
     * Registers one affix knowledge book per id in DynastyAffixData.KNOWN_AFFIXES, under the
     * registry name dynasty_knowledge_ followed by the id.
     */
    private static Map<String, DeferredHolder<Item, Item>> registerAffixKnowledgeBooks() {
        Map<String, DeferredHolder<Item, Item>> books = new LinkedHashMap<>();
        for (String affixId : DynastyAffixData.KNOWN_AFFIXES) {
            // The affix id becomes part of a registry path, so it must consist of characters that
            // resource locations accept. The lambda captures the loop variable directly, which
            // works because an enhanced-for variable is effectively final.
            books.put(affixId,
                    ITEMS.register("dynasty_knowledge_" + affixId, () -> new AffixKnowledgeBookItem(affixId)));
        }
        return Map.copyOf(books);
    }

    /**
     * Empty stacks return false before the scan. Otherwise the result is true when the stack's
     * item equals any holder's item. Each holder's get() is called, so this works only after
     * registration.
     */
    public static boolean isStabilityIngot(ItemStack stack) {
        if (stack.isEmpty()) {
            return false;
        }
        return STABILITY_INGOTS.stream().anyMatch(ingot -> stack.is(ingot.get()));
    }

    /**
     * Item whose displayed name is shown in gold. copy() turns the Component returned by super
     * into a MutableComponent that can be styled without changing the returned original.
     */
    public static class GoldenNamedItem extends Item {
        public GoldenNamedItem() {
            super(new Item.Properties());
        }

        @Override
        public Component getName(ItemStack stack) {
            return super.getName(stack).copy().withStyle(ChatFormatting.GOLD);
        }
    }

    /**
     * Arrow item whose fired arrows carry the RamessesArmorPiercingArrow flag in persistent data.
     * The flag is read back through EternalSilenceCompoundBow.isArmorPiercingProjectile and
     * isSpecialProjectile.
     */
    public static class ArmorPiercingArrow extends ArrowItem {
        public ArmorPiercingArrow() {
            super(new Item.Properties().rarity(Rarity.RARE));
        }

        @Override
        public AbstractArrow createArrow(Level level, ItemStack stack, LivingEntity shooter, ItemStack weapon) {
            // copyWithCount(1) gives the arrow its own one-item pickup stack, separate from the
            // ammo stack. The config is read once, when the arrow is created, so switching it
            // later does not change arrows already in flight.
            Arrow arrow = new Arrow(level, shooter, stack.copyWithCount(1), weapon);
            if (Config.ARMOR_PIERCING_ARROW_ENABLED.get()) {
                arrow.getPersistentData().putBoolean("RamessesArmorPiercingArrow", true);
            }
            return arrow;
        }

        @Override
        public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltip,
                TooltipFlag flag) {
            tooltip.add(Component.translatable("item.ramesses_curse.armor_piercing_arrow.desc")
                    .withStyle(ChatFormatting.DARK_PURPLE));
        }
    }

    /**
     * Edible EPIC item worth 20 nutrition with a 0.6 saturation modifier. The compound bow also
     * accepts it as ammunition.
     */
    public static class TruthItem extends Item {
        public TruthItem() {
            super(new Item.Properties()
                    .rarity(Rarity.EPIC)
                    .food(new FoodProperties.Builder().nutrition(20).saturationModifier(0.6F).build()));
        }

        @Override
        public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltip,
                TooltipFlag flag) {
            context.level();
            tooltip.add(Component.translatable("item.ramesses_curse.truth.signature")
                    .withStyle(ChatFormatting.LIGHT_PURPLE, ChatFormatting.BOLD));
        }
    }

    /**
     * Food only, with 10 nutrition and a 0.4 saturation modifier and no extra effects.
     */
    public static class RawGroupUItem extends Item {
        public RawGroupUItem() {
            super(new Item.Properties().food(new FoodProperties.Builder().nutrition(10).saturationModifier(0.4F).build()));
        }
    }

    /**
     * Cooked food worth 20 nutrition with a 0.8 saturation modifier, plus three combat effects
     * after eating.
     */
    public static class CookedGroupUItem extends Item {
        /**
         * 1200 ticks is 60 seconds at 20 ticks per second.
         */
        private static final int EFFECT_DURATION_TICKS = 1200;

        public CookedGroupUItem() {
            super(new Item.Properties().food(new FoodProperties.Builder().nutrition(20).saturationModifier(0.8F).build()));
        }

        @Override
        public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity living) {
            // super does the normal eating work first, then the effects are added. They apply even
            // when this was the last item in the stack.
            ItemStack result = super.finishUsingItem(stack, level, living);

            // Effects are added only on the server. Amplifiers are zero-based, so 4 is
            // Regeneration V, 1 is Strength II and 0 is Resistance I, each lasting 1200 ticks.
            if (!level.isClientSide) {
                living.addEffect(new MobEffectInstance(MobEffects.REGENERATION, EFFECT_DURATION_TICKS, 4));
                living.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, EFFECT_DURATION_TICKS, 1));
                living.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, EFFECT_DURATION_TICKS, 0));
            }

            return result;
        }
    }

    /**
     * Ore chunk that turns into fractured phase ingots when a falling anvil strikes its dropped
     * item entity. Each chunk in the stack can fail and be lost.
     */
    public static class FracturedPhaseOreChunk extends Item {
        /**
         * Chance for each chunk to be lost; 0.35 leaves a 65% chance that a given chunk becomes an
         * ingot.
         */
        private static final float PRESS_FAILURE_CHANCE = 0.35F;

        public FracturedPhaseOreChunk() {
            super(new Item.Properties());
        }

        @Override
        public boolean onEntityItemUpdate(ItemStack stack, ItemEntity entity) {
            // Called on every tick of the dropped item entity. Every branch returns false, so
            // vanilla item-entity ticking continues whether or not an anvil struck.
            if (entity.level().isClientSide || stack.isEmpty()) {
                return false;
            }

            // Search box reaching 2 blocks above and below the item and 1 block to each side, wide
            // enough to find an anvil shortly before contact.
            AABB fallingArea = entity.getBoundingBox().inflate(1.0, 2.0, 1.0);
            // An entity counts only when it is a falling anvil block moving down faster than 0.05
            // blocks per tick. Its box, stretched along this tick's motion and padded by 0.1, must
            // also overlap the item's padded box, so an anvil that already stopped or is moving
            // sideways does not count.
            List<FallingBlockEntity> strikingAnvils = entity.level().getEntitiesOfClass(FallingBlockEntity.class, fallingArea,
                    fallingBlock -> fallingBlock.getBlockState().is(BlockTags.ANVIL)
                            && fallingBlock.getDeltaMovement().y < -0.05D
                            && fallingBlock.getBoundingBox().expandTowards(fallingBlock.getDeltaMovement()).inflate(0.1D)
                                    .intersects(entity.getBoundingBox().inflate(0.1D)));

            if (strikingAnvils.isEmpty()) {
                return false;
            }

            // Each chunk rolls on its own; nextFloat() >= 0.35 succeeds. A stack of 4 therefore
            // yields between 0 and 4 ingots, about 2.6 on average.
            int successfulPresses = 0;
            for (int index = 0; index < stack.getCount(); index++) {
                if (entity.level().random.nextFloat() >= PRESS_FAILURE_CHANCE) {
                    successfulPresses++;
                }
            }

            // When every roll fails, the whole stack is destroyed with a lower-pitched landing
            // sound and no ingot is made.
            if (successfulPresses == 0) {
                entity.level().playSound(null, entity.blockPosition(), SoundEvents.ANVIL_LAND, SoundSource.BLOCKS, 0.8F,
                        0.7F + entity.level().random.nextFloat() * 0.15F);
                entity.discard();
                return false;
            }

            // The same item entity keeps its position and motion and only its stack is replaced.
            // The new stack is an ingot, not a chunk, so this handler no longer runs for the
            // entity and a second anvil hit cannot press it again.
            entity.setItem(new ItemStack(FRACTURED_PHASE_INGOT.get(), successfulPresses));
            // A 10-tick pickup delay (half a second) keeps the fresh ingots on the ground briefly.
            entity.setPickUpDelay(10);
            entity.level().playSound(null, entity.blockPosition(), SoundEvents.ANVIL_USE, SoundSource.BLOCKS, 0.9F,
                    0.8F + entity.level().random.nextFloat() * 0.2F);
            return false;
        }
    }

    /**
     * Public delegate for code outside this class; the heart's own method is private.
     */
    public static int getHeartOfDuatCooldownTicks(Player player) {
        return HeartOfDuat.getCooldownTicks(player);
    }

    /**
     * Single-use die. Using it rolls one of six weighted outcomes and stores it as pending in the
     * player's persistent data, and tick applies it ROLL_TICKS later. Outcomes become flags or
     * deadlines that the has* queries read, and that state is sent to the client every 20 game
     * ticks.
     */
    public static class ChanceDieSixSided extends Item {
        /**
         * Default weights for outcomes 1 to 6. They sum to 1000, so outcome 5 has a 23.4% chance
         * and outcome 6 a 7.8% chance.
         */
        private static final int[] DEFAULT_OUTCOME_WEIGHTS = { 195, 195, 117, 181, 234, 78 };
        /**
         * 70 ticks is 3.5 seconds between the roll and the outcome taking effect. The client
         * learns the outcome right away through ChanceDieRollPacket.
         */
        private static final int ROLL_TICKS = 70;
        /**
         * Pending outcome 1 to 6; a missing key reads as 0, which means nothing is pending.
         */
        private static final String PENDING_OUTCOME_KEY = "RamessesChanceDiePendingOutcome";
        private static final String PENDING_RESOLVE_AT_KEY = "RamessesChanceDieResolveAt";

        public ChanceDieSixSided() {
            super(new Item.Properties().stacksTo(1).rarity(Rarity.RARE));
        }

        @Override
        public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
            ItemStack stack = player.getItemInHand(hand);
            // A disabled die fails on both sides and is not consumed.
            if (!Config.CHANCE_DIE_ENABLED.get())
                return InteractionResultHolder.fail(stack);
            if (!level.isClientSide) {
                // A second die cannot be used while an earlier roll is still pending; the server
                // refuses it and the stack stays.
                if (player.getPersistentData().getInt(PENDING_OUTCOME_KEY) > 0)
                    return InteractionResultHolder.fail(stack);
                int outcome = rollOutcome(player);
                queueOutcome(player, outcome);
                level.playSound(null, player.blockPosition(), SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.PLAYERS, 0.8F,
                        1.0F);
                player.awardStat(Stats.ITEM_USED.get(this));
                // Only the server shrinks the stack; the client returns success without changing
                // it and waits for the server's inventory update.
                stack.shrink(1);
            }
            return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
        }

        @Override
        public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
            context.level();
            tooltip.add(Component.translatable("item.ramesses_curse.chance_die_six_sided.hint_shift",
                    Component.literal("Shift").withStyle(ChatFormatting.GOLD)).withStyle(ChatFormatting.GRAY));
            // The six outcome descriptions appear only while Shift is held, read on the client
            // when the tooltip is built.
            if (Screen.hasShiftDown()) {
                tooltip.add(Component.empty());
                tooltip.add(Component.translatable("item.ramesses_curse.chance_die_six_sided.desc").withStyle(ChatFormatting.GRAY));
                tooltip.add(Component.translatable("item.ramesses_curse.chance_die_six_sided.outcome_1").withStyle(ChatFormatting.YELLOW));
                tooltip.add(Component.translatable("item.ramesses_curse.chance_die_six_sided.outcome_2").withStyle(ChatFormatting.YELLOW));
                tooltip.add(Component.translatable("item.ramesses_curse.chance_die_six_sided.outcome_3").withStyle(ChatFormatting.YELLOW));
                tooltip.add(Component.translatable("item.ramesses_curse.chance_die_six_sided.outcome_4").withStyle(ChatFormatting.YELLOW));
                tooltip.add(Component.translatable("item.ramesses_curse.chance_die_six_sided.outcome_5").withStyle(ChatFormatting.YELLOW));
                tooltip.add(Component.translatable("item.ramesses_curse.chance_die_six_sided.outcome_6").withStyle(ChatFormatting.YELLOW));
            }
        }

        /**
         * Weighted pick shared with ChanceDieLarge. Config weights are used only when there are
         * exactly six; negatives are clamped to 0. If every weight is zero the defaults are used,
         * so nextInt never receives 0.
         */
        static int rollOutcome(Player player) {
            List<? extends Integer> configured = Config.CHANCE_DIE_OUTCOME_WEIGHTS.get();
            int[] weights = configured.size() == DEFAULT_OUTCOME_WEIGHTS.length
                    ? configured.stream().mapToInt(value -> Math.max(0, value)).toArray()
                    : DEFAULT_OUTCOME_WEIGHTS;
            int totalWeight = Arrays.stream(weights).sum();
            if (totalWeight <= 0) {
                weights = DEFAULT_OUTCOME_WEIGHTS;
                totalWeight = Arrays.stream(weights).sum();
            }
            // With the default weights a roll of 400 passes the cumulative totals 195 and 390 and
            // stops at 507, giving outcome 3.
            int roll = player.getRandom().nextInt(totalWeight);
            int cumulative = 0;
            for (int index = 0; index < weights.length; index++) {
                cumulative += weights[index];
                if (roll < cumulative) {
                    return index + 1;
                }
            }
            // The loop returns first because the last cumulative total equals totalWeight and roll
            // is below it. This line only gives the method a value on every path.
            return weights.length;
        }

        /**
         * Turns a resolved outcome into stored state. Both the six-sided tick and
         * ChanceDieLarge.choose call it. It checks the enable flag again because the config can
         * change between the roll and this call.
         */
        private static void applyOutcome(Player player, int outcome) {
            if (!Config.CHANCE_DIE_ENABLED.get())
                return;
            CompoundTag data = player.getPersistentData();
            switch (outcome) {
                // Outcome 1 stores a permanent flag. The modifier is added now and tick adds it
                // again whenever it is missing, because transient modifiers are not saved with the
                // player.
                case 1 -> {
                    data.putBoolean("RamessesChanceDieAttackSpeed", true);
                    applyAttackSpeedModifier(player);
                    player.displayClientMessage(Component.translatable("message.ramesses_curse.chance_die.outcome_1"), true);
                }
                case 2 -> {
                    // Deadlines are absolute game times: configured seconds times 20 added to now,
                    // so 60 seconds gives now + 1200. Rolling outcome 2 again replaces the
                    // deadline, measured from the new roll.
                    long until = player.level().getGameTime() + (long) Config.CHANCE_DIE_EFFECT_DURATION_SECONDS.get() * 20L;
                    data.putLong("RamessesChanceDieHealthDamageUntil", until);
                    player.displayClientMessage(Component.translatable("message.ramesses_curse.chance_die.outcome_2"), true);
                }
                case 3 -> {
                    // With fall immunity turned off in config, the message still shows but no flag
                    // is stored.
                    if (Config.CHANCE_DIE_FALL_IMMUNITY_ENABLED.get())
                        data.putBoolean("RamessesChanceDieFallImmunity", true);
                    player.displayClientMessage(Component.translatable("message.ramesses_curse.chance_die.outcome_3"), true);
                }
                case 4 -> {
                    // Charges add up across rolls and are clamped to the configured maximum. With
                    // 2 stored, 1 per roll and a maximum of 3, a roll gives 3 and the next roll
                    // still leaves 3.
                    int charges = data.getInt("RamessesChanceDieUndyingCharges") + Config.CHANCE_DIE_UNDYING_CHARGES_PER_ROLL.get();
                    data.putInt("RamessesChanceDieUndyingCharges", clampUndyingCharges(charges));
                    player.displayClientMessage(Component.translatable("message.ramesses_curse.chance_die.outcome_4"), true);
                }
                case 5 -> {
                    data.putBoolean("RamessesChanceDieDodge", true);
                    player.displayClientMessage(Component.translatable("message.ramesses_curse.chance_die.outcome_5"), true);
                }
                case 6 -> {
                    // Unlike outcome 2, an active true-damage window is not refreshed. A new
                    // deadline is written only after the old one has passed, so repeated rolls
                    // cannot extend the window.
                    long until = player.level().getGameTime() + (long) Config.CHANCE_DIE_TRUE_DAMAGE_DURATION_SECONDS.get() * 20L;
                    if (data.getLong("RamessesChanceDieTrueDamageUntil") <= player.level().getGameTime())
                        data.putLong("RamessesChanceDieTrueDamageUntil", until);
                    player.displayClientMessage(Component.translatable("message.ramesses_curse.chance_die.outcome_6"), true);
                }
                // Values outside 1 to 6 do nothing.
                default -> {
                }
            }
        }

        /**
         * Stores the outcome and its absolute resolve time of now + 70 ticks. tick resolves it on
         * the first call at or after that time, however often tick runs.
         */
        private static void queueOutcome(Player player, int outcome) {
            CompoundTag data = player.getPersistentData();
            data.putInt(PENDING_OUTCOME_KEY, outcome);
            data.putLong(PENDING_RESOLVE_AT_KEY, player.level().getGameTime() + ROLL_TICKS);
            // Only server players get the roll packet that starts the client's rolling display.
            if (player instanceof ServerPlayer serverPlayer) {
                ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> serverPlayer), new ChanceDieRollPacket(outcome));
            }
        }

        /**
         * Each has* query returns false while the die feature is disabled, even if flags remain
         * stored. Disabling the die pauses the effects without erasing them.
         */
        public static boolean hasHealthDamage(Player player) {
            return Config.CHANCE_DIE_ENABLED.get()
                    && player.getPersistentData().getLong("RamessesChanceDieHealthDamageUntil") > player.level().getGameTime();
        }

        public static boolean hasAttackSpeed(Player player) {
            return Config.CHANCE_DIE_ENABLED.get()
                    && player.getPersistentData().getBoolean("RamessesChanceDieAttackSpeed");
        }

        /**
         * Fall immunity also needs its own config flag, checked on every query as well as when the
         * outcome is applied.
         */
        public static boolean hasFallImmunity(Player player) {
            return Config.CHANCE_DIE_ENABLED.get() && Config.CHANCE_DIE_FALL_IMMUNITY_ENABLED.get()
                    && player.getPersistentData().getBoolean("RamessesChanceDieFallImmunity");
        }

        public static boolean hasDodge(Player player) {
            return Config.CHANCE_DIE_ENABLED.get()
                    && player.getPersistentData().getBoolean("RamessesChanceDieDodge");
        }

        public static boolean hasTrueDamage(Player player) {
            return Config.CHANCE_DIE_ENABLED.get()
                    && player.getPersistentData().getLong("RamessesChanceDieTrueDamageUntil") > player.level().getGameTime();
        }

        /**
         * Returns 0 while disabled. Otherwise it returns the stored count clamped, so a stored
         * value above a lowered maximum reads as that maximum.
         */
        public static int getUndyingCharges(Player player) {
            return Config.CHANCE_DIE_ENABLED.get()
                    ? clampUndyingCharges(player.getPersistentData().getInt("RamessesChanceDieUndyingCharges"))
                    : 0;
        }

        /**
         * A maximum of 0 or less means no upper limit; negative counts always become 0.
         */
        private static int clampUndyingCharges(int charges) {
            int clamped = Math.max(0, charges);
            int maximum = Config.CHANCE_DIE_UNDYING_MAX_CHARGES.get();
            return maximum > 0 ? Math.min(clamped, maximum) : clamped;
        }

        public static int getHealthDamageRemainingSeconds(Player player) {
            return remainingSeconds(player, "RamessesChanceDieHealthDamageUntil");
        }

        public static int getTrueDamageRemainingSeconds(Player player) {
            return remainingSeconds(player, "RamessesChanceDieTrueDamageUntil");
        }

        /**
         * Rounds partial seconds up: 21 ticks left gives ceil(1.05) = 2. A missing key reads as 0,
         * so the result is 0.
         */
        private static int remainingSeconds(Player player, String key) {
            long remaining = player.getPersistentData().getLong(key) - player.level().getGameTime();
            return remaining <= 0L ? 0 : Mth.ceil(remaining / 20.0F);
        }

        /**
         * Spends one undying charge to restore the player. Health is set to the configured revive
         * value, capped at max health. Every effect is removed, then Regeneration II for 45
         * seconds, Absorption II for 5 seconds and Fire Resistance for 40 seconds are given.
         * Returns false with no change when no charge is available.
         */
        public static boolean tryRevive(ServerPlayer player) {
            CompoundTag data = player.getPersistentData();
            int charges = getUndyingCharges(player);
            if (!Config.CHANCE_DIE_ENABLED.get() || charges <= 0)
                return false;
            // charges comes from getUndyingCharges and is already clamped, so writing charges - 1
            // also corrects a stored value that was above the maximum.
            data.putInt("RamessesChanceDieUndyingCharges", charges - 1);
            player.setHealth(Math.min(player.getMaxHealth(), Config.CHANCE_DIE_UNDYING_REVIVE_HEALTH.get().floatValue()));
            player.removeAllEffects();
            player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 900, 1));
            player.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, 100, 1));
            player.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 800, 0));
            player.level().broadcastEntityEvent(player, (byte) 35);
            return true;
        }

        /**
         * Per-player tick for both dice. Attack speed is kept in line with the stored flag on
         * whichever side calls this. Pending outcomes resolve only for server players, and the
         * state packet is sent once every 20 game ticks.
         */
        public static void tick(Player player) {
            if (hasAttackSpeed(player)) {
                applyAttackSpeedModifier(player);
            } else {
                // Removing by id does nothing when the modifier is absent, so this branch can run
                // every tick.
                AttributeInstance attackSpeed = player.getAttribute(Attributes.ATTACK_SPEED);
                if (attackSpeed != null)
                    attackSpeed.removeModifier(CHANCE_DIE_ATTACK_SPEED_MODIFIER_ID);
            }
            if (player instanceof ServerPlayer) {
                CompoundTag data = player.getPersistentData();
                int outcome = data.getInt(PENDING_OUTCOME_KEY);
                // A pending value of 0 skips the time check. The keys are removed before the
                // outcome is applied, so each roll resolves once.
                if (outcome > 0 && player.level().getGameTime() >= data.getLong(PENDING_RESOLVE_AT_KEY)) {
                    data.remove(PENDING_OUTCOME_KEY);
                    data.remove(PENDING_RESOLVE_AT_KEY);
                    applyOutcome(player, outcome);
                    // The pitch rises with the outcome number: 0.85 + 0.07 × outcome, which gives
                    // 1.27 for outcome 6.
                    player.level().playSound(null, player.blockPosition(), SoundEvents.PLAYER_LEVELUP, SoundSource.PLAYERS,
                            0.75F, 0.85F + outcome * 0.07F);
                }
            }
            // The large die has no tick of its own elsewhere in this class; it advances from here.
            ChanceDieLarge.tick(player);
            // Game time is shared by the world, so every player's state packet goes out on the
            // same tick.
            if (player instanceof ServerPlayer serverPlayer && serverPlayer.level().getGameTime() % 20L == 0L)
                syncState(serverPlayer);
        }

        /**
         * Sends a full snapshot: three flags, the clamped charge count and the remaining seconds
         * of both timed outcomes. The client tooltip reads these values.
         */
        private static void syncState(ServerPlayer player) {
            ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                    new ChanceDieStateSyncPacket(hasAttackSpeed(player), hasFallImmunity(player), hasDodge(player),
                            getUndyingCharges(player), getHealthDamageRemainingSeconds(player),
                            getTrueDamageRemainingSeconds(player)));
        }

        /**
         * Leaves an existing modifier alone when its amount and operation already match the
         * config, so the attribute is not changed every tick. A changed config value replaces it
         * on the next call. ADD_MULTIPLIED_TOTAL scales the final attack speed by (1 + bonus).
         */
        private static void applyAttackSpeedModifier(Player player) {
            AttributeInstance instance = player.getAttribute(Attributes.ATTACK_SPEED);
            if (instance == null)
                return;
            double amount = Config.CHANCE_DIE_ATTACK_SPEED_BONUS.get();
            AttributeModifier existing = instance.getModifier(CHANCE_DIE_ATTACK_SPEED_MODIFIER_ID);
            if (existing != null && existing.amount() == amount && existing.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL)
                return;
            instance.removeModifier(CHANCE_DIE_ATTACK_SPEED_MODIFIER_ID);
            instance.addTransientModifier(
                    new AttributeModifier(CHANCE_DIE_ATTACK_SPEED_MODIFIER_ID, amount, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
        }
    }

    /**
     * Rolls six outcomes at once and lets the player accept or reject each after an unlock delay.
     * State is six PENDING_PREFIX+index ints, a 6-bit CHOSEN_MASK of decided slots and RESOLVE_AT.
     * The roll ends when all six bits are set, when it is cancelled, or when either feature is
     * disabled.
     */
    public static class ChanceDieLarge extends Item {
        private static final String PENDING_PREFIX = "RamessesChanceDieLargeOutcome";
        /**
         * Bit i is set once slot i (0 to 5) has been accepted or rejected.
         */
        private static final String CHOSEN_MASK = "RamessesChanceDieLargeChosenMask";
        /**
         * Absolute game time when choosing unlocks. A value above 0 also marks that a roll exists.
         */
        private static final String RESOLVE_AT = "RamessesChanceDieLargeResolveAt";

        public ChanceDieLarge() {
            super(new Item.Properties().stacksTo(1).rarity(Rarity.EPIC));
        }

        @Override
        public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
            ItemStack stack = player.getItemInHand(hand);
            // The large die needs both its own flag and the general chance-die flag.
            if (!Config.LARGE_CHANCE_DIE_ENABLED.get() || !Config.CHANCE_DIE_ENABLED.get())
                return InteractionResultHolder.fail(stack);
            if (!level.isClientSide) {
                CompoundTag data = player.getPersistentData();
                // Using another large die while a roll is pending does not reroll. It only moves
                // the unlock time to now + unlock ticks and resends the existing outcomes. The
                // stack is not shrunk in this branch, so the die is kept.
                if (isPending(player)) {
                    data.putLong(RESOLVE_AT, level.getGameTime() + getUnlockTicks());
                    if (player instanceof ServerPlayer serverPlayer) {
                        ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> serverPlayer),
                                new ChanceDieLargeRollPacket(getPendingOutcomes(player), getUnlockTicks()));
                    }
                    return InteractionResultHolder.sidedSuccess(stack, false);
                }
                // Six separate weighted rolls, so repeats can happen; three slots might all hold
                // outcome 5.
                for (int index = 0; index < 6; index++) {
                    data.putInt(PENDING_PREFIX + index, ChanceDieSixSided.rollOutcome(player));
                }
                // The mask starts at 0, with no slot decided.
                data.putInt(CHOSEN_MASK, 0);
                data.putLong(RESOLVE_AT, level.getGameTime() + getUnlockTicks());
                if (player instanceof ServerPlayer serverPlayer) {
                    ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> serverPlayer),
                            new ChanceDieLargeRollPacket(getPendingOutcomes(player), getUnlockTicks()));
                }
                level.playSound(null, player.blockPosition(), SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.PLAYERS, 1.0F,
                        0.75F);
                player.awardStat(Stats.ITEM_USED.get(this));
                stack.shrink(1);
            }
            return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
        }

        @Override
        public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
            context.level();
            tooltip.add(Component.translatable("item.ramesses_curse.chance_die_large.desc").withStyle(ChatFormatting.GRAY));
            tooltip.add(Component.translatable("item.ramesses_curse.chance_die_large.hint_shift",
                    Component.literal("Shift").withStyle(ChatFormatting.GOLD)).withStyle(ChatFormatting.GRAY));
            if (Screen.hasShiftDown()) {
                for (int index = 1; index <= 6; index++) {
                    tooltip.add(Component.translatable("item.ramesses_curse.chance_die_six_sided.outcome_" + index)
                            .withStyle(ChatFormatting.YELLOW));
                }
            }
        }

        /**
         * Reads the six stored outcomes in slot order; a missing slot reads as 0.
         */
        private static int[] getPendingOutcomes(Player player) {
            CompoundTag data = player.getPersistentData();
            int[] outcomes = new int[6];
            for (int index = 0; index < outcomes.length; index++)
                outcomes[index] = data.getInt(PENDING_PREFIX + index);
            return outcomes;
        }

        // Pending while a roll exists and not all six results have been chosen yet
        private static boolean isPending(Player player) {
            // clearPending removes RESOLVE_AT, so a value above 0 means a roll exists. 0b111111 is
            // 63, all six slots decided.
            CompoundTag data = player.getPersistentData();
            return data.getLong(RESOLVE_AT) > 0L && data.getInt(CHOSEN_MASK) != 0b111111;
        }

        /**
         * Records the decision for one slot. It does nothing for indexes outside 0 to 5, when
         * nothing is pending, before the unlock time, or for a slot already decided, so repeated
         * or early requests have no effect.
         */
        public static void choose(ServerPlayer player, int index, boolean accept) {
            // Disabling either flag while a roll is pending discards the roll without applying
            // anything.
            if (!Config.LARGE_CHANCE_DIE_ENABLED.get() || !Config.CHANCE_DIE_ENABLED.get()) {
                clearPending(player.getPersistentData());
                return;
            }
            if (index < 0 || index >= 6 || !isPending(player))
                return;
            CompoundTag data = player.getPersistentData();
            if (player.level().getGameTime() < data.getLong(RESOLVE_AT))
                return;
            // Slot 3 maps to bit 8 (1 << 3).
            int bit = 1 << index;
            int chosenMask = data.getInt(CHOSEN_MASK);
            if ((chosenMask & bit) != 0)
                return;
            // Only accepted slots apply their outcome; rejected slots are just marked. Accepting
            // slots 0 and 2 and rejecting the rest applies two outcomes in the order they were
            // chosen.
            if (accept) {
                ChanceDieSixSided.applyOutcome(player, data.getInt(PENDING_PREFIX + index));
            }
            data.putInt(CHOSEN_MASK, chosenMask | bit);
            // After the sixth decision all roll state is removed, which also makes isPending
            // false.
            if ((chosenMask | bit) == 0b111111)
                clearPending(data);
        }

        /**
         * Drops an unfinished roll without applying anything; does nothing when no roll is
         * pending.
         */
        public static void cancel(ServerPlayer player) {
            if (isPending(player)) {
                clearPending(player.getPersistentData());
            }
        }

        /**
         * Server only. When a pending roll reaches its unlock time it stores a ready flag, which
         * clearPending removes along with the rest of the roll.
         */
        public static void tick(Player player) {
            if (!(player instanceof ServerPlayer))
                return;
            CompoundTag data = player.getPersistentData();
            // Disabling either feature also discards a pending roll here, so it cannot survive
            // until the feature is turned back on.
            if (!Config.LARGE_CHANCE_DIE_ENABLED.get() || !Config.CHANCE_DIE_ENABLED.get()) {
                if (isPending(player))
                    clearPending(data);
                return;
            }
            if (isPending(player) && player.level().getGameTime() >= data.getLong(RESOLVE_AT)) {
                data.putBoolean("RamessesChanceDieLargeReady", true);
            }
        }

        /**
         * Removes every key the large die writes, including the ready flag, so later isPending
         * checks read nothing.
         */
        private static void clearPending(CompoundTag data) {
            for (int index = 0; index < 6; index++) {
                data.remove(PENDING_PREFIX + index);
            }
            data.remove(CHOSEN_MASK);
            data.remove(RESOLVE_AT);
            data.remove("RamessesChanceDieLargeReady");
        }

        /**
         * Seconds to ticks, rounded up and never below 0: 2.5 seconds gives 50 ticks and a
         * negative config gives 0, which unlocks at once.
         */
        private static int getUnlockTicks() {
            return Math.max(0, Mth.ceil(Config.LARGE_CHANCE_DIE_UNLOCK_SECONDS.get() * 20.0D));
        }
    }

    /**
     * Heart item whose ritual flag and owner name come from the stack's legacy item data. Here
     * they only add the enchantment glint and the owner tooltip line.
     */
    public static class FissionWraithHeart extends Item {
        public FissionWraithHeart() {
            super(new Item.Properties().stacksTo(1).rarity(Rarity.EPIC));
        }

        /**
         * Glints only while the stored ritual flag is true; a stack without legacy data has no
         * glint.
         */
        @Override
        public boolean isFoil(ItemStack itemStack) {
            return LegacyItemData.has(itemStack)
                    && LegacyItemData.get(itemStack).getBoolean("RamessesCurseFissionHeartRitualActive");
        }

        @Override
        public void appendHoverText(ItemStack itemStack, Item.TooltipContext context, List<Component> tooltip, TooltipFlag tooltipFlag) {
            context.level();
            // Defaults to the translated "unbound" label. A stored owner name replaces it only
            // when the key holds a string tag, so a key of another type is ignored.
            String ownerName = Component.translatable("item.ramesses_curse.fission_wraith_heart.unbound").getString();
            if (LegacyItemData.has(itemStack) && LegacyItemData.get(itemStack).contains("RamessesCurseFissionHeartOwnerName", Tag.TAG_STRING)) {
                ownerName = LegacyItemData.get(itemStack).getString("RamessesCurseFissionHeartOwnerName");
            }

            tooltip.add(Component.translatable(
                    "item.ramesses_curse.fission_wraith_heart.owner",
                    Component.literal(ownerName).withStyle(ChatFormatting.DARK_PURPLE))
                    .withStyle(ChatFormatting.GRAY));
        }
    }

    /**
     * Uses the compound bow's shooting code unchanged. It is registered separately, so it is a
     * distinct item with its own id.
     */
    public static class DragonBreathCompoundBow extends EternalSilenceCompoundBow {
        @Override
        public void appendHoverText(ItemStack itemStack, Item.TooltipContext context, List<Component> tooltip, TooltipFlag tooltipFlag) {
            context.level();
            tooltip.add(Component.translatable("item.ramesses_curse.eternal_silence_compound_bow.desc").withStyle(ChatFormatting.DARK_PURPLE));
            tooltip.add(Component.translatable("item.ramesses_curse.eternal_silence_compound_bow.ammo_selector").withStyle(ChatFormatting.GOLD));
            tooltip.add(Component.translatable(
                    isRapidFireMode(itemStack)
                            ? "item.ramesses_curse.eternal_silence_compound_bow.mode.rapid"
                            : "item.ramesses_curse.eternal_silence_compound_bow.mode.triple")
                    .withStyle(isRapidFireMode(itemStack) ? ChatFormatting.RED : ChatFormatting.AQUA));
            // The draw-speed percentage is a client-side value from ModEvents, so this line
            // reflects the local player.
            int drawSpeedPercent = ModEvents.getClientSealDrawSpeedPercent();
            tooltip.add(Component.translatable("item.ramesses_curse.eternal_silence_compound_bow.draw_speed", drawSpeedPercent).withStyle(ChatFormatting.YELLOW));
        }
    }

    /**
     * Bow with selectable special ammo read from CompoundBowAmmoCapabilityProvider and two modes.
     * Rapid fire shoots from onUseTick while held; volley mode fires a spread of projectiles from
     * releaseUsing. Every projectile except the Truth pig is tagged in persistent data so other
     * handlers can recognise it.
     */
    public static class EternalSilenceCompoundBow extends BowItem {
        /**
         * Tag set on every projectile this bow spawns except the Truth pig; isSpecialProjectile
         * reads it.
         */
        private static final String SPECIAL_PROJECTILE = "RamessesEternalSilenceBowProjectile";
        /**
         * Same literal that ArmorPiercingArrow writes, so the two must change together.
         */
        private static final String ARMOR_PIERCING_PROJECTILE = "RamessesArmorPiercingArrow";
        /**
         * A missing key means rapid fire (see isRapidFireMode), so a new bow starts in rapid mode.
         */
        private static final String RAPID_FIRE_MODE = "RamessesCompoundBowRapidFireMode";

        public EternalSilenceCompoundBow() {
            super(new Item.Properties().durability(2400).rarity(Rarity.EPIC));
        }

        @Override
        public ItemStack getDefaultInstance() {
            ItemStack stack = super.getDefaultInstance();
            return stack;
        }

        @Override
        public boolean isFoil(ItemStack itemStack) {
            // The bow always shows the enchantment glint, whatever its enchantments.
            return true;
        }

        @Override
        public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
            ItemStack bow = player.getItemInHand(hand);
            if (!Config.ETERNAL_SILENCE_COMPOUND_BOW_ENABLED.get()) {
                return InteractionResultHolder.fail(bow);
            }

            addDefaultEnchantments(level, bow);
            ItemStack ammo = CompoundBowAmmoCapabilityProvider.getSelectedAmmo(bow);
            // The non-rapid path also covers rapid mode with TNT selected, because TNT is not
            // rapid-fire ammo. With special ammo selected the bow starts drawing on its own,
            // without vanilla's need for arrows in the inventory. With nothing selected it falls
            // back to vanilla BowItem.use.
            if (!isRapidFireMode(bow) || !isRapidFireAmmo(ammo)) {
                if (!ammo.isEmpty()) {
                    player.startUsingItem(hand);
                    return InteractionResultHolder.consume(bow);
                }
                return super.use(level, player, hand);
            }

            // Rapid fire cannot start during the cooldown that releaseUsing may add.
            if (player.getCooldowns().isOnCooldown(this)) {
                return InteractionResultHolder.fail(bow);
            }

            player.startUsingItem(hand);
            return InteractionResultHolder.consume(bow);
        }

        @Override
        public void onUseTick(Level level, LivingEntity entity, ItemStack stack, int remainingUseDuration) {
            // Shots are spawned only on the server, and only for server players.
            if (level.isClientSide() || !(entity instanceof ServerPlayer player)) {
                return;
            }

            // Disabling the bow mid-draw stops the use on the next tick.
            if (!Config.ETERNAL_SILENCE_COMPOUND_BOW_ENABLED.get()) {
                player.stopUsingItem();
                return;
            }

            // Volley mode does nothing while held; its shot happens on release.
            ItemStack ammo = CompoundBowAmmoCapabilityProvider.getSelectedAmmo(stack);
            if (!isRapidFireMode(stack) || !isRapidFireAmmo(ammo)) {
                return;
            }

            // Ticks held so far: total use duration minus remaining ticks. With vanilla's
            // 72000-tick bow duration and 71990 remaining, that is 10.
            int currentDuration = getUseDuration(stack, player) - remainingUseDuration;
            // The burst is capped at the configured duration. Reaching it forces a release, which
            // runs releaseUsing and may start the cooldown.
            if (currentDuration >= rapidFireDurationTicks()) {
                player.releaseUsingItem();
                return;
            }

            int interval = Config.ETERNAL_SILENCE_COMPOUND_BOW_RAPID_INTERVAL_TICKS.get();
            // Fires when the held time is a multiple of the interval, so an interval of 4 shoots
            // at 0, 4, 8 and so on. The interval must be positive, since a modulo by 0 throws.
            if (currentDuration % interval != 0) {
                return;
            }

            // Each rapid shot uses power 1.0 and costs one durability point. No ammo is removed
            // here.
            fireRapidProjectile(level, player, stack, ammo);
            stack.hurtAndBreak(1, player, EquipmentSlot.MAINHAND);
            player.awardStat(Stats.ITEM_USED.get(this));
            level.playSound(null, player.blockPosition(), SoundEvents.ARROW_SHOOT, SoundSource.PLAYERS,
                    0.65F, 1.25F + level.random.nextFloat() * 0.12F);
            // hurtAndBreak empties the stack once the bow breaks; stopping use then ends the draw
            // on a broken bow.
            if (stack.isEmpty()) {
                player.stopUsingItem();
            }
        }

        @Override
        public void releaseUsing(ItemStack bow, Level level, LivingEntity entity, int useDuration) {
            if (level.isClientSide() || !(entity instanceof ServerPlayer player)) {
                return;
            }

            if (!Config.ETERNAL_SILENCE_COMPOUND_BOW_ENABLED.get()) {
                return;
            }

            // In releaseUsing the last argument is the remaining count, so charge = total -
            // remaining is the number of ticks drawn. Vanilla getPowerForTime reaches full power
            // 1.0 at 20 ticks. At 2 ticks it gives about 0.07, below 0.1, so draws shorter than 3
            // ticks fire nothing.
            int charge = getUseDuration(bow, player) - useDuration;
            float power = BowItem.getPowerForTime(charge);
            if (power < 0.1F) {
                return;
            }

            // With no selected ammo the bow acts like a vanilla bow with the player's normal
            // arrow, but the arrow is tagged special and cannot be picked up.
            ItemStack ammo = CompoundBowAmmoCapabilityProvider.getSelectedAmmo(bow);
            if (ammo.isEmpty()) {
                ItemStack normalAmmo = player.getProjectile(bow);
                // Anything that is not an ArrowItem, or no projectile at all, ends the release
                // with no shot and no durability loss.
                if (normalAmmo.isEmpty() || !(normalAmmo.getItem() instanceof ArrowItem normalArrowItem)) {
                    return;
                }

                AbstractArrow arrow = normalArrowItem.createArrow(level, normalAmmo, player, bow);
                // Velocity is power × 3 with inaccuracy 1.0, as for a vanilla bow shot.
                arrow.shootFromRotation(player, player.getXRot(), player.getYRot(), 0.0F, power * 3.0F, 1.0F);
                int powerLevel = getEnchantmentLevel(level, bow, Enchantments.POWER);
                // Adds level × 0.5 + 0.5 to base damage, so Power III adds 2.0.
                if (powerLevel > 0) {
                    arrow.setBaseDamage(arrow.getBaseDamage() + powerLevel * 0.5D + 0.5D);
                }
                arrow.getPersistentData().putBoolean(SPECIAL_PROJECTILE, true);
                arrow.pickup = AbstractArrow.Pickup.DISALLOWED;
                level.addFreshEntity(arrow);

                // Ammo is used up unless the player is in creative or the bow has Infinity. use
                // adds Infinity when drawing, so the arrow is normally kept.
                if (!player.getAbilities().instabuild && getEnchantmentLevel(level, bow, Enchantments.INFINITY) <= 0) {
                    normalAmmo.shrink(1);
                }

                bow.hurtAndBreak(1, player, EquipmentSlot.MAINHAND);
                player.awardStat(Stats.ITEM_USED.get(this));
                level.playSound(null, player.blockPosition(), SoundEvents.ARROW_SHOOT, SoundSource.PLAYERS, 1.0F, 1.0F);
                return;
            }

            // In rapid mode every shot already left from onUseTick, so release only rolls the
            // configured chance of a cooldown. The power check above returns first, so a burst
            // shorter than 3 ticks never risks the cooldown.
            if (isRapidFireMode(bow) && isRapidFireAmmo(ammo)) {
                if (charge > 0 && player.getRandom().nextDouble() < Config.ETERNAL_SILENCE_COMPOUND_BOW_COOLDOWN_CHANCE.get()) {
                    player.getCooldowns().addCooldown(this, rapidFireCooldownTicks());
                }
                return;
            }

            // Volley: the configured number of projectiles fan out sideways, and the whole volley
            // costs a single durability point.
            fireSelectedAmmo(level, player, bow, ammo, power);
            bow.hurtAndBreak(1, player, EquipmentSlot.MAINHAND);
            player.awardStat(Stats.ITEM_USED.get(this));
            level.playSound(null, player.blockPosition(), SoundEvents.ARROW_SHOOT, SoundSource.PLAYERS, 0.9F, 1.05F);
        }

        private static void fireSelectedAmmo(Level level, ServerPlayer player, ItemStack bow, ItemStack ammo, float power) {
            // The spawn point is 1.1 blocks in front of the eyes, which keeps projectiles outside
            // the shooter's own hitbox.
            Vec3 eye = player.getEyePosition().add(player.getLookAngle().scale(1.1D));
            Vec3 look = player.getLookAngle().normalize();
            // Sideways axis for the spread. If the cross product is nearly zero, normalising it
            // would give an unusable vector, so a fixed X axis is used instead.
            Vec3 right = look.cross(player.getUpVector(1.0F)).normalize();
            if (right.lengthSqr() < 0.0001D) {
                right = new Vec3(1.0D, 0.0D, 0.0D);
            }

            int arrowCount = Config.ETERNAL_SILENCE_COMPOUND_BOW_PROJECTILES.get();
            // Offsets are centred on zero: 3 projectiles get -1, 0 and +1 times the spread, and 4
            // get -1.5, -0.5, 0.5 and 1.5.
            double offsetStart = (arrowCount - 1) / 2.0D;
            for (int i = 0; i < arrowCount; i++) {
                double offset = (i - offsetStart) * Config.ETERNAL_SILENCE_COMPOUND_BOW_SPREAD.get();
                // Adding a sideways vector and normalising again tilts the shot. A spread of 0.1
                // at offset 1 turns it by about 5.7 degrees, the arctangent of 0.1.
                Vec3 direction = look.add(right.scale(offset)).normalize();
                fireAmmoProjectile(level, player, bow, ammo, eye, direction, power);
            }
        }

        /**
         * Single straight shot along the look direction at fixed power 1.0, from the same spawn
         * point as volleys.
         */
        private static void fireRapidProjectile(Level level, ServerPlayer player, ItemStack bow, ItemStack ammo) {
            Vec3 eye = player.getEyePosition().add(player.getLookAngle().scale(1.1D));
            Vec3 direction = player.getLookAngle().normalize();
            fireAmmoProjectile(level, player, bow, ammo, eye, direction, 1.0F);
        }

        /**
         * Checks the ammo type in a fixed order and returns after the first match. Ammo that
         * matches no branch spawns nothing but still costs the bow durability in its callers.
         */
        private static void fireAmmoProjectile(Level level, ServerPlayer player, ItemStack bow, ItemStack ammo,
                                               Vec3 eye, Vec3 direction, float power) {
            // Truth ammo launches a live named pig instead of a projectile, marked with its own
            // persistent flag rather than the special-projectile tag.
            if (ammo.is(ModItems.TRUTH.get())) {
                Pig pig = EntityType.PIG.create(level);
                if (pig == null) {
                    return;
                }

                pig.setPos(eye.x, eye.y, eye.z);
                pig.setYRot(player.getYRot());
                pig.setXRot(player.getXRot());
                pig.setCustomName(Component.translatable("entity.ramesses_curse.group_u_pig"));
                pig.setCustomNameVisible(true);
                pig.getPersistentData().putBoolean("RamessesCompoundBowGroupUPig", true);
                // Pig speed is at least 0.9 blocks per tick and 2 × power above that, so full
                // power gives 2.0.
                pig.setDeltaMovement(direction.scale(Math.max(0.9D, power * 2.0D)));
                level.addFreshEntity(pig);
                return;
            }

            // Any ArrowItem, including tipped and armor-piercing arrows, is built through its own
            // createArrow, so tags that item adds, such as the armor-piercing flag, carry over.
            if (ammo.getItem() instanceof ArrowItem arrowItem) {
                AbstractArrow arrow = arrowItem.createArrow(level, ammo.copyWithCount(1), player, bow);
                arrow.setPos(eye.x, eye.y, eye.z);
                arrow.shoot(direction.x, direction.y, direction.z, power * 3.0F, 1.0F);
                int powerLevel = getEnchantmentLevel(level, bow, Enchantments.POWER);
                if (powerLevel > 0) {
                    arrow.setBaseDamage(arrow.getBaseDamage() + powerLevel * 0.5D + 0.5D);
                }
                arrow.getPersistentData().putBoolean(SPECIAL_PROJECTILE, true);
                arrow.pickup = AbstractArrow.Pickup.DISALLOWED;
                level.addFreshEntity(arrow);
                return;
            }

            // TNT is primed with a 40-tick (2-second) fuse and thrown at max(0.8, power × 1.6),
            // which gives 1.6 at full power.
            if (ammo.is(Items.TNT)) {
                PrimedTnt tnt = new PrimedTnt(level, eye.x, eye.y, eye.z, player);
                tnt.setFuse(40);
                tnt.setDeltaMovement(direction.scale(Math.max(0.8D, power * 1.6D)));
                tnt.getPersistentData().putBoolean(SPECIAL_PROJECTILE, true);
                level.addFreshEntity(tnt);
                return;
            }

            if (ammo.is(Items.DRAGON_BREATH)) {
                DragonBreathArrowEntity breathArrow = new DragonBreathArrowEntity(level, player);
                breathArrow.setPos(eye.x, eye.y, eye.z);
                float velocity = power * 3.0F;
                breathArrow.shoot(direction.x, direction.y, direction.z, velocity, 1.0F);
                // Base damage is divided by velocity so the configured damage holds at any draw strength
                breathArrow.setBaseDamage(Config.ETERNAL_SILENCE_COMPOUND_BOW_DRAGON_BREATH_DAMAGE.get() / Math.max(0.1D, (double) velocity));
                // The Power bonus is added after the velocity division, so Power III adds a flat
                // 2.0 to the already scaled base damage.
                int powerLevel = getEnchantmentLevel(level, bow, Enchantments.POWER);
                if (powerLevel > 0) {
                    breathArrow.setBaseDamage(breathArrow.getBaseDamage() + powerLevel * 0.5D + 0.5D);
                }
                breathArrow.getPersistentData().putBoolean(SPECIAL_PROJECTILE, true);
                level.addFreshEntity(breathArrow);
                return;
            }

            // Fire charges become small fireballs. The direction scaled by 0.12 is given to the
            // fireball's constructor as its motion vector, and draw power is not used.
            if (ammo.is(Items.FIRE_CHARGE)) {
                SmallFireball fireCharge = new SmallFireball(level, player, direction.scale(0.12D));
                fireCharge.setPos(eye.x, eye.y, eye.z);
                fireCharge.getPersistentData().putBoolean(SPECIAL_PROJECTILE, true);
                level.addFreshEntity(fireCharge);
            }
        }

        /**
         * Every ammo type the selector accepts. TNT is allowed here but missing from
         * isRapidFireAmmo, so TNT always fires as a charged volley. Armor-piercing arrows count
         * only while their feature is enabled.
         */
        public static boolean isSupportedAmmo(ItemStack stack) {
            return !stack.isEmpty()
                    && (stack.is(Items.ARROW)
                    || stack.is(Items.TIPPED_ARROW)
                    || (Config.ARMOR_PIERCING_ARROW_ENABLED.get() && stack.is(ModItems.ARMOR_PIERCING_ARROW.get()))
                    || stack.is(Items.TNT)
                    || stack.is(Items.DRAGON_BREATH)
                    || stack.is(Items.FIRE_CHARGE)
                    || stack.is(ModItems.TRUTH.get()));
        }

        /**
         * Same set as isSupportedAmmo minus TNT. An empty stack matches none of the is checks and
         * returns false.
         */
        public static boolean isRapidFireAmmo(ItemStack stack) {
            return stack.is(Items.ARROW)
                    || stack.is(Items.TIPPED_ARROW)
                    || (Config.ARMOR_PIERCING_ARROW_ENABLED.get() && stack.is(ModItems.ARMOR_PIERCING_ARROW.get()))
                    || stack.is(Items.DRAGON_BREATH)
                    || stack.is(Items.FIRE_CHARGE)
                    || stack.is(ModItems.TRUTH.get());
        }

        /**
         * Rapid unless the flag is explicitly stored as false; a null tag and a missing key both
         * count as rapid.
         */
        public static boolean isRapidFireMode(ItemStack bow) {
            CompoundTag tag = LegacyItemData.get(bow);
            return tag == null || !tag.contains(RAPID_FIRE_MODE) || tag.getBoolean(RAPID_FIRE_MODE);
        }

        /**
         * Flips the mode, stores it and returns the new mode. The first toggle on a new bow stores
         * false, which is volley mode.
         */
        public static boolean toggleFireMode(ItemStack bow) {
            boolean rapidFire = !isRapidFireMode(bow);
            LegacyItemData.getOrCreate(bow).putBoolean(RAPID_FIRE_MODE, rapidFire);
            return rapidFire;
        }

        /**
         * Linear draw progress for rendering: ticks held / 20, clamped to 0 to 1, so 10 ticks
         * gives 0.5. != compares object identity, so only the stack actually being used reports
         * progress.
         */
        public static float getDrawProgress(ItemStack stack, @Nullable LivingEntity shooter) {
            if (shooter == null || shooter.getUseItem() != stack) {
                return 0.0F;
            }

            int duration = stack.getUseDuration(shooter) - shooter.getUseItemRemainingTicks();
            return Mth.clamp(duration / 20.0F, 0.0F, 1.0F);
        }

        /**
         * Counts the dragon-breath subclass too, because of instanceof, and reports false for
         * every bow while the feature is disabled.
         */
        public static boolean isCompoundBow(ItemStack stack) {
            return Config.ETERNAL_SILENCE_COMPOUND_BOW_ENABLED.get()
                    && stack.getItem() instanceof EternalSilenceCompoundBow;
        }

        /**
         * Null-safe; either the special tag or the armor-piercing tag is enough.
         */
        public static boolean isSpecialProjectile(Entity entity) {
            return entity != null && (entity.getPersistentData().getBoolean(SPECIAL_PROJECTILE)
                    || entity.getPersistentData().getBoolean(ARMOR_PIERCING_PROJECTILE));
        }

        public static boolean isArmorPiercingProjectile(Entity entity) {
            return entity != null && entity.getPersistentData().getBoolean(ARMOR_PIERCING_PROJECTILE);
        }

        @Override
        public void appendHoverText(ItemStack itemStack, Item.TooltipContext context, List<Component> tooltip, TooltipFlag tooltipFlag) {
            context.level();
            tooltip.add(Component.translatable("item.ramesses_curse.eternal_silence_compound_bow.desc").withStyle(ChatFormatting.DARK_PURPLE));
            tooltip.add(Component.translatable("item.ramesses_curse.eternal_silence_compound_bow.ammo_selector").withStyle(ChatFormatting.GOLD));
            tooltip.add(Component.translatable(
                    isRapidFireMode(itemStack)
                            ? "item.ramesses_curse.eternal_silence_compound_bow.mode.rapid"
                            : "item.ramesses_curse.eternal_silence_compound_bow.mode.triple")
                    .withStyle(isRapidFireMode(itemStack) ? ChatFormatting.RED : ChatFormatting.AQUA));
            int drawSpeedPercent = ModEvents.getClientSealDrawSpeedPercent();
            tooltip.add(Component.translatable("item.ramesses_curse.eternal_silence_compound_bow.draw_speed", drawSpeedPercent).withStyle(ChatFormatting.YELLOW));
        }

        /**
         * Uses the level's enchantment registry and skips any enchantment missing from it. The <
         * checks leave higher existing levels alone, so a Power V bow keeps Power V.
         */
        private static void addDefaultEnchantments(Level level, ItemStack stack) {
            Registry<Enchantment> registry = level.registryAccess().registryOrThrow(Registries.ENCHANTMENT);
            registry.getHolder(Enchantments.INFINITY).ifPresent(holder -> {
                if (EnchantmentHelper.getItemEnchantmentLevel(holder, stack) < 1) {
                    stack.enchant(holder, 1);
                }
            });
            registry.getHolder(Enchantments.POWER).ifPresent(holder -> {
                if (EnchantmentHelper.getItemEnchantmentLevel(holder, stack) < 3) {
                    stack.enchant(holder, 3);
                }
            });
        }

        /**
         * Returns 0 when the enchantment is not registered.
         */
        private static int getEnchantmentLevel(Level level, ItemStack stack, ResourceKey<Enchantment> enchantment) {
            return level.registryAccess().registryOrThrow(Registries.ENCHANTMENT)
                    .getHolder(enchantment)
                    .map(holder -> EnchantmentHelper.getItemEnchantmentLevel(holder, stack))
                    .orElse(0);
        }

        /**
         * Never below 1 tick, so the burst cap is always positive: 3.2 seconds gives ceil(64.0) =
         * 64 ticks.
         */
        private static int rapidFireDurationTicks() {
            return Math.max(1, Mth.ceil(Config.ETERNAL_SILENCE_COMPOUND_BOW_RAPID_DURATION_SECONDS.get() * 20.0D));
        }

        /**
         * Seconds to ticks, rounded up and never below 0.
         */
        private static int rapidFireCooldownTicks() {
            return Math.max(0, Mth.ceil(Config.ETERNAL_SILENCE_COMPOUND_BOW_COOLDOWN_SECONDS.get() * 20.0D));
        }
    }

    /**
     * Ring curio giving movement and attack speed, plus a melee combo. The configured number of
     * hits on the same target within the combo window deals bonus magic damage in a task queued on
     * the server. Combo state lives under PlayerPersisted, in the RamessesTwilightCrystalRing
     * sub-tag.
     */
    public static class TwilightCrystalRing extends Item implements ICurioItem {
        public static final String RING_SLOT_ID = "ring";
        private static final String DATA_KEY = "RamessesTwilightCrystalRing";
        /**
         * Sub-keys inside the ring's compound: last target UUID, current hit count and game time
         * of the last hit.
         */
        private static final String TARGET_KEY = "Target";
        private static final String HIT_COUNT_KEY = "HitCount";
        private static final String LAST_HIT_TIME_KEY = "LastHitTime";
        /**
         * Fixed modifier ids; the Curios modifier map and tickEquippedAttributes both use these
         * same ids.
         */
        private static final ResourceLocation MOVEMENT_SPEED_MODIFIER_ID = ResourceLocation.fromNamespaceAndPath(
                "ramesses_curse", "movement_speed_modifier_id");
        private static final ResourceLocation ATTACK_SPEED_MODIFIER_ID = ResourceLocation.fromNamespaceAndPath(
                "ramesses_curse", "attack_speed_modifier_id");

        public TwilightCrystalRing() {
            super(new Properties().stacksTo(1).rarity(Rarity.UNCOMMON));
        }

        @Override
        public Component getName(ItemStack stack) {
            return super.getName(stack).copy().withStyle(ChatFormatting.LIGHT_PURPLE);
        }

        /**
         * Only players, only ring slots, and only while the ring is enabled.
         */
        @Override
        public boolean canEquip(SlotContext slotContext, ItemStack stack) {
            return Config.TWILIGHT_CRYSTAL_RING_ENABLED.get()
                    && RING_SLOT_ID.equals(slotContext.identifier())
                    && slotContext.entity() instanceof Player;
        }

        /**
         * Curios applies these while the ring is in a ring slot. tickEquippedAttributes maintains
         * the same ids directly, so both paths refer to one modifier per attribute.
         */
        @Override
        public Multimap<Holder<Attribute>, AttributeModifier> getAttributeModifiers(SlotContext slotContext,
                                                                                   ResourceLocation id,
                                                                                   ItemStack stack) {
            if (!Config.TWILIGHT_CRYSTAL_RING_ENABLED.get() || !RING_SLOT_ID.equals(slotContext.identifier())) {
                return ImmutableMultimap.of();
            }
            ImmutableMultimap.Builder<Holder<Attribute>, AttributeModifier> builder =
                    ImmutableMultimap.builder();
            // ADD_MULTIPLIED_TOTAL multiplies the final value by (1 + bonus), so a 0.1 bonus
            // raises a movement speed of 0.1 to 0.11.
            builder.put(Attributes.MOVEMENT_SPEED,
                    new AttributeModifier(MOVEMENT_SPEED_MODIFIER_ID,
                            Config.TWILIGHT_CRYSTAL_RING_MOVEMENT_SPEED_BONUS.get(),
                            AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
            builder.put(Attributes.ATTACK_SPEED,
                    new AttributeModifier(ATTACK_SPEED_MODIFIER_ID,
                            Config.TWILIGHT_CRYSTAL_RING_ATTACK_SPEED_BONUS.get(),
                            AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
            return builder.build();
        }

        @Override
        public void appendHoverText(ItemStack stack,
                                    Item.TooltipContext context,
                                    List<Component> tooltip,
                                    TooltipFlag flag) {
            tooltip.add(Component.translatable("item.ramesses_curse.twilight_crystal_ring.combo")
                    .withStyle(ChatFormatting.DARK_PURPLE));
            tooltip.add(Component.translatable("item.ramesses_curse.twilight_crystal_ring.reset")
                    .withStyle(ChatFormatting.GRAY));
        }

        /**
         * Keeps both modifiers present while the ring is worn. Otherwise it removes them and
         * erases any combo progress, so taking the ring off resets the combo.
         */
        public static void tickEquippedAttributes(Player player) {
            if (isEquipped(player)) {
                maintainModifier(player, Attributes.MOVEMENT_SPEED, MOVEMENT_SPEED_MODIFIER_ID,
                        "twilight_crystal_ring_movement_speed",
                        Config.TWILIGHT_CRYSTAL_RING_MOVEMENT_SPEED_BONUS.get());
                maintainModifier(player, Attributes.ATTACK_SPEED, ATTACK_SPEED_MODIFIER_ID,
                        "twilight_crystal_ring_attack_speed",
                        Config.TWILIGHT_CRYSTAL_RING_ATTACK_SPEED_BONUS.get());
                return;
            }
            removeModifier(player, Attributes.MOVEMENT_SPEED, MOVEMENT_SPEED_MODIFIER_ID);
            removeModifier(player, Attributes.ATTACK_SPEED, ATTACK_SPEED_MODIFIER_ID);
            clearCombo(player);
        }

        /**
         * Counts consecutive melee hits on one target and schedules the bonus damage once the
         * configured count is reached.
         */
        public static void onMeleeHit(ServerPlayer player, LivingEntity target) {
            if (!isEquipped(player)) {
                return;
            }

            CompoundTag data = getData(player);
            long gameTime = player.level().getGameTime();
            // The combo continues only on the same entity UUID; hitting another target restarts
            // the count at 1.
            boolean sameTarget = data.hasUUID(TARGET_KEY)
                    && data.getUUID(TARGET_KEY).equals(target.getUUID());
            // The combo window is configured in seconds; game time counts ticks.
            boolean withinWindow = gameTime - data.getLong(LAST_HIT_TIME_KEY)
                    <= Mth.ceil(Config.TWILIGHT_CRYSTAL_RING_COMBO_WINDOW_SECONDS.get() * 20.0D);
            // With 3 hits and a 2-second window (40 ticks), hits at ticks 0, 30 and 65 on one
            // target count 1, 2 and 3, because each gap is at most 40.
            int hitCount = sameTarget && withinWindow
                    ? data.getInt(HIT_COUNT_KEY) + 1
                    : 1;

            // Target and time are stored before the threshold check, so this hit becomes the
            // reference point for the next one.
            data.putUUID(TARGET_KEY, target.getUUID());
            data.putLong(LAST_HIT_TIME_KEY, gameTime);

            // Below the threshold only the count is saved. Reaching it clears the combo, so the
            // next hit starts again at 1.
            if (hitCount < Config.TWILIGHT_CRYSTAL_RING_COMBO_HITS.get()) {
                data.putInt(HIT_COUNT_KEY, hitCount);
                return;
            }

            clearCombo(player);
            if (player.getServer() != null) {
                // The bonus is queued as a server task so it runs after the current hit has been
                // processed. Resetting invulnerableTime first lets the magic damage land despite
                // the hurt cooldown the melee hit just set.
                player.getServer().tell(new TickTask(player.getServer().getTickCount(), () -> {
                    // Skipped when the target has died or the two are no longer in the same level.
                    if (!target.isAlive() || player.level() != target.level()) {
                        return;
                    }
                    target.invulnerableTime = 0;
                    target.hurt(target.damageSources().magic(),
                            Config.TWILIGHT_CRYSTAL_RING_BONUS_DAMAGE.get().floatValue());
                }));
            }
        }

        /**
         * False when the ring is disabled or the seal manager suppresses it. Otherwise it scans
         * every ring slot for the ring item.
         */
        private static boolean isEquipped(Player player) {
            if (!Config.TWILIGHT_CRYSTAL_RING_ENABLED.get()
                    || DuatCuriosSealManager.suppressesEquippedItem(player, ModItems.TWILIGHT_CRYSTAL_RING.get())) {
                return false;
            }
            return CuriosApi.getCuriosInventory(player)
                    .flatMap(inventory -> inventory.getStacksHandler(RING_SLOT_ID))
                    .map(handler -> {
                        IDynamicStackHandler stacks = handler.getStacks();
                        for (int slot = 0; slot < stacks.getSlots(); slot++) {
                            if (stacks.getStackInSlot(slot).is(ModItems.TWILIGHT_CRYSTAL_RING.get())) {
                                return true;
                            }
                        }
                        return false;
                    })
                    .orElse(false);
        }

        /**
         * Leaves a matching modifier alone so the attribute is not changed every tick, and
         * replaces one whose amount or operation no longer matches the config.
         */
        private static void maintainModifier(Player player,
                                             Holder<Attribute> attribute,
                                             ResourceLocation id,
                                             String name,
                                             double amount) {
            AttributeInstance instance = player.getAttribute(attribute);
            if (instance == null) {
                return;
            }
            AttributeModifier existing = instance.getModifier(id);
            if (existing != null
                    && existing.amount() == amount
                    && existing.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL) {
                return;
            }
            instance.removeModifier(id);
            instance.addTransientModifier(new AttributeModifier(id, amount,
                    AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
        }

        private static void removeModifier(Player player,
                                           Holder<Attribute> attribute,
                                           ResourceLocation id) {
            AttributeInstance instance = player.getAttribute(attribute);
            if (instance != null) {
                instance.removeModifier(id);
            }
        }

        /**
         * Creates PlayerPersisted and the ring's sub-tag when missing. getCompound returns the
         * stored compound itself, so writes to the result persist.
         */
        private static CompoundTag getData(Player player) {
            CompoundTag persistent = player.getPersistentData();
            if (!persistent.contains("PlayerPersisted")) {
                persistent.put("PlayerPersisted", new CompoundTag());
            }
            CompoundTag persisted = persistent.getCompound("PlayerPersisted");
            if (!persisted.contains(DATA_KEY)) {
                persisted.put(DATA_KEY, new CompoundTag());
            }
            return persisted.getCompound(DATA_KEY);
        }

        /**
         * Removes the three combo keys but keeps the compound.
         */
        private static void clearCombo(Player player) {
            CompoundTag data = getData(player);
            data.remove(TARGET_KEY);
            data.remove(HIT_COUNT_KEY);
            data.remove(LAST_HIT_TIME_KEY);
        }
    }

    public static class DatePalmFruit extends Item {
        private static final int EFFECT_DURATION_TICKS = 200;

        public DatePalmFruit() {
            super(new Properties().food(new FoodProperties.Builder()
                    .nutrition(2)
                    .saturationModifier(0.2F)
                    .build()));
        }

        @Override
        public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity living) {
            ItemStack result = super.finishUsingItem(stack, level, living);
            if (!level.isClientSide && living instanceof Player player) {
                player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED,
                        EFFECT_DURATION_TICKS, 0));
                // Drought immunity is tracked by ModMobEffects with the same duration as the speed
                // effect, so both end together.
                ModMobEffects.grantDroughtImmunity(player, EFFECT_DURATION_TICKS);
            }
            return result;
        }

        @Override
        public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
            context.level();
            tooltip.add(Component.translatable("item.ramesses_curse.date_palm_fruit.desc").withStyle(ChatFormatting.GOLD));
        }
    }

    /**
     * Smithing template for the eternal-silence upgrade. The two icon lists supply the empty-slot
     * hints the smithing screen cycles through.
     */
    public static class EternalSilenceUpgradeTemplate extends SmithingTemplateItem {
        /**
         * Nine base-slot icons that alternate armor pieces and tools, so the cycling hint shows
         * both kinds.
         */
        private static final List<ResourceLocation> BASE_SLOT_ICONS = List.of(
                ResourceLocation.parse("item/empty_armor_slot_helmet"),
                ResourceLocation.parse("item/empty_slot_sword"),
                ResourceLocation.parse("item/empty_armor_slot_chestplate"),
                ResourceLocation.parse("item/empty_slot_pickaxe"),
                ResourceLocation.parse("item/empty_armor_slot_leggings"),
                ResourceLocation.parse("item/empty_slot_axe"),
                ResourceLocation.parse("item/empty_armor_slot_boots"),
                ResourceLocation.parse("item/empty_slot_hoe"),
                ResourceLocation.parse("item/empty_slot_shovel")
        );
        /**
         * The addition slot shows a single ingot icon.
         */
        private static final List<ResourceLocation> ADDITIONAL_SLOT_ICONS = List.of(
                ResourceLocation.parse("item/empty_slot_ingot")
        );

        public EternalSilenceUpgradeTemplate() {
            super(Component.translatable("item.ramesses_curse.eternal_silence_upgrade.applies_to").withStyle(ChatFormatting.BLUE),
                    Component.translatable("item.ramesses_curse.eternal_silence_upgrade.ingredients").withStyle(ChatFormatting.BLUE),
                    Component.translatable("upgrade.ramesses_curse.eternal_silence").withStyle(ChatFormatting.GRAY),
                    Component.translatable("item.ramesses_curse.eternal_silence_upgrade.base_slot_description"),
                    Component.translatable("item.ramesses_curse.eternal_silence_upgrade.additions_slot_description"),
                    BASE_SLOT_ICONS,
                    ADDITIONAL_SLOT_ICONS,
                    new FeatureFlag[0]);
        }

        /**
         * Fixed description key, so the name translation uses this key.
         */
        @Override
        public String getDescriptionId() {
            return "item.ramesses_curse.eternal_silence_upgrade_smithing_template";
        }
    }

    /**
     * Public delegates that give code outside this class access to the nested items' private
     * static methods.
     */
    public static int getHeartOfDuatActiveTicks(Player player) {
        return HeartOfDuat.getActiveTicks(player);
    }

    /**
     * On the client the stored stacks are not available, so the value last synced to the overlay
     * is returned.
     */
    public static int getHeartOfDuatBattleStacks(Player player) {
        if (player.level().isClientSide) {
            return ModEvents.ClientOverlayEvents.getClientHeartBattleStacks();
        }
        return HeartOfDuat.getBattleStacks(player);
    }

    /**
     * True while the ward's invulnerability deadline is still ahead of the current game time.
     */
    public static boolean isHeartOfDuatInvulnerable(Player player) {
        return HeartOfDuat.isWardInvulnerable(player);
    }

    public static void onHeartOfDuatAttack(Player player, LivingEntity target, float baseDamage) {
        HeartOfDuat.onAttackEnemy(player, target, baseDamage);
    }

    /**
     * Triggers the ward if it is armed and off cooldown; returns whether it fired.
     */
    public static boolean tryTriggerHeartOfDuatWard(ServerPlayer player) {
        return HeartOfDuat.tryTriggerWard(player);
    }

    public static boolean canActivateHeartAwakening(Player player) {
        return HeartOfDuat.canActivate(player);
    }

    public static void activateHeartAwakening(Player player) {
        HeartOfDuat.activate(player);
    }

    public static boolean tryActivateHeartWard(ServerPlayer player) {
        return HeartOfDuat.tryTriggerWard(player);
    }

    /**
     * Same split as the battle stacks: the client reads the synced flag and the server reads the
     * heart's data.
     */
    public static boolean isHeartWardReady(Player player) {
        if (player.level().isClientSide) {
            return ModEvents.ClientOverlayEvents.isClientHeartWardReady();
        }
        return HeartOfDuat.isWardReady(player);
    }

    public static void clearHeartWardCooldown(ServerPlayer player) {
        HeartOfDuat.clearWardCooldown(player);
    }

    /**
     * Sends the heart's current stacks, cooldown, ward flag and active time to that player.
     */
    public static void syncHeartState(ServerPlayer player) {
        HeartOfDuat.syncHeartState(player, HeartOfDuat.getHeartDataStatic(player));
    }

    /**
     * Runs the music relic's per-tick logic; the relic checks itself whether it is equipped.
     */
    public static void tickMusicRelic(Player player) {
        ResonantScarab.tickRelic(player);
    }

    /**
     * For each curio the seal manager currently suppresses, strips that item's lasting effects so
     * a sealed item leaves nothing behind.
     */
    public static void suppressSealedCurioEffects(Player player) {
        if (DuatCuriosSealManager.suppressesEquippedItem(
                player,
                ModItems.ETERNAL_SILENCE_TOTEM.get(),
                ModItems.ETERNAL_SILENCE_REBIRTH_TOTEM.get())) {
            EternalSilenceTotem.suppressSealedEffects(player);
        }
        if (DuatCuriosSealManager.suppressesEquippedItem(player, ModItems.HEART_OF_DUAT.get())) {
            HeartOfDuat.suppressSealedEffects(player);
        }
        if (DuatCuriosSealManager.suppressesEquippedItem(player, ModItems.URAEUS_NECKLACE.get())) {
            // The configured necklace effect may not resolve; then only absorption and resistance
            // are removed.
            MobEffect configuredEffect = Config.getNecklaceEffect();
            if (configuredEffect != null) {
                player.removeEffect(BuiltInRegistries.MOB_EFFECT.wrapAsHolder(configuredEffect));
            }
            // Absorption and resistance are removed outright whatever their source.
            player.removeEffect(MobEffects.ABSORPTION);
            player.removeEffect(MobEffects.DAMAGE_RESISTANCE);
        }
    }

    /**
     * Delegates that expose the relic's state and attack multiplier to damage code.
     */
    public static boolean isMusicRelicAwakened(Player player) {
        return ResonantScarab.isAwakened(player);
    }

    public static boolean hasMusicAttackModifier(Player player) {
        return ResonantScarab.hasAttackModifier(player);
    }

    public static float getMusicAttackMultiplier() {
        return ResonantScarab.getAttackMultiplier();
    }

    /**
     * Returns the damage to use, which is multiplied when the hit triggers a burst.
     */
    public static float onUraeusNecklaceAttack(Player player, LivingEntity target, float damage) {
        return UraeusNecklace.onAttack(player, target, damage);
    }

    /**
     * Tells whether an effect on the target is one the necklace itself applied and is still
     * counting.
     */
    public static boolean isUraeusNecklaceStackEffect(LivingEntity target, MobEffect effect) {
        return UraeusNecklace.isStackEffect(target, effect);
    }

    public static int getUraeusStormPassiveCooldownTicks(Player player) {
        return UraeusNecklace.getStormPassiveCooldownTicks(player);
    }

    public static void setUraeusStormPassiveCooldown(ServerPlayer player) {
        UraeusNecklace.setStormPassiveCooldown(player);
    }

    /**
     * Edict delegates. The cast and domain forms share one cooldown, so both cooldown getters
     * return the same value.
     */
    public static boolean isEdictOfTwoLandsEquipped(Player player) {
        return EdictOfTwoLands.isEquipped(player);
    }

    public static boolean tryActivateEdictOfTwoLands(ServerPlayer player) {
        return EdictOfTwoLands.tryActivate(player);
    }

    public static int getEdictOfTwoLandsCooldownTicks(Player player) {
        return EdictOfTwoLands.getCooldownTicks(player);
    }

    public static void clearEdictCooldown(ServerPlayer player) {
        EdictOfTwoLands.clearCooldown(player);
    }

    /**
     * Returns the detailed result for the domain form, where the cast form returns only true or
     * false.
     */
    public static EdictActivationResult tryActivateEdictOfTwoLandsDomain(ServerPlayer player) {
        return EdictOfTwoLands.tryActivateDomain(player);
    }

    public static int getEdictOfTwoLandsDomainCooldownTicks(Player player) {
        return EdictOfTwoLands.getDomainCooldownTicks(player);
    }

    /**
     * Guilt cost of the domain form when domain is true, otherwise the cast form's cost.
     */
    public static int getEdictOfTwoLandsGuiltCost(boolean domain) {
        return domain ? EdictOfTwoLands.getDomainGuiltCost() : EdictOfTwoLands.getCastGuiltCost();
    }

    public static boolean isEdictOfTwoLandsDomainActive(Player player) {
        return EdictOfTwoLands.isDomainActive(player);
    }

    /**
     * Result of an edict activation. tryActivateInternal tests NOT_EQUIPPED, then COOLDOWN, then
     * NO_GUILT, then NO_TARGETS and OTHER_MODE_ACTIVE from the effect itself, and returns SUCCESS
     * otherwise.
     */
    public enum EdictActivationResult {
        SUCCESS,
        NOT_EQUIPPED,
        COOLDOWN,
        NO_GUILT,
        NO_TARGETS,
        OTHER_MODE_ACTIVE
    }

    /**
     * Gold number components used for tooltip arguments.
     */
    private static MutableComponent goldText(int value) {
        return Component.literal(Integer.toString(value)).withStyle(ChatFormatting.GOLD);
    }

    private static MutableComponent goldText(String value) {
        return Component.literal(value).withStyle(ChatFormatting.GOLD);
    }

    /**
     * Whole values print without decimals, so 3.0000001 shows as 3. Other values get two decimals
     * with trailing zeros removed: 2.50 shows 2.5, and 0.125 shows 0.13 because %.2f rounds half
     * up.
     */
    private static MutableComponent goldText(double value) {
        if (Math.abs(value - Math.rint(value)) < 1.0E-6D) {
            return goldText(Long.toString(Math.round(value)));
        }
        // The first replace removes trailing zeros and the second a dot left at the end, so 3.10
        // becomes 3.1.
        String formatted = String.format(Locale.ROOT, "%.2f", value)
                .replaceAll("0+$", "")
                .replaceAll("\\.$", "");
        return goldText(formatted);
    }

    /**
     * Gold translated keyword, for arguments that are words rather than numbers.
     */
    private static MutableComponent goldKey(String key) {
        return Component.translatable(key).withStyle(ChatFormatting.GOLD);
    }

    /**
     * Aqua number components used by the edict tooltip.
     */
    private static MutableComponent aquaText(int value) {
        return Component.literal(Integer.toString(value)).withStyle(ChatFormatting.AQUA);
    }

    private static MutableComponent aquaText(String value) {
        return Component.literal(value).withStyle(ChatFormatting.AQUA);
    }

    /**
     * Manual item that opens the mod's Patchouli book on the client.
     */
    public static class RamessesManual extends Item {
        private static final ResourceLocation BOOK_ID =
                ResourceLocation.fromNamespaceAndPath("ramesses_curse", "ember_of_duat_codex");

        public RamessesManual() {
            super(new Item.Properties().stacksTo(1).rarity(Rarity.UNCOMMON));
        }

        @Override
        public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand usedHand) {
            ItemStack stack = player.getItemInHand(usedHand);
            // The server only reports success without consuming anything; the book opens on the
            // client.
            if (!level.isClientSide) {
                return InteractionResultHolder.sidedSuccess(stack, false);
            }

            // Patchouli is optional. If the mod is not loaded, or its API is a stub, an action-bar
            // message explains that and the use fails.
            if (!ModList.get().isLoaded("patchouli") || PatchouliAPI.get().isStub()) {
                player.displayClientMessage(Component.translatable("message.ramesses_curse.manual_patchouli_missing")
                        .withStyle(ChatFormatting.RED), true);
                return InteractionResultHolder.fail(stack);
            }

            PatchouliAPI.get().openBookGUI(BOOK_ID);
            return InteractionResultHolder.sidedSuccess(stack, true);
        }
    }

    /**
     * The central cursed curio. It sits in the ramesses_curse_curse slot and can be removed only
     * in creative or once every seal curse is reversed. It always stays with the player on death
     * and sets a max-health modifier of -5, or +20 once all curses are truly reversed. Its static
     * methods apply the timed curse effects, and its tooltip is the main client view of curse
     * state.
     */
    public static class SealOfKadesh extends Item implements ICurioItem {
        private static final ResourceLocation CURSE_2_LUCK_MODIFIER_ID =
                ResourceLocation.fromNamespaceAndPath("ramesses_curse", "curse_2_luck_modifier_id");
        private static final ResourceLocation MAX_HEALTH_MODIFIER_ID =
                ResourceLocation.fromNamespaceAndPath("ramesses_curse", "max_health_modifier_id");
        /**
         * Health points, two per heart: -5 is two and a half hearts lost while cursed, +20 is ten
         * hearts gained once fully reversed.
         */
        private static final double CURSED_MAX_HEALTH_MODIFIER = -5.0D;
        private static final double FULLY_REVERSED_MAX_HEALTH_MODIFIER = 20.0D;

        public SealOfKadesh() {
            super(new Item.Properties().stacksTo(1).rarity(Rarity.EPIC));
        }

        /**
         * Lets other items be built with different properties on top of the seal's behaviour.
         */
        public SealOfKadesh(Properties properties) {
            super(properties);
        }

        @Override
        public Component getName(ItemStack stack) {
            // The name is prefixed with a formatting code and passed through DynamicTextApi.parse,
            // which produces the displayed name.
            return DynamicTextApi.parse(Component.literal("&u").append(super.getName(stack)));
        }

        @Override
        public boolean canEquip(SlotContext slotContext, ItemStack stack) {
            // Only a player can wear the seal, only in the curse slot, and only if no seal is
            // already held anywhere.
            LivingEntity wearer = slotContext.entity();
            return "ramesses_curse_curse".equals(slotContext.identifier())
                    && wearer instanceof Player player
                    && !ModEvents.hasSealAnywhere(player);
        }

        /**
         * Any non-player wearer can never unequip it.
         */
        @Override
        public boolean canUnequip(SlotContext slotContext, ItemStack stack) {
            LivingEntity wearer = slotContext.entity();
            // Creative players, or players who reversed every seal curse, may take the seal off.
            return wearer instanceof Player player
                    && (player.getAbilities().instabuild
                    || ModEvents.areAllSealCursesReversed(player));
        }

        /**
         * Curios reads this when the slot refreshes. curioTick separately keeps the same id
         * current, because the reversal state can change without a refresh.
         */
        @Override
        public Multimap<Holder<Attribute>, AttributeModifier> getAttributeModifiers(SlotContext slotContext, ResourceLocation id, ItemStack stack) {
            // In any other slot the seal adds no modifiers.
            if (!"ramesses_curse_curse".equals(slotContext.identifier())) {
                return ImmutableMultimap.of();
            }

            return ImmutableMultimap.of(
                    Attributes.MAX_HEALTH,
                    new AttributeModifier(
                            MAX_HEALTH_MODIFIER_ID,
                            getMaxHealthModifier(slotContext.entity()),
                            AttributeModifier.Operation.ADD_VALUE
                    )
            );
        }

        @Override
        @OnlyIn(Dist.CLIENT)
        public List<Component> getAttributesTooltip(List<Component> tooltips, ItemStack stack) {
            List<Component> result = new ArrayList<>(tooltips);

            Minecraft minecraft = Minecraft.getInstance();
            if (minecraft.player != null && ModEvents.isCurseSevenReversed(minecraft.player)) {
                // Percent values are config ratios times 100, so 0.15 shows 15%. Max health, armor
                // toughness and the XP multiplier print as plain numbers.
                result.add(Component.translatable(
                        "item.ramesses_curse.seal_of_kadesh.curse_7_attribute.attack_damage",
                        formatNumber(formatPercent(Config.CURSE_7_REVERSED_ATTACK_DAMAGE_BONUS.get())) + "%")
                        .withStyle(ChatFormatting.BLUE));
                result.add(Component.translatable(
                        "item.ramesses_curse.seal_of_kadesh.curse_7_attribute.attack_speed",
                        formatNumber(formatPercent(Config.CURSE_7_REVERSED_ATTACK_SPEED_BONUS.get())) + "%")
                        .withStyle(ChatFormatting.BLUE));
                result.add(Component.translatable(
                        "item.ramesses_curse.seal_of_kadesh.curse_7_attribute.movement_speed",
                        formatNumber(formatPercent(Config.CURSE_7_REVERSED_MOVEMENT_SPEED_BONUS.get())) + "%")
                        .withStyle(ChatFormatting.BLUE));
                result.add(Component.translatable(
                        "item.ramesses_curse.seal_of_kadesh.curse_7_attribute.max_health",
                        formatNumber(Config.CURSE_7_REVERSED_MAX_HEALTH_BONUS.get()))
                        .withStyle(ChatFormatting.BLUE));
                result.add(Component.translatable(
                        "item.ramesses_curse.seal_of_kadesh.curse_7_attribute.armor_toughness",
                        formatNumber(Config.CURSE_7_REVERSED_ARMOR_TOUGHNESS_BONUS.get()))
                        .withStyle(ChatFormatting.BLUE));
                result.add(Component.translatable(
                        "item.ramesses_curse.seal_of_kadesh.curse_7_attribute.end_damage",
                        formatNumber(formatPercent(Config.CURSE_7_REVERSED_END_DAMAGE_REDUCTION.get())) + "%")
                        .withStyle(ChatFormatting.BLUE));
                result.add(Component.translatable(
                        "item.ramesses_curse.seal_of_kadesh.curse_7_attribute.end_xp",
                        formatNumber(Config.CURSE_7_REVERSED_END_XP_MULTIPLIER.get()))
                        .withStyle(ChatFormatting.BLUE));
            }

            return result;
        }

        /**
         * Any unequip removes the curse-two luck modifier and calls ModEvents to clear seal
         * effects. Only when every curse is reversed does the server also call
         * ModEvents.dropEquippedRamessesCurios.
         */
        @Override
        public void onUnequip(SlotContext slotContext, ItemStack newStack, ItemStack stack) {
            LivingEntity wearer = slotContext.entity();
            if (!(wearer instanceof Player player)) {
                return;
            }
            removeLuckPenalty(player);
            ModEvents.clearSealUnequipEffects(player);
            if (!player.level().isClientSide && ModEvents.areAllSealCursesReversed(player)) {
                ModEvents.dropEquippedRamessesCurios(player);
            }
        }

        // The seal always stays with the player on death.
        @Override
        public ICurio.DropRule getDropRule(SlotContext slotContext, DamageSource source, boolean recentlyHit, ItemStack stack) {
            return ICurio.DropRule.ALWAYS_KEEP;
        }

        /**
         * Server-side check every tick that the max-health modifier matches the current reversal
         * state, even when Curios has not refreshed the slot.
         */
        @Override
        public void curioTick(SlotContext slotContext, ItemStack stack) {
            if (!"ramesses_curse_curse".equals(slotContext.identifier())
                    || !(slotContext.entity() instanceof Player player)
                    || player.level().isClientSide) {
                return;
            }

            AttributeInstance maxHealth = player.getAttribute(Attributes.MAX_HEALTH);
            if (maxHealth == null) {
                return;
            }

            double expectedAmount = getMaxHealthModifier(player);
            AttributeModifier existing = maxHealth.getModifier(MAX_HEALTH_MODIFIER_ID);
            // Only refresh when the modifier is missing or differs in amount or operation.
            if (existing != null && Double.compare(existing.amount(), expectedAmount) == 0
                    && existing.operation() == AttributeModifier.Operation.ADD_VALUE) {
                return;
            }

            // The modifier is replaced rather than changed, because a modifier's amount is fixed
            // once created.
            maxHealth.removeModifier(MAX_HEALTH_MODIFIER_ID);
            maxHealth.addTransientModifier(new AttributeModifier(
                    MAX_HEALTH_MODIFIER_ID,
                    expectedAmount,
                    AttributeModifier.Operation.ADD_VALUE));

            // Health is clamped to the new maximum right after a change, so 20 health with the
            // maximum dropping to 15 becomes 15.
            if (player.getHealth() > player.getMaxHealth()) {
                player.setHealth(player.getMaxHealth());
            }
        }

        /**
         * Any non-player wearer gets the cursed -5.
         */
        private static double getMaxHealthModifier(LivingEntity wearer) {
            return wearer instanceof Player player && ModEvents.areAllSealCursesTrulyReversed(player)
                    ? 20.0
                    : -5.0;
        }

        /**
         * Builds the seal tooltip from client-side state. Hints and threat always show; Shift adds
         * curse summaries, Ctrl adds details with config numbers, Alt adds the story and Tab the
         * active chance-die effects. Finally every line added here is wrapped to fit the screen.
         */
        @Override
        @OnlyIn(Dist.CLIENT)
        public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltipComponents, TooltipFlag tooltipFlag) {
            context.level();
            var minecraft = Minecraft.getInstance();
            // Index of the first line this method adds, so wrapping touches only the seal's own
            // lines and not the item name above them.
            int firstSealTooltipLine = tooltipComponents.size();

            tooltipComponents.add(purpleKey("item.ramesses_curse.seal_of_kadesh.desc"));
            tooltipComponents.add(purpleKey("item.ramesses_curse.seal_of_kadesh.hint_shift"));
            tooltipComponents.add(purpleKey("item.ramesses_curse.seal_of_kadesh.hint_ctrl"));
            tooltipComponents.add(purpleKey("item.ramesses_curse.seal_of_kadesh.hint_alt"));
            tooltipComponents.add(purpleKey("item.ramesses_curse.seal_of_kadesh.hint_tab"));

            // Threat and bond lines need a local player; both values come from the client overlay
            // sync.
            if (minecraft.player != null) {
                tooltipComponents.add(Component.translatable(
                        "item.ramesses_curse.seal_of_kadesh.dynasty_threat",
                        Component.literal(Integer.toString(ModEvents.ClientOverlayEvents.getClientDynastyThreat())).withStyle(ChatFormatting.RED)
                ).withStyle(ChatFormatting.GOLD));
                if (ModEvents.ClientOverlayEvents.isClientSealEquipped()) {
                    MutableComponent bearerName = minecraft.player.getDisplayName().copy().withStyle(ChatFormatting.RED, ChatFormatting.BOLD, ChatFormatting.ITALIC);
                    // The bond time is split into hours, minutes and seconds, so 3725 seconds
                    // shows 01 : 02 : 05. Hours are not wrapped and can go past 99.
                    int totalSeconds = Math.max(0, ModEvents.ClientOverlayEvents.getClientSealEquipSeconds());
                    int hours = totalSeconds / 3600;
                    int minutes = (totalSeconds / 60) % 60;
                    int seconds = totalSeconds % 60;
                    MutableComponent time = Component.literal(String.format(Locale.ROOT, "%02d : %02d : %02d", hours, minutes, seconds)).withStyle(ChatFormatting.YELLOW);
                    tooltipComponents.add(Component.translatable(
                            "item.ramesses_curse.seal_of_kadesh.bond_status",
                            bearerName,
                            time
                    ).withStyle(ChatFormatting.GRAY));
                }
            }

            // Each reversal state is read once and reused by the Shift and Ctrl sections; all are
            // false when there is no local player.
            boolean curseOneReversed = minecraft.player != null && ModEvents.isCurseOneReversed(minecraft.player);
            boolean curseFiveReversed = minecraft.player != null && ModEvents.isCurseFiveReversed(minecraft.player);
            boolean curseFiveDeclined = minecraft.player != null && ModEvents.isCurseFiveDeclined(minecraft.player);
            boolean curseSixReversed = minecraft.player != null && ModEvents.isCurseSixReversed(minecraft.player);
            boolean curseSevenReversed = minecraft.player != null && ModEvents.isCurseSevenReversed(minecraft.player);
            // Curse eight counts as reversed for display only when the nether is awakened as well.
            boolean curseEightReversed = minecraft.player != null
                    && ModEvents.isNetherAwakened(minecraft.player)
                    && ModEvents.isCurseEightReversed(minecraft.player);
            boolean curseNineReversed = minecraft.player != null && ModEvents.isCurseNineReversed(minecraft.player);
            boolean curseThreeFourLifted = minecraft.player != null && ModEvents.areCurseThreeAndFourLifted(minecraft.player);
            if (minecraft.player != null) {
                // The reversed nether line takes priority over the awakened one. The end-awakened
                // line shows only while curse seven is not reversed.
                if (curseEightReversed) {
                    tooltipComponents.add(Component.translatable("item.ramesses_curse.seal_of_kadesh.nether_reversed")
                            .withStyle(ChatFormatting.GREEN, ChatFormatting.BOLD));
                } else if (ModEvents.isNetherAwakened(minecraft.player)) {
                    tooltipComponents.add(Component.translatable("item.ramesses_curse.seal_of_kadesh.nether_awakened")
                            .withStyle(ChatFormatting.RED, ChatFormatting.BOLD));
                }
                if (!curseSevenReversed && ModEvents.isEndAwakened(minecraft.player)) {
                    tooltipComponents.add(Component.translatable("item.ramesses_curse.seal_of_kadesh.end_awakened")
                            .withStyle(ChatFormatting.LIGHT_PURPLE, ChatFormatting.BOLD));
                }
            }

            // Shift section: one summary line per curse, green when reversed and purple when
            // active.
            if (Screen.hasShiftDown()) {
                tooltipComponents.add(Component.empty());
                tooltipComponents.add(purpleKey("item.ramesses_curse.seal_of_kadesh.section_curses"));

                tooltipComponents.add(curseLine(
                        "item.ramesses_curse.seal_of_kadesh.curse_1_title",
                        curseOneReversed
                                ? "item.ramesses_curse.seal_of_kadesh.curse_1_intro_reversed"
                                : "item.ramesses_curse.seal_of_kadesh.curse_1_intro",
                        curseOneReversed
                ));
                tooltipComponents.add(curseLine(
                        "item.ramesses_curse.seal_of_kadesh.curse_2_title",
                        minecraft.player != null && ModEvents.isCurseTwoReversed(minecraft.player)
                                ? "item.ramesses_curse.seal_of_kadesh.curse_2_intro_reversed"
                                : "item.ramesses_curse.seal_of_kadesh.curse_2_intro",
                        minecraft.player != null && ModEvents.isCurseTwoReversed(minecraft.player)
                ));
                // Curses three and four are listed only until they are lifted together; they have
                // no reversed text.
                if (!curseThreeFourLifted) {
                    tooltipComponents.add(curseLine("item.ramesses_curse.seal_of_kadesh.curse_3_title", "item.ramesses_curse.seal_of_kadesh.curse_3_intro", false));
                    tooltipComponents.add(curseLine("item.ramesses_curse.seal_of_kadesh.curse_4_title", "item.ramesses_curse.seal_of_kadesh.curse_4_intro", false));
                }
                // Curse five has three states: reversed, declined (also shown in the reversed
                // colour) or still active.
                if (curseFiveReversed) {
                    tooltipComponents.add(curseLine(
                            "item.ramesses_curse.seal_of_kadesh.curse_5_title",
                            "item.ramesses_curse.seal_of_kadesh.curse_5_intro_reversed",
                            true
                    ));
                } else if (curseFiveDeclined) {
                    tooltipComponents.add(curseLine(
                            "item.ramesses_curse.seal_of_kadesh.curse_5_title",
                            "item.ramesses_curse.seal_of_kadesh.curse_5_declined_intro",
                            true
                    ));
                } else {
                    tooltipComponents.add(curseLine("item.ramesses_curse.seal_of_kadesh.curse_5_title", "item.ramesses_curse.seal_of_kadesh.curse_5_intro", false));
                }
                tooltipComponents.add(curseLine(
                        "item.ramesses_curse.seal_of_kadesh.curse_6_title",
                        curseSixReversed
                                ? "item.ramesses_curse.seal_of_kadesh.curse_6_intro_reversed"
                                : "item.ramesses_curse.seal_of_kadesh.curse_6_intro",
                        curseSixReversed
                ));
                tooltipComponents.add(curseLine(
                        "item.ramesses_curse.seal_of_kadesh.curse_7_title",
                        curseSevenReversed
                                ? "item.ramesses_curse.seal_of_kadesh.curse_7_intro_reversed"
                                : "item.ramesses_curse.seal_of_kadesh.curse_7_intro",
                        curseSevenReversed
                ));
                tooltipComponents.add(curseLine(
                        "item.ramesses_curse.seal_of_kadesh.curse_8_title",
                        curseEightReversed
                                ? "item.ramesses_curse.seal_of_kadesh.curse_8_intro_reversed"
                                : "item.ramesses_curse.seal_of_kadesh.curse_8_intro",
                        curseEightReversed
                ));
                tooltipComponents.add(curseLine(
                        "item.ramesses_curse.seal_of_kadesh.curse_9_title",
                        curseNineReversed
                                ? "item.ramesses_curse.seal_of_kadesh.curse_9_intro_reversed"
                                : "item.ramesses_curse.seal_of_kadesh.curse_9_intro",
                        curseNineReversed
                ));
                // While curse nine is active, the remaining food-type count synced to the overlay
                // is shown as well.
                if (!curseNineReversed) {
                    tooltipComponents.add(Component.translatable(
                            "item.ramesses_curse.seal_of_kadesh.curse_9_food_remaining",
                            Component.literal(Integer.toString(ModEvents.ClientOverlayEvents.getClientCurseNineRemainingFoodTypes()))
                                    .withStyle(ChatFormatting.YELLOW)
                    ).withStyle(ChatFormatting.GRAY));
                }
            }

            // Ctrl section: detailed lines with config values filled into translation
            // placeholders.
            if (Screen.hasControlDown()) {
                tooltipComponents.add(Component.empty());

                if (curseOneReversed) {
                    // Levels are shown 1-based from zero-based amplifiers and sorted, so a config
                    // with minimum 2 and maximum 0 still shows levels 1 to 3. The effect count
                    // shows at least 1.
                    tooltipComponents.add(curseTemplateLine(
                            "item.ramesses_curse.seal_of_kadesh.curse_1_title",
                            "item.ramesses_curse.seal_of_kadesh.curse_1_detail_reversed",
                            true,
                            tooltipArgument("count", reversedNumber(Math.max(1, Config.CURSE_1_REVERSED_EFFECT_COUNT.get()))),
                            tooltipArgument("duration", reversedNumber(formatTicksAsSeconds(Config.CURSE_1_REVERSED_EFFECT_DURATION.get()))),
                            tooltipArgument("min_level", reversedNumber(Math.min(Config.CURSE_1_REVERSED_AMPLIFIER_MIN.get(), Config.CURSE_1_REVERSED_AMPLIFIER_MAX.get()) + 1)),
                            tooltipArgument("max_level", reversedNumber(Math.max(Config.CURSE_1_REVERSED_AMPLIFIER_MIN.get(), Config.CURSE_1_REVERSED_AMPLIFIER_MAX.get()) + 1)),
                            tooltipArgument("cooldown", reversedNumber(formatTicksAsSeconds(Config.CURSE_1_REVERSED_TRIGGER_COOLDOWN.get())))
                    ));
                } else {
                    // The interval shows in minutes (ticks / 1200) and the duration in seconds
                    // (ticks / 20), so 6000 and 400 ticks show 5 and 20.
                    tooltipComponents.add(curseTemplateLine(
                            "item.ramesses_curse.seal_of_kadesh.curse_1_title",
                            "item.ramesses_curse.seal_of_kadesh.curse_1_detail",
                            false,
                            tooltipArgument("interval", yellowNumber(formatTicksAsMinutes(Config.RANDOM_CURSE_INTERVAL.get()))),
                            tooltipArgument("count", yellowNumber(1)),
                            tooltipArgument("duration", yellowNumber(formatTicksAsSeconds(Config.RANDOM_CURSE_DURATION.get()))),
                            tooltipArgument("min_level", yellowNumber(Math.min(Config.RANDOM_CURSE_AMPLIFIER_MIN.get(), Config.RANDOM_CURSE_AMPLIFIER_MAX.get()) + 1)),
                            tooltipArgument("max_level", yellowNumber(Math.max(Config.RANDOM_CURSE_AMPLIFIER_MIN.get(), Config.RANDOM_CURSE_AMPLIFIER_MAX.get()) + 1))
                    ));
                }

                // The reversed curse-two line shows a fixed luck interval of 5 and the spawn
                // chance as a percent.
                if (minecraft.player != null && ModEvents.isCurseTwoReversed(minecraft.player)) {
                    tooltipComponents.add(curseTemplateLine(
                            "item.ramesses_curse.seal_of_kadesh.curse_2_title",
                            "item.ramesses_curse.seal_of_kadesh.curse_2_detail_reversed",
                            true,
                            tooltipArgument("luck_interval", reversedNumber(5)),
                            tooltipArgument("luck", reversedNumber(formatNumber(Config.CURSE_2_REVERSED_LUCK_BONUS.get()))),
                            tooltipArgument("spawn_interval", reversedNumber(formatTicksAsMinutes(Config.CURSE_2_REVERSED_SPAWN_INTERVAL.get()))),
                            tooltipArgument("chance", reversedPercent(Config.CURSE_2_REVERSED_SPAWN_CHANCE.get()))
                    ));
                } else {
                    // The villager-infection argument is a translated enabled or disabled keyword
                    // rather than a number.
                    tooltipComponents.add(curseTemplateLine(
                            "item.ramesses_curse.seal_of_kadesh.curse_2_title",
                            "item.ramesses_curse.seal_of_kadesh.curse_2_detail",
                            false,
                            tooltipArgument("luck", yellowNumber(formatNumber(Config.CURSE_2_LUCK_PENALTY.get()))),
                            tooltipArgument("luck_interval", yellowNumber(5)),
                            tooltipArgument("villager_infection", goldKey(Config.CURSE_2_VILLAGER_ZOMBIFICATION_ENABLED.get()
                                    ? "item.ramesses_curse.keyword.enabled"
                                    : "item.ramesses_curse.keyword.disabled")),
                            tooltipArgument("radius", yellowNumber(Config.CURSE_2_VILLAGER_ZOMBIFICATION_RADIUS.get()))
                    ));
                }

                if (!curseThreeFourLifted) {
                    // yellowPercentInverse shows the multiplier itself as a percent, so an XP
                    // multiplier of 0.5 shows 50%. The enchant and anvil multipliers show as plain
                    // numbers.
                    tooltipComponents.add(curseTemplateLine(
                            "item.ramesses_curse.seal_of_kadesh.curse_3_title",
                            "item.ramesses_curse.seal_of_kadesh.curse_3_detail",
                            false,
                            tooltipArgument("xp", yellowPercentInverse(Config.CURSE_3_XP_MULTIPLIER.get())),
                            tooltipArgument("enchant", yellowNumber(formatNumber(Config.CURSE_3_ENCHANT_COST_MULTIPLIER.get()))),
                            tooltipArgument("anvil", yellowNumber(formatNumber(Config.CURSE_3_ANVIL_COST_MULTIPLIER.get())))
                    ));
                    tooltipComponents.add(curseTemplateLine(
                            "item.ramesses_curse.seal_of_kadesh.curse_4_title",
                            "item.ramesses_curse.seal_of_kadesh.curse_4_detail",
                            false,
                            tooltipArgument("surcharge", yellowPercent(Config.CURSE_4_TRADE_SURCHARGE.get()))
                    ));
                }

                // The reversed curse-five detail uses mostly fixed numbers; only the mercy maximum
                // comes from config.
                if (curseFiveReversed) {
                    tooltipComponents.add(curseTemplateLine(
                            "item.ramesses_curse.seal_of_kadesh.curse_5_title",
                            "item.ramesses_curse.seal_of_kadesh.curse_5_detail_reversed",
                            true,
                            tooltipArgument("kills", reversedNumber(1)),
                            tooltipArgument("target", reversedKey("item.ramesses_curse.keyword.hostile_monsters")),
                            tooltipArgument("gain", reversedNumber(1)),
                            tooltipArgument("mercy", reversedKey("item.ramesses_curse.keyword.mercy")),
                            tooltipArgument("mercy_max", fixedNumber(Config.CURSE_5_MERCY_MAX.get())),
                            tooltipArgument("charges", reversedNumber(1)),
                            tooltipArgument("reversal", reversedKey("item.ramesses_curse.keyword.death_reversal")),
                            tooltipArgument("invulnerable_seconds", reversedNumber(10)),
                            tooltipArgument("invulnerability", reversedKey("item.ramesses_curse.keyword.invulnerability")),
                            tooltipArgument("surge_seconds", reversedNumber(30)),
                            tooltipArgument("surge", reversedKey("item.ramesses_curse.keyword.partial_attribute_doubling")),
                            tooltipArgument("fatal_health", reversedNumber(1)),
                            tooltipArgument("fatal_invulnerability", reversedNumber(30)),
                            tooltipArgument("fatal_cooldown", reversedNumber(180))
                    ));
                } else if (curseFiveDeclined) {
                    // The declined state has its own detail line that names its two rewards.
                    tooltipComponents.add(curseTemplateLine(
                            "item.ramesses_curse.seal_of_kadesh.curse_5_title",
                            "item.ramesses_curse.seal_of_kadesh.curse_5_declined_detail",
                            true,
                            tooltipArgument("attributes", reversedKey("item.ramesses_curse.keyword.war_blood_armor_steps")),
                            tooltipArgument("harvest", reversedKey("item.ramesses_curse.keyword.doubled_harvest"))
                    ));
                } else {
                    tooltipComponents.add(curseTemplateLine(
                            "item.ramesses_curse.seal_of_kadesh.curse_5_title",
                            "item.ramesses_curse.seal_of_kadesh.curse_5_detail",
                            false,
                            tooltipArgument("kills", yellowNumber(1)),
                            tooltipArgument("guilt_gain", yellowNumber(1)),
                            tooltipArgument("guilt_max", yellowNumber(Config.CURSE_5_MAX_GUILT.get())),
                            tooltipArgument("lock_minutes", yellowNumber(formatTicksAsMinutes(Config.CURSE_5_LOCK_DURATION.get()))),
                            tooltipArgument("lightning", yellowNumber(Config.CURSE_5_LIGHTNING_STRIKES.get()))
                    ));
                }

                if (curseSixReversed) {
                    tooltipComponents.add(curseLine(
                            "item.ramesses_curse.seal_of_kadesh.curse_6_title",
                            "item.ramesses_curse.seal_of_kadesh.curse_6_detail_reversed",
                            true
                    ));
                } else {
                    // All four curse-six times are converted from ticks to minutes.
                    tooltipComponents.add(curseTemplateLine(
                            "item.ramesses_curse.seal_of_kadesh.curse_6_title",
                            "item.ramesses_curse.seal_of_kadesh.curse_6_detail",
                            false,
                            tooltipArgument("wear_delay", yellowNumber(formatTicksAsMinutes(Config.MAIN_HAND_LOCK_DELAY.get()))),
                            tooltipArgument("main_lock", yellowNumber(formatTicksAsMinutes(Config.MAIN_HAND_LOCK_DURATION.get()))),
                            tooltipArgument("interval", yellowNumber(formatTicksAsMinutes(Config.INVENTORY_LOCK_INTERVAL.get()))),
                            tooltipArgument("count", yellowNumber(1)),
                            tooltipArgument("duration", yellowNumber(formatTicksAsMinutes(Config.INVENTORY_LOCK_DURATION.get())))
                    ));
                }

                if (curseSevenReversed) {
                    tooltipComponents.add(curseLine(
                            "item.ramesses_curse.seal_of_kadesh.curse_7_title",
                            "item.ramesses_curse.seal_of_kadesh.curse_7_detail_reversed",
                            true
                    ));
                } else {
                    // The erasure chance is a ratio, times 100, followed by a percent sign.
                    tooltipComponents.add(curseTemplateLine(
                            "item.ramesses_curse.seal_of_kadesh.curse_7_title",
                            "item.ramesses_curse.seal_of_kadesh.curse_7_detail",
                            false,
                            tooltipArgument("dimension", blueKey("item.ramesses_curse.keyword.end")),
                            tooltipArgument("attacks", goldText(Config.CURSE_7_LOOT_TRIGGER_MAX_ATTACKS.get())),
                            tooltipArgument("enchantment_erasure", goldKey(Config.CURSE_7_ENCHANTMENT_ERASURE_ENABLED.get()
                                    ? "item.ramesses_curse.keyword.enabled"
                                    : "item.ramesses_curse.keyword.disabled")),
                            tooltipArgument("chance", goldText(formatNumber(formatPercent(Config.CURSE_7_ENCHANTMENT_ERASURE_CHANCE.get())) + "%"))
                    ));
                }

                if (curseEightReversed) {
                    tooltipComponents.add(curseTemplateLine(
                            "item.ramesses_curse.seal_of_kadesh.curse_8_title",
                            "item.ramesses_curse.seal_of_kadesh.curse_8_detail_reversed",
                            true,
                            tooltipArgument("chance", reversedPercent(Config.HELL_REBOUND_CHANCE.get()))
                    ));
                } else {
                    // extra_damage is the multiplier above 1, so a multiplier of 1.5 shows 50%.
                    tooltipComponents.add(curseTemplateLine(
                            "item.ramesses_curse.seal_of_kadesh.curse_8_title",
                            "item.ramesses_curse.seal_of_kadesh.curse_8_detail",
                            false,
                            tooltipArgument("chance", yellowPercent(Config.HELL_REBOUND_CHANCE.get())),
                            tooltipArgument("extra_damage", yellowPercent(Config.HELL_REBOUND_DAMAGE_MULTIPLIER.get() - 1.0D))
                    ));
                }

                if (curseNineReversed) {
                    tooltipComponents.add(curseLine(
                            "item.ramesses_curse.seal_of_kadesh.curse_9_title",
                            "item.ramesses_curse.seal_of_kadesh.curse_9_detail_reversed",
                            true
                    ));
                } else {
                    // The penalty shown is a fixed 99%, not read from config.
                    tooltipComponents.add(curseTemplateLine(
                            "item.ramesses_curse.seal_of_kadesh.curse_9_title",
                            "item.ramesses_curse.seal_of_kadesh.curse_9_detail",
                            false,
                            tooltipArgument("hunger_loss", blueKey("item.ramesses_curse.keyword.two_hunger_points")),
                            tooltipArgument("crystal", blueKey("item.ramesses_curse.keyword.one_satiety_crystal")),
                            tooltipArgument("attributes", blueKey("item.ramesses_curse.keyword.all_attributes")),
                            tooltipArgument("penalty", yellowPercent(0.99D))
                    ));
                }
            }

            // Alt section: five fixed story lines.
            if (Screen.hasAltDown()) {
                tooltipComponents.add(Component.empty());
                tooltipComponents.add(blueKey("item.ramesses_curse.seal_of_kadesh.section_story"));
                for (int i = 1; i <= 5; i++) {
                    tooltipComponents.add(Component.translatable("item.ramesses_curse.seal_of_kadesh.story_" + i).withStyle(ChatFormatting.DARK_PURPLE));
                }
            }

            // Tab section: the chance-die effects as last synced to the client, not read from
            // persistent data.
            if (isTabDown() && minecraft.player != null) {
                tooltipComponents.add(Component.empty());
                tooltipComponents.add(Component.translatable("item.ramesses_curse.seal_of_kadesh.section_chance_die")
                        .withStyle(ChatFormatting.LIGHT_PURPLE, ChatFormatting.BOLD));

                // When none of the six synced effects is active, a single "none" line is shown.
                boolean anyEffect = false;
                if (ModEvents.ClientOverlayEvents.hasClientChanceDieAttackSpeed()) {
                    tooltipComponents.add(Component.translatable("item.ramesses_curse.seal_of_kadesh.chance_die.attack_speed")
                            .withStyle(ChatFormatting.GOLD));
                    anyEffect = true;
                }

                int healthDamageSeconds = ModEvents.ClientOverlayEvents.getClientChanceDieHealthDamageSeconds();
                if (healthDamageSeconds > 0) {
                    tooltipComponents.add(Component.translatable("item.ramesses_curse.seal_of_kadesh.chance_die.health_damage", healthDamageSeconds)
                            .withStyle(ChatFormatting.RED));
                    anyEffect = true;
                }

                if (ModEvents.ClientOverlayEvents.hasClientChanceDieFallImmunity()) {
                    tooltipComponents.add(Component.translatable("item.ramesses_curse.seal_of_kadesh.chance_die.fall_immunity")
                            .withStyle(ChatFormatting.GREEN));
                    anyEffect = true;
                }

                int undyingCharges = ModEvents.ClientOverlayEvents.getClientChanceDieUndyingCharges();
                if (undyingCharges > 0) {
                    tooltipComponents.add(Component.translatable("item.ramesses_curse.seal_of_kadesh.chance_die.undying", undyingCharges)
                            .withStyle(ChatFormatting.YELLOW));
                    anyEffect = true;
                }

                if (ModEvents.ClientOverlayEvents.hasClientChanceDieDodge()) {
                    tooltipComponents.add(Component.translatable("item.ramesses_curse.seal_of_kadesh.chance_die.dodge")
                            .withStyle(ChatFormatting.AQUA));
                    anyEffect = true;
                }

                int trueDamageSeconds = ModEvents.ClientOverlayEvents.getClientChanceDieTrueDamageSeconds();
                if (trueDamageSeconds > 0) {
                    tooltipComponents.add(Component.translatable("item.ramesses_curse.seal_of_kadesh.chance_die.true_damage", trueDamageSeconds)
                            .withStyle(ChatFormatting.DARK_RED));
                    anyEffect = true;
                }

                if (!anyEffect) {
                    tooltipComponents.add(Component.translatable("item.ramesses_curse.seal_of_kadesh.chance_die.none")
                            .withStyle(ChatFormatting.GRAY));
                }
            }

            // Wrapping runs last so it covers every section added above.
            wrapSealTooltip(tooltipComponents, firstSealTooltipLine, minecraft);
        }

        /**
         * Wraps the tooltip to the screen's scaled width minus 32, clamped to 120 to 260 pixels: a
         * 427-wide GUI allows 260 and a 140-wide one 120. Empty or short lines pass through
         * unchanged.
         */
        @OnlyIn(Dist.CLIENT)
        private static void wrapSealTooltip(List<Component> tooltip, int firstLine, Minecraft minecraft) {
            int availableWidth = minecraft.getWindow().getGuiScaledWidth() - 32;
            int maxWidth = Math.max(120, Math.min(260, availableWidth));
            List<Component> wrapped = new ArrayList<>();
            for (int i = firstLine; i < tooltip.size(); i++) {
                Component line = tooltip.get(i);
                if (line.getString().isEmpty() || minecraft.font.width(line) <= maxWidth) {
                    wrapped.add(line);
                    continue;
                }
                // The font splits a long line into display sequences, which are rebuilt into
                // components so the list still holds Component values.
                for (FormattedCharSequence sequence : minecraft.font.split(line, maxWidth)) {
                    MutableComponent part = Component.empty();
                    // Each code point is appended again with its own style, so colours and bold or
                    // italic survive the split. This builds one small component per character.
                    sequence.accept((position, style, codePoint) -> {
                        part.append(Component.literal(new String(Character.toChars(codePoint))).setStyle(style));
                        return true;
                    });
                    wrapped.add(part);
                }
            }
            // Replaces only the seal's lines in place and keeps any lines above firstLine.
            tooltip.subList(firstLine, tooltip.size()).clear();
            tooltip.addAll(wrapped);
        }

        /**
         * Reads the physical key state from the game window, so the Tab section follows the key at
         * the moment the tooltip is built.
         */
        private static boolean isTabDown() {
            Minecraft minecraft = Minecraft.getInstance();
            // 258 is the GLFW key code for Tab
            return InputConstants.isKeyDown(minecraft.getWindow().getWindow(), 258);
        }

        /**
         * Keeps the curse-two luck modifier equal to the amount ModEvents computes for the player.
         * The 1e-6 tolerance avoids replacing the modifier over floating-point noise.
         */
        private static void applyLuckPenalty(Player player) {
            AttributeInstance luck = player.getAttribute(Attributes.LUCK);
            if (luck == null) {
                return;
            }

            double amount = ModEvents.getCurseTwoLuckModifier(player);
            AttributeModifier existing = luck.getModifier(CURSE_2_LUCK_MODIFIER_ID);
            if (existing != null) {
                if (Math.abs(existing.amount() - amount) < 1.0E-6) {
                    return;
                }
                luck.removeModifier(CURSE_2_LUCK_MODIFIER_ID);
            }

            luck.addTransientModifier(new AttributeModifier(CURSE_2_LUCK_MODIFIER_ID, amount, AttributeModifier.Operation.ADD_VALUE));
        }

        /**
         * Removing by id does nothing when the modifier is absent.
         */
        private static void removeLuckPenalty(Player player) {
            AttributeInstance luck = player.getAttribute(Attributes.LUCK);
            if (luck != null) {
                luck.removeModifier(CURSE_2_LUCK_MODIFIER_ID);
            }
        }

        /**
         * Called with the number of ticks the seal has been worn. The two periodic effects fire
         * only when equipTicks is a positive multiple of their interval.
         */
        public static void tickSealCurses(ServerPlayer player, int equipTicks) {
            applyLuckPenalty(player);
            applyFavorOrDamnation(player, equipTicks);
            applyCrownOfRegency(player, equipTicks);
        }

        /**
         * Only the luck modifier needs undoing; the periodic effects leave nothing behind except
         * the effects already given.
         */
        public static void clearSealCurses(Player player) {
            removeLuckPenalty(player);
        }

        public static void refreshCurseTwoLuck(Player player) {
            applyLuckPenalty(player);
        }

        private static void applyFavorOrDamnation(ServerPlayer player, int equipTicks) {
            // A reversed curse one stops the random debuffs.
            if (ModEvents.isCurseOneReversed(player)) {
                return;
            }
            int interval = Config.RANDOM_CURSE_INTERVAL.get();
            // With an interval of 6000, equip ticks 6000, 12000 and so on trigger, and 0 never
            // does. The interval must be positive, since a modulo by 0 throws.
            if (equipTicks <= 0 || equipTicks % interval != 0) {
                return;
            }

            // The effect chosen through config is skipped when it is darkness, mining fatigue or
            // nausea. That cycle then gives nothing, with no reroll.
            MobEffect effect = Config.getRandomNegativeEffect(player.getRandom().nextInt());
            if (effect == null
                    || effect == MobEffects.DARKNESS.value()
                    || effect == MobEffects.DIG_SLOWDOWN.value()
                    || effect == MobEffects.CONFUSION.value()) {
                return;
            }

            int minAmp = Config.RANDOM_CURSE_AMPLIFIER_MIN.get();
            int maxAmp = Math.max(minAmp, Config.RANDOM_CURSE_AMPLIFIER_MAX.get());
            // The amplifier is uniform between min and max inclusive. A maximum below the minimum
            // is raised to it, which gives exactly the minimum.
            int amplifier = minAmp + player.getRandom().nextInt(maxAmp - minAmp + 1);
            // Not ambient, particles hidden, icon shown.
            player.addEffect(new MobEffectInstance(
                    BuiltInRegistries.MOB_EFFECT.wrapAsHolder(effect),
                    Config.RANDOM_CURSE_DURATION.get(),
                    amplifier,
                    false,
                    false,
                    true));
        }

        /**
         * Only after curse two is reversed: on each interval boundary a chance roll decides
         * whether ModEvents spawns a minion, so a chance of 0.25 spawns on about one boundary in
         * four.
         */
        private static void applyCrownOfRegency(ServerPlayer player, int equipTicks) {
            if (!ModEvents.isCurseTwoReversed(player)) {
                return;
            }

            int interval = Config.CURSE_2_REVERSED_SPAWN_INTERVAL.get();
            if (equipTicks <= 0 || equipTicks % interval != 0) {
                return;
            }
            // nextDouble is in [0, 1), so a chance of 1.0 always spawns and 0 never does.
            if (player.getRandom().nextDouble() >= Config.CURSE_2_REVERSED_SPAWN_CHANCE.get()) {
                return;
            }

            ModEvents.spawnCurseTwoMinion(player);
        }

        /**
         * Display conversions: 1200 ticks per minute, 20 ticks per second, and ratio × 100 for
         * percent.
         */
        private static double formatTicksAsMinutes(int ticks) {
            return ticks / 1200.0D;
        }

        private static double formatTicksAsSeconds(int ticks) {
            return ticks / 20.0D;
        }

        private static double formatPercent(double value) {
            return value * 100.0D;
        }

        /**
         * Whole values print as integers and others with one decimal: 2.0 shows as 2 and 2.25 as
         * 2.3, since %.1f rounds half up.
         */
        private static String formatNumber(double value) {
            if (Math.abs(value - Math.rint(value)) < 1.0E-6D) {
                return Integer.toString((int) Math.rint(value));
            }
            return String.format(Locale.ROOT, "%.1f", value);
        }

        private static MutableComponent purpleText(String text) {
            return Component.literal(text).withStyle(ChatFormatting.DARK_PURPLE);
        }

        private static MutableComponent purpleKey(String key, Object... args) {
            return Component.translatable(key, args).withStyle(ChatFormatting.DARK_PURPLE);
        }

        private static MutableComponent blueKey(String key, Object... args) {
            return Component.translatable(key, args).withStyle(ChatFormatting.GOLD);
        }

        /**
         * Layout "- " + title + description; the description is green when reversed and purple
         * otherwise.
         */
        private static MutableComponent curseLine(String titleKey, String descKey, boolean reversed, Object... args) {
            ChatFormatting descColor = reversed ? ChatFormatting.GREEN : ChatFormatting.DARK_PURPLE;
            return purpleText("- ").append(blueKey(titleKey)).append(Component.translatable(descKey, args).withStyle(descColor));
        }

        /**
         * Argument names are labels only. Values are passed by position in the order given, so the
         * translation's placeholders must follow that order.
         */
        private static MutableComponent curseTemplateLine(String titleKey, String descKey, boolean reversed, TooltipArgument... arguments) {
            ChatFormatting descColor = reversed ? ChatFormatting.GREEN : ChatFormatting.DARK_PURPLE;
            Object[] values = new Object[arguments.length];
            for (int i = 0; i < arguments.length; i++) {
                values[i] = arguments[i].value();
            }
            return purpleText("- ").append(blueKey(titleKey)).append(Component.translatable(descKey, values).withStyle(descColor));
        }

        private static TooltipArgument tooltipArgument(String name, Component value) {
            return new TooltipArgument(name, value);
        }

        /**
         * Pairs a placeholder label with its styled value; only the value reaches the translation.
         */
        private record TooltipArgument(String name, Component value) {
        }

        private static MutableComponent blueText(String text) {
            return Component.literal(text).withStyle(ChatFormatting.AQUA);
        }

        /**
         * Yellow number overloads for int, double and preformatted strings.
         */
        private static MutableComponent yellowNumber(double value) {
            return Component.literal(formatNumber(value)).withStyle(ChatFormatting.YELLOW);
        }

        private static MutableComponent yellowNumber(int value) {
            return Component.literal(Integer.toString(value)).withStyle(ChatFormatting.YELLOW);
        }

        private static MutableComponent yellowNumber(String value) {
            return Component.literal(value).withStyle(ChatFormatting.YELLOW);
        }

        private static MutableComponent reversedText(String text) {
            return Component.literal(text).withStyle(ChatFormatting.GREEN);
        }

        private static MutableComponent reversedKeyword(String text) {
            return Component.literal(text).withStyle(ChatFormatting.GREEN);
        }

        private static MutableComponent reversedKey(String key) {
            return Component.translatable(key).withStyle(ChatFormatting.GREEN);
        }

        /**
         * Numbers in reversed details are yellow like active ones; only the surrounding
         * description turns green.
         */
        private static MutableComponent reversedNumber(double value) {
            return Component.literal(formatNumber(value)).withStyle(ChatFormatting.YELLOW);
        }

        private static MutableComponent reversedNumber(int value) {
            return Component.literal(Integer.toString(value)).withStyle(ChatFormatting.YELLOW);
        }

        private static MutableComponent reversedNumber(String value) {
            return Component.literal(value).withStyle(ChatFormatting.YELLOW);
        }

        private static MutableComponent reversedPercent(double value) {
            return Component.literal(formatNumber(formatPercent(value)) + "%").withStyle(ChatFormatting.YELLOW);
        }

        /**
         * Gold fixed number, used for the mercy maximum.
         */
        private static MutableComponent fixedNumber(int value) {
            return Component.literal(Integer.toString(value)).withStyle(ChatFormatting.GOLD);
        }

        /**
         * Ratio to percent, so 0.25 shows 25%.
         */
        private static MutableComponent yellowPercent(double value) {
            return Component.literal(formatNumber(formatPercent(value)) + "%").withStyle(ChatFormatting.YELLOW);
        }

        /**
         * Multiplier to percent, so 0.5 shows 50%; same arithmetic as yellowPercent.
         */
        private static MutableComponent yellowPercentInverse(double multiplier) {
            return Component.literal(formatNumber(multiplier * 100.0D) + "%").withStyle(ChatFormatting.YELLOW);
        }
    }

    /**
     * Stackable scroll (up to 16) that purifies through ModEvents. It is used up only when
     * something was removed and the player is not in creative.
     */
    public static class PurificationScroll extends Item {
        public PurificationScroll() {
            super(new Item.Properties().stacksTo(16));
        }

        @Override
        public Component getName(ItemStack stack) {
            return super.getName(stack).copy().withStyle(ChatFormatting.GOLD);
        }

        @Override
        public boolean isFoil(ItemStack stack) {
            return true;
        }

        @Override
        public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand usedHand) {
            ItemStack stack = player.getItemInHand(usedHand);
            // Checked on both sides, so a player who cannot use seal-bound items is refused before
            // any server work.
            if (!ModEvents.canUseSealBoundItem(player)) {
                return InteractionResultHolder.fail(stack);
            }
            if (player instanceof ServerPlayer serverPlayer) {
                // The server reports how much was purified; 0 or less fails without using the
                // scroll.
                int removed = ModEvents.consumePurificationScroll(serverPlayer);
                if (removed <= 0) {
                    return InteractionResultHolder.fail(stack);
                }
                if (!player.getAbilities().instabuild) {
                    stack.shrink(1);
                }
                // Action-bar message showing the amount removed.
                player.displayClientMessage(Component.translatable("message.ramesses_curse.purification_used", removed).withStyle(ChatFormatting.GOLD), true);
                return InteractionResultHolder.success(stack);
            }
            // The client cannot consume, so it only predicts success.
            return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
        }

        @Override
        public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
            context.level();
            tooltip.add(Component.translatable("item.ramesses_curse.purification_scroll.desc").withStyle(ChatFormatting.GOLD));
            tooltip.add(Component.translatable("item.ramesses_curse.purification_scroll.effect", Component.literal(Integer.toString(Config.CURSE_5_PURIFICATION_AMOUNT.get())).withStyle(ChatFormatting.RED)).withStyle(ChatFormatting.GOLD));
            tooltip.add(Component.translatable("item.ramesses_curse.requires_seal").withStyle(ChatFormatting.DARK_PURPLE, ChatFormatting.ITALIC));
        }
    }

    /**
     * Potion drunk over 32 ticks. When finished, the server raises dynasty pressure through
     * ModEvents, and the empty potion leaves a glass bottle.
     */
    public static class DynastyPressurePotion extends Item {
        public DynastyPressurePotion() {
            super(new Item.Properties().stacksTo(1).rarity(Rarity.UNCOMMON));
        }

        @Override
        public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand usedHand) {
            ItemStack stack = player.getItemInHand(usedHand);
            // Starts the drinking animation; the effect happens in finishUsingItem.
            player.startUsingItem(usedHand);
            return InteractionResultHolder.consume(stack);
        }

        @Override
        public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity livingEntity) {
            // Only server players get the pressure increase, message and sound.
            if (livingEntity instanceof ServerPlayer player) {
                int pressure = ModEvents.drinkDynastyPressurePotion(player);
                player.displayClientMessage(
                        Component.translatable("message.ramesses_curse.dynasty_pressure_increased", pressure).withStyle(ChatFormatting.GOLD),
                        true
                );
                level.playSound(null, player.blockPosition(), SoundEvents.BREWING_STAND_BREW, SoundSource.PLAYERS, 0.75F, 1.15F);
            }

            // Creative players keep the potion and get no bottle.
            if (livingEntity instanceof Player player && player.getAbilities().instabuild) {
                return stack;
            }

            // After the last potion the bottle replaces the empty hand stack. Otherwise the bottle
            // goes to the inventory, or is dropped when the inventory is full.
            stack.shrink(1);
            ItemStack bottle = new ItemStack(Items.GLASS_BOTTLE);
            if (stack.isEmpty()) {
                return bottle;
            }
            if (livingEntity instanceof Player player && !player.getInventory().add(bottle)) {
                player.drop(bottle, false);
            }
            return stack;
        }

        @Override
        public int getUseDuration(ItemStack stack, LivingEntity entity) {
            return 32;
        }

        @Override
        public UseAnim getUseAnimation(ItemStack stack) {
            return UseAnim.DRINK;
        }

        @Override
        public boolean isFoil(ItemStack stack) {
            return true;
        }

        @Override
        public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
            context.level();
            // The +1000 shown is fixed text, not read from the amount ModEvents adds.
            tooltip.add(Component.translatable(
                    "item.ramesses_curse.dynasty_pressure_potion.effect",
                    Component.literal("+1000").withStyle(ChatFormatting.RED)
            ).withStyle(ChatFormatting.YELLOW));
        }
    }

    /**
     * Crystal eaten over 24 ticks that gives fire resistance, Speed II and lava walking for 1200
     * ticks (60 seconds).
     */
    public static class PitchfireCrystal extends Item {
        private static final int EFFECT_DURATION_TICKS = 20 * 60;

        public PitchfireCrystal() {
            super(new Item.Properties().stacksTo(64).rarity(Rarity.EPIC));
        }

        @Override
        public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand usedHand) {
            // Eating starts at once; effects come in finishUsingItem.
            player.startUsingItem(usedHand);
            return InteractionResultHolder.consume(player.getItemInHand(usedHand));
        }

        @Override
        public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity livingEntity) {
            if (livingEntity instanceof ServerPlayer player) {
                player.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, EFFECT_DURATION_TICKS, 0));
                player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, EFFECT_DURATION_TICKS, 1));
                // Lava walking runs for the same 1200 ticks as the two effects.
                ModEvents.activatePitchfireLavaWalking(player, EFFECT_DURATION_TICKS);
                level.playSound(null, player.blockPosition(), SoundEvents.FIRE_EXTINGUISH, SoundSource.PLAYERS, 0.8F, 0.8F);
            }
            // The stack shrinks for non-players and for non-creative players alike.
            if (!(livingEntity instanceof Player player) || !player.getAbilities().instabuild) {
                stack.shrink(1);
            }
            return stack;
        }

        @Override
        public int getUseDuration(ItemStack stack, LivingEntity entity) {
            return 24;
        }

        @Override
        public UseAnim getUseAnimation(ItemStack stack) {
            return UseAnim.EAT;
        }

        @Override
        public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
            context.level();
            tooltip.add(Component.translatable("item.ramesses_curse.pitchfire_crystal.fire_resistance").withStyle(ChatFormatting.GOLD));
            tooltip.add(Component.translatable("item.ramesses_curse.pitchfire_crystal.lava_walk").withStyle(ChatFormatting.DARK_RED));
            tooltip.add(Component.translatable("item.ramesses_curse.pitchfire_crystal.speed").withStyle(ChatFormatting.AQUA));
        }
    }

    /**
     * Right-click binds or checks the crystal for the player, then lets ModEvents use up a crystal
     * from the inventory.
     */
    public static class SatietyCrystal extends Item {
        public SatietyCrystal() {
            super(new Item.Properties().stacksTo(64).rarity(Rarity.RARE));
        }

        @Override
        public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand usedHand) {
            ItemStack stack = player.getItemInHand(usedHand);

            // The client only predicts success; every check runs on the server.
            if (level.isClientSide) {
                return InteractionResultHolder.sidedSuccess(stack, true);
            }

            if (!(player instanceof ServerPlayer serverPlayer)) {
                return InteractionResultHolder.pass(stack);
            }
            // A failed bind check fails the use. When the bind succeeds but nothing could be used,
            // the result is pass, which lets other interactions proceed.
            if (!ModEvents.bindOrValidateSatietyCrystal(serverPlayer, stack)) {
                return InteractionResultHolder.fail(stack);
            }
            if (!ModEvents.tryUseSatietyCrystalFromInventory(serverPlayer)) {
                return InteractionResultHolder.pass(stack);
            }

            return InteractionResultHolder.success(stack);
        }

        @Override
        public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
            context.level();
            tooltip.add(Component.translatable("item.ramesses_curse.satiety_crystal.tooltip_1").withStyle(ChatFormatting.GRAY));
            tooltip.add(Component.translatable("item.ramesses_curse.satiety_crystal.tooltip_2").withStyle(ChatFormatting.GOLD));
        }
    }

    /**
     * Starts the ember trial. The client opens the riddle screen until its synced flag says the
     * riddle is unlocked, and the server asks ModEvents to start the trial and reports the result.
     */
    public static class EmberOfDuat extends Item {
        public EmberOfDuat() {
            super(new Item.Properties().stacksTo(64).rarity(Rarity.UNCOMMON));
        }

        @Override
        public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand usedHand) {
            ItemStack stack = player.getItemInHand(usedHand);

            if (level.isClientSide) {
                // The screen opens only while the synced unlock flag is false; otherwise the
                // client just predicts success.
                if (!ModEvents.ClientOverlayEvents.isClientEmberRiddleUnlocked()) {
                    openRiddleScreen();
                }
                return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
            }

            if (!(player instanceof ServerPlayer serverPlayer)) {
                return InteractionResultHolder.sidedSuccess(stack, false);
            }
            // ModEvents decides whether this player may use the ember; if not, the use fails.
            if (!ModEvents.canUseEmberOfDuat(player)) {
                return InteractionResultHolder.fail(stack);
            }

            // ALREADY_ACTIVE and RIDDLE_LOCKED fail. Any other result counts as started and shows
            // the pending message. The ember stack is not shrunk here.
            ModEvents.EmberTrialActivationResult result = ModEvents.tryActivateEmberTrial(serverPlayer);
            if (result == ModEvents.EmberTrialActivationResult.ALREADY_ACTIVE) {
                player.displayClientMessage(Component.translatable("message.ramesses_curse.ember_trial_active").withStyle(ChatFormatting.RED), false);
                return InteractionResultHolder.fail(stack);
            }
            if (result == ModEvents.EmberTrialActivationResult.RIDDLE_LOCKED) {
                return InteractionResultHolder.fail(stack);
            }

            player.displayClientMessage(Component.translatable("message.ramesses_curse.ember_army_pending").withStyle(ChatFormatting.GOLD), false);
            return InteractionResultHolder.success(stack);
        }

        /**
         * In its own client-only method, so the screen class is referenced only from client code.
         */
        @OnlyIn(Dist.CLIENT)
        private static void openRiddleScreen() {
            Minecraft.getInstance().setScreen(new EmberRiddleInputScreen());
        }

        @OnlyIn(Dist.CLIENT)
        @Override
        public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
            context.level();
            tooltip.add(Component.translatable("item.ramesses_curse.ember_of_duat.chance").withStyle(ChatFormatting.DARK_PURPLE, ChatFormatting.ITALIC));
            tooltip.add(Component.translatable("item.ramesses_curse.ember_of_duat.riddle").withStyle(ChatFormatting.DARK_PURPLE));
        }
    }

    /**
     * Music disc for the hymn song, usable only while the music relic is worn and before it has
     * awakened.
     */
    public static class HymnOfTheTwoLands extends Item {
        public HymnOfTheTwoLands() {
            super(new Item.Properties()
                    .stacksTo(1)
                    .rarity(Rarity.RARE)
                    .jukeboxPlayable(HYMN_OF_THE_TWO_LANDS_SONG));
        }
        @Override
        public Component getName(ItemStack stack) {
            return Component.translatable(this.getDescriptionId());
        }

        // The jukebox's own useItemOn would insert the disc before useOn is reached, so on an empty
        // jukebox the disc's checks and playback registration run first.
        @Override
        public InteractionResult onItemUseFirst(ItemStack stack, UseOnContext context) {
            BlockState state = context.getLevel().getBlockState(context.getClickedPos());
            // Only an empty jukebox runs the disc's own checks; an occupied one passes, so the
            // jukebox ejects its disc as usual.
            return state.is(Blocks.JUKEBOX) && !state.getValue(JukeboxBlock.HAS_RECORD) ? useOn(context) : InteractionResult.PASS;
        }

        @Override
        public InteractionResult useOn(UseOnContext context) {
            Player player = context.getPlayer();
            // Without the relic the use fails, and the server shows why in the action bar.
            if (player != null && !ModEvents.isMusicRelicEquipped(player)) {
                if (!context.getLevel().isClientSide) {
                    player.displayClientMessage(Component.translatable("message.ramesses_curse.music_relic_required").withStyle(ChatFormatting.DARK_PURPLE), true);
                }
                return InteractionResult.FAIL;
            }
            // An awakened relic refuses further playback.
            if (player != null && ResonantScarab.isAwakened(player)) {
                return InteractionResult.FAIL;
            }
            InteractionResult result = JukeboxPlayable.tryInsertIntoJukebox(
                    context.getLevel(),
                    context.getClickedPos(),
                    context.getItemInHand(),
                    player
            ).result();
            // Returns early when the insert did not happen, for example when the clicked block was
            // not a jukebox.
            if (!result.consumesAction()) {
                return result;
            }

            Level level = context.getLevel();
            BlockPos pos = context.getClickedPos();
            // After a successful insert on the server the jukebox is registered with ModEvents for
            // tracking, with a value of 1200 ticks (60 seconds).
            if (!level.isClientSide && level.getBlockState(pos).is(Blocks.JUKEBOX)
                    && level.getBlockState(pos).hasProperty(JukeboxBlock.HAS_RECORD)
                    && level.getBlockState(pos).getValue(JukeboxBlock.HAS_RECORD)) {
                ModEvents.registerMusicDiscPlayback(level, pos, 1200);
            }
            return result;
        }

        @Override
        public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
            context.level();
            tooltip.add(Component.translatable("item.ramesses_curse.hymn_of_the_two_lands.desc")
                    .withStyle(ChatFormatting.DARK_PURPLE));
        }
    }

    /**
     * Music relic worn in the music slot. It awakens once the player stays within 8 blocks of a
     * tracked disc playback for the playback's required ticks. While awakened it grants attack,
     * armor and reach bonuses plus resistance, and stays awakened until unequipped. State lives
     * under PlayerPersisted, in the RamessesMusicRelic sub-tag, and is sent to clientAwakened by
     * packet.
     */
    public static class ResonantScarab extends Item implements ICurioItem {
        private static final String MUSIC_DATA_KEY = "RamessesMusicRelic";
        private static final String ACTIVATED_KEY = "Activated";
        /**
         * Value last sent to the client, so the packet is sent only when the value changes.
         */
        private static final String LAST_SYNC_ACTIVATED_KEY = "LastSyncActivated";
        /**
         * Key of the playback being tracked; an empty string means none.
         */
        private static final String LAST_JUKEBOX_KEY = "LastJukebox";
        private static final ResourceLocation MUSIC_ATTACK_MODIFIER_ID =
                ResourceLocation.fromNamespaceAndPath("ramesses_curse", "music_attack_modifier_id");
        private static final ResourceLocation MUSIC_ARMOR_MODIFIER_ID =
                ResourceLocation.fromNamespaceAndPath("ramesses_curse", "music_armor_modifier_id");
        private static final ResourceLocation MUSIC_BLOCK_REACH_MODIFIER_ID =
                ResourceLocation.fromNamespaceAndPath("ramesses_curse", "music_block_reach_modifier_id");
        private static final ResourceLocation MUSIC_ENTITY_REACH_MODIFIER_ID =
                ResourceLocation.fromNamespaceAndPath("ramesses_curse", "music_entity_reach_modifier_id");
        /**
         * ADD_MULTIPLIED_TOTAL at 0.20 and 0.15 means +20% attack and +15% armor; reach is a flat
         * +3 blocks.
         */
        private static final double BONUS_ATTACK = 0.20D;
        private static final double BONUS_ARMOR = 0.15D;
        private static final double BONUS_REACH = 3.0D;
        private static final int DETECTION_RADIUS = 8;

        /**
         * Client-side copy of the awakened flag for the local player, set from
         * MusicRelicSyncPacket.
         */
        private static boolean clientAwakened;

        public ResonantScarab() {
            super(new Item.Properties().stacksTo(1).rarity(Rarity.RARE));
        }

        /**
         * Music slot only, players only; removal is always allowed.
         */
        @Override
        public boolean canEquip(SlotContext slotContext, ItemStack stack) {
            return "ramesses_curse_music".equals(slotContext.identifier())
                    && slotContext.entity() instanceof Player;
        }

        @Override
        public boolean canUnequip(SlotContext slotContext, ItemStack stack) {
            return true;
        }

        @Override
        public void onUnequip(SlotContext slotContext, ItemStack newStack, ItemStack stack) {
            // Swapping for another scarab does not count as removing it.
            if (!newStack.isEmpty() && newStack.is(stack.getItem())) {
                return;
            }
            if (slotContext.entity() instanceof ServerPlayer player) {
                // Read before resetActivation clears it, so the removal message shows only when
                // the relic was awakened.
                boolean wasAwakened = isAwakened(player);
                // Stops the tracked disc near the player so progress cannot carry over to a later
                // equip.
                ModEvents.cancelNearbyTrackedMusicDisc(player, DETECTION_RADIUS);
                removeBuffs(player);
                resetActivation(player);
                // Removes resistance outright, whatever its source.
                player.removeEffect(MobEffects.DAMAGE_RESISTANCE);
                if (wasAwakened) {
                    player.displayClientMessage(Component.translatable("message.ramesses_curse.music_relic_removed").withStyle(ChatFormatting.RED), true);
                }
            }
        }

        @Override
        public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
            Level level = context.level();
            tooltip.add(Component.translatable("item.ramesses_curse.resonant_scarab.desc").withStyle(ChatFormatting.DARK_PURPLE));
            tooltip.add(Component.translatable("item.ramesses_curse.resonant_scarab.effect_1").withStyle(ChatFormatting.DARK_PURPLE));
            tooltip.add(Component.translatable("item.ramesses_curse.resonant_scarab.effect_2").withStyle(ChatFormatting.DARK_PURPLE));
            if (isClientAwakened(level)) {
                tooltip.add(Component.translatable("item.ramesses_curse.resonant_scarab.awakened").withStyle(ChatFormatting.GOLD));
            }
        }

        /**
         * The bonuses are returned only while awakened; refreshMusicSlot makes Curios read this
         * again when the state flips.
         */
        @Override
        public Multimap<Holder<Attribute>, AttributeModifier> getAttributeModifiers(SlotContext slotContext, ResourceLocation id, ItemStack stack) {
            ImmutableMultimap.Builder<Holder<Attribute>, AttributeModifier> builder = ImmutableMultimap.builder();
            if ("ramesses_curse_music".equals(slotContext.identifier())
                    && slotContext.entity() instanceof Player player
                    && isAwakened(player)) {
                builder.put(Attributes.ATTACK_DAMAGE,
                        new AttributeModifier(MUSIC_ATTACK_MODIFIER_ID,
                                BONUS_ATTACK,
                                AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
                builder.put(Attributes.ARMOR,
                        new AttributeModifier(MUSIC_ARMOR_MODIFIER_ID,
                                BONUS_ARMOR,
                                AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
                builder.put(Attributes.BLOCK_INTERACTION_RANGE,
                        new AttributeModifier(MUSIC_BLOCK_REACH_MODIFIER_ID, BONUS_REACH, AttributeModifier.Operation.ADD_VALUE));
                builder.put(Attributes.ENTITY_INTERACTION_RANGE,
                        new AttributeModifier(MUSIC_ENTITY_REACH_MODIFIER_ID, BONUS_REACH, AttributeModifier.Operation.ADD_VALUE));
            }
            return builder.build();
        }

        /**
         * Server-only awakening logic, run every tick from the public delegate.
         */
        private static void tickRelic(Player player) {
            if (player.level().isClientSide) {
                return;
            }
            // Not wearing the relic removes the buffs and resets activation; resetActivation sends
            // a sync only if something changed.
            if (!ModEvents.isMusicRelicEquipped(player)) {
                removeBuffs(player);
                resetActivation(player);
                return;
            }

            CompoundTag data = getMusicData(player);
            // Once awakened, only the buffs and a sync (skipped when the value is unchanged) run
            // each tick; disc tracking stops.
            if (data.getBoolean(ACTIVATED_KEY)) {
                applyBuffs(player);
                syncAwakened(player, true, false);
                return;
            }

            MusicPlaybackState playbackState = ModEvents.findNearbyTrackedDisc(player, DETECTION_RADIUS);
            // No playback in range turns the buffs off and resets tracking, so leaving the area
            // restarts progress.
            if (playbackState == null) {
                removeBuffs(player);
                syncAwakened(player, false, false);
                clearTracking(data);
                return;
            }

            String currentKey = playbackState.key();
            String lastKey = data.getString(LAST_JUKEBOX_KEY);
            // A different jukebox restarts progress against the new playback.
            if (!currentKey.equals(lastKey)) {
                data.putString(LAST_JUKEBOX_KEY, currentKey);
                data.putBoolean(ACTIVATED_KEY, false);
                syncAwakened(player, false, false);
                removeBuffs(player);
            }

            // Progress is measured from the playback's own start tick, not from the player's
            // arrival. With 1200 required ticks and a disc started 900 ticks ago, 300 more ticks
            // nearby are needed.
            long elapsedTicks = player.level().getGameTime() - playbackState.startTick();
            if (!data.getBoolean(ACTIVATED_KEY) && elapsedTicks >= playbackState.requiredTicks()) {
                data.putBoolean(ACTIVATED_KEY, true);
                syncAwakened(player, true, true);
                refreshMusicSlot(player);
                player.displayClientMessage(Component.translatable("message.ramesses_curse.music_relic_awakened").withStyle(ChatFormatting.GOLD), true);
                player.level().playSound(null, player.blockPosition(), SoundEvents.ENDER_DRAGON_GROWL, SoundSource.PLAYERS, 0.9F, 1.1F);
                // Awakening consumes the tracked disc through ModEvents.
                ModEvents.consumeTrackedMusicDisc(player.level(), playbackState.pos());
            }
            // Applies or removes the buffs according to the state reached this tick.
            if (data.getBoolean(ACTIVATED_KEY)) {
                applyBuffs(player);
            } else {
                removeBuffs(player);
            }
        }

        /**
         * Creates PlayerPersisted and the relic's sub-tag when missing and returns the stored
         * compound.
         */
        private static CompoundTag getMusicData(Player player) {
            CompoundTag persistent = player.getPersistentData();
            if (!persistent.contains("PlayerPersisted")) {
                persistent.put("PlayerPersisted", new CompoundTag());
            }
            CompoundTag persisted = persistent.getCompound("PlayerPersisted");
            if (!persisted.contains(MUSIC_DATA_KEY)) {
                persisted.put(MUSIC_DATA_KEY, new CompoundTag());
            }
            return persisted.getCompound(MUSIC_DATA_KEY);
        }

        public static boolean isAwakened(Player player) {
            return getMusicData(player).getBoolean(ACTIVATED_KEY);
        }

        /**
         * Sends a sync and refreshes the slot only when something actually changed, avoiding a
         * packet every tick while unequipped.
         */
        private static void resetActivation(Player player) {
            CompoundTag data = getMusicData(player);
            boolean changed = data.getBoolean(ACTIVATED_KEY)
                    || data.getBoolean(LAST_SYNC_ACTIVATED_KEY)
                    || !data.getString(LAST_JUKEBOX_KEY).isEmpty();
            data.putBoolean(ACTIVATED_KEY, false);
            clearTracking(data);
            if (changed) {
                syncAwakened(player, false, true);
                refreshMusicSlot(player);
            }
        }

        /**
         * Tracking is cleared by storing an empty key, which never equals a playback key.
         */
        private static void clearTracking(CompoundTag data) {
            data.putString(LAST_JUKEBOX_KEY, "");
        }

        private static void applyBuffs(Player player) {
            // Resistance lasts 220 ticks and is renewed every tick while awakened, so it runs out
            // within 11 seconds once renewal stops.
            player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 220, 0, false, false, true));
            applyModifier(player, Attributes.ATTACK_DAMAGE, MUSIC_ATTACK_MODIFIER_ID, "resonant_scarab_attack", BONUS_ATTACK,
                    AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
            applyModifier(player, Attributes.ARMOR, MUSIC_ARMOR_MODIFIER_ID, "resonant_scarab_armor", BONUS_ARMOR,
                    AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
            applyReach(player, Attributes.BLOCK_INTERACTION_RANGE, MUSIC_BLOCK_REACH_MODIFIER_ID);
            applyReach(player, Attributes.ENTITY_INTERACTION_RANGE, MUSIC_ENTITY_REACH_MODIFIER_ID);
        }

        private static void removeBuffs(Player player) {
            removeModifier(player, Attributes.ATTACK_DAMAGE, MUSIC_ATTACK_MODIFIER_ID);
            removeModifier(player, Attributes.ARMOR, MUSIC_ARMOR_MODIFIER_ID);
            removeModifier(player, Attributes.BLOCK_INTERACTION_RANGE, MUSIC_BLOCK_REACH_MODIFIER_ID);
            removeModifier(player, Attributes.ENTITY_INTERACTION_RANGE, MUSIC_ENTITY_REACH_MODIFIER_ID);
        }

        private static void applyReach(Player player, Holder<Attribute> attribute, ResourceLocation id) {
            applyModifier(player, attribute, id, "resonant_scarab_reach", BONUS_REACH,
                    AttributeModifier.Operation.ADD_VALUE);
        }

        /**
         * Replaces the modifier only when its amount or operation differs, so repeated ticks leave
         * the attribute unchanged.
         */
        private static void applyModifier(Player player, Holder<Attribute> attribute, ResourceLocation id, String name,
                                          double amount, AttributeModifier.Operation operation) {
            AttributeInstance instance = player.getAttribute(attribute);
            if (instance == null) {
                return;
            }
            AttributeModifier existing = instance.getModifier(id);
            if (existing != null) {
                if (existing.amount() == amount && existing.operation() == operation) {
                    return;
                }
                instance.removeModifier(id);
            }
            instance.addTransientModifier(new AttributeModifier(id, amount, operation));
        }

        private static void removeModifier(Player player, Holder<Attribute> attribute, ResourceLocation id) {
            AttributeInstance instance = player.getAttribute(attribute);
            if (instance != null) {
                instance.removeModifier(id);
            }
        }

        /**
         * Tells damage code whether the attack modifier is actually on the attribute right now.
         */
        private static boolean hasAttackModifier(Player player) {
            AttributeInstance instance = player.getAttribute(Attributes.ATTACK_DAMAGE);
            return instance != null && instance.getModifier(MUSIC_ATTACK_MODIFIER_ID) != null;
        }

        /**
         * 1.2 for the +20% attack bonus.
         */
        private static float getAttackMultiplier() {
            return 1.0F + (float) BONUS_ATTACK;
        }

        public static void updateClientAwakened(boolean awakened) {
            clientAwakened = awakened;
        }

        /**
         * Sends only when the value differs from the last one sent, or when force is set. force is
         * used on awakening and reset so the client is told even when the stored value already
         * matches.
         */
        private static void syncAwakened(Player player, boolean awakened, boolean force) {
            if (player instanceof ServerPlayer serverPlayer) {
                CompoundTag data = getMusicData(player);
                if (!force && data.contains(LAST_SYNC_ACTIVATED_KEY)
                        && data.getBoolean(LAST_SYNC_ACTIVATED_KEY) == awakened) {
                    return;
                }
                data.putBoolean(LAST_SYNC_ACTIVATED_KEY, awakened);
                ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> serverPlayer),
                        new MusicRelicSyncPacket(awakened));
            }
        }

        /**
         * Clearing Curios' cached modifiers and updating the handler makes it call
         * getAttributeModifiers again.
         */
        private static void refreshMusicSlot(Player player) {
            CuriosApi.getCuriosInventory(player).flatMap(inv -> inv.getStacksHandler("ramesses_curse_music"))
                    .ifPresent(handler -> {
                        handler.clearCachedModifiers();
                        handler.update();
                    });
        }

        /**
         * True only on a client-side level, so a tooltip built on the server never shows the
         * awakened line.
         */
        private static boolean isClientAwakened(@Nullable Level level) {
            return level != null && level.isClientSide && clientAwakened;
        }
    }

   /**
    * Body-slot curio that lowers max health and raises attack damage, and revives the player. A
    * revive sets health to 1, gives effects and starts an invulnerability window and a surge
    * window. It then spends one of five uses, or starts a cooldown for the rebirth subclass.
    * Deadlines are absolute game times under PlayerPersisted, in the RamessesEternalSilenceTotem
    * sub-tag, and are enforced by tickRevivalEffects.
    */
   public static class EternalSilenceTotem extends Item implements ICurioItem {
      public static final String BODY_SLOT_ID = "body";
      private static final String DATA_KEY = "RamessesEternalSilenceTotem";
      private static final String INVULNERABLE_UNTIL_KEY = "InvulnerableUntil";
      private static final String SURGE_UNTIL_KEY = "SurgeUntil";
      private static final String REMAINING_REVIVES_KEY = "RemainingRevives";
      /**
       * Five revives per base totem.
       */
      private static final int MAX_REVIVAL_USES = 5;
      /**
       * Durability points that counted as one use in stacks that stored uses as item damage.
       */
      private static final int LEGACY_DURABILITY_PER_USE = 6;
      private static final ResourceLocation MAX_HEALTH_MODIFIER_ID = ResourceLocation.fromNamespaceAndPath("ramesses_curse", "eternal_silence_totem_health");
      private static final ResourceLocation EQUIPPED_DAMAGE_MODIFIER_ID = ResourceLocation.fromNamespaceAndPath("ramesses_curse", "equipped_damage_modifier_id");
      private static final ResourceLocation SURGE_DAMAGE_MODIFIER_ID = ResourceLocation.fromNamespaceAndPath("ramesses_curse", "surge_damage_modifier_id");
      private static final ResourceLocation SURGE_ATTACK_SPEED_MODIFIER_ID = ResourceLocation.fromNamespaceAndPath("ramesses_curse", "surge_attack_speed_modifier_id");

      public EternalSilenceTotem() {
         this(new Item.Properties().stacksTo(1).rarity(Rarity.EPIC));
      }

      protected EternalSilenceTotem(Item.Properties properties) {
         super(properties);
      }

      @Override
      public Component getName(ItemStack stack) {
         return super.getName(stack).copy().withStyle(ChatFormatting.GOLD);
      }

      /**
       * Body slot only, players only, and the specific totem type must be enabled.
       */
      public boolean canEquip(SlotContext slotContext, ItemStack stack) {
         return isEnabled(stack) && "body".equals(slotContext.identifier()) && slotContext.entity() instanceof Player;
      }

      /**
       * Cannot be repaired, so spent uses cannot be restored with materials.
       */
      public boolean isValidRepairItem(ItemStack stack, ItemStack repairCandidate) {
         return false;
      }

      public boolean isRepairable(ItemStack stack) {
         return false;
      }

      @Override
      public Multimap<Holder<Attribute>, AttributeModifier> getAttributeModifiers(SlotContext slotContext, ResourceLocation id, ItemStack stack) {
         // No modifiers when disabled, in another slot, or suppressed by the seal.
         if (!isEnabled(stack) || !"body".equals(slotContext.identifier()) || DuatCuriosSealManager.suppressesMechanics(slotContext.entity(), stack)) {
            return ImmutableMultimap.of();
         }

         ImmutableMultimap.Builder<Holder<Attribute>, AttributeModifier> builder = ImmutableMultimap.builder();
         // The configured penalty is negated, so 6 gives -6 health (three hearts).
         builder.put(
            Attributes.MAX_HEALTH,
            new AttributeModifier(
               MAX_HEALTH_MODIFIER_ID,
               -Config.ETERNAL_SILENCE_TOTEM_MAX_HEALTH_PENALTY.get(),
               AttributeModifier.Operation.ADD_VALUE
            )
         );
         builder.put(
            Attributes.ATTACK_DAMAGE,
            new AttributeModifier(
               EQUIPPED_DAMAGE_MODIFIER_ID,
               Config.ETERNAL_SILENCE_TOTEM_EQUIPPED_DAMAGE_BONUS.get(),
               AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL
            )
         );
         return builder.build();
      }

      public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
         tooltip.add(Component.translatable("item.ramesses_curse.eternal_silence_totem.double_strike").withStyle(ChatFormatting.GOLD));
         tooltip.add(Component.translatable("item.ramesses_curse.eternal_silence_totem.revive").withStyle(ChatFormatting.YELLOW));
         tooltip.add(Component.translatable("item.ramesses_curse.eternal_silence_totem.surge").withStyle(ChatFormatting.AQUA));
         tooltip.add(Component.empty());
         // Shows remaining uses out of 5.
         tooltip.add(Component.translatable("item.ramesses_curse.eternal_silence_totem.remaining_uses",
                 getRemainingUses(stack), MAX_REVIVAL_USES)
                 .withStyle(ChatFormatting.RED));
      }

      /**
       * Not suppressed, and an enabled totem is in a body slot.
       */
      public static boolean isEquipped(Player player) {
         return !DuatCuriosSealManager.suppressesEquippedItem(
                 player,
                 ModItems.ETERNAL_SILENCE_TOTEM.get(),
                 ModItems.ETERNAL_SILENCE_REBIRTH_TOTEM.get()
         ) && !findEquippedStack(player).isEmpty();
      }

      /**
       * A rebirth totem depends on its cooldown, a base totem on its remaining uses.
       */
      public static boolean canRevive(Player player) {
         if (DuatCuriosSealManager.suppressesEquippedItem(
                 player,
                 ModItems.ETERNAL_SILENCE_TOTEM.get(),
                 ModItems.ETERNAL_SILENCE_REBIRTH_TOTEM.get()
         )) {
            return false;
         }

         ItemStack stack = findEquippedStack(player);
         if (stack.isEmpty()) {
            return false;
         }

         return stack.is(ModItems.ETERNAL_SILENCE_REBIRTH_TOTEM.get())
                 ? !EternalSilenceRebirthTotem.isCoolingDown(player)
                 : getRemainingUses(stack) > 0;
      }

      public static boolean tryRevive(ServerPlayer player) {
         if (DuatCuriosSealManager.suppressesEquippedItem(
                 player,
                 ModItems.ETERNAL_SILENCE_TOTEM.get(),
                 ModItems.ETERNAL_SILENCE_REBIRTH_TOTEM.get()
         )) {
            return false;
         }

         ItemStack stack = findEquippedStack(player);
         boolean rebirthTotem = stack.is(ModItems.ETERNAL_SILENCE_REBIRTH_TOTEM.get());
         // && binds tighter than ||, so this reads: empty, or a rebirth totem on cooldown, or a
         // base totem out of uses.
         if (stack.isEmpty()
                 || rebirthTotem && EternalSilenceRebirthTotem.isCoolingDown(player)
                 || !rebirthTotem && getRemainingUses(stack) <= 0) {
            return false;
         }

         // Health is set to 1 whatever the maximum, and every effect, good or bad, is removed
         // before the revival effects are given.
         player.setHealth(1.0F);
         player.removeAllEffects();
         player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 900, 1));
         player.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, 100, 1));
         player.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 800, 0));

         long gameTime = player.level().getGameTime();
         CompoundTag data = getData(player);
         // Config seconds times 20, so 10 seconds gives 200 ticks.
         int invulnerableTicks = Config.ETERNAL_SILENCE_TOTEM_INVULNERABLE_SECONDS.get() * 20;
         int surgeTicks = Config.ETERNAL_SILENCE_TOTEM_SURGE_SECONDS.get() * 20;
         data.putLong("InvulnerableUntil", gameTime + (long)invulnerableTicks);
         data.putLong("SurgeUntil", gameTime + (long)surgeTicks);
         // The vanilla hurt cooldown is raised at once; tickRevivalEffects keeps raising it until
         // InvulnerableUntil passes.
         player.invulnerableTime = Math.max(player.invulnerableTime, invulnerableTicks);

         applySurgeModifiers(player);
         // Fires the vanilla used-totem advancement trigger with the totem stack.
         CriteriaTriggers.USED_TOTEM.trigger(player, stack);
         player.awardStat(Stats.ITEM_USED.get(stack.getItem()));
         player.level().broadcastEntityEvent(player, (byte)35);
         // Tells the client which totem fired, so it can show the matching effect.
         ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> {
            return player;
         }), new EternalSilenceTotemTriggeredPacket(stack.is(ModItems.ETERNAL_SILENCE_REBIRTH_TOTEM.get())));
         // The use is spent after the trigger and stats, so those see the intact stack; consumeUse
         // may then destroy it.
         if (rebirthTotem) {
            EternalSilenceRebirthTotem.startCooldown(player);
         } else {
            consumeUse(player, stack);
         }
         return true;
      }

      /**
       * False when both totems are disabled or suppressed; otherwise true until the stored
       * invulnerability deadline.
       */
      public static boolean isRevivalInvulnerable(Player player) {
         return Config.ETERNAL_SILENCE_TOTEM_ENABLED.get() || Config.ETERNAL_SILENCE_REBIRTH_TOTEM_ENABLED.get()
            ? !DuatCuriosSealManager.suppressesEquippedItem(
                    player,
                    ModItems.ETERNAL_SILENCE_TOTEM.get(),
                    ModItems.ETERNAL_SILENCE_REBIRTH_TOTEM.get()
            ) && getData(player).getLong("InvulnerableUntil") > player.level().getGameTime()
            : false;
      }

      /**
       * Per-tick upkeep: equipped modifiers, revival deadlines, surge modifiers and the rebirth
       * cooldown.
       */
      public static void tickRevivalEffects(Player player) {
         if (DuatCuriosSealManager.suppressesEquippedItem(
                 player,
                 ModItems.ETERNAL_SILENCE_TOTEM.get(),
                 ModItems.ETERNAL_SILENCE_REBIRTH_TOTEM.get()
         )) {
            suppressSealedEffects(player);
            return;
         }

         // Runs before the deadline checks, so the equipped modifiers follow the slot contents
         // every tick.
         maintainEquippedModifiers(player);

         CompoundTag data = getData(player);
         // With both totems disabled, any running revival is cancelled by deleting its deadlines
         // and surge modifiers.
         if (!Config.ETERNAL_SILENCE_TOTEM_ENABLED.get()
             && !Config.ETERNAL_SILENCE_REBIRTH_TOTEM_ENABLED.get()) {
            data.remove("InvulnerableUntil");
            data.remove("SurgeUntil");
            removeSurgeModifiers(player);
         } else {
            long gameTime = player.level().getGameTime();
            long invulnerableUntil = data.getLong("InvulnerableUntil");
            if (invulnerableUntil > gameTime) {
               // Remaining ticks are capped to int range before raising invulnerableTime.
               int remaining = (int)Math.min((long)Integer.MAX_VALUE, invulnerableUntil - gameTime);
               player.invulnerableTime = Math.max(player.invulnerableTime, remaining);
            } else if (invulnerableUntil != 0L) {
               data.remove("InvulnerableUntil");
            }

            // The surge modifiers stay on until SurgeUntil passes, then are removed on that tick.
            long surgeUntil = data.getLong("SurgeUntil");
            if (surgeUntil > gameTime) {
               applySurgeModifiers(player);
            } else {
               if (surgeUntil != 0L) {
                  data.remove("SurgeUntil");
               }

               removeSurgeModifiers(player);
            }

            // Rebirth cooldown upkeep runs only for server players.
            if (player instanceof ServerPlayer serverPlayer) {
               EternalSilenceRebirthTotem.tickCooldown(serverPlayer);
            }
         }
      }

      /**
       * When the seal suppresses the totem, running revival windows end at once. Revival effects
       * are removed only if a window was active, so unrelated regeneration is otherwise kept.
       */
      private static void suppressSealedEffects(Player player) {
         CompoundTag data = getData(player);
         long gameTime = player.level().getGameTime();
         boolean hadActiveRevival = data.getLong("InvulnerableUntil") > gameTime
                 || data.getLong("SurgeUntil") > gameTime;

         data.remove("InvulnerableUntil");
         data.remove("SurgeUntil");

         if (hadActiveRevival) {
            player.invulnerableTime = 0;
            player.removeEffect(MobEffects.REGENERATION);
            player.removeEffect(MobEffects.ABSORPTION);
            player.removeEffect(MobEffects.FIRE_RESISTANCE);
         }

         // isEquipped is false while suppressed, so this call removes the health and damage
         // modifiers.
         maintainEquippedModifiers(player);
         removeSurgeModifiers(player);
      }

      /**
       * Scans body slots in order and returns the first enabled totem. Within a slot the rebirth
       * type is checked first, and a disabled type counts as absent.
       */
      private static ItemStack findEquippedStack(Player player) {
         return CuriosApi.getCuriosInventory(player)
                 .flatMap(inventory -> inventory.getStacksHandler("body"))
                 .map(handler -> {
                    IDynamicStackHandler stacks = handler.getStacks();
                    for (int slot = 0; slot < stacks.getSlots(); ++slot) {
                       ItemStack stack = stacks.getStackInSlot(slot);
                       if (stack.is(ModItems.ETERNAL_SILENCE_REBIRTH_TOTEM.get())
                               && Config.ETERNAL_SILENCE_REBIRTH_TOTEM_ENABLED.get()) {
                          return stack;
                       }
                       if (stack.is(ModItems.ETERNAL_SILENCE_TOTEM.get())
                               && Config.ETERNAL_SILENCE_TOTEM_ENABLED.get()) {
                          return stack;
                       }
                    }
                    return ItemStack.EMPTY;
                 })
                 .orElse(ItemStack.EMPTY);
      }

      /**
       * Each totem type has its own enable flag; any other item falls to the base totem's flag.
       */
      private static boolean isEnabled(ItemStack stack) {
         return stack.is(ModItems.ETERNAL_SILENCE_REBIRTH_TOTEM.get())
                 ? Config.ETERNAL_SILENCE_REBIRTH_TOTEM_ENABLED.get()
                 : Config.ETERNAL_SILENCE_TOTEM_ENABLED.get();
      }

      /**
       * The last use destroys the totem with a break sound. Otherwise the remaining count is
       * written to item data, so 3 becomes 2.
       */
      private static void consumeUse(ServerPlayer player, ItemStack stack) {
         int remainingUses = getRemainingUses(stack);
         if (remainingUses <= 1) {
            stack.shrink(1);
            player.level().playSound(null, player.blockPosition(), SoundEvents.ITEM_BREAK, SoundSource.PLAYERS, 0.8F, 0.85F);
         } else {
            LegacyItemData.getOrCreate(stack).putInt(REMAINING_REVIVES_KEY, remainingUses - 1);
         }

         // Refreshes the body slot so Curios reads the modifiers again after the stack changed.
         refreshBodySlot(player);
      }

      private static int getRemainingUses(ItemStack stack) {
         CompoundTag tag = LegacyItemData.get(stack);
         // A stored counter takes priority and is clamped to 0 to 5.
         if (tag.contains(REMAINING_REVIVES_KEY)) {
            return Mth.clamp(tag.getInt(REMAINING_REVIVES_KEY), 0, MAX_REVIVAL_USES);
         }

         // Older stacks tracked uses through item damage instead of a stored counter
         int legacyUses = Mth.ceil(Math.max(0, stack.getDamageValue()) / (float)LEGACY_DURABILITY_PER_USE);
         // Legacy example: damage 13 gives ceil(13 / 6) = 3 used, so 2 remain; damage 0 leaves all
         // 5.
         return MAX_REVIVAL_USES - Mth.clamp(legacyUses, 0, MAX_REVIVAL_USES);
      }

      /**
       * Both surge bonuses use ADD_MULTIPLIED_TOTAL, so a 0.5 damage bonus multiplies final attack
       * damage by 1.5.
       */
      private static void applySurgeModifiers(Player player) {
         applyModifier(
                 player,
                 Attributes.ATTACK_SPEED,
                 SURGE_ATTACK_SPEED_MODIFIER_ID,
                 "eternal_silence_totem_surge_speed",
                 Config.ETERNAL_SILENCE_TOTEM_SURGE_ATTACK_SPEED_BONUS.get(),
                 AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL
         );
         applyModifier(
                 player,
                 Attributes.ATTACK_DAMAGE,
                 SURGE_DAMAGE_MODIFIER_ID,
                 "eternal_silence_totem_surge_damage",
                 Config.ETERNAL_SILENCE_TOTEM_SURGE_DAMAGE_BONUS.get(),
                 AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL
         );
      }

      /**
       * Adds the health penalty and damage bonus while a usable totem is worn, and removes both
       * otherwise.
       */
      private static void maintainEquippedModifiers(Player player) {
         if (isEquipped(player)) {
            applyModifier(
                    player,
                    Attributes.MAX_HEALTH,
                    MAX_HEALTH_MODIFIER_ID,
                    "eternal_silence_totem_health",
                    -Config.ETERNAL_SILENCE_TOTEM_MAX_HEALTH_PENALTY.get(),
                    AttributeModifier.Operation.ADD_VALUE
            );
            applyModifier(
                    player,
                    Attributes.ATTACK_DAMAGE,
                    EQUIPPED_DAMAGE_MODIFIER_ID,
                    "eternal_silence_totem_damage",
                    Config.ETERNAL_SILENCE_TOTEM_EQUIPPED_DAMAGE_BONUS.get(),
                    AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL
            );
         } else {
            removeModifier(player, Attributes.MAX_HEALTH, MAX_HEALTH_MODIFIER_ID);
            removeModifier(player, Attributes.ATTACK_DAMAGE, EQUIPPED_DAMAGE_MODIFIER_ID);
         }
      }

      private static void applyModifier(
              Player player,
              Holder<Attribute> attribute,
              ResourceLocation modifierId,
              String name,
              double amount,
              AttributeModifier.Operation operation
      ) {
         AttributeInstance instance = player.getAttribute(attribute);
         if (instance == null) {
            return;
         }
         AttributeModifier existing = instance.getModifier(modifierId);
         // A matching existing modifier is kept, so calling this every tick changes nothing.
         if (existing != null && existing.amount() == amount && existing.operation() == operation) {
            return;
         }
         instance.removeModifier(modifierId);
         instance.addTransientModifier(new AttributeModifier(modifierId, amount, operation));
      }

      private static void removeSurgeModifiers(Player player) {
         removeModifier(player, Attributes.ATTACK_SPEED, SURGE_ATTACK_SPEED_MODIFIER_ID);
         removeModifier(player, Attributes.ATTACK_DAMAGE, SURGE_DAMAGE_MODIFIER_ID);
      }

      private static void removeModifier(Player player, Holder<Attribute> attribute, ResourceLocation modifierId) {
         AttributeInstance instance = player.getAttribute(attribute);
         if (instance != null) {
            instance.removeModifier(modifierId);
         }
      }

      /**
       * Creates PlayerPersisted and the totem sub-tag when missing. The rebirth subclass stores
       * its cooldown in this same compound.
       */
      private static CompoundTag getData(Player player) {
         CompoundTag persistent = player.getPersistentData();
         if (!persistent.contains("PlayerPersisted")) {
            persistent.put("PlayerPersisted", new CompoundTag());
         }

         CompoundTag persisted = persistent.getCompound("PlayerPersisted");
         if (!persisted.contains("RamessesEternalSilenceTotem")) {
            persisted.put("RamessesEternalSilenceTotem", new CompoundTag());
         }

         return persisted.getCompound("RamessesEternalSilenceTotem");
      }

      /**
       * Makes Curios read the body slot's modifiers again.
       */
      private static void refreshBodySlot(Player player) {
         CuriosApi.getCuriosInventory(player)
                 .flatMap(inventory -> inventory.getStacksHandler("body"))
                 .ifPresent(handler -> {
                    handler.clearCachedModifiers();
                    handler.update();
                 });
      }
   }

    /**
     * Totem variant with unlimited revives separated by a cooldown instead of a use count. The
     * cooldown deadline is stored in the base totem's compound and also set as the vanilla item
     * cooldown and sent to the client.
     */
    public static class EternalSilenceRebirthTotem extends EternalSilenceTotem {
        private static final String COOLDOWN_UNTIL_KEY = "RebirthCooldownUntil";
        /**
         * Client-side absolute game time when the cooldown ends, set from sync packets.
         */
        private static long clientCooldownUntilGameTime;

        public EternalSilenceRebirthTotem() {
            super(new Item.Properties().stacksTo(1).rarity(Rarity.EPIC));
        }

        @Override
        public void appendHoverText(
            ItemStack stack,
            TooltipContext context,
            List<Component> tooltip,
            TooltipFlag flag
        ) {
            tooltip.add(Component.translatable(
                "item.ramesses_curse.eternal_silence_rebirth_totem.double_strike"
            ).withStyle(ChatFormatting.GOLD));
            tooltip.add(Component.translatable(
                "item.ramesses_curse.eternal_silence_rebirth_totem.revive"
            ).withStyle(ChatFormatting.YELLOW));
            tooltip.add(Component.translatable(
                "item.ramesses_curse.eternal_silence_rebirth_totem.surge"
            ).withStyle(ChatFormatting.AQUA));

            // Seconds round up and never show below 1 while any ticks remain, so 1 tick left shows
            // 1 second.
            int remainingTicks = getClientCooldownTicks();
            if (remainingTicks > 0) {
                int seconds = Math.max(1, Mth.ceil(remainingTicks / 20.0F));
                tooltip.add(Component.translatable(
                    "item.ramesses_curse.eternal_silence_rebirth_totem.cooldown_remaining",
                    seconds
                ).withStyle(ChatFormatting.RED));
            } else {
                tooltip.add(Component.translatable(
                    "item.ramesses_curse.eternal_silence_rebirth_totem.ready"
                ).withStyle(ChatFormatting.GREEN));
            }
        }

        /**
         * Also deletes an expired deadline whenever it is checked.
         */
        private static boolean isCoolingDown(Player player) {
            CompoundTag data = EternalSilenceTotem.getData(player);
            long until = data.getLong(COOLDOWN_UNTIL_KEY);
            if (until <= player.level().getGameTime()) {
                data.remove(COOLDOWN_UNTIL_KEY);
                return false;
            }
            return true;
        }

        private static void startCooldown(ServerPlayer player) {
            EternalSilenceTotem.getData(player)
                .putLong(COOLDOWN_UNTIL_KEY, player.level().getGameTime() + cooldownTicks());
            // The vanilla item cooldown matches the stored deadline, so the hotbar shows the
            // cooldown overlay.
            player.getCooldowns().addCooldown(ModItems.ETERNAL_SILENCE_REBIRTH_TOTEM.get(), cooldownTicks());
            syncCooldown(player);
        }

        /**
         * Ends the cooldown once by clearing the item cooldown and syncing. While the cooldown
         * runs, it re-adds a lost vanilla item cooldown (vanilla item cooldowns are not saved) and
         * syncs once a second.
         */
        private static void tickCooldown(ServerPlayer player) {
            CompoundTag data = EternalSilenceTotem.getData(player);
            long remaining = data.getLong(COOLDOWN_UNTIL_KEY) - player.level().getGameTime();
            if (remaining <= 0L) {
                if (data.contains(COOLDOWN_UNTIL_KEY)) {
                    data.remove(COOLDOWN_UNTIL_KEY);
                    player.getCooldowns().removeCooldown(ModItems.ETERNAL_SILENCE_REBIRTH_TOTEM.get());
                    syncCooldown(player);
                }
                return;
            }

            // Capped at the configured length, so a deadline stored under a longer old config is
            // not shown as longer.
            int remainingTicks = (int) Math.min((long) cooldownTicks(), remaining);
            if (!player.getCooldowns().isOnCooldown(ModItems.ETERNAL_SILENCE_REBIRTH_TOTEM.get())) {
                player.getCooldowns().addCooldown(ModItems.ETERNAL_SILENCE_REBIRTH_TOTEM.get(), remainingTicks);
            }

            if (player.level().getGameTime() % 20L == 0L) {
                syncCooldown(player);
            }
        }

        public static void syncCooldown(ServerPlayer player) {
            long remaining = EternalSilenceTotem.getData(player).getLong(COOLDOWN_UNTIL_KEY) - player.level().getGameTime();
            // Clamped to 0 up to the cooldown length, so the packet never carries a negative or
            // oversized value.
            int remainingTicks = (int) Mth.clamp(remaining, 0L, (long) cooldownTicks());
            ModNetwork.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                new EternalSilenceRebirthCooldownPacket(remainingTicks)
            );
        }

        /**
         * Turns the relative ticks into an absolute client deadline, so the tooltip counts down
         * without more packets.
         */
        @OnlyIn(Dist.CLIENT)
        public static void setClientCooldownTicks(int remainingTicks) {
            Minecraft minecraft = Minecraft.getInstance();
            long gameTime = minecraft.level == null ? 0L : minecraft.level.getGameTime();
            clientCooldownUntilGameTime = gameTime + Math.max(0, remainingTicks);
        }

        @OnlyIn(Dist.CLIENT)
        private static int getClientCooldownTicks() {
            Minecraft minecraft = Minecraft.getInstance();
            if (minecraft.level == null) {
                return 0;
            }

            return (int) Mth.clamp(
                clientCooldownUntilGameTime - minecraft.level.getGameTime(),
                0L,
                (long) cooldownTicks()
            );
        }

        /**
         * Seconds times 20. A value of 0 gives an immediate deadline, so the totem is never
         * cooling down.
         */
        private static int cooldownTicks() {
            return Config.ETERNAL_SILENCE_REBIRTH_TOTEM_COOLDOWN_SECONDS.get() * 20;
        }
    }

    /**
     * Curio that stacks the configured mob effect on non-player targets hit by the wearer.
     * Reaching the stack limit spends the stacks for a damage multiplier, boosted in open rain,
     * and spawns a flare. Stack count and expiry are kept in the target's persistent data.
     */
    public static class UraeusNecklace extends Item implements ICurioItem {
        /**
         * Targets carrying this flag are ignored by onAttack.
         */
        private static final String BURST_GUARD_KEY = "RamessesUraeusBurst";
        private static final String STACK_LEVEL_KEY = "RamessesUraeusStacks";
        private static final String STACK_EXPIRES_AT_KEY = "RamessesUraeusStacksExpireAt";
        private static final String STORM_COOLDOWN_UNTIL_KEY = "RamessesUraeusStormCooldownUntil";
        /**
         * 30 seconds.
         */
        private static final int STORM_COOLDOWN_TICKS = 20 * 30;

        public UraeusNecklace() {
            super(new Item.Properties().stacksTo(1).rarity(Rarity.RARE));
        }

        @Override
        public boolean canEquip(SlotContext slotContext, ItemStack stack) {
            // Any slot, players only.
            return slotContext.entity() instanceof Player;
        }

        @Override
        @OnlyIn(Dist.CLIENT)
        public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
            Level level = context.level();
            if (appendConfiguredTooltip(tooltip)) {
                appendStormTooltip(level, tooltip);
                return;
            }

            tooltip.add(Component.translatable(
                "item.ramesses_curse.uraeus_necklace.tooltip_stack_default",
                goldText(1),
                goldText(10)
            ).withStyle(ChatFormatting.DARK_PURPLE));
            tooltip.add(Component.translatable(
                "item.ramesses_curse.uraeus_necklace.tooltip_burst_default",
                goldText(8),
                goldText("300%"),
                goldText("+50%"),
                goldText("V"),
                goldText("V")
            ).withStyle(ChatFormatting.DARK_PURPLE));
            appendStormTooltip(level, tooltip);
        }

        /**
         * Returns the damage to apply: unchanged normally and multiplied on a burst.
         */
        private static float onAttack(Player player, LivingEntity target, float damage) {
            // Client calls, player targets and non-positive damage pass through unchanged.
            if (player.level().isClientSide || target instanceof Player || damage <= 0.0F) {
                return damage;
            }
            if (!hasNecklaceEquipped(player) || !ModEvents.canUseSealBoundItem(player)) {
                return damage;
            }
            if (target.getPersistentData().getBoolean(BURST_GUARD_KEY)) {
                return damage;
            }

            MobEffect effect = Config.getNecklaceEffect();
            if (effect == null) {
                return damage;
            }

            long gameTime = player.level().getGameTime();
            // The level before this hit; see getStoredStackLevel for the expired case.
            int currentLevel = getStoredStackLevel(target, effect, gameTime);
            int nextLevel = currentLevel + 1;
            int threshold = Config.NECKLACE_MAX_STACKS.get();

            // With a limit of 8, hits 1 to 7 store levels 1 to 7, and the 8th hit bursts, removing
            // both the stacks and the effect.
            if (nextLevel >= threshold) {
                target.getPersistentData().remove(STACK_LEVEL_KEY);
                target.getPersistentData().remove(STACK_EXPIRES_AT_KEY);
                target.removeEffect(BuiltInRegistries.MOB_EFFECT.wrapAsHolder(effect));

                float burstMultiplier = Config.NECKLACE_BURST_DAMAGE_MULTIPLIER.get().floatValue();
                boolean rainEmpowered = isRainEmpowered(player);
                if (rainEmpowered) {
                    // Rain adds its multiplier's amount above 1, so a burst of 3.0 with a rain
                    // multiplier of 1.5 gives 3.5.
                    burstMultiplier += (float) (Config.NECKLACE_RAIN_BONUS_MULTIPLIER.get() - 1.0D);
                    rewardRainBurst(player);
                }

                // The flare is spawned only on a server level.
                if (player.level() instanceof ServerLevel serverLevel) {
                    UraeusFlareEntity.spawn(serverLevel, player, target, 20.0F, rainEmpowered);
                }
                return damage * burstMultiplier;
            }

            // Every non-burst hit restarts the stack timer and applies the effect again at
            // amplifier next - 1, so one stack is level I.
            target.getPersistentData().putInt(STACK_LEVEL_KEY, nextLevel);
            target.getPersistentData().putLong(
                STACK_EXPIRES_AT_KEY,
                gameTime + Config.NECKLACE_STACK_TIMEOUT.get().longValue()
            );
            // Marks the effect below as applied by the necklace itself
            target.getPersistentData().putLong("RamessesUraeusNecklaceEffectBypassUntil", gameTime);
            target.addEffect(new MobEffectInstance(
                BuiltInRegistries.MOB_EFFECT.wrapAsHolder(effect),
                Config.NECKLACE_STACK_TIMEOUT.get(),
                nextLevel - 1,
                false,
                true,
                true
            ));
            return damage;
        }

        /**
         * Uses the stored count while its timer runs. After expiry it falls back to the effect
         * actually on the target, so that effect at amplifier 2 from elsewhere counts as 3 stacks.
         */
        private static int getStoredStackLevel(LivingEntity target, MobEffect effect, long gameTime) {
            if (target.getPersistentData().getLong(STACK_EXPIRES_AT_KEY) > gameTime) {
                return target.getPersistentData().getInt(STACK_LEVEL_KEY);
            }

            target.getPersistentData().remove(STACK_LEVEL_KEY);
            target.getPersistentData().remove(STACK_EXPIRES_AT_KEY);

            MobEffectInstance existing = target.getEffect(BuiltInRegistries.MOB_EFFECT.wrapAsHolder(effect));
            return existing == null ? 0 : existing.getAmplifier() + 1;
        }

        /**
         * True only for the configured effect while a live stack count exists, so other code can
         * tell necklace-applied instances apart.
         */
        private static boolean isStackEffect(LivingEntity target, MobEffect effect) {
            MobEffect necklaceEffect = Config.getNecklaceEffect();
            return necklaceEffect != null
                && effect == necklaceEffect
                && target.getPersistentData().getLong(STACK_EXPIRES_AT_KEY) > target.level().getGameTime()
                && target.getPersistentData().getInt(STACK_LEVEL_KEY) > 0;
        }

        /**
         * Rain empowers only when it is raining and the block above the player can see the sky.
         */
        private static boolean isRainEmpowered(Player player) {
            return player.level().isRaining() && player.level().canSeeSky(player.blockPosition().above());
        }

        /**
         * The rain reward uses configured durations and amplifiers, with particles hidden and
         * icons shown.
         */
        private static void rewardRainBurst(Player player) {
            player.addEffect(new MobEffectInstance(
                MobEffects.ABSORPTION,
                Config.NECKLACE_RAIN_REWARD_DURATION.get(),
                Config.NECKLACE_RAIN_ABSORPTION_AMPLIFIER.get(),
                false,
                false,
                true
            ));
            player.addEffect(new MobEffectInstance(
                MobEffects.DAMAGE_RESISTANCE,
                Config.NECKLACE_RAIN_REWARD_DURATION.get(),
                Config.NECKLACE_RAIN_RESISTANCE_AMPLIFIER.get(),
                false,
                false,
                true
            ));
        }

        /**
         * The client returns the synced value; the server works it out from the stored deadline,
         * capped to int range.
         */
        private static int getStormPassiveCooldownTicks(Player player) {
            if (player.level().isClientSide) {
                return ModEvents.ClientOverlayEvents.getClientUraeusStormCooldownTicks();
            }

            long cooldownUntil = player.getPersistentData().getLong(STORM_COOLDOWN_UNTIL_KEY);
            long remaining = cooldownUntil - player.level().getGameTime();
            return remaining > 0L ? (int) Math.min(Integer.MAX_VALUE, remaining) : 0;
        }

        /**
         * Starts the fixed 30-second storm cooldown and sends its length to the client.
         */
        private static void setStormPassiveCooldown(ServerPlayer player) {
            player.getPersistentData().putLong(
                STORM_COOLDOWN_UNTIL_KEY,
                player.level().getGameTime() + STORM_COOLDOWN_TICKS
            );
            ModNetwork.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                new UraeusStormCooldownSyncPacket(STORM_COOLDOWN_TICKS)
            );
        }

        /**
         * Any curio slot holding the necklace counts, unless the seal suppresses it.
         */
        private static boolean hasNecklaceEquipped(Player player) {
            if (DuatCuriosSealManager.suppressesEquippedItem(player, URAEUS_NECKLACE.get())) {
                return false;
            }

            return CuriosApi.getCuriosInventory(player)
                .flatMap(inv -> inv.findFirstCurio(URAEUS_NECKLACE.get()))
                .map(SlotResult::stack)
                .filter(stack -> !stack.isEmpty())
                .isPresent();
        }

        /**
         * Fills the stack and burst lines from config. The effect name falls back to the raw
         * configured id when the effect does not resolve.
         */
        private static boolean appendConfiguredTooltip(List<Component> tooltip) {
            Component effectName = getConfiguredEffectName();
            tooltip.add(Component.translatable(
                "item.ramesses_curse.uraeus_necklace.tooltip_stack",
                effectName.copy().withStyle(ChatFormatting.GOLD),
                Component.literal(formatSeconds(Config.NECKLACE_STACK_TIMEOUT.get()))
                    .withStyle(ChatFormatting.GOLD)
            ).withStyle(ChatFormatting.DARK_PURPLE));
            tooltip.add(Component.translatable(
                "item.ramesses_curse.uraeus_necklace.tooltip_burst",
                Component.literal(Integer.toString(Config.NECKLACE_MAX_STACKS.get()))
                    .withStyle(ChatFormatting.GOLD),
                Component.literal(formatPercent(Config.NECKLACE_BURST_DAMAGE_MULTIPLIER.get()))
                    .withStyle(ChatFormatting.GOLD),
                Component.literal("+" + formatPercentDelta(Config.NECKLACE_RAIN_BONUS_MULTIPLIER.get()))
                    .withStyle(ChatFormatting.GOLD),
                Component.literal(getRomanLevel(Config.NECKLACE_RAIN_ABSORPTION_AMPLIFIER.get() + 1))
                    .withStyle(ChatFormatting.GOLD),
                Component.literal(getRomanLevel(Config.NECKLACE_RAIN_RESISTANCE_AMPLIFIER.get() + 1))
                    .withStyle(ChatFormatting.GOLD)
            ).withStyle(ChatFormatting.DARK_PURPLE));
            return true;
        }

        @OnlyIn(Dist.CLIENT)
        private static void appendStormTooltip(@Nullable Level level, List<Component> tooltip) {
            // The storm numbers are fixed literals.
            tooltip.add(Component.translatable(
                "item.ramesses_curse.uraeus_necklace.tooltip_storm_star",
                goldText(50),
                goldText(5),
                goldText(3),
                goldText(30)
            ).withStyle(ChatFormatting.AQUA));

            // The cooldown line needs a local player.
            Player player = Minecraft.getInstance().player;
            if (player == null) {
                return;
            }
            int cooldownTicks = getStormPassiveCooldownTicks(player);
            if (cooldownTicks > 0) {
                tooltip.add(Component.translatable(
                    "item.ramesses_curse.uraeus_necklace.tooltip_storm_cooldown",
                    Component.literal(formatSeconds(cooldownTicks)).withStyle(ChatFormatting.GOLD)
                ).withStyle(ChatFormatting.GRAY));
            }
        }

        private static Component getConfiguredEffectName() {
            MobEffect effect = Config.getNecklaceEffect();
            return effect != null
                ? Component.translatable(effect.getDescriptionId())
                : Component.literal(Config.NECKLACE_EFFECT_ID.get());
        }

        /**
         * Ticks to seconds for display, so 30 ticks shows 1.5 and 40 shows 2.
         */
        private static String formatSeconds(int ticks) {
            double seconds = ticks / 20.0D;
            if (Math.abs(seconds - Math.rint(seconds)) < 0.000001D) {
                return Integer.toString((int) Math.rint(seconds));
            }
            return String.format(Locale.ROOT, "%.1f", seconds);
        }

        /**
         * Multiplier to percent, so 3.0 shows 300%.
         */
        private static String formatPercent(double multiplier) {
            return formatNumber(multiplier * 100.0D) + "%";
        }

        /**
         * Multiplier above 1 as a percent, so 1.5 shows 50%.
         */
        private static String formatPercentDelta(double multiplier) {
            return formatNumber((multiplier - 1.0D) * 100.0D) + "%";
        }

        private static String formatNumber(double value) {
            if (Math.abs(value - Math.rint(value)) < 0.000001D) {
                return Integer.toString((int) Math.rint(value));
            }
            return String.format(Locale.ROOT, "%.1f", value);
        }

        /**
         * Roman numerals up to X; anything else prints as plain digits.
         */
        private static String getRomanLevel(int level) {
            return switch (level) {
                case 1 -> "I";
                case 2 -> "II";
                case 3 -> "III";
                case 4 -> "IV";
                case 5 -> "V";
                case 6 -> "VI";
                case 7 -> "VII";
                case 8 -> "VIII";
                case 9 -> "IX";
                case 10 -> "X";
                default -> Integer.toString(level);
            };
        }
    }

    /**
     * Charm curio whose effect is applied outside this class; here it defines only the equip
     * rules, the tooltip and the isEquipped query other code uses.
     */
    public static class HushedDepthsAmulet extends Item implements ICurioItem {
        private static final String CHARM_SLOT_ID = "charm";

        public HushedDepthsAmulet() {
            super(new Item.Properties().stacksTo(1).rarity(Rarity.EPIC));
        }

        @Override
        public boolean canEquip(SlotContext slotContext, ItemStack stack) {
            return Config.HUSHED_DEPTHS_AMULET_ENABLED.get()
                && CHARM_SLOT_ID.equals(slotContext.identifier())
                && slotContext.entity() instanceof Player;
        }

        /**
         * Adds the worn-as and effect lines after the attribute lines Curios supplies.
         */
        @Override
        public List<Component> getAttributesTooltip(List<Component> tooltips, ItemStack stack) {
            List<Component> result = new ArrayList<>(tooltips);
            result.add(CommonComponents.EMPTY);
            result.add(Component.translatable("item.ramesses_curse.hushed_depths_amulet.worn_as")
                .withStyle(ChatFormatting.GOLD));
            result.add(Component.translatable("item.ramesses_curse.hushed_depths_amulet.effect")
                .withStyle(ChatFormatting.BLUE));
            result.add(Component.translatable("item.ramesses_curse.hushed_depths_amulet.warden_effect")
                .withStyle(ChatFormatting.BLUE));
            return result;
        }

        /**
         * Enabled, not suppressed, and found in any curio slot.
         */
        public static boolean isEquipped(Player player) {
            return Config.HUSHED_DEPTHS_AMULET_ENABLED.get()
                && !DuatCuriosSealManager.suppressesEquippedItem(player, HUSHED_DEPTHS_AMULET.get())
                && CuriosApi.getCuriosInventory(player)
                    .flatMap(inventory -> inventory.findFirstCurio(HUSHED_DEPTHS_AMULET.get()))
                    .map(SlotResult::stack)
                    .filter(stack -> !stack.isEmpty())
                    .isPresent();
        }
    }

    /**
     * Charm that can be equipped only once every seal curse is truly reversed. It gains tempering
     * levels from tier-nine shield kills, and each level raises attack damage, reflection and
     * lifesteal; reflection and lifesteal are capped by config.
     */
    public static class EternalConquest extends Item implements ICurioItem {
        private static final String CHARM_SLOT_ID = "charm";
        /**
         * Tempering level and the kill progress toward the next level, both stored in the stack's
         * legacy data.
         */
        private static final String TEMPERING_LEVEL_KEY = "TemperingLevel";
        private static final String TIER_NINE_KILL_PROGRESS_KEY = "TierNineKillProgress";

        public EternalConquest() {
            super(new Item.Properties().stacksTo(1).rarity(Rarity.EPIC));
        }

        @Override
        public boolean canEquip(SlotContext slotContext, ItemStack stack) {
            return Config.ETERNAL_CONQUEST_ENABLED.get()
                    && CHARM_SLOT_ID.equals(slotContext.identifier())
                    && slotContext.entity() instanceof Player player
                    && ModEvents.areAllSealCursesTrulyReversed(player);
        }

        @Override
        @OnlyIn(Dist.CLIENT)
        public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
            context.level();
            tooltip.add(Component.translatable("item.ramesses_curse.eternal_conquest.description").withStyle(ChatFormatting.YELLOW));
            tooltip.add(
                    Component.translatable(
                            "item.ramesses_curse.eternal_conquest.tempering_level",
                            Component.literal(Integer.toString(getTemperingLevel(stack))).withStyle(ChatFormatting.YELLOW)
                    ).withStyle(ChatFormatting.GOLD)
            );
            tooltip.add(Component.translatable(
                    "item.ramesses_curse.eternal_conquest.hint_shift",
                    Component.literal("Shift").withStyle(ChatFormatting.GOLD)
            ).withStyle(ChatFormatting.GRAY));
        }

        @Override
        @OnlyIn(Dist.CLIENT)
        public List<Component> getAttributesTooltip(List<Component> tooltips, ItemStack stack) {
            // Without Shift an empty list replaces the whole attribute section, including anything
            // Curios would add.
            if (!Screen.hasShiftDown()) {
                return List.of();
            }

            int temperingLevel = getTemperingLevel(stack);
            double attackDamage = temperingLevel * Config.ETERNAL_CONQUEST_ATTACK_DAMAGE_PER_LEVEL.get();
            // Same formulas as getReflectionRate and getLifestealRate, so the tooltip matches the
            // applied values.
            double reflection = Math.min(
                    Config.ETERNAL_CONQUEST_REFLECTION_MAX.get(),
                    temperingLevel * Config.ETERNAL_CONQUEST_REFLECTION_PER_LEVEL.get()
            );
            double lifesteal = Math.min(
                    Config.ETERNAL_CONQUEST_LIFESTEAL_MAX.get(),
                    temperingLevel * Config.ETERNAL_CONQUEST_LIFESTEAL_PER_LEVEL.get()
            );

            List<Component> result = new ArrayList<>();
            result.add(CommonComponents.EMPTY);
            result.add(Component.translatable("item.ramesses_curse.eternal_conquest.worn_as").withStyle(ChatFormatting.GOLD));
            result.add(Component.translatable(
                    "item.ramesses_curse.eternal_conquest.attack_damage",
                    formatPercent(attackDamage)
            ).withStyle(ChatFormatting.BLUE));
            result.add(Component.translatable(
                    "item.ramesses_curse.eternal_conquest.reflection",
                    formatPercent(reflection)
            ).withStyle(ChatFormatting.BLUE));
            result.add(Component.translatable(
                    "item.ramesses_curse.eternal_conquest.lifesteal",
                    formatPercent(lifesteal)
            ).withStyle(ChatFormatting.BLUE));
            return result;
        }

        /**
         * Adds one kill toward tempering. It does nothing while disabled, suppressed or before
         * every curse is truly reversed.
         */
        public static void recordTierNineShieldKill(ServerPlayer player) {
            if (!Config.ETERNAL_CONQUEST_ENABLED.get()
                    || DuatCuriosSealManager.suppressesEquippedItem(player, ModItems.ETERNAL_CONQUEST.get())
                    || !ModEvents.areAllSealCursesTrulyReversed(player)) {
                return;
            }

            CuriosApi.getCuriosInventory(player).ifPresent(inventory ->
                    inventory.findFirstCurio(ModItems.ETERNAL_CONQUEST.get()).ifPresent(result -> {
                        // Works on a copy and writes it back with setEquippedCurio so Curios
                        // registers the change; the menu broadcast then syncs it to the client.
                        ItemStack updated = result.stack().copy();
                        CompoundTag tag = LegacyItemData.getOrCreate(updated);
                        int killsPerLevel = Math.max(1, Config.ETERNAL_CONQUEST_KILLS_PER_LEVEL.get());
                        // With 10 kills per level, progress 9 + 1 reaches 10, adds one level and
                        // leaves 0. Kills per level is never below 1.
                        int progress = Math.max(0, tag.getInt(TIER_NINE_KILL_PROGRESS_KEY)) + 1;
                        if (progress >= killsPerLevel) {
                            int gainedLevels = progress / killsPerLevel;
                            tag.putInt(TEMPERING_LEVEL_KEY, Math.max(0, tag.getInt(TEMPERING_LEVEL_KEY)) + gainedLevels);
                            progress %= killsPerLevel;
                        }
                        tag.putInt(TIER_NINE_KILL_PROGRESS_KEY, progress);
                        SlotContext context = result.slotContext();
                        inventory.setEquippedCurio(context.identifier(), context.index(), updated);
                        player.containerMenu.broadcastChanges();
                    }));
        }

        /**
         * Level times the per-level rate, capped: level 12 at 0.02 with a cap of 0.2 gives 0.2.
         */
        public static double getReflectionRate(Player player) {
            ItemStack stack = getEquippedStack(player);
            if (stack.isEmpty() || !ModEvents.areAllSealCursesTrulyReversed(player)) {
                return 0.0;
            }
            return Math.min(
                    Config.ETERNAL_CONQUEST_REFLECTION_MAX.get(),
                    getTemperingLevel(stack) * Config.ETERNAL_CONQUEST_REFLECTION_PER_LEVEL.get()
            );
        }

        public static double getLifestealRate(Player player) {
            ItemStack stack = getEquippedStack(player);
            if (stack.isEmpty() || !ModEvents.areAllSealCursesTrulyReversed(player)) {
                return 0.0;
            }
            return Math.min(
                    Config.ETERNAL_CONQUEST_LIFESTEAL_MAX.get(),
                    getTemperingLevel(stack) * Config.ETERNAL_CONQUEST_LIFESTEAL_PER_LEVEL.get()
            );
        }

        /**
         * damage × (1 + level × per-level rate), so 10 damage at level 5 with 0.04 per level gives
         * 12. Results past the float range are capped at Float.MAX_VALUE.
         */
        public static float applyAttackDamageBonus(Player player, float damage) {
            ItemStack stack = getEquippedStack(player);
            if (damage <= 0.0F || stack.isEmpty() || !ModEvents.areAllSealCursesTrulyReversed(player)) {
                return damage;
            }

            double bonus = getTemperingLevel(stack) * Config.ETERNAL_CONQUEST_ATTACK_DAMAGE_PER_LEVEL.get();
            double adjusted = damage * (1.0 + Math.max(0.0, bonus));
            return adjusted >= Float.MAX_VALUE ? Float.MAX_VALUE : (float) adjusted;
        }

        /**
         * Empty while disabled or suppressed; otherwise the first equipped copy.
         */
        private static ItemStack getEquippedStack(Player player) {
            if (!Config.ETERNAL_CONQUEST_ENABLED.get()
                    || DuatCuriosSealManager.suppressesEquippedItem(player, ModItems.ETERNAL_CONQUEST.get())) {
                return ItemStack.EMPTY;
            }

            return CuriosApi.getCuriosInventory(player)
                    .flatMap(inventory -> inventory.findFirstCurio(ModItems.ETERNAL_CONQUEST.get()))
                    .map(SlotResult::stack)
                    .filter(stack -> !stack.isEmpty())
                    .orElse(ItemStack.EMPTY);
        }

        /**
         * A missing tag or a negative stored level reads as 0.
         */
        private static int getTemperingLevel(ItemStack stack) {
            CompoundTag tag = LegacyItemData.get(stack);
            return tag == null ? 0 : Math.max(0, tag.getInt(TEMPERING_LEVEL_KEY));
        }

        /**
         * BigDecimal avoids binary rounding noise: 0.125 shows as 12.5 and 0.3 as 30 once trailing
         * zeros are removed.
         */
        private static String formatPercent(double ratio) {
            return BigDecimal.valueOf(Math.max(0.0, ratio))
                    .multiply(BigDecimal.valueOf(100L))
                    .setScale(2, RoundingMode.HALF_UP)
                    .stripTrailingZeros()
                    .toPlainString();
        }
    }

    /**
     * Charm curio whose counter is shown from a client-side copy that packets set.
     */
    public static class RuinTalisman extends Item implements ICurioItem {
        private static final String CHARM_SLOT_ID = "charm";
        /**
         * Static copy of the counter for the local player, never below 0.
         */
        private static int clientCounter = 0;

        public RuinTalisman() {
            super(new Item.Properties().stacksTo(1).rarity(Rarity.EPIC));
        }

        @Override
        public boolean canEquip(SlotContext slotContext, ItemStack stack) {
            return Config.RUIN_TALISMAN_ENABLED.get()
                    && CHARM_SLOT_ID.equals(slotContext.identifier())
                    && slotContext.entity() instanceof Player;
        }

        @Override
        public List<Component> getAttributesTooltip(List<Component> tooltips, ItemStack stack) {
            List<Component> result = new ArrayList<>(tooltips);
            result.add(CommonComponents.EMPTY);
            result.add(Component.translatable("item.ramesses_curse.ruin_talisman.worn_as").withStyle(ChatFormatting.GOLD));
            result.add(Component.translatable("message.ramesses_curse.ruin_talisman.counter", clientCounter).withStyle(ChatFormatting.YELLOW));
            result.add(Component.translatable("item.ramesses_curse.ruin_talisman.effect.count").withStyle(ChatFormatting.DARK_PURPLE));
            result.add(Component.translatable("item.ramesses_curse.ruin_talisman.effect.attack").withStyle(ChatFormatting.RED));
            result.add(Component.translatable("item.ramesses_curse.ruin_talisman.effect.revive").withStyle(ChatFormatting.LIGHT_PURPLE));
            return result;
        }

        @OnlyIn(Dist.CLIENT)
        public static void setClientCounter(int counter) {
            clientCounter = Math.max(0, counter);
        }

        /**
         * Enabled, not suppressed, and found in any curio slot.
         */
        public static boolean isEquipped(Player player) {
            if (!Config.RUIN_TALISMAN_ENABLED.get()) {
                return false;
            }
            if (DuatCuriosSealManager.suppressesEquippedItem(player, ModItems.RUIN_TALISMAN.get())) {
                return false;
            }
            return CuriosApi.getCuriosInventory(player)
                    .flatMap(inventory -> inventory.findFirstCurio(ModItems.RUIN_TALISMAN.get()))
                    .map(SlotResult::stack)
                    .filter(stack -> !stack.isEmpty())
                    .isPresent();
        }
    }

    /**
     * Hand-slot curio with two activations, a cast and a domain, sharing one cooldown. Each spends
     * guilt through ModEvents, runs the ModEvents effect and starts the cooldown stored under
     * PlayerPersisted, in the RamessesEdictOfTwoLands sub-tag.
     */
    public static class EdictOfTwoLands extends Item implements ICurioItem {
        private static final String DATA_KEY = "RamessesEdictOfTwoLands";
        private static final String COOLDOWN_UNTIL_KEY = "CooldownUntil";

        public EdictOfTwoLands() {
            super(new Item.Properties().stacksTo(1).rarity(Rarity.EPIC));
        }

        @Override
        public boolean canEquip(SlotContext slotContext, ItemStack stack) {
            return Config.EDICT_OF_TWO_LANDS_ENABLED.get()
                    && slotContext.entity() instanceof Player
                    && isValidHandSlot(slotContext.identifier());
        }

        @Override
        public void onUnequip(SlotContext slotContext, ItemStack newStack, ItemStack stack) {
            // Swapping for another edict keeps the client's charge.
            if (!newStack.isEmpty() && newStack.is(stack.getItem())) {
                return;
            }
            // Only the client cancels its charge; on the server unequipping does nothing here.
            if (slotContext.entity().level().isClientSide) {
                ModEvents.ClientOverlayEvents.cancelEdictCharge();
            }
        }

        @Override
        @OnlyIn(Dist.CLIENT)
        public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
            context.level();
            tooltip.add(Component.translatable("item.ramesses_curse.edict_of_two_lands.desc").withStyle(ChatFormatting.DARK_PURPLE));
            tooltip.add(Component.translatable("item.ramesses_curse.edict_of_two_lands.hint_shift").withStyle(ChatFormatting.DARK_PURPLE));
            if (Screen.hasShiftDown()) {
                tooltip.add(Component.empty());
                tooltip.add(Component.translatable(
                    "item.ramesses_curse.edict_of_two_lands.tooltip_x",
                    aquaText("X"),
                    aquaText(formatConfigNumber(Config.EDICT_OF_TWO_LANDS_CHARGE_SECONDS.get()))
                ).withStyle(ChatFormatting.DARK_PURPLE));
                tooltip.add(Component.translatable(
                    "item.ramesses_curse.edict_of_two_lands.tooltip_y",
                    aquaText("Y"),
                    aquaText(formatConfigNumber(Config.EDICT_OF_TWO_LANDS_CHARGE_SECONDS.get())),
                    aquaText(formatConfigNumber(Config.EDICT_OF_TWO_LANDS_DOMAIN_RANGE.get()))
                ).withStyle(ChatFormatting.DARK_PURPLE));
                tooltip.add(Component.translatable(
                    "item.ramesses_curse.edict_of_two_lands.tooltip_cost",
                    aquaText(Config.EDICT_OF_TWO_LANDS_CAST_GUILT_COST.get()),
                    aquaText(formatConfigNumber(Config.EDICT_OF_TWO_LANDS_CAST_COOLDOWN_SECONDS.get())),
                    aquaText(Config.EDICT_OF_TWO_LANDS_DOMAIN_GUILT_COST.get()),
                    aquaText(formatConfigNumber(Config.EDICT_OF_TWO_LANDS_DOMAIN_COOLDOWN_SECONDS.get()))
                ).withStyle(ChatFormatting.DARK_PURPLE));
            }

            Minecraft minecraft = Minecraft.getInstance();
            if (minecraft.player == null) {
                return;
            }
            // The cooldown is shown with one decimal, so 130 ticks shows 6.5.
            int cooldownTicks = getSharedCooldownTicks(minecraft.player);
            if (cooldownTicks > 0) {
                tooltip.add(Component.translatable("message.ramesses_curse.edict_cooldown", String.format(Locale.ROOT, "%.1f", cooldownTicks / 20.0f))
                        .withStyle(ChatFormatting.GRAY));
            }
        }

        /**
         * Cast form, reduced to true or false.
         */
        private static boolean tryActivate(ServerPlayer player) {
            return tryActivateInternal(player, false) == EdictActivationResult.SUCCESS;
        }

        private static EdictActivationResult tryActivateDomain(ServerPlayer player) {
            return tryActivateInternal(player, true);
        }

        private static EdictActivationResult tryActivateInternal(ServerPlayer player, boolean domain) {
            if (!Config.EDICT_OF_TWO_LANDS_ENABLED.get() || !isEquipped(player)) {
                return EdictActivationResult.NOT_EQUIPPED;
            }

            // The shared cooldown blocks both forms.
            int cooldownTicks = getSharedCooldownTicks(player);
            if (cooldownTicks <= 0) {
                int guiltCost = domain ? Config.EDICT_OF_TWO_LANDS_DOMAIN_GUILT_COST.get() : Config.EDICT_OF_TWO_LANDS_CAST_GUILT_COST.get();
                // Guilt is checked before the effect runs but spent only after it succeeds, so a
                // cast with no targets or a blocked mode costs nothing.
                if (ModEvents.getGuiltProgress(player) < guiltCost) {
                    return EdictActivationResult.NO_GUILT;
                }

                ModEvents.EdictCastResult castResult = domain
                        ? ModEvents.activateEdictOfTwoLandsDomain(player)
                        : ModEvents.activateEdictOfTwoLands(player);
                if (castResult == ModEvents.EdictCastResult.NO_TARGETS) {
                    return EdictActivationResult.NO_TARGETS;
                }
                if (castResult == ModEvents.EdictCastResult.OTHER_MODE_ACTIVE) {
                    return EdictActivationResult.OTHER_MODE_ACTIVE;
                }
                ModEvents.setGuiltProgress(player, ModEvents.getGuiltProgress(player) - guiltCost);

                // The domain and the cast set different lengths on the same shared cooldown.
                int appliedCooldown = domain
                        ? secondsToTicks(Config.EDICT_OF_TWO_LANDS_DOMAIN_COOLDOWN_SECONDS.get())
                        : secondsToTicks(Config.EDICT_OF_TWO_LANDS_CAST_COOLDOWN_SECONDS.get());
                // The stored deadline decides the server's cooldown checks; the vanilla item
                // cooldown and the sync packet mirror it.
                getData(player).putLong(COOLDOWN_UNTIL_KEY, player.level().getGameTime() + appliedCooldown);
                player.getCooldowns().addCooldown(ModItems.EDICT_OF_TWO_LANDS.get(), appliedCooldown);
                ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                        new EdictCooldownSyncPacket(appliedCooldown));
                if (domain) {
                    // The domain's world effect goes to everyone tracking the player and to the
                    // player, placed 0.08 blocks above their feet.
                    ModNetwork.CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                            new EdictWorldEffectPacket(
                                    player.getX(),
                                    player.getY() + 0.08D,
                                    player.getZ(),
                                    Config.EDICT_OF_TWO_LANDS_DOMAIN_RANGE.get().floatValue(),
                                    secondsToTicks(Config.EDICT_OF_TWO_LANDS_DOMAIN_DURATION_SECONDS.get()),
                                    true));
                }
                return EdictActivationResult.SUCCESS;
            }
            return EdictActivationResult.COOLDOWN;
        }

        private static int getCooldownTicks(Player player) {
            return getSharedCooldownTicks(player);
        }

        private static int getCastGuiltCost() {
            return Config.EDICT_OF_TWO_LANDS_CAST_GUILT_COST.get();
        }

        private static int getDomainGuiltCost() {
            return Config.EDICT_OF_TWO_LANDS_DOMAIN_GUILT_COST.get();
        }

        private static int getDomainCooldownTicks(Player player) {
            return getSharedCooldownTicks(player);
        }

        /**
         * The client returns the synced value; the server works it out from the stored deadline,
         * never below 0.
         */
        private static int getSharedCooldownTicks(Player player) {
            if (player.level().isClientSide) {
                return ModEvents.ClientOverlayEvents.getClientEdictCooldownTicks();
            }
            return (int) Math.max(0L, getData(player).getLong(COOLDOWN_UNTIL_KEY) - player.level().getGameTime());
        }

        /**
         * Clears the deadline, the vanilla item cooldown and the client's copy together.
         */
        private static void clearCooldown(ServerPlayer player) {
            getData(player).putLong(COOLDOWN_UNTIL_KEY, 0L);
            player.getCooldowns().removeCooldown(ModItems.EDICT_OF_TWO_LANDS.get());
            ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new EdictCooldownSyncPacket(0));
        }

        /**
         * Reads a domain deadline stored at the top level of persistent data, not in the edict
         * sub-tag.
         */
        private static boolean isDomainActive(Player player) {
            return player.getPersistentData().getLong("RamessesEdictDomainUntil") > player.level().getGameTime();
        }

        private static boolean isEquipped(Player player) {
            return Config.EDICT_OF_TWO_LANDS_ENABLED.get()
                    && !DuatCuriosSealManager.suppressesEquippedItem(player, ModItems.EDICT_OF_TWO_LANDS.get())
                    && CuriosApi.getCuriosInventory(player)
                    .flatMap(inv -> inv.findFirstCurio(ModItems.EDICT_OF_TWO_LANDS.get()))
                    .map(SlotResult::stack)
                    .filter(stack -> !stack.isEmpty())
                    .isPresent();
        }

        /**
         * Rounded to the nearest tick and never below 0: 2.49 seconds gives 50 ticks.
         */
        private static int secondsToTicks(double seconds) {
            return Math.max(0, (int) Math.round(seconds * 20.0));
        }

        /**
         * 4.0 shows as 4 and 2.50 as 2.5.
         */
        private static String formatConfigNumber(double value) {
            if (value == Math.rint(value)) {
                return Long.toString(Math.round(value));
            }
            return String.format(Locale.ROOT, "%.2f", value).replaceAll("0+$", "").replaceAll("\\.$", "");
        }

        // Edict data lives in a sub-tag of the player's "PlayerPersisted" compound
        private static CompoundTag getData(Player player) {
            CompoundTag persisted = player.getPersistentData();
            if (!persisted.contains("PlayerPersisted")) {
                persisted.put("PlayerPersisted", new CompoundTag());
            }
            CompoundTag root = persisted.getCompound("PlayerPersisted");
            if (!root.contains(DATA_KEY)) {
                root.put(DATA_KEY, new CompoundTag());
            }
            return root.getCompound(DATA_KEY);
        }

        /**
         * Accepts the mod's own hand slot, generic hand slots, and any slot id ending in _hand or
         * _hands, such as left_hand. A null id is rejected.
         */
        private static boolean isValidHandSlot(String identifier) {
            if (identifier == null) {
                return false;
            }
            return "ramesses_curse_hand".equals(identifier)
                    || "hand".equals(identifier)
                    || "hands".equals(identifier)
                    || identifier.endsWith("_hand")
                    || identifier.endsWith("_hands");
        }
    }

    /**
     * Heart-slot curio with three parts. An XP-paid awakening gives Strength III and makes nearby
     * hostiles glow when enough are near. Deserts and badlands give reach and Luck II. Hostile
     * kills build battle stacks that, at the limit and with an ember in the inventory, arm a ward
     * giving invulnerability and then a cooldown. State lives under PlayerPersisted, in the
     * RamessesHeartOfDuat sub-tag, and is sent to the client on every curio tick.
     */
    public static class HeartOfDuat extends Item implements ICurioItem {
        /**
         * The key constants name the same strings that the methods below write as literals.
         */
        private static final String HEART_DATA_KEY = "RamessesHeartOfDuat";
        private static final String CROWD_ACTIVE_UNTIL_KEY = "CrowdActiveUntil";
        private static final String CROWD_LAST_PROMPT_KEY = "CrowdLastPrompt";
        private static final String BATTLE_STACKS_KEY = "BattleStacks";
        private static final String LAST_STACK_TIME_KEY = "LastStackTime";
        private static final String WARD_READY_KEY = "WardReady";
        private static final String WARD_COOLDOWN_KEY = "WardCooldownUntil";
        private static final String WARD_INVULNERABLE_UNTIL_KEY = "WardInvulnerableUntil";
        private static final ResourceLocation HEART_BLOCK_REACH_MODIFIER_ID = ResourceLocation.fromNamespaceAndPath("ramesses_curse",
                "heart_block_reach_modifier_id");
        private static final ResourceLocation HEART_ENTITY_REACH_MODIFIER_ID = ResourceLocation.fromNamespaceAndPath("ramesses_curse",
                "heart_entity_reach_modifier_id");

        public HeartOfDuat() {
            super(new Item.Properties().stacksTo(1).rarity(Rarity.RARE));
        }

        @Override
        public boolean canEquip(SlotContext slotContext, ItemStack stack) {
            LivingEntity wearer = slotContext.entity();
            // Fits only the dedicated heart slot and only on players. Further gating is done by
            // ModEvents; while the saved curios are read back the seal may not be in place yet.
            if (!"ramesses_curse_heart".equals(slotContext.identifier()) || !(wearer instanceof Player player)) return false;
            return CurioRestoreContext.isRestoring(player) || ModEvents.canUseHeartSlot(player);
        }

        @OnlyIn(Dist.CLIENT)
        @Override
        public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
            context.level();
            tooltip.add(Component.translatable(
                    "item.ramesses_curse.heart_of_duat.skill_active_detail",
                    goldText(Config.HEART_TRIGGER_RADIUS.get()),
                    goldText(Config.HEART_TRIGGER_HOSTILE_COUNT.get()),
                    goldKey("item.ramesses_curse.keyword.strength_iii"),
                    goldKey("item.ramesses_curse.keyword.highlight_hostiles"),
                    goldText(Config.HEART_ACTIVE_XP_COST.get())
            ).withStyle(ChatFormatting.DARK_PURPLE));
            tooltip.add(Component.translatable(
                    "item.ramesses_curse.heart_of_duat.skill_passive_detail",
                    goldKey("item.ramesses_curse.keyword.deserts"),
                    goldKey("item.ramesses_curse.keyword.badlands"),
                    goldKey("item.ramesses_curse.keyword.luck_ii"),
                    Component.translatable("item.ramesses_curse.keyword.entity_reach", goldText(Config.HEART_DESERT_REACH_BONUS.get())).withStyle(ChatFormatting.GOLD)
            ).withStyle(ChatFormatting.DARK_PURPLE));
            // Limit never below 1. The maximum bonus shown is the per-stack bonus times the limit,
            // so 0.5 per stack at 10 stacks shows 5.
            int battleStackLimit = Math.max(1, Config.HEART_BATTLE_STACK_LIMIT.get());
            double damagePerStack = Config.HEART_BATTLE_DAMAGE_PER_STACK.get();
            tooltip.add(Component.translatable(
                    "item.ramesses_curse.heart_of_duat.skill_battle_detail",
                    goldText(1),
                    goldText(battleStackLimit),
                    goldText(Config.HEART_BATTLE_STACK_TIMEOUT.get() / 20.0),
                    goldText(damagePerStack),
                    goldText(damagePerStack * battleStackLimit),
                    goldText(battleStackLimit),
                    goldText(Config.HEART_WARD_INVULNERABILITY.get() / 20.0),
                    goldText(1),
                    goldText(Config.HEART_WARD_COOLDOWN.get() / 20.0)
            ).withStyle(ChatFormatting.DARK_PURPLE));

            Minecraft minecraft = Minecraft.getInstance();
            if (minecraft.player == null) return;

            // On the client both timers come from the heart sync.
            int activeTicks = getActiveTicks(minecraft.player);
            if (activeTicks > 0) {
                float seconds = activeTicks / 20.0F;
                tooltip.add(Component.translatable("hud.ramesses_curse.heart_active", String.format(Locale.ROOT, "%.1f", seconds)).withStyle(ChatFormatting.GOLD));
            }

            int cooldownTicks = getCooldownTicks(minecraft.player);
            if (cooldownTicks > 0) {
                float seconds = cooldownTicks / 20.0F;
                tooltip.add(Component.translatable("hud.ramesses_curse.heart_cooldown", String.format(Locale.ROOT, "%.1f", seconds)).withStyle(ChatFormatting.GRAY));
            }

            // On the client the ward-ready state is the one the heart sync holds.
            if (isHeartWardReady(minecraft.player)) {
                tooltip.add(Component.translatable("message.ramesses_curse.heart_ward_ready").withStyle(ChatFormatting.GOLD));
            }
        }

        @Override
        public void curioTick(SlotContext slotContext, ItemStack stack) {
            LivingEntity wearer = slotContext.entity();
            if (!(wearer instanceof Player player) || player.level().isClientSide) {
                return;
            }

            // Server only: ends or announces the awakening, applies the biome bonuses, then sends
            // the full heart state every tick.
            updateCrowdBattlefieldState(player);
            applyDesertRegencyEffect(player);
            if (player instanceof ServerPlayer serverPlayer) {
                syncHeartState(serverPlayer, getHeartData(serverPlayer));
            }
        }

        @Override
        public void onUnequip(SlotContext slotContext, ItemStack newStack, ItemStack stack) {
            LivingEntity wearer = slotContext.entity();
            if (!(wearer instanceof Player player)) {
                return;
            }

            // Only the reach modifiers are removed here; battle state and timers stay.
            removeReachBonus(player);
        }

        /**
         * Ends the awakening when its deadline passes. While it is inactive, prompts at most once
         * per HEART_PROMPT_INTERVAL ticks when the player can afford activation and enough
         * hostiles are near. It never activates by itself.
         */
        private void updateCrowdBattlefieldState(Player player) {
            long gameTime = player.level().getGameTime();
            CompoundTag data = getHeartData(player);
            long activeUntil = data.getLong("CrowdActiveUntil");

            // The off message plays once because the deadline is reset to 0 right away.
            if (activeUntil > 0 && gameTime >= activeUntil) {
                data.putLong("CrowdActiveUntil", 0L);
                player.level().playSound(null, player.blockPosition(), SoundEvents.GLASS_BREAK, SoundSource.PLAYERS, 1.0F, 0.9F);
                player.displayClientMessage(Component.translatable("message.ramesses_curse.heart_awakening_off").withStyle(ChatFormatting.GRAY), true);
            }

            if (data.getLong("CrowdActiveUntil") > gameTime) {
                return;
            }

            if (player.experienceLevel < getActiveXpCost() || !hasEnoughHostilesNearby(player)) {
                return;
            }

            long lastPrompt = data.getLong("CrowdLastPrompt");
            if (gameTime - lastPrompt < Config.HEART_PROMPT_INTERVAL.get()) {
                return;
            }

            data.putLong("CrowdLastPrompt", gameTime);
            player.displayClientMessage(Component.translatable("message.ramesses_curse.heart_awakening_ready").withStyle(ChatFormatting.YELLOW), true);
        }

        /**
         * Refused while already active; otherwise needs enough XP levels and enough nearby
         * hostiles.
         */
        private static boolean canActivate(Player player) {
            CompoundTag data = getHeartDataStatic(player);
            long gameTime = player.level().getGameTime();
            if (data.getLong("CrowdActiveUntil") > gameTime) {
                return false;
            }
            return player.experienceLevel >= getActiveXpCost() && hasEnoughHostilesNearby(player);
        }

        public static boolean hasActivationXp(Player player) {
            return player.experienceLevel >= getActiveXpCost();
        }

        /**
         * Pays the XP levels, gives Strength III for the configured duration and makes every
         * nearby hostile glow for the same time.
         */
        private static void activate(Player player) {
            if (!canActivate(player)) {
                return;
            }

            long gameTime = player.level().getGameTime();
            CompoundTag data = getHeartDataStatic(player);
            // Hostiles are collected before the XP is paid, using the same box canActivate
            // checked.
            List<LivingEntity> nearby = getNearbyHostiles(player);
            player.giveExperienceLevels(-getActiveXpCost());

            player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, Config.HEART_ACTIVE_DURATION.get(), 2, false, false, true));
            for (LivingEntity entity : nearby) {
                entity.addEffect(new MobEffectInstance(MobEffects.GLOWING, Config.HEART_ACTIVE_DURATION.get(), 0, false, false, true));
            }

            data.putLong("CrowdActiveUntil", gameTime + Config.HEART_ACTIVE_DURATION.get());
            player.level().playSound(null, player.blockPosition(), SoundEvents.GLASS_BREAK, SoundSource.PLAYERS, 1.0F, 1.1F);
            player.displayClientMessage(Component.translatable("message.ramesses_curse.heart_awakening_on").withStyle(ChatFormatting.GOLD), true);
        }

        private void applyDesertRegencyEffect(Player player) {
            // Outside the four biomes the reach bonus and the heart's own Luck are removed.
            if (isDesertOrBadlands(player.level(), player.blockPosition())) {
                addReachBonus(player);
                player.addEffect(new MobEffectInstance(MobEffects.LUCK, 220, 1, false, false, true));
            } else {
                removeReachBonus(player);
                removeDesertLuck(player);
            }
        }

        /**
         * Only the heart's own hidden Luck II is removed, so Luck from other sources stays.
         */
        private static void removeDesertLuck(Player player) {
            MobEffectInstance luck = player.getEffect(MobEffects.LUCK);
            // Recognised by amplifier 1, hidden particles and a duration of at most the 220 ticks
            // this class grants.
            if (luck != null && luck.getAmplifier() == 1 && !luck.isVisible() && luck.getDuration() <= 220) {
                player.removeEffect(MobEffects.LUCK);
            }
        }

        private void addReachBonus(Player player) {
            applyReachModifier(player, Attributes.BLOCK_INTERACTION_RANGE, HEART_BLOCK_REACH_MODIFIER_ID);
            applyReachModifier(player, Attributes.ENTITY_INTERACTION_RANGE, HEART_ENTITY_REACH_MODIFIER_ID);
        }

        private void removeReachBonus(Player player) {
            removeReachModifier(player, Attributes.BLOCK_INTERACTION_RANGE, HEART_BLOCK_REACH_MODIFIER_ID);
            removeReachModifier(player, Attributes.ENTITY_INTERACTION_RANGE, HEART_ENTITY_REACH_MODIFIER_ID);
        }

        /**
         * Added once and left alone afterwards, so the bonus keeps the value it had when added.
         */
        private void applyReachModifier(Player player, Holder<Attribute> attribute, ResourceLocation id) {
            AttributeInstance instance = player.getAttribute(attribute);
            if (instance == null || instance.getModifier(id) != null) return;
            instance.addTransientModifier(
                    new AttributeModifier(id, Config.HEART_DESERT_REACH_BONUS.get(), AttributeModifier.Operation.ADD_VALUE)
            );
        }

        private void removeReachModifier(Player player, Holder<Attribute> attribute, ResourceLocation id) {
            AttributeInstance instance = player.getAttribute(attribute);
            if (instance != null) {
                instance.removeModifier(id);
            }
        }

        /**
         * Only desert, badlands, eroded badlands and wooded badlands count.
         */
        private boolean isDesertOrBadlands(Level level, BlockPos pos) {
            return level.getBiome(pos).is(Biomes.DESERT)
                    || level.getBiome(pos).is(Biomes.BADLANDS)
                    || level.getBiome(pos).is(Biomes.ERODED_BADLANDS)
                    || level.getBiome(pos).is(Biomes.WOODED_BADLANDS);
        }

        /**
         * Cube with sides of twice the radius, centred on the player, so a radius of 8 checks a
         * 16-block cube. Counts living Enemy entities other than the player.
         */
        private static List<LivingEntity> getNearbyHostiles(Player player) {
            return player.level().getEntitiesOfClass(
                    LivingEntity.class,
                    AABB.ofSize(player.position(), Config.HEART_TRIGGER_RADIUS.get() * 2.0, Config.HEART_TRIGGER_RADIUS.get() * 2.0, Config.HEART_TRIGGER_RADIUS.get() * 2.0),
                    entity -> entity.isAlive() && entity != player && entity instanceof Enemy
            );
        }

        private static boolean hasEnoughHostilesNearby(Player player) {
            return getNearbyHostiles(player).size() >= Config.HEART_TRIGGER_HOSTILE_COUNT.get();
        }

        private CompoundTag getHeartData(Player player) {
            return getHeartDataStatic(player);
        }

        // Returns the heart's compound inside the player's persisted data, creating both when missing.
        private static CompoundTag getHeartDataStatic(Player player) {
            CompoundTag persistent = player.getPersistentData();
            if (!persistent.contains("PlayerPersisted")) {
                persistent.put("PlayerPersisted", new CompoundTag());
            }
            CompoundTag persisted = persistent.getCompound("PlayerPersisted");
            if (!persisted.contains("RamessesHeartOfDuat")) {
                persisted.put("RamessesHeartOfDuat", new CompoundTag());
            }
            return persisted.getCompound("RamessesHeartOfDuat");
        }

        /**
         * Clears the heart's timers, ward and stacks. Strength is removed only if the awakening
         * was active, since the player may have Strength from elsewhere.
         */
        private static void suppressSealedEffects(Player player) {
            CompoundTag data = getHeartDataStatic(player);
            if (data.getLong("CrowdActiveUntil") > player.level().getGameTime()) {
                player.removeEffect(MobEffects.DAMAGE_BOOST);
            }
            data.remove("CrowdActiveUntil");
            data.remove("WardInvulnerableUntil");
            data.remove("WardReady");
            data.remove("BattleStacks");

            AttributeInstance blockReach = player.getAttribute(Attributes.BLOCK_INTERACTION_RANGE);
            AttributeInstance entityReach = player.getAttribute(Attributes.ENTITY_INTERACTION_RANGE);
            if (blockReach != null) {
                blockReach.removeModifier(HEART_BLOCK_REACH_MODIFIER_ID);
            }
            if (entityReach != null) {
                entityReach.removeModifier(HEART_ENTITY_REACH_MODIFIER_ID);
            }
            removeDesertLuck(player);
        }

        /**
         * Ward cooldown: the client reads the synced value, the server the stored deadline.
         */
        private static int getCooldownTicks(Player player) {
            if (player.level().isClientSide) {
                return ModEvents.ClientOverlayEvents.getClientHeartCooldownTicks();
            }
            CompoundTag heartData = getHeartDataStatic(player);
            long cooldownUntil = heartData.getLong("WardCooldownUntil");
            return (int) Math.max(0L, cooldownUntil - player.level().getGameTime());
        }

        private static int getActiveTicks(Player player) {
            if (player.level().isClientSide) {
                return ModEvents.ClientOverlayEvents.getClientHeartActiveTicks();
            }
            CompoundTag heartData = getHeartDataStatic(player);
            long activeUntil = heartData.getLong("CrowdActiveUntil");
            return (int) Math.max(0L, activeUntil - player.level().getGameTime());
        }

        /**
         * Clamped to the current limit, so lowering the config limit also lowers stored stacks.
         */
        private static int getBattleStacks(Player player) {
            return Mth.clamp(getHeartDataStatic(player).getInt("BattleStacks"), 0, getBattleStackLimit());
        }

        private static boolean isWardInvulnerable(Player player) {
            return getHeartDataStatic(player).getLong("WardInvulnerableUntil") > player.level().getGameTime();
        }

        private static void onAttackEnemy(Player player, LivingEntity target, float baseDamage) {
            if (!(target instanceof Enemy)) {
                return;
            }
        }

        /**
         * Needs an armed ward and no cooldown, and spends one ember. A missing ember throws away
         * the stacks and the armed state. On success the stacks reset, the cooldown and
         * invulnerability deadlines are set, and the vanilla cooldown and client are updated.
         */
        private static boolean tryTriggerWard(ServerPlayer player) {
            CompoundTag heartData = getHeartDataStatic(player);
            long gameTime = player.level().getGameTime();
            if (!heartData.getBoolean("WardReady") || heartData.getLong("WardCooldownUntil") > gameTime) {
                return false;
            }
            if (!consumeEmber(player)) {
                player.displayClientMessage(Component.translatable("message.ramesses_curse.heart_ember_missing").withStyle(ChatFormatting.RED), true);
                resetBattleStacks(heartData);
                return false;
            }

            resetBattleStacks(heartData);
            heartData.putLong("WardCooldownUntil", gameTime + Config.HEART_WARD_COOLDOWN.get());
            heartData.putLong("WardInvulnerableUntil", gameTime + Config.HEART_WARD_INVULNERABILITY.get());
            player.getCooldowns().addCooldown(HEART_OF_DUAT.get(), Config.HEART_WARD_COOLDOWN.get());
            ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new HeartWardTriggeredPacket());
            syncHeartState(player, heartData);
            return true;
        }

        /**
         * Takes one ember from the first inventory slot holding one.
         */
        private static boolean consumeEmber(ServerPlayer player) {
            Inventory inventory = player.getInventory();
            for (int i = 0; i < inventory.getContainerSize(); i++) {
                ItemStack stack = inventory.getItem(i);
                if (stack.is(EMBER_OF_DUAT.get())) {
                    stack.shrink(1);
                    return true;
                }
            }
            return false;
        }

        private static boolean hasEmber(Player player) {
            Inventory inventory = player.getInventory();
            for (int i = 0; i < inventory.getContainerSize(); i++) {
                if (inventory.getItem(i).is(EMBER_OF_DUAT.get())) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Stacks times the per-stack damage, so 4 stacks at 0.5 gives 2.0.
         */
        public static float getDamageBonus(Player player) {
            return (float) (getBattleStacks(player) * Config.HEART_BATTLE_DAMAGE_PER_STACK.get());
        }

        /**
         * Counts a hostile kill toward the ward. Non-Enemy targets are ignored.
         */
        public static void onKillEnemy(ServerPlayer player, LivingEntity target) {
            if (!(target instanceof Enemy)) {
                return;
            }

            CompoundTag heartData = getHeartDataStatic(player);
            long gameTime = player.level().getGameTime();
            // While armed, kills add no stacks; in automatic mode each kill tries to fire the ward
            // again.
            if (heartData.getBoolean("WardReady")) {
                if (!Config.HEART_WARD_MANUAL_TRIGGER.get()) {
                    tryTriggerWard(player);
                }
                return;
            }
            // No stacks are gained during the ward cooldown.
            if (getCooldownTicks(player) > 0) {
                return;
            }

            long lastStackTime = heartData.getLong("LastStackTime");
            int stackLimit = getBattleStackLimit();
            // Stacks reset when the last gain is older than the timeout: with a timeout of 200, a
            // kill 250 ticks after the last one restarts at 1.
            int stacks = (gameTime - lastStackTime > Config.HEART_BATTLE_STACK_TIMEOUT.get())
                    ? 0
                    : Mth.clamp(heartData.getInt("BattleStacks"), 0, stackLimit);
            if (stacks < stackLimit) {
                stacks++;
            }
            heartData.putInt("BattleStacks", stacks);
            heartData.putLong("LastStackTime", gameTime);

            player.displayClientMessage(
                    Component.translatable("message.ramesses_curse.heart_battle_stacks", stacks, stackLimit)
                            .withStyle(ChatFormatting.GOLD),
                    true
            );
            player.level().playSound(null, player.blockPosition(), SoundEvents.UI_BUTTON_CLICK.value(), SoundSource.PLAYERS, 0.7F, 1.2F);

            // At the limit an ember must be in the inventory or all stacks are lost. With one, the
            // ward is armed and either waits for a manual trigger or fires at once.
            if (stacks >= stackLimit) {
                if (!hasEmber(player)) {
                    player.displayClientMessage(Component.translatable("message.ramesses_curse.heart_ember_missing").withStyle(ChatFormatting.RED), true);
                    resetBattleStacks(heartData);
                    syncHeartState(player, heartData);
                    return;
                }

                heartData.putBoolean("WardReady", true);
                if (Config.HEART_WARD_MANUAL_TRIGGER.get()) {
                    player.displayClientMessage(Component.translatable("message.ramesses_curse.heart_ward_prompt").withStyle(ChatFormatting.GOLD), true);
                } else {
                    tryTriggerWard(player);
                }
            }
            syncHeartState(player, heartData);
        }

        private static boolean isWardReady(Player player) {
            return getHeartDataStatic(player).getBoolean("WardReady");
        }

        private static void clearWardCooldown(ServerPlayer player) {
            CompoundTag heartData = getHeartDataStatic(player);
            heartData.putLong("WardCooldownUntil", 0L);
            player.getCooldowns().removeCooldown(HEART_OF_DUAT.get());
            syncHeartState(player, heartData);
        }

        /**
         * Clears the armed flag, stacks and timestamp together.
         */
        private static void resetBattleStacks(CompoundTag heartData) {
            heartData.putBoolean("WardReady", false);
            heartData.putInt("BattleStacks", 0);
            heartData.putLong("LastStackTime", 0L);
        }

        /**
         * Snapshot for the client: clamped stacks, remaining cooldown and active ticks (never
         * below 0) and the armed flag.
         */
        private static void syncHeartState(ServerPlayer player, CompoundTag heartData) {
            int battleStacks = Mth.clamp(heartData.getInt("BattleStacks"), 0, getBattleStackLimit());
            int cooldownTicks = (int) Math.max(0L, heartData.getLong("WardCooldownUntil") - player.level().getGameTime());
            boolean wardReady = heartData.getBoolean("WardReady");
            int activeTicks = (int) Math.max(0L, heartData.getLong("CrowdActiveUntil") - player.level().getGameTime());
            ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new HeartStateSyncPacket(battleStacks, cooldownTicks, wardReady, activeTicks));
        }

        /**
         * Never below 1, so reaching the limit always takes at least one kill.
         */
        private static int getBattleStackLimit() {
            return Math.max(1, Config.HEART_BATTLE_STACK_LIMIT.get());
        }

        /**
         * Never below 0, so a negative config costs nothing.
         */
        private static int getActiveXpCost() {
            return Math.max(0, Config.HEART_ACTIVE_XP_COST.get());
        }
    }
}
