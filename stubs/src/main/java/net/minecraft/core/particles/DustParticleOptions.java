// Stand-in for Minecraft 1.20.1's DustParticleOptions: coloured redstone-dust particles.
package net.minecraft.core.particles;

import java.util.Locale;
import net.minecraft.network.FriendlyByteBuf;
import org.joml.Vector3f;

public class DustParticleOptions implements ParticleOptions {
    protected final Vector3f f_252484_; // color
    protected final float f_175800_; // scale

    public DustParticleOptions(Vector3f color, float scale) {
        this.f_252484_ = color;
        this.f_175800_ = Math.max(0.01F, Math.min(4.0F, scale));
    }

    public Vector3f m_252837_() { return f_252484_; } // getColor
    public float m_175813_() { return f_175800_; } // getScale

    @Override public ParticleType<?> m_6012_() { return ParticleTypes.f_123811_; }

    @Override
    public void m_7711_(FriendlyByteBuf buf) {
        buf.writeFloat(f_252484_.x());
        buf.writeFloat(f_252484_.y());
        buf.writeFloat(f_252484_.z());
        buf.writeFloat(f_175800_);
    }

    /**
     * Starts with a fixed "dust", where the game prints the type's registry id.
     */
    @Override
    public String m_5942_() {
        return String.format(Locale.ROOT, "dust %.2f %.2f %.2f %.2f", f_252484_.x(), f_252484_.y(), f_252484_.z(), f_175800_);
    }
}
