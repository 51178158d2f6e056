package com.quabetia.wutao.ramesses_curse;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;

/** The client beside the server sees the server's world: its entities, their events, the player's place, dimension and time. */
class ClientSyncTest {
    static ClientLevel client() {
        return TestGame.host().clientLevel();
    }

    @Test
    void aFlareTheServerSpawnsFliesOnTheClientAndItsBurstReachesTheCopy() {
        ServerPlayer player = TestGame.fresh();
        // Two: the opening round strikes every mob in reach at once, and the flare then flies to one of them.
        LivingEntity mob = TestGame.spawn(EntityType.ENDERMAN, 5.0D, 0.0D), other = TestGame.spawn(EntityType.ENDERMAN, 5.0D, 3.0D);
        UraeusFlareEntity.spawn(player.serverLevel(), player, mob, 20.0F, false);
        UraeusFlareEntity flare = player.serverLevel().getEntitiesOfClass(UraeusFlareEntity.class, player.getBoundingBox().inflate(3.0D)).get(0);
        try {
            UraeusFlareEntity seen = TestGame.toClient(flare);
            assertEquals(flare.getUUID(), seen.getUUID());
            assertEquals(20.0F, seen.getDamage(), "the synched data comes with it");
            TestGame.tick(1);
            assertTrue(seen.distanceTo(flare) < 0.5F, "it flies where the server's flies");
            for (int tick = 0; tick < 40 && UraeusVfxState.activeBursts(client().getGameTime()).isEmpty(); tick++) {
                TestGame.tick(1);
            }
            assertFalse(UraeusVfxState.activeBursts(client().getGameTime()).isEmpty(), "event 68 of the hit bursts on the client");
            flare.discard();
            TestGame.tick(1);
            assertTrue(seen.isRemoved());
            assertNull(client().getEntity(flare.getId()), "gone from the client with the server's");
        } finally {
            flare.discard();
            mob.discard();
            other.discard();
        }
    }

    @Test
    void aStormStarsBurstEventRestartsTheClientCopysAnimation() {
        ServerPlayer player = TestGame.fresh();
        LivingEntity husk = TestGame.spawn(EntityType.HUSK, 5.0D, 0.0D);
        UraeusStormStarEntity.spawn(player.serverLevel(), player, husk);
        UraeusStormStarEntity star = player.serverLevel().getEntitiesOfClass(UraeusStormStarEntity.class, husk.getBoundingBox().inflate(5.0D)).get(0);
        try {
            UraeusStormStarEntity seen = TestGame.toClient(star);
            assertEquals(1.0F, seen.getBurstProgress(0.0F), "no burst seen yet");
            TestGame.tick(1);
            assertTrue(seen.getBurstProgress(0.0F) < 1.0F, "event 69 of its first burst");
        } finally {
            star.discard();
            husk.discard();
        }
    }

    @Test
    void theClientGoesWithThePlayerToAnotherDimensionAndKeepsItsTime() {
        ServerPlayer player = TestGame.fresh();
        ClientLevel overworld = client();
        LivingEntity husk = TestGame.spawn(EntityType.HUSK, 3.0D, 0.0D);
        ServerLevel nether = TestGame.host().server().getLevel(Level.NETHER);
        try {
            player.teleportTo(nether, 40.5D, 100.0D, 40.5D, 0.0F, 0.0F);
            assertNotSame(overworld, client());
            assertEquals(Level.NETHER, client().dimension());
            assertSame(client(), TestGame.host().clientPlayer().level());
            assertEquals(40.5D, TestGame.host().clientPlayer().getX(), "the teleport puts the client's player there");
            assertNull(client().getEntity(husk.getId()), "the overworld's husk is not in the client's nether");
            TestGame.tick(3);
            assertEquals(nether.getGameTime(), client().getGameTime());
            assertEquals(player.getY(), TestGame.host().clientPlayer().getY(), 0.5D, "it falls with the server's");
        } finally {
            husk.discard();
            TestGame.fresh();
        }
        assertEquals(Level.OVERWORLD, client().dimension());
    }
}
