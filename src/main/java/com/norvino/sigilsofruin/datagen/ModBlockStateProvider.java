/*
 * Generates the blockstate and block model JSON for the mod's blocks during data generation.
 * registerStatesAndModels walks the registered blocks group by group. For each block it either
 * builds a model (cube, column, bottom-top, particle-only, or a vanilla shape such as stairs or
 * doors) or refers to a hand-made model that must already be present. It then maps every block
 * state to one of those models. The helpers tex and existing turn short names into block paths in
 * the mod namespace, while sigil, cooling and stoneSet hold the repeated patterns for sigil
 * phases, age-driven cooling blocks and stair/slab/wall sets.
 */
package com.norvino.sigilsofruin.datagen;

import com.norvino.sigilsofruin.block.hazard.CoolingBlock;
import com.norvino.sigilsofruin.block.hazard.CoolingLavaCrustBlock;
import com.norvino.sigilsofruin.block.hazard.ImpactGlassBlock;
import com.norvino.sigilsofruin.block.hazard.IrradiatedEarthBlock;
import com.norvino.sigilsofruin.block.sigil.CataclysmSigilBlock;
import com.norvino.sigilsofruin.block.sigil.SigilBlock;
import com.norvino.sigilsofruin.block.sigil.SigilPhase;
import com.norvino.sigilsofruin.block.utility.DisasterSirenBlock;
import com.norvino.sigilsofruin.block.utility.WardingStoneBlock;
import com.norvino.sigilsofruin.disaster.DisasterType;
import com.norvino.sigilsofruin.registry.ModBlocks;

import java.util.List;

import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.SnowLayerBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.WallBlock;
import net.minecraftforge.client.model.generators.BlockStateProvider;
import net.minecraftforge.client.model.generators.ConfiguredModel;
import net.minecraftforge.client.model.generators.ModelFile;
import net.minecraftforge.common.data.ExistingFileHelper;
import net.minecraftforge.registries.RegistryObject;

public class ModBlockStateProvider extends BlockStateProvider {

    /**
     * The namespace string passed to super is what modLoc uses, so every path built by tex and
     * existing resolves under it; existing relies on the helper to confirm that hand-made models
     * are present.
     */
    public ModBlockStateProvider(PackOutput output, ExistingFileHelper helper) {
        super(output, "sigilsofruin", helper);
    }

    /**
     * Turns a short name into block/<name> in the mod namespace. For example, tex("pumice") gives
     * the texture location block/pumice; it also matches the path of any model generated under
     * that same name.
     */
    private ResourceLocation tex(String name) {
        return modLoc("block/" + name);
    }

    /**
     * Refers to a hand-authored model instead of generating one, so the model file for the name
     * must already exist among the mod's resources for generation to succeed.
     */
    private ModelFile existing(String name) {
        return models().getExistingFile(modLoc("block/" + name));
    }

