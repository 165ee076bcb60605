/*
 * Declares every block of the mod as a deferred registry entry and groups the sigil blocks for
 * lookup. Each public field calls BLOCKS.register with a supplier, so no block object is built
 * while the class initializes. Forge invokes those suppliers later, in the order they were
 * registered, when the block registry fills. The private helpers rock, wood, titanstone, lunar and
 * molten give each supplier a fresh property builder, and stairs, slab and wall register variants
 * that copy a base block's properties. After registration, SIGILS, allSigils and sigilFor turn the
 * sigil entries into live Block instances, and hasNoItem singles out three registry names by
 * string.
 */
package com.norvino.sigilsofruin.registry;

import com.norvino.sigilsofruin.block.hazard.AmbientParticleBlock;
import com.norvino.sigilsofruin.block.hazard.AshBlock;
import com.norvino.sigilsofruin.block.hazard.AshLayerBlock;
import com.norvino.sigilsofruin.block.hazard.BlackIceBlock;
import com.norvino.sigilsofruin.block.hazard.CoolingBlock;
import com.norvino.sigilsofruin.block.hazard.CoolingLavaCrustBlock;
import com.norvino.sigilsofruin.block.hazard.DustBlock;
import com.norvino.sigilsofruin.block.hazard.ImpactGlassBlock;
import com.norvino.sigilsofruin.block.hazard.IrradiatedEarthBlock;
import com.norvino.sigilsofruin.block.hazard.RubbleBlock;
import com.norvino.sigilsofruin.block.hazard.ScorchedEarthBlock;
import com.norvino.sigilsofruin.block.hazard.StormglassBlock;
import com.norvino.sigilsofruin.block.hazard.SunbakedEarthBlock;
import com.norvino.sigilsofruin.block.hazard.VolcanicVentBlock;
import com.norvino.sigilsofruin.block.hazard.WetSandBlock;
import com.norvino.sigilsofruin.block.sigil.AnnihilationSigilBlock;
import com.norvino.sigilsofruin.block.sigil.BlizzardSigilBlock;
import com.norvino.sigilsofruin.block.sigil.CalmingSigilBlock;
import com.norvino.sigilsofruin.block.sigil.DormantSigilBlock;
import com.norvino.sigilsofruin.block.sigil.EarthquakeSigilBlock;
import com.norvino.sigilsofruin.block.sigil.MeteorShowerSigilBlock;
import com.norvino.sigilsofruin.block.sigil.SevenTrumpetsSigilBlock;
import com.norvino.sigilsofruin.block.sigil.SigilBlock;
import com.norvino.sigilsofruin.block.sigil.SupercellSigilBlock;
import com.norvino.sigilsofruin.block.sigil.TitansSigilBlock;
import com.norvino.sigilsofruin.block.sigil.TornadoSigilBlock;
import com.norvino.sigilsofruin.block.sigil.TsunamiSigilBlock;
import com.norvino.sigilsofruin.block.sigil.VolcanoSigilBlock;
import com.norvino.sigilsofruin.block.sigil.WildfireSigilBlock;
import com.norvino.sigilsofruin.block.sigil.WorldSigilBlock;
import com.norvino.sigilsofruin.block.utility.BlastDoorBlock;
import com.norvino.sigilsofruin.block.utility.BoundChainBlock;
import com.norvino.sigilsofruin.block.utility.DisasterSirenBlock;
import com.norvino.sigilsofruin.block.utility.ImpactMonolithBlock;
import com.norvino.sigilsofruin.block.utility.RunicCarvingTableBlock;
import com.norvino.sigilsofruin.block.utility.SeismographBlock;
import com.norvino.sigilsofruin.block.utility.StormCellarHatchBlock;
import com.norvino.sigilsofruin.block.utility.SunshadeBlock;
import com.norvino.sigilsofruin.block.utility.WardingStoneBlock;
import com.norvino.sigilsofruin.config.SorConfig;
import com.norvino.sigilsofruin.disaster.DisasterType;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.valueproviders.UniformInt;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.DropExperienceBlock;
import net.minecraft.world.level.block.FenceBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.GlassBlock;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.SnowLayerBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.TintedGlassBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.WallBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/**
 * Every block the mod adds: the sigils plus the building, hazard and
 * utility blocks.
 */
public final class ModBlocks {

    /**
     * BLOCKS must stay the first field. Static fields initialize in text order, and the stairs,
     * slab and wall helpers reach BLOCKS through a method call, which the compiler does not flag
     * as a forward reference. If BLOCKS moved lower, those calls would find it null and class
     * initialization would fail. Every RegistryObject below stays empty until this register is
     * attached to the mod event bus and the block registry event runs its suppliers.
     */
    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(Registries.f_256747_, "sigilsofruin");

    /** Block-set for the charred timber door and trapdoor. */
    public static final BlockSetType CHARRED_SET =
            BlockSetType.m_272115_(new BlockSetType("sigilsofruin_charred"));
    /** The storm-cellar hatch's block set. */
    public static final BlockSetType STORM_CELLAR_SET =
            BlockSetType.m_272115_(new BlockSetType("sigilsofruin_storm_cellar",
                    true, SoundType.f_56743_, SoundEvents.f_12055_,
                    SoundEvents.f_12056_, SoundEvents.f_12011_,
                    SoundEvents.f_12012_, SoundEvents.f_12066_,
                    SoundEvents.f_12067_, SoundEvents.f_12443_, SoundEvents.f_12444_));

    // -------------------------------------------------------------------
    // Sigils
    // -------------------------------------------------------------------
    public static final RegistryObject<Block> VOLCANO_SIGIL = BLOCKS.register("volcano_sigil",
            () -> new VolcanoSigilBlock(SigilBlock.properties(MapColor.f_283750_)));
    /**
     * Each single-disaster sigil has its own SigilBlock subclass. The only value that changes here
     * is the MapColor passed to SigilBlock.properties; everything else comes from that shared
     * factory and the subclass.
     */
    public static final RegistryObject<Block> TORNADO_SIGIL = BLOCKS.register("tornado_sigil",
            () -> new TornadoSigilBlock(SigilBlock.properties(MapColor.f_283779_)));
    public static final RegistryObject<Block> EARTHQUAKE_SIGIL = BLOCKS.register("earthquake_sigil",
            () -> new EarthquakeSigilBlock(SigilBlock.properties(MapColor.f_283748_)));
    public static final RegistryObject<Block> TSUNAMI_SIGIL = BLOCKS.register("tsunami_sigil",
            () -> new TsunamiSigilBlock(SigilBlock.properties(MapColor.f_283743_)));
    public static final RegistryObject<Block> METEOR_SHOWER_SIGIL = BLOCKS.register("meteor_shower_sigil",
            () -> new MeteorShowerSigilBlock(SigilBlock.properties(MapColor.f_283889_)));
    public static final RegistryObject<Block> BLIZZARD_SIGIL = BLOCKS.register("blizzard_sigil",
            () -> new BlizzardSigilBlock(SigilBlock.properties(MapColor.f_283828_)));
    public static final RegistryObject<Block> SUPERCELL_SIGIL = BLOCKS.register("supercell_sigil",
            () -> new SupercellSigilBlock(SigilBlock.properties(MapColor.f_283832_)));
    public static final RegistryObject<Block> WILDFIRE_SIGIL = BLOCKS.register("wildfire_sigil",
            () -> new WildfireSigilBlock(SigilBlock.properties(MapColor.f_283913_)));
    /**
     * Annihilation reuses the supercell sigil's MapColor constant. Nothing in this file requires
     * sigil colors to be distinct.
     */
    public static final RegistryObject<Block> ANNIHILATION_SIGIL = BLOCKS.register("annihilation_sigil",
            () -> new AnnihilationSigilBlock(SigilBlock.properties(MapColor.f_283832_)));
    public static final RegistryObject<Block> SEVEN_TRUMPETS_SIGIL = BLOCKS.register("seven_trumpets_sigil",
            () -> new SevenTrumpetsSigilBlock(SigilBlock.properties(MapColor.f_283942_)));
    public static final RegistryObject<Block> TITANS_SIGIL = BLOCKS.register("titans_sigil",
            () -> new TitansSigilBlock(SigilBlock.properties(MapColor.f_283947_)));
    /**
     * The world-scale sigils share WorldSigilBlock and differ only in the DisasterType, MapColor,
     * ModParticles entry and trailing double they pass. The DisasterType argument, not the field
     * name, ties the block to a disaster, so it should match the key this field is put under in
     * SIGILS.
     */
    public static final RegistryObject<Block> MOONFALL_SIGIL = BLOCKS.register("moonfall_sigil",
            () -> new WorldSigilBlock(DisasterType.MOONFALL, SigilBlock.properties(MapColor.f_283942_),
                    ModParticles.LUNAR_DUST, 0.01));
    /**
     * The black hole sigil passes 0.0 as the trailing double, where the other world sigils pass
     * values from 0.01 to 0.06. What that number controls is decided inside WorldSigilBlock.
     */
    public static final RegistryObject<Block> BLACK_HOLE_SIGIL = BLOCKS.register("black_hole_sigil",
            () -> new WorldSigilBlock(DisasterType.BLACK_HOLE, SigilBlock.properties(MapColor.f_283927_),
                    ModParticles.ACCRETION_SPARK, 0.0));
    public static final RegistryObject<Block> CONTINENTAL_RIFT_SIGIL = BLOCKS.register("continental_rift_sigil",
            () -> new WorldSigilBlock(DisasterType.CONTINENTAL_RIFT, SigilBlock.properties(MapColor.f_283771_),
                    ModParticles.MAGMA_SPURT, 0.06));
    public static final RegistryObject<Block> GRAVITY_COLLAPSE_SIGIL = BLOCKS.register("gravity_collapse_sigil",
            () -> new WorldSigilBlock(DisasterType.GRAVITY_COLLAPSE, SigilBlock.properties(MapColor.f_283906_),
                    ModParticles.ANTI_GRAVITY_MOTE, 0.04));
    public static final RegistryObject<Block> SOLAR_DETONATION_SIGIL = BLOCKS.register("solar_detonation_sigil",
            () -> new WorldSigilBlock(DisasterType.SOLAR_DETONATION, SigilBlock.properties(MapColor.f_283757_),
                    ModParticles.SOLAR_EMBER, 0.03));

