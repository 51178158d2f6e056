package com.quabetia.wutao.ramesses_curse;

import static org.junit.jupiter.api.Assertions.*;

import com.Polarice3.Goety.common.entities.neutral.ObsidianMonolith;
import com.quabetia.wutao.ramesses_curse.integration.goety.GoetyObsidianMonolithCompat;
import java.util.List;
import java.util.stream.LongStream;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.EnderMan;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Goety's obsidian monoliths, which a level-9 dynasty mob struck by a player may call to guard it (the stood-in Goety is loaded). */
class GoetyMonolithTest {
    @AfterEach
    void cleanUp() {
        DynastyShieldTest.undo();
    }

    /** A seed whose first roll falls under the 5% chance a level-9 shield has to call a monolith when struck, or not. */
    static long seed(boolean lucky) {
        return LongStream.range(0, 1000).map(s -> s * 7919L * 104729L).filter(s -> RandomSource.create(s).nextFloat() < 0.05F == lucky).findFirst().orElseThrow();
    }

    /** The player strikes the owner, whose next roll calls its monolith, or not. */
    static void strike(ServerPlayer player, Mob owner, boolean lucky) {
        owner.getRandom().setSeed(seed(lucky));
        owner.hurt(player.damageSources().playerAttack(player), 10.0F);
    }

    /** The vertices of the Goety aura (mid grey; the dynasty shield's swirl is not) the enderman's client renderer draws over the mob's client copy. */
    static List<float[]> aura(EnderMan seen) {
        return ClientRenderTest.render(seen).vertices("energy_swirl").stream().filter(v -> v[3] == 0x80).toList();
    }

    static List<ObsidianMonolith> monoliths(Mob owner) {
        return owner.level().getEntitiesOfClass(ObsidianMonolith.class, owner.getBoundingBox().inflate(12.0), m -> GoetyObsidianMonolithCompat.isOwnedMonolith(m, owner));
    }

    @Test
    void aStruckDynastyMobCallsItsMonolithWhichTakesItsBlowsAndTheClientSeesTheProtectionUntilTheMonolithFalls() {
        ServerPlayer player = DynastyShieldTest.sealed(7);
        EnderMan mob = DynastyShieldTest.mob(player, 3.0);
        EnderMan seen = TestGame.toClient(mob);
        DynastyShieldTest.UNDO.add(seen::discard);
        assertEquals(9, DynastyShieldTest.shield(mob).level());
        float health = mob.getHealth(), shield = DynastyShieldTest.shield(mob).current();

        strike(player, mob, true);
        List<ObsidianMonolith> called = monoliths(mob);
        assertEquals(1, called.size());
        DynastyShieldTest.UNDO.add(called.get(0)::discard);
        assertEquals(mob.getUUID(), called.get(0).getOwnerId());
        assertTrue(called.get(0).distanceTo(mob) >= 7.0F, "placed on the formation ring, 8 to 10 blocks out");
        assertEquals(List.of(health, shield), List.of(mob.getHealth(), DynastyShieldTest.shield(mob).current()), "the monolith took the blow");
        TestGame.tick(5);
        assertTrue(seen.getPersistentData().getBoolean(GoetyObsidianMonolithCompat.CLIENT_PROTECTION_ACTIVE));
        List<float[]> aura = aura(seen);
        assertEquals(ClientRenderTest.render(seen).vertices("entity_cutout_no_cull").size(), aura.size(), "the mob's model again, in the aura");

        called.get(0).kill();
        TestGame.tick(5);
        assertFalse(seen.getPersistentData().getBoolean(GoetyObsidianMonolithCompat.CLIENT_PROTECTION_ACTIVE));
        assertEquals(List.of(), aura(seen));
    }

    @Test
    void aFailedCallIsNotTriedAgainAndAMonolithTurnsAsideOnlyItsOwnersBlows() {
        ServerPlayer player = DynastyShieldTest.sealed(7);
        // Level-9 mobs' affixes (fireballs among them) would kill the player before the second mob takes its shield.
        player.setInvulnerable(true);
        DynastyShieldTest.UNDO.add(() -> player.setInvulnerable(false));
        EnderMan unlucky = DynastyShieldTest.mob(player, 3.0);
        strike(player, unlucky, false);
        unlucky.invulnerableTime = 0;
        strike(player, unlucky, true);
        assertEquals(List.of(), monoliths(unlucky), "one roll per mob");

        EnderMan owner = DynastyShieldTest.mob(player, -3.0);
        strike(player, owner, true);
        ObsidianMonolith monolith = monoliths(owner).get(0);
        DynastyShieldTest.UNDO.add(monolith::discard);
        float full = monolith.getHealth();
        monolith.hurt(owner.damageSources().mobAttack(owner), 5.0F);
        assertEquals(full, monolith.getHealth());
        monolith.hurt(player.damageSources().playerAttack(player), 5.0F);
        assertTrue(monolith.getHealth() < full);
    }
}
