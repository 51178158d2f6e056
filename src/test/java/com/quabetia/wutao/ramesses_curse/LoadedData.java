package com.quabetia.wutao.ramesses_curse;

import java.util.Map;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.RegistryDataLoader;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.Bootstrap;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.tags.TagLoader;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.registries.DeferredRegister;

/** The mod's data loaded as the server loads it: vanilla content, the mod's sounds, then the data-driven registries and the tags. */
record LoadedData(RegistryAccess access, Map<ResourceLocation, Exception> errors) {
    static LoadedData load() {
        Bootstrap.bootStrap();
        if (!BuiltInRegistries.SOUND_EVENT.containsKey(ModSounds.MUSIC_DISC_HYMN_OF_THE_TWO_LANDS.getId())) {
            try {
                ModSounds.SOUND_EVENTS.register(NeoForge.EVENT_BUS);
            } catch (IllegalStateException alreadyAttached) {
                // Another test attached it; filling the registry below adds its entries.
            }
            DeferredRegister.fillRegistry(BuiltInRegistries.SOUND_EVENT);
        }
        RegistryAccess access = new RegistryAccess.ImmutableRegistryAccess();
        ResourceManager data = new MultiPackResourceManager(PackType.SERVER_DATA, LoadedData.class.getClassLoader());
        Map<ResourceLocation, Exception> errors = RegistryDataLoader.load(data, access);
        TagLoader.loadAll(data, access);
        return new LoadedData(access, errors);
    }
}
