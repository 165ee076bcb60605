/*
 * Declares every sound event the mod registers and, for each one, records the vanilla sounds it is
 * built from. Each public field is set by a call to sound(), which adds a Spec to SPECS and
 * registers a deferred SoundEvent under the same name in SOUNDS. disaster() makes three such calls
 * per DisasterType and files the results in BUILDUP, LOOP and END, and a static loop builds the
 * seven TRUMPET_BLASTS. All of this runs during class initialization in textual order, so SPECS
 * follows source order and every shared collection must be declared above its first use. specs()
 * gives other code a read-only view of SPECS.
 */
package com.norvino.sigilsofruin.registry;

import com.norvino.sigilsofruin.SigilsOfRuin;
import com.norvino.sigilsofruin.disaster.DisasterType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/**
 * Every audio cue the mod plays, as Sound Events. Each one is purely parametric: it
 * layers vanilla sounds by event + pitch + volume.
 */
public final class ModSounds {

    /**
     * Collects every entry made through sound(). The supplier given for each name is held here
     * rather than run at once. Reading any static field of this class, SOUNDS included, triggers
     * class initialization, which runs every field initializer and both static blocks first. So by
     * the time another class can read this register, it already holds every sound. It must stay
     * above the first sound() call, because sound() uses it from the very next initializers.
     */
    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(Registries.f_256840_, "sigilsofruin");

    /**
     * A single parametric layer: play this vanilla event at this pitch and volume.
     */
    public record Layer(String vanillaEvent, float pitch, float volume) {}

    /**
     * A sound as we would author it for vanilla: a name, an on-screen subtitle, and the
     * vanilla-event layers it is composed from.
     */
    public record Spec(String name, String subtitle, List<Layer> layers) {}

    /**
     * Every registered sound's spec, in registration order.
     */
    public static final List<Spec> SPECS = new ArrayList<>();

    /**
     * Shorthand that keeps the long layer lists below on one line each. It forwards its arguments
     * unchanged, so any float, including zero or a negative value, is accepted without a range
     * check.
     */
    private static Layer l(String event, float pitch, float volume) {
        return new Layer(event, pitch, volume);
    }

    /**
     * Registration step used by every sound field and by both static blocks. List.of copies the
     * varargs into an immutable list and throws NullPointerException on a null layer; a call with
     * no layers yields a Spec with an empty list. The Spec is appended before the register call,
     * so SPECS grows in exactly the order the initializers run.
     */
    private static RegistryObject<SoundEvent> sound(String name, String subtitle, Layer... layers) {
        SPECS.add(new Spec(name, subtitle, List.of(layers)));
        // The SoundEvent is built only when the register processes this supplier, while the
        // RegistryObject is returned at once and stored in a field. Its id comes from
        // SigilsOfRuin.id applied to the same name that the Spec carries, so a Spec and its sound
        // are matched by name.
        return SOUNDS.register(name, () -> SoundEvent.m_262824_(SigilsOfRuin.id(name)));
    }

    // ---------------------------------------------------------------------------------
    // Sigil of Ruin
    // ---------------------------------------------------------------------------------

    public static final RegistryObject<SoundEvent> SIGIL_COUNTDOWN = sound(
            "sigil_countdown",
            "Sigil tolls",
            l("block.note_block.bell", 1.0F, 1.0F),
            l("block.bell.use", 1.4F, 0.6F));

    /**
     * A single layer. The same sonic-boom event comes back in NUKE_BOOM at 0.3F, COLOSSAL_IMPACT
     * at 0.4F and several later entries, and 0.6F is the highest pitch this class gives it.
     */
    public static final RegistryObject<SoundEvent> SIGIL_BOOM = sound(
            "sigil_boom",
            "Sigil unleashes a disaster",
            l("entity.warden.sonic_boom", 0.6F, 1.0F));

    /**
     * The respawn-anchor charge is used again by GRAVITY_ALARM, lowered from 0.7F to 0.5F.
     */
    public static final RegistryObject<SoundEvent> SIGIL_ARM = sound(
            "sigil_arm",
            "Sigil awakens",
            l("block.respawn_anchor.charge", 0.7F, 1.0F));

    /**
     * Its only layer is identical to the WILDFIRE end sting (fire extinguish at 0.6F, full
     * volume). The two differ only by name and subtitle and are registered as separate sounds.
     */
    public static final RegistryObject<SoundEvent> SIGIL_FIZZLE = sound(
            "sigil_fizzle",
            "Sigil fizzles",
            l("block.fire.extinguish", 0.6F, 1.0F));

    /**
     * Beacon ambient at 0.6F pitch and reduced 0.6F volume. THUNDER_BREATH_HUM uses the same event
     * and pitch at full volume.
     */
    public static final RegistryObject<SoundEvent> SIGIL_HUM = sound(
            "sigil_hum",
            "Sigil hums",
            l("block.beacon.ambient", 0.6F, 0.6F));

    /**
     * Two layers set a low chime against a high beacon tone: 0.6F against 1.4F, with the second at
     * 0.8F volume.
     */
    public static final RegistryObject<SoundEvent> CALMING_CHANNEL = sound(
            "calming_channel",
            "Calming Sigil sings",
            l("block.amethyst_block.chime", 0.6F, 1.0F),
            l("block.beacon.ambient", 1.4F, 0.8F));

    /**
     * Beacon activate at 1.4F. The same event opens SEVEN_TRUMPETS at 0.4F and SOLAR_ALARM at
     * 0.6F.
     */
    public static final RegistryObject<SoundEvent> CALMING_RELEASE = sound(
            "calming_release",
            "Disaster calmed",
            l("block.beacon.activate", 1.4F, 1.0F));

    // ---------------------------------------------------------------------------------
    // Disasters -- a buildup stinger, a looping drone, and an ending sting each.
    // ---------------------------------------------------------------------------------

    public static final Map<DisasterType, RegistryObject<SoundEvent>> BUILDUP = new EnumMap<>(DisasterType.class);
    /**
     * Like BUILDUP, this map is filled only by disaster(), one entry per call. A DisasterType
     * never passed to disaster() has no entry here, and get returns null for it. EnumMap iterates
     * in enum declaration order, which need not match the order the sounds were registered in.
     */
    public static final Map<DisasterType, RegistryObject<SoundEvent>> LOOP = new EnumMap<>(DisasterType.class);
    /**
     * Holds the ending sting. For any type that was handled, the three maps hold the entries
     * registered under the type's prefix with the _buildup, _loop and _end suffixes.
     */
    public static final Map<DisasterType, RegistryObject<SoundEvent>> END = new EnumMap<>(DisasterType.class);

