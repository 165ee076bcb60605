// Stand-in for Minecraft 1.20.1's SimpleParticleType: a particle type without parameters (it is its own options).
package net.minecraft.core.particles;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;

public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    public SimpleParticleType(boolean overrideLimiter) {
        super(overrideLimiter);
    }

    @Override public SimpleParticleType m_6012_() { return this; }
    @Override public void m_7711_(FriendlyByteBuf buf) { }
    @Override public SimpleParticleType readFromNetwork(FriendlyByteBuf buf) { return this; }

    @Override
    public String m_5942_() {
        return String.valueOf(BuiltInRegistries.f_257034_.m_7981_(this));
    }
}
