// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.resources.ResourceLocation;

public class StructureTemplateManager {
    private final Map<ResourceLocation, StructureTemplate> structureRepository = new HashMap<>();
    /**
     * This gives an empty template, but Minecraft loads the named file first.
     */
    public StructureTemplate getOrCreate(ResourceLocation id) { return structureRepository.computeIfAbsent(id, k -> new StructureTemplate()); }
    public Optional<StructureTemplate> get(ResourceLocation id) { return Optional.ofNullable(structureRepository.get(id)); }
}
