package com.quabetia.wutao.ramesses_curse;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.animal.Pig;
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

    @Test
    void undeadMobsAndTheTaggedGuardianJoinTheDuat() {
        // ModEntities is not in the build yet: a mob type under the guardian's id stands for it.
        ResourceLocation guardianId = ResourceLocation.fromNamespaceAndPath("ramesses_curse", "nebuka_guardian");
        EntityType<?> guardian = BuiltInRegistries.ENTITY_TYPE.getOptional(guardianId).orElseGet(() -> Registry.register(
                BuiltInRegistries.ENTITY_TYPE, guardianId, EntityType.Builder.of(Pig::new, MobCategory.MONSTER).sized(0.6F, 1.95F).build("nebuka_guardian")));
        MinecraftServer server = new MinecraftServer(LoadedData.load().access(), 1L);

        Level duat = server.getLevel(ModDimensions.DUAT_DESERT);
        assertTrue(duat.addFreshEntity(guardian.create(duat)), "duat_spawn_allowed holds the guardian");
        assertTrue(duat.addFreshEntity(EntityType.WITHER.create(duat)), "minecraft:undead holds the wither");
        assertFalse(duat.addFreshEntity(EntityType.PIG.create(duat)));
    }
}