    /**
     * Registers the three sounds of one disaster. The trailing arguments are untyped so that one
     * or more loop layers can come before the end subtitle and end layer. rest must hold zero or
     * more Layer values, then a String, then a Layer. A wrong shape is caught only at class
     * initialization, not at compile time: a misplaced type throws ClassCastException, and running
     * out of elements throws ArrayIndexOutOfBoundsException.
     */
    private static void disaster(DisasterType type, String buildupSub, Layer buildup,
                                 String loopSub, Object... rest) {
        // rest = ..., loopLayer, endSub, endLayer   (loopLayers may be several vararg layers)
        List<Layer> loopLayers = new ArrayList<>();
        // i ends as the index of the first non-Layer element, which is where the end subtitle must
        // sit.
        int i = 0;
        // The scan stops at the first element that is not a Layer. A null element also stops it,
        // because instanceof is false for null. For TORNADO, rest is [elytra layer, rain layer,
        // "Tornado dissipates", flap layer]; the loop takes indexes 0 and 1 and stops with i = 2.
        while (rest[i] instanceof Layer layer) {
            loopLayers.add(layer);
            i++;
        }
        // With nothing left after the layers, this read throws ArrayIndexOutOfBoundsException.
        // With no loop layers at all, i stays 0 and the loop sound is registered with an empty
        // layer list.
        String endSub = (String) rest[i];
        // Only the element right after the subtitle is used; anything past index i + 1 is ignored.
        Layer end = (Layer) rest[i + 1];

        // The returned string is the prefix of all three names, so the names of two types stay
        // apart only while each type returns a different string.
        String id = type.m_7912_();
        // The three calls run in buildup, loop, end order, so SPECS gets three consecutive entries
        // per disaster in that order.
        BUILDUP.put(type, sound(id + "_buildup", buildupSub, buildup));
        // toArray with a zero-length array returns a Layer[] of the right size, which fills the
        // varargs parameter of sound().
        LOOP.put(type, sound(id + "_loop", loopSub, loopLayers.toArray(new Layer[0])));
        END.put(type, sound(id + "_end", endSub, end));
    }

    static {
        // This block runs after CALMING_RELEASE and before CATACLYSM_ALARM, so its thirty entries,
        // three for each of the ten calls, sit between those two in SPECS. VOLCANO passes a single
        // loop layer, so the scan in disaster() stops at index 1.
        disaster(DisasterType.VOLCANO,
                "Ground rumbles", l("entity.warden.emerge", 0.5F, 1.0F),
                "Volcano roars", l("ambient.basalt_deltas.loop", 0.5F, 1.0F),
                "Volcano falls quiet", l("block.lava.extinguish", 0.5F, 1.0F));

        // Two loop layers, as traced in disaster(). The buildup plays rain-above at 0.5F, and
        // SUPERCELL's end sting uses the same event at 0.8F.
        disaster(DisasterType.TORNADO,
                "Wind picks up", l("weather.rain.above", 0.5F, 1.0F),
                "Tornado howls", l("item.elytra.flying", 0.6F, 1.0F), l("weather.rain", 0.6F, 0.8F),
                "Tornado dissipates", l("entity.ender_dragon.flap", 0.5F, 1.0F));

        // The buildup layer and the first loop layer are identical (warden dig at 0.5F, full
        // volume). They are still registered as separate sounds with their own names and
        // subtitles.
        disaster(DisasterType.EARTHQUAKE,
                "Earth groans", l("entity.warden.dig", 0.5F, 1.0F),
                "Earthquake rumbles", l("entity.warden.dig", 0.5F, 1.0F), l("ambient.basalt_deltas.mood", 0.5F, 1.0F),
                "Earthquake subsides", l("block.deepslate.break", 0.5F, 1.0F));

        // Two loop layers. The second repeats the buildup layer exactly, so water ambient at 0.5F
        // appears in two of the three tsunami sounds.
        disaster(DisasterType.TSUNAMI,
                "Sea draws back", l("block.water.ambient", 0.5F, 1.0F),
                "Tsunami roars", l("ambient.underwater.loop", 0.5F, 1.0F), l("block.water.ambient", 0.5F, 1.0F),
                "Floodwater recedes", l("ambient.underwater.exit", 0.6F, 1.0F));

        // A single loop layer. This is one of the few disaster calls whose buildup runs below full
        // volume, at 0.8F.
        disaster(DisasterType.METEOR_SHOWER,
                "Sky crackles", l("block.portal.trigger", 0.6F, 0.8F),
                "Meteors streak overhead", l("block.portal.ambient", 0.5F, 1.0F),
                "Meteor shower ends", l("block.beacon.deactivate", 0.6F, 1.0F));

        // The loop uses the same elytra event as TORNADO's first loop layer, raised from 0.6F to
        // 1.0F.
        disaster(DisasterType.BLIZZARD,
                "Cold wind rises", l("entity.player.hurt_freeze", 0.6F, 1.0F),
                "Blizzard howls", l("item.elytra.flying", 1.0F, 1.0F),
                "Blizzard eases", l("block.snow.break", 0.6F, 1.0F));

        // A single rain layer at 0.5F forms the loop; the end sting lifts the rain-above event to
        // 0.8F.
        disaster(DisasterType.SUPERCELL,
                "Thunder rolls", l("entity.lightning_bolt.thunder", 0.5F, 1.0F),
                "Storm rages", l("weather.rain", 0.5F, 1.0F),
                "Storm passes", l("weather.rain.above", 0.8F, 1.0F));

        // The end layer equals SIGIL_FIZZLE's only layer, so both sounds play the same vanilla
        // event at the same pitch and volume.
        disaster(DisasterType.WILDFIRE,
                "Fire catches", l("item.firecharge.use", 0.6F, 1.0F),
                "Wildfire crackles", l("block.fire.ambient", 0.6F, 1.0F),
                "Wildfire dies down", l("block.fire.extinguish", 0.6F, 1.0F));

        // The buildup and first loop layer use the same events as VOLCANO's, lowered from 0.5F to
        // 0.4F. A second loop layer adds fire ambient at 0.6F volume.
        disaster(DisasterType.ANNIHILATION,
                "Ground zero trembles", l("entity.warden.emerge", 0.4F, 1.0F),
                "Fallout hisses", l("ambient.basalt_deltas.loop", 0.4F, 1.0F), l("block.fire.ambient", 0.4F, 0.6F),
                "The cloud drifts away", l("block.beacon.deactivate", 0.4F, 1.0F));

        // The last disaster call: two loop layers, both at 0.4F, and an end chime at 0.45F. Its
        // entries are the last of the thirty added by this block.
        disaster(DisasterType.SEVEN_TRUMPETS,
                "Heaven falls silent", l("block.beacon.activate", 0.4F, 1.0F),
                "An ominous drone", l("block.portal.ambient", 0.4F, 0.6F), l("block.beacon.ambient", 0.4F, 1.0F),
                "And there was silence", l("block.amethyst_block.chime", 0.45F, 1.0F));
    }

