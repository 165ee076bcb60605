/*
 * Builds tag data for data generation through two nested providers, one for blocks and one for
 * items, each doing all its work in a single override that appends entries tag by tag. Every entry
 * is taken from a registry object through get() while the tags are being built, so every block and
 * item named here must be registered before either override runs. The block provider fills the
 * mod's own tags, extends vanilla and Forge tags with the mod's blocks, and in several places adds
 * a whole tag by reference so its members flow into another tag. The item provider lists its own
 * entries, reaching each block's item through ModItems.blockItem, and copies none of the block
 * tags.
 */
package com.norvino.sigilsofruin.datagen;

import com.norvino.sigilsofruin.registry.ModBlocks;
import com.norvino.sigilsofruin.registry.ModItems;
import com.norvino.sigilsofruin.registry.ModTags;

import java.util.concurrent.CompletableFuture;

import javax.annotation.Nullable;

import net.minecraft.core.HolderLookup;
import net.minecraft.data.PackOutput;
import net.minecraft.data.tags.ItemTagsProvider;
import net.minecraft.data.tags.TagsProvider;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.common.data.BlockTagsProvider;
import net.minecraftforge.common.data.ExistingFileHelper;
import net.minecraftforge.registries.RegistryObject;

/**
 * Tag data for the mod's own tag namespace plus slices of vanilla/forge tags that our
 * content extends. All content is prefixed {@code sigilsofruin:}.
 */
public final class ModTagProviders {

    /**
     * The private constructor stops the holder from being instantiated; only its two nested
     * provider classes are used.
     */
    private ModTagProviders() {}

    // ---- Blocks ---------------------------------------------------------------------------

    public static class BlockTagProvider extends BlockTagsProvider {
        /**
         * Takes the pack output and registry lookup future the base provider needs; the helper may
         * be null, as the annotation allows, and is handed on unchanged.
         */
        public BlockTagProvider(PackOutput output,
                                CompletableFuture<HolderLookup.Provider> lookup,
                                @Nullable ExistingFileHelper helper) {
            // The literal is the mod id given to the base provider; ItemTagProvider passes the
            // same literal, so renaming it means changing both calls.
            super(output, lookup, "sigilsofruin", helper);
        }

        /**
         * Unwraps a registry object to its block so the varargs calls below can take plain Block
         * values, and the wildcard type lets it accept registry objects of any Block subclass.
         * Because get() runs while the tags are built, every block named in the override must
         * already be registered at that point.
         */
        private static net.minecraft.world.level.block.Block block(RegistryObject<? extends net.minecraft.world.level.block.Block> b) {
            return b.get();
        }

