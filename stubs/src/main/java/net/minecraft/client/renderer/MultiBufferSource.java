// Stand-in for Minecraft's MultiBufferSource: plain behaviour for this mod's code, not the real class.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    // Draws nothing; keeps the render types it was asked for, in order.
    class BufferSource implements MultiBufferSource {
        public final List<RenderType> requested = new ArrayList<>();

        public VertexConsumer getBuffer(RenderType type) {
            requested.add(type);
            return new VertexConsumer() {
            };
        }

        public void endBatch() {
        }
    }
}