    // ---------------------------------------------------------------------------------
    // Cataclysm alert -- a deep, resonant bell toll.
    // ---------------------------------------------------------------------------------

    public static final RegistryObject<SoundEvent> CATACLYSM_ALARM = sound(
            "cataclysm_alarm",
            "Cataclysm alarm tolls",
            l("block.bell.use", 0.5F, 1.0F),
            l("entity.elder_guardian.curse", 0.5F, 0.6F));

    // ---------------------------------------------------------------------------------
    // Annihilation audio -- a wailing warning siren and a ground-shaking KA-BOOM.
    // ---------------------------------------------------------------------------------

    public static final RegistryObject<SoundEvent> AIR_RAID_SIREN = sound(
            "air_raid_siren",
            "Air-raid siren wails",
            l("item.goat_horn.sound.5", 1.6F, 0.8F),
            l("block.beacon.ambient", 1.8F, 1.0F),
            l("block.note_block.bit", 0.6F, 0.4F));

    /**
     * Thunder raised to 1.6F over a firework blast at 0.5F. NUKE_BOOM below uses the same thunder
     * at 0.4F.
     */
    public static final RegistryObject<SoundEvent> NUKE_FLASH = sound(
            "nuke_flash",
            "Blinding flash cracks",
            l("entity.lightning_bolt.thunder", 1.6F, 1.0F),
            l("entity.firework_rocket.large_blast", 0.5F, 1.0F));

    /**
     * Three layers, all at or below 0.4F, with the sonic boom reduced to 0.8F volume.
     */
    public static final RegistryObject<SoundEvent> NUKE_BOOM = sound(
            "nuke_boom",
            "Distant detonation booms",
            l("entity.generic.explode", 0.35F, 1.0F),
            l("entity.lightning_bolt.thunder", 0.4F, 1.0F),
            l("entity.warden.sonic_boom", 0.3F, 0.8F));

    /**
     * The first layer is the same basalt-deltas loop that VOLCANO's loop uses at 0.5F, here
     * lowered to 0.4F.
     */
    public static final RegistryObject<SoundEvent> MUSHROOM_RUMBLE = sound(
            "mushroom_rumble",
            "Mushroom cloud rumbles",
            l("ambient.basalt_deltas.loop", 0.4F, 1.0F),
            l("block.fire.ambient", 0.5F, 1.0F),
            l("weather.rain.above", 0.4F, 0.8F));

    // ---------------------------------------------------------------------------------
    // Cataclysmic disaster audio.
    // ---------------------------------------------------------------------------------

    public static final RegistryObject<SoundEvent> METEOR_APPROACH = sound(
            "meteor_approach",
            "Colossal meteor roars",
            l("entity.ender_dragon.growl", 0.5F, 0.8F),
            l("item.elytra.flying", 0.5F, 1.0F),
            l("block.fire.ambient", 0.5F, 1.0F));

    /**
     * Three explosion-type layers, all at 0.4F and full volume.
     */
    public static final RegistryObject<SoundEvent> COLOSSAL_IMPACT = sound(
            "colossal_impact",
            "Colossal impact",
            l("entity.generic.explode", 0.4F, 1.0F),
            l("entity.dragon_fireball.explode", 0.4F, 1.0F),
            l("entity.warden.sonic_boom", 0.4F, 1.0F));

    /**
     * Only the ravager roar is below full volume, at 0.8F.
     */
    public static final RegistryObject<SoundEvent> PYROCLASTIC_ROAR = sound(
            "pyroclastic_roar",
            "Pyroclastic flow roars",
            l("block.fire.ambient", 0.5F, 1.0F),
            l("item.elytra.flying", 0.4F, 1.0F),
            l("entity.ravager.roar", 0.5F, 0.8F));

    /**
     * Two 0.4F layers at full volume, with a 0.5F explosion at reduced volume on top.
     */
    public static final RegistryObject<SoundEvent> CALDERA_COLLAPSE = sound(
            "caldera_collapse",
            "The summit collapses",
            l("entity.warden.dig", 0.4F, 1.0F),
            l("block.deepslate.break", 0.4F, 1.0F),
            l("entity.generic.explode", 0.5F, 0.7F));

    /**
     * Uses the same three events as TORNADO's loop and end (elytra, rain, dragon flap), all
     * lowered to 0.4F.
     */
    public static final RegistryObject<SoundEvent> WEDGE_ROAR = sound(
            "wedge_roar",
            "Wedge tornado roars",
            l("item.elytra.flying", 0.4F, 1.0F),
            l("weather.rain", 0.4F, 1.0F),
            l("entity.ender_dragon.flap", 0.4F, 1.0F));

    // ---------------------------------------------------------------------------------
    // The Seven Trumpets -- one sting per blast, a rising chord, the brief silence between.
    // ---------------------------------------------------------------------------------

    /** The seven blasts, in order. */
    public static final List<RegistryObject<SoundEvent>> TRUMPET_BLASTS = new ArrayList<>();

    /**
     * Indexed by the loop variable below, so it needs exactly seven entries. It must stay above
     * the static block: as a non-constant static, it would still be null when the loop reads it.
     */
    private static final String[] ORDINALS = {"First", "Second", "Third", "Fourth", "Fifth", "Sixth", "Seventh"};

    static {
        // A descending series of goat-horn calls; each blast is layered with a higher copy
        // of its own horn and a lower, different horn.
        int[] horns = {0, 1, 4, 3, 2, 6, 5};
        // The bound 7 is written here rather than taken from an array. horns and ORDINALS each
        // hold seven entries and must change together with it.
        for (int i = 0; i < 7; i++) {
            // Pitch drops by 0.04F per blast: 0.82F for the first, 0.78F for the second, down to
            // about 0.58F for the seventh (float rounding aside).
            float pitch = 0.82F - i * 0.04F;
            // Each blast gets three layers: its own horn at pitch, the same horn at pitch times
            // 1.5 and 0.55F volume, and the horn at position (i + 3) % 7 at pitch times 0.75 and
            // 0.45F volume. For i = 0 that is horn 0 at 0.82F, horn 0 at 1.23F and horns[3] = 3 at
            // 0.615F. Because horns lists seven different values and 3 is not a multiple of 7, the
            // third horn always differs from the first. Appending in loop order keeps trumpet_(i +
            // 1) at index i.
            TRUMPET_BLASTS.add(sound(
                    "trumpet_" + (i + 1),
                    "The " + ORDINALS[i] + " Trumpet sounds",
                    l("item.goat_horn.sound." + horns[i], pitch, 1.0F),
                    l("item.goat_horn.sound." + horns[i], pitch * 1.5F, 0.55F),
                    l("item.goat_horn.sound." + horns[(i + 3) % 7], pitch * 0.75F, 0.45F)));
        }
    }

