/*
 * Declares the mod's typed settings as two Forge config specs, one common spec for gameplay tuning
 * and one client spec for presentation, each built when the class initializes by handing a fresh
 * ForgeConfigSpec.Builder to a holder constructor. The Common constructor opens its sections in a
 * fixed order and builds a WorldScale last. WorldScale adds the PerDisaster block of each sigil it
 * defines into the same disaster map, so Common.of reaches classic, special and world-scale events
 * through one lookup. Every section opened with push is closed by a matching pop before the next
 * one opens, so each key lands under the intended path. The fields hold value handles; callers
 * read the current setting through them rather than from anything stored here.
 */
package com.norvino.sigilsofruin.config;

import com.norvino.sigilsofruin.disaster.DisasterType;
import com.norvino.sigilsofruin.titan.TitanOutcome;

import java.util.EnumMap;
import java.util.Map;

import net.minecraftforge.common.ForgeConfigSpec;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Sigils of Ruin configuration: the common tuning and the client presentation settings.
 */
public final class SorConfig {

    /**
     * Handle holder for the common spec; it and COMMON_SPEC come out of the same configure call,
     * so these handles belong to that spec alone.
     */
    public static final Common COMMON;
    public static final ForgeConfigSpec COMMON_SPEC;

    static {
        // configure runs the Common constructor against this builder and then builds a spec from
        // everything it defined, returning the holder on the left and the finished spec on the
        // right.
        Pair<Common, ForgeConfigSpec> common = new ForgeConfigSpec.Builder().configure(Common::new);
        COMMON = common.getLeft();
        COMMON_SPEC = common.getRight();
    }

    /**
     * Built by its own builder, so the client sections (visuals, titans, worldScale) form a
     * separate tree and can reuse names from the common tree without clashing.
     */
    public static final Client CLIENT;
    public static final ForgeConfigSpec CLIENT_SPEC;

    static {
        Pair<Client, ForgeConfigSpec> client = new ForgeConfigSpec.Builder().configure(Client::new);
        CLIENT = client.getLeft();
        CLIENT_SPEC = client.getRight();
    }

    /**
     * Only static members and nested types are used, so the class is never instantiated.
     */
    private SorConfig() {}

    /** Shared gameplay tuning. */
    public static final class Common {

        /**
         * When false, the only world edits allowed are the harmless ones named in the define
         * below; damage and knockback still apply.
         */
        public final ForgeConfigSpec.BooleanValue blockDestruction;
        /**
         * Defaults to false; even when true, sigils and Warding Stones stay immune per the
         * define's text.
         */
        public final ForgeConfigSpec.BooleanValue destroyContainers;
        /**
         * Default 400 changes per tick, which at 20 ticks per second is up to 8000 changes a
         * second in one dimension, split among every active disaster.
         */
        public final ForgeConfigSpec.IntValue maxBlockChangesPerTick;
        /**
         * With the default of 3, a fourth sigil armed in the same dimension fizzles back to idle,
         * per the define's text.
         */
        public final ForgeConfigSpec.IntValue maxActiveDisasters;
        /**
         * Distance in blocks, 8..1024, within which players see the evacuation countdown.
         */
        public final ForgeConfigSpec.IntValue warningRadius;
        /**
         * Countdown for ordinary tiers; tier IV, Annihilation, titans and the world-scale events
         * each define their own countdown instead.
         */
        public final ForgeConfigSpec.IntValue countdownSeconds;
        /**
         * Decides whether a finished sigil goes back to idle and can be re-armed by right-click,
         * or becomes spent.
         */
        public final ForgeConfigSpec.BooleanValue sigilsReusable;
        /**
         * Chooses between tornado debris landing as placed blocks or breaking into item drops.
         */
        public final ForgeConfigSpec.BooleanValue debrisPlacesBlocks;
        /**
         * Range starts at 0, so zero is allowed; by the define's text all small debris then turns
         * into particles.
         */
        public final ForgeConfigSpec.IntValue maxDebrisEntities;
        /** Budget for flying bodies: meteors, bombs and hailstones. */
        public final ForgeConfigSpec.IntValue maxMeteorEntities;
        /**
         * Radius in blocks around a Warding Stone, 1..64, default 16.
         */
        public final ForgeConfigSpec.IntValue wardRadius;
        /**
         * Shared reach of Sirens and Seismographs, the same 8..1024 range and 128 default as
         * warningRadius.
         */
        public final ForgeConfigSpec.IntValue sirenRadius;
        /**
         * Gate for intensity IV; when false, tier IV sigils fizzle per the define's text.
         */
        public final ForgeConfigSpec.BooleanValue cataclysmTierEnabled;
        /**
         * Replaces countdownSeconds for tier IV, default 10 and up to 120.
         */
        public final ForgeConfigSpec.IntValue cataclysmCountdownSeconds;
        /** Shared block budget for the tier IV disasters, the Annihilation and the Seven Trumpets. */
        public final ForgeConfigSpec.IntValue cataclysmBlockBudgetPerTick;
        /** The Annihilation event. */
        public final ForgeConfigSpec.BooleanValue annihilationCraftable;
        /**
         * Seconds of countdown before the Annihilation blast, 1..120.
         */
        public final ForgeConfigSpec.IntValue annihilationCountdownSeconds;
        /** How long (minutes) the radiation zone lingers before decaying. */
        public final ForgeConfigSpec.IntValue radiationDurationMinutes;
        /** The Seven Trumpets event. */
        public final ForgeConfigSpec.BooleanValue sevenTrumpetsCraftable;
        /**
         * Default 60 seconds per stage, so the seven stages run 7 × 60 = 420 seconds; this
         * replaces the Seven Trumpets duration entry, which is labelled unused.
         */
        public final ForgeConfigSpec.IntValue stageDurationSeconds;
        /**
         * Zero is allowed, giving no Abyssal Locusts or Riders at once.
         */
        public final ForgeConfigSpec.IntValue maxTrumpetMobs;
        /** The Sigil of the Titans. */
        public final ForgeConfigSpec.BooleanValue titansCraftable;
        /**
         * Seconds before the titans awaken, 1..120, default 10.
         */
        public final ForgeConfigSpec.IntValue titanCountdownSeconds;
        /** Probability Terrakar wins the fight (1.0 = always Terrakar). */
        public final ForgeConfigSpec.DoubleValue titanOutcomeBias;
        /** Fixes the fight's winner (RANDOM rolls each time). */
        public final ForgeConfigSpec.EnumValue<TitanOutcome.Forced> forcedOutcome;
        /** Shared per-tick world-edit budget while titans fight. */
        public final ForgeConfigSpec.IntValue titanBlockBudgetPerTick;
        /** Fraction of max health one standard titan hazard can deal at most. */
        public final ForgeConfigSpec.DoubleValue titanMaxHitDamage;
        /** Leave a landmark where the losing titan fell. */
        public final ForgeConfigSpec.BooleanValue titanLandmarks;
        /** Budget of active titan-terrain entities (flying chunks + boulders). */
        public final ForgeConfigSpec.IntValue maxTerrainEntities;
        /** Titan Heart veins held by a fallen-titan landmark. */
        public final ForgeConfigSpec.IntValue titanLandmarkVeins;
        /** Length multiplier of the whole titan fight. */
        public final ForgeConfigSpec.DoubleValue titanFightDurationMultiplier;
        /** Titan height multiplier keyed by the sigil's intensity (I / II / III). */
        public final ForgeConfigSpec.DoubleValue[] titanSizeMultiplier = new ForgeConfigSpec.DoubleValue[3];
        /** Fight radius multiplier keyed by the sigil's intensity. */
        public final ForgeConfigSpec.DoubleValue[] titanRadiusMultiplier = new ForgeConfigSpec.DoubleValue[3];

        /**
         * Filled while the specs are built: once per classic type in the loop, by the
         * Annihilation, Seven Trumpets and Titans sections, and again from WorldSigil for the
         * world-scale sigils; a type nobody put has no entry.
         */
        public final Map<DisasterType, PerDisaster> disasters = new EnumMap<>(DisasterType.class);

