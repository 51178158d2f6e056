/*
 * Runs game scenarios through TestGame and returns maps of what was observed, keyed by name, for a
 * caller to check. Most scenarios start from TestGame.fresh() or TestGame.sealed(), change config,
 * blocks, entities or curios, tick the game, and record results in insertion order. Most of them
 * then undo their world changes and reset the player. The scenarios cover curse cost multipliers
 * in vanilla and other mods' anvils and tables, lava walking, curio ticking under a seal,
 * advancement gating, curio restore order, wither targeting near an owned monolith, cobweb
 * movement and warden hearing. The static ticks counter and SAID list are shared state, and each
 * is reset by its scenario before use.
 */
package com.quabetia.wutao.ramesses_curse;

import com.Polarice3.Goety.client.inventory.container.DarkAnvilMenu;
import com.Polarice3.Goety.common.entities.ModEntityType;
import com.Polarice3.Goety.common.entities.neutral.ObsidianMonolith;
import com.mojang.authlib.GameProfile;
import com.quabetia.wutao.ramesses_curse.integration.goety.GoetyObsidianMonolithCompat;
import com.xiaoyue.celestial_enchantments.content.table.CelestialTableMenu;
import dev.shadowsoffire.apotheosis.ench.table.ApothEnchantmentMenu;
import fuzs.enchantinginfuser.world.inventory.InfuserMenu;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.ResourceLocation;
import java.util.UUID;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TranslatableContents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.EnchantmentScreen;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.EnchantmentMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.material.Fluids;
import org.lwjgl.glfw.GLFW;
import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurioItem;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.common.event.CuriosEventHandler;

/** Game scenarios run on the stand-in host inside the transforming loader, where the mod's mixins apply (see MixinRuntimeTest). */
public final class GameMixinScenarios {
    /**
     * Counts curioTick calls on the echo shard curio registered in sealedCurioTick; it is set to 0
     * before each CuriosEventHandler.tick so each count covers a single pass.
     */
    private static int ticks;

    private GameMixinScenarios() {
    }

