/*
 * Entry point of the mod. The constructor attaches every deferred register to the mod event bus
 * and wires lifecycle listeners, optional L2 Library support and the common and client configs. It
 * also subscribes this instance to the game bus, which brings in the brewing recipe and the
 * server-start hook. Common setup then registers curio items, sends Curios slot messages and sets
 * up networking. The nested client class registers renderers, render layers, bow model properties,
 * screens, key mappings, tints and item decorations, and runs only on the physical client.
 */
package com.quabetia.wutao.ramesses_curse;

import com.quabetia.wutao.ramesses_curse.dynamictext.config.DynamicTextClientConfig;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.logging.LogUtils;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.client.renderer.entity.ItemEntityRenderer;
import net.minecraft.client.renderer.entity.ItemFrameRenderer;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.InterModComms;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterItemDecorationsEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.brewing.IBrewingRecipe;
import net.neoforged.neoforge.event.brewing.RegisterBrewingRecipesEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotTypeMessage;
import top.theillusivec4.curios.api.type.capability.ICurioItem;

@Mod(RamessesCurseMod.MODID)
public class RamessesCurseMod {
    /**
     * Namespace shared by every deferred register below, the client config file name and the
     * client event subscriber.
     */
    public static final String MODID = "ramesses_curse";
    /**
     * The four mod-owned Curios slot identifiers; commonSetup sends each to Curios as a one-slot
     * type.
     */
    public static final String CURSE_SLOT_ID = "ramesses_curse_curse";
    public static final String HEART_SLOT_ID = "ramesses_curse_heart";
    public static final String MUSIC_SLOT_ID = "ramesses_curse_music";
    public static final String HAND_SLOT_ID = "ramesses_curse_hand";

    private static final Logger LOGGER = LogUtils.getLogger();

    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(BuiltInRegistries.ITEM, MODID);
    /**
     * Alias for the register owned by ModMobEffects, so the constructor's MOB_EFFECTS.register
     * call attaches that register.
     */
    public static final DeferredRegister<MobEffect> MOB_EFFECTS = ModMobEffects.MOB_EFFECTS;
    /**
     * Alias for the register owned by ModSounds, attached in the constructor the same way.
     */
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS = ModSounds.SOUND_EVENTS;
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS = DeferredRegister.create(Registries.CREATIVE_MODE_TAB, MODID);

