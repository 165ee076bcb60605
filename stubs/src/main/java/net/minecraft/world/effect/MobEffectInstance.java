// Stand-in for Minecraft 1.20.1's MobEffectInstance: an effect with duration and amplifier on an entity.
package net.minecraft.world.effect;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public class MobEffectInstance implements Comparable<MobEffectInstance> {
    public static final int INFINITE_DURATION = -1;

    private final MobEffect effect;
    private int duration;
    private int amplifier;
    private boolean ambient;
    private boolean visible;
    private boolean showIcon;

    public MobEffectInstance(MobEffect effect) { this(effect, 0, 0); }
    public MobEffectInstance(MobEffect effect, int duration) { this(effect, duration, 0); }
    public MobEffectInstance(MobEffect effect, int duration, int amplifier) { this(effect, duration, amplifier, false, true); }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this(effect, duration, amplifier, ambient, visible, visible);
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.visible = visible;
        this.showIcon = showIcon;
    }

    public MobEffectInstance(MobEffectInstance other) {
        this(other.effect, other.duration, other.amplifier, other.ambient, other.visible, other.showIcon);
    }

    public MobEffect m_19544_() { return effect; } // getEffect
    public int m_19557_() { return duration; } // getDuration
    public int m_19564_() { return amplifier; } // getAmplifier
    public boolean m_19571_() { return ambient; } // isAmbient
    public boolean m_19572_() { return visible; } // isVisible
    public boolean m_19575_() { return showIcon; } // showIcon
    public boolean m_267633_() { return duration == INFINITE_DURATION; } // isInfiniteDuration
    public boolean m_267577_(int ticks) { return !m_267633_() && duration <= ticks; } // endsWithin

    /** Takes over a newer instance of the same effect: a higher amplifier replaces, an equal one extends. */
    public boolean m_19558_(MobEffectInstance other) { // update
        // There is no hidden effect here: Minecraft keeps a weaker but longer instance underneath
        // and resumes it when the stronger one runs out. Minecraft also changes ambient only from
        // true to false, unless the amplifier or duration changed.
        boolean changed = false;
        if (other.amplifier > amplifier) {
            amplifier = other.amplifier;
            duration = other.duration;
            changed = true;
        } else if (other.amplifier == amplifier && longerThan(other.duration, duration)) {
            duration = other.duration;
            changed = true;
        }
        if (other.ambient != ambient) { ambient = other.ambient; changed = true; }
        if (other.visible != visible) { visible = other.visible; changed = true; }
        if (other.showIcon != showIcon) { showIcon = other.showIcon; changed = true; }
        return changed;
    }

    private static boolean longerThan(int a, int b) {
        return a == INFINITE_DURATION ? b != INFINITE_DURATION : b != INFINITE_DURATION && a > b;
    }

    /** One tick of the effect on the entity; false once it has run out. */
    public boolean m_19552_(LivingEntity entity, Runnable onUpdate) { // tick
        if (m_267633_() || duration > 0) {
            // Infinite effects pass 0, so any effect with a positive tick interval fires every
            // tick, while Minecraft passes the entity's tickCount. onUpdate is never run here.
            if (effect.m_6584_(m_267633_() ? 0 : duration, amplifier)) effect.m_6742_(entity, amplifier);
            if (!m_267633_()) duration--;
        }
        return m_267633_() || duration > 0;
    }

    public String m_19576_() { return effect.m_19481_(); } // getDescriptionId

    public CompoundTag m_19555_(CompoundTag tag) { // save
        ResourceLocation id = BuiltInRegistries.f_256974_.m_7981_(effect);
        tag.m_128359_("forge:id", String.valueOf(id));
        tag.m_128344_("Amplifier", (byte) amplifier);
        tag.m_128405_("Duration", duration);
        tag.m_128379_("Ambient", ambient);
        tag.m_128379_("ShowParticles", visible);
        tag.m_128379_("ShowIcon", showIcon);
        return tag;
    }

    public static MobEffectInstance m_19560_(CompoundTag tag) { // load
        MobEffect effect = BuiltInRegistries.f_256974_.m_7745_(new ResourceLocation(tag.m_128461_("forge:id")));
        if (effect == null) return null;
        return new MobEffectInstance(effect, tag.m_128451_("Duration"), tag.m_128445_("Amplifier"), tag.m_128471_("Ambient"),
                tag.m_128471_("ShowParticles"), tag.m_128471_("ShowIcon"));
    }

    @Override
    public int compareTo(MobEffectInstance o) {
        // Sorts the longest duration first and infinite last, while Minecraft orders by ambient
        // flag, infinite duration, duration and effect colour.
        return Integer.compare(o.duration, duration);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MobEffectInstance i && i.effect == effect && i.duration == duration && i.amplifier == amplifier
                && i.ambient == ambient;
    }

    @Override public int hashCode() { return effect.hashCode() * 31 + duration * 7 + amplifier; }
    @Override public String toString() { return m_19576_() + " x " + (amplifier + 1) + ", Duration: " + duration; }
}