    /**
     * Four horn layers: pitch rises from 0.6F to 1.2F while volume falls from 1.0F to 0.6F. Horn 7
     * appears here but never in the blasts, whose horns array only holds 0 to 6.
     */
    public static final RegistryObject<SoundEvent> TRUMPET_CHORD = sound(
            "trumpet_chord",
            "A mighty chord of trumpets",
            l("item.goat_horn.sound.0", 0.6F, 1.0F),
            l("item.goat_horn.sound.4", 0.75F, 0.9F),
            l("item.goat_horn.sound.5", 0.9F, 0.8F),
            l("item.goat_horn.sound.7", 1.2F, 0.6F));

    /**
     * Both layers are below full volume, at 0.35F and 0.6F, the quietest pair in the trumpet set.
     */
    public static final RegistryObject<SoundEvent> TRUMPET_SILENCE = sound(
            "trumpet_silence",
            "A low wind in the silence",
            l("item.elytra.flying", 0.5F, 0.35F),
            l("ambient.soul_sand_valley.mood", 0.6F, 0.6F));

    /**
     * The first layer matches TITAN_SWELL's only layer (beacon ambient at 0.5F, full volume); a
     * soft chime at 0.4F is added.
     */
    public static final RegistryObject<SoundEvent> HERALD_HUM = sound(
            "herald_hum",
            "Heralds hum",
            l("block.beacon.ambient", 0.5F, 1.0F),
            l("block.amethyst_block.chime", 0.5F, 0.4F));

    // ---------------------------------------------------------------------------------
    // The Soul Swarm -- the Abyssal Locust's hum, sting, hurt and death.
    // ---------------------------------------------------------------------------------

    public static final RegistryObject<SoundEvent> LOCUST_SWARM = sound(
            "locust_swarm",
            "Locust swarm whirs",
            l("entity.bee.loop_aggressive", 0.6F, 1.0F),
            l("entity.phantom.flap", 1.4F, 0.6F));

    /**
     * Pairs a lowered bee sting with a raised spider hurt at half volume, the same low/high split
     * used by the swarm hum.
     */
    public static final RegistryObject<SoundEvent> LOCUST_STING = sound(
            "locust_sting",
            "Locust stings",
            l("entity.bee.sting", 0.6F, 1.0F),
            l("entity.spider.hurt", 1.4F, 0.5F));

    /**
     * Bee hurt at 0.5F under silverfish hurt at 0.6F and reduced volume; LOCUST_DEATH repeats the
     * pattern with the death events.
     */
    public static final RegistryObject<SoundEvent> LOCUST_HURT = sound(
            "locust_hurt",
            "Abyssal Locust hurts",
            l("entity.bee.hurt", 0.5F, 1.0F),
            l("entity.silverfish.hurt", 0.6F, 0.6F));

    /**
     * Mirrors LOCUST_HURT layer for layer, with the death events at the same pitches and volumes.
     */
    public static final RegistryObject<SoundEvent> LOCUST_DEATH = sound(
            "locust_death",
            "Abyssal Locust dies",
            l("entity.bee.death", 0.5F, 1.0F),
            l("entity.silverfish.death", 0.6F, 0.6F));

    // ---------------------------------------------------------------------------------
    // The Abyssal Rider -- its snarl, gallop, breath, roar, hurt and death.
    // ---------------------------------------------------------------------------------

    public static final RegistryObject<SoundEvent> RIDER_AMBIENT = sound(
            "rider_ambient",
            "Abyssal Rider snarls",
            l("entity.ravager.ambient", 0.8F, 1.0F),
            l("entity.horse.angry", 0.6F, 0.6F));

    /**
     * Horse gallop at 0.7F with a ravager step at 0.8F pitch and volume.
     */
    public static final RegistryObject<SoundEvent> RIDER_GALLOP = sound(
            "rider_gallop",
            "Abyssal Rider gallops",
            l("entity.horse.gallop", 0.7F, 1.0F),
            l("entity.ravager.step", 0.8F, 0.8F));

    /**
     * The only rider sound without a ravager or horse layer: two projectile-style events at 0.6F
     * and 0.7F.
     */
    public static final RegistryObject<SoundEvent> RIDER_BREATH = sound(
            "rider_breath",
            "Abyssal Rider breathes",
            l("entity.blaze.shoot", 0.6F, 1.0F),
            l("entity.ender_dragon.shoot", 0.7F, 1.0F));

    /**
     * Ravager roar at 0.8F, with a horse layer at 0.5F pitch and 0.8F volume.
     */
    public static final RegistryObject<SoundEvent> RIDER_ROAR = sound(
            "rider_roar",
            "Abyssal Rider roars",
            l("entity.ravager.roar", 0.8F, 1.0F),
            l("entity.horse.angry", 0.5F, 0.8F));

    /**
     * Same layout as RIDER_AMBIENT: ravager at 0.8F, full volume, and horse at 0.6F, 0.6F volume.
     */
    public static final RegistryObject<SoundEvent> RIDER_HURT = sound(
            "rider_hurt",
            "Abyssal Rider hurts",
            l("entity.ravager.hurt", 0.8F, 1.0F),
            l("entity.horse.hurt", 0.6F, 0.6F));

    /**
     * The ravager layer drops to 0.7F here, against 0.8F in the other ravager-led rider sounds.
     */
    public static final RegistryObject<SoundEvent> RIDER_DEATH = sound(
            "rider_death",
            "Abyssal Rider dies",
            l("entity.ravager.death", 0.7F, 1.0F),
            l("entity.horse.death", 0.6F, 0.6F));

    // ---------------------------------------------------------------------------------
    // The Abyss.
    // ---------------------------------------------------------------------------------

    /** Great chains snapping. */
    public static final RegistryObject<SoundEvent> CHAINS_SNAP = sound(
            "chains_snap",
            "Great chains snap",
            l("block.chain.break", 0.5F, 1.0F),
            l("entity.iron_golem.damage", 0.6F, 1.0F),
            l("block.anvil.land", 0.6F, 0.6F));

    /** The Abyss opening. */
    public static final RegistryObject<SoundEvent> ABYSS_OPEN = sound(
            "abyss_open",
            "The Abyss opens",
            l("entity.warden.emerge", 0.4F, 1.0F),
            l("entity.wither.spawn", 0.5F, 0.8F));

    // ---------------------------------------------------------------------------------
    // Devices.
    // ---------------------------------------------------------------------------------

    /** The Geiger Counter's tick. */
    public static final RegistryObject<SoundEvent> GEIGER_CLICK = sound(
            "geiger_click",
            "Geiger Counter clicks",
            l("block.tripwire.click_on", 2.0F, 0.5F));

    /** The Blast Door grinding. */
    public static final RegistryObject<SoundEvent> BLAST_DOOR = sound(
            "blast_door",
            "Blast Door grinds",
            l("block.iron_door.open", 0.5F, 1.0F),
            l("block.piston.extend", 0.6F, 0.8F));

