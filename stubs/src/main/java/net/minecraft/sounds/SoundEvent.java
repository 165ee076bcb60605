// Stand-in for Minecraft 1.20.1's SoundEvent: a named sound (nothing is played by the stand-in).
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

/**
 * Variable-range events reach 16, or 16 times a volume above 1 (2 gives 32); fixed-range ones keep
 * their given range.
 */
public class SoundEvent {
    private final ResourceLocation location;
    private final float range;
    private final boolean newSystem;

    private SoundEvent(ResourceLocation location, float range, boolean newSystem) {
        this.location = location;
        this.range = range;
        this.newSystem = newSystem;
    }

    public static SoundEvent m_262824_(ResourceLocation location) { // createVariableRangeEvent
        return new SoundEvent(location, 16.0F, false);
    }

    public static SoundEvent m_262856_(ResourceLocation location, float range) { // createFixedRangeEvent
        return new SoundEvent(location, range, true);
    }

    public ResourceLocation m_11660_() { // getLocation
        return location;
    }

    public float m_215668_(float volume) { // getRange
        return newSystem ? range : volume > 1.0F ? 16.0F * volume : 16.0F;
    }

    @Override
    public String toString() {
        return location.toString();
    }
}
