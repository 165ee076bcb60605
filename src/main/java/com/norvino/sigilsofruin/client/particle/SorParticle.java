/*
 * Builds a sprite particle whose spawn values, per-tick fade, growth, spin, sprite cycling and
 * ground behaviour all come from one Style record. Provider builds one SorParticle per call and
 * hands it the same Style and SpriteSet each time. The constructor draws the per-particle random
 * values from f_107223_ once. m_5989_ then recomputes alpha, size and rotation from the ratio t
 * each tick and updates the sprite according to Frames.
 */
package com.norvino.sigilsofruin.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.Mth;

/** Data-driven sprite particle used by {@link SorParticleStyles}. */
public class SorParticle extends TextureSheetParticle {

    /** Sprite choice: stepped by age, random once, or re-picked at random every tick. */
    public enum Frames { AGE, RANDOM, FLICKER }

    /**
     * Parameters are positional, so every caller must keep this order. lifeMin, lifeMax, sizeMin,
     * sizeMax, gravity, friction, collide and spin are read only in the constructor. alphaStart,
     * alphaEnd, grow, frames and dieOnGround are read on every tick, and emissive is read in
     * m_6355_.
     */
    public record Style(
            int lifeMin, int lifeMax,
            float sizeMin, float sizeMax,
            float gravity, float friction,
            boolean emissive, Frames frames,
            float alphaStart, float alphaEnd,
            float grow, boolean collide,
            float spin, boolean dieOnGround) {}

    private final Style style;
    private final SpriteSet sprites;
    private final float baseSize;
    private final float spinSpeed;

    protected SorParticle(ClientLevel level, double x, double y, double z,
                          double vx, double vy, double vz, Style style, SpriteSet sprites) {
        super(level, x, y, z);
        this.style = style;
        this.sprites = sprites;
        this.f_107215_ = vx;
        this.f_107216_ = vy;
        this.f_107217_ = vz;
        // The bound is lifeMax - lifeMin + 1, for example 61 for the range 60 to 120. Math.max
        // keeps the bound at least 1 when lifeMax is not above lifeMin.
        this.f_107225_ = style.lifeMin + this.f_107223_.m_188503_(Math.max(1, style.lifeMax - style.lifeMin + 1));
        // Drawn once and kept apart from f_107663_, so the growth in m_5989_ always scales this
        // fixed base rather than compounding each tick.
        this.baseSize = style.sizeMin + this.f_107223_.m_188501_() * (style.sizeMax - style.sizeMin);
        this.f_107663_ = this.baseSize;
        this.f_107226_ = style.gravity;
        this.f_172258_ = style.friction;
        this.f_107219_ = style.collide;
        this.f_107230_ = style.alphaStart;
        // The factor (draw - 0.5) * 2 gives the step a sign. With spin 0.08, a draw of 0.75 gives
        // 0.08 * 0.25 * 2 = 0.04 per tick, and any draw below 0.5 makes the step negative.
        this.spinSpeed = style.spin * (this.f_107223_.m_188501_() - 0.5F) * 2.0F;
        this.f_107231_ = this.f_107223_.m_188501_() * ((float) Math.PI * 2.0F);
        this.f_107204_ = this.f_107231_;
        // AGE calls m_108339_ here and again on every tick. RANDOM and FLICKER both start from
        // m_108335_.
        if (style.frames == Frames.AGE) {
            this.m_108339_(sprites);
        } else {
            this.m_108335_(sprites);
        }
    }

    @Override
    public void m_5989_() {
        super.m_5989_();
        // Nothing below runs when m_107276_ is false after the inherited tick.
        if (!this.m_107276_()) return;
        float t = (float) this.f_107224_ / (float) this.f_107225_;
        this.f_107230_ = Mth.m_14179_(t, style.alphaStart, style.alphaEnd);
        // Growth is linear in t. With grow 2.6, t = 0.5 gives 2.3 × baseSize and t = 1 gives 3.6
        // ×. A negative grow such as -0.4 gives 0.6 × at t = 1.
        this.f_107663_ = this.baseSize * (1.0F + style.grow * t);
        // This copy must come before spinSpeed is added, so f_107204_ holds the value f_107231_
        // had before this tick.
        this.f_107204_ = this.f_107231_;
        this.f_107231_ += this.spinSpeed;
        // RANDOM falls to default and keeps the sprite picked in the constructor.
        switch (style.frames) {
            case AGE -> this.m_108339_(sprites);
            case FLICKER -> this.m_108335_(sprites);
            default -> {
            }
        }
        if (style.dieOnGround && this.f_107218_) this.m_107274_();
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }

    @Override
    protected int m_6355_(float partialTick) {
        // Emissive styles ignore partialTick and return one fixed value.
        return style.emissive ? 0xF000F0 : super.m_6355_(partialTick);
    }

    /** Provider wired to a {@link SimpleParticleType}. */
    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;
        private final Style style;

        public Provider(SpriteSet sprites, Style style) {
            this.sprites = sprites;
            this.style = style;
        }

        @Override
        public Particle m_6966_(SimpleParticleType type, ClientLevel level, double x, double y, double z,
                                double vx, double vy, double vz) {
            // Each call builds a new particle that shares this provider's Style and SpriteSet. The
            // type argument is not read.
            return new SorParticle(level, x, y, z, vx, vy, vz, style, sprites);
        }
    }
}