        /**
         * Fills every block tag in one pass, grouped first by content family and then by disaster.
         * Each call to m_206424_ for a tag that an earlier section already used appends to that
         * same tag, so one tag's contents are split across sections; f_144282_, for example, is
         * extended in the titanstone, impact-crater, moon/sun/astral and category groups.
         * m_255245_ adds one block, m_255179_ several, and m_206428_ and addTags add whole tags by
         * reference. A single block often lands in several tags; TITAN_CRYSTAL goes into
         * f_144282_, f_144285_ and TITAN_LANDMARK.
         */
        @Override
        protected void m_6577_(HolderLookup.Provider provider) {
            // All sigils.
            var sigils = this.m_206424_(ModTags.Blocks.SIGILS);
            // The tag's size follows whatever ModBlocks.allSigils() returns, with no sigil named
            // here, so a new sigil only has to appear there to be tagged, and an empty result
            // leaves the tag with no entries. SIGILS is later added by reference to f_144282_,
            // f_144286_ and DISASTER_IMMUNE, so each block collected here reaches those three tags
            // as well.
            ModBlocks.allSigils().forEach(s -> sigils.m_255245_(s.get()));

            // Volcanic Rock family.
            this.m_206424_(ModTags.Blocks.VOLCANIC_ROCK_BLOCKS).m_255179_(
                    block(ModBlocks.VOLCANIC_ROCK),
                    block(ModBlocks.POLISHED_VOLCANIC_ROCK),
                    block(ModBlocks.VOLCANIC_ROCK_BRICKS),
                    block(ModBlocks.VOLCANIC_ROCK_STAIRS),
                    block(ModBlocks.VOLCANIC_ROCK_SLAB),
                    block(ModBlocks.VOLCANIC_ROCK_WALL),
                    block(ModBlocks.POLISHED_VOLCANIC_ROCK_STAIRS),
                    block(ModBlocks.POLISHED_VOLCANIC_ROCK_SLAB),
                    block(ModBlocks.POLISHED_VOLCANIC_ROCK_WALL),
                    block(ModBlocks.VOLCANIC_ROCK_BRICK_STAIRS),
                    block(ModBlocks.VOLCANIC_ROCK_BRICK_SLAB),
                    block(ModBlocks.VOLCANIC_ROCK_BRICK_WALL));
            // CHARRED_LOGS holds only the charred log; the same block is also put in f_144280_ and
            // f_13106_ further down, and f_13106_ is in turn added by reference to
            // VOLCANO_REPLACEABLE.
            this.m_206424_(ModTags.Blocks.CHARRED_LOGS).m_255245_(block(ModBlocks.CHARRED_LOG));

            // Titanstone family — vanilla tag extensions.
            this.m_206424_(BlockTags.f_144282_).m_255179_(
                    block(ModBlocks.TITANSTONE),
                    block(ModBlocks.TITANSTONE_STAIRS),
                    block(ModBlocks.TITANSTONE_SLAB),
                    block(ModBlocks.TITANSTONE_WALL),
                    block(ModBlocks.POLISHED_TITANSTONE),
                    block(ModBlocks.POLISHED_TITANSTONE_STAIRS),
                    block(ModBlocks.POLISHED_TITANSTONE_SLAB),
                    block(ModBlocks.POLISHED_TITANSTONE_WALL),
                    block(ModBlocks.TITANSTONE_BRICKS),
                    block(ModBlocks.TITANSTONE_BRICK_STAIRS),
                    block(ModBlocks.TITANSTONE_BRICK_SLAB),
                    block(ModBlocks.TITANSTONE_BRICK_WALL),
                    block(ModBlocks.TITAN_CRYSTAL),
                    block(ModBlocks.STORMGLASS),
                    block(ModBlocks.WYRM_BONE_BLOCK),
                    block(ModBlocks.MAGMA_SEAM_STONE),
                    block(ModBlocks.TITAN_HEART_AMBER_VEIN),
                    block(ModBlocks.TERRAKAR_PLATE_VEIN),
                    block(ModBlocks.TITAN_HEART_BLUE_VEIN),
                    block(ModBlocks.VOLTHYRAX_SCALE_VEIN));
            // CRATER_RUBBLE is the one titanstone-area block routed to f_144283_ instead of the
            // twenty-block f_144282_ list above, though it is still counted in TITAN_LANDMARK.
            this.m_206424_(BlockTags.f_144283_).m_255245_(block(ModBlocks.CRATER_RUBBLE));
            // All five of these are also in the twenty-block f_144282_ list above, so each ends up
            // in both tags; the other fifteen members of that list are not added to f_144285_
            // anywhere in this method.
            this.m_206424_(BlockTags.f_144285_).m_255179_(
                    block(ModBlocks.TITAN_HEART_AMBER_VEIN),
                    block(ModBlocks.TITAN_HEART_BLUE_VEIN),
                    block(ModBlocks.TERRAKAR_PLATE_VEIN),
                    block(ModBlocks.VOLTHYRAX_SCALE_VEIN),
                    block(ModBlocks.TITAN_CRYSTAL));
            // Only the three stair members of the titanstone list are added here; with the four
            // lunar and cooled-slag stairs and the three volcanic stairs added later, f_13030_
            // ends with 3 + 4 + 3 = 10 mod entries.
            this.m_206424_(BlockTags.f_13030_).m_255179_(
                    block(ModBlocks.TITANSTONE_STAIRS),
                    block(ModBlocks.POLISHED_TITANSTONE_STAIRS),
                    block(ModBlocks.TITANSTONE_BRICK_STAIRS));
            // Same split as the stairs: three titanstone slabs here, four from the moon/sun/astral
            // group and three volcanic slabs later, ten in all for f_13031_.
            this.m_206424_(BlockTags.f_13031_).m_255179_(
                    block(ModBlocks.TITANSTONE_SLAB),
                    block(ModBlocks.POLISHED_TITANSTONE_SLAB),
                    block(ModBlocks.TITANSTONE_BRICK_SLAB));
            // The walls follow the same pattern, so f_13032_ also collects ten mod entries; a new
            // wall variant added to a family list must be added here too, as no tag reference
            // pulls it in.
            this.m_206424_(BlockTags.f_13032_).m_255179_(
                    block(ModBlocks.TITANSTONE_WALL),
                    block(ModBlocks.POLISHED_TITANSTONE_WALL),
                    block(ModBlocks.TITANSTONE_BRICK_WALL));

            // Impact-crater family
            this.m_206424_(BlockTags.f_144282_).m_255179_(
                    block(ModBlocks.IMPACT_ROCK),
                    block(ModBlocks.IMPACT_MELT),
                    block(ModBlocks.SHOCKED_STONE),
                    block(ModBlocks.EXTINCTION_EJECTA),
                    block(ModBlocks.IMPACT_MONOLITH));
            // DOOMSDAY_RUBBLE goes only into f_144283_; unlike the five impact blocks just above,
            // it is not in f_144282_.
            this.m_206424_(BlockTags.f_144283_).m_255245_(block(ModBlocks.DOOMSDAY_RUBBLE));
            // IMPACT_MONOLITH, already in the f_144282_ list above, gains f_144284_ as a second
            // tag.
            this.m_206424_(BlockTags.f_144284_).m_255245_(block(ModBlocks.IMPACT_MONOLITH));
            // IMPACT_ROCK is likewise in both f_144282_ and f_144285_, while IMPACT_MELT,
            // SHOCKED_STONE and EXTINCTION_EJECTA appear in no other tag in this method.
            this.m_206424_(BlockTags.f_144285_).m_255245_(block(ModBlocks.IMPACT_ROCK));

            // Moon / Sun / Astral family.
            this.m_206424_(BlockTags.f_144282_).m_255179_(
                    block(ModBlocks.LUNAR_ROCK),
                    block(ModBlocks.LUNAR_ROCK_STAIRS),
                    block(ModBlocks.LUNAR_ROCK_SLAB),
                    block(ModBlocks.LUNAR_ROCK_WALL),
                    block(ModBlocks.POLISHED_LUNAR_ROCK),
                    block(ModBlocks.POLISHED_LUNAR_ROCK_STAIRS),
                    block(ModBlocks.POLISHED_LUNAR_ROCK_SLAB),
                    block(ModBlocks.POLISHED_LUNAR_ROCK_WALL),
                    block(ModBlocks.LUNAR_BRICKS),
                    block(ModBlocks.LUNAR_BRICK_STAIRS),
                    block(ModBlocks.LUNAR_BRICK_SLAB),
                    block(ModBlocks.LUNAR_BRICK_WALL),
                    block(ModBlocks.LUNAR_ORE),
                    block(ModBlocks.MOONSTONE_BLOCK),
                    block(ModBlocks.LUNAR_MAGMA),
                    block(ModBlocks.SINGULARITY_GLASS),
                    block(ModBlocks.EVENT_HORIZON_STONE),
                    block(ModBlocks.NEUTRON_SHARD_BLOCK),
                    block(ModBlocks.RIFT_STONE),
                    block(ModBlocks.RIFT_CRYSTAL_ORE),
                    block(ModBlocks.RIFT_CRYSTAL_BLOCK),
                    block(ModBlocks.COOLING_MAGMA_CHANNEL),
                    block(ModBlocks.STEAM_VENT),
                    block(ModBlocks.ANTI_GRAVITY_STONE),
                    block(ModBlocks.COOLED_SLAG),
                    block(ModBlocks.SLAG),
                    block(ModBlocks.SUNSTONE_ORE),
                    block(ModBlocks.SUNSTONE_BLOCK),
                    block(ModBlocks.COOLED_SLAG_BRICKS),
                    block(ModBlocks.COOLED_SLAG_BRICK_STAIRS),
                    block(ModBlocks.COOLED_SLAG_BRICK_SLAB),
                    block(ModBlocks.COOLED_SLAG_BRICK_WALL),
                    block(ModBlocks.SUNSHADE),
                    block(ModBlocks.SALT_FLAT));
            // Three loose blocks of the moon/sun/astral group go to f_144283_ rather than into the
            // thirty-four-block f_144282_ list above.
            this.m_206424_(BlockTags.f_144283_).m_255179_(
                    block(ModBlocks.MOON_DUST),
                    block(ModBlocks.IMPACT_DUST),
                    block(ModBlocks.SUNBAKED_EARTH));
            // Eight of those thirty-four are also put in f_144285_; SUNSHADE is among them and is
            // further placed in SHELTERS, giving it three tags.
            this.m_206424_(BlockTags.f_144285_).m_255179_(
                    block(ModBlocks.LUNAR_ORE),
                    block(ModBlocks.MOONSTONE_BLOCK),
                    block(ModBlocks.RIFT_CRYSTAL_ORE),
                    block(ModBlocks.RIFT_CRYSTAL_BLOCK),
                    block(ModBlocks.SUNSTONE_ORE),
                    block(ModBlocks.SUNSTONE_BLOCK),
                    block(ModBlocks.EVENT_HORIZON_STONE),
                    block(ModBlocks.SUNSHADE));
            // SINGULARITY_GLASS and NEUTRON_SHARD_BLOCK gain f_144284_ as a second tag; together
            // with IMPACT_MONOLITH they are that tag's only three mod entries.
            this.m_206424_(BlockTags.f_144284_).m_255179_(
                    block(ModBlocks.SINGULARITY_GLASS),
                    block(ModBlocks.NEUTRON_SHARD_BLOCK));
            // Stair / slab / wall variants.
            this.m_206424_(BlockTags.f_13030_).m_255179_(
                    block(ModBlocks.LUNAR_ROCK_STAIRS),
                    block(ModBlocks.POLISHED_LUNAR_ROCK_STAIRS),
                    block(ModBlocks.LUNAR_BRICK_STAIRS),
                    block(ModBlocks.COOLED_SLAG_BRICK_STAIRS));
            // Slab counterpart of the lunar stairs call: four entries, bringing f_13031_ to seven
            // so far and ten once the volcanic slabs are added.
            this.m_206424_(BlockTags.f_13031_).m_255179_(
                    block(ModBlocks.LUNAR_ROCK_SLAB),
                    block(ModBlocks.POLISHED_LUNAR_ROCK_SLAB),
                    block(ModBlocks.LUNAR_BRICK_SLAB),
                    block(ModBlocks.COOLED_SLAG_BRICK_SLAB));
            // Four lunar and cooled-slag walls, taking f_13032_ from three to seven before the
            // three volcanic walls make it ten.
            this.m_206424_(BlockTags.f_13032_).m_255179_(
                    block(ModBlocks.LUNAR_ROCK_WALL),
                    block(ModBlocks.POLISHED_LUNAR_ROCK_WALL),
                    block(ModBlocks.LUNAR_BRICK_WALL),
                    block(ModBlocks.COOLED_SLAG_BRICK_WALL));

            // Forge ore / storage-block / glass tags.
            this.m_206424_(net.minecraftforge.common.Tags.Blocks.ORES).m_255179_(
                    block(ModBlocks.LUNAR_ORE),
                    block(ModBlocks.RIFT_CRYSTAL_ORE),
                    block(ModBlocks.SUNSTONE_ORE));
            // Four of the six Forge STORAGE_BLOCKS entries are added here; SULFUR_BLOCK and
            // METEORIC_IRON_BLOCK join the same tag in the category section.
            this.m_206424_(net.minecraftforge.common.Tags.Blocks.STORAGE_BLOCKS).m_255179_(
                    block(ModBlocks.MOONSTONE_BLOCK),
                    block(ModBlocks.NEUTRON_SHARD_BLOCK),
                    block(ModBlocks.RIFT_CRYSTAL_BLOCK),
                    block(ModBlocks.SUNSTONE_BLOCK));
            // Both glass blocks enter the Forge GLASS tag, which TORNADO_LIFTABLE, QUAKE_UNSTABLE,
            // WAVE_BREAKABLE and HAIL_BREAKABLE add by reference, so all four disaster tags
            // include these blocks without naming them.
            this.m_206424_(net.minecraftforge.common.Tags.Blocks.GLASS).m_255179_(
                    block(ModBlocks.SINGULARITY_GLASS),
                    block(ModBlocks.SOLAR_GLASS));

            // Shelters.
            this.m_206424_(ModTags.Blocks.SHELTERS).m_255245_(block(ModBlocks.SUNSHADE));

            // Titan landmark blocks.
            this.m_206424_(ModTags.Blocks.TITAN_LANDMARK).m_255179_(
                    block(ModBlocks.TITANSTONE),
                    block(ModBlocks.POLISHED_TITANSTONE),
                    block(ModBlocks.TITANSTONE_BRICKS),
                    block(ModBlocks.TITAN_CRYSTAL),
                    block(ModBlocks.WYRM_BONE_BLOCK),
                    block(ModBlocks.MAGMA_SEAM_STONE),
                    block(ModBlocks.TITAN_HEART_AMBER_VEIN),
                    block(ModBlocks.TERRAKAR_PLATE_VEIN),
                    block(ModBlocks.TITAN_HEART_BLUE_VEIN),
                    block(ModBlocks.VOLTHYRAX_SCALE_VEIN),
                    block(ModBlocks.STORMGLASS),
                    block(ModBlocks.CRATER_RUBBLE),
                    net.minecraft.world.level.block.Blocks.f_50453_);

            // Category tags
            this.m_206424_(BlockTags.f_144282_)
                    .m_206428_(ModTags.Blocks.SIGILS)
                    .m_206428_(ModTags.Blocks.VOLCANIC_ROCK_BLOCKS)
                    .m_255179_(block(ModBlocks.DORMANT_SIGIL),
                            block(ModBlocks.PUMICE),
                            block(ModBlocks.SULFUR_ORE),
                            block(ModBlocks.COOLING_LAVA_CRUST),
                            block(ModBlocks.VOLCANIC_VENT),
                            block(ModBlocks.CRACKED_STONE),
                            block(ModBlocks.METEORITE),
                            block(ModBlocks.METEORITE_ORE),
                            block(ModBlocks.METEORIC_IRON_BLOCK),
                            block(ModBlocks.FULGURITE),
                            block(ModBlocks.SCORCHED_STONE),
                            block(ModBlocks.BLACK_ICE),
                            block(ModBlocks.WARDING_STONE),
                            block(ModBlocks.DISASTER_SIREN),
                            block(ModBlocks.SEISMOGRAPH),
                            block(ModBlocks.STORM_CELLAR_HATCH),
                            block(ModBlocks.RUNIC_CARVING_TABLE),
                            block(ModBlocks.IMPACT_GLASS),
                            block(ModBlocks.TRINITITE),
                            block(ModBlocks.ABYSSAL_STONE),
                            block(ModBlocks.SULFUR_BLOCK),
                            block(ModBlocks.BLAST_DOOR));
            // Seven category blocks go to f_144283_, which with the five added in earlier groups
            // gives that tag twelve mod entries; ASH_BLOCK, RUBBLE and SCORCHED_EARTH are also
            // named directly in the tornado tags below.
            this.m_206424_(BlockTags.f_144283_).m_255179_(
                    block(ModBlocks.ASH_LAYER),
                    block(ModBlocks.ASH_BLOCK),
                    block(ModBlocks.RUBBLE),
                    block(ModBlocks.WET_SAND),
                    block(ModBlocks.SCORCHED_EARTH),
                    block(ModBlocks.PACKED_FROST),
                    block(ModBlocks.IRRADIATED_EARTH));
            // All eight charred wood blocks share f_144280_; every one of them except
            // CHARRED_PLANKS is then also put in a single vanilla tag of its own in the run of
            // one-entry calls below.
            this.m_206424_(BlockTags.f_144280_).m_255179_(
                    block(ModBlocks.CHARRED_LOG),
                    block(ModBlocks.CHARRED_PLANKS),
                    block(ModBlocks.CHARRED_STAIRS),
                    block(ModBlocks.CHARRED_SLAB),
                    block(ModBlocks.CHARRED_FENCE),
                    block(ModBlocks.CHARRED_FENCE_GATE),
                    block(ModBlocks.CHARRED_DOOR),
                    block(ModBlocks.CHARRED_TRAPDOOR));

            // Tool-level tags
            this.m_206424_(BlockTags.f_144286_).m_206428_(ModTags.Blocks.SIGILS).m_255179_(
                    block(ModBlocks.DORMANT_SIGIL),
                    block(ModBlocks.SULFUR_ORE),
                    block(ModBlocks.SEISMOGRAPH),
                    block(ModBlocks.DISASTER_SIREN),
                    block(ModBlocks.RUNIC_CARVING_TABLE));
            // These seven take f_144285_ to twenty-one mod entries across the method: five
            // titanstone-area blocks, IMPACT_ROCK, eight moon/sun/astral blocks and these.
            this.m_206424_(BlockTags.f_144285_).m_255179_(
                    block(ModBlocks.METEORITE),
                    block(ModBlocks.METEORITE_ORE),
                    block(ModBlocks.METEORIC_IRON_BLOCK),
                    block(ModBlocks.WARDING_STONE),
                    block(ModBlocks.STORM_CELLAR_HATCH),
                    block(ModBlocks.ABYSSAL_STONE),
                    block(ModBlocks.BLAST_DOOR));
            // SULFUR_BLOCK is the fifth Forge STORAGE_BLOCKS entry; on the item side it is the
            // only entry in the Forge item STORAGE_BLOCKS tag.
            this.m_206424_(net.minecraftforge.common.Tags.Blocks.STORAGE_BLOCKS)
                    .m_255245_(block(ModBlocks.SULFUR_BLOCK));
            // Created without entries so the tag exists.
            this.m_206424_(ModTags.Blocks.NEEDS_METEORIC_IRON_TOOL);
            // The three volcanic stairs complete f_13030_ at ten mod entries; ItemTagProvider puts
            // the same three block items in item tag f_13138_.
            this.m_206424_(BlockTags.f_13030_).m_255179_(
                    block(ModBlocks.VOLCANIC_ROCK_STAIRS),
                    block(ModBlocks.POLISHED_VOLCANIC_ROCK_STAIRS),
                    block(ModBlocks.VOLCANIC_ROCK_BRICK_STAIRS));
            // The volcanic slabs complete f_13031_ at ten; their block items go to item tag
            // f_13139_.
            this.m_206424_(BlockTags.f_13031_).m_255179_(
                    block(ModBlocks.VOLCANIC_ROCK_SLAB),
                    block(ModBlocks.POLISHED_VOLCANIC_ROCK_SLAB),
                    block(ModBlocks.VOLCANIC_ROCK_BRICK_SLAB));
            // The volcanic walls complete f_13032_ at ten; their block items go to item tag
            // f_13140_.
            this.m_206424_(BlockTags.f_13032_).m_255179_(
                    block(ModBlocks.VOLCANIC_ROCK_WALL),
                    block(ModBlocks.POLISHED_VOLCANIC_ROCK_WALL),
                    block(ModBlocks.VOLCANIC_ROCK_BRICK_WALL));
            // CHARRED_STAIRS in f_13096_ also reaches TORNADO_LIFTABLE, QUAKE_UNSTABLE and
            // WILDFIRE_FUEL, since each adds f_13096_ by reference.
            this.m_206424_(BlockTags.f_13096_).m_255245_(block(ModBlocks.CHARRED_STAIRS));
            // Through f_13097_, CHARRED_SLAB likewise reaches TORNADO_LIFTABLE, QUAKE_UNSTABLE and
            // WILDFIRE_FUEL.
            this.m_206424_(BlockTags.f_13097_).m_255245_(block(ModBlocks.CHARRED_SLAB));
            // Through f_13098_, CHARRED_FENCE reaches TORNADO_LIFTABLE, WAVE_BREAKABLE and
            // WILDFIRE_FUEL, but not QUAKE_UNSTABLE, which does not add this tag.
            this.m_206424_(BlockTags.f_13098_).m_255245_(block(ModBlocks.CHARRED_FENCE));
            // f_13055_ is not added by reference to any tag in this method, so the fence gate
            // reaches no disaster tag through it.
            this.m_206424_(BlockTags.f_13055_).m_255245_(block(ModBlocks.CHARRED_FENCE_GATE));
            // f_13095_ is added by reference to WAVE_BREAKABLE, so CHARRED_DOOR is wave-breakable
            // without being named there.
            this.m_206424_(BlockTags.f_13095_).m_255245_(block(ModBlocks.CHARRED_DOOR));
            // f_13102_ is not referenced by any disaster tag, so the trapdoor's only other tag is
            // f_144280_.
            this.m_206424_(BlockTags.f_13102_).m_255245_(block(ModBlocks.CHARRED_TRAPDOOR));
            // With this call STORM_CELLAR_HATCH sits in five tags: f_144282_, f_144285_,
            // DISASTER_IMMUNE, SHELTER and this one.
            this.m_206424_(BlockTags.f_13036_).m_255245_(block(ModBlocks.STORM_CELLAR_HATCH));
            // f_13106_ is added by reference to VOLCANO_REPLACEABLE, so the charred log is
            // replaceable there; it is also named directly in TORNADO_LIFTABLE.
            this.m_206424_(BlockTags.f_13106_).m_255245_(block(ModBlocks.CHARRED_LOG));
            // SCORCHED_EARTH is also in f_144283_ and is named directly in TORNADO_LIFTABLE.
            this.m_206424_(BlockTags.f_144274_).m_255245_(block(ModBlocks.SCORCHED_EARTH));
            // WET_SAND's other tag is f_144283_; it is in none of the disaster tags.
            this.m_206424_(BlockTags.f_13029_).m_255245_(block(ModBlocks.WET_SAND));
            // VOLCANIC_VENT is also in the category f_144282_ list above.
            this.m_206424_(BlockTags.f_13058_).m_255245_(block(ModBlocks.VOLCANIC_VENT));
            // These two bring Forge ORES to five block entries with the three ores from the
            // moon/sun/astral group; only these two get item-side ORES entries.
            this.m_206424_(net.minecraftforge.common.Tags.Blocks.ORES)
                    .m_255179_(block(ModBlocks.SULFUR_ORE), block(ModBlocks.METEORITE_ORE));
            // METEORIC_IRON_BLOCK is the sixth and last Forge STORAGE_BLOCKS entry.
            this.m_206424_(net.minecraftforge.common.Tags.Blocks.STORAGE_BLOCKS)
                    .m_255245_(block(ModBlocks.METEORIC_IRON_BLOCK));
            // METEORIC_IRON_BLOCK now sits in f_144282_, f_144285_, Forge STORAGE_BLOCKS and this
            // tag, and is also named in LIGHTNING_ATTRACTORS.
            this.m_206424_(BlockTags.f_13079_).m_255245_(block(ModBlocks.METEORIC_IRON_BLOCK));

            // Blocks immune to disasters
            this.m_206424_(ModTags.Blocks.DISASTER_IMMUNE)
                    .m_206428_(ModTags.Blocks.SIGILS)
                    .m_255179_(block(ModBlocks.WARDING_STONE),
                            block(ModBlocks.STORM_CELLAR_HATCH),
                            block(ModBlocks.DORMANT_SIGIL),
                            block(ModBlocks.BLAST_DOOR),
                            block(ModBlocks.BOUND_CHAIN),
                            net.minecraft.world.level.block.Blocks.f_50752_,
                            net.minecraft.world.level.block.Blocks.f_50375_,
                            net.minecraft.world.level.block.Blocks.f_50272_,
                            net.minecraft.world.level.block.Blocks.f_50448_, net.minecraft.world.level.block.Blocks.f_50447_,
                            net.minecraft.world.level.block.Blocks.f_50677_,
                            net.minecraft.world.level.block.Blocks.f_50454_,
                            net.minecraft.world.level.block.Blocks.f_50678_,
                            net.minecraft.world.level.block.Blocks.f_50258_, net.minecraft.world.level.block.Blocks.f_50257_,
                            net.minecraft.world.level.block.Blocks.f_50446_,
                            net.minecraft.world.level.block.Blocks.f_50142_,
                            net.minecraft.world.level.block.Blocks.f_220863_,
                            net.minecraft.world.level.block.Blocks.f_152480_);

            // Shelter blocks
            this.m_206424_(ModTags.Blocks.SHELTER).m_255245_(block(ModBlocks.STORM_CELLAR_HATCH));

            // ---- Disaster per-phenomenon block tags --------------------------------------------
            // Blocks a tornado can lift.
            this.m_206424_(ModTags.Blocks.TORNADO_LIFTABLE)
                    .addTags(net.minecraft.tags.BlockTags.f_13035_,
                            net.minecraft.tags.BlockTags.f_13105_,
                            net.minecraft.tags.BlockTags.f_13090_,
                            net.minecraft.tags.BlockTags.f_13089_,
                            net.minecraft.tags.BlockTags.f_215838_,
                            net.minecraft.tags.BlockTags.f_13096_,         // wood stairs
                            net.minecraft.tags.BlockTags.f_13097_,         // wood slabs
                            net.minecraft.tags.BlockTags.f_13098_,         // wood fences
                            net.minecraft.tags.BlockTags.f_13073_,
                            net.minecraft.tags.BlockTags.f_13041_,
                            net.minecraft.tags.BlockTags.f_13104_,
                            net.minecraftforge.common.Tags.Blocks.GLASS,
                            net.minecraftforge.common.Tags.Blocks.GLASS_PANES)
                    .m_255179_(
                            net.minecraft.world.level.block.Blocks.f_50440_,
                            net.minecraft.world.level.block.Blocks.f_50493_,
                            net.minecraft.world.level.block.Blocks.f_50546_,
                            net.minecraft.world.level.block.Blocks.f_50599_,
                            net.minecraft.world.level.block.Blocks.f_49992_,
                            net.minecraft.world.level.block.Blocks.f_49993_,
                            net.minecraft.world.level.block.Blocks.f_50093_,
                            net.minecraft.world.level.block.Blocks.f_152481_,
                            net.minecraft.world.level.block.Blocks.f_50335_,
                            net.minecraft.world.level.block.Blocks.f_50186_,
                            net.minecraft.world.level.block.Blocks.f_50133_,
                            net.minecraft.world.level.block.Blocks.f_50128_,
                            net.minecraft.world.level.block.Blocks.f_50130_,
                            net.minecraft.world.level.block.Blocks.f_152544_,
                            net.minecraft.world.level.block.Blocks.f_50127_,
                            net.minecraft.world.level.block.Blocks.f_50195_,
                            net.minecraft.world.level.block.Blocks.f_50078_,
                            block(ModBlocks.ASH_BLOCK),
                            block(ModBlocks.SCORCHED_EARTH),
                            block(ModBlocks.CHARRED_LOG),
                            block(ModBlocks.CHARRED_PLANKS));
            // Heavy debris a tornado can lift.
            this.m_206424_(ModTags.Blocks.TORNADO_LIFTABLE_HEAVY)
                    .m_206428_(net.minecraftforge.common.Tags.Blocks.COBBLESTONE)
                    .m_255179_(
                            net.minecraft.world.level.block.Blocks.f_50069_,
                            net.minecraft.world.level.block.Blocks.f_50334_,
                            net.minecraft.world.level.block.Blocks.f_50228_,
                            net.minecraft.world.level.block.Blocks.f_50122_,
                            net.minecraft.world.level.block.Blocks.f_50222_,
                            net.minecraft.world.level.block.Blocks.f_50223_,
                            net.minecraft.world.level.block.Blocks.f_50076_,
                            net.minecraft.world.level.block.Blocks.f_50062_,
                            net.minecraft.world.level.block.Blocks.f_50352_,
                            net.minecraft.world.level.block.Blocks.f_49994_,
                            net.minecraft.world.level.block.Blocks.f_50129_,
                            block(ModBlocks.RUBBLE),
                            block(ModBlocks.CRACKED_STONE));
            // Blocks an earthquake can topple.
            this.m_206424_(ModTags.Blocks.QUAKE_UNSTABLE)
                    .addTags(net.minecraft.tags.BlockTags.f_13090_,
                            net.minecraft.tags.BlockTags.f_13089_,
                            net.minecraft.tags.BlockTags.f_13096_,         // wood stairs
                            net.minecraft.tags.BlockTags.f_13097_,         // wood slabs
                            net.minecraftforge.common.Tags.Blocks.COBBLESTONE,
                            net.minecraftforge.common.Tags.Blocks.GLASS)
                    .m_255179_(
                            net.minecraft.world.level.block.Blocks.f_50076_,
                            net.minecraft.world.level.block.Blocks.f_50222_,
                            net.minecraft.world.level.block.Blocks.f_50224_,
                            net.minecraft.world.level.block.Blocks.f_50223_,
                            net.minecraft.world.level.block.Blocks.f_50062_,
                            net.minecraft.world.level.block.Blocks.f_50352_,
                            net.minecraft.world.level.block.Blocks.f_50129_,
                            net.minecraft.world.level.block.Blocks.f_50335_,
                            net.minecraft.world.level.block.Blocks.f_50078_,
                            net.minecraft.world.level.block.Blocks.f_220844_,
                            block(ModBlocks.CRACKED_STONE),
                            block(ModBlocks.VOLCANIC_ROCK_BRICKS),
                            block(ModBlocks.CHARRED_PLANKS));
            // Blocks an earthquake shakes loose.
            this.m_206424_(ModTags.Blocks.QUAKE_LOOSE)
                    .addTags(net.minecraft.tags.BlockTags.f_13045_,
                            net.minecraft.tags.BlockTags.f_144265_,
                            net.minecraft.tags.BlockTags.f_13093_)
                    .m_255179_(
                            net.minecraft.world.level.block.Blocks.f_50081_,
                            net.minecraft.world.level.block.Blocks.f_50082_,
                            net.minecraft.world.level.block.Blocks.f_50139_,
                            net.minecraft.world.level.block.Blocks.f_50140_,
                            net.minecraft.world.level.block.Blocks.f_50174_,
                            net.minecraft.world.level.block.Blocks.f_50123_,
                            net.minecraft.world.level.block.Blocks.f_50681_,
                            net.minecraft.world.level.block.Blocks.f_50682_,
                            net.minecraft.world.level.block.Blocks.f_50164_,
                            net.minecraft.world.level.block.Blocks.f_50155_,
                            net.minecraft.world.level.block.Blocks.f_50489_,
                            net.minecraft.world.level.block.Blocks.f_50184_,
                            net.minecraft.world.level.block.Blocks.f_50266_,
                            net.minecraft.world.level.block.Blocks.f_50567_,
                            net.minecraft.world.level.block.Blocks.f_152588_,
                            net.minecraft.world.level.block.Blocks.f_152495_,
                            net.minecraft.world.level.block.Blocks.f_152494_,
                            net.minecraft.world.level.block.Blocks.f_152493_,
                            net.minecraft.world.level.block.Blocks.f_152492_
                    );
            // Blocks a wave breaks.
            this.m_206424_(ModTags.Blocks.WAVE_BREAKABLE)
                    .addTags(net.minecraft.tags.BlockTags.f_13035_,
                            net.minecraft.tags.BlockTags.f_13041_,
                            net.minecraft.tags.BlockTags.f_13073_,
                            net.minecraft.tags.BlockTags.f_13104_,
                            net.minecraft.tags.BlockTags.f_13095_,         // wood doors
                            net.minecraft.tags.BlockTags.f_13098_,         // wood fences
                            net.minecraft.tags.BlockTags.f_215838_,
                            net.minecraft.tags.BlockTags.f_13045_,
                            net.minecraft.tags.BlockTags.f_144265_,
                            net.minecraft.tags.BlockTags.f_13076_,
                            net.minecraftforge.common.Tags.Blocks.GLASS,
                            net.minecraftforge.common.Tags.Blocks.GLASS_PANES)
                    .m_255179_(
                            net.minecraft.world.level.block.Blocks.f_50081_,
                            net.minecraft.world.level.block.Blocks.f_50082_,
                            net.minecraft.world.level.block.Blocks.f_50139_,
                            net.minecraft.world.level.block.Blocks.f_50140_,
                            net.minecraft.world.level.block.Blocks.f_50681_,
                            net.minecraft.world.level.block.Blocks.f_50682_,
                            net.minecraft.world.level.block.Blocks.f_50034_,
                            net.minecraft.world.level.block.Blocks.f_50359_,
                            net.minecraft.world.level.block.Blocks.f_50035_,
                            net.minecraft.world.level.block.Blocks.f_50360_,
                            net.minecraft.world.level.block.Blocks.f_50036_,
                            net.minecraft.world.level.block.Blocks.f_50130_,
                            net.minecraft.world.level.block.Blocks.f_50571_,
                            net.minecraft.world.level.block.Blocks.f_50125_,
                            net.minecraft.world.level.block.Blocks.f_50155_,
                            net.minecraft.world.level.block.Blocks.f_50191_,
                            net.minecraft.world.level.block.Blocks.f_50685_,
                            net.minecraft.world.level.block.Blocks.f_50128_,
                            net.minecraft.world.level.block.Blocks.f_50335_,
                            block(ModBlocks.ASH_LAYER)
                    );
            // Wildfire fuel.
            this.m_206424_(ModTags.Blocks.WILDFIRE_FUEL)
                    .addTags(net.minecraft.tags.BlockTags.f_13105_,
                            net.minecraft.tags.BlockTags.f_13090_,
                            net.minecraft.tags.BlockTags.f_13035_,
                            net.minecraft.tags.BlockTags.f_13089_,
                            net.minecraft.tags.BlockTags.f_215838_,
                            net.minecraft.tags.BlockTags.f_13096_,
                            net.minecraft.tags.BlockTags.f_13097_,
                            net.minecraft.tags.BlockTags.f_13098_,
                            net.minecraft.tags.BlockTags.f_13041_,
                            net.minecraft.tags.BlockTags.f_13073_,
                            net.minecraft.tags.BlockTags.f_13104_)
                            .m_255179_(
                            net.minecraft.world.level.block.Blocks.f_50335_,
                            net.minecraft.world.level.block.Blocks.f_50440_,
                            net.minecraft.world.level.block.Blocks.f_50034_,
                            net.minecraft.world.level.block.Blocks.f_50359_,
                            net.minecraft.world.level.block.Blocks.f_50035_,
                            net.minecraft.world.level.block.Blocks.f_50360_,
                            net.minecraft.world.level.block.Blocks.f_50036_,
                            net.minecraft.world.level.block.Blocks.f_50191_,
                            net.minecraft.world.level.block.Blocks.f_50078_,
                            net.minecraft.world.level.block.Blocks.f_50685_,
                            net.minecraft.world.level.block.Blocks.f_152543_,
                            net.minecraft.world.level.block.Blocks.f_152544_,
                            net.minecraft.world.level.block.Blocks.f_50599_,
                            net.minecraft.world.level.block.Blocks.f_152481_);
            // Blocks hail breaks.
            this.m_206424_(ModTags.Blocks.HAIL_BREAKABLE)
                    .addTags(net.minecraftforge.common.Tags.Blocks.GLASS,
                            net.minecraftforge.common.Tags.Blocks.GLASS_PANES,
                            net.minecraft.tags.BlockTags.f_13073_,
                            net.minecraft.tags.BlockTags.f_13041_,
                            net.minecraft.tags.BlockTags.f_13104_)
                    .m_255179_(
                            net.minecraft.world.level.block.Blocks.f_50034_,
                            net.minecraft.world.level.block.Blocks.f_50035_,
                            net.minecraft.world.level.block.Blocks.f_50685_);
            // Terrain a volcanic eruption may replace.
            this.m_206424_(ModTags.Blocks.VOLCANO_REPLACEABLE)
                    .addTags(net.minecraft.tags.BlockTags.f_13035_,
                            net.minecraft.tags.BlockTags.f_13106_,         // logs
                            net.minecraft.tags.BlockTags.f_13041_,
                            net.minecraft.tags.BlockTags.f_13104_,
                            net.minecraft.tags.BlockTags.f_13073_,
                            net.minecraft.tags.BlockTags.f_278411_)
                    .m_255179_(
                            net.minecraft.world.level.block.Blocks.f_50125_,
                            net.minecraft.world.level.block.Blocks.f_50128_,
                            net.minecraft.world.level.block.Blocks.f_50130_,
                            net.minecraft.world.level.block.Blocks.f_50571_,
                            net.minecraft.world.level.block.Blocks.f_50083_,
                            block(ModBlocks.ASH_LAYER));
            // Blocks that attract lightning.
            this.m_206424_(ModTags.Blocks.LIGHTNING_ATTRACTORS)
                    .m_255179_(
                            net.minecraft.world.level.block.Blocks.f_152587_,
                            net.minecraft.world.level.block.Blocks.f_50183_,
                            net.minecraft.world.level.block.Blocks.f_50075_,
                            net.minecraft.world.level.block.Blocks.f_50184_,
                            net.minecraft.world.level.block.Blocks.f_152504_,
                            net.minecraft.world.level.block.Blocks.f_152510_,
                            net.minecraft.world.level.block.Blocks.f_152503_,
                            net.minecraft.world.level.block.Blocks.f_152502_,
                            net.minecraft.world.level.block.Blocks.f_152501_,
                            block(ModBlocks.METEORIC_IRON_BLOCK)
                    );
        }
    }

