// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

// Nothing is uploaded to a GPU: each mesh drawn is kept, in order, so the drawing can be inspected; a new frame starts with none.
public class BufferUploader {
    public static final List<MeshData> DRAWN = new ArrayList<>();

    public static void drawWithShader(MeshData mesh) { DRAWN.add(mesh); mesh.close(); }
}