    // The player opens an anvil and an enchanting table by a right click and moves the items in by slot clicks. Renaming a chestplate
    // costs 1 level, paid when the result is taken; the player holds exactly the first enchanting option's levels. The client's screens show the menus' costs.
    private static Map<String, Object> costs(ServerPlayer player) throws Exception {
        // A LinkedHashMap keeps entries in the order the steps ran, which is the order a caller
        // reads them back.
        Map<String, Object> seen = new LinkedHashMap<>();
        ServerLevel level = player.serverLevel();
        // Both blocks are placed relative to the player's block, two east and two west, so the
        // player stays in reach of both.
        BlockPos anvilAt = player.blockPosition().east(2), tableAt = player.blockPosition().west(2);
        // Both multipliers are held at 2.0 for the whole block; try-with-resources closes the two
        // handles in reverse order even if a step throws.
        try (AutoCloseable anvilRate = TestGame.config(Config.CURSE_3_ANVIL_COST_MULTIPLIER, 2.0);
             AutoCloseable tableRate = TestGame.config(Config.CURSE_3_ENCHANT_COST_MULTIPLIER, 2.0)) {
            TestGame.place(player, Items.ANVIL, anvilAt);
            TestGame.place(player, Items.ENCHANTING_TABLE, tableAt);
            // In an anvil menu slots 0 to 2 belong to the anvil and 30 is the first hotbar slot,
            // so click(30) picks up this chestplate.
            player.getInventory().setItem(0, new ItemStack(Items.IRON_CHESTPLATE));
            TestGame.useItemOn(player, anvilAt);
            AnvilMenu anvil = (AnvilMenu) player.containerMenu;
            TestGame.click(30); // the hotbar's first slot, then the anvil's left slot
            TestGame.click(0);
            anvil.setItemName("Kadesh"); // the rename packet the screen's name field sends
            // Adding 5 minus the current level leaves exactly 5 levels, so anvilPaid is 5 minus
            // what remains; ending at level 3 records 2.
            player.giveExperienceLevels(5 - player.experienceLevel);
            TestGame.tick(1); // the levels reach the client: the screen draws a cost it can pay in green
            // Keeps whatever follows the third space of the first cost line; a line "text
            // Enchantment Cost: 2" gives "2". Yields "none" when no such line was drawn.
            seen.put("anvilScreenCost", Minecraft.getInstance().gameRenderer.lastGui().drawn().stream().filter(line -> line.contains("Enchantment Cost: "))
                    .map(line -> line.split(" ", 4)[3]).findFirst().orElse("none"));
            // Slot 2 is the anvil's result; the levels are charged only when the result is taken,
            // which is why anvilPaid is read after this click.
            TestGame.click(2); // the renamed chestplate taken from the result slot
            seen.put("anvilPaid", 5 - player.experienceLevel);
            player.closeContainer();

            // The book and lapis go into hotbar slots 0 and 1, which the enchanting menu numbers
            // 29 and 30 after its two table slots and 27 main slots.
            player.getInventory().setItem(0, new ItemStack(Items.BOOK));
            player.getInventory().setItem(1, new ItemStack(Items.LAPIS_LAZULI, 3));
            TestGame.useItemOn(player, tableAt);
            EnchantmentMenu table = (EnchantmentMenu) player.containerMenu;
            TestGame.click(29, GLFW.GLFW_KEY_LEFT_SHIFT); // the book and the lapis shift-clicked into the table
            TestGame.click(30, GLFW.GLFW_KEY_LEFT_SHIFT);
            // The player is set to exactly the first option's cost as the menu reports it, so the
            // click tests whether that displayed cost is enough.
            player.giveExperienceLevels(table.costs[0] - player.experienceLevel);
            TestGame.tick(1);
            // True only when the enchanting screen is open and some drawn text line ends in " +"
            // and the first option's cost.
            seen.put("enchantScreenRaised", Minecraft.getInstance().screen instanceof EnchantmentScreen
                    && Minecraft.getInstance().gameRenderer.lastGui().drawn().stream().anyMatch(line -> line.startsWith("text ") && line.endsWith(" +" + table.costs[0])));
            EnchantmentScreen screen = (EnchantmentScreen) Minecraft.getInstance().screen;
            // Offsets 70 and 20 inside the screen's frame land on the first option's row, so the
            // real mouse press goes through the screen's click handling.
            TestGame.mouseTo(screen.getGuiLeft() + 70, screen.getGuiTop() + 20); // the first option's row
            TestGame.mouse(GLFW.GLFW_MOUSE_BUTTON_LEFT, true);
            TestGame.mouse(GLFW.GLFW_MOUSE_BUTTON_LEFT, false);
            // Table slot 0 holds an enchanted book only if the server accepted the option and
            // applied it.
            seen.put("enchantAccepted", table.getSlot(0).getItem().is(Items.ENCHANTED_BOOK));
            player.closeContainer();
        } finally {
            // Runs even when a step throws, so the anvil and table never stay in the world for
            // later scenarios.
            level.setBlockAndUpdate(anvilAt, Blocks.AIR.defaultBlockState());
            level.setBlockAndUpdate(tableAt, Blocks.AIR.defaultBlockState());
        }
        return seen;
    }

    public static Map<String, Object> curseThreeCosts() throws Exception {
        Map<String, Object> seen = new LinkedHashMap<>();
        // Prefixing the keys with "free." and "sealed." lets both runs share one map, with the
        // unsealed run first.
        costs(TestGame.fresh()).forEach((k, v) -> seen.put("free." + k, v));
        costs(TestGame.sealed()).forEach((k, v) -> seen.put("sealed." + k, v));
        return seen;
    }

    /**
     * Collects the translation keys of messages shown to players made by use(); cleared before
     * each table in curseThreeInOtherModsTables.
     */
    private static final List<String> SAID = new ArrayList<>();
    /**
     * A holder built directly around an enchantment rather than read from a registry, so the
     * infuser case can ask for it by level.
     */
    private static final Holder<Enchantment> WARD = Holder.direct(new Enchantment(Component.literal("Ward"), new Enchantment.EnchantmentDefinition(10, 4, 4)));

