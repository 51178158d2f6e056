package com.quabetia.wutao.ramesses_curse;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.RegistryDataLoader;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.ServerAdvancementManager;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.tags.TagLoader;
import net.minecraft.world.item.crafting.RecipeManager;
import net.neoforged.fml.loading.Launcher;

/**
 * The mod launched on the stand-in host (once per JVM, as the registries fill once): its server holds the data-driven registries and
 * tags loaded from the packs, the advancements and the recipes. {@link #reload} loads the packs again into a fresh registry access and returns what failed.
 */
final class LoadedData {
    private LoadedData() {
    }

    static MinecraftServer server() {
        return Launcher.run(0, false, new PrintStream(OutputStream.nullOutputStream())).server();
    }

    static Map<ResourceLocation, Exception> reload() {
        server();
        ResourceManager data = new MultiPackResourceManager(PackType.SERVER_DATA, LoadedData.class.getClassLoader());
        RegistryAccess access = new RegistryAccess.ImmutableRegistryAccess();
        Map<ResourceLocation, Exception> errors = new LinkedHashMap<>(RegistryDataLoader.load(data, access));
        errors.putAll(TagLoader.loadAll(data, access));
        errors.putAll(new ServerAdvancementManager().reload(data));
        errors.putAll(new RecipeManager().reload(data));
        return errors;
    }
}
