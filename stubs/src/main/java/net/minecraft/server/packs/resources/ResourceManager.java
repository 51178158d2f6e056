// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.server.packs.resources;

import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;
import net.minecraft.resources.ResourceLocation;

public interface ResourceManager extends ResourceProvider {
    Set<String> getNamespaces();
    Map<ResourceLocation, Resource> listResources(String path, Predicate<ResourceLocation> filter);
    /** Every pack's copy of each file, lowest pack first (the one listResources gives is the last), as tags merge them. */
    default Map<ResourceLocation, java.util.List<Resource>> listResourceStacks(String path, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, java.util.List<Resource>> out = new java.util.TreeMap<>(java.util.Comparator.comparing(ResourceLocation::toString));
        listResources(path, filter).forEach((id, r) -> out.put(id, java.util.List.of(r)));
        return out;
    }
    default java.util.List<Resource> getResourceStack(ResourceLocation id) { return getResource(id).map(java.util.List::of).orElse(java.util.List.of()); }

    enum Empty implements ResourceManager {
        INSTANCE;
        @Override public Set<String> getNamespaces() { return Set.of(); }
        @Override public Optional<Resource> getResource(ResourceLocation id) { return Optional.empty(); }
        @Override public Map<ResourceLocation, Resource> listResources(String path, Predicate<ResourceLocation> filter) { return Map.of(); }
    }
}
