// Stand-in for Minecraft 1.20.1's PostPass: one program of a post chain; processing draws nothing.
package net.minecraft.client.renderer;

public class PostPass implements AutoCloseable {
    private final EffectInstance effect;

    public PostPass(String program) {
        this.effect = new EffectInstance(program);
    }

    public EffectInstance m_110074_() { return effect; } // getEffect
    public void m_110065_(float partialTicks) { } // process

    @Override
    public void close() { effect.close(); }
}