        /** Chunk budget of the persistent deformation fields (per tick). */
        public final ForgeConfigSpec.IntValue fieldChunksPerTick;
        /** How many fields may spread at once. */
        public final ForgeConfigSpec.IntValue maxActiveFields;
        /** The world-scale events (safety gates and tunings). */
        public final WorldScale world;

        /**
         * The builder's path is at the top level on entry and is back there before WorldScale is
         * built, because each push below is paired with a pop.
         */
        Common(ForgeConfigSpec.Builder b) {
            // Opens the general section; the keys up to the matching pop are resolved under it.
            b.comment("World edits and limits shared by every disaster.").push("general");
            blockDestruction = b.comment("If false, disasters only cause visuals, damage and knockback: no world edits " +
                            "except harmless ones (snow and ash layers).")
                    .translation("config.sigilsofruin.blockDestruction")
                    .define("blockDestruction", true);
            // The define's text names Sigils and Warding Stones as always immune regardless of
            // this value.
            destroyContainers = b.comment("If true, disasters may also replace blocks that have block entities " +
                            "(chests, furnaces...). Sigils and Warding Stones are always immune.")
                    .translation("config.sigilsofruin.destroyContainers")
                    .define("destroyContainers", false);
            // The spec bounds this at 10..10000; anything between is accepted as typed.
            maxBlockChangesPerTick = b.comment("Upper bound on block changes applied per tick per dimension, " +
                            "shared by all active disasters.")
                    .translation("config.sigilsofruin.maxBlockChangesPerTick")
                    .defineInRange("maxBlockChangesPerTick", 400, 10, 10000);
            // Counted per dimension, 1..32.
            maxActiveDisasters = b.comment("How many disasters may run at once per dimension. Extra sigils fizzle back to idle.")
                    .translation("config.sigilsofruin.maxActiveDisasters")
                    .defineInRange("maxActiveDisasters", 3, 1, 32);
            warningRadius = b.comment("Players within this many blocks of a sigil see the evacuation countdown.")
                    .translation("config.sigilsofruin.warningRadius")
                    .defineInRange("warningRadius", 128, 8, 1024);
            countdownSeconds = b.comment("Length of the evacuation countdown before a disaster begins.")
                    .translation("config.sigilsofruin.countdownSeconds")
                    .defineInRange("countdownSeconds", 5, 1, 60);
            // Default false, so out of the box a sigil is spent after one disaster.
            sigilsReusable = b.comment("If true, a sigil returns to idle after its disaster instead of becoming spent. "
                            + "Right-click an idle sigil to arm it again.")
                    .translation("config.sigilsofruin.sigilsReusable")
                    .define("sigilsReusable", false);
            debrisPlacesBlocks = b.comment("If true, tornado debris lands as blocks; if false it breaks into item drops.")
                    .translation("config.sigilsofruin.debrisPlacesBlocks")
                    .define("debrisPlacesBlocks", true);
            // Default 240, range 0..2000; counts tornado debris and meteor and blast ejecta
            // against one shared cap.
            maxDebrisEntities = b.comment("Maximum number of flying debris blocks (tornado debris, meteor and blast " +
                            "ejecta) per dimension. Beyond it, small debris turns into particles.")
                    .translation("config.sigilsofruin.maxDebrisEntities")
                    .defineInRange("maxDebrisEntities", 240, 0, 2000);
            // Minimum is 1, unlike the debris cap, so at least one meteor, bomb or hailstone can
            // always fly.
            maxMeteorEntities = b.comment("Maximum number of meteors, volcanic bombs and hailstones in flight per dimension.")
                    .translation("config.sigilsofruin.maxMeteorEntities")
                    .defineInRange("maxMeteorEntities", 60, 1, 1000);
            wardRadius = b.comment("Radius protected by a Warding Stone.")
                    .translation("config.sigilsofruin.wardRadius")
                    .defineInRange("wardRadius", 16, 1, 64);
            sirenRadius = b.comment("Disaster Sirens and Seismographs react to disasters within this many blocks.")
                    .translation("config.sigilsofruin.sirenRadius")
                    .defineInRange("sirenRadius", 128, 8, 1024);
            // Closes general so the cataclysm section opens at the top level instead of nesting
            // inside it.
            b.pop();

            // Opens the cataclysm section for tier IV tuning.
            b.comment("Intensity IV, Cataclysm: Volcano (Supervolcano), Meteor Shower (Extinction Event) and " +
                            "Tornado (Wedge Monster).").push("cataclysm");
            cataclysmTierEnabled = b.comment("If false, sigils stop at intensity III and tier IV sigils fizzle.")
                    .translation("config.sigilsofruin.cataclysmTierEnabled")
                    .define("cataclysmTierEnabled", true);
            // Default 10 seconds, twice the ordinary countdownSeconds default of 5.
            cataclysmCountdownSeconds = b.comment("Evacuation countdown before a tier IV disaster begins.")
                    .translation("config.sigilsofruin.cataclysmCountdownSeconds")
                    .defineInRange("cataclysmCountdownSeconds", 10, 1, 120);
            // Default 2000 changes per tick, five times the general default of 400; the range is
            // 50..20000.
            cataclysmBlockBudgetPerTick = b.comment("Block changes per tick per dimension while a tier IV disaster, the "
                            + "Annihilation or the Seven Trumpets runs. Halved automatically while the server's average "
                            + "tick time is above 40 ms.")
                    .translation("config.sigilsofruin.cataclysmBlockBudgetPerTick")
                    .defineInRange("cataclysmBlockBudgetPerTick", 2000, 50, 20000);
            // Closes cataclysm before the per-type sections open.
            b.pop();

            // Walks every DisasterType and keeps only classic ones; each gets its own section
            // named by type.m_7912_(), so the repeated keys "enabled" and "radius" stay distinct
            // because each resolves under its own section path.
            for (DisasterType type : DisasterType.values()) {
                if (!type.isClassic()) continue;
                b.comment("Tuning for the " + type.m_7912_().replace('_', ' ')
                        + " (values are for intensity II; I = x0.6, III = x1.5).").push(type.m_7912_());
                // Passes hasDuration true, so each classic type gets a duration entry; cataclysm
                // multipliers appear only when type.hasCataclysmTier() says so.
                disasters.put(type, new PerDisaster(b, type, "enabled", "radius", true));
                // Pops the per-type section at the end of each pass, keeping the next type's push
                // at the top level.
                b.pop();
            }

            // The Annihilation section reuses the generic key "radius", while the Seven Trumpets
            // and Titans sections use their own radius keys.
            b.comment("The Sigil of Annihilation (values are for intensity II, Strategic; I = x0.5, III Tsar = x2 radius).")
                    .push(DisasterType.ANNIHILATION.m_7912_());
            // hasDuration is false here, yet PerDisaster tests for ANNIHILATION directly, so this
            // section still gets a real duration entry labelled as the mushroom cloud and fallout
            // time.
            disasters.put(DisasterType.ANNIHILATION,
                    new PerDisaster(b, DisasterType.ANNIHILATION, "annihilationEnabled", "radius", false));
            // Survival crafting gate, separate from the annihilationEnabled start gate defined
            // just above.
            annihilationCraftable = b.comment("Whether the Sigil of Annihilation can be carved in survival.")
                    .translation("config.sigilsofruin.annihilationCraftable")
                    .define("annihilationCraftable", true);
            // Seconds of air-raid countdown before the blast, 1..120.
            annihilationCountdownSeconds = b.comment("Evacuation countdown (with the air-raid siren) before the blast.")
                    .translation("config.sigilsofruin.annihilationCountdownSeconds")
                    .defineInRange("annihilationCountdownSeconds", 5, 1, 120);
            // Counted in in-game minutes; at 20 ticks per second the default 20 minutes is 20 × 60
            // × 20 = 24000 ticks.
            radiationDurationMinutes = b.comment("How long (in-game minutes, real minutes at 20 TPS) a blast's "
                            + "Radiation Zone takes to decay.")
                    .translation("config.sigilsofruin.radiationDurationMinutes")
                    .defineInRange("radiationDurationMinutes", 20, 1, 600);
            b.pop();

            // Opens the Seven Trumpets section under the name from m_7912_().
            b.comment("The Sigil of the Seven Trumpets.").push(DisasterType.SEVEN_TRUMPETS.m_7912_());
            // With hasDuration false and a type other than ANNIHILATION, PerDisaster still defines
            // duration but with the unused label, since stageDurationSeconds sets this event's
            // length.
            disasters.put(DisasterType.SEVEN_TRUMPETS,
                    new PerDisaster(b, DisasterType.SEVEN_TRUMPETS, "sevenTrumpetsEnabled", "sevenTrumpetsRadius", false));
            sevenTrumpetsCraftable = b.comment("Whether the Sigil of the Seven Trumpets can be carved in survival.")
                    .translation("config.sigilsofruin.sevenTrumpetsCraftable")
                    .define("sevenTrumpetsCraftable", true);
            // 15..600 seconds per stage.
            stageDurationSeconds = b.comment("Length of each of the seven stages.")
                    .translation("config.sigilsofruin.stageDurationSeconds")
                    .defineInRange("stageDurationSeconds", 60, 15, 600);
            // Zero is allowed; the cap counts Abyssal Locusts and Abyssal Riders together.
            maxTrumpetMobs = b.comment("Maximum Abyssal Locusts and Abyssal Riders alive at once during the event.")
                    .translation("config.sigilsofruin.maxTrumpetMobs")
                    .defineInRange("maxTrumpetMobs", 40, 0, 200);
            b.pop();

            // The section comment gives I = 150 and III = 450 as defaults; the radius itself comes
            // from type.defaultRadius within PerDisaster's 8..512 range.
            b.comment("The Sigil of the Titans (radius is the fight radius at intensity II, Clash; "
                            + "I Skirmish = 150, III Cataclysm = 450 by default).").push(DisasterType.TITANS.m_7912_());
            // The radius key titanFightRadius replaces the generic radius in this section;
            // hasDuration true gives the fight a duration entry.
            disasters.put(DisasterType.TITANS,
                    new PerDisaster(b, DisasterType.TITANS, "titansEnabled", "titanFightRadius", true));
            titansCraftable = b.comment("Whether the Sigil of the Titans can be crafted in survival.")
                    .translation("config.sigilsofruin.titansCraftable")
                    .define("titansCraftable", true);
            titanCountdownSeconds = b.comment("Countdown (with the war drums) before the titans awaken.")
                    .translation("config.sigilsofruin.titanCountdownSeconds")
                    .defineInRange("titanCountdownSeconds", 10, 1, 120);
            // Range 0.0..1.0: with the default 0.5, Terrakar wins about half of randomly rolled
            // fights.
            titanOutcomeBias = b.comment("Chance that Terrakar wins (0.5 = a fair fight, 0 = Volthyrax always wins, 1 = Terrakar always wins).")
                    .translation("config.sigilsofruin.titanOutcomeBias")
                    .defineInRange("titanOutcomeBias", 0.5, 0.0, 1.0);
            // Any value other than RANDOM fixes the winner; the accepted names are those of
            // TitanOutcome.Forced.
            forcedOutcome = b.comment("Fix the winner for every fight (RANDOM rolls each time; useful for testing or "
                            + "for servers that want one ending).")
                    .translation("config.sigilsofruin.forcedOutcome")
                    .defineEnum("forcedOutcome", TitanOutcome.Forced.RANDOM);
            // Default 2500 changes per tick, above the tier IV default of 2000.
            titanBlockBudgetPerTick = b.comment("Block changes per tick per dimension while a titan fight runs "
                            + "(halved automatically above 40 ms per tick).")
                    .translation("config.sigilsofruin.titanBlockBudgetPerTick")
                    .defineInRange("titanBlockBudgetPerTick", 2500, 50, 20000);
            // Fraction of maximum health: with the default 0.6 and a 20-health player, one hazard
            // takes at most 12 health; the lower bound is 0.05.
            titanMaxHitDamage = b.comment("Most a single titan hazard (shockwave, debris, beam, stomp) can take from "
                            + "a player, as a fraction of their maximum health.")
                    .translation("config.sigilsofruin.titanMaxHitDamage")
                    .defineInRange("titanMaxHitDamage", 0.6, 0.05, 1.0);
            // Decides only the landmark; the battle scars stay either way per the define's text.
            titanLandmarks = b.comment("Leave a landmark where the loser falls (the Fallen Stormwyrm Remains or the "
                            + "Petrified Stoneback). The battle scars remain either way.")
                    .translation("config.sigilsofruin.titanLandmarks")
                    .define("titanLandmarks", true);
            // Each vein yields one Titan Heart Shard, so the default 6 veins give 6 shards per
            // landmark.
            titanLandmarkVeins = b.comment("How many Titan Heart veins a landmark holds (each yields one Titan Heart Shard).")
                    .translation("config.sigilsofruin.titanLandmarkVeins")
                    .defineInRange("titanLandmarkVeins", 6, 1, 64);
            // Scales the roughly nine-minute fight at intensity II: 0.25 gives about 2¼ minutes
            // and 4.0 about 36 minutes.
            titanFightDurationMultiplier = b.comment("Length of the whole fight (1.0 = about nine minutes at intensity II).")
                    .translation("config.sigilsofruin.titanFightDurationMultiplier")
                    .defineInRange("titanFightDurationMultiplier", 1.0, 0.25, 4.0);
            // Zero is allowed, in which case all flying terrain becomes dust per the define's
            // text.
            maxTerrainEntities = b.comment("Maximum flying chunks of terrain per dimension "
                            + "(stomp debris, boulders). Beyond it they become dust.")
                    .translation("config.sigilsofruin.maxTerrainEntities")
                    .defineInRange("maxTerrainEntities", 600, 0, 2000);
            // Key suffixes for the per-intensity entries; index i holds intensity i + 1.
            String[] roman = {"I", "II", "III"};
            // Fills both arrays at the same index, so i = 2 defines titanSizeMultiplierIII and
            // titanRadiusMultiplierIII; the three entries of each array share one translation key.
            for (int i = 0; i < 3; i++) {
                titanSizeMultiplier[i] = b.comment("Titan height multiplier at intensity " + roman[i] + ".")
                        .translation("config.sigilsofruin.titanSizeMultiplier")
                        .defineInRange("titanSizeMultiplier" + roman[i], 1.0, 0.25, 3.0);
                titanRadiusMultiplier[i] = b.comment("Fight radius multiplier at intensity " + roman[i] + ".")
                        .translation("config.sigilsofruin.titanRadiusMultiplier")
                        .defineInRange("titanRadiusMultiplier" + roman[i], 1.0, 0.25, 3.0);
            }
            // Closes the titans section opened for the Titans type.
            b.pop();

            // Two strings give two comment lines in the file; the section explains that fields
            // reshape a chunk when it next loads after the front reaches it.
            b.comment("1.4: Persistent Deformation Fields, the permanent craters and blast zones of the "
                    + "world-scale events. They are applied to each chunk",
                    "the first time it loads after the event's front has reached it, so they never load chunks themselves.")
                    .push("fields");
            // Chunks reshaped per tick per field, 1..8, default 2.
            fieldChunksPerTick = b.comment("Chunks a field may reshape per tick (halved automatically while the "
                            + "server runs above 40 ms per tick).")
                    .translation("config.sigilsofruin.fieldChunksPerTick")
                    .defineInRange("fieldChunksPerTick", 2, 1, 8);
            // Limits only fields whose front is still spreading; settled fields keep applying to
            // newly loaded chunks and do not count against this.
            maxActiveFields = b.comment("Most fields whose front may be spreading at once (settled fields keep "
                            + "applying to newly loaded chunks).")
                    .translation("config.sigilsofruin.maxActiveFields")
                    .defineInRange("maxActiveFields", 8, 1, 64);
            b.pop();

            // Built last, with the builder back at the top level; it reuses this disasters map, so
            // the world-scale sigils' PerDisaster blocks join the classic ones.
            world = new WorldScale(b, disasters);
        }

