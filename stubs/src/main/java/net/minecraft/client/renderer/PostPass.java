// Stand-in for Minecraft 1.20.1's PostPass: one program of a post chain; processing draws nothing.
package net.minecraft.client.renderer;

public class PostPass {
    private final EffectInstance effect;

    public PostPass(String program) {
        this.effect = new EffectInstance(program);
    }

    public EffectInstance m_110074_() { return effect; } // getEffect
}
