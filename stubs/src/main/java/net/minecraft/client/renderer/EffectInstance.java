// Stand-in for Minecraft 1.20.1's EffectInstance: a post-processing program whose uniforms keep their values.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.shaders.AbstractUniform;
import java.util.HashMap;
import java.util.Map;

public class EffectInstance {
    private final String name;
    private final Map<String, AbstractUniform> uniforms = new HashMap<>();

    public EffectInstance(String name) {
        this.name = name;
    }

    /**
     * Any name gets a lasting uniform; Minecraft hands back a shared dummy for unknown names.
     */
    public AbstractUniform m_108960_(String uniform) { return uniforms.computeIfAbsent(uniform, u -> new AbstractUniform()); } // safeGetUniform

    @Override
    public String toString() { return name; }
}