    /** Water boiling away. */
    public static final RegistryObject<SoundEvent> STEAM_BURST = sound(
            "steam_burst",
            "Water boils away",
            l("block.fire.extinguish", 0.5F, 1.0F),
            l("block.lava.extinguish", 0.6F, 1.0F));

    // ---------------------------------------------------------------------------------
    // Titan Clash.
    // ---------------------------------------------------------------------------------

    public static final RegistryObject<SoundEvent> TITAN_STEP = sound(
            "titan_step", "Titan footstep",
            l("entity.iron_golem.step", 0.2F, 1.0F));

    /** The ground crunching under a titan's footfall. */
    public static final RegistryObject<SoundEvent> TITAN_STEP_CRUNCH = sound(
            "titan_step_crunch", "Ground crunches",
            l("block.stone.break", 0.4F, 1.0F));

    /**
     * Generic explosion at 0.4F; TITAN_SHOCKWAVE uses the same event at 0.3F.
     */
    public static final RegistryObject<SoundEvent> TITAN_STOMP = sound(
            "titan_stomp", "Titan stomps",
            l("entity.generic.explode", 0.4F, 1.0F));

    /**
     * Shares its subtitle with TERRAKAR_ROAR_LAYER, so two SPECS entries carry identical subtitles
     * under different names.
     */
    public static final RegistryObject<SoundEvent> TERRAKAR_ROAR = sound(
            "terrakar_roar", "Terrakar roars",
            l("entity.ravager.roar", 0.45F, 1.0F));

    /** Second layer of Terrakar's roar. */
    public static final RegistryObject<SoundEvent> TERRAKAR_ROAR_LAYER = sound(
            "terrakar_roar_layer", "Terrakar roars",
            l("entity.warden.roar", 0.5F, 1.0F));

    /**
     * Dragon growl at 0.6F. VOLTHYRAX_DEATH uses the same event at 0.4F and ASTEROID_ENTRY at
     * 0.25F.
     */
    public static final RegistryObject<SoundEvent> VOLTHYRAX_ROAR = sound(
            "volthyrax_roar", "Volthyrax shrieks",
            l("entity.ender_dragon.growl", 0.6F, 1.0F));

    /** Thunder layered under Volthyrax's cry. */
    public static final RegistryObject<SoundEvent> VOLTHYRAX_ROAR_LAYER = sound(
            "volthyrax_roar_layer", "Thunder rolls",
            l("entity.lightning_bolt.thunder", 0.8F, 1.0F));

    /**
     * Paired by subtitle with TITAN_SHOCKWAVE_LAYER; the two are registered, and so must be
     * played, as separate sounds.
     */
    public static final RegistryObject<SoundEvent> TITAN_SHOCKWAVE = sound(
            "titan_shockwave", "Shockwave booms",
            l("entity.generic.explode", 0.3F, 1.0F));

    /** Second layer of the shockwave. */
    public static final RegistryObject<SoundEvent> TITAN_SHOCKWAVE_LAYER = sound(
            "titan_shockwave_layer", "Shockwave booms",
            l("entity.warden.sonic_boom", 0.5F, 1.0F));

    /**
     * TITAN_HIT, TITAN_TAIL_WHIP and TITAN_GRAPPLE all use 0.3F pitch and full volume.
     */
    public static final RegistryObject<SoundEvent> TITAN_HIT = sound(
            "titan_hit", "Titans clash",
            l("entity.iron_golem.damage", 0.3F, 1.0F));

    /**
     * A player sweep attack lowered to 0.3F.
     */
    public static final RegistryObject<SoundEvent> TITAN_TAIL_WHIP = sound(
            "titan_tail_whip", "Tail whips",
            l("entity.player.attack.sweep", 0.3F, 1.0F));

    /**
     * Iron-golem attack at 0.3F, next to TITAN_HIT's golem damage at the same pitch.
     */
    public static final RegistryObject<SoundEvent> TITAN_GRAPPLE = sound(
            "titan_grapple", "Titans grapple",
            l("entity.iron_golem.attack", 0.3F, 1.0F));

    // ---- The Thunder Breath ---------------------------------------------------------

    /** The charge gathering. */
    public static final RegistryObject<SoundEvent> THUNDER_BREATH_CHARGE = sound(
            "thunder_breath_charge", "Thunder Breath charges",
            l("block.beacon.power_select", 0.5F, 1.0F));

    /** The held charge humming. */
    public static final RegistryObject<SoundEvent> THUNDER_BREATH_HUM = sound(
            "thunder_breath_hum", "Thunder Breath charges",
            l("block.beacon.ambient", 0.6F, 1.0F));

    /** The beam roaring. */
    public static final RegistryObject<SoundEvent> THUNDER_BREATH_BEAM = sound(
            "thunder_breath_beam", "Thunder Breath roars",
            l("block.beacon.ambient", 1.4F, 1.0F));

    /** The ground breaking apart under the lightning. */
    public static final RegistryObject<SoundEvent> THUNDER_BREATH_IMPACT = sound(
            "thunder_breath_impact", "Lightning tears the ground",
            l("entity.lightning_bolt.impact", 0.6F, 1.0F));

    /**
     * Thunder at 0.7F; VOLTHYRAX_ROAR_LAYER uses the same event at 0.8F.
     */
    public static final RegistryObject<SoundEvent> TITAN_LIGHTNING = sound(
            "titan_lightning", "Titanic thunder",
            l("entity.lightning_bolt.thunder", 0.7F, 1.0F));

    /**
     * Lightning impact at 1.6F. THUNDER_BREATH_IMPACT plays it at 0.6F and BALL_LIGHTNING_ZAP at
     * 2.0F.
     */
    public static final RegistryObject<SoundEvent> TITAN_STATIC = sound(
            "titan_static", "Static crackles",
            l("entity.lightning_bolt.impact", 1.6F, 1.0F));

    /**
     * Anvil land at 0.3F and full volume, against 0.6F pitch and volume in CHAINS_SNAP.
     */
    public static final RegistryObject<SoundEvent> ROCK_SLAM = sound(
            "rock_slam", "Rock slams",
            l("block.anvil.land", 0.3F, 1.0F));

    /** A boulder hurtling through the air. */
    public static final RegistryObject<SoundEvent> BOULDER_WHOOSH = sound(
            "boulder_whoosh", "Boulder hurtles",
            l("entity.ender_dragon.flap", 0.4F, 1.0F));

    /** The terrain cracking. */
    public static final RegistryObject<SoundEvent> TERRAIN_CRACK = sound(
            "terrain_crack", "Terrain cracks",
            l("block.deepslate.break", 0.4F, 1.0F));

