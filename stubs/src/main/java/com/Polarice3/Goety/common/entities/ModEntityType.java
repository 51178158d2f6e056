// Stand-in for Goety (NeoForge 1.21.1): its entity types, of which the mod's compat spawns only the obsidian monolith.
package com.Polarice3.Goety.common.entities;

import com.Polarice3.Goety.common.entities.neutral.ObsidianMonolith;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;

public final class ModEntityType {
    public static EntityType<ObsidianMonolith> OBSIDIAN_MONOLITH;

    private ModEntityType() {}

    /** Goety's registration, as the host runs it for this hosted mod: the type under goety:obsidian_monolith and its attributes. */
    public static void register() {
        OBSIDIAN_MONOLITH = Registry.register(BuiltInRegistries.ENTITY_TYPE, ResourceLocation.fromNamespaceAndPath("goety", "obsidian_monolith"),
                EntityType.Builder.of(ObsidianMonolith::new, MobCategory.MONSTER).fireImmune().sized(1.0F, 3.0F).clientTrackingRange(10).build("obsidian_monolith"));
        DefaultAttributes.put(OBSIDIAN_MONOLITH, ObsidianMonolith.createAttributes().build());
    }
}
