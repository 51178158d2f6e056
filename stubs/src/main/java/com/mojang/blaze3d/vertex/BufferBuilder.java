// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

// Each vertex is kept as {x, y, z, red, green, blue, alpha, u, v, overlayU, overlayV, lightU, lightV, nx, ny, nz}.
public class BufferBuilder implements VertexConsumer {
    private final VertexFormat.Mode mode;
    private final VertexFormat format;
    private List<float[]> vertices = new ArrayList<>();
    private float[] current;
    private boolean building = true;

    public BufferBuilder(VertexFormat.Mode mode, VertexFormat format) { this.mode = mode; this.format = format; }

    /**
     * Writes any element whatever the format; Minecraft skips elements the format lacks.
     */
    private BufferBuilder set(int at, float a, float b) { if (current == null) throw new IllegalStateException("Not building!"); current[at] = a; current[at + 1] = b; return this; }
    @Override public VertexConsumer addVertex(float x, float y, float z) {
        if (!building) throw new IllegalStateException("Not building!");
        // Unset elements keep these defaults; Minecraft's BufferBuilder instead throws when a
        // vertex lacks an element its format needs.
        current = new float[] {x, y, z, 255, 255, 255, 255, 0, 0, 0, 0, 0, 0, 0, 1, 0};
        vertices.add(current);
        return this;
    }
    @Override public VertexConsumer setColor(int r, int g, int b, int a) { return set(3, r, g).set(5, b, a); }
    @Override public VertexConsumer setUv(float u, float v) { return set(7, u, v); }
    @Override public VertexConsumer setUv1(int u, int v) { return set(9, u, v); }
    @Override public VertexConsumer setUv2(int u, int v) { return set(11, u, v); }
    @Override public VertexConsumer setNormal(float x, float y, float z) { set(13, x, y); current[15] = z; return this; }

    public MeshData build() {
        if (!building) throw new IllegalStateException("Not building!");
        building = false;
        if (vertices.isEmpty()) return null;
        return new MeshData(new MeshData.DrawState(format, vertices.size(), mode), vertices);
    }
    public MeshData buildOrThrow() { MeshData m = build(); if (m == null) throw new IllegalStateException("BufferBuilder was empty"); return m; }
}
