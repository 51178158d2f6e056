package com.quabetia.wutao.ramesses_curse;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class DuatSpawnRulesTest {
    @BeforeAll
    static void subscribe() {
        NeoForge.EVENT_BUS.register(DuatSpawnRules.class);
    }

    @AfterAll
    static void unsubscribe() {
        NeoForge.EVENT_BUS.unregister(DuatSpawnRules.class);
    }

    @Test
    void livingMobsAreKeptOutOfTheDuatOnly() {
        MinecraftServer server = new MinecraftServer(new RegistryAccess.ImmutableRegistryAccess(), 1L,
                List.of(Level.OVERWORLD, ModDimensions.DUAT_DESERT));

        Level duat = server.getLevel(ModDimensions.DUAT_DESERT);
        assertFalse(duat.addFreshEntity(EntityType.PIG.create(duat)));
        assertTrue(duat.getEntitiesOfClass(net.minecraft.world.entity.Entity.class, new net.minecraft.world.phys.AABB(-50, -50, -50, 50, 50, 50), e -> true).isEmpty());
        // Entities that are not mobs pass.
        assertTrue(duat.addFreshEntity(EntityType.ARROW.create(duat)));

        Level overworld = server.overworld();
        assertTrue(overworld.addFreshEntity(EntityType.PIG.create(overworld)));
    }
}
