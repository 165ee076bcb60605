// Stand-in for Minecraft 1.20.1's ShaderInstance: a named shader program; applying it does nothing.
package net.minecraft.client.renderer;

public class ShaderInstance {
    private final String name;

    public ShaderInstance(String name) {
        this.name = name;
    }

    public void m_173363_() { } // apply
    public void m_173362_() { } // clear

    @Override
    public String toString() { return name; }
}