        /**
         * Plain map lookup; returns null for any type that no section put into the map, so callers
         * should not assume an entry.
         */
        public PerDisaster of(DisasterType type) {
            return disasters.get(type);
        }
    }

    /** Tuning for the world-scale events, with their safety gates. */
    public static final class WorldScale {
        /** Arming Meteor V / Annihilation IV needs a second confirmation within 10 s. */
        public final ForgeConfigSpec.BooleanValue confirmMegaEvents;
        /** Off by default: Meteor V, Annihilation IV, Moonfall and Solar Detonation stay in the Overworld. */
        public final ForgeConfigSpec.BooleanValue worldScaleAnyDimension;
        /** Countdown of the five world-scale sigils. */
        public final ForgeConfigSpec.IntValue worldScaleCountdownSeconds;
        /** Per-tick block budget while a world-scale event reshapes terrain. */
        public final ForgeConfigSpec.IntValue worldScaleBlockBudgetPerTick;
        /** Wave that walks inland after an ocean impact. */
        public final ForgeConfigSpec.BooleanValue impactTsunami;

        /** Asteroid impact (Meteor Shower V). */
        public final ForgeConfigSpec.BooleanValue extinctionEnabled;
        /**
         * Both the extinctionEnabled start gate and this crafting gate are defined without comment
         * lines in the file.
         */
        public final ForgeConfigSpec.BooleanValue extinctionCraftable;
        /**
         * Diameter in blocks, 100..8000, default 3000.
         */
        public final ForgeConfigSpec.IntValue extinctionAsteroidDiameter;
        /**
         * Multiplies the asteroid diameter: 3000 × 2.0 gives a crater 6000 blocks across, a radius
         * of 3000.
         */
        public final ForgeConfigSpec.DoubleValue extinctionCraterScale;
        /**
         * Deepest point of the crater, 8..380; the define's text says the world's height clamps it
         * further.
         */
        public final ForgeConfigSpec.IntValue extinctionCraterDepth;
        /**
         * Rim height above local ground, 4..300, capped by the build limit per the define's text.
         */
        public final ForgeConfigSpec.IntValue extinctionRimHeight;
        /**
         * Measured in crater radii: with the default crater radius of 3000, 2.5 gives an ejecta
         * blanket out to 7500 blocks.
         */
        public final ForgeConfigSpec.DoubleValue extinctionEjectaRadius;
        /**
         * Also in crater radii: 3.0 × 3000 puts secondary craters out to 9000 blocks.
         */
        public final ForgeConfigSpec.DoubleValue extinctionSecondaryRadius;
        /**
         * In crater radii: 2.0 × 3000 flattens trees and breaks glass out to 6000 blocks.
         */
        public final ForgeConfigSpec.DoubleValue extinctionBlastRadius;
        /**
         * Minutes from first sighting to impact, 0.5..60.0.
         */
        public final ForgeConfigSpec.DoubleValue extinctionApproachMinutes;
        /**
         * Defined without a comment line; default 15 seconds, 1..120.
         */
        public final ForgeConfigSpec.IntValue extinctionCountdownSeconds;
        /**
         * Blocks per second: at 250, the front needs 7500 ÷ 250 = 30 seconds to reach the default
         * ejecta edge.
         */
        public final ForgeConfigSpec.IntValue extinctionWaveSpeed;
        /**
         * Elevation in degrees, 10..90; 90 is a vertical fall.
         */
        public final ForgeConfigSpec.IntValue extinctionEntryAngle;
        /**
         * The define's text limits this to survival players and mobs inside the crater footprint.
         */
        public final ForgeConfigSpec.BooleanValue extinctionKillsPlayers;
        /** Minutes of ash sky after the impact (0 = none). */
        public final ForgeConfigSpec.DoubleValue extinctionWinterMinutes;
        /** Cap of the shockwave's damage, fraction of max health. */
        public final ForgeConfigSpec.DoubleValue extinctionShockDamageCap;
        /** Fragments breaking off the approaching asteroid fall near players. */
        public final ForgeConfigSpec.BooleanValue extinctionFragmentRain;