    /** The other half of the tearing: the ground groaning. */
    public static final RegistryObject<SoundEvent> TERRAIN_CRACK_LAYER = sound(
            "terrain_crack_layer", "Terrain groans",
            l("entity.iron_golem.damage", 0.4F, 1.0F));

    /** A titan surfacing out of the earth. */
    public static final RegistryObject<SoundEvent> TITAN_EMERGE_GROUND = sound(
            "titan_emerge_ground", "Something claws out of the earth",
            l("entity.warden.emerge", 0.5F, 1.0F));

    /**
     * Identical to the EARTHQUAKE buildup layer (warden dig at 0.5F, full volume), yet registered
     * under its own name.
     */
    public static final RegistryObject<SoundEvent> TITAN_DIG = sound(
            "titan_dig", "Titan digs",
            l("entity.warden.dig", 0.5F, 1.0F));

    /**
     * High-speed splash at 0.4F, one step below TSUNAMI_CRASH's 0.5F.
     */
    public static final RegistryObject<SoundEvent> TITAN_SPLASH = sound(
            "titan_splash", "Titanic splash",
            l("entity.player.splash.high_speed", 0.4F, 1.0F));

    /**
     * Same elytra layer, pitch and volume as the second layer of METEOR_APPROACH.
     */
    public static final RegistryObject<SoundEvent> TITAN_GALE = sound(
            "titan_gale", "Gale howls",
            l("item.elytra.flying", 0.5F, 1.0F));

    /** Terrakar's death -- a long, fading roar. */
    public static final RegistryObject<SoundEvent> TERRAKAR_DEATH = sound(
            "terrakar_death", "Terrakar's last roar fades",
            l("entity.ravager.death", 0.35F, 1.0F));

    /** Second layer of Terrakar's death. */
    public static final RegistryObject<SoundEvent> TERRAKAR_DEATH_LAYER = sound(
            "terrakar_death_layer", "Terrakar's last roar fades",
            l("entity.warden.death", 0.4F, 1.0F));

    /** Volthyrax's death cry. */
    public static final RegistryObject<SoundEvent> VOLTHYRAX_DEATH = sound(
            "volthyrax_death", "Volthyrax's cry fades",
            l("entity.ender_dragon.growl", 0.4F, 1.0F));

    /** The storm sighing at Volthyrax's death. */
    public static final RegistryObject<SoundEvent> VOLTHYRAX_DEATH_LAYER = sound(
            "volthyrax_death_layer", "The storm sighs",
            l("entity.ender_dragon.ambient", 0.5F, 1.0F));

    /**
     * Heartbeat at 0.5F. EXTINCTION_HEARTBEAT and MOON_HEARTBEAT lower the same event to 0.4F and
     * 0.35F.
     */
    public static final RegistryObject<SoundEvent> TITAN_HEARTBEAT = sound(
            "titan_heartbeat", "A titan's heart beats",
            l("entity.warden.heartbeat", 0.5F, 1.0F));

    /**
     * Deepslate place at 0.4F, the only block-place event used in this class.
     */
    public static final RegistryObject<SoundEvent> TITAN_PETRIFY = sound(
            "titan_petrify", "Stone hardens",
            l("block.deepslate.place", 0.4F, 1.0F));

    /**
     * Amethyst break at 0.6F; other amethyst uses here are chimes or a hit.
     */
    public static final RegistryObject<SoundEvent> TITAN_CRUMBLE = sound(
            "titan_crumble", "Glowing motes scatter",
            l("block.amethyst_block.break", 0.6F, 1.0F));

    /**
     * Bell resonate at 0.5F; the other bell entries use the bell-use event.
     */
    public static final RegistryObject<SoundEvent> TITAN_STING = sound(
            "titan_sting", "A deep bell tolls",
            l("block.bell.resonate", 0.5F, 1.0F));

    /**
     * Bass-drum note at 0.6F, full volume.
     */
    public static final RegistryObject<SoundEvent> TITAN_DRUM = sound(
            "titan_drum", "War drums",
            l("block.note_block.basedrum", 0.6F, 1.0F));

    /**
     * Same layer as HERALD_HUM's first layer: beacon ambient at 0.5F, full volume.
     */
    public static final RegistryObject<SoundEvent> TITAN_SWELL = sound(
            "titan_swell", "Music swells",
            l("block.beacon.ambient", 0.5F, 1.0F));

    // ---------------------------------------------------------------------------------
    // Volcanic eruption and earthquake.
    // ---------------------------------------------------------------------------------

    public static final RegistryObject<SoundEvent> VOLCANO_ERUPTION = sound(
            "volcano_eruption", "Volcano erupts",
            l("entity.generic.explode", 0.5F, 1.0F),
            l("entity.dragon_fireball.explode", 0.5F, 1.0F));

    /**
     * Generic explosion at 0.9F, the highest pitch this class gives that event.
     */
    public static final RegistryObject<SoundEvent> VOLCANIC_BOMB_IMPACT = sound(
            "volcanic_bomb_impact", "Volcanic bomb explodes",
            l("entity.generic.explode", 0.9F, 1.0F));

    /**
     * Lava pop at 0.6F layered with a blaze shot at 0.5F.
     */
    public static final RegistryObject<SoundEvent> LAVA_BURST = sound(
            "lava_burst", "Lava bursts",
            l("block.lava.pop", 0.6F, 1.0F),
            l("entity.blaze.shoot", 0.5F, 1.0F));

    /**
     * Two stone-break layers, both at 0.5F and full volume.
     */
    public static final RegistryObject<SoundEvent> EARTHQUAKE_CRACK = sound(
            "earthquake_crack", "Ground cracks",
            l("block.deepslate.break", 0.5F, 1.0F),
            l("block.basalt.break", 0.5F, 1.0F));

    // ---------------------------------------------------------------------------------
    // Tsunami -- a wave crashing.
    // ---------------------------------------------------------------------------------

    public static final RegistryObject<SoundEvent> TSUNAMI_CRASH = sound(
            "tsunami_crash", "Wave crashes",
            l("entity.player.splash.high_speed", 0.5F, 1.0F),
            l("entity.generic.splash", 0.5F, 1.0F));

    // ---------------------------------------------------------------------------------
    // Meteor shower -- a fiery streak overhead, and a heavy impact.
    // ---------------------------------------------------------------------------------

    public static final RegistryObject<SoundEvent> METEOR_WHOOSH = sound(
            "meteor_whoosh", "Meteor whooshes",
            l("entity.firework_rocket.launch", 0.5F, 1.0F),
            l("item.trident.riptide_3", 0.6F, 1.0F));

    /**
     * The same two events as VOLCANO_ERUPTION, raised from 0.5F to 0.6F.
     */
    public static final RegistryObject<SoundEvent> METEOR_IMPACT = sound(
            "meteor_impact", "Meteor impacts",
            l("entity.generic.explode", 0.6F, 1.0F),
            l("entity.dragon_fireball.explode", 0.6F, 1.0F));

