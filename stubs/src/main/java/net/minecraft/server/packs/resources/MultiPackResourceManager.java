// Stand-in for Minecraft 1.21.1: a resource manager over every pack on the class path (the mods' jars and
// folders), reading <assets|data>/<namespace>/<path> files as the game reads them from its packs.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.*;
import java.util.*;
import java.util.function.Predicate;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;

/**
 * Collects at construction every file under the pack type's folder in each class-path jar or
 * directory. The first root found gives getResource its file, and the stacks keep all copies.
 * Unlike the game's manager, which is built from a given list of packs, the packs here are the
 * class loader's roots.
 */
public class MultiPackResourceManager implements ResourceManager {
    private final Map<ResourceLocation, Resource> resources = new TreeMap<>(Comparator.comparing(ResourceLocation::toString));
    private final Map<ResourceLocation, List<Resource>> stacks = new HashMap<>();

    public MultiPackResourceManager(PackType type, ClassLoader loader) {
        String root = type.getDirectory() + "/";
        try {
            for (URL url : Collections.list(loader.getResources(root))) {
                if ("jar".equals(url.getProtocol())) {
                    JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
                    jar.stream().filter(e -> !e.isDirectory() && e.getName().startsWith(root))
                            .forEach(e -> add(e.getName().substring(root.length()), () -> jar.getInputStream(e)));
                } else {
                    Path base = Paths.get(url.toURI());
                    try (Stream<Path> files = Files.walk(base)) {
                        files.filter(Files::isRegularFile).forEach(f -> add(base.relativize(f).toString().replace('\\', '/'), () -> Files.newInputStream(f)));
                    }
                }
            }
        } catch (IOException e) { throw new UncheckedIOException(e); } catch (URISyntaxException e) { throw new IllegalStateException(e); }
    }

    // The first pack that holds a file wins, as the top pack does in the game.
    private void add(String relative, IoSupplier<java.io.InputStream> stream) {
        int slash = relative.indexOf('/');
        if (slash <= 0) return;
        // Every file becomes a resource here, ".mcmeta" files included, whereas the game's manager
        // reads those as metadata of the file beside them and does not list them.
        ResourceLocation id = ResourceLocation.tryBuild(relative.substring(0, slash), relative.substring(slash + 1));
        if (id == null) return;
        Resource resource = new Resource(relative.substring(0, slash), stream);
        resources.putIfAbsent(id, resource);
        stacks.computeIfAbsent(id, k -> new ArrayList<>()).add(0, resource); // lower packs come later on the class path
    }

    @Override public Set<String> getNamespaces() { Set<String> out = new TreeSet<>(); resources.keySet().forEach(id -> out.add(id.getNamespace())); return out; }
    @Override public Optional<Resource> getResource(ResourceLocation id) { return Optional.ofNullable(resources.get(id)); }
    @Override public List<Resource> getResourceStack(ResourceLocation id) { return List.copyOf(stacks.getOrDefault(id, List.of())); }
    @Override public Map<ResourceLocation, List<Resource>> listResourceStacks(String path, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, List<Resource>> out = new TreeMap<>(Comparator.comparing(ResourceLocation::toString));
        stacks.forEach((id, stack) -> { if (id.getPath().startsWith(path + "/") && filter.test(id)) out.put(id, List.copyOf(stack)); });
        return out;
    }
    @Override public Map<ResourceLocation, Resource> listResources(String path, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, Resource> out = new TreeMap<>(Comparator.comparing(ResourceLocation::toString));
        resources.forEach((id, res) -> { if (id.getPath().startsWith(path + "/") && filter.test(id)) out.put(id, res); });
        return out;
    }
}