        /** Doomsday (Annihilation IV). */
        public final ForgeConfigSpec.BooleanValue doomsdayEnabled;
        public final ForgeConfigSpec.BooleanValue doomsdayCraftable;
        /**
         * The six Doomsday radii default to 400, 180, 600, 1200, 2000 and 4000 blocks; each range
         * is checked on its own, so the spec does not hold one radius above another.
         */
        public final ForgeConfigSpec.IntValue doomsdayFireballRadius;
        /**
         * Crater radius, 8..1000, default 180.
         */
        public final ForgeConfigSpec.IntValue doomsdayCraterRadius;
        /**
         * Total-destruction radius, 16..4000, default 600.
         */
        public final ForgeConfigSpec.IntValue doomsdayTotalRadius;
        /**
         * Severe-damage radius, 24..8000, default 1200.
         */
        public final ForgeConfigSpec.IntValue doomsdaySevereRadius;
        /**
         * Moderate-damage radius, 32..12000, default 2000.
         */
        public final ForgeConfigSpec.IntValue doomsdayModerateRadius;
        /**
         * Thermal-ignition radius, 32..16000, default 4000.
         */
        public final ForgeConfigSpec.IntValue doomsdayThermalRadius;
        /**
         * Mushroom cloud height above ground, 100..6000, default 1500.
         */
        public final ForgeConfigSpec.IntValue doomsdayCloudHeight;
        /**
         * Chooses between the two burst styles described in its define; stored by enum name.
         */
        public final ForgeConfigSpec.EnumValue<BurstMode> doomsdayBurstMode;
        /**
         * Altitude setting for the AIR burst, 50..3000, default 450.
         */
        public final ForgeConfigSpec.IntValue doomsdayAirBurstAltitude;
        /**
         * Defined without a comment line; 2..120 seconds, default 14.
         */
        public final ForgeConfigSpec.IntValue doomsdayWarheadSeconds;
        public final ForgeConfigSpec.IntValue doomsdayCountdownSeconds;
        /**
         * Blocks per second: at 500, the front crosses the 4000-block thermal radius in 8 seconds.
         */
        public final ForgeConfigSpec.IntValue doomsdayWaveSpeed;
        /**
         * Default 40 minutes, twice the Annihilation radiationDurationMinutes default of 20.
         */
        public final ForgeConfigSpec.IntValue doomsdayRadiationMinutes;
        /**
         * The plume defaults to 3000 blocks long by 800 wide, each on its own range.
         */
        public final ForgeConfigSpec.IntValue doomsdayFalloutLength;
        public final ForgeConfigSpec.IntValue doomsdayFalloutWidth;
        /**
         * Zero is allowed, giving no haze.
         */
        public final ForgeConfigSpec.DoubleValue doomsdayHazeMinutes;
        /**
         * Fraction of maximum health for a player in the open: 0.5 of 20 health is 10.
         */
        public final ForgeConfigSpec.DoubleValue doomsdayThermalDamageCap;

        /**
         * Accepted values for doomsdayBurstMode; GROUND is the default.
         */
        public enum BurstMode { GROUND, AIR }

        /**
         * Holds the five WorldSigil blocks put by the sections below; their base PerDisaster also
         * goes into Common's disasters map.
         */
        public final Map<DisasterType, WorldSigil> sigils = new EnumMap<>(DisasterType.class);

        /**
         * Plain lookup; returns null for a type without a WorldSigil, including every classic
         * type.
         */
        public WorldSigil sigil(DisasterType type) {
            return sigils.get(type);
        }

        // -- Moonfall --
        public final ForgeConfigSpec.BooleanValue moonScarVisible;
        /**
         * Zero is allowed, meaning no shroud after the impact.
         */
        public final ForgeConfigSpec.DoubleValue moonDustShroudMinutes;
        /**
         * Per the define's text, shores flood a few blocks, up to 20 near the end, and recede
         * afterwards.
         */
        public final ForgeConfigSpec.BooleanValue moonTides;

        // -- Black Hole --
        public final ForgeConfigSpec.IntValue blackHolePullRadius;

