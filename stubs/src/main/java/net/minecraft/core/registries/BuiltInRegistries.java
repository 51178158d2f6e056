// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.core.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacementType;

public final class BuiltInRegistries {
    public static final Registry<Registry<?>> REGISTRY = new MappedRegistry<>(ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("root")));
    public static final Registry<Attribute> ATTRIBUTE = create(Registries.ATTRIBUTE);
    /**
     * Built as a plain registry with no default entry, whereas the game's block, item, fluid and
     * entity type registries are defaulted ones that fall back to air, air, empty and pig for
     * unknown ids.
     */
    public static final Registry<Block> BLOCK = create(Registries.BLOCK);
    public static final Registry<net.minecraft.world.level.material.Fluid> FLUID = create(Registries.FLUID);
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = create(Registries.BLOCK_ENTITY_TYPE);
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = create(Registries.CREATIVE_MODE_TAB);
    public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE = create(Registries.DATA_COMPONENT_TYPE);
    public static final Registry<EntityType<?>> ENTITY_TYPE = create(Registries.ENTITY_TYPE);
    public static final Registry<Feature<?>> FEATURE = create(Registries.FEATURE);
    public static final Registry<Item> ITEM = create(Registries.ITEM);
    public static final Registry<MemoryModuleType<?>> MEMORY_MODULE_TYPE = create(Registries.MEMORY_MODULE_TYPE);
    public static final Registry<MenuType<?>> MENU = create(Registries.MENU);
    public static final Registry<MobEffect> MOB_EFFECT = create(Registries.MOB_EFFECT);
    public static final Registry<ParticleType<?>> PARTICLE_TYPE = create(Registries.PARTICLE_TYPE);
    public static final Registry<Potion> POTION = create(Registries.POTION);
    public static final Registry<SoundEvent> SOUND_EVENT = create(Registries.SOUND_EVENT);
    public static final Registry<StructurePieceType> STRUCTURE_PIECE = create(Registries.STRUCTURE_PIECE);
    public static final Registry<StructurePlacementType<?>> STRUCTURE_PLACEMENT = create(Registries.STRUCTURE_PLACEMENT);
    public static final Registry<StructureType<?>> STRUCTURE_TYPE = create(Registries.STRUCTURE_TYPE);
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <T> Registry<T> create(ResourceKey<? extends Registry<T>> key) { MappedRegistry<T> r = new MappedRegistry<>(key); REGISTRY.register((ResourceKey) ResourceKey.create((ResourceKey) REGISTRY.key(), key.location()), r); return r; }
}