    /**
     * What the other mods' table or anvil took from a player holding that many levels (levels; points for Apotheosis,
     * which charges the option's levels as points), or -1 when it refused. The player's action-bar messages go to SAID.
     */
    private static int use(String table, boolean sealed, int levels) {
        MinecraftServer server = TestGame.host().server();
        // The anonymous player records each message's translation key instead of sending it; the
        // cast expects translatable content.
        ServerPlayer player = new ServerPlayer(server, server.overworld(), new GameProfile(UUID.randomUUID(), "Smith"), ClientInformation.createDefault()) {
            @Override
            public void displayClientMessage(Component message, boolean actionBar) {
                SAID.add(((TranslatableContents) message.getContents()).key());
            }
        };
        if (sealed) {
            // The seal is put in the curse slot, which is the condition the scenario compares
            // against the unsealed run.
            TestGame.equip(player, RamessesCurseMod.CURSE_SLOT_ID, new ItemStack(ModItems.SEAL_OF_KADESH.get()));
        }
        for (int level = 0; level < levels; level++) {
            // Adds the points for each level step: 2L+7 below 15, 5L-38 from 15 and 9L-158 from
            // 30. Three levels give 7+9+11 = 27 points, which is exactly level 3 with no progress
            // left over.
            player.giveExperiencePoints(level >= 30 ? 112 + (level - 30) * 9 : level >= 15 ? 37 + (level - 15) * 5 : 7 + level * 2);
        }
        // Total points are kept because the Apotheosis result is measured in points rather than
        // levels.
        int points = player.totalExperience;
        ContainerLevelAccess at = ContainerLevelAccess.create(player.level(), player.blockPosition());
        boolean done = switch (table) {
            case "apotheosis" -> { // option 2 asks 15 levels and spends 3
                ApothEnchantmentMenu menu = new ApothEnchantmentMenu(1, player.getInventory(), at);
                menu.getSlot(0).set(new ItemStack(Items.IRON_CHESTPLATE));
                menu.getSlot(1).set(new ItemStack(Items.LAPIS_LAZULI, 3));
                // Forces option 2 to require 15 levels regardless of what the menu computed.
                menu.costs[2] = 15;
                yield menu.clickMenuButton(player, 2);
            }
            case "celestial" -> { // option 0 asks and spends 10
                CelestialTableMenu menu = new CelestialTableMenu(1, player.getInventory(), at);
                menu.getSlot(0).set(new ItemStack(Items.IRON_CHESTPLATE));
                menu.getSlot(1).set(new ItemStack(Items.LAPIS_LAZULI));
                yield menu.clickMenuButton(player, 0);
            }
            case "infuser" -> { // ward 3 at 4 a level: 12
                InfuserMenu menu = new InfuserMenu(1, player.getInventory());
                menu.getSlot(0).set(new ItemStack(Items.IRON_CHESTPLATE));
                menu.setEnchantmentLevel(WARD, 3);
                yield menu.clickMenuButton(player, 0);
            }
            default -> { // Goety's dark anvil: mending (2) and renaming (1)
                DarkAnvilMenu menu = new DarkAnvilMenu(1, player.getInventory(), at);
                ItemStack worn = new ItemStack(Items.IRON_CHESTPLATE);
                worn.setDamageValue(100);
                menu.getSlot(0).set(worn);
                menu.getSlot(1).set(new ItemStack(Items.IRON_CHESTPLATE));
                menu.setItemName("Kadesh");
                // The result slot is shift-clicked out; the repair counts as done only if slot 2
                // is empty afterwards.
                menu.clicked(2, 0, ClickType.QUICK_MOVE, player); // the result shift-clicked out
                yield !menu.getSlot(2).hasItem();
            }
        };
        // Returns -1 on refusal, else the drop in points for Apotheosis or in levels otherwise;
        // going from 30 to 20 levels returns 10.
        return !done ? -1 : table.equals("apotheosis") ? points - player.totalExperience : levels - player.experienceLevel;
    }

    /** Per table: paid without the seal and with it (30 levels), and with the seal at the table's own cost: paid and what was said. */
    public static Map<String, Object> curseThreeInOtherModsTables() throws Exception {
        Map<String, Object> seen = new LinkedHashMap<>();
        try (AutoCloseable anvilRate = TestGame.config(Config.CURSE_3_ANVIL_COST_MULTIPLIER, 2.0);
             AutoCloseable tableRate = TestGame.config(Config.CURSE_3_ENCHANT_COST_MULTIPLIER, 2.0)) {
            // Each table's value is its own cost from the case comments in use(); Map.of has no
            // fixed iteration order, so the order of entries in seen follows whatever order it
            // yields.
            for (Map.Entry<String, Integer> table : Map.of("apotheosis", 15, "celestial", 10, "infuser", 12, "goety", 3).entrySet()) {
                SAID.clear();
                // Arguments run left to right, so SAID is copied after all three uses; the copy is
                // needed because SAID is cleared on the next pass.
                seen.put(table.getKey(), List.of(use(table.getKey(), false, 30), use(table.getKey(), true, 30), use(table.getKey(), true, table.getValue()), List.copyOf(SAID)));
            }
        }
        return seen;
    }