    // ---------------------------------------------------------------------------------
    // Blizzard -- hail rattling down.
    // ---------------------------------------------------------------------------------

    public static final RegistryObject<SoundEvent> HAIL_IMPACT = sound(
            "hail_impact", "Hail clatters",
            l("block.amethyst_block.hit", 1.3F, 1.0F));

    // ---------------------------------------------------------------------------------
    // Supercell -- ball lightning crackling.
    // ---------------------------------------------------------------------------------

    public static final RegistryObject<SoundEvent> BALL_LIGHTNING_ZAP = sound(
            "ball_lightning_zap", "Ball lightning zaps",
            l("entity.lightning_bolt.impact", 2.0F, 0.8F),
            l("item.trident.thunder", 2.0F, 0.5F));

    /**
     * Beacon ambient at 2.0F, the highest pitch this class gives that event; BLACK_HOLE_HUM plays
     * it lowest, at 0.2F.
     */
    public static final RegistryObject<SoundEvent> BALL_LIGHTNING_HUM = sound(
            "ball_lightning_hum", "Ball lightning crackles",
            l("block.beacon.ambient", 2.0F, 1.0F));

    // ---------------------------------------------------------------------------------
    // Disaster Siren.
    // ---------------------------------------------------------------------------------

    public static final RegistryObject<SoundEvent> SIREN = sound(
            "siren",
            "Disaster Siren wails",
            l("block.note_block.bit", 1.0F, 1.0F));

    /**
     * Conduit ambient at 1.4F, the only conduit event used in this class.
     */
    public static final RegistryObject<SoundEvent> WARD_HUM = sound(
            "ward_hum",
            "Warding Stone hums",
            l("block.conduit.ambient", 1.4F, 1.0F));

    /**
     * A chime at 0.8F over basalt break at 1.2F, both at full volume.
     */
    public static final RegistryObject<SoundEvent> RUNIC_CARVE = sound(
            "runic_carve",
            "Runes are carved",
            l("block.amethyst_block.chime", 0.8F, 1.0F),
            l("block.basalt.break", 1.2F, 1.0F));

    // ---------------------------------------------------------------------------------
    // The Extinction Event -- alarm, the long approach, the heartbeat, the entry, the
    // impact, the rumble and the aftershocks.
    // ---------------------------------------------------------------------------------

    /** A deep goat-horn alarm. */
    public static final RegistryObject<SoundEvent> EXTINCTION_SIREN = sound(
            "extinction_siren", "Extinction alarm blares",
            l("item.goat_horn.sound.5", 0.6F, 1.0F));

    /** A long, deepening drone. */
    public static final RegistryObject<SoundEvent> EXTINCTION_APPROACH = sound(
            "extinction_approach", "A vast drone deepens",
            l("ambient.basalt_deltas.loop", 0.3F, 1.0F));

    /** The ground throbbing. */
    public static final RegistryObject<SoundEvent> EXTINCTION_HEARTBEAT = sound(
            "extinction_heartbeat", "The ground throbs",
            l("entity.warden.heartbeat", 0.4F, 1.0F));

    /** The asteroid roaring through the sky. */
    public static final RegistryObject<SoundEvent> ASTEROID_ENTRY = sound(
            "asteroid_entry", "The asteroid roars through the sky",
            l("entity.ender_dragon.growl", 0.25F, 1.0F));

    /** A sonic boom rolling overhead. */
    public static final RegistryObject<SoundEvent> ASTEROID_ENTRY_BLAST = sound(
            "asteroid_entry_blast", "A sonic boom rolls overhead",
            l("entity.generic.explode", 0.2F, 1.0F));

    /** The strike itself. */
    public static final RegistryObject<SoundEvent> EXTINCTION_IMPACT = sound(
            "extinction_impact", "The asteroid strikes",
            l("entity.generic.explode", 0.35F, 1.0F));

    /** A lower register of the strike. */
    public static final RegistryObject<SoundEvent> EXTINCTION_IMPACT_LOW = sound(
            "extinction_impact_low", "The world shakes",
            l("entity.generic.explode", 0.2F, 1.0F));

    /** The shockwave tearing past. */
    public static final RegistryObject<SoundEvent> EXTINCTION_IMPACT_BOOM = sound(
            "extinction_impact_boom", "A shockwave tears past",
            l("entity.warden.sonic_boom", 0.5F, 1.0F));

    /** The sky cracking with thunder. */
    public static final RegistryObject<SoundEvent> EXTINCTION_IMPACT_THUNDER = sound(
            "extinction_impact_thunder", "The sky cracks",
            l("item.trident.thunder", 0.4F, 1.0F));

    /** A long rumble rolling after the blast. */
    public static final RegistryObject<SoundEvent> IMPACT_RUMBLE = sound(
            "impact_rumble", "A long rumble rolls on",
            l("entity.warden.dig", 0.3F, 1.0F));

    /** An aftershock. */
    public static final RegistryObject<SoundEvent> AFTERSHOCK = sound(
            "aftershock", "An aftershock",
            l("block.deepslate.break", 0.4F, 1.0F));

    /** Doomsday — the descending whistle of a warhead. */
    public static final RegistryObject<SoundEvent> DOOMSDAY_WHISTLE = sound(
            "doomsday_whistle", "A warhead whistles down",
            l("entity.firework_rocket.launch", 0.55F, 1.0F));

    /** Doomsday — the detonation. */
    public static final RegistryObject<SoundEvent> DOOMSDAY_DETONATION = sound(
            "doomsday_detonation", "Doomsday detonation",
            l("entity.generic.explode", 0.15F, 1.0F));

    /** Doomsday — a low sonic boom. */
    public static final RegistryObject<SoundEvent> DOOMSDAY_DETONATION_LOW = sound(
            "doomsday_detonation_low", "The air itself booms",
            l("entity.warden.sonic_boom", 0.3F, 1.0F));

    /** Doomsday — a thunderclap. */
    public static final RegistryObject<SoundEvent> DOOMSDAY_DETONATION_CRACK = sound(
            "doomsday_detonation_crack", "A thunderclap splits the sky",
            l("item.trident.thunder", 0.3F, 1.0F));

    /** Doomsday — the blast's echo. */
    public static final RegistryObject<SoundEvent> DOOMSDAY_REFLECTION = sound(
            "doomsday_reflection", "A second, echoing boom",
            l("entity.generic.explode", 0.28F, 1.0F));

    // ---------------------------------------------------------------------------------
    // The Moon Fall -- a tolling bell, the groaning approach, a slow pulse, and the impact.
    // ---------------------------------------------------------------------------------

    /** A slow bell toll. */
    public static final RegistryObject<SoundEvent> MOON_ALARM = sound(
            "moon_alarm", "A tolling bell",
            l("block.bell.use", 0.4F, 1.0F));

