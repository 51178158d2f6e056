// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package com.mojang.blaze3d.vertex;

import java.util.List;

public class MeshData implements AutoCloseable {
    private final DrawState drawState;
    private final List<float[]> vertices;
    public MeshData(DrawState drawState, List<float[]> vertices) { this.drawState = drawState; this.vertices = vertices; }
    public DrawState drawState() { return drawState; }
    public List<float[]> vertices() { return vertices; }
    @Override public void close() {}

    public record DrawState(VertexFormat format, int vertexCount, VertexFormat.Mode mode) {}
}
