// Stand-in for Minecraft 1.20.1's AbstractUniform: a shader uniform that keeps the values set on it.
package com.mojang.blaze3d.shaders;

public class AbstractUniform {
    private float[] values = new float[0];

    public void m_5985_(float x) { values = new float[] {x}; } // set
    public void m_7971_(float x, float y) { values = new float[] {x, y}; } // set

    /** The values last set (empty when never set). */
    public float[] values() { return values; }
}
