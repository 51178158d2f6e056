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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceProvider;

// The program is not compiled: its json (shaders/core/<name>.json) and its vertex and fragment sources must be in the packs,
// as the game needs them; the json's samplers and uniforms are read, and the uniforms then keep the values set on them.
public class ShaderInstance implements AutoCloseable {
    private final String name;
    private final VertexFormat vertexFormat;
    private final Program program;

    public ShaderInstance(ResourceProvider provider, ResourceLocation location, VertexFormat format) throws IOException {
        this.name = location.toString(); this.vertexFormat = format;
        this.program = Program.read(provider, ResourceLocation.fromNamespaceAndPath(location.getNamespace(), "shaders/core/" + location.getPath() + ".json"), "shaders/core/");
    }

    // A program json (core or post "program"): vertex and fragment name their sources in dir (namespace minecraft unless given);
    // samplers are {"name"}; uniforms are {"name", "type", "count", "values"}.
    record Program(List<String> samplers, Map<String, Uniform> uniforms) {
        static Program read(ResourceProvider provider, ResourceLocation json, String dir) throws IOException {
            List<String> samplers = new ArrayList<>();
            Map<String, Uniform> uniforms = new HashMap<>();
            try (Reader reader = provider.getResourceOrThrow(json).openAsReader()) {
                JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
                for (String stage : new String[] {"vertex", "fragment"}) {
                    ResourceLocation source = ResourceLocation.parse(root.get(stage).getAsString());
                    provider.getResourceOrThrow(ResourceLocation.fromNamespaceAndPath(source.getNamespace(), dir + source.getPath() + (stage.equals("vertex") ? ".vsh" : ".fsh")));
                }
                if (root.has("samplers")) for (JsonElement e : root.getAsJsonArray("samplers")) samplers.add(e.getAsJsonObject().get("name").getAsString());
                if (root.has("uniforms")) for (JsonElement e : root.getAsJsonArray("uniforms")) {
                    JsonObject u = e.getAsJsonObject();
                    String type = u.get("type").getAsString();
                    if (!List.of("int", "float", "matrix2x2", "matrix3x3", "matrix4x4").contains(type)) throw new IllegalArgumentException("Unknown uniform type " + type);
                    Uniform uniform = new Uniform(u.get("name").getAsString(), u.get("count").getAsInt());
                    var values = u.getAsJsonArray("values");
                    if (values.size() != uniform.getCount() && values.size() != 1) throw new IllegalArgumentException("Uniform " + uniform.getName() + " has " + values.size() + " values for a count of " + uniform.getCount());
                    for (int i = 0; i < uniform.getCount(); i++) uniform.getFloatBuffer().put(values.get(Math.min(i, values.size() - 1)).getAsFloat());
                    uniform.getFloatBuffer().position(0);
                    uniforms.put(uniform.getName(), uniform);
                }
            } catch (RuntimeException e) {
                throw new IOException("Invalid shader json " + json, e);
            }
            return new Program(List.copyOf(samplers), uniforms);
        }
    }

    public String getName() { return name; }
    // Null for a uniform the json does not declare, as in the game.
    public Uniform getUniform(String name) { return program.uniforms().get(name); }
    public AbstractUniform safeGetUniform(String name) { Uniform u = getUniform(name); return u == null ? new AbstractUniform() : u; }
    @Override public void close() {}
}
