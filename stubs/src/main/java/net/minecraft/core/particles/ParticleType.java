// Stand-in for Minecraft 1.20.1's ParticleType: a registered kind of particle.
package net.minecraft.core.particles;

import net.minecraft.network.FriendlyByteBuf;

public abstract class ParticleType<T extends ParticleOptions> {
    private final boolean overrideLimiter;

    protected ParticleType(boolean overrideLimiter) {
        this.overrideLimiter = overrideLimiter;
    }

    public boolean m_123742_() { // getOverrideLimiter
        return overrideLimiter;
    }

    public abstract T readFromNetwork(FriendlyByteBuf buf);
}
