// Stand-in for Minecraft 1.20.1's SoundType: the volume, pitch and sound events of a block material.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public class SoundType {
    public static final SoundType f_154654_ = of("f_154654_");
    public static final SoundType f_154659_ = of("f_154659_");
    public static final SoundType f_154660_ = of("f_154660_");
    public static final SoundType f_154663_ = of("f_154663_");
    public static final SoundType f_154672_ = of("f_154672_");
    public static final SoundType f_154677_ = of("f_154677_");
    public static final SoundType f_154678_ = of("f_154678_");
    public static final SoundType f_154681_ = of("f_154681_");
    public static final SoundType f_222469_ = of("f_222469_");
    public static final SoundType f_279557_ = of("f_279557_");
    public static final SoundType f_56718_ = of("f_56718_");
    public static final SoundType f_56724_ = of("f_56724_");
    public static final SoundType f_56725_ = of("f_56725_");
    public static final SoundType f_56726_ = of("f_56726_");
    public static final SoundType f_56728_ = of("f_56728_");
    public static final SoundType f_56736_ = of("f_56736_");
    public static final SoundType f_56739_ = of("f_56739_");
    public static final SoundType f_56742_ = of("f_56742_");
    public static final SoundType f_56743_ = of("f_56743_");
    public static final SoundType f_56744_ = of("f_56744_");
    public static final SoundType f_56746_ = of("f_56746_");

    public final float volume, pitch;
    private final SoundEvent breakSound, stepSound, placeSound, hitSound, fallSound;

    public SoundType(float volume, float pitch, SoundEvent breakSound, SoundEvent stepSound, SoundEvent placeSound, SoundEvent hitSound, SoundEvent fallSound) {
        this.volume = volume;
        this.pitch = pitch;
        this.breakSound = breakSound;
        this.stepSound = stepSound;
        this.placeSound = placeSound;
        this.hitSound = hitSound;
        this.fallSound = fallSound;
    }

    private static SoundType of(String name) {
        // Every constant gets a volume and pitch of 1.0 and events named after its field, where
        // the real class gives each material its own sounds and gives some of them other volumes.
        return new SoundType(1.0F, 1.0F, ev(name, "break"), ev(name, "step"), ev(name, "place"), ev(name, "hit"), ev(name, "fall"));
    }

    private static SoundEvent ev(String name, String what) {
        // Ids built this way, such as block.sound_type_ plus the field name plus .break, match no
        // vanilla sound event id.
        return SoundEvent.m_262824_(new ResourceLocation("minecraft", "block.sound_type_" + name + "." + what));
    }

    public float getVolume() { return volume; }
    public float getPitch() { return pitch; }
    public SoundEvent getBreakSound() { return breakSound; }
    public SoundEvent getStepSound() { return stepSound; }
    public SoundEvent m_56777_() { return placeSound; } // getPlaceSound
    public SoundEvent getHitSound() { return hitSound; }
    public SoundEvent getFallSound() { return fallSound; }
}
