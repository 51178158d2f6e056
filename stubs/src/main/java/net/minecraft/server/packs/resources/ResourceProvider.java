// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.server.packs.resources;

import java.io.FileNotFoundException;
import java.util.Optional;
import net.minecraft.resources.ResourceLocation;

@FunctionalInterface
public interface ResourceProvider {
    Optional<Resource> getResource(ResourceLocation location);
    default Resource getResourceOrThrow(ResourceLocation location) throws FileNotFoundException { return getResource(location).orElseThrow(() -> new FileNotFoundException(location.toString())); }
}