    /** The falling moon groaning -- the lava drone, turned low. */
    public static final RegistryObject<SoundEvent> MOON_APPROACH = sound(
            "moon_approach", "The falling moon groans",
            l("ambient.basalt_deltas.loop", 0.35F, 1.0F));

    /** A slow pulse beneath the ground. */
    public static final RegistryObject<SoundEvent> MOON_HEARTBEAT = sound(
            "moon_heartbeat", "A slow pulse beneath the ground",
            l("entity.warden.heartbeat", 0.35F, 1.0F));

    /** The moon striking the earth. */
    public static final RegistryObject<SoundEvent> MOON_IMPACT = sound(
            "moon_impact", "The moon strikes the earth",
            l("entity.generic.explode", 0.3F, 1.0F));

    /** The ground heaving after the impact. */
    public static final RegistryObject<SoundEvent> MOON_IMPACT_BOOM = sound(
            "moon_impact_boom", "The ground heaves",
            l("entity.warden.sonic_boom", 0.4F, 1.0F));

    /** Distant wolves howling. */
    public static final RegistryObject<SoundEvent> WOLF_HOWL = sound(
            "wolf_howl", "Wolves howl",
            l("entity.wolf.howl", 0.8F, 1.0F));

    // ---------------------------------------------------------------------------------
    // The Black Hole -- space bends, the singularity hums, matter is torn away, and
    // finally the singularity evaporates.
    // ---------------------------------------------------------------------------------

    /** Space bending. */
    public static final RegistryObject<SoundEvent> BLACK_HOLE_ALARM = sound(
            "black_hole_alarm", "Space bends",
            l("block.beacon.deactivate", 0.3F, 1.0F));

    /** The singularity's idle hum. */
    public static final RegistryObject<SoundEvent> BLACK_HOLE_HUM = sound(
            "black_hole_hum", "A singularity hums",
            l("block.beacon.ambient", 0.2F, 1.0F));

    /** Matter tearing free of the earth. */
    public static final RegistryObject<SoundEvent> BLACK_HOLE_PULL = sound(
            "black_hole_pull", "Matter is torn away",
            l("block.portal.ambient", 0.4F, 1.0F));

    /** Something crossing the event horizon. */
    public static final RegistryObject<SoundEvent> EVENT_HORIZON = sound(
            "event_horizon", "Something crosses the event horizon",
            l("entity.enderman.teleport", 0.3F, 1.0F));

    /** The singularity evaporating. */
    public static final RegistryObject<SoundEvent> BLACK_HOLE_COLLAPSE = sound(
            "black_hole_collapse", "The singularity evaporates",
            l("entity.generic.explode", 0.45F, 1.0F));

    // ---------------------------------------------------------------------------------
    // Gravity Shift -- gravity flickers, inverts, and slams back down.
    // ---------------------------------------------------------------------------------

    /** Gravity flickering. */
    public static final RegistryObject<SoundEvent> GRAVITY_ALARM = sound(
            "gravity_alarm", "Gravity flickers",
            l("block.respawn_anchor.charge", 0.5F, 1.0F));

    /** A hollow pulse as gravity inverts. */
    public static final RegistryObject<SoundEvent> GRAVITY_PULSE = sound(
            "gravity_pulse", "Gravity inverts",
            l("block.beacon.deactivate", 0.5F, 1.0F));

    /** Everything slamming back down. */
    public static final RegistryObject<SoundEvent> GRAVITY_SLAM = sound(
            "gravity_slam", "Everything slams down",
            l("entity.generic.explode", 0.5F, 1.0F));

    // ---------------------------------------------------------------------------------
    // Tectonic Rift -- the foreshock, the grinding opening, and the lava.
    // ---------------------------------------------------------------------------------

    /** The foreshock -- a low tremor. */
    public static final RegistryObject<SoundEvent> RIFT_ALARM = sound(
            "rift_alarm", "The ground groans",
            l("entity.warden.emerge", 0.5F, 1.0F));

    /** Rock grinding on rock. */
    public static final RegistryObject<SoundEvent> RIFT_GRIND = sound(
            "rift_grind", "Rock grinds apart",
            l("block.deepslate.break", 0.5F, 1.0F));

    /** The land tearing with a long, strained groan. */
    public static final RegistryObject<SoundEvent> RIFT_GROAN = sound(
            "rift_groan", "The land tears",
            l("entity.iron_golem.damage", 0.4F, 1.0F));

    /** Lava gushing. */
    public static final RegistryObject<SoundEvent> LAVA_GUSH = sound(
            "lava_gush", "Lava gushes",
            l("item.bucket.empty_lava", 0.5F, 1.0F));

    // ---------------------------------------------------------------------------------
    // Solar Storm -- the flare, the rising tone, the plasma, the nova, and the cooling.
    // ---------------------------------------------------------------------------------

    /** The sun flaring. */
    public static final RegistryObject<SoundEvent> SOLAR_ALARM = sound(
            "solar_alarm", "The sun flares",
            l("block.beacon.activate", 0.6F, 1.0F));

    /** A rising, burning tone. */
    public static final RegistryObject<SoundEvent> SOLAR_SWELL = sound(
            "solar_swell", "A rising, burning tone",
            l("block.beacon.power_select", 0.6F, 1.0F));

    /** A thin, piercing tone. */
    public static final RegistryObject<SoundEvent> SOLAR_TONE = sound(
            "solar_tone", "A thin, piercing tone",
            l("block.note_block.bit", 0.5F, 1.0F));

    /** A wall of plasma roaring. */
    public static final RegistryObject<SoundEvent> PLASMA_ROAR = sound(
            "plasma_roar", "A wall of plasma roars",
            l("entity.ender_dragon.growl", 0.4F, 1.0F));

    /** The nova itself. */
    public static final RegistryObject<SoundEvent> NOVA_DETONATION = sound(
            "nova_detonation", "The sun goes nova",
            l("entity.generic.explode", 0.3F, 1.0F));

    /** Thunder following the nova. */
    public static final RegistryObject<SoundEvent> NOVA_THUNDER = sound(
            "nova_thunder", "Thunder from the sun",
            l("item.trident.thunder", 0.4F, 1.0F));

    /** Molten ground hissing as it cools. */
    public static final RegistryObject<SoundEvent> COOLING_HISS = sound(
            "cooling_hiss", "Molten ground hisses",
            l("block.lava.extinguish", 0.6F, 1.0F));

    /**
     * All state here is static and filled during class initialization, so the class is never
     * instantiated.
     */
    private ModSounds() {
    }

    /**
     * A read-only view of every registered sound's spec.
     */
    public static List<Spec> specs() {
        // Wraps SPECS without copying it: callers cannot modify it through this view, and they see
        // entries in registration order.
        return Collections.unmodifiableList(SPECS);
    }
}
