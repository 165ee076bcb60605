// Stand-in for Minecraft 1.20.1's TextureSheetParticle: a camera-facing sprite particle; drawing does nothing.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

public abstract class TextureSheetParticle extends Particle {
    protected float f_107663_; // quadSize
    protected TextureAtlasSprite f_108321_; // sprite

    protected TextureSheetParticle(ClientLevel level, double x, double y, double z) {
        super(level, x, y, z);
        f_107663_ = 0.1F * (f_107223_.m_188501_() * 0.5F + 0.5F) * 2.0F;
    }

    protected TextureSheetParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        super(level, x, y, z, xd, yd, zd);
        f_107663_ = 0.1F * (f_107223_.m_188501_() * 0.5F + 0.5F) * 2.0F;
    }

    public TextureAtlasSprite sprite() { return f_108321_; }

    protected void m_108337_(TextureAtlasSprite sprite) { f_108321_ = sprite; } // setSprite

    /** The frame for the particle's age through its lifetime. */
    public void m_108339_(SpriteSet sprites) { // setSpriteFromAge
        if (!f_107220_) m_108337_(sprites.m_5819_(f_107224_, f_107225_));
    }

    /** A random frame. */
    public void m_108335_(SpriteSet sprites) { // pickSprite
        m_108337_(sprites.m_213979_(f_107223_));
    }

    @Override
    public void m_5744_(VertexConsumer consumer, Camera camera, float partialTick) { } // render
}
