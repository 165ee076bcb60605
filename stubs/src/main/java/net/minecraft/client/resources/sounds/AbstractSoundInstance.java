// Stand-in for Minecraft 1.20.1's AbstractSoundInstance: a sound instance with plain settable fields.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

/**
 * Holds no resolved sound, so its getters work without a resolve step, and returns volume and
 * pitch straight from the fields, whereas Minecraft scales them by values sampled from the
 * resolved sound.
 */
public abstract class AbstractSoundInstance implements SoundInstance {
    protected final ResourceLocation location;
    protected final SoundSource source;
    protected final RandomSource random;
    protected float f_119573_ = 1.0F; // volume
    protected float f_119574_ = 1.0F; // pitch
    protected double f_119575_; // x
    protected double f_119576_; // y
    protected double f_119577_; // z
    protected boolean f_119578_; // looping
    protected int f_119579_; // delay
    protected SoundInstance.Attenuation f_119580_ = SoundInstance.Attenuation.LINEAR; // attenuation
    protected boolean f_119582_; // relative

    protected AbstractSoundInstance(ResourceLocation location, SoundSource source, RandomSource random) {
        this.location = location;
        this.source = source;
        this.random = random;
    }

    protected AbstractSoundInstance(SoundEvent sound, SoundSource source, RandomSource random) {
        this(sound.m_11660_(), source, random);
    }

    @Override public ResourceLocation m_7904_() { return location; } // getLocation
    @Override public SoundSource m_8070_() { return source; } // getSource
    @Override public boolean m_7775_() { return f_119578_; } // isLooping
    @Override public boolean m_7796_() { return f_119582_; } // isRelative
    @Override public int m_7766_() { return f_119579_; } // getDelay
    @Override public float m_7769_() { return f_119573_; } // getVolume
    @Override public float m_7783_() { return f_119574_; } // getPitch
    @Override public double m_7772_() { return f_119575_; } // getX
    @Override public double m_7780_() { return f_119576_; } // getY
    @Override public double m_7778_() { return f_119577_; } // getZ
    @Override public SoundInstance.Attenuation m_7438_() { return f_119580_; } // getAttenuation

    @Override
    public String toString() { return "SoundInstance[" + location + "]"; }
}
