package com.quabetia.wutao.ramesses_curse;

import static com.quabetia.wutao.ramesses_curse.DynastyShieldTest.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import com.quabetia.wutao.ramesses_curse.integration.jei.RamessesCurseJeiPlugin;
import mezz.jei.library.load.PluginLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TranslatableContents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import snownee.jade.impl.WailaRegistration;

/** The affixes of a shielded mob in a fight, what a knowledge book changes, their drops and what Jade and JEI show. */
class DynastyAffixTest {
    @AfterEach
    void cleanUp() {
        undo();
    }

    /** A mob of the seal bearer's tier 10 blocks off (out of molten's, flesh feast's and shatter's reach). */
    private static EnderMan foe(ServerPlayer player) {
        // Left to chance, claw rage's bonus and miasma's poison would blur the health counted here.
        AffixKnowledge.learn(player, "claw_rage");
        AffixKnowledge.learn(player, "miasma");
        EnderMan mob = mob(player, 10.0);
        // Blood forfeit's and hit slow's modifiers stay on the player until these are learned.
        UNDO.add(() -> List.of("blood_forfeit", "hit_slow").forEach(affix -> AffixKnowledge.learn(player, affix)));
        return mob;
    }

    /** The seal bearer struck once by its foe. */
    private static EnderMan struck(ServerPlayer player) {
        EnderMan mob = foe(player);
        player.hurt(mob.damageSources().mobAttack(mob), 1.0F);
        return mob;
    }

    @Test
    void vulnerabilityLandsOnThePlayerAsItsOwnHitOnItsNextTick() {
        ServerPlayer player = sealed(5);
        struck(player);
        float health = player.getHealth();
        TestGame.tick(1);
        // Tier 7: vulnerability I's 5 true damage; death authority waits for tier 9.
        assertEquals(health - 5.0F, player.getHealth());
        assertTrue(player.getLastDamageSource().is(ModDamageTypes.VULNERABILITY));
    }

