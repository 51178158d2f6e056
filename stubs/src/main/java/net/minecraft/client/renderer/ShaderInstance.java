// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.client.renderer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.shaders.AbstractUniform;
import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.vertex.VertexFormat;
import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceProvider;

// The program is not compiled: its json is read for the uniforms it declares, which then keep the values set on them.
public class ShaderInstance implements AutoCloseable {
    private final String name;
    private final VertexFormat vertexFormat;
    private final Map<String, Uniform> uniformMap;

    public ShaderInstance(ResourceProvider provider, ResourceLocation location, VertexFormat format) throws IOException {
        this.name = location.toString(); this.vertexFormat = format;
        this.uniformMap = readUniforms(provider, ResourceLocation.fromNamespaceAndPath(location.getNamespace(), "shaders/core/" + location.getPath() + ".json"));
    }
    static Map<String, Uniform> readUniforms(ResourceProvider provider, ResourceLocation json) throws IOException {
        Map<String, Uniform> uniforms = new HashMap<>();
        // Drawing only: a program whose json is not in the packs (this checkout holds no shader assets) declares no uniforms.
        if (provider.getResource(json).isEmpty()) return uniforms;
        try (Reader reader = provider.getResourceOrThrow(json).openAsReader()) {
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
            if (root.has("uniforms")) for (JsonElement e : root.getAsJsonArray("uniforms")) {
                JsonObject u = e.getAsJsonObject();
                Uniform uniform = new Uniform(u.get("name").getAsString(), u.get("count").getAsInt());
                float[] values = new float[uniform.getCount()];
                for (int i = 0; i < values.length && u.has("values") && i < u.getAsJsonArray("values").size(); i++) values[i] = u.getAsJsonArray("values").get(i).getAsFloat();
                uniform.getFloatBuffer().put(values).position(0);
                uniforms.put(uniform.getName(), uniform);
            }
        } catch (RuntimeException e) {
            throw new IOException("Invalid shader json " + json, e);
        }
        return uniforms;
    }
    public String getName() { return name; }
    public Uniform getUniform(String name) { return uniformMap.get(name); }
    public AbstractUniform safeGetUniform(String name) { Uniform u = getUniform(name); return u == null ? new AbstractUniform() : u; }
    @Override public void close() {}
}
