// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.shaders.AbstractUniform;
import com.mojang.blaze3d.shaders.Uniform;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.function.IntSupplier;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceProvider;

// A post pass's program, read like ShaderInstance's from shaders/program/<name>.json (and its .vsh and .fsh); samplers bound to it are kept.
public class EffectInstance implements AutoCloseable {
    private final String name;
    private final ShaderInstance.Program program;
    private final Map<String, IntSupplier> samplerMap = new HashMap<>();

    public EffectInstance(ResourceProvider provider, String name) throws IOException {
        ResourceLocation id = ResourceLocation.parse(name);
        this.name = name;
        this.program = ShaderInstance.Program.read(provider, ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "shaders/program/" + id.getPath() + ".json"), "shaders/program/");
    }
    public String getName() { return name; }
    public Uniform getUniform(String name) { return program.uniforms().get(name); }
    public AbstractUniform safeGetUniform(String name) { Uniform u = getUniform(name); return u == null ? new AbstractUniform() : u; }
    public void setSampler(String name, IntSupplier textureId) { samplerMap.put(name, textureId); }
    @Override public void close() {}
}