    /**
     * The tab is registered under the id epic_curse_tab, and its builder runs only when the
     * registry resolves the supplier. The icon is a further supplier, so SEAL_OF_KADESH is read
     * only after items exist.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> RAMESSES_CURSE_TAB = CREATIVE_MODE_TABS.register("epic_curse_tab", () -> CreativeModeTab.builder()
            .title(Component.literal("Ramesses II's Curse"))
            .icon(() -> ModItems.SEAL_OF_KADESH.get().getDefaultInstance())
            .displayItems((parameters, output) -> {
                output.accept(ModItems.SEAL_OF_KADESH.get());
                output.accept(ModItems.RAMASSES_MANUAL.get());
                output.accept(ModItems.PURIFICATION_SCROLL.get());
                output.accept(ModItems.DYNASTY_PRESSURE_POTION.get());
                output.accept(ModItems.SATIETY_CRYSTAL.get());
                output.accept(ModItems.HEKA_RADIANT_CRYSTAL.get());
                output.accept(ModItems.SUN_EATER_BEACON.get());
                output.accept(ModItems.DUAT_SUN_EATER_CROWN.get());
                output.accept(ModItems.EMBER_OF_DUAT.get());
                output.accept(ModItems.ETERNAL_SILENCE_GRANULE.get());
                output.accept(ModItems.ETERNAL_SILENCE_INGOT.get());
                output.accept(ModItems.FRACTURED_PHASE_ORE.get());
                output.accept(ModItems.NETHER_FRACTURED_PHASE_ORE.get());
                output.accept(ModItems.END_FRACTURED_PHASE_ORE.get());
                output.accept(ModItems.FRACTURED_PHASE_ORE_CHUNK.get());
                output.accept(ModItems.FRACTURED_PHASE_INGOT.get());
                output.accept(ModItems.ERODED_LAW_INGOT.get());
                output.accept(ModItems.BOUND_PHASE_INGOT.get());
                output.accept(ModItems.ORDERED_PHASE_INGOT.get());
                output.accept(ModItems.CONSTANT_LAW_INGOT.get());
                output.accept(ModItems.ETERNAL_CONSTANT_INGOT.get());
                output.accept(ModItems.STAR_LAW_DIVINE_INGOT.get());
                output.accept(ModItems.DRACONIC_AUTHORITY_INGOT.get());
                output.accept(ModItems.CALMING_TIBIA.get());
                output.accept(ModItems.PITCHFIRE_CRYSTAL.get());
                output.accept(ModItems.RAW_GROUP_U.get());
                output.accept(ModItems.COOKED_GROUP_U.get());
                output.accept(ModItems.HEART_DEVOURING_REMNANT.get());
                output.accept(ModItems.RAVENOUS_CLAW_FRAGMENT.get());
                output.accept(ModItems.FAMINE_CORE.get());
                output.accept(ModItems.VENOM_ORB.get());
                output.accept(ModItems.KA_REMNANT_BREATH.get());
                output.accept(ModItems.LIFE_BINDING_REMNANT_CRYSTAL.get());
                output.accept(ModItems.AUTHORITY_FRAGMENT.get());
                output.accept(ModItems.TRUTH.get());
                output.accept(ModItems.REVERSE_SCALE.get());
                output.accept(ModItems.FISSION_WRAITH_HEART.get());
                output.accept(ModItems.ETERNAL_SILENCE_COMPOUND_BOW.get());
                output.accept(ModItems.ARMOR_PIERCING_ARROW.get());
                output.accept(ModItems.CHANCE_DIE_SIX_SIDED.get());
                output.accept(ModItems.CHANCE_DIE_LARGE.get());
                output.accept(ModItems.ETERNAL_SILENCE_TOTEM.get());
                output.accept(ModItems.ETERNAL_SILENCE_REBIRTH_TOTEM.get());
                output.accept(ModItems.TWILIGHT_CRYSTAL_RING.get());
                output.accept(ModItems.SILENT_SEPULCHER_WITHERED_VINE.get());
                output.accept(ModItems.ETERNAL_SILENCE_RITUAL_STAFF.get());
                output.accept(ModItems.ETERNAL_SILENCE_UPGRADE_SMITHING_TEMPLATE.get());
                output.accept(ModItems.HEART_OF_DUAT.get());
                output.accept(ModItems.HYMN_OF_THE_TWO_LANDS.get());
                output.accept(ModItems.RESONANT_SCARAB.get());
                output.accept(ModItems.URAEUS_NECKLACE.get());
                output.accept(ModItems.HUSHED_DEPTHS_AMULET.get());
                output.accept(ModItems.ETERNAL_CONQUEST.get());
                output.accept(ModItems.RUIN_TALISMAN.get());
                output.accept(ModItems.EDICT_OF_TWO_LANDS.get());
                output.accept(ModItems.DUAT_DUNGEON_TILE.get());
                output.accept(ModItems.DUAT_DUNGEON_TILE_WALL.get());
                output.accept(ModItems.DUAT_DUNGEON_TILE_SLAB.get());
                output.accept(ModItems.DUAT_DUNGEON_TILE_STAIRS.get());
                output.accept(ModItems.DUAT_DUNGEON_PILLAR.get());
                output.accept(ModItems.SOLAR_RITE_BRICK.get());
                output.accept(ModItems.DATE_PALM_LOG.get());
                output.accept(ModItems.DATE_PALM_LEAVES.get());
                output.accept(ModItems.DATE_PALM_SAPLING.get());
                output.accept(ModItems.DATE_PALM_FRUIT.get());
                output.accept(ModItems.INSCRIPTION_BAG.get());
                // Inscription fragments follow the iteration order of their collection, after all
                // the items listed one by one.
                ModItems.INSCRIPTION_FRAGMENTS.forEach(itemHolder -> output.accept(itemHolder.get()));
                // Knowledge books are added in the iteration order of the map's values, which
                // depends on the map type ModItems uses.
                ModItems.AFFIX_KNOWLEDGE_BOOKS.values().forEach(itemHolder -> output.accept(itemHolder.get()));

            }).build());

    /**
     * NeoForge passes in the mod bus and container. All registers must be attached here, before
     * registry events fire, or their holders stay unbound.
     */
    public RamessesCurseMod(IEventBus modEventBus, ModContainer modContainer) {
        modEventBus.addListener(this::commonSetup);
        modEventBus.addListener(ModNetwork::registerPayloads);
        // Runs before any register is attached, so the compat class can add its own listeners to
        // the same bus during construction.
        registerOptionalL2LibraryCompat(modEventBus);

        // ITEMS here is this class's own register; the items shown in the tab come from
        // ModItems.ITEMS, attached further down.
        ITEMS.register(modEventBus);
        MOB_EFFECTS.register(modEventBus);
        SOUND_EVENTS.register(modEventBus);
        ModBlocks.BLOCKS.register(modEventBus);
        ModFeatures.FEATURES.register(modEventBus);
        ModStructures.register(modEventBus);
        ModEntities.ENTITY_TYPES.register(modEventBus);
        ModMenus.MENUS.register(modEventBus);
        ModItems.ITEMS.register(modEventBus);
        CREATIVE_MODE_TABS.register(modEventBus);

        // Registering the instance subscribes its non-static @SubscribeEvent methods,
        // registerBrewingRecipes and onServerStarting, to the game bus rather than the mod bus.
        NeoForge.EVENT_BUS.register(this);

        // The common config keeps the default file name, while the client config gets an explicit
        // name such as ramesses_curse-dynamic-text-client.toml.
        modContainer.registerConfig(ModConfig.Type.COMMON, Config.SPEC);
        modContainer.registerConfig(ModConfig.Type.CLIENT, DynamicTextClientConfig.SPEC, MODID + "-dynamic-text-client.toml");
    }

