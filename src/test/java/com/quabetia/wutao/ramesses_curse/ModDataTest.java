package com.quabetia.wutao.ramesses_curse;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.List;
import java.util.Map;
import java.util.OptionalLong;

import net.minecraft.client.sounds.SoundManager;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.world.damagesource.DamageScaling;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.item.JukeboxSong;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The ids the mod's code looks up resolve from its data files. */
class ModDataTest {
    private static MinecraftServer server;

    @BeforeAll
    static void launch() {
        server = LoadedData.server();
    }

    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("ramesses_curse", path);
    }

    @Test
    void everyDataFileAndTagLoads() {
        assertEquals(Map.of(), LoadedData.reload());
    }

    @Test
    void damageSourcesCarryTheDamageTypesOfTheFiles() {
        Level level = server.overworld();
        Pig pig = EntityType.PIG.create(level);
        assertEquals("sealBacklash", ModDamageTypes.sealBacklash(level).getMsgId());

        DamageSource death = ModDamageTypes.deathAuthority(level, pig);
        assertEquals("deathAuthority", death.getMsgId());
        assertEquals(DamageScaling.NEVER, death.type().scaling());
        assertSame(pig, death.getEntity());
        // The percentage_damage tag holds death_authority, not vulnerability.
        assertTrue(death.is(ModDamageTypes.PERCENTAGE_DAMAGE));
        assertFalse(ModDamageTypes.vulnerability(level, pig).is(ModDamageTypes.PERCENTAGE_DAMAGE));

        // Without the data the factories have no type to hand out.
        Level bare = new MinecraftServer(new RegistryAccess.ImmutableRegistryAccess(), 1L, List.of(Level.OVERWORLD)).overworld();
        assertThrows(IllegalStateException.class, () -> ModDamageTypes.sealBacklash(bare));
    }

    @Test
    void theModsDimensionsAreLevelsWithTheBuildRangeOfTheirTypes() {
        ServerLevel duat = server.getLevel(ModDimensions.DUAT_DESERT);
        assertNotNull(duat);
        assertSame(server.registryAccess().registryOrThrow(Registries.DIMENSION_TYPE).get(id("duat_desert")), duat.dimensionType());
        assertEquals(-64, duat.getMinBuildHeight());
        assertEquals(320, duat.getMaxBuildHeight());

        ServerLevel voidLevel = server.getLevel(ModDimensions.RAMSES_VOID);
        assertNotNull(voidLevel);
        assertEquals(-64, voidLevel.getMinBuildHeight());
        assertEquals(OptionalLong.of(6000L), voidLevel.dimensionType().fixedTime());
        assertEquals(0, server.getLevel(Level.NETHER).getMinBuildHeight());
    }

    @Test
    void groupUCooksInAFurnace() throws Exception {
        // The host runs no recipe manager: the file is read as the game's smelting recipe serializer reads it.
        var data = new MultiPackResourceManager(PackType.SERVER_DATA, ModDataTest.class.getClassLoader());
        JsonObject recipe;
        try (var reader = data.getResourceOrThrow(id("recipe/cooked_group_u.json")).openAsReader()) {
            recipe = JsonParser.parseReader(reader).getAsJsonObject();
        }
        assertEquals("minecraft:smelting", recipe.get("type").getAsString());
        assertSame(ModItems.RAW_GROUP_U.get(), BuiltInRegistries.ITEM.get(ResourceLocation.parse(recipe.getAsJsonObject("ingredient").get("item").getAsString())));
        assertSame(ModItems.COOKED_GROUP_U.get(), BuiltInRegistries.ITEM.get(ResourceLocation.parse(recipe.getAsJsonObject("result").get("id").getAsString())));
        assertTrue(recipe.get("cookingtime").getAsInt() > 0 && recipe.get("experience").getAsFloat() >= 0.0F);
    }

    @Test
    void theHymnSongPlaysTheSoundEventTheModRegisters() {
        JukeboxSong song = server.registryAccess().registryOrThrow(Registries.JUKEBOX_SONG).get(id("hymn_of_the_two_lands"));
        assertSame(ModSounds.MUSIC_DISC_HYMN_OF_THE_TWO_LANDS.get(), song.soundEvent().value());
        assertEquals(id("music_disc.hymn_of_the_two_lands"), song.soundEvent().value().getLocation());
        assertEquals(15, song.comparatorOutput());

        // sounds.json gives every sound event the mod registers something to play.
        SoundManager sounds = new SoundManager();
        sounds.reload(new MultiPackResourceManager(PackType.CLIENT_RESOURCES, ModDataTest.class.getClassLoader()));
        ModSounds.SOUND_EVENTS.getEntries().forEach(sound -> assertFalse(sounds.getSoundFiles(sound.getId()).isEmpty(), sound.getId().toString()));
    }
}
