// Stand-in for Minecraft 1.20.1's ShaderInstance: a named shader program with uniforms; applying it does nothing.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.shaders.AbstractUniform;
import java.util.HashMap;
import java.util.Map;

public class ShaderInstance {
    private final String name;
    private final Map<String, AbstractUniform> uniforms = new HashMap<>();

    public ShaderInstance(String name) {
        this.name = name;
    }

    public String m_173365_() { return name; } // getName
    public AbstractUniform m_173356_(String uniform) { return uniforms.computeIfAbsent(uniform, u -> new AbstractUniform()); } // safeGetUniform
    public void m_173363_() { } // apply
    public void m_173362_() { } // clear
    public void close() { }
}
