// Stand-in for Minecraft 1.20.1's MultiBufferSource: hands out a vertex consumer per render type; nothing is drawn.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.LinkedHashSet;
import java.util.Set;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type); // getBuffer

    static BufferSource m_109898_(BufferBuilder builder) { // immediate
        return new BufferSource(builder);
    }

    class BufferSource implements MultiBufferSource {
        private static final VertexConsumer NOTHING = new VertexConsumer() { };
        protected final BufferBuilder builder;
        private final Set<RenderType> pending = new LinkedHashSet<>();

        public BufferSource(BufferBuilder builder) {
            this.builder = builder;
        }

        @Override
        public VertexConsumer m_6299_(RenderType type) { // getBuffer
            pending.add(type);
            return NOTHING;
        }

        /** The render types asked for since the last end of batch. */
        public Set<RenderType> pending() { return pending; }

        public void m_109911_() { pending.clear(); } // endBatch
    }
}
