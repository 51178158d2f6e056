// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package com.mojang.blaze3d.shaders;

import java.nio.FloatBuffer;
import org.joml.Matrix4f;

public class Uniform extends AbstractUniform {
    private final String name;
    private final int count;
    private final FloatBuffer floatValues;

    public Uniform(String name, int count) { this.name = name; this.count = count; this.floatValues = FloatBuffer.allocate(count); }
    public String getName() { return name; }
    public int getCount() { return count; }
    public FloatBuffer getFloatBuffer() { return floatValues; }
    /**
     * Only stores up to count values; Minecraft's Uniform also marks itself for upload to the GPU.
     */
    private void put(float... values) { floatValues.position(0); floatValues.put(values, 0, Math.min(values.length, count)); floatValues.position(0); }
    @Override public void set(float x) { put(x); }
    @Override public void set(float x, float y) { put(x, y); }
    @Override public void set(float x, float y, float z) { put(x, y, z); }
    @Override public void set(float x, float y, float z, float w) { put(x, y, z, w); }
    @Override public void set(Matrix4f m) { put(m.get(new float[16])); }
}