    /**
     * Returns at once when l2library is absent, so the compat class is never loaded and its
     * references to that library are never resolved.
     */
    private static void registerOptionalL2LibraryCompat(IEventBus modEventBus) {
        if (!ModList.get().isLoaded("l2library")) {
            return;
        }

        try {
            // The class is looked up by name so this file has no compile-time link to it and
            // nothing forces it to load.
            Class<?> compatClass = Class.forName("com.quabetia.wutao.ramesses_curse.integration.l2.L2LibraryCompat");
            // register is static and takes the mod bus, so it is invoked with a null receiver.
            compatClass.getMethod("register", IEventBus.class).invoke(null, modEventBus);
            LOGGER.info("L2 Library compatibility enabled");
        } catch (ReflectiveOperationException exception) {
            LOGGER.warn("Failed to initialize L2 Library compatibility", exception);
        }
    }

    /**
     * Common setup listener. Its body is queued with enqueueWork so it runs on the main thread
     * after parallel mod setup, not on a worker thread.
     */
    private void commonSetup(FMLCommonSetupEvent event) {
        event.enqueueWork(() -> {
            // Scans every entry of ModItems and registers with Curios each item that implements
            // ICurioItem as its own curio handler; other items are skipped.
            ModItems.ITEMS.getEntries().forEach(holder -> {
                Item item = holder.get();
                if (item instanceof ICurioItem curioItem) {
                    CuriosApi.registerCurio(item, curioItem);
                }
            });
            // Requests the four mod slots and then five more slot ids, including some that Curios
            // also defines itself; each request asks for one slot.
            registerCuriosSlot(CURSE_SLOT_ID);
            registerCuriosSlot(HEART_SLOT_ID);
            registerCuriosSlot(MUSIC_SLOT_ID);
            registerCuriosSlot(HAND_SLOT_ID);
            registerCuriosSlot("necklace");
            registerCuriosSlot("charm");
            registerCuriosSlot("body");
            registerCuriosSlot("ring");
            registerCuriosSlot("ramesses_curse_inscription_bag");
            // Network registration runs in the same queued task, after the curio and slot work.
            ModNetwork.register();
        });
    }

