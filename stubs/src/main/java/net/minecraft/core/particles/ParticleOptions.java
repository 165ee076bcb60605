// Stand-in for Minecraft 1.20.1's ParticleOptions: a particle type plus its parameters.
package net.minecraft.core.particles;

import net.minecraft.network.FriendlyByteBuf;

public interface ParticleOptions {
    ParticleType<?> m_6012_(); // getType

    void m_7711_(FriendlyByteBuf buf); // writeToNetwork

    String m_5942_(); // writeToString
}
