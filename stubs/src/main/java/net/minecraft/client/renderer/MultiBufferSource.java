// Stand-in for Minecraft 1.21.1: only the members this mod calls, with plain behaviour.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType renderType);

    // One open builder per render type; ending a batch hands its mesh to the render type to draw, and records it (see drawn()).
    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, BufferBuilder> startedBuilders = new LinkedHashMap<>();
        private final List<Batch> drawn = new ArrayList<>();

        /** A batch drawn: its render type and mesh. */
        public record Batch(RenderType type, MeshData mesh) {}

        @Override public VertexConsumer getBuffer(RenderType type) { return startedBuilders.computeIfAbsent(type, t -> new BufferBuilder(t.mode(), t.format())); }
        public void endBatch() { for (RenderType type : new ArrayList<>(startedBuilders.keySet())) endBatch(type); }
        public void endBatch(RenderType type) {
            BufferBuilder builder = startedBuilders.remove(type);
            if (builder == null) return;
            MeshData mesh = builder.build();
            if (mesh == null) return;
            drawn.add(new Batch(type, mesh));
            type.draw(mesh);
        }
        /** The batches drawn, in order; a frame starts by clearing them. */
        public List<Batch> drawn() { return drawn; }
    }
}
