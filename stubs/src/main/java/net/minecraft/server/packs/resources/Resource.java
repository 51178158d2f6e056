// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.server.packs.resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class Resource {
    private final String sourcePackId; private final IoSupplier<InputStream> streamSupplier;
    /**
     * Takes a pack id string, where the game's Resource takes the PackResources itself.
     */
    public Resource(String sourcePackId, IoSupplier<InputStream> streamSupplier) { this.sourcePackId = sourcePackId; this.streamSupplier = streamSupplier; }
    public InputStream open() throws IOException { return streamSupplier.get(); }
    public BufferedReader openAsReader() throws IOException { return new BufferedReader(new InputStreamReader(open(), StandardCharsets.UTF_8)); }
}