        // -- Continental Rift --
        public final ForgeConfigSpec.IntValue riftMaxWidth;
        /**
         * Minutes for the magma channel to cool to obsidian, 0.5..240.
         */
        public final ForgeConfigSpec.DoubleValue riftLavaCoolMinutes;

        // -- Gravity Collapse --
        public final ForgeConfigSpec.DoubleValue maxGravityDamage;

        // -- Solar Detonation --
        public final ForgeConfigSpec.BooleanValue solarRegrowth;
        /**
         * Leather and the Solar Shield Cloak are exempt per the define's text.
         */
        public final ForgeConfigSpec.BooleanValue solarMetalArmorHeats;
        /**
         * Default 0.8 of maximum health, the highest default cap among the events here.
         */
        public final ForgeConfigSpec.DoubleValue solarNovaDamageCap;

        /**
         * Receives Common's disaster map so each WorldSigil can put its base PerDisaster there;
         * builds megaEvents, extinction and doomsday, then one section per world-scale sigil.
         */
        WorldScale(ForgeConfigSpec.Builder b, Map<DisasterType, PerDisaster> disasters) {
            // Opens megaEvents for the settings shared by the largest events.
            b.comment("1.4: safety rails for the events that reshape thousands of blocks.").push("megaEvents");
            // Per the define's text, a command start needs the second confirmation as well as
            // arming.
            confirmMegaEvents = b.comment("Arming a Meteor Shower V or Annihilation IV sigil (or starting one by "
                            + "command) needs a second confirmation within 10 seconds.")
                    .translation("config.sigilsofruin.confirmMegaEvents")
                    .define("confirmMegaEvents", true);
            // Default false keeps the four named events in the Overworld.
            worldScaleAnyDimension = b.comment("Allow Meteor Shower V, Annihilation IV, Moonfall and Solar "
                            + "Detonation outside the Overworld.")
                    .translation("config.sigilsofruin.worldScaleAnyDimension")
                    .define("worldScaleAnyDimension", false);
            worldScaleCountdownSeconds = b.comment("Countdown of the five world-scale sigils.")
                    .translation("config.sigilsofruin.worldScaleCountdownSeconds")
                    .defineInRange("worldScaleCountdownSeconds", 10, 1, 120);
            // Default 3000, range 100..20000; its lower bound is higher than the other budgets'
            // 50.
            worldScaleBlockBudgetPerTick = b.comment("Block changes per tick per dimension while a world-scale event "
                            + "reshapes terrain (halved automatically above 40 ms per tick).")
                    .translation("config.sigilsofruin.worldScaleBlockBudgetPerTick")
                    .defineInRange("worldScaleBlockBudgetPerTick", 3000, 100, 20000);
            impactTsunami = b.comment("An impact over the sea sends a wave toward nearby shores.")
                    .translation("config.sigilsofruin.impactTsunami")
                    .define("impactTsunami", true);
            // Closes megaEvents before the Extinction section opens.
            b.pop();

            b.comment("Meteor Shower V, Extinction: one asteroid thousands of blocks across. Back up your world first.").push("extinction");
            // Defined with no comment line, as is craftable on the next line.
            extinctionEnabled = b.translation("config.sigilsofruin.extinctionEnabled").define("extinctionEnabled", true);
            extinctionCraftable = b.translation("config.sigilsofruin.extinctionCraftable").define("extinctionCraftable", true);
            extinctionAsteroidDiameter = b.comment("Asteroid diameter in blocks.")
                    .translation("config.sigilsofruin.extinctionAsteroidDiameter")
                    .defineInRange("extinctionAsteroidDiameter", 3000, 100, 8000);
            extinctionCraterScale = b.comment("Crater diameter as a multiple of the asteroid's.")
                    .translation("config.sigilsofruin.extinctionCraterScale")
                    .defineInRange("extinctionCraterScale", 2.0, 0.5, 4.0);
            extinctionCraterDepth = b.comment("Greatest crater depth (clamped by the world's height).")
                    .translation("config.sigilsofruin.extinctionCraterDepth")
                    .defineInRange("extinctionCraterDepth", 180, 8, 380);
            extinctionRimHeight = b.comment("Rim height above the local ground (capped by the build limit).")
                    .translation("config.sigilsofruin.extinctionRimHeight")
                    .defineInRange("extinctionRimHeight", 120, 4, 300);
            extinctionEjectaRadius = b.comment("Ejecta blanket radius in crater radii.")
                    .translation("config.sigilsofruin.extinctionEjectaRadius")
                    .defineInRange("extinctionEjectaRadius", 2.5, 1.2, 5.0);
            extinctionSecondaryRadius = b.comment("Secondary crater field radius in crater radii.")
                    .translation("config.sigilsofruin.extinctionSecondaryRadius")
                    .defineInRange("extinctionSecondaryRadius", 3.0, 1.2, 6.0);
            extinctionBlastRadius = b.comment("Blast-wave radius (trees flattened, glass broken) in crater radii.")
                    .translation("config.sigilsofruin.extinctionBlastRadius")
                    .defineInRange("extinctionBlastRadius", 2.0, 1.0, 5.0);
            extinctionApproachMinutes = b.comment("How long the asteroid takes from first sighting to impact.")
                    .translation("config.sigilsofruin.extinctionApproachMinutes")
                    .defineInRange("extinctionApproachMinutes", 8.0, 0.5, 60.0);
            // No comment line; this replaces worldScaleCountdownSeconds for Extinction, with a
            // default of 15.
            extinctionCountdownSeconds = b.translation("config.sigilsofruin.extinctionCountdownSeconds")
                    .defineInRange("extinctionCountdownSeconds", 15, 1, 120);
            extinctionWaveSpeed = b.comment("Blocks per second the destruction front travels outward from the impact.")
                    .translation("config.sigilsofruin.extinctionWaveSpeed")
                    .defineInRange("extinctionWaveSpeed", 250, 10, 5000);
            extinctionEntryAngle = b.comment("Elevation angle of the asteroid's path, in degrees.")
                    .translation("config.sigilsofruin.extinctionEntryAngle")
                    .defineInRange("extinctionEntryAngle", 35, 10, 90);
            extinctionKillsPlayers = b.comment("Survival players and mobs inside the crater's footprint are "
                            + "vaporized when the front reaches them.")
                    .translation("config.sigilsofruin.extinctionKillsPlayers")
                    .define("extinctionKillsPlayers", true);
            extinctionWinterMinutes = b.comment("Length of the dark, ash-filled sky after the impact.")
                    .translation("config.sigilsofruin.extinctionWinterMinutes")
                    .defineInRange("extinctionWinterMinutes", 20.0, 0.0, 120.0);
            extinctionShockDamageCap = b.comment("Most the shockwave can take from a player, as a fraction of "
                            + "maximum health (cover reduces it).")
                    .translation("config.sigilsofruin.extinctionShockDamageCap")
                    .defineInRange("extinctionShockDamageCap", 0.6, 0.0, 1.0);
            extinctionFragmentRain = b.comment("Fragments break off the approaching asteroid and fall as small "
                            + "meteors near players.")
                    .translation("config.sigilsofruin.extinctionFragmentRain")
                    .define("extinctionFragmentRain", true);
            // Closes extinction before doomsday opens.
            b.pop();

            b.comment("Annihilation IV, Doomsday: a full-scale detonation. Back up your world first.").push("doomsday");
            // The start gate and the crafting gate below are defined without comment lines.
            doomsdayEnabled = b.translation("config.sigilsofruin.doomsdayEnabled").define("doomsdayEnabled", true);
            doomsdayCraftable = b.translation("config.sigilsofruin.doomsdayCraftable").define("doomsdayCraftable", true);
            doomsdayFireballRadius = b.translation("config.sigilsofruin.doomsdayFireballRadius").defineInRange("doomsdayFireballRadius", 400, 20, 2000);
            doomsdayCraterRadius = b.translation("config.sigilsofruin.doomsdayCraterRadius").defineInRange("doomsdayCraterRadius", 180, 8, 1000);
            doomsdayTotalRadius = b.translation("config.sigilsofruin.doomsdayTotalRadius").defineInRange("doomsdayTotalRadius", 600, 16, 4000);
            doomsdaySevereRadius = b.translation("config.sigilsofruin.doomsdaySevereRadius").defineInRange("doomsdaySevereRadius", 1200, 24, 8000);
            doomsdayModerateRadius = b.translation("config.sigilsofruin.doomsdayModerateRadius").defineInRange("doomsdayModerateRadius", 2000, 32, 12000);
            doomsdayThermalRadius = b.comment("Thermal ignition radius (exposed flammables char).")
                    .translation("config.sigilsofruin.doomsdayThermalRadius")
                    .defineInRange("doomsdayThermalRadius", 4000, 32, 16000);
            doomsdayCloudHeight = b.comment("Height of the mushroom cloud above the ground.")
                    .translation("config.sigilsofruin.doomsdayCloudHeight")
                    .defineInRange("doomsdayCloudHeight", 1500, 100, 6000);
            // Stored by enum name; GROUND is the default.
            doomsdayBurstMode = b.comment("GROUND digs a crater and leaves heavy fallout; AIR flattens a wider ring with no crater and light fallout.")
                    .translation("config.sigilsofruin.doomsdayBurstMode")
                    .defineEnum("doomsdayBurstMode", BurstMode.GROUND);
            doomsdayAirBurstAltitude = b.translation("config.sigilsofruin.doomsdayAirBurstAltitude").defineInRange("doomsdayAirBurstAltitude", 450, 50, 3000);
            doomsdayWarheadSeconds = b.translation("config.sigilsofruin.doomsdayWarheadSeconds").defineInRange("doomsdayWarheadSeconds", 14, 2, 120);
            doomsdayCountdownSeconds = b.translation("config.sigilsofruin.doomsdayCountdownSeconds").defineInRange("doomsdayCountdownSeconds", 10, 1, 120);
            doomsdayWaveSpeed = b.comment("Blocks per second the blast front travels outward.")
                    .translation("config.sigilsofruin.doomsdayWaveSpeed")
                    .defineInRange("doomsdayWaveSpeed", 500, 10, 5000);
            doomsdayRadiationMinutes = b.translation("config.sigilsofruin.doomsdayRadiationMinutes").defineInRange("doomsdayRadiationMinutes", 40, 1, 600);
            doomsdayFalloutLength = b.comment("Length of the downwind fallout plume.")
                    .translation("config.sigilsofruin.doomsdayFalloutLength")
                    .defineInRange("doomsdayFalloutLength", 3000, 50, 20000);
            doomsdayFalloutWidth = b.translation("config.sigilsofruin.doomsdayFalloutWidth").defineInRange("doomsdayFalloutWidth", 800, 20, 8000);
            doomsdayHazeMinutes = b.translation("config.sigilsofruin.doomsdayHazeMinutes").defineInRange("doomsdayHazeMinutes", 10.0, 0.0, 120.0);
            doomsdayThermalDamageCap = b.comment("Most the heat flash can take from a player in the open, as a fraction of maximum health.")
                    .translation("config.sigilsofruin.doomsdayThermalDamageCap")
                    .defineInRange("doomsdayThermalDamageCap", 0.5, 0.0, 1.0);
            // Closes doomsday; the per-sigil sections follow.
            b.pop();

            // Sections from here on are named by m_7912_() of each type; the section comment
            // defines radius as the impact crater's radius.
            b.comment("The Sigil of Moonfall (radius: the impact crater's radius at intensity II).").push(DisasterType.MOONFALL.m_7912_());
            // WorldSigil defines enabled, radius, duration and any tier IV multipliers, then
            // craftable and the four size and length multipliers, all inside this section; the
            // prefix gives keys moonfallEnabled and moonfallCraftable.
            sigils.put(DisasterType.MOONFALL, new WorldSigil(b, disasters, DisasterType.MOONFALL, "moonfall"));
            // Kept for the rest of the session per the define's text.
            moonScarVisible = b.comment("After a Moonfall the moon keeps a faint chip for the rest of the session.")
                    .translation("config.sigilsofruin.moonScarVisible")
                    .define("moonScarVisible", true);
            moonDustShroudMinutes = b.comment("How long the sky stays dark and dusty after the impact.")
                    .translation("config.sigilsofruin.moonDustShroudMinutes")
                    .defineInRange("moonDustShroudMinutes", 12.0, 0.0, 60.0);
            moonTides = b.comment("The moon's pull floods shores a few blocks (up to 20 near the end) during the "
                            + "approach; the water recedes afterwards.")
                    .translation("config.sigilsofruin.moonTides")
                    .define("moonTides", true);
            b.pop();

            b.comment("The Sigil of the Black Hole (radius: how far the terrain is torn up at intensity II).").push(DisasterType.BLACK_HOLE.m_7912_());
            // The prefix blackHole gives keys blackHoleEnabled and blackHoleCraftable; radius here
            // means how far terrain is torn.
            sigils.put(DisasterType.BLACK_HOLE, new WorldSigil(b, disasters, DisasterType.BLACK_HOLE, "blackHole"));
            blackHolePullRadius = b.comment("How far the singularity pulls entities and items in (intensity II; scales with intensity).")
                    .translation("config.sigilsofruin.blackHolePullRadius")
                    .defineInRange("blackHolePullRadius", 250, 16, 1000);
            b.pop();

            b.comment("The Sigil of the Continental Rift (radius: half the fault's length at intensity II).").push(DisasterType.CONTINENTAL_RIFT.m_7912_());
            // The radius is half the fault's length, so a radius of 200 at II means a fault 400
            // blocks long.
            sigils.put(DisasterType.CONTINENTAL_RIFT, new WorldSigil(b, disasters, DisasterType.CONTINENTAL_RIFT, "continentalRift"));
            riftMaxWidth = b.comment("Widest the rift may open, in blocks (servers can keep it bridgeable).")
                    .translation("config.sigilsofruin.riftMaxWidth")
                    .defineInRange("riftMaxWidth", 80, 4, 160);
            riftLavaCoolMinutes = b.comment("How long the magma channel at the bottom takes to cool to obsidian.")
                    .translation("config.sigilsofruin.riftLavaCoolMinutes")
                    .defineInRange("riftLavaCoolMinutes", 10.0, 0.5, 240.0);
            b.pop();

            b.comment("The Sigil of Gravity Collapse (radius: the inversion zone at intensity II).").push(DisasterType.GRAVITY_COLLAPSE.m_7912_());
            // Radius sets the inversion zone at intensity II.
            sigils.put(DisasterType.GRAVITY_COLLAPSE, new WorldSigil(b, disasters, DisasterType.GRAVITY_COLLAPSE, "gravityCollapse"));
            maxGravityDamage = b.comment("Most the slam can take from a survival player, as a fraction of maximum "
                            + "health (landing in water takes none).")
                    .translation("config.sigilsofruin.maxGravityDamage")
                    .defineInRange("maxGravityDamage", 0.4, 0.0, 1.0);
            b.pop();

            b.comment("The Sigil of Solar Detonation (radius: the heat zone at intensity II).").push(DisasterType.SOLAR_DETONATION.m_7912_());
            // Radius sets the heat zone at intensity II.
            sigils.put(DisasterType.SOLAR_DETONATION, new WorldSigil(b, disasters, DisasterType.SOLAR_DETONATION, "solarDetonation"));
            solarRegrowth = b.comment("Sunbaked Earth slowly softens back to dirt (and grass) under open sky "
                            + "after a Solar Detonation.")
                    .translation("config.sigilsofruin.solarRegrowth")
                    .define("solarRegrowth", true);
            solarMetalArmorHeats = b.comment("Iron, gold and netherite armour heats up in the sun's glare (extra "
                            + "damage); leather and the Solar Shield Cloak do not.")
                    .translation("config.sigilsofruin.solarMetalArmorHeats")
                    .define("solarMetalArmorHeats", true);
            solarNovaDamageCap = b.comment("Most the nova's heat pulse can take from an exposed player, as a "
                            + "fraction of maximum health.")
                    .translation("config.sigilsofruin.solarNovaDamageCap")
                    .defineInRange("solarNovaDamageCap", 0.8, 0.0, 1.0);
            // Closes the last world-scale section, returning the builder to the top level.
            b.pop();
        }
    }

