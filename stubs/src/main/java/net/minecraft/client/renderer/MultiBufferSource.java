// Stand-in for Minecraft's MultiBufferSource: plain behaviour for this mod's code, not the real class.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    class BufferSource implements MultiBufferSource {
        public VertexConsumer getBuffer(RenderType type) {
            return new VertexConsumer() {
            };
        }

        public void endBatch() {
        }
    }
}