    /** Not part of SIGILS; allSigils() adds it separately. */
    public static final RegistryObject<Block> CALMING_SIGIL = BLOCKS.register("calming_sigil",
            () -> new CalmingSigilBlock(SigilBlock.properties(MapColor.f_283757_)));

    /**
     * The dormant sigil builds its own properties instead of calling SigilBlock.properties. It is
     * put neither in SIGILS nor in the list allSigils returns, so code that walks those sigils
     * never reaches it. Its light function returns 3 for every state.
     */
    public static final RegistryObject<Block> DORMANT_SIGIL = BLOCKS.register("dormant_sigil",
            () -> new DormantSigilBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283875_)
                    .m_60913_(3.0f, 9.0f).m_60999_().m_60918_(SoundType.f_154678_)
                    .m_60955_().m_60953_(s -> 3)));

    /** Each disaster type's sigil block. */
    public static final Map<DisasterType, RegistryObject<Block>> SIGILS =
            new EnumMap<>(DisasterType.class);
    static {
        // The EnumMap iterates in DisasterType declaration order, whatever order these puts run
        // in, so allSigils lists sigils in enum order. A second put for the same key would
        // silently replace the first. Any type not put here maps to null.
        SIGILS.put(DisasterType.VOLCANO, VOLCANO_SIGIL);
        SIGILS.put(DisasterType.TORNADO, TORNADO_SIGIL);
        SIGILS.put(DisasterType.EARTHQUAKE, EARTHQUAKE_SIGIL);
        SIGILS.put(DisasterType.TSUNAMI, TSUNAMI_SIGIL);
        SIGILS.put(DisasterType.METEOR_SHOWER, METEOR_SHOWER_SIGIL);
        SIGILS.put(DisasterType.BLIZZARD, BLIZZARD_SIGIL);
        SIGILS.put(DisasterType.SUPERCELL, SUPERCELL_SIGIL);
        SIGILS.put(DisasterType.WILDFIRE, WILDFIRE_SIGIL);
        SIGILS.put(DisasterType.ANNIHILATION, ANNIHILATION_SIGIL);
        SIGILS.put(DisasterType.SEVEN_TRUMPETS, SEVEN_TRUMPETS_SIGIL);
        SIGILS.put(DisasterType.TITANS, TITANS_SIGIL);
        SIGILS.put(DisasterType.MOONFALL, MOONFALL_SIGIL);
        SIGILS.put(DisasterType.BLACK_HOLE, BLACK_HOLE_SIGIL);
        SIGILS.put(DisasterType.CONTINENTAL_RIFT, CONTINENTAL_RIFT_SIGIL);
        SIGILS.put(DisasterType.GRAVITY_COLLAPSE, GRAVITY_COLLAPSE_SIGIL);
        SIGILS.put(DisasterType.SOLAR_DETONATION, SOLAR_DETONATION_SIGIL);
    }

    // -------------------------------------------------------------------
    // Building blocks
    // -------------------------------------------------------------------
    public static final RegistryObject<Block> VOLCANIC_ROCK = BLOCKS.register("volcanic_rock",
            () -> new Block(rock(MapColor.f_283771_, 1.8f)));
    /**
     * stairs, slab and wall each register a variant whose supplier calls VOLCANIC_ROCK.get(). That
     * works because the base was registered first and the deferred register runs suppliers in
     * registration order. Keep each base field above its variants.
     */
    public static final RegistryObject<Block> VOLCANIC_ROCK_STAIRS = stairs("volcanic_rock_stairs", VOLCANIC_ROCK);
    /**
     * The slab copies every property of its base through m_60926_ and adds nothing of its own.
     */
    public static final RegistryObject<Block> VOLCANIC_ROCK_SLAB = slab("volcanic_rock_slab", VOLCANIC_ROCK);
    /**
     * The wall copies the base's properties and then chains m_280606_, which the stairs and slab
     * do not get.
     */
    public static final RegistryObject<Block> VOLCANIC_ROCK_WALL = wall("volcanic_rock_wall", VOLCANIC_ROCK);

    /**
     * The polished and brick variants pass 2.0f to rock, where raw volcanic rock passes 1.8f. The
     * second m_60913_ value stays at rock's fixed 6.0f for all three.
     */
    public static final RegistryObject<Block> POLISHED_VOLCANIC_ROCK = BLOCKS.register("polished_volcanic_rock",
            () -> new Block(rock(MapColor.f_283771_, 2.0f)));
    public static final RegistryObject<Block> POLISHED_VOLCANIC_ROCK_STAIRS = stairs("polished_volcanic_rock_stairs", POLISHED_VOLCANIC_ROCK);
    public static final RegistryObject<Block> POLISHED_VOLCANIC_ROCK_SLAB = slab("polished_volcanic_rock_slab", POLISHED_VOLCANIC_ROCK);
    public static final RegistryObject<Block> POLISHED_VOLCANIC_ROCK_WALL = wall("polished_volcanic_rock_wall", POLISHED_VOLCANIC_ROCK);

    public static final RegistryObject<Block> VOLCANIC_ROCK_BRICKS = BLOCKS.register("volcanic_rock_bricks",
            () -> new Block(rock(MapColor.f_283771_, 2.0f)));
    public static final RegistryObject<Block> VOLCANIC_ROCK_BRICK_STAIRS = stairs("volcanic_rock_brick_stairs", VOLCANIC_ROCK_BRICKS);
    public static final RegistryObject<Block> VOLCANIC_ROCK_BRICK_SLAB = slab("volcanic_rock_brick_slab", VOLCANIC_ROCK_BRICKS);
    public static final RegistryObject<Block> VOLCANIC_ROCK_BRICK_WALL = wall("volcanic_rock_brick_wall", VOLCANIC_ROCK_BRICKS);

    /**
     * Pumice builds its properties inline instead of through rock. It passes the pair 0.8f and
     * 2.0f to m_60913_ and uses a different SoundType.
     */
    public static final RegistryObject<Block> PUMICE = BLOCKS.register("pumice",
            () -> new Block(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283919_)
                    .m_60913_(0.8f, 2.0f).m_60999_().m_60918_(SoundType.f_154659_)
                    .m_280658_(NoteBlockInstrument.BASEDRUM)));
    /**
     * DropExperienceBlock takes a UniformInt as its second argument, here built from 1 and 4. The
     * ore-like blocks below vary only these two bounds, for example 2 and 5 for meteorite ore and
     * 8 and 14 for the titan heart veins.
     */
    public static final RegistryObject<Block> SULFUR_ORE = BLOCKS.register("sulfur_ore",
            () -> new DropExperienceBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283843_)
                    .m_60913_(3.0f, 3.0f).m_60999_().m_60918_(SoundType.f_56718_)
                    .m_280658_(NoteBlockInstrument.BASEDRUM), UniformInt.m_146622_(1, 4)));
    /**
     * The m_60971_ predicate reads SnowLayerBlock.f_56581_ from the ash layer's own state, so
     * AshLayerBlock's states must carry that property. The result is true only at 8 or above: a
     * state holding 7 gives false and one holding 8 gives true.
     */
    public static final RegistryObject<Block> ASH_LAYER = BLOCKS.register("ash_layer",
            () -> new AshLayerBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283818_)
                    .m_280170_().m_280574_().m_60978_(0.1f).m_60918_(SoundType.f_56746_)
                    .m_60971_((s, l, p) -> s.m_61143_(SnowLayerBlock.f_56581_) >= 8)
                    .m_278166_(PushReaction.DESTROY)));
    public static final RegistryObject<Block> ASH_BLOCK = BLOCKS.register("ash_block",
            () -> new AshBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283818_)
                    .m_60978_(0.5f).m_60918_(SoundType.f_56746_).m_280658_(NoteBlockInstrument.SNARE)));
    /**
     * The m_60991_ predicate is true while AGE is 0 or 1 and false from 2 on. Light comes from the
     * method reference CoolingLavaCrustBlock::light, so it is worked out per state rather than
     * fixed. The m_60982_ predicate returns true for every state.
     */
    public static final RegistryObject<Block> COOLING_LAVA_CRUST = BLOCKS.register("cooling_lava_crust",
            () -> new CoolingLavaCrustBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283820_)
                    .m_60913_(1.5f, 6.0f).m_60999_().m_60918_(SoundType.f_56718_)
                    .m_60977_().m_60953_(CoolingLavaCrustBlock::light)
                    .m_60991_((s, l, p) -> s.m_61143_(CoolingLavaCrustBlock.AGE) < 2)
                    // only fire-immune mobs may spawn on it
                    .m_60922_((s, l, p, e) -> e.m_20672_())
                    .m_60982_((s, l, p) -> true)));
    /**
     * The vent has a fixed light of 12 and an always-true m_60991_, where the crust above ties
     * m_60991_ to AGE. Its entity predicate is the same e.m_20672_() test the crust uses.
     */
    public static final RegistryObject<Block> VOLCANIC_VENT = BLOCKS.register("volcanic_vent",
            () -> new VolcanicVentBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283820_)
                    .m_60913_(3.0f, 9.0f).m_60999_().m_60918_(SoundType.f_56718_)
                    .m_60953_(s -> 12).m_60991_((s, l, p) -> true)
                    .m_60922_((s, l, p, e) -> e.m_20672_())
                    .m_60982_((s, l, p) -> true)));
    /**
     * Rubble builds its own properties with one m_60978_ value, whereas cracked stone below starts
     * from rock(). The two share MapColor.f_283947_ and differ in SoundType.
     */
    public static final RegistryObject<Block> RUBBLE = BLOCKS.register("rubble",
            () -> new RubbleBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283947_)
                    .m_60978_(0.8f).m_60918_(SoundType.f_56739_).m_280658_(NoteBlockInstrument.SNARE)));
    /**
     * Cracked stone starts from rock() and then calls m_60918_ again on the same builder. That
     * later call replaces the SoundType rock set, for this block only.
     */
    public static final RegistryObject<Block> CRACKED_STONE = BLOCKS.register("cracked_stone",
            () -> new Block(rock(MapColor.f_283947_, 1.2f).m_60918_(SoundType.f_56742_)));
    public static final RegistryObject<Block> WET_SAND = BLOCKS.register("wet_sand",
            () -> new WetSandBlock(0x8C7A5A, BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283762_)
                    .m_60978_(0.6f).m_60918_(SoundType.f_222469_).m_60956_(0.85f).m_60977_()
                    .m_280658_(NoteBlockInstrument.SNARE)));

    /**
     * AmbientParticleBlock takes the properties, a particle supplier and an int. The meteorite
     * passes ModParticles.METEOR_SPARK and 18. The same class is reused below with other particles
     * and other ints, from 3 for the steam vent up to 60 for doomsday rubble.
     */
    public static final RegistryObject<Block> METEORITE = BLOCKS.register("meteorite",
            () -> new AmbientParticleBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283927_)
                    .m_60913_(5.0f, 9.0f).m_60999_().m_60918_(SoundType.f_56726_)
                    .m_60953_(s -> 3).m_280658_(NoteBlockInstrument.BASEDRUM),
                    ModParticles.METEOR_SPARK, 18));
    /**
     * Meteorite ore raises the m_60913_ pair to 6.0f and 9.0f, adds a light of 5 and passes
     * UniformInt bounds 2 and 5.
     */
    public static final RegistryObject<Block> METEORITE_ORE = BLOCKS.register("meteorite_ore",
            () -> new DropExperienceBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283927_)
                    .m_60913_(6.0f, 9.0f).m_60999_().m_60918_(SoundType.f_56726_)
                    .m_60953_(s -> 5).m_280658_(NoteBlockInstrument.BASEDRUM), UniformInt.m_146622_(2, 5)));
    public static final RegistryObject<Block> METEORIC_IRON_BLOCK = BLOCKS.register("meteoric_iron_block",
            () -> new Block(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283906_)
                    .m_60913_(5.0f, 7.0f).m_60999_().m_60918_(SoundType.f_56725_)
                    .m_280658_(NoteBlockInstrument.IRON_XYLOPHONE)));

    /**
     * Black ice passes 0.998f to m_60911_ and packed frost below passes 0.95f. No other block in
     * this file calls m_60911_.
     */
    public static final RegistryObject<Block> BLACK_ICE = BLOCKS.register("black_ice",
            () -> new BlackIceBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283927_)
                    .m_60978_(0.8f).m_60911_(0.998f).m_60918_(SoundType.f_56744_)));
    public static final RegistryObject<Block> PACKED_FROST = BLOCKS.register("packed_frost",
            () -> new Block(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283811_).m_60978_(0.6f)
                    .m_60911_(0.95f).m_60918_(SoundType.f_154681_).m_280658_(NoteBlockInstrument.CHIME)));
    /**
     * The vanilla particle ParticleTypes.f_175830_ is wrapped in a lambda because
     * AmbientParticleBlock expects a supplier in this slot, the one the ModParticles fields fill
     * in the other calls. The lambda also defers reading the field until the block invokes it.
     */
    public static final RegistryObject<Block> FULGURITE = BLOCKS.register("fulgurite",
            () -> new AmbientParticleBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283761_)
                    .m_60978_(1.2f).m_60999_().m_60918_(SoundType.f_56744_)
                    .m_60953_(s -> 2),
                    () -> ParticleTypes.f_175830_, 30));

    // -------------------------------------------------------------------
    // Scorched stone and charred timber
    // -------------------------------------------------------------------
    public static final RegistryObject<Block> SCORCHED_STONE = BLOCKS.register("scorched_stone",
            () -> new Block(rock(MapColor.f_283927_, 1.5f).m_60918_(SoundType.f_56742_)));

    /**
     * Every charred block starts from wood(), which builds a new builder on each call. The
     * m_60978_ or m_60913_ values chained here therefore apply only to the block that chains them.
     */
    public static final RegistryObject<Block> CHARRED_LOG = BLOCKS.register("charred_log",
            () -> new RotatedPillarBlock(wood().m_60978_(2.0f)));
    public static final RegistryObject<Block> CHARRED_PLANKS = BLOCKS.register("charred_planks",
            () -> new Block(wood().m_60913_(2.0f, 3.0f)));
    /**
     * The charred stairs are built inline rather than through stairs(). Their properties come
     * straight from wood() instead of being copied from CHARRED_PLANKS. Only the base-state
     * supplier points at the planks, and it reads CHARRED_PLANKS.get() lazily, once the stair
     * block asks for it.
     */
    public static final RegistryObject<Block> CHARRED_STAIRS = BLOCKS.register("charred_stairs",
            () -> new StairBlock(() -> CHARRED_PLANKS.get().m_49966_(),
                    wood().m_60913_(2.0f, 3.0f)));
    public static final RegistryObject<Block> CHARRED_SLAB = BLOCKS.register("charred_slab",
            () -> new SlabBlock(wood().m_60913_(2.0f, 3.0f)));
    public static final RegistryObject<Block> CHARRED_FENCE = BLOCKS.register("charred_fence",
            () -> new FenceBlock(wood().m_60913_(2.0f, 3.0f)));
    /**
     * The fence gate gets its two SoundEvents directly rather than through CHARRED_SET. Only the
     * door and trapdoor take that block set.
     */
    public static final RegistryObject<Block> CHARRED_FENCE_GATE = BLOCKS.register("charred_fence_gate",
            () -> new FenceGateBlock(wood().m_60913_(2.0f, 3.0f),
                    SoundEvents.f_11873_, SoundEvents.f_11872_));
    /**
     * The door and trapdoor share CHARRED_SET and both chain m_60955_ onto wood(). The trapdoor
     * also sets an m_60922_ predicate that is false for every entity.
     */
    public static final RegistryObject<Block> CHARRED_DOOR = BLOCKS.register("charred_door",
            () -> new DoorBlock(wood().m_60978_(3.0f).m_60955_(), CHARRED_SET));
    public static final RegistryObject<Block> CHARRED_TRAPDOOR = BLOCKS.register("charred_trapdoor",
            () -> new TrapDoorBlock(wood().m_60978_(3.0f).m_60955_()
                    .m_60922_((s, l, p, e) -> false), CHARRED_SET));
    /**
     * Scorched earth chains m_60977_, a call this file also makes for the cooling blocks, wet
     * sand, irradiated earth and sunbaked earth.
     */
    public static final RegistryObject<Block> SCORCHED_EARTH = BLOCKS.register("scorched_earth",
            () -> new ScorchedEarthBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283927_)
                    .m_60978_(0.5f).m_60918_(SoundType.f_154672_).m_60977_()));

    // -------------------------------------------------------------------
    // Warding and shelter blocks
    // -------------------------------------------------------------------
    public static final RegistryObject<Block> WARDING_STONE = BLOCKS.register("warding_stone",
            () -> new WardingStoneBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283772_)
                    .m_60913_(5.0f, 1200.0f).m_60999_().m_60918_(SoundType.f_154678_)
                    .m_60953_(WardingStoneBlock::light).m_278166_(PushReaction.BLOCK)));

    /**
     * The light function depends on POWERED: a powered siren state gives 12 and an unpowered one
     * gives 0. Any code that toggles that property also changes the emitted light.
     */
    public static final RegistryObject<Block> DISASTER_SIREN = BLOCKS.register("disaster_siren",
            () -> new DisasterSirenBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283913_)
                    .m_60913_(3.5f, 6.0f).m_60999_().m_60918_(SoundType.f_56743_)
                    .m_60953_(s -> s.m_61143_(DisasterSirenBlock.POWERED) ? 12 : 0)));
    /**
     * Like the storm-cellar hatch, carving table and sunshade, the seismograph chains m_60955_ but
     * sets no light function.
     */
    public static final RegistryObject<Block> SEISMOGRAPH = BLOCKS.register("seismograph",
            () -> new SeismographBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283750_)
                    .m_60913_(2.5f, 6.0f).m_60999_().m_60918_(SoundType.f_154663_)
                    .m_60955_()));

    /**
     * The hatch pairs its properties with STORM_CELLAR_SET, the block set built at the top with
     * its own SoundType and sound events. It shares the m_60913_ pair 5.0f and 1200.0f with the
     * warding stone, and like the trapdoor its m_60922_ predicate is false for every entity.
     */
    public static final RegistryObject<Block> STORM_CELLAR_HATCH = BLOCKS.register("storm_cellar_hatch",
            () -> new StormCellarHatchBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283906_)
                    .m_60913_(5.0f, 1200.0f).m_60999_().m_60918_(SoundType.f_56743_)
                    .m_60955_().m_60922_((s, l, p, e) -> false), STORM_CELLAR_SET));

    /**
     * The carving table's properties match the dormant sigil's: same MapColor, m_60913_ pair 3.0f
     * and 9.0f, SoundType and m_60955_. The only difference is a light of 5 instead of 3.
     */
    public static final RegistryObject<Block> RUNIC_CARVING_TABLE = BLOCKS.register("runic_carving_table",
            () -> new RunicCarvingTableBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283875_)
                    .m_60913_(3.0f, 9.0f).m_60999_().m_60918_(SoundType.f_154678_)
                    .m_60955_().m_60953_(s -> 5)));

    // -------------------------------------------------------------------
    // Impact glass and trinitite
    // -------------------------------------------------------------------
    public static final RegistryObject<Block> IMPACT_GLASS = BLOCKS.register("impact_glass",
            () -> new ImpactGlassBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283927_)
                    .m_60913_(2.5f, 9.0f).m_60999_().m_60918_(SoundType.f_56744_)
                    .m_60977_().m_60953_(ImpactGlassBlock::light)
                    .m_60991_((s, l, p) -> s.m_61143_(ImpactGlassBlock.COOLING))
                    .m_280658_(NoteBlockInstrument.HAT)));
    /**
     * Trinitite passes ModParticles.FALLOUT and 50. That is the second largest int given to
     * AmbientParticleBlock in this file, after doomsday rubble's 60.
     */
    public static final RegistryObject<Block> TRINITITE = BLOCKS.register("trinitite",
            () -> new AmbientParticleBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283916_)
                    .m_60913_(1.5f, 6.0f).m_60999_().m_60918_(SoundType.f_56744_)
                    .m_60953_(s -> 3).m_280658_(NoteBlockInstrument.HAT),
                    ModParticles.FALLOUT, 50));

    // -------------------------------------------------------------------
    // Irradiated earth and related blocks
    // -------------------------------------------------------------------
    public static final RegistryObject<Block> IRRADIATED_EARTH = BLOCKS.register("irradiated_earth",
            () -> new IrradiatedEarthBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283784_)
                    .m_60978_(0.6f).m_60918_(SoundType.f_154672_).m_60977_()
                    .m_60953_(IrradiatedEarthBlock::light)
                    .m_60991_((s, l, p) -> s.m_61143_(IrradiatedEarthBlock.GLOW) > 0)));

    /**
     * Abyssal stone combines a fixed light of 4 with an always-true m_60991_. It reuses
     * ModParticles.EMBER with 30, the same int the fulgurite passes for its own particle.
     */
    public static final RegistryObject<Block> ABYSSAL_STONE = BLOCKS.register("abyssal_stone",
            () -> new AmbientParticleBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283927_)
                    .m_60913_(4.0f, 12.0f).m_60999_().m_60918_(SoundType.f_154677_)
                    .m_60953_(s -> 4).m_60991_((s, l, p) -> true)
                    .m_280658_(NoteBlockInstrument.BASEDRUM),
                    ModParticles.EMBER, 30));
    /**
     * The sulfur block builds its properties inline and is a plain Block, unlike sulfur ore above,
     * which is a DropExperienceBlock.
     */
    public static final RegistryObject<Block> SULFUR_BLOCK = BLOCKS.register("sulfur_block",
            () -> new Block(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283832_)
                    .m_60913_(2.0f, 4.0f).m_60999_().m_60918_(SoundType.f_154660_)
                    .m_280658_(NoteBlockInstrument.BASEDRUM)));
    /**
     * The blast door's second m_60913_ value, 3_600_000.0f, is the largest in the file; only the
     * bound chain matches it. The door adds PushReaction.BLOCK and an m_60922_ predicate that is
     * false for every entity.
     */
    public static final RegistryObject<Block> BLAST_DOOR = BLOCKS.register("blast_door",
            () -> new BlastDoorBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283906_)
                    .m_60913_(25.0f, 3_600_000.0f).m_60999_().m_60918_(SoundType.f_56725_)
                    .m_60955_().m_278166_(PushReaction.BLOCK)
                    .m_60922_((s, l, p, e) -> false)));

    /**
     * The bound chain shares the blast door's large second value and adds m_222994_ and a fixed
     * light of 12. It has no m_60999_ call. Its name is one of the three hasNoItem matches.
     */
    public static final RegistryObject<Block> BOUND_CHAIN = BLOCKS.register("bound_chain",
            () -> new BoundChainBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283757_)
                    .m_60913_(50.0f, 3_600_000.0f).m_60918_(SoundType.f_56728_).m_60955_()
                    .m_222994_().m_60953_(s -> 12)
                    .m_278166_(PushReaction.BLOCK)));

    // The two fluid blocks.
    public static final RegistryObject<LiquidBlock> CRIMSON_WATER = BLOCKS.register("crimson_water",
            () -> new LiquidBlock(ModFluids.CRIMSON_WATER,
                    BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283913_)
                            .m_280170_().m_60910_().m_60978_(100.0f)
                            .m_278166_(PushReaction.DESTROY).m_222994_()
                            .m_278788_().m_60918_(SoundType.f_279557_)));
    /**
     * Both fluid blocks are typed RegistryObject<LiquidBlock>, so callers get the concrete type
     * without a cast. Their properties are identical apart from MapColor, and each takes its fluid
     * from ModFluids. Both names are also matched by hasNoItem.
     */
    public static final RegistryObject<LiquidBlock> BITTER_WATER = BLOCKS.register("bitter_water",
            () -> new LiquidBlock(ModFluids.BITTER_WATER,
                    BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283784_)
                            .m_280170_().m_60910_().m_60978_(100.0f)
                            .m_278166_(PushReaction.DESTROY).m_222994_()
                            .m_278788_().m_60918_(SoundType.f_279557_)));

    /**
     * wood() returns a new builder on each call, so blocks that chain extra setters onto it never
     * change each other's properties. It can sit between fields because it is called only inside
     * suppliers, which run after class initialization has finished.
     */
    private static BlockBehaviour.Properties wood() {
        return BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283927_)
                .m_60918_(SoundType.f_56736_).m_280658_(NoteBlockInstrument.BASS);
    }

    // -------------------------------------------------------------------
    // Titanstone
    // -------------------------------------------------------------------
    public static final RegistryObject<Block> TITANSTONE = BLOCKS.register("titanstone",
            () -> new Block(titanstone()));
    /**
     * The titanstone stairs, slab and wall copy TITANSTONE. It is registered just above them, so
     * its supplier has already run by the time theirs call TITANSTONE.get().
     */
    public static final RegistryObject<Block> TITANSTONE_STAIRS = stairs("titanstone_stairs", TITANSTONE);
    public static final RegistryObject<Block> TITANSTONE_SLAB = slab("titanstone_slab", TITANSTONE);
    public static final RegistryObject<Block> TITANSTONE_WALL = wall("titanstone_wall", TITANSTONE);

    /**
     * Plain, polished and brick titanstone all call titanstone() with nothing chained on. Their
     * properties are identical; only their registry names differ.
     */
    public static final RegistryObject<Block> POLISHED_TITANSTONE = BLOCKS.register("polished_titanstone",
            () -> new Block(titanstone()));
    public static final RegistryObject<Block> POLISHED_TITANSTONE_STAIRS = stairs("polished_titanstone_stairs", POLISHED_TITANSTONE);
    public static final RegistryObject<Block> POLISHED_TITANSTONE_SLAB = slab("polished_titanstone_slab", POLISHED_TITANSTONE);
    public static final RegistryObject<Block> POLISHED_TITANSTONE_WALL = wall("polished_titanstone_wall", POLISHED_TITANSTONE);

    public static final RegistryObject<Block> TITANSTONE_BRICKS = BLOCKS.register("titanstone_bricks",
            () -> new Block(titanstone()));
    public static final RegistryObject<Block> TITANSTONE_BRICK_STAIRS = stairs("titanstone_brick_stairs", TITANSTONE_BRICKS);
    public static final RegistryObject<Block> TITANSTONE_BRICK_SLAB = slab("titanstone_brick_slab", TITANSTONE_BRICKS);
    public static final RegistryObject<Block> TITANSTONE_BRICK_WALL = wall("titanstone_brick_wall", TITANSTONE_BRICKS);
    /**
     * Titan crystal builds its own properties, with a light of 11 and an always-true m_60991_. It
     * passes ModParticles.TITAN_MOTE_AMBER with 12 to AmbientParticleBlock.
     */
    public static final RegistryObject<Block> TITAN_CRYSTAL = BLOCKS.register("titan_crystal",
            () -> new AmbientParticleBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283757_)
                    .m_60913_(3.0f, 9.0f).m_60999_().m_60918_(SoundType.f_154654_)
                    .m_60953_(s -> 11).m_60991_((s, l, p) -> true)
                    .m_280658_(NoteBlockInstrument.CHIME),
                    ModParticles.TITAN_MOTE_AMBER, 12));

    /**
     * Stormglass sets four predicates, m_60922_, m_60924_, m_60960_ and m_60971_, all false for
     * every input. Singularity glass and solar glass below repeat the same four, so a change to
     * one of these glass blocks should be checked against the other two.
     */
    public static final RegistryObject<Block> STORMGLASS = BLOCKS.register("stormglass",
            () -> new StormglassBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283869_)
                    .m_60913_(1.5f, 6.0f).m_60918_(SoundType.f_56744_)
                    .m_60953_(s -> 7).m_60955_()
                    .m_60922_((s, l, p, e) -> false)
                    .m_60924_((s, l, p) -> false)
                    .m_60960_((s, l, p) -> false)
                    .m_60971_((s, l, p) -> false)
                    .m_280658_(NoteBlockInstrument.HAT)));

    public static final RegistryObject<Block> WYRM_BONE_BLOCK = BLOCKS.register("wyrm_bone_block",
            () -> new RotatedPillarBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283761_)
                    .m_60913_(3.0f, 9.0f).m_60999_().m_60918_(SoundType.f_56724_)
                    .m_60953_(s -> 2).m_280658_(NoteBlockInstrument.XYLOPHONE)));

    /**
     * Magma seam stone reuses ModParticles.EMBER, as do abyssal stone, extinction ejecta and
     * doomsday rubble. The four pass different ints: 20, 30, 40 and 60.
     */
    public static final RegistryObject<Block> MAGMA_SEAM_STONE = BLOCKS.register("magma_seam_stone",
            () -> new AmbientParticleBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283895_)
                    .m_60913_(3.0f, 9.0f).m_60999_().m_60918_(SoundType.f_56718_)
                    .m_60953_(s -> 7).m_60991_((s, l, p) -> true)
                    .m_280658_(NoteBlockInstrument.BASEDRUM),
                    ModParticles.EMBER, 20));
    public static final RegistryObject<Block> CRATER_RUBBLE = BLOCKS.register("crater_rubble",
            () -> new Block(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283947_)
                    .m_60913_(0.9f, 3.0f).m_60918_(SoundType.f_56739_).m_280658_(NoteBlockInstrument.SNARE)));
    /**
     * titanstone() returns a fresh builder. The light of 9 and the always-true m_60991_ chained
     * here therefore apply to this vein alone; the plain titanstone blocks get neither. The
     * UniformInt bounds are 8 and 14.
     */
    public static final RegistryObject<Block> TITAN_HEART_AMBER_VEIN = BLOCKS.register("titan_heart_amber_vein",
            () -> new DropExperienceBlock(titanstone().m_60953_(s -> 9)
                    .m_60991_((s, l, p) -> true), UniformInt.m_146622_(8, 14)));
    /**
     * The terrakar vein uses titanstone() untouched with bounds 3 and 7. Several later ores use
     * the same pair of bounds.
     */
    public static final RegistryObject<Block> TERRAKAR_PLATE_VEIN = BLOCKS.register("terrakar_plate_vein",
            () -> new DropExperienceBlock(titanstone(), UniformInt.m_146622_(3, 7)));
    /**
     * The blue vein builds its properties inline, with a different MapColor and SoundType rather
     * than titanstone(). Its m_60913_ pair of 4.0f and 12.0f still matches titanstone's.
     */
    public static final RegistryObject<Block> TITAN_HEART_BLUE_VEIN = BLOCKS.register("titan_heart_blue_vein",
            () -> new DropExperienceBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283761_)
                    .m_60913_(4.0f, 12.0f).m_60999_().m_60918_(SoundType.f_56724_)
                    .m_60953_(s -> 9).m_60991_((s, l, p) -> true),
                    UniformInt.m_146622_(8, 14)));
    public static final RegistryObject<Block> VOLTHYRAX_SCALE_VEIN = BLOCKS.register("volthyrax_scale_vein",
            () -> new DropExperienceBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283743_)
                    .m_60913_(4.0f, 12.0f).m_60999_().m_60918_(SoundType.f_56724_)
                    .m_60953_(s -> 3), UniformInt.m_146622_(3, 7)));

    // -------------------------------------------------------------------
    // Impact aftermath blocks. Impact melt cools into impact rock.
    // -------------------------------------------------------------------
    public static final RegistryObject<Block> IMPACT_ROCK = BLOCKS.register("impact_rock",
            () -> new Block(rock(MapColor.f_283927_, 3.0f).m_60913_(3.0f, 9.0f)));
    /**
     * IMPACT_ROCK must stay registered before the melt. The melt's target-state supplier calls
     * IMPACT_ROCK.get(), and the lambda postpones that call until CoolingBlock asks for the state.
     * These properties are exactly what molten(MapColor.f_283816_) would build, written out
     * inline. The trailing 0.35f is a float where the magma channel passes a config-driven
     * supplier.
     */
    public static final RegistryObject<Block> IMPACT_MELT = BLOCKS.register("impact_melt",
            () -> new CoolingBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283816_)
                    .m_60913_(3.0f, 9.0f).m_60999_().m_60918_(SoundType.f_56718_)
                    .m_60977_().m_60953_(CoolingBlock::light)
                    .m_60991_((s, l, p) -> s.m_61143_(CoolingBlock.AGE) < 3)
                    .m_60922_((s, l, p, e) -> e.m_20672_())
                    .m_60982_((s, l, p) -> true),
                    () -> IMPACT_ROCK.get().m_49966_(), 0.35f));
    public static final RegistryObject<Block> SHOCKED_STONE = BLOCKS.register("shocked_stone",
            () -> new Block(rock(MapColor.f_283947_, 2.5f)));
    public static final RegistryObject<Block> EXTINCTION_EJECTA = BLOCKS.register("extinction_ejecta",
            () -> new AmbientParticleBlock(rock(MapColor.f_283771_, 2.0f)
                    .m_60953_(s -> 5).m_60991_((s, l, p) -> true),
                    ModParticles.EMBER, 40));
    /**
     * Doomsday rubble passes 60, the largest int given to AmbientParticleBlock in this file. It
     * also pairs a light of 3 with an always-true m_60991_.
     */
    public static final RegistryObject<Block> DOOMSDAY_RUBBLE = BLOCKS.register("doomsday_rubble",
            () -> new AmbientParticleBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283927_)
                    .m_60913_(0.9f, 3.0f).m_60918_(SoundType.f_56739_).m_60953_(s -> 3)
                    .m_60991_((s, l, p) -> true).m_280658_(NoteBlockInstrument.SNARE),
                    ModParticles.EMBER, 60));
    /**
     * The monolith pairs an m_60913_ first value of 25.0f, equal to the blast door's, with a
     * second value of 1200.0f. It adds m_60955_ and a fixed light of 6.
     */
    public static final RegistryObject<Block> IMPACT_MONOLITH = BLOCKS.register("impact_monolith",
            () -> new ImpactMonolithBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283927_)
                    .m_60913_(25.0f, 1200.0f).m_60999_().m_60918_(SoundType.f_154677_)
                    .m_60953_(s -> 6).m_60955_().m_280658_(NoteBlockInstrument.BASEDRUM)));

    // -------------------------------------------------------------------
    // Lunar blocks
    // -------------------------------------------------------------------
    public static final RegistryObject<Block> LUNAR_ROCK = BLOCKS.register("lunar_rock",
            () -> new Block(lunar()));
    /**
     * The lunar stairs, slab and wall copy LUNAR_ROCK. Polished lunar rock and lunar bricks also
     * call lunar(), so the three base blocks and their nine variants all share one set of
     * properties.
     */
    public static final RegistryObject<Block> LUNAR_ROCK_STAIRS = stairs("lunar_rock_stairs", LUNAR_ROCK);
    public static final RegistryObject<Block> LUNAR_ROCK_SLAB = slab("lunar_rock_slab", LUNAR_ROCK);
    public static final RegistryObject<Block> LUNAR_ROCK_WALL = wall("lunar_rock_wall", LUNAR_ROCK);

    public static final RegistryObject<Block> POLISHED_LUNAR_ROCK = BLOCKS.register("polished_lunar_rock",
            () -> new Block(lunar()));
    public static final RegistryObject<Block> POLISHED_LUNAR_ROCK_STAIRS = stairs("polished_lunar_rock_stairs", POLISHED_LUNAR_ROCK);
    public static final RegistryObject<Block> POLISHED_LUNAR_ROCK_SLAB = slab("polished_lunar_rock_slab", POLISHED_LUNAR_ROCK);
    public static final RegistryObject<Block> POLISHED_LUNAR_ROCK_WALL = wall("polished_lunar_rock_wall", POLISHED_LUNAR_ROCK);

    public static final RegistryObject<Block> LUNAR_BRICKS = BLOCKS.register("lunar_bricks",
            () -> new Block(lunar()));
    public static final RegistryObject<Block> LUNAR_BRICK_STAIRS = stairs("lunar_brick_stairs", LUNAR_BRICKS);
    public static final RegistryObject<Block> LUNAR_BRICK_SLAB = slab("lunar_brick_slab", LUNAR_BRICKS);
    public static final RegistryObject<Block> LUNAR_BRICK_WALL = wall("lunar_brick_wall", LUNAR_BRICKS);

    /**
     * Moon dust and impact dust both use DustBlock, each with its own int literal ahead of the
     * properties. Their properties match apart from MapColor.
     */
    public static final RegistryObject<Block> MOON_DUST = BLOCKS.register("moon_dust",
            () -> new DustBlock(0xA8A8B0, BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283779_)
                    .m_60978_(0.5f).m_60918_(SoundType.f_56746_).m_280658_(NoteBlockInstrument.SNARE)));
    /**
     * The later m_60913_ call replaces lunar()'s pair of 2.5f and 7.0f with 3.5f and 9.0f, on this
     * ore's builder only. The experience bounds are 3 and 7.
     */
    public static final RegistryObject<Block> LUNAR_ORE = BLOCKS.register("lunar_ore",
            () -> new DropExperienceBlock(lunar().m_60913_(3.5f, 9.0f).m_60953_(s -> 3),
                    UniformInt.m_146622_(3, 7)));
    /**
     * The moonstone block is a plain Block with a fixed light of 6. It uses the same SoundType as
     * the titan crystal and neutron shard block, but no particles.
     */
    public static final RegistryObject<Block> MOONSTONE_BLOCK = BLOCKS.register("moonstone_block",
            () -> new Block(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283869_)
                    .m_60913_(4.0f, 9.0f).m_60999_().m_60918_(SoundType.f_154654_)
                    .m_60953_(s -> 6).m_280658_(NoteBlockInstrument.CHIME)));
    /** Molten lunar rock; cools back into lunar rock. */
    public static final RegistryObject<Block> LUNAR_MAGMA = BLOCKS.register("lunar_magma",
            () -> new CoolingBlock(molten(MapColor.f_283913_),
                    () -> LUNAR_ROCK.get().m_49966_(), 0.3f));
    /**
     * Singularity glass is a vanilla TintedGlassBlock. It carries the same four always-false
     * predicates as stormglass, plus m_60955_ and a light of 2.
     */
    public static final RegistryObject<Block> SINGULARITY_GLASS = BLOCKS.register("singularity_glass",
            () -> new TintedGlassBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283927_)
                    .m_60913_(5.0f, 1200.0f).m_60999_().m_60918_(SoundType.f_56744_)
                    .m_60955_().m_60953_(s -> 2)
                    .m_60922_((s, l, p, e) -> false)
                    .m_60924_((s, l, p) -> false)
                    .m_60960_((s, l, p) -> false)
                    .m_60971_((s, l, p) -> false)
                    .m_280658_(NoteBlockInstrument.HAT)));

    // -------------------------------------------------------------------
    // Black hole blocks
    // -------------------------------------------------------------------
    public static final RegistryObject<Block> EVENT_HORIZON_STONE = BLOCKS.register("event_horizon_stone",
            () -> new Block(rock(MapColor.f_283927_, 5.0f).m_60913_(5.0f, 12.0f)
                    .m_60918_(SoundType.f_154677_)));
    /**
     * The neutron shard block reuses ModParticles.ACCRETION_SPARK, the particle the black hole
     * sigil passes, and gives it 10.
     */
    public static final RegistryObject<Block> NEUTRON_SHARD_BLOCK = BLOCKS.register("neutron_shard_block",
            () -> new AmbientParticleBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283889_)
                    .m_60913_(6.0f, 1200.0f).m_60999_().m_60918_(SoundType.f_154654_)
                    .m_60953_(s -> 9).m_60991_((s, l, p) -> true)
                    .m_280658_(NoteBlockInstrument.CHIME), ModParticles.ACCRETION_SPARK, 10));

    // -------------------------------------------------------------------
    // Continental rift blocks. The cooling magma channel turns to basalt
    // at a rate taken from the config.
    // -------------------------------------------------------------------
    public static final RegistryObject<Block> RIFT_STONE = BLOCKS.register("rift_stone",
            () -> new Block(rock(MapColor.f_283771_, 3.0f)));
    /**
     * The crystal ore passes 3.5f to rock, keeping rock's fixed second value of 6.0f, and adds a
     * light of 5.
     */
    public static final RegistryObject<Block> RIFT_CRYSTAL_ORE = BLOCKS.register("rift_crystal_ore",
            () -> new DropExperienceBlock(rock(MapColor.f_283771_, 3.5f)
                    .m_60953_(s -> 5), UniformInt.m_146622_(3, 7)));
    /**
     * The crystal block combines a light of 8 with an always-true m_60991_. Unlike the ore above,
     * it builds its properties inline instead of from rock.
     */
    public static final RegistryObject<Block> RIFT_CRYSTAL_BLOCK = BLOCKS.register("rift_crystal_block",
            () -> new Block(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283750_)
                    .m_60913_(4.0f, 9.0f).m_60999_().m_60918_(SoundType.f_154654_)
                    .m_60953_(s -> 8).m_60991_((s, l, p) -> true)
                    .m_280658_(NoteBlockInstrument.CHIME)));
    /**
     * Unlike the other cooling blocks, the channel takes its third argument as a supplier. That
     * supplier reads SorConfig.COMMON.world.riftLavaCoolMinutes and converts it with
     * CoolingBlock.rateForMinutes, and the lambda defers the config read until CoolingBlock
     * invokes it. The target state is the default state of the vanilla Blocks.f_50080_, so no
     * ordering against this file's fields is needed.
     */
    public static final RegistryObject<Block> COOLING_MAGMA_CHANNEL = BLOCKS.register("cooling_magma_channel",
            () -> new CoolingBlock(molten(MapColor.f_283816_),
                    () -> Blocks.f_50080_.m_49966_(),
                    () -> CoolingBlock.rateForMinutes(
                            SorConfig.COMMON.world.riftLavaCoolMinutes.get())));
    /**
     * The steam vent passes 3, the smallest int given to AmbientParticleBlock in this file,
     * together with ModParticles.STEAM_JET.
     */
    public static final RegistryObject<Block> STEAM_VENT = BLOCKS.register("steam_vent",
            () -> new AmbientParticleBlock(rock(MapColor.f_283861_, 2.5f),
                    ModParticles.STEAM_JET, 3));

    // -------------------------------------------------------------------
    // Gravity collapse blocks and slag
    // -------------------------------------------------------------------
    public static final RegistryObject<Block> ANTI_GRAVITY_STONE = BLOCKS.register("anti_gravity_stone",
            () -> new AmbientParticleBlock(rock(MapColor.f_283906_, 3.0f)
                    .m_60953_(s -> 5).m_60991_((s, l, p) -> true),
                    ModParticles.ANTI_GRAVITY_MOTE, 6));
    /**
     * Impact dust uses MapColor.f_283762_, the same constant wet sand uses. It shares the
     * DustBlock setup described for moon dust.
     */
    public static final RegistryObject<Block> IMPACT_DUST = BLOCKS.register("impact_dust",
            () -> new DustBlock(0x7A6A58, BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283762_)
                    .m_60978_(0.5f).m_60918_(SoundType.f_56746_).m_280658_(NoteBlockInstrument.SNARE)));
    public static final RegistryObject<Block> COOLED_SLAG = BLOCKS.register("cooled_slag",
            () -> new Block(rock(MapColor.f_283818_, 2.5f)));
    /**
     * Slag builds its properties with molten() and cools toward COOLED_SLAG's default state.
     * COOLED_SLAG is registered just above, so that state exists by the time the supplier is
     * called. The float argument is the same 0.35f the impact melt passes.
     */
    public static final RegistryObject<Block> SLAG = BLOCKS.register("slag",
            () -> new CoolingBlock(molten(MapColor.f_283750_),
                    () -> COOLED_SLAG.get().m_49966_(), 0.35f));
    /**
     * Solar glass is a vanilla GlassBlock with the same four always-false predicates as stormglass
     * and a light of 4.
     */
    public static final RegistryObject<Block> SOLAR_GLASS = BLOCKS.register("solar_glass",
            () -> new GlassBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283757_)
                    .m_60978_(0.6f).m_60918_(SoundType.f_56744_).m_60955_().m_60953_(s -> 4)
                    .m_60922_((s, l, p, e) -> false)
                    .m_60924_((s, l, p) -> false)
                    .m_60960_((s, l, p) -> false)
                    .m_60971_((s, l, p) -> false)
                    .m_280658_(NoteBlockInstrument.HAT)));

    // -------------------------------------------------------------------
    // Solar detonation blocks
    // -------------------------------------------------------------------
    public static final RegistryObject<Block> SUNBAKED_EARTH = BLOCKS.register("sunbaked_earth",
            () -> new SunbakedEarthBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283895_)
                    .m_60978_(0.8f).m_60918_(SoundType.f_56739_).m_60977_()));
    /**
     * The salt flat builds its properties inline with MapColor.f_283811_, the color packed frost
     * also uses, and sets no light.
     */
    public static final RegistryObject<Block> SALT_FLAT = BLOCKS.register("salt_flat",
            () -> new Block(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283811_)
                    .m_60978_(0.8f).m_60918_(SoundType.f_154660_)));
    public static final RegistryObject<Block> SUNSTONE_ORE = BLOCKS.register("sunstone_ore",
            () -> new DropExperienceBlock(rock(MapColor.f_283750_, 3.5f)
                    .m_60953_(s -> 6), UniformInt.m_146622_(3, 7)));
    /**
     * The sunstone block's light of 14 is the highest fixed light value in this file.
     */
    public static final RegistryObject<Block> SUNSTONE_BLOCK = BLOCKS.register("sunstone_block",
            () -> new Block(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283757_)
                    .m_60913_(4.0f, 9.0f).m_60999_().m_60918_(SoundType.f_154654_)
                    .m_60953_(s -> 14).m_60991_((s, l, p) -> true)
                    .m_280658_(NoteBlockInstrument.BELL)));
    /**
     * Cooled slag bricks call rock with the same arguments as cooled slag. The stairs, slab and
     * wall that follow copy the bricks, not COOLED_SLAG.
     */
    public static final RegistryObject<Block> COOLED_SLAG_BRICKS = BLOCKS.register("cooled_slag_bricks",
            () -> new Block(rock(MapColor.f_283818_, 2.5f)));
    /**
     * Like the other variants, this call needs COOLED_SLAG_BRICKS registered before it, since the
     * stairs' supplier resolves the bricks through get().
     */
    public static final RegistryObject<Block> COOLED_SLAG_BRICK_STAIRS = stairs(
            "cooled_slag_brick_stairs", COOLED_SLAG_BRICKS);
    public static final RegistryObject<Block> COOLED_SLAG_BRICK_SLAB = slab(
            "cooled_slag_brick_slab", COOLED_SLAG_BRICKS);
    public static final RegistryObject<Block> COOLED_SLAG_BRICK_WALL = wall(
            "cooled_slag_brick_wall", COOLED_SLAG_BRICKS);
    public static final RegistryObject<Block> SUNSHADE = BLOCKS.register("sunshade",
            () -> new SunshadeBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283906_)
                    .m_60913_(2.0f, 6.0f).m_60999_().m_60918_(SoundType.f_56743_)
                    .m_60955_()));

    // Blocks that get no block item.
    public static boolean hasNoItem(String name) {
        // Matches by exact string equality against registry names. Renaming bound_chain,
        // crimson_water or bitter_water in their register calls needs the same change here. Any
        // other name, including a misspelled one, returns false, and a null name throws
        // NullPointerException.
        return name.equals("bound_chain") || name.equals("crimson_water") || name.equals("bitter_water");
    }

    /**
     * The class holds only static fields and helpers; the private constructor keeps it from being
     * instantiated.
     */
    private ModBlocks() {}

    // -------------------------------------------------------------------
    // Property helpers
    // -------------------------------------------------------------------
    private static BlockBehaviour.Properties rock(MapColor color, float hardness) {
        // Each call starts from a new builder, so setters chained onto the result, as cracked
        // stone, extinction ejecta and sunstone ore do, stay with that block. The hardness
        // argument fills the first slot of m_60913_ and the second is fixed at 6.0f:
        // rock(MapColor.f_283771_, 1.8f) yields 1.8f and 6.0f.
        return BlockBehaviour.Properties.m_284310_().m_284180_(color)
                .m_60913_(hardness, 6.0f).m_60999_().m_60918_(SoundType.f_56718_)
                .m_280658_(NoteBlockInstrument.BASEDRUM);
    }

    /** Shared properties of the titanstone family and its veins. */
    private static BlockBehaviour.Properties titanstone() {
        // Fixes the m_60913_ pair at 4.0f and 12.0f. Veins built on it add light and predicates to
        // their own copy without changing the other titanstone blocks.
        return BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283947_)
                .m_60913_(4.0f, 12.0f).m_60999_().m_60918_(SoundType.f_154677_)
                .m_280658_(NoteBlockInstrument.BASEDRUM);
    }

    /** Shared properties of the lunar rock family. */
    private static BlockBehaviour.Properties lunar() {
        // Lunar rock's pair is 2.5f and 7.0f, which lunar ore overrides on its own copy. Every
        // call returns a new builder, as the other helpers do.
        return BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283779_)
                .m_60913_(2.5f, 7.0f).m_60999_().m_60918_(SoundType.f_154659_)
                .m_280658_(NoteBlockInstrument.BASEDRUM);
    }

    /** Shared properties of the cooling molten blocks. */
    private static BlockBehaviour.Properties molten(MapColor color) {
        // molten() ties light to CoolingBlock::light and m_60991_ to CoolingBlock.AGE, so it only
        // suits blocks whose state carries AGE. AGE 0, 1 or 2 makes that predicate true and AGE 3
        // or more makes it false. Lunar magma, the magma channel and slag use it.
        return BlockBehaviour.Properties.m_284310_().m_284180_(color)
                .m_60913_(3.0f, 9.0f).m_60999_().m_60918_(SoundType.f_56718_).m_60977_()
                .m_60953_(CoolingBlock::light)
                .m_60991_((s, l, p) -> s.m_61143_(CoolingBlock.AGE) < 3)
                // only fire-immune mobs may spawn on it
                .m_60922_((s, l, p, e) -> e.m_20672_())
                .m_60982_((s, l, p) -> true);
    }

    /**
     * base.get() is called twice: once in the registered supplier for the stairs' properties, and
     * once in the stairs' own base-state supplier. Both run only after the base block exists. If
     * base were registered after the stairs, the outer get() would find it empty when the stairs
     * supplier runs.
     */
    private static RegistryObject<Block> stairs(String name, RegistryObject<Block> base) {
        return BLOCKS.register(name, () -> new StairBlock(
                () -> base.get().m_49966_(),
                BlockBehaviour.Properties.m_60926_(base.get())));
    }

    /**
     * Copies all of the base block's properties through m_60926_ and adds nothing, so a slab
     * always matches its base.
     */
    private static RegistryObject<Block> slab(String name, RegistryObject<Block> base) {
        return BLOCKS.register(name, () -> new SlabBlock(BlockBehaviour.Properties.m_60926_(base.get())));
    }

    /**
     * Makes the same copy as slab, then chains m_280606_ on the wall's copy only, leaving the base
     * block unchanged.
     */
    private static RegistryObject<Block> wall(String name, RegistryObject<Block> base) {
        return BLOCKS.register(name, () -> new WallBlock(
                BlockBehaviour.Properties.m_60926_(base.get()).m_280606_()));
    }

    /** The sigils in SIGILS plus the calming sigil. */
    public static List<Supplier<Block>> allSigils() {
        // Builds a new list on every call, so callers may add or remove entries without touching
        // SIGILS.
        List<Supplier<Block>> list = new ArrayList<>();
        // Each entry is a method reference to the RegistryObject's get rather than the block
        // itself. The list can therefore be built before registration, and each block is looked up
        // only when a caller invokes its supplier. Entries follow DisasterType declaration order.
        SIGILS.values().forEach(r -> list.add(r::get));
        // The calming sigil is appended after every SIGILS entry, so it is always last. The
        // dormant sigil is never added.
        list.add(CALMING_SIGIL::get);
        return list;
    }

    /** Maps a disaster type to its sigil block. */
    public static Function<DisasterType, Block> sigilFor() {
        // The returned function looks SIGILS up on each call. For a DisasterType with no entry,
        // SIGILS.get returns null and the call throws NullPointerException. Before registration
        // has run, the RegistryObject's get fails as well.
        return t -> SIGILS.get(t).get();
    }
}