    /** One tuning block per world-scale sigil (base values plus size and length multipliers). */
    public static final class WorldSigil {
        /**
         * The same PerDisaster object is also stored in Common's disaster map, so either route
         * reaches one set of handles.
         */
        public final PerDisaster base;
        /**
         * Translation key and config key both use the sigil's prefix, such as moonfallCraftable.
         */
        public final ForgeConfigSpec.BooleanValue craftable;
        /**
         * Applies at all intensities; its translation key is shared by the five sigils and only
         * the section path tells them apart.
         */
        public final ForgeConfigSpec.DoubleValue radiusMultiplier;
        /**
         * 0.25..4.0 at all intensities.
         */
        public final ForgeConfigSpec.DoubleValue durationMultiplier;
        public final ForgeConfigSpec.DoubleValue intensityIMultiplier;
        /**
         * Relative to II, at least 1.0: the default 1.6 turns a radius of 200 into 320.
         */
        public final ForgeConfigSpec.DoubleValue intensityIIIMultiplier;

        /**
         * Must be called with the builder inside the sigil's own section, because every key below
         * resolves under that path.
         */
        WorldSigil(ForgeConfigSpec.Builder b, Map<DisasterType, PerDisaster> disasters,
                   DisasterType type, String prefix) {
            // hasDuration true and the generic radius key, so each world-scale sigil gets enabled,
            // radius and duration entries; its enabled key comes from the prefix.
            this.base = new PerDisaster(b, type, prefix + "Enabled", "radius", true);
            // Writes into Common's disaster map while the Common constructor is still running,
            // before its world field is set.
            disasters.put(type, this.base);
            craftable = b.comment("Whether this sigil can be carved in survival.")
                    .translation("config.sigilsofruin." + prefix + "Craftable")
                    .define(prefix + "Craftable", true);
            radiusMultiplier = b.comment("Size multiplier on top of the radius (all intensities).")
                    .translation("config.sigilsofruin.radiusMultiplier")
                    .defineInRange("radiusMultiplier", 1.0, 0.25, 3.0);
            durationMultiplier = b.comment("Length multiplier (all intensities).")
                    .translation("config.sigilsofruin.durationMultiplier")
                    .defineInRange("durationMultiplier", 1.0, 0.25, 4.0);
            intensityIMultiplier = b.comment("Size at intensity I relative to II.")
                    .translation("config.sigilsofruin.intensityIMultiplier")
                    .defineInRange("intensityIMultiplier", 0.6, 0.1, 1.0);
            intensityIIIMultiplier = b.comment("Size at intensity III relative to II.")
                    .translation("config.sigilsofruin.intensityIIIMultiplier")
                    .defineInRange("intensityIIIMultiplier", 1.6, 1.0, 3.0);
        }
    }