    /**
     * Each block named below gets one variant definition; models built in one section (for example
     * the plain cubes) can be referenced by path in later sections, as stoneSet does for double
     * slabs.
     */
    @Override
    protected void registerStatesAndModels() {
        // ---- Sigils ----
        for (DisasterType type : DisasterType.values()) {
            // One sigil per DisasterType, fetched from the SIGILS map; the type's m_7912_ value
            // becomes the key inside model names such as sigil_<key> and sigil_<key>_spent.
            sigil(ModBlocks.SIGILS.get(type).get(), type.m_7912_());
        }
        // The calming sigil goes through the same helper with the fixed key calming, so the models
        // sigil_calming and sigil_calming_spent must exist.
        sigil(ModBlocks.CALMING_SIGIL.get(), "calming");
        // The dormant sigil uses one hand-made model for every state.
        simpleBlock(ModBlocks.DORMANT_SIGIL.get(), existing("dormant_sigil"));

        // ---- Plain cube blocks (texture name == path at textures/block/<name>.png) ----
        for (RegistryObject<Block> b : new RegistryObject[]{
                ModBlocks.VOLCANIC_ROCK, ModBlocks.POLISHED_VOLCANIC_ROCK,
                ModBlocks.VOLCANIC_ROCK_BRICKS, ModBlocks.PUMICE,
                ModBlocks.SULFUR_ORE, ModBlocks.ASH_BLOCK, ModBlocks.VOLCANIC_VENT,
                ModBlocks.RUBBLE, ModBlocks.CRACKED_STONE, ModBlocks.WET_SAND,
                ModBlocks.METEORITE, ModBlocks.METEORITE_ORE, ModBlocks.METEORIC_IRON_BLOCK,
                ModBlocks.BLACK_ICE, ModBlocks.PACKED_FROST, ModBlocks.FULGURITE,
                ModBlocks.SCORCHED_STONE, ModBlocks.CHARRED_PLANKS}) {
            // The registry id's m_135815_ value names both the generated cube model and its
            // texture, so each texture file must carry exactly the block's registry name.
            simpleBlock(b.get(), models().cubeAll(b.getId().m_135815_(), tex(b.getId().m_135815_())));
        }

        // ---- Stone sets ----
        stoneSet("volcanic_rock", ModBlocks.VOLCANIC_ROCK_STAIRS, ModBlocks.VOLCANIC_ROCK_SLAB, ModBlocks.VOLCANIC_ROCK_WALL);
        // Each set takes its texture from the base block, whose cube model with the same name is
        // produced by the plain-cube loop above.
        stoneSet("polished_volcanic_rock", ModBlocks.POLISHED_VOLCANIC_ROCK_STAIRS, ModBlocks.POLISHED_VOLCANIC_ROCK_SLAB, ModBlocks.POLISHED_VOLCANIC_ROCK_WALL);
        stoneSet("volcanic_rock_bricks", ModBlocks.VOLCANIC_ROCK_BRICK_STAIRS, ModBlocks.VOLCANIC_ROCK_BRICK_SLAB, ModBlocks.VOLCANIC_ROCK_BRICK_WALL);

        // ---- Ash layer: cube at 8 layers, clipped snow_height shells below ----
        getVariantBuilder(ModBlocks.ASH_LAYER.get()).forAllStates(state -> {
            // The layer count picks the shape: 8 is a full cube, and fewer layers parent the
            // vanilla snow_height model at twice the count. For example, 3 layers selects
            // snow_height6 and writes a model named ash_height6.
            int layers = state.m_61143_(SnowLayerBlock.f_56581_);
            ModelFile model;
            if (layers == 8) {
                model = models().cubeAll("ash_layer_full", tex("ash_layer"));
            } else {
                // The particle texture is set explicitly so that breaking particles use the ash
                // texture instead of whatever the vanilla parent supplies.
                model = models().withExistingParent("ash_height" + layers * 2,
                                mcLoc("block/snow_height" + layers * 2))
                        .texture("texture", tex("ash_layer"))
                        .texture("particle", tex("ash_layer"));
            }
            return ConfiguredModel.builder().modelFile(model).build();
        });

        // ---- Cooling lava crust (two textures by age) ----
        ModelFile crustHot = models().cubeAll("cooling_lava_crust", tex("cooling_lava_crust"));
        ModelFile crustCool = models().cubeAll("cooling_lava_crust_cooled", tex("cooling_lava_crust_cooled"));
        // AGE 0 and 1 show the hot crust and 2 or higher the cooled one; both models are built
        // once outside the lambda and shared by every state.
        getVariantBuilder(ModBlocks.COOLING_LAVA_CRUST.get()).forAllStates(state ->
                ConfiguredModel.builder()
                        .modelFile(state.m_61143_(CoolingLavaCrustBlock.AGE) < 2 ? crustHot : crustCool)
                        .build());

        // ---- Charred log family ----
        axisBlock((RotatedPillarBlock) ModBlocks.CHARRED_LOG.get(),
                tex("charred_log"), tex("charred_log_top"));
        // Stairs, fence and gate all reuse the planks texture.
        stairsBlock((StairBlock) ModBlocks.CHARRED_STAIRS.get(), tex("charred_planks"));
        // The first slab argument is the double-slab model location; tex("charred_planks") points
        // at the cube model of that name generated in the plain-cube loop.
        slabBlock((SlabBlock) ModBlocks.CHARRED_SLAB.get(), tex("charred_planks"), tex("charred_planks"));
        fenceBlock((FenceBlock) ModBlocks.CHARRED_FENCE.get(), tex("charred_planks"));
        // The fence helper produces only post and side models, so the item's inventory model is
        // generated separately as charred_fence_inventory.
        models().fenceInventory("charred_fence_inventory", tex("charred_planks"));
        fenceGateBlock((FenceGateBlock) ModBlocks.CHARRED_FENCE_GATE.get(), tex("charred_planks"));
        // The cutout render type makes fully transparent texture pixels render as holes in the
        // door.
        doorBlockWithRenderType((DoorBlock) ModBlocks.CHARRED_DOOR.get(),
                tex("charred_door_bottom"), tex("charred_door_top"), "cutout");
        // true selects the orientable trapdoor models; cutout again lets transparent pixels show
        // through.
        trapdoorBlockWithRenderType((TrapDoorBlock) ModBlocks.CHARRED_TRAPDOOR.get(),
                tex("charred_trapdoor"), true, "cutout");

        // ---- Scorched earth (side / dirt bottom / top) ----
        simpleBlock(ModBlocks.SCORCHED_EARTH.get(),
                models().cubeBottomTop("scorched_earth", tex("scorched_earth_side"),
                        mcLoc("block/dirt"), tex("scorched_earth_top")));

        // ---- Warding stone (separate model when active) ----
        ModelFile ward = models().cubeColumn("warding_stone", tex("warding_stone"), tex("warding_stone_top"));
        ModelFile wardActive = models().cubeColumn("warding_stone_active",
                tex("warding_stone_active"), tex("warding_stone_top"));
        // Both warding stone models share the top texture, so only the side texture changes when
        // ACTIVE is true.
        getVariantBuilder(ModBlocks.WARDING_STONE.get()).forAllStates(state ->
                ConfiguredModel.builder()
                        .modelFile(state.m_61143_(WardingStoneBlock.ACTIVE)
                                ? wardActive : ward)
                        .build());

        // ---- Disaster Siren ----
        ModelFile siren = models().cubeColumn("disaster_siren", tex("disaster_siren"), tex("disaster_siren_top"));
        ModelFile sirenOn = models().cubeColumn("disaster_siren_on", tex("disaster_siren_on"), tex("disaster_siren_top"));
        // Same pattern as the warding stone: POWERED swaps only the side texture between
        // disaster_siren and disaster_siren_on.
        getVariantBuilder(ModBlocks.DISASTER_SIREN.get()).forAllStates(state ->
                ConfiguredModel.builder()
                        .modelFile(state.m_61143_(DisasterSirenBlock.POWERED)
                                ? sirenOn : siren)
                        .build());

        // ---- Seismograph (horizontal), storm cellar hatch (trapdoor), runic carving table ----
        horizontalBlock(ModBlocks.SEISMOGRAPH.get(), existing("seismograph"));
        trapdoorBlockWithRenderType((TrapDoorBlock) ModBlocks.STORM_CELLAR_HATCH.get(),
                tex("storm_cellar_hatch"), true, "cutout");
        simpleBlock(ModBlocks.RUNIC_CARVING_TABLE.get(), existing("runic_carving_table"));

        // ---- Materials ----
        for (RegistryObject<Block> b : new RegistryObject[]{
                ModBlocks.TRINITITE, ModBlocks.ABYSSAL_STONE, ModBlocks.SULFUR_BLOCK}) {
            // Same naming rule as the plain cubes: the registry name doubles as model name and
            // texture name.
            simpleBlock(b.get(), models().cubeAll(b.getId().m_135815_(), tex(b.getId().m_135815_())));
        }

        // ---- Misc ----
        ModelFile glassHot = models().cubeAll("impact_glass_cooling", tex("impact_glass_cooling"));
        ModelFile glassCool = models().cubeAll("impact_glass", tex("impact_glass"));
        // COOLING true shows impact_glass_cooling and false shows impact_glass, so the settled
        // look carries the unsuffixed name.
        getVariantBuilder(ModBlocks.IMPACT_GLASS.get()).forAllStates(state ->
                ConfiguredModel.builder()
                        .modelFile(state.m_61143_(ImpactGlassBlock.COOLING) ? glassHot : glassCool)
                        .build());

        // Irradiated earth: GLOW below 2 swaps the side + top to the dim textures.
        ModelFile earthBright = models().cubeBottomTop("irradiated_earth",
                tex("irradiated_earth_side"), tex("irradiated_earth_bottom"), tex("irradiated_earth"));
        ModelFile earthDim = models().cubeBottomTop("irradiated_earth_dim",
                tex("irradiated_earth_side_dim"), tex("irradiated_earth_bottom"), tex("irradiated_earth_dim"));
        // Example: GLOW 1 gives irradiated_earth_dim, while GLOW 2 or more gives the bright model;
        // the bottom texture is the same in both.
        getVariantBuilder(ModBlocks.IRRADIATED_EARTH.get()).forAllStates(state ->
                ConfiguredModel.builder()
                        .modelFile(state.m_61143_(IrradiatedEarthBlock.GLOW) >= 2
                                ? earthBright : earthDim)
                        .build());

        // Fluids, the blast door and the bound chain get particle-only models.
        simpleBlock(ModBlocks.CRIMSON_WATER.get(),
                models().getBuilder("crimson_water").texture("particle", tex("crimson_water_still")));
        // A model built with getBuilder and only a particle texture has no geometry of its own; it
        // supplies only the texture used for the block's particles.
        simpleBlock(ModBlocks.BITTER_WATER.get(),
                models().getBuilder("bitter_water").texture("particle", tex("bitter_water_still")));
        ModelFile door = models().getBuilder("blast_door").texture("particle", tex("blast_door"));
        // Every blast door state maps to the same particle-only model, so changes in its state
        // never switch models here.
        getVariantBuilder(ModBlocks.BLAST_DOOR.get()).forAllStates(state ->
                ConfiguredModel.builder().modelFile(door).build());

        // The bound chain borrows the abyssal_stone texture for its particles.
        simpleBlock(ModBlocks.BOUND_CHAIN.get(),
                models().getBuilder("bound_chain").texture("particle", tex("abyssal_stone")));

        // ---- Titanstone ----
        // The plain model is weighted 9 to 1 against the glint variant.
        ModelFile ts = models().cubeAll("titanstone", tex("titanstone"));
        ModelFile tsGlint = models().cubeAll("titanstone_glint", tex("titanstone_glint"));
        // partialState without conditions covers every state. With weights 9 and 1, the glint
        // model appears on about one block in ten, chosen per block position.
        getVariantBuilder(ModBlocks.TITANSTONE.get())
                .partialState()
                .setModels(ConfiguredModel.builder().modelFile(ts).weight(9).nextModel()
                        .modelFile(tsGlint).weight(1).build());
        for (RegistryObject<Block> b : new RegistryObject[]{
                ModBlocks.POLISHED_TITANSTONE, ModBlocks.TITANSTONE_BRICKS,
                ModBlocks.TITAN_CRYSTAL, ModBlocks.MAGMA_SEAM_STONE, ModBlocks.CRATER_RUBBLE,
                ModBlocks.TITAN_HEART_AMBER_VEIN, ModBlocks.TERRAKAR_PLATE_VEIN,
                ModBlocks.TITAN_HEART_BLUE_VEIN, ModBlocks.VOLTHYRAX_SCALE_VEIN}) {
            simpleBlock(b.get(), models().cubeAll(b.getId().m_135815_(), tex(b.getId().m_135815_())));
        }
        // These sets depend on the titanstone, polished_titanstone and titanstone_bricks cube
        // models generated just above, because stoneSet uses block/<base> as the double-slab
        // model.
        stoneSet("titanstone", ModBlocks.TITANSTONE_STAIRS, ModBlocks.TITANSTONE_SLAB, ModBlocks.TITANSTONE_WALL);
        stoneSet("polished_titanstone", ModBlocks.POLISHED_TITANSTONE_STAIRS, ModBlocks.POLISHED_TITANSTONE_SLAB, ModBlocks.POLISHED_TITANSTONE_WALL);
        stoneSet("titanstone_bricks", ModBlocks.TITANSTONE_BRICK_STAIRS, ModBlocks.TITANSTONE_BRICK_SLAB, ModBlocks.TITANSTONE_BRICK_WALL);
        // The translucent render type lets partly transparent pixels in the stormglass texture
        // blend instead of drawing opaque.
        simpleBlock(ModBlocks.STORMGLASS.get(),
                models().cubeAll("stormglass", tex("stormglass")).renderType("translucent"));
        // Wyrm Bone Block uses a side/top split texture.
        axisBlock((RotatedPillarBlock) ModBlocks.WYRM_BONE_BLOCK.get(),
                tex("wyrm_bone_block_side"), tex("wyrm_bone_block_top"));

        // ---- Single-texture cubes ----
        for (RegistryObject<Block> b : List.of(
                ModBlocks.IMPACT_ROCK, ModBlocks.SHOCKED_STONE,
                ModBlocks.EXTINCTION_EJECTA, ModBlocks.DOOMSDAY_RUBBLE)) {
            // Plain cubes built from a List instead of an array, with the same
            // registry-name-as-texture rule.
            simpleBlock(b.get(), models().cubeAll(b.getId().m_135815_(), tex(b.getId().m_135815_())));
        }
        // Needs the textures impact_melt and impact_melt_cooling, as laid out in cooling.
        cooling(ModBlocks.IMPACT_MELT.get(), "impact_melt");
        // The impact monolith uses a hand-made model for all states.
        simpleBlock(ModBlocks.IMPACT_MONOLITH.get(), existing("impact_monolith"));

        // ---- Lunar, rift and solar blocks ----
        for (RegistryObject<Block> b : new RegistryObject[]{
                ModBlocks.LUNAR_ROCK, ModBlocks.POLISHED_LUNAR_ROCK, ModBlocks.LUNAR_BRICKS,
                ModBlocks.MOON_DUST, ModBlocks.LUNAR_ORE, ModBlocks.MOONSTONE_BLOCK,
                ModBlocks.EVENT_HORIZON_STONE, ModBlocks.NEUTRON_SHARD_BLOCK, ModBlocks.RIFT_STONE,
                ModBlocks.RIFT_CRYSTAL_ORE, ModBlocks.RIFT_CRYSTAL_BLOCK, ModBlocks.ANTI_GRAVITY_STONE,
                ModBlocks.IMPACT_DUST, ModBlocks.COOLED_SLAG,
                ModBlocks.SUNBAKED_EARTH, ModBlocks.SALT_FLAT,
                ModBlocks.SUNSTONE_ORE, ModBlocks.SUNSTONE_BLOCK,
                ModBlocks.COOLED_SLAG_BRICKS}) {
            simpleBlock(b.get(), models().cubeAll(b.getId().m_135815_(), tex(b.getId().m_135815_())));
        }
        // Same naming rule as the plain cubes, with translucent rendering added for both glass
        // blocks.
        for (RegistryObject<Block> b : new RegistryObject[]{ModBlocks.SINGULARITY_GLASS, ModBlocks.SOLAR_GLASS}) {
            simpleBlock(b.get(),
                    models().cubeAll(b.getId().m_135815_(), tex(b.getId().m_135815_())).renderType("translucent"));
        }
        // The steam vent uses rift_stone on its sides and bottom and its own texture on top.
        simpleBlock(ModBlocks.STEAM_VENT.get(),
                models().cubeBottomTop("steam_vent", tex("rift_stone"), tex("rift_stone"), tex("steam_vent")));
        // Each cooling call requires both <name> and <name>_cooling textures.
        cooling(ModBlocks.LUNAR_MAGMA.get(), "lunar_magma");
        cooling(ModBlocks.COOLING_MAGMA_CHANNEL.get(), "cooling_magma_channel");
        cooling(ModBlocks.SLAG.get(), "slag");

        // The bases lunar_rock, polished_lunar_rock, lunar_bricks and cooled_slag_bricks all get
        // cube models from the lunar loop above, which these slabs reuse as double-slab models.
        stoneSet("lunar_rock", ModBlocks.LUNAR_ROCK_STAIRS, ModBlocks.LUNAR_ROCK_SLAB, ModBlocks.LUNAR_ROCK_WALL);
        stoneSet("polished_lunar_rock", ModBlocks.POLISHED_LUNAR_ROCK_STAIRS, ModBlocks.POLISHED_LUNAR_ROCK_SLAB, ModBlocks.POLISHED_LUNAR_ROCK_WALL);
        stoneSet("lunar_bricks", ModBlocks.LUNAR_BRICK_STAIRS, ModBlocks.LUNAR_BRICK_SLAB, ModBlocks.LUNAR_BRICK_WALL);
        stoneSet("cooled_slag_bricks", ModBlocks.COOLED_SLAG_BRICK_STAIRS, ModBlocks.COOLED_SLAG_BRICK_SLAB, ModBlocks.COOLED_SLAG_BRICK_WALL);

        // The sunshade uses a hand-made model for every state.
        simpleBlock(ModBlocks.SUNSHADE.get(), existing("sunshade"));
    }

