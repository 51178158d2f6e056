// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package com.mojang.blaze3d.vertex;

public class Tesselator {
    private static Tesselator instance;

    public static Tesselator getInstance() { return instance == null ? instance = new Tesselator() : instance; }
    public BufferBuilder begin(VertexFormat.Mode mode, VertexFormat format) { return new BufferBuilder(mode, format); }
}