    // ---- Items ----------------------------------------------------------------------------

    public static class ItemTagProvider extends ItemTagsProvider {
        /**
         * Besides the registry lookup, takes the lookup future for block tags and hands it to the
         * base class; the override below names every item explicitly and copies no block tag, so a
         * change to a block tag needs a matching edit on the item side.
         */
        public ItemTagProvider(PackOutput output,
                               CompletableFuture<HolderLookup.Provider> lookup,
                               CompletableFuture<TagsProvider.TagLookup<Block>> blocks,
                               @Nullable ExistingFileHelper helper) {
            // Passes the same literal as BlockTagProvider, keeping both providers on one mod id.
            super(output, lookup, blocks, "sigilsofruin", helper);
        }

        /**
         * Maps a block's registry object to its item through ModItems.blockItem and resolves it at
         * once. The parameter is typed exactly RegistryObject<Block>, not a wildcard as in
         * BlockTagProvider.block, so only registry objects declared with that type, including the
         * values of ModBlocks.SIGILS, compile here.
         */
        private static Item item(RegistryObject<net.minecraft.world.level.block.Block> block) {
            // Both the lookup and get() run while the tags are built, so the block's item must
            // already be registered by then.
            return ModItems.blockItem(block).get();
        }

        /**
         * Fills the item tags in one pass: the mod's own tags first, then Forge tags, then vanilla
         * tags the mod's items extend. Block items come through item(), while plain items such as
         * the ingot and sulfur are read from their own registry objects.
         */
        @Override
        protected void m_6577_(HolderLookup.Provider provider) {
            // Kept in a local so the loop and the extra call below append to the one tag.
            var sigils = this.m_206424_(ModTags.Items.SIGILS);
            // Unlike the block side, which reads ModBlocks.allSigils(), membership here comes from
            // the values of ModBlocks.SIGILS, one item per map value.
            ModBlocks.SIGILS.values().forEach(s -> sigils.m_255245_(item(s)));
            // CALMING_SIGIL is added on its own after the loop; a sigil that is neither a map
            // value nor this one gets no item entry here.
            sigils.m_255245_(item(ModBlocks.CALMING_SIGIL));

            // Item counterpart of the block CHARRED_LOGS tag, with the same single entry.
            this.m_206424_(ModTags.Items.CHARRED_LOGS).m_255245_(item(ModBlocks.CHARRED_LOG));
            // SULFUR is a plain item, so it is resolved directly rather than through item(); it
            // also goes into Forge DUSTS below.
            this.m_206424_(ModTags.Items.SULFUR).m_255245_(ModItems.SULFUR.get());
            // The ingot ends up in three tags in this method: this one, Forge INGOTS and f_13164_.
            this.m_206424_(ModTags.Items.METEORIC_IRON_INGOTS).m_255245_(ModItems.METEORIC_IRON_INGOT.get());

            // Forge item tags
            this.m_206424_(net.minecraftforge.common.Tags.Items.STORAGE_BLOCKS)
                    .m_255245_(item(ModBlocks.SULFUR_BLOCK));
            this.m_206424_(net.minecraftforge.common.Tags.Items.INGOTS)
                    .m_255245_(ModItems.METEORIC_IRON_INGOT.get());
            this.m_206424_(net.minecraftforge.common.Tags.Items.DUSTS)
                    .m_255245_(ModItems.SULFUR.get());
            // Only two entries: the item side does not follow the five-block Forge ORES tag, so
            // the lunar, rift crystal and sunstone ores have no item-side ORES entry.
            this.m_206424_(net.minecraftforge.common.Tags.Items.ORES).m_255179_(
                    item(ModBlocks.SULFUR_ORE),
                    item(ModBlocks.METEORITE_ORE));

            // Vanilla item extensions fed by our blocks / items
            this.m_206424_(ItemTags.f_13164_).m_255245_(ModItems.METEORIC_IRON_INGOT.get());
            // The eight charred block items follow, one item tag each; unlike the block side,
            // CHARRED_PLANKS also gets a tag of its own here.
            this.m_206424_(ItemTags.f_13182_).m_255245_(item(ModBlocks.CHARRED_LOG));
            this.m_206424_(ItemTags.f_13168_).m_255245_(item(ModBlocks.CHARRED_PLANKS));
            this.m_206424_(ItemTags.f_13174_).m_255245_(item(ModBlocks.CHARRED_STAIRS));
            this.m_206424_(ItemTags.f_13175_).m_255245_(item(ModBlocks.CHARRED_SLAB));
            this.m_206424_(ItemTags.f_13176_).m_255245_(item(ModBlocks.CHARRED_FENCE));
            this.m_206424_(ItemTags.f_254662_).m_255245_(item(ModBlocks.CHARRED_FENCE_GATE));
            this.m_206424_(ItemTags.f_13173_).m_255245_(item(ModBlocks.CHARRED_DOOR));
            this.m_206424_(ItemTags.f_13178_).m_255245_(item(ModBlocks.CHARRED_TRAPDOOR));
            // Only the volcanic stairs get item entries; the titanstone, lunar and cooled-slag
            // stairs tagged on the block side have none, so f_13138_ holds three entries where
            // block tag f_13030_ holds ten.
            this.m_206424_(ItemTags.f_13138_).m_255179_(
                    item(ModBlocks.VOLCANIC_ROCK_STAIRS),
                    item(ModBlocks.POLISHED_VOLCANIC_ROCK_STAIRS),
                    item(ModBlocks.VOLCANIC_ROCK_BRICK_STAIRS));
            // Same as the stairs: three volcanic slab items here against ten slab blocks on the
            // block side.
            this.m_206424_(ItemTags.f_13139_).m_255179_(
                    item(ModBlocks.VOLCANIC_ROCK_SLAB),
                    item(ModBlocks.POLISHED_VOLCANIC_ROCK_SLAB),
                    item(ModBlocks.VOLCANIC_ROCK_BRICK_SLAB));
            // The three volcanic wall items mirror the volcanic walls only; the other seven walls
            // in block tag f_13032_ have no item entry.
            this.m_206424_(ItemTags.f_13140_).m_255179_(
                    item(ModBlocks.VOLCANIC_ROCK_WALL),
                    item(ModBlocks.POLISHED_VOLCANIC_ROCK_WALL),
                    item(ModBlocks.VOLCANIC_ROCK_BRICK_WALL));

            // Meteoric iron armor.
            this.m_206424_(ItemTags.f_265942_).m_255179_(
                    ModItems.METEORIC_IRON_HELMET.get(),
                    ModItems.METEORIC_IRON_CHESTPLATE.get(),
                    ModItems.METEORIC_IRON_LEGGINGS.get(),
                    ModItems.METEORIC_IRON_BOOTS.get());
        }
    }
}