    /** Two-texture cooling block (age below 2 = hot model, otherwise the _cooling model). */
    private void cooling(Block block, String name) {
        // The block must carry CoolingBlock.AGE, since the state lambda reads it. For example,
        // cooling(SLAG, "slag") maps age 1 to the slag model and age 3 to slag_cooling.
        ModelFile hot = models().cubeAll(name, tex(name));
        ModelFile cool = models().cubeAll(name + "_cooling", tex(name + "_cooling"));
        getVariantBuilder(block).forAllStates(state ->
                ConfiguredModel.builder()
                        .modelFile(state.m_61143_(CoolingBlock.AGE) < 2 ? hot : cool)
                        .build());
    }

    /** Sigil + spent variant sharing base model files (covers sigils and the calming sigil). */
    private void sigil(Block block, String key) {
        // Live and spent models are required for every key; the other four are loaded only when
        // the block qualifies.
        ModelFile live = existing("sigil_" + key);
        ModelFile spent = existing("sigil_" + key + "_spent");
        // Tier-IV (cataclysm) blocks have their own models.
        boolean tierFour = block instanceof CataclysmSigilBlock;
        // For a block that isn't a CataclysmSigilBlock, the IV slots simply alias the regular
        // models, so no _cataclysm files are needed for it.
        ModelFile liveIV = tierFour ? existing("sigil_" + key + "_cataclysm") : live;
        ModelFile spentIV = tierFour ? existing("sigil_" + key + "_cataclysm_spent") : spent;
        // When m_61138_ with MEGA is true on the block's m_49966_ state, the _mega and _mega_spent
        // models are loaded; otherwise the mega slots alias live and spent.
        boolean hasMega = block.m_49966_().m_61138_(SigilBlock.MEGA);
        ModelFile liveMega = hasMega ? existing("sigil_" + key + "_mega") : live;
        ModelFile spentMega = hasMega ? existing("sigil_" + key + "_mega_spent") : spent;
        getVariantBuilder(block).forAllStates(state -> {
            // Each state is classified through the static helpers, separately from tierFour and
            // hasMega; where a block lacks the extra models, the aliases above still give a valid
            // choice.
            boolean iv = CataclysmSigilBlock.isCataclysm(state);
            boolean mega = SigilBlock.isMega(state);
            // Every phase other than SPENT counts as live.
            boolean isSpent = state.m_61143_(SigilBlock.PHASE) == SigilPhase.SPENT;
            ModelFile m;
            // Example: a spent state that is both mega and cataclysm gets spentMega, and a live
            // cataclysm state that isn't mega gets liveIV.
            if (mega) {
                m = isSpent ? spentMega : liveMega; // mega form supersedes tier
            } else if (isSpent) {
                m = iv ? spentIV : spent;
            } else {
                m = iv ? liveIV : live;
            }
            return ConfiguredModel.builder().modelFile(m).build();
        });
    }

    /** Stairs + slab use the given side texture (slab on all faces); walls have their own inventory model. */
    private void stoneSet(String base, RegistryObject<Block> stairs, RegistryObject<Block> slab, RegistryObject<Block> wall) {
        stairsBlock((StairBlock) stairs.get(), tex(base));
        // The first slabBlock argument is the double-slab model location, and tex(base) points at
        // block/<base>. Each base passed here therefore needs a cube model generated under exactly
        // that name elsewhere in registerStatesAndModels.
        slabBlock((SlabBlock) slab.get(), tex(base), tex(base));
        wallBlock((WallBlock) wall.get(), tex(base));
        // wallBlock only writes the post and side models; item rendering needs a complete inventory model.
        models().wallInventory(wall.getId().m_135815_() + "_inventory", tex(base));
    }
}
