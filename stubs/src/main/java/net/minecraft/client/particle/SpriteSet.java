// Stand-in for Minecraft 1.20.1's SpriteSet: the frames of a particle texture.
package net.minecraft.client.particle;

import java.util.List;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.util.RandomSource;

public interface SpriteSet {
    TextureAtlasSprite m_5819_(int age, int lifetime); // get

    TextureAtlasSprite m_213979_(RandomSource random); // get

    /** A set over the given frames (the host builds these from the particle description). */
    static SpriteSet of(List<TextureAtlasSprite> frames) {
        return new SpriteSet() {
            @Override
            public TextureAtlasSprite m_5819_(int age, int lifetime) {
                return frames.isEmpty() ? null : frames.get(age * (frames.size() - 1) / Math.max(1, lifetime));
            }

            @Override
            public TextureAtlasSprite m_213979_(RandomSource random) {
                return frames.isEmpty() ? null : frames.get(random.m_188503_(frames.size()));
            }
        };
    }
}