    /** The player walks forward 10 steps from the surface of a lava pool: where it stands then, with and without lava walking. */
    private static String walkOnLava(ServerPlayer player) {
        // The start is inside the pool at x 4.5, z 0.5 and at y 64, the top of the lava layer at y
        // 63; zeroing motion keeps earlier velocity from carrying over.
        player.teleportTo(4.5, 64.0, 0.5);
        player.setDeltaMovement(net.minecraft.world.phys.Vec3.ZERO);
        // Setting zza to 1 makes the player walk forward for the 10 ticks; it is reset so later
        // ticks do not keep walking.
        player.zza = 1.0F;
        TestGame.tick(10);
        player.zza = 0.0F;
        // A y of 63.5 or more means the player stays on the lava rather than sinking into it;
        // "walked" is added once z passes 1.5, a block beyond the start.
        return (player.getY() >= 63.5 ? "on the lava" : "sunk") + (player.getZ() > 1.5 ? ", walked" : "");
    }

    public static Map<String, Object> pitchfireLava() {
        ServerPlayer player = TestGame.fresh();
        ServerLevel level = player.serverLevel();
        // A bedrock floor at y 62 under a lava layer at y 63 spans x 2 to 6 and z -2 to 8, so the
        // walk stays over lava.
        BlockPos.betweenClosed(new BlockPos(2, 62, -2), new BlockPos(6, 62, 8)).forEach(p -> level.setBlockAndUpdate(p, Blocks.BEDROCK.defaultBlockState()));
        BlockPos.betweenClosed(new BlockPos(2, 63, -2), new BlockPos(6, 63, 8)).forEach(p -> level.setBlockAndUpdate(p, Blocks.LAVA.defaultBlockState()));
        Map<String, Object> seen = new LinkedHashMap<>();
        try {
            seen.put("before", walkOnLava(player));
            ModEvents.activatePitchfireLavaWalking(player, 200);
            seen.put("lava", walkOnLava(player));
            // Records whether the same activation also lets the player stand on water.
            seen.put("water", player.canStandOnFluid(Fluids.WATER.defaultFluidState()));
        } finally {
            // The lava layer becomes bedrock, so no lava is left near the spawn for later
            // scenarios.
            BlockPos.betweenClosed(new BlockPos(2, 63, -2), new BlockPos(6, 63, 8)).forEach(p -> level.setBlockAndUpdate(p, Blocks.BEDROCK.defaultBlockState()));
            TestGame.fresh();
        }
        return seen;
    }

    public static Map<String, Object> sealedCurioTick() {
        ServerPlayer player = TestGame.fresh();
        // Registers curio behaviour for the echo shard whose only effect is to count its ticks.
        CuriosApi.registerCurio(Items.ECHO_SHARD, new ICurioItem() {
            @Override
            public void curioTick(SlotContext context, ItemStack stack) {
                ticks++;
            }
        });
        // Uses whichever slot identifier the curios map returns first, since any slot can hold the
        // shard.
        String slot = CuriosApi.getCuriosInventory(player).orElseThrow().getCurios().keySet().iterator().next();
        TestGame.equip(player, slot, new ItemStack(Items.ECHO_SHARD));
        Map<String, Object> seen = new LinkedHashMap<>();
        ticks = 0;
        CuriosEventHandler.tick(player);
        seen.put("free", ticks);
        // Sets the flag the seal manager reads; it is removed afterwards so later scenarios start
        // unsealed.
        player.getPersistentData().putBoolean(DuatCuriosSealManager.ACTIVE_KEY, true);
        ticks = 0;
        CuriosEventHandler.tick(player);
        seen.put("sealed", ticks);
        player.getPersistentData().remove(DuatCuriosSealManager.ACTIVE_KEY);
        return seen;
    }

