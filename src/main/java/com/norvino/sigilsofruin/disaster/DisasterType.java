/*
 * Lists every summonable disaster with its lowercase id, 24-bit color, sky and fog colors, fog
 * density, default radius and duration, and a factory for its Disaster implementation. create
 * picks the implementation from the intensity and swaps in stronger variants at high tiers.
 * maxIntensity and maxSelectableIntensity cap the intensity a caller may pick, and the second also
 * applies the common config toggles. Declaration order matters, since isClassic, isWorldSigil and
 * byId all depend on ordinals. The id drives the serialized name, translation key and HUD icon
 * path, and byName maps it back.
 */
package com.norvino.sigilsofruin.disaster;

import com.norvino.sigilsofruin.SigilsOfRuin;
import com.norvino.sigilsofruin.config.SorConfig;
import com.norvino.sigilsofruin.disaster.impl.AnnihilationDisaster;
import com.norvino.sigilsofruin.disaster.impl.BlackHoleDisaster;
import com.norvino.sigilsofruin.disaster.impl.BlizzardDisaster;
import com.norvino.sigilsofruin.disaster.impl.ContinentalRiftDisaster;
import com.norvino.sigilsofruin.disaster.impl.DoomsdayDisaster;
import com.norvino.sigilsofruin.disaster.impl.EarthquakeDisaster;
import com.norvino.sigilsofruin.disaster.impl.ExtinctionAsteroidDisaster;
import com.norvino.sigilsofruin.disaster.impl.ExtinctionEventDisaster;
import com.norvino.sigilsofruin.disaster.impl.GravityCollapseDisaster;
import com.norvino.sigilsofruin.disaster.impl.MeteorShowerDisaster;
import com.norvino.sigilsofruin.disaster.impl.MoonfallDisaster;
import com.norvino.sigilsofruin.disaster.impl.SevenTrumpetsDisaster;
import com.norvino.sigilsofruin.disaster.impl.SolarDetonationDisaster;
import com.norvino.sigilsofruin.disaster.impl.SupercellDisaster;
import com.norvino.sigilsofruin.disaster.impl.SupervolcanoDisaster;
import com.norvino.sigilsofruin.disaster.impl.TitansDisaster;
import com.norvino.sigilsofruin.disaster.impl.TornadoDisaster;
import com.norvino.sigilsofruin.disaster.impl.TsunamiDisaster;
import com.norvino.sigilsofruin.disaster.impl.VolcanoDisaster;
import com.norvino.sigilsofruin.disaster.impl.WedgeTornadoDisaster;
import com.norvino.sigilsofruin.disaster.impl.WildfireDisaster;

import java.util.Locale;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.StringRepresentable;

/**
 * The calamities the sigils can summon, with their colors, fog, default
 * radius and duration, and implementation factory.
 *
 * <p>Sigils up to {@link #WILDFIRE} are the classic disasters; sigils from
 * {@link #MOONFALL} on are the world sigils.</p>
 */
public enum DisasterType implements StringRepresentable {
    VOLCANO("volcano", 0xFF6A1E, 0x8A5A44, 0x5E463C, 0.45f, 40, 120, VolcanoDisaster::new),
    TORNADO("tornado", 0xD5DCE2, 0x55634F, 0x4F5A4B, 0.35f, 64, 90, TornadoDisaster::new),
    EARTHQUAKE("earthquake", 0xC88A3C, 0x9C8466, 0x8A7558, 0.20f, 48, 60, EarthquakeDisaster::new),
    TSUNAMI("tsunami", 0x24A8E0, 0x5E7486, 0x55697A, 0.25f, 80, 100, TsunamiDisaster::new),
    METEOR_SHOWER("meteor_shower", 0xA66CFF, 0x2C1846, 0x3A2656, 0.15f, 100, 75, MeteorShowerDisaster::new),
    BLIZZARD("blizzard", 0xBFE8FF, 0xE4EEF4, 0xE8F0F6, 0.85f, 64, 120, BlizzardDisaster::new),
    SUPERCELL("supercell", 0xF5D33A, 0x14161C, 0x22252C, 0.40f, 64, 90, SupercellDisaster::new),
    WILDFIRE("wildfire", 0xFF5020, 0xC8642A, 0x8A4A2A, 0.40f, 48, 90, WildfireDisaster::new),
    /**
     * ANNIHILATION, SEVEN_TRUMPETS and TITANS sit between WILDFIRE and MOONFALL, so they are
     * neither classic nor world sigils but still count as apocalyptic.
     */
    ANNIHILATION("annihilation", 0xD6F23A, 0xE6D9A8, 0x8C7B62, 0.22f, 110, 240, AnnihilationDisaster::new),
    SEVEN_TRUMPETS("seven_trumpets", 0xF2C14E, 0x5C3A26, 0x4A3222, 0.18f, 200, 600, SevenTrumpetsDisaster::new),
    TITANS("titans", 0xE0A040, 0x5A4A66, 0x4E4458, 0.20f, 280, 540, TitansDisaster::new),
    MOONFALL("moonfall", 0xC8D4E8, 0x3A2A3A, 0x2E2430, 0.25f, 190, 375, MoonfallDisaster::new),
    BLACK_HOLE("black_hole", 0xB080FF, 0x0A0612, 0x120A1C, 0.20f, 120, 300, BlackHoleDisaster::new),
    CONTINENTAL_RIFT("continental_rift", 0xFF7A2A, 0x6A4630, 0x5A3C2A, 0.30f, 200, 360, ContinentalRiftDisaster::new),
    GRAVITY_COLLAPSE("gravity_collapse", 0x9AD8FF, 0x4A5A6A, 0x44505E, 0.20f, 140, 210, GravityCollapseDisaster::new),
    SOLAR_DETONATION("solar_detonation", 0xFFC040, 0xFFE8A0, 0xF0D090, 0.15f, 400, 360, SolarDetonationDisaster::new);