    /** Typed values for one disaster's tuning block. */
    public static final class PerDisaster {
        /**
         * Start gate, key chosen by the caller.
         */
        public final ForgeConfigSpec.BooleanValue enabled;
        /**
         * Blocks, 8..512 for every caller, with the default taken from type.defaultRadius.
         */
        public final ForgeConfigSpec.IntValue radius;
        /**
         * Always set: both branches of the constructor define a duration entry, and they differ
         * only in the comment line.
         */
        public final ForgeConfigSpec.IntValue duration;
        /** Extra size/duration for intensity IV (null for non-tiered disasters). */
        public final ForgeConfigSpec.DoubleValue cataclysmRadiusMultiplier;
        /**
         * Null together with cataclysmRadiusMultiplier when the type has no tier IV.
         */
        public final ForgeConfigSpec.DoubleValue cataclysmDurationMultiplier;

        /**
         * enabledKey and radiusKey name both the config key and the translation suffix;
         * hasDuration chooses which duration comment the file shows.
         */
        PerDisaster(ForgeConfigSpec.Builder b, DisasterType type, String enabledKey, String radiusKey,
                    boolean hasDuration) {
            this.enabled = b.comment("Whether this disaster can be started.")
                    .translation("config.sigilsofruin." + enabledKey)
                    .define(enabledKey, true);
            // The radius key varies by caller, such as radius, sevenTrumpetsRadius or
            // titanFightRadius; translation follows the same key.
            this.radius = b.comment("Radius in blocks.")
                    .translation("config.sigilsofruin." + radiusKey)
                    .defineInRange(radiusKey, type.defaultRadius, 8, 512);
            // || binds tighter than ?:, so the test is (hasDuration || ANNIHILATION); in the calls
            // shown, only Seven Trumpets reaches the unused branch, and the key duration, range
            // 10..3600 and shared translation key are identical in every branch.
            this.duration = hasDuration || type == DisasterType.ANNIHILATION ? b.comment(type == DisasterType.ANNIHILATION
                            ? "How long the mushroom cloud and fallout last, in seconds."
                            : "Total duration in seconds (buildup + peak + decay).")
                    .translation("config.sigilsofruin.duration")
                    .defineInRange("duration", type.defaultDuration, 10, 3600)
                    : b.comment("Unused: the event's length is seven stages of stageDurationSeconds.")
                    .translation("config.sigilsofruin.duration")
                    .defineInRange("duration", type.defaultDuration, 10, 3600);
            // Only types with a tier IV get these two entries, so sections of other types have no
            // cataclysm keys.
            if (type.hasCataclysmTier()) {
                this.cataclysmRadiusMultiplier = b.comment("Tier IV (Cataclysm) size multiplier.")
                        .translation("config.sigilsofruin.cataclysmRadiusMultiplier")
                        .defineInRange("cataclysmRadiusMultiplier", 1.0, 0.25, 3.0);
                this.cataclysmDurationMultiplier = b.comment("Tier IV (Cataclysm) duration multiplier.")
                        .translation("config.sigilsofruin.cataclysmDurationMultiplier")
                        .defineInRange("cataclysmDurationMultiplier", 1.0, 0.25, 4.0);
            } else {
                // Callers must check for null before reading either multiplier of a non-tiered
                // type.
                this.cataclysmRadiusMultiplier = null;
                this.cataclysmDurationMultiplier = null;
            }
        }
    }

    /** How the far events meet the terrain. */
    public enum FarDepthMode { DEPTH, SKY }

    /** Detail of the volumetric clouds (particle count scale). */
    public enum CloudQuality {
        /**
         * HIGH is 1.0 and the others scale down: read as a count scale, 200 puffs at HIGH become
         * 70 at LOW and 130 at MEDIUM.
         */
        LOW(0.35f), MEDIUM(0.65f), HIGH(1.0f);
        /**
         * Fixed per constant and not saved in the config; the file stores only the constant's
         * name.
         */
        public final float puffs;
        CloudQuality(float puffs) { this.puffs = puffs; }
    }

    /** How the death cutscene takes the camera. */
    public enum CutsceneMode { SOFT, HARD }

    /** Client-only presentation tuning. */
    public static final class Client {
        /**
         * 0.0..2.0, so shake can be doubled or turned off; cameraShake switches it off
         * independently.
         */
        public final ForgeConfigSpec.DoubleValue screenShakeIntensity;
        public final ForgeConfigSpec.BooleanValue skyTint;
        /**
         * Corner warning while the player is inside a disaster's radius.
         */
        public final ForgeConfigSpec.BooleanValue showHud;
        /**
         * 0.0..2.0 multiplier on ambient particles.
         */
        public final ForgeConfigSpec.DoubleValue particleDensity;
        /**
         * Capped at 1.0, unlike the shake and particle multipliers, so flashes can be weakened but
         * never strengthened.
         */
        public final ForgeConfigSpec.DoubleValue flashEffects;
        /** Detail of the large volumetric clouds. */
        public final ForgeConfigSpec.EnumValue<CloudQuality> cloudQuality;
        /** Master switch, independent of the shake magnitude. */
        public final ForgeConfigSpec.BooleanValue cameraShake;
        /** Calmer camera: no FOV punch, no slow motion, no camera assist. */
        public final ForgeConfigSpec.BooleanValue reduceMotion;
        /** Detail of the titan fight's effects (particles, shockwave rings, beams, decals). */
        public final ForgeConfigSpec.EnumValue<CloudQuality> vfxQuality;
        /** Cinematic bars during the titans' key moments (off by default). */
        public final ForgeConfigSpec.BooleanValue titanLetterbox;