    // The palace grants its advancement to a bearer who enters it; PlayerAdvancementsSealMixin refuses the mod's advancements without the seal.
    public static Map<String, Object> palaceAdvancement() {
        AdvancementHolder visit = TestGame.host().server().getAdvancements().get(ResourceLocation.fromNamespaceAndPath("ramesses_curse", "visit_duat_palace"));
        Map<String, Object> seen = new LinkedHashMap<>();
        // award returns whether the criterion was newly granted; this player is fresh and carries
        // no seal.
        seen.put("awardedUnsealed", TestGame.fresh().getAdvancements().award(visit, "visited"));
        ServerPlayer player = TestGame.sealed();
        PlacesTest.palace();
        PlacesTest.stand(player, PlacesTest.PALACE.offset(3, 2, 20));
        // Read before any tick, so a later true can only come from the player standing inside
        // while the game ticks.
        seen.put("doneBefore", player.getAdvancements().getOrStartProgress(visit).isDone());
        TestGame.tick(20);
        seen.put("doneInside", player.getAdvancements().getOrStartProgress(visit).isDone());
        TestGame.fresh();
        return seen;
    }

    // Saved curios read back with the heart slot before the curse slot: the Heart's rule asks for the
    // seal, which is not back yet.
    public static Map<String, Object> heartRestoredBeforeTheSeal() {
        ServerPlayer player = TestGame.sealed();
        TestGame.equip(player, RamessesCurseMod.HEART_SLOT_ID, new ItemStack(ModItems.HEART_OF_DUAT.get()));
        ICuriosItemHandler curios = CuriosApi.getCuriosInventory(player).orElseThrow();
        CompoundTag saved = (CompoundTag) curios.writeTag();
        // The comparator maps the heart entry to false and every other entry to true, and false
        // sorts first, so the heart is read back before the seal.
        saved.getList("Curios", Tag.TAG_COMPOUND).sort(Comparator.comparing(entry -> !RamessesCurseMod.HEART_SLOT_ID.equals(((CompoundTag) entry).getString("Identifier"))));
        TestGame.fresh();
        // The saved tag is read back into the same handler after the reset, so the heart is
        // restored while the seal is still absent.
        curios.readTag(saved);
        Map<String, Object> seen = new LinkedHashMap<>();
        seen.put("heart", curios.findFirstCurio(ModItems.HEART_OF_DUAT.get()).isPresent());
        seen.put("seal", ModEvents.hasSealAnywhere(player));
        TestGame.fresh();
        return seen;
    }

    /** A new entity of the type standing on the ground dx blocks east of the player. */
    private static <T extends Entity> T onGround(EntityType<T> type, int dx) {
        ServerLevel level = TestGame.host().player().serverLevel();
        T entity = type.create(level);
        int x = (int) Math.floor(TestGame.host().player().getX()) + dx;
        // The entity is centred on block x at z 0.5, at the MOTION_BLOCKING height for column z 0;
        // a player at x 3.7 with dx 64 gives x 67.5.
        entity.moveTo(x + 0.5, level.getHeight(Heightmap.Types.MOTION_BLOCKING, x, 0), 0.5, 0.0F, 0.0F);
        level.addFreshEntity(entity);
        return entity;
    }

    // Far from the player, the wither's side heads pick their targets as they tick: never the monolith it owns, even beside a stray.
    public static Map<String, Object> witherSkipsItsMonolith() {
        TestGame.fresh();
        WitherBoss wither = onGround(EntityType.WITHER, 64);
        ObsidianMonolith monolith = onGround(ModEntityType.OBSIDIAN_MONOLITH, 68);
        // Marks the monolith as managed and stores the wither's UUID as its owner in persistent
        // data.
        monolith.getPersistentData().putBoolean("RamessesManagedGoetyMonolith", true);
        monolith.getPersistentData().putUUID("RamessesGoetyMonolithOwnerUuid", wither.getUUID());
        Map<String, Object> seen = new LinkedHashMap<>();
        seen.put("owned", GoetyObsidianMonolithCompat.isOwnedMonolith(monolith, wither));
        TestGame.tick(60);
        seen.put("alone", List.of(wither.getAlternativeTarget(1), wither.getAlternativeTarget(2)));
        Pig stray = onGround(EntityType.PIG, 60);
        boolean monolithTaken = false;
        // Over 200 single ticks the OR keeps any tick on which either side head targeted the
        // monolith, so even a brief pick is caught.
        for (int i = 0; i < 200; i++) {
            TestGame.tick(1);
            monolithTaken |= wither.getAlternativeTarget(1) == monolith.getId() || wither.getAlternativeTarget(2) == monolith.getId();
        }
        seen.put("monolithTaken", monolithTaken);
        // True only if both side heads end on the pig.
        seen.put("stray", wither.getAlternativeTarget(1) == stray.getId() && wither.getAlternativeTarget(2) == stray.getId());
        List.of(wither, monolith, stray).forEach(Entity::discard);
        return seen;
    }

