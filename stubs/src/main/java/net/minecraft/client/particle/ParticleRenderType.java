// Stand-in for Minecraft 1.20.1's ParticleRenderType: how a group of particles is drawn (nothing is drawn).
package net.minecraft.client.particle;

public interface ParticleRenderType {
    ParticleRenderType f_107431_ = named("PARTICLE_SHEET_TRANSLUCENT"); // PARTICLE_SHEET_TRANSLUCENT
    ParticleRenderType PARTICLE_SHEET_TRANSLUCENT = f_107431_;

    private static ParticleRenderType named(String name) {
        return new ParticleRenderType() {
            @Override
            public String toString() { return name; }
        };
    }
}