    /**
     * values() is cached once because each call returns a fresh array copy; byId and byName share
     * this array.
     */
    private static final DisasterType[] VALUES = values();

    private final String id;
    public final int color;
    public final int skyColor;
    public final int fogColor;
    public final float fogDensity;
    public final int defaultRadius;
    public final int defaultDuration;
    private final Supplier<Disaster> factory;

    DisasterType(String id, int color, int skyColor, int fogColor, float fogDensity,
                 int defaultRadius, int defaultDuration, Supplier<Disaster> factory) {
        this.id = id;
        this.color = color;
        this.skyColor = skyColor;
        this.fogColor = fogColor;
        this.fogDensity = fogDensity;
        this.defaultRadius = defaultRadius;
        this.defaultDuration = defaultDuration;
        this.factory = factory;
    }

    /**
     * Create a disaster implementation for the given intensity. Meteor Shower
     * at intensity 5+ and Annihilation at 4+ get their own implementations;
     * otherwise, at intensity 4+, disasters with a cataclysm tier swap in
     * their cataclysm implementation.
     */
    public Disaster create(int intensity) {
        // The special cases are checked before the generic cataclysm switch. METEOR_SHOWER at 5
        // yields ExtinctionAsteroidDisaster, at 4 falls through to ExtinctionEventDisaster, and at
        // 3 or lower uses its own factory.
        if (this == METEOR_SHOWER && intensity >= 5) return new ExtinctionAsteroidDisaster();
        if (this == ANNIHILATION && intensity >= 4) return new DoomsdayDisaster();
        if (intensity >= 4 && hasCataclysmTier()) return switch (this) {
            case VOLCANO -> new SupervolcanoDisaster();
            case METEOR_SHOWER -> new ExtinctionEventDisaster();
            // Only TORNADO reaches this branch, because hasCataclysmTier admits only VOLCANO,
            // METEOR_SHOWER and TORNADO, and the other two have their own cases.
            default -> new WedgeTornadoDisaster();
        };
        // The constructor reference builds a new instance on each call, so callers never share a
        // Disaster object.
        return factory.get();
    }

    public Disaster create() {
        // Intensity 2 is below every upgrade threshold, so this overload always uses the base
        // factory.
        return create(2);
    }

    public boolean hasCataclysmTier() {
        return this == VOLCANO || this == METEOR_SHOWER || this == TORNADO;
    }

    public int maxIntensity() {
        if (this == METEOR_SHOWER) return 5;
        if (this == ANNIHILATION) return 4;
        // Worked values: SEVEN_TRUMPETS gives 1, VOLCANO gives 4, and BLIZZARD or TITANS give 3.
        return this == SEVEN_TRUMPETS ? 1 : (hasCataclysmTier() ? 4 : 3);
    }

    public int maxSelectableIntensity() {
        final SorConfig.Common config = SorConfig.COMMON;
        // Config is read on each call, so toggles take effect without recreating anything. The
        // checks run in order: METEOR_SHOWER with the cataclysm tier disabled returns 3 whatever
        // extinctionEnabled says, and with it enabled but extinction off it returns 4.
        if (hasCataclysmTier() && !config.cataclysmTierEnabled.get()) return 3;
        if (this == METEOR_SHOWER && !config.world.extinctionEnabled.get()) return 4;
        if (this == ANNIHILATION && !config.world.doomsdayEnabled.get()) return 3;
        return maxIntensity();
    }

    /** The world sigils, from Moonfall on. */
    public boolean isWorldSigil() {
        // Correct only while every world sigil is declared after MOONFALL.
        return ordinal() >= MOONFALL.ordinal();
    }

    /** The classic disasters, up to Wildfire. */
    public boolean isClassic() {
        return ordinal() <= WILDFIRE.ordinal();
    }

    public boolean isApocalyptic() {
        // Covers the three middle sigils as well as the world sigils.
        return !isClassic();
    }

    @Override
    public String m_7912_() {
        // This is the string byName matches against, so ids must stay unique and lowercase.
        return id;
    }

    public String translationKey() {
        // For example, BLACK_HOLE gives disaster.sigilsofruin.black_hole, so renaming an id also
        // changes its language key.
        return "disaster.sigilsofruin." + id;
    }

    public MutableComponent displayName() {
        return Component.m_237115_(translationKey());
    }

    public ResourceLocation hudIcon() {
        // For example, METEOR_SHOWER resolves to textures/gui/disaster/meteor_shower.png under the
        // mod's namespace.
        return SigilsOfRuin.id("textures/gui/disaster/" + id + ".png");
    }

    public static DisasterType byId(int id) {
        // floorMod wraps any int into range instead of throwing. With 16 constants, 16 maps to
        // VOLCANO and -1 maps to SOLAR_DETONATION.
        return VALUES[Math.floorMod(id, VALUES.length)];
    }

    @Nullable
    public static DisasterType byName(String name) {
        // Locale.ROOT keeps the case folding independent of the default locale, so "Tornado"
        // matches tornado. An unknown name returns null, and a null name throws.
        String lower = name.toLowerCase(Locale.ROOT);
        for (DisasterType type : VALUES) {
            if (type.id.equals(lower)) return type;
        }
        return null;
    }
}
