// Stand-in for Minecraft 1.20.1's VertexConsumer: the chained vertex calls; the default consumer draws nothing.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

public interface VertexConsumer {
    /** Receives each finished vertex position (already transformed); drawing consumers ignore it. */
    default VertexConsumer m_5483_(double x, double y, double z) { return this; } // vertex
    /**
     * In Minecraft these, like vertex above, are abstract; here they ignore their arguments.
     */
    default VertexConsumer m_6122_(int r, int g, int b, int a) { return this; } // color
    default VertexConsumer m_7421_(float u, float v) { return this; } // uv
    default VertexConsumer m_7122_(int u, int v) { return this; } // overlayCoords
    default VertexConsumer m_7120_(int u, int v) { return this; } // uv2
    default VertexConsumer m_5601_(float x, float y, float z) { return this; } // normal
    default void m_5752_() { } // endVertex

    default VertexConsumer m_85950_(float r, float g, float b, float a) { // color
        return m_6122_((int) (r * 255), (int) (g * 255), (int) (b * 255), (int) (a * 255));
    }

    default VertexConsumer m_86008_(int packedOverlay) { // overlayCoords
        return m_7122_(packedOverlay & 0xFFFF, packedOverlay >> 16 & 0xFFFF);
    }

    default VertexConsumer m_85969_(int packedLight) { // uv2
        return m_7120_(packedLight & 0xFFFF, packedLight >> 16 & 0xFFFF);
    }

    default VertexConsumer m_252986_(Matrix4f m, float x, float y, float z) { // vertex
        Vector4f v = m.transform(new Vector4f(x, y, z, 1.0F));
        return m_5483_(v.x(), v.y(), v.z());
    }

    default VertexConsumer m_252939_(Matrix3f m, float x, float y, float z) { // normal
        Vector3f v = m.transform(new Vector3f(x, y, z));
        return m_5601_(v.x(), v.y(), v.z());
    }
}