    /**
     * Sends a register_type message to the Curios mod. The supplier builds a one-slot type that
     * uses the generic empty-slot icon, and it is evaluated when Curios reads the message, not
     * here.
     */
    private static void registerCuriosSlot(String slotId) {
        InterModComms.sendTo("curios", "register_type",
                () -> new SlotTypeMessage.Builder(slotId).size(1)
                        .icon(ResourceLocation.fromNamespaceAndPath("curios", "slot/empty_curio_slot"))
                        .build());
    }

    @SubscribeEvent
    public void registerBrewingRecipes(RegisterBrewingRecipesEvent event) {
        // Adds one recipe: an Awkward potion brewed with an echo shard gives a Dynasty Pressure
        // potion.
        event.getBuilder().addRecipe(new IBrewingRecipe() {
            private final Ingredient ingredient = Ingredient.of(Items.ECHO_SHARD);

            @Override
            public boolean isInput(ItemStack input) {
                // A stack without potion contents returns null, so the check below rejects it
                // instead of failing.
                PotionContents contents = input.get(DataComponents.POTION_CONTENTS);
                // Only the plain potion item matches, so splash and lingering Awkward potions are
                // rejected.
                return input.is(Items.POTION) && contents != null && contents.is(Potions.AWKWARD);
            }

            @Override
            public boolean isIngredient(ItemStack stack) {
                return ingredient.test(stack);
            }

            @Override
            public ItemStack getOutput(ItemStack input, ItemStack ingredient) {
                // Both tests are repeated because the brewing stand may call getOutput on any
                // pair. Returning EMPTY tells it the pair does not match, and a match yields one
                // potion per bottle.
                return isInput(input) && isIngredient(ingredient)
                        ? new ItemStack(ModItems.DYNASTY_PRESSURE_POTION.get()) : ItemStack.EMPTY;
            }
        });
    }