    @Test
    void readingAnAffixsBookLiftsWhatItLaidAndHidesItFromTheReader() {
        ServerPlayer player = sealed(7);
        float max = player.getMaxHealth();
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.AFFIX_KNOWLEDGE_BOOKS.get("vulnerability").get()));
        TestGame.tick(1);
        EnderMan mob = foe(player);
        // The mob's blow falls within a server tick, as its attack does; the client's use key reads the book before the next one.
        Consumer<ServerTickEvent.Post> blow = event -> player.hurt(mob.damageSources().mobAttack(mob), 1.0F);
        NeoForge.EVENT_BUS.addListener(blow);
        TestGame.mouse(GLFW.GLFW_MOUSE_BUTTON_RIGHT, true);
        TestGame.tick(1);
        NeoForge.EVENT_BUS.unregister(blow);
        TestGame.mouse(GLFW.GLFW_MOUSE_BUTTON_RIGHT, false);
        assertEquals(max - 2.0F, player.getMaxHealth(), "tier 9's blood forfeit");
        assertTrue(player.getMainHandItem().isEmpty());
        assertTrue(AffixKnowledge.hasLearned(player, "vulnerability"));
        assertTrue(ClientAffixKnowledge.hasLearned("vulnerability"));

        float health = player.getHealth();
        TestGame.tick(1);
        // Vulnerability II's 10 were lifted; death authority's 15% of the max health at the blow lands.
        assertEquals(health - max * 0.15F, player.getHealth(), 1.0E-4F);
        assertTrue(player.getLastDamageSource().is(ModDamageTypes.DEATH_AUTHORITY));
        assertEquals(0, ModEvents.getDynastyShieldSnapshot(mob, player).vulnerabilityLevel());
        assertEquals(2, shield(mob).vulnerabilityLevel());
    }

    @Test
    void bloodLimitLetsTheShieldTakeOnlyAShareOfTheMobsHealthInEachWindow() {
        ServerPlayer player = sealed(7);
        AffixKnowledge.learn(player, "dodge");
        EnderMan mob = mob(player, 10.0);
        // The level-9 mob's first roll when struck misses the monolith Goety would send to take the blows.
        mob.getRandom().setSeed(GoetyMonolithTest.seed(false));
        DamageSource blow = player.damageSources().playerAttack(player);
        // Damage cap III lets 160 of the blow through, blood limit 35% of the 40 health: 14.
        mob.hurt(blow, 100.0F);
        assertEquals(386.0F, shield(mob).current());
        mob.hurt(blow, 100.0F);
        assertEquals(386.0F, shield(mob).current());
        TestGame.tick(100);
        mob.hurt(blow, 100.0F);
        assertEquals(372.0F, shield(mob).current());
        assertEquals(40.0F, mob.getHealth());
    }

    @Test
    void aPlayersKillDropsTheMaterialOfEachAffixByItsConfiguredChance() {
        ServerPlayer player = sealed(3);
        // Unyielding's revival and dodge's misses are left to chance: this killer has learned them.
        AffixKnowledge.learn(player, "unyielding");
        AffixKnowledge.learn(player, "dodge");
        config(Config.CALMING_TIBIA_DROP_CHANCE, 1.0);
        EnderMan dropping = mob(player, 10.0);
        EnderMan kept = mob(player, -10.0);
        assertEquals(1, killAndCountTibias(dropping, player), "rage (tier 5) drops its calming tibia");
        config(Config.CALMING_TIBIA_DROP_ENABLED, false);
        assertEquals(0, killAndCountTibias(kept, player));
    }

    private static long killAndCountTibias(EnderMan mob, ServerPlayer player) {
        // Damage cap I lets 200 through: the first blow leaves 20 of the 220, the second breaks it and kills.
        mob.hurt(player.damageSources().playerAttack(player), 1000.0F);
        mob.hurt(player.damageSources().playerAttack(player), 1000.0F);
        assertTrue(mob.isDeadOrDying());
        List<ItemEntity> drops = mob.level().getEntitiesOfClass(ItemEntity.class, mob.getBoundingBox().inflate(2.0));
        drops.forEach(ItemEntity::discard);
        return drops.stream().filter(drop -> drop.getItem().is(ModItems.CALMING_TIBIA.get())).count();
    }

    @Test
    void theClientRefusesTheUseAndTheBlowOfTheSilencedHand() {
        ServerPlayer player = sealed(0);
        player.getFoodData().setFoodLevel(10);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.NETHERITE_SWORD));
        player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(ModItems.DATE_PALM_FRUIT.get()));
        UNDO.add(player::stopUsingItem);
        // The silence affix lays five seconds on the main hand; the server tells the client.
        player.getPersistentData().putLong("RamessesDynastySilenceMainHandUntil", player.level().getGameTime() + 100L);
        UNDO.add(() -> player.getPersistentData().remove("RamessesDynastySilenceMainHandUntil"));
        EnderMan mob = inSight();
        Minecraft.getInstance().startAttack();
        Minecraft.getInstance().startUseItem();
        assertFalse(TestGame.host().clientPlayer().swinging, "neither key goes out: the hand does not even swing");
        assertEquals(mob.getMaxHealth(), mob.getHealth(), "the attack with the silenced sword");
        assertFalse(player.isUsingItem(), "its use, which ends the key before the off hand's fruit");
        mob.discard();
        TestGame.tick(100);
        mob = inSight();
        Minecraft.getInstance().startAttack();
        assertTrue(mob.getHealth() < mob.getMaxHealth(), "the silence ran out");
        Minecraft.getInstance().startUseItem();
        assertTrue(player.isUsingItem() && player.getUseItem().is(ModItems.DATE_PALM_FRUIT.get()), "the sword passes, the fruit is eaten");
    }

    /** A mob two blocks before the client's camera once its client copy is made. */
    private static EnderMan inSight() {
        EnderMan mob = TestGame.spawn(EntityType.ENDERMAN, 0.0, 2.0);
        UNDO.add(mob::discard);
        TestGame.tick(1);
        ClientFrameTest.camera();
        return mob;
    }

    @Test
    void jadeShowsTheShieldAndTheAffixesTheViewerHasNotLearned() {
        ServerPlayer player = sealed(1);
        AffixKnowledge.learn(player, "corrosion");
        EnderMan mob = mob(player, 10.0);
        WailaRegistration jade = new WailaRegistration();
        new RamessesJadePlugin().register(jade);
        new RamessesJadePlugin().registerClient(jade);
        List<String> lines = jade.entityTooltip(player, mob).lines.stream().map(line -> text(line.get(line.size() - 1).getMessage())).toList();
        assertEquals(List.of("dynasty_shield[3, 160, 160]", "dynasty_shield.dodge[I]", "dynasty_shield.claw_rage[II]",
                "dynasty_shield.shield_shatter[]"), lines);
    }

    @Test
    void jeiStatesEachMaterialsDropChanceAsConfiguredForTheKills() {
        TestGame.host();
        config(Config.CALMING_TIBIA_DROP_CHANCE, 0.5);
        PluginLoader jei = PluginLoader.load(List.of(new RamessesCurseJeiPlugin()));
        Component info = jei.itemInfo.stream().filter(entry -> entry.stacks().get(0).is(ModItems.CALMING_TIBIA.get()))
                .findFirst().orElseThrow().lines().get(0);
        assertEquals("affix_material.drop[affix.ramesses_curse.rage[], 50%]", text(info));
    }

    private static String text(Component component) {
        TranslatableContents contents = (TranslatableContents) component.getContents();
        return contents.getKey().replaceFirst("^(jade|jei)\\.ramesses_curse\\.", "") + Arrays.toString(
                Arrays.stream(contents.getArgs()).map(arg -> arg instanceof Component c ? text(c) : arg).toArray());
    }
}