    /** How far the player goes in one tick pushed 0.4 east from the cobweb's middle. */
    private static double strideThroughWeb(ServerPlayer player, BlockPos web) {
        // Placed at the web's centre with a fresh 0.4 east push, so one tick shows how much the
        // web slows that push.
        player.teleportTo(web.getX() + 0.5, web.getY(), web.getZ() + 0.5);
        player.setDeltaMovement(0.4, 0.0, 0.0);
        TestGame.tick(1);
        // Distance from the centre rounded to three decimals; 0.05021 becomes 0.05.
        return Math.round((player.getX() - web.getX() - 0.5) * 1000.0) / 1000.0;
    }

    public static Map<String, Object> moltenCobweb() {
        ServerPlayer player = TestGame.fresh();
        BlockPos web = new BlockPos(3, 64, 3);
        player.serverLevel().setBlockAndUpdate(web, Blocks.COBWEB.defaultBlockState());
        Map<String, Object> seen = new LinkedHashMap<>();
        seen.put("free", strideThroughWeb(player, web));
        // Learning the "molten" affix is the only change between the two strides.
        AffixKnowledge.learn(player, "molten");
        seen.put("molten", strideThroughWeb(player, web));
        player.serverLevel().removeBlock(web, false);
        TestGame.fresh();
        return seen;
    }

    /**
     * The player breaks an inscription fragment hung beside it, or (block) a block beside it; what the warden 6 blocks off heard: its
     * anger at the player, and whether it was disturbed.
     */
    private static String wardenHears(ServerPlayer player, Warden warden, boolean block) {
        // Anger and the disturbance memory are cleared so each call measures only its own break.
        warden.clearAnger(player);
        warden.getBrain().eraseMemory(MemoryModuleType.DISTURBANCE_LOCATION);
        BlockPos beside = player.blockPosition().north();
        if (block) {
            player.level().setBlockAndUpdate(beside, Blocks.SAND.defaultBlockState());
            // Breaking through the player's game mode takes the normal block-breaking path rather
            // than just removing the block.
            player.gameMode.destroyBlock(beside);
        } else {
            // The fragment hangs on the block north of the player, facing south toward it.
            InscriptionFragmentEntity fragment = new InscriptionFragmentEntity(player.level(), beside, Direction.SOUTH);
            player.level().addFreshEntity(fragment);
            player.attack(fragment);
        }
        // Eight ticks give the break's vibration time to reach the warden six blocks away.
        TestGame.tick(8);
        // Gives the anger level and a word, such as "0 calm".
        return warden.getAngerLevel(player) + (warden.getBrain().getMemory(MemoryModuleType.DISTURBANCE_LOCATION).isPresent() ? " disturbed" : " calm");
    }

    public static Map<String, Object> hushedWarden() {
        ServerPlayer player = TestGame.fresh();
        Warden warden = TestGame.spawn(EntityType.WARDEN, 6, 0);
        Map<String, Object> seen = new LinkedHashMap<>();
        seen.put("free", wardenHears(player, warden, false));
        seen.put("freeBlock", wardenHears(player, warden, true));
        // The amulet goes in the "charm" slot; the next two calls repeat the same breaks with it
        // worn.
        TestGame.equip(player, "charm", new ItemStack(ModItems.HUSHED_DEPTHS_AMULET.get()));
        seen.put("amulet", wardenHears(player, warden, false));
        seen.put("amuletBlock", wardenHears(player, warden, true));
        warden.discard();
        TestGame.fresh();
        return seen;
    }
}