        /**
         * Vitality bars and fight phase near a titan fight.
         */
        public final ForgeConfigSpec.BooleanValue titanHud;
        /**
         * Off by default; per the define's text, any movement returns control from the free-orbit
         * view.
         */
        public final ForgeConfigSpec.BooleanValue titanDirectorCamera;
        public final ForgeConfigSpec.EnumValue<CutsceneMode> deathCutsceneMode;
        /**
         * Applies in SOFT mode while the mouse is still.
         */
        public final ForgeConfigSpec.BooleanValue deathCutsceneAssist;
        /**
         * Shows bars in death scenes even when titanLetterbox is off.
         */
        public final ForgeConfigSpec.BooleanValue deathCutsceneLetterbox;
        /**
         * The score is built from vanilla sounds per the define's text.
         */
        public final ForgeConfigSpec.BooleanValue titanMusic;
        /** Screen-space distortion (black hole lensing, nova heat, fireball warp). */
        public final ForgeConfigSpec.BooleanValue distortionEffects;
        /** How the far events meet the depth buffer. */
        public final ForgeConfigSpec.EnumValue<FarDepthMode> farEventDepthMode;
        /** The incoming-impact HUD tracker. */
        public final ForgeConfigSpec.BooleanValue impactTrackerHud;

        /**
         * Three sections, visuals, titans and worldScale, each opened with push and closed with
         * pop before the next; the builder ends at the top level.
         */
        Client(ForgeConfigSpec.Builder b) {
            // Opens without a section comment, unlike the common sections.
            b.push("visuals");
            // Zero turns shake off; the define's text suggests it for motion-sensitive players.
            screenShakeIntensity = b.comment("Multiplier for disaster screen shake. 0 disables it (recommended for motion-sensitive players).")
                    .translation("config.sigilsofruin.screenShakeIntensity")
                    .defineInRange("screenShakeIntensity", 1.0, 0.0, 2.0);
            skyTint = b.comment("Tint the sky and fog near active disasters.")
                    .translation("config.sigilsofruin.skyTint")
                    .define("skyTint", true);
            showHud = b.comment("Show the disaster warning in the corner of the screen while inside a disaster's radius.")
                    .translation("config.sigilsofruin.showHud")
                    .define("showHud", true);
            particleDensity = b.comment("Multiplier for ambient disaster particles (snow, ash, rain, embers).")
                    .translation("config.sigilsofruin.particleDensity")
                    .defineInRange("particleDensity", 1.0, 0.0, 2.0);
            // Zero turns flashes off; the define's text suggests it for photosensitive players.
            flashEffects = b.comment("Strength of full-screen flashes (nuclear flash, meteor impacts, trumpet "
                            + "blasts, the cataclysm pulse). 0 turns them off (recommended for photosensitive "
                            + "players).")
                    .translation("config.sigilsofruin.flashEffects")
                    .defineInRange("flashEffects", 1.0, 0.0, 1.0);
            // Shares the CloudQuality enum with vfxQuality, so both take LOW, MEDIUM or HIGH and
            // both default to HIGH.
            cloudQuality = b.comment("Detail of the large volumetric clouds (mushroom cloud, eruption column, "
                            + "impact plumes, abyss smoke).")
                    .translation("config.sigilsofruin.cloudQuality")
                    .defineEnum("cloudQuality", CloudQuality.HIGH);
            // Works with screenShakeIntensity: shake shows only with this on and a nonzero
            // intensity, per the two define texts.
            cameraShake = b.comment("Master switch for camera shake (screenShakeIntensity scales it).")
                    .translation("config.sigilsofruin.cameraShake")
                    .define("cameraShake", true);
            // Off by default; turning it on also removes the camera assist that
            // deathCutsceneAssist allows.
            reduceMotion = b.comment("Calmer camera: no FOV punches, no slow-motion, no camera assist during the "
                            + "titans' death scenes.")
                    .translation("config.sigilsofruin.reduceMotion")
                    .define("reduceMotion", false);
            // Same enum as cloudQuality but a separate setting for titan-fight effects.
            vfxQuality = b.comment("Detail of the titan fight's effects: particle counts, shockwave rings, "
                            + "beams and decals.")
                    .translation("config.sigilsofruin.vfxQuality")
                    .defineEnum("vfxQuality", CloudQuality.HIGH);
            // Closes visuals before titans opens.
            b.pop();

            // Presentation settings for the titan fight.
            b.push("titans");
            titanLetterbox = b.comment("Thin cinematic bars at the top and bottom of the screen during the titans' "
                            + "key moments.")
                    .translation("config.sigilsofruin.titanLetterbox")
                    .define("titanLetterbox", false);
            titanHud = b.comment("Show both titans' vitality bars and the fight's phase while near a titan fight.")
                    .translation("config.sigilsofruin.titanHud")
                    .define("titanHud", true);
            titanDirectorCamera = b.comment("Allow the Director Camera (press its key during a titan fight for a "
                            + "free-orbit cinematic view; any movement returns control).")
                    .translation("config.sigilsofruin.titanDirectorCamera")
                    .define("titanDirectorCamera", false);
            // Stored by enum name; in HARD mode the scene can be skipped by holding Enter per the
            // define's text.
            deathCutsceneMode = b.comment("SOFT: you keep control while the world performs the death scene. "
                            + "HARD: the camera is taken over for the scene (hold Enter to skip).")
                    .translation("config.sigilsofruin.deathCutsceneMode")
                    .defineEnum("deathCutsceneMode", CutsceneMode.SOFT);
            deathCutsceneAssist = b.comment("In SOFT mode, gently turn the camera toward the falling titan "
                            + "while you are not moving the mouse.")
                    .translation("config.sigilsofruin.deathCutsceneAssist")
                    .define("deathCutsceneAssist", true);
            deathCutsceneLetterbox = b.comment("Letterbox bars during the death scenes (even if titanLetterbox "
                            + "is off).")
                    .translation("config.sigilsofruin.deathCutsceneLetterbox")
                    .define("deathCutsceneLetterbox", true);
            titanMusic = b.comment("The fight's score: drum rolls, swells and heartbeats built from vanilla "
                            + "sounds that rise with the fight.")
                    .translation("config.sigilsofruin.titanMusic")
                    .define("titanMusic", true);
            // Closes titans before worldScale opens.
            b.pop();

            // Same name as the client's world-scale concerns, distinct from the common spec's
            // megaEvents section.
            b.push("worldScale");
            // When off, the define's text says a shader-free replacement is drawn.
            distortionEffects = b.comment("Screen-space lensing and heat shimmer (black hole, nova, Doomsday "
                            + "fireball). Off: a shader-free stand-in is drawn instead.")
                    .translation("config.sigilsofruin.distortionEffects")
                    .define("distortionEffects", true);
            // DEPTH lets hills hide far events; SKY draws them behind all terrain for setups where
            // depth glitches.
            farEventDepthMode = b.comment("DEPTH: far events (the asteroid, the mushroom cloud, the falling "
                            + "moon) are hidden by hills in front of them. SKY: drawn with the sky, behind all "
                            + "terrain (use if they glitch).")
                    .translation("config.sigilsofruin.farEventDepthMode")
                    .defineEnum("farEventDepthMode", FarDepthMode.DEPTH);
            // Shown during Extinction and Doomsday only, per the define's text.
            impactTrackerHud = b.comment("Show the Impact Tracker (direction, distance, time to impact and your "
                            + "zone) during Extinction and Doomsday.")
                    .translation("config.sigilsofruin.impactTrackerHud")
                    .define("impactTrackerHud", true);
            // Final pop, balancing the worldScale push.
            b.pop();
        }
    }
}
