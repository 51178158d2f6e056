// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package com.mojang.blaze3d.shaders;

import org.joml.Matrix4f;

// The base type does nothing with a value; Uniform keeps it.
public class AbstractUniform {
    public void set(float x) {}
    public void set(float x, float y) {}
    public void set(float x, float y, float z) {}
    public void set(float x, float y, float z, float w) {}
    public void set(Matrix4f matrix) {}
}