    // You can use SubscribeEvent and let the Event Bus discover methods to call
    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
        LOGGER.info("HELLO from server starting");
    }

    // You can use EventBusSubscriber to automatically register all static methods in the class annotated with @SubscribeEvent
    @EventBusSubscriber(modid = MODID, bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static class ClientModEvents {
        /**
         * Key mappings are built when the class loads and registered in registerKeyMappings.
         * Defaults are V, P, X, Y, R and K, all under one mod category, and players can rebind
         * them.
         */
        public static final KeyMapping HEART_AWAKENING_KEY = new KeyMapping("key.ramesses_curse.heart_awakening", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_V, "key.categories.ramesses_curse");
        public static final KeyMapping HEART_WARD_KEY = new KeyMapping("key.ramesses_curse.heart_ward", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_P, "key.categories.ramesses_curse");
        public static final KeyMapping EDICT_OF_TWO_LANDS_KEY = new KeyMapping("key.ramesses_curse.edict_of_two_lands", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_X, "key.categories.ramesses_curse");
        public static final KeyMapping EDICT_OF_TWO_LANDS_DOMAIN_KEY = new KeyMapping("key.ramesses_curse.edict_of_two_lands_domain", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_Y, "key.categories.ramesses_curse");
        public static final KeyMapping COMPOUND_BOW_AMMO_KEY = new KeyMapping("key.ramesses_curse.compound_bow_ammo", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_R, "key.categories.ramesses_curse");
        public static final KeyMapping COMPOUND_BOW_MODE_KEY = new KeyMapping("key.ramesses_curse.compound_bow_mode", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_K, "key.categories.ramesses_curse");

        @SubscribeEvent
        public static void onClientSetup(FMLClientSetupEvent event) {
            LOGGER.info("HELLO FROM CLIENT SETUP");
            LOGGER.info("MINECRAFT NAME >> {}", Minecraft.getInstance().getUser().getName());
            // Entity renderer, block render layer and item property registration are queued onto
            // the main thread because those vanilla tables are not built for concurrent access.
            event.enqueueWork(() -> {
                EntityRenderers.register(ModEntities.URAEUS_FLARE.get(), UraeusFlareRenderer::new);
                EntityRenderers.register(ModEntities.URAEUS_RAIN_SHARD.get(), UraeusRainShardRenderer::new);
                EntityRenderers.register(ModEntities.URAEUS_STORM_STAR.get(), UraeusStormStarRenderer::new);
                EntityRenderers.register(ModEntities.SATIETY_CRYSTAL.get(), SatietyCrystalRenderer::new);
                EntityRenderers.register(ModEntities.NEBUKA_GUARDIAN.get(), NebukaGuardianRenderer::new);
                EntityRenderers.register(ModEntities.NEBUKA_SUMMONING_RITUAL.get(), NebukaSummoningRitualRenderer::new);
                // Inscription fragment entities reuse the vanilla item frame renderer, and the
                // crown entity at the next reuse of a vanilla renderer uses the dropped-item
                // renderer.
                EntityRenderers.register(ModEntities.INSCRIPTION_FRAGMENT.get(), ItemFrameRenderer::new);
                EntityRenderers.register(ModEntities.DRAGON_BREATH_ARROW.get(), DragonBreathArrowRenderer::new);
                EntityRenderers.register(ModEntities.FISSION_HEART_DROP.get(), FissionHeartDropRenderer::new);
                EntityRenderers.register(ModEntities.DUAT_SUN_EATER_CROWN.get(), ItemEntityRenderer::new);
                EntityRenderers.register(ModEntities.RAMESSES_END_CRYSTAL.get(), RamessesEndCrystalRenderer::new);
                EntityRenderers.register(ModEntities.DUAT_SUN_EATER.get(), DuatSunEaterRenderer::new);
                // Portal blocks draw as translucent. The vine and sapling use cutout, and the
                // leaves use cutoutMipped so distant leaves stay smooth.
                ItemBlockRenderTypes.setRenderLayer(ModBlocks.DUAT_PORTAL.get(), RenderType.translucent());
                ItemBlockRenderTypes.setRenderLayer(ModBlocks.VOID_GATEWAY_PORTAL.get(), RenderType.translucent());
                ItemBlockRenderTypes.setRenderLayer(ModBlocks.SILENT_SEPULCHER_WITHERED_VINE.get(), RenderType.cutout());
                ItemBlockRenderTypes.setRenderLayer(ModBlocks.DATE_PALM_LEAVES.get(), RenderType.cutoutMipped());
                ItemBlockRenderTypes.setRenderLayer(ModBlocks.DATE_PALM_SAPLING.get(), RenderType.cutout());
                // Both compound bows get the same pulling and pull properties, so bow model
                // overrides can switch frames while drawing.
                registerBowPullProperties(ModItems.ETERNAL_SILENCE_COMPOUND_BOW.get());
                registerBowPullProperties(ModItems.DRAGON_BREATH_COMPOUND_BOW.get());
            });
        }

        @SubscribeEvent
        public static void registerMenuScreens(RegisterMenuScreensEvent event) {
            // Each factory casts the generic menu to its concrete class; this holds only while
            // each menu type creates that class.
            event.register(ModMenus.INSCRIPTION_BAG.get(),
                    (menu, inventory, title) -> new InscriptionBagScreen((InscriptionBagMenu) menu, inventory, title));
            event.register(ModMenus.COMPOUND_BOW_AMMO.get(),
                    (menu, inventory, title) -> new CompoundBowAmmoScreen((CompoundBowAmmoMenu) menu, inventory, title));
        }

        @SubscribeEvent
        public static void addEntityRenderLayers(EntityRenderersEvent.AddLayers event) {
            // Adds both extra render layers to entity renderers as they are built.
            GoetyMonolithAuraLayer.register(event);
            DynastyShieldLayer.register(event);
        }

        /**
         * Registers the two properties vanilla bow models read. The ids have no namespace, so they
         * parse into the minecraft namespace, which is what the model files expect.
         */
        private static void registerBowPullProperties(net.minecraft.world.item.Item bow) {
            ItemProperties.register(bow, ResourceLocation.parse("pulling"), (stack, level, entity, seed) ->
                    entity != null && entity.isUsingItem() && entity.getUseItem() == stack ? 1.0F : 0.0F);
            ItemProperties.register(bow, ResourceLocation.parse("pull"), (stack, level, entity, seed) ->
                    ModItems.EternalSilenceCompoundBow.getDrawProgress(stack, entity));
        }

        @SubscribeEvent
        public static void registerKeyMappings(RegisterKeyMappingsEvent event) {
            // Registers all six mappings declared above so they appear in the controls screen.
            event.register(HEART_AWAKENING_KEY);
            event.register(HEART_WARD_KEY);
            event.register(EDICT_OF_TWO_LANDS_KEY);
            event.register(EDICT_OF_TWO_LANDS_DOMAIN_KEY);
            event.register(COMPOUND_BOW_AMMO_KEY);
            event.register(COMPOUND_BOW_MODE_KEY);
        }

        @SubscribeEvent
        public static void registerItemColors(RegisterColorHandlersEvent.Item event) {
            // Tint index 0 gets the fixed opaque ARGB color given here. Any other layer gets
            // 0xFFFFFFFF, which leaves its texture unchanged.
            event.register((stack, tintIndex) -> tintIndex == 0 ? 0xFFFFB814 : 0xFFFFFFFF, ModItems.HEKA_RADIANT_CRYSTAL.get());
            // The same pattern: the potion's first layer takes its own color and the other layers
            // stay untinted.
            event.register((stack, tintIndex) -> tintIndex == 0 ? 0xFF932423 : 0xFFFFFFFF, ModItems.DYNASTY_PRESSURE_POTION.get());
            // has is checked before get so stacks without stored data skip the lookup. When the
            // ritual flag is true, every tint index gets the dark color, whatever the layer.
            event.register((stack, tintIndex) -> LegacyItemData.has(stack)
                    && LegacyItemData.get(stack).getBoolean("RamessesCurseFissionHeartRitualActive")
                            ? 0xFF3A123F
                            : 0xFFFFFFFF,
                    ModItems.FISSION_WRAITH_HEART.get());
        }

        @SubscribeEvent
        public static void registerBlockColors(RegisterColorHandlersEvent.Block event) {
            // Block tint for the void gateway portal: index 0 gets the portal color and other
            // indices stay white.
            event.register((state, level, pos, tintIndex) -> tintIndex == 0 ? 0xFFE63A68 : 0xFFFFFFFF, ModBlocks.VOID_GATEWAY_PORTAL.get());
        }

        @SubscribeEvent
        public static void registerItemDecorations(RegisterItemDecorationsEvent event) {
            // The affix materials share the default decorator instance, while the eternal silence
            // bow uses the DEEP_PURPLE variant.
            event.register(ModItems.CALMING_TIBIA.get(), DynastyAffixMaterialDecorator.INSTANCE);
            event.register(ModItems.PITCHFIRE_CRYSTAL.get(), DynastyAffixMaterialDecorator.INSTANCE);
            event.register(ModItems.HEART_DEVOURING_REMNANT.get(), DynastyAffixMaterialDecorator.INSTANCE);
            event.register(ModItems.RAVENOUS_CLAW_FRAGMENT.get(), DynastyAffixMaterialDecorator.INSTANCE);
            event.register(ModItems.FAMINE_CORE.get(), DynastyAffixMaterialDecorator.INSTANCE);
            event.register(ModItems.VENOM_ORB.get(), DynastyAffixMaterialDecorator.INSTANCE);
            event.register(ModItems.KA_REMNANT_BREATH.get(), DynastyAffixMaterialDecorator.INSTANCE);
            event.register(ModItems.LIFE_BINDING_REMNANT_CRYSTAL.get(), DynastyAffixMaterialDecorator.INSTANCE);
            event.register(ModItems.AUTHORITY_FRAGMENT.get(), DynastyAffixMaterialDecorator.INSTANCE);
            event.register(ModItems.TRUTH.get(), DynastyAffixMaterialDecorator.INSTANCE);
            event.register(ModItems.REVERSE_SCALE.get(), DynastyAffixMaterialDecorator.INSTANCE);
            event.register(ModItems.ETERNAL_SILENCE_COMPOUND_BOW.get(), DynastyAffixMaterialDecorator.DEEP_PURPLE);
        }
    }
}
