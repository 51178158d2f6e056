package com.quabetia.wutao.ramesses_curse;

import com.quabetia.wutao.ramesses_curse.integration.goety.GoetyObsidianMonolithCompat;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.inventory.EnchantmentMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.material.Fluids;
import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurioItem;
import top.theillusivec4.curios.common.event.CuriosEventHandler;

/** Game scenarios run on the stand-in host inside the transforming loader, where the mod's mixins apply (see MixinRuntimeTest). */
public final class GameMixinScenarios {
    private static int ticks;

    private GameMixinScenarios() {
    }

    // Renaming a chestplate costs 1 level; the enchanting option asks for 5 of the player's 6 levels.
    private static Map<String, Object> costs(ServerPlayer player) throws Exception {
        Map<String, Object> seen = new LinkedHashMap<>();
        try (AutoCloseable anvilRate = TestGame.config(Config.CURSE_3_ANVIL_COST_MULTIPLIER, 2.0);
             AutoCloseable tableRate = TestGame.config(Config.CURSE_3_ENCHANT_COST_MULTIPLIER, 2.0)) {
            AnvilMenu anvil = new AnvilMenu(1, player.getInventory());
            anvil.getSlot(0).set(new ItemStack(Items.IRON_CHESTPLATE));
            anvil.setItemName("Kadesh");
            seen.put("anvilCost", anvil.getCost());
            player.experienceLevel = 6;
            EnchantmentMenu table = new EnchantmentMenu(2, player.getInventory());
            table.getSlot(0).set(new ItemStack(Items.BOOK));
            table.getSlot(1).set(new ItemStack(Items.LAPIS_LAZULI, 3));
            table.costs[0] = 5;
            seen.put("enchantAccepted", table.clickMenuButton(player, 0));
        }
        return seen;
    }

    public static Map<String, Object> curseThreeCosts() throws Exception {
        Map<String, Object> seen = new LinkedHashMap<>();
        costs(TestGame.fresh()).forEach((k, v) -> seen.put("free." + k, v));
        costs(TestGame.sealed()).forEach((k, v) -> seen.put("sealed." + k, v));
        return seen;
    }

    public static Map<String, Object> pitchfireLava() {
        ServerPlayer player = TestGame.fresh();
        Map<String, Object> seen = new LinkedHashMap<>();
        seen.put("before", player.canStandOnFluid(Fluids.LAVA.defaultFluidState()));
        ModEvents.activatePitchfireLavaWalking(player, 200);
        seen.put("lava", player.canStandOnFluid(Fluids.LAVA.defaultFluidState()));
        seen.put("water", player.canStandOnFluid(Fluids.WATER.defaultFluidState()));
        return seen;
    }

    public static Map<String, Object> sealedCurioTick() {
        ServerPlayer player = TestGame.fresh();
        CuriosApi.registerCurio(Items.ECHO_SHARD, new ICurioItem() {
            @Override
            public void curioTick(SlotContext context, ItemStack stack) {
                ticks++;
            }
        });
        String slot = CuriosApi.getCuriosInventory(player).orElseThrow().getCurios().keySet().iterator().next();
        TestGame.equip(player, slot, new ItemStack(Items.ECHO_SHARD));
        Map<String, Object> seen = new LinkedHashMap<>();
        ticks = 0;
        CuriosEventHandler.tick(player);
        seen.put("free", ticks);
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
        seen.put("awardedUnsealed", TestGame.fresh().getAdvancements().award(visit, "visited"));
        ServerPlayer player = TestGame.sealed();
        PlacesTest.palace();
        PlacesTest.stand(player, PlacesTest.PALACE.offset(3, 2, 20));
        seen.put("doneBefore", player.getAdvancements().getOrStartProgress(visit).isDone());
        TestGame.tick(20);
        seen.put("doneInside", player.getAdvancements().getOrStartProgress(visit).isDone());
        TestGame.fresh();
        return seen;
    }

    public static Map<String, Object> witherSkipsItsMonolith() {
        ServerPlayer player = TestGame.fresh();
        WitherBoss wither = TestGame.spawn(EntityType.WITHER, 4, 0);
        WitherBoss monolith = TestGame.spawn(EntityType.WITHER, -4, 0);
        monolith.getPersistentData().putBoolean("RamessesManagedGoetyMonolith", true);
        monolith.getPersistentData().putUUID("RamessesGoetyMonolithOwnerUuid", wither.getUUID());
        Map<String, Object> seen = new LinkedHashMap<>();
        seen.put("owned", GoetyObsidianMonolithCompat.isOwnedMonolith(monolith, wither));
        wither.setAlternativeTarget(0, monolith.getId());
        seen.put("afterMonolith", wither.getAlternativeTarget(0));
        wither.setAlternativeTarget(0, player.getId());
        seen.put("afterPlayer", wither.getAlternativeTarget(0) == player.getId());
        monolith.discard();
        wither.discard();
        return seen;
    }
}
