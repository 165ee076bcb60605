// Stand-in for Minecraft 1.20.1's ParticleEngine: the client's particle providers and live particles, ticked each client tick.
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;

public class ParticleEngine {
    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
    private final List<Particle> particles = new ArrayList<>();
    private ClientLevel level;

    public ParticleEngine(ClientLevel level) {
        this.level = level;
    }

    public void m_107342_(ClientLevel level) { // setLevel
        this.level = level;
        particles.clear();
    }

    public <T extends ParticleOptions> void m_107381_(ParticleType<T> type, ParticleProvider<T> provider) { // register
        providers.put(type, provider);
    }

    /** Registers a sprite-based provider; its sprite set is one blank placeholder sprite named after the type. */
    public <T extends ParticleOptions> void m_107378_(ParticleType<T> type, SpriteParticleRegistration<T> registration) { // register
        // Minecraft fills a provider's sprite set from the particle's description and textures
        // when resources reload; here the set always holds this one sprite.
        TextureAtlasSprite sprite = new TextureAtlasSprite(TextureAtlas.f_118260_, BuiltInRegistries.f_257034_.m_7981_(type));
        providers.put(type, registration.m_107419_(SpriteSet.of(List.of(sprite))));
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public Particle m_107370_(ParticleOptions options, double x, double y, double z, double xd, double yd, double zd) { // createParticle
        ParticleProvider<ParticleOptions> provider = (ParticleProvider<ParticleOptions>) providers.get(options.m_6012_());
        if (provider == null || level == null) return null;
        Particle p = provider.m_6966_(options, level, x, y, z, xd, yd, zd);
        if (p != null) m_107344_(p);
        return p;
    }

    /**
     * Goes straight into the live list with no cap, whereas Minecraft queues new particles until
     * the next tick and keeps a bounded number per render type.
     */
    public void m_107344_(Particle particle) { particles.add(particle); } // add

    /**
     * Ticks a copy of the list so particles that tick() removes, or that are added while ticking,
     * don't upset the loop.
     */
    public void m_107388_() { // tick
        for (Particle p : new ArrayList<>(particles)) {
            p.m_5989_();
            if (!p.m_107276_()) particles.remove(p);
        }
    }

    public List<Particle> particles() { return particles; }

    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> m_107419_(SpriteSet sprites); // create
    }
}
