/*
 * Registers one creative tab, id sigils_of_ruin in the sigilsofruin namespace, through the
 * deferred register TABS. Its display lambda passes entries to out in a fixed sequence. Sigils
 * come first, one stack per disaster type and intensity, then hand-picked utility blocks and gear,
 * then the remaining blocks found in ModBlocks.BLOCKS, then materials and cores. The block helper
 * resolves a block's item through ModItems, and isUtility keeps the hand-picked blocks out of the
 * later sweep so each appears once.
 */
package com.norvino.sigilsofruin.registry;

import com.norvino.sigilsofruin.disaster.DisasterType;
import com.norvino.sigilsofruin.item.SigilItem;
import com.norvino.sigilsofruin.item.TitansEchoItem;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public final class ModCreativeTabs {

    /**
     * Deferred register for creative tabs under the sigilsofruin namespace; MAIN is the only tab
     * added to it here.
     */
    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.f_279569_, "sigilsofruin");

    /**
     * The builder runs inside the supplier, so the tab is built only when the register invokes
     * that supplier, not when this class loads; the icon is the volcano sigil stack at intensity
     * 2.
     */
    public static final RegistryObject<CreativeModeTab> MAIN = TABS.register("sigils_of_ruin",
            () -> CreativeModeTab.builder()
                    .m_257941_(Component.m_237115_("itemGroup.sigilsofruin"))
                    .m_257737_(() -> SigilItem.withIntensity(
                            new ItemStack(ModItems.blockItem(ModBlocks.VOLCANO_SIGIL).get()), 2))
                    .m_257501_((params, out) -> {
                        // One sigil per disaster type and intensity.
                        for (DisasterType type : DisasterType.values()) {
                            // Bounds are inclusive from 1: a type whose maxIntensity() returns 3
                            // yields stacks at intensities 1, 2 and 3, while a value below 1
                            // yields no sigil for that type.
                            for (int i = 1; i <= type.maxIntensity(); i++) {
                                out.m_246342_(SigilItem.withIntensity(new ItemStack(
                                        ModItems.blockItem(ModBlocks.SIGILS.get(type)).get()), i));
                            }
                        }
                        block(out, ModBlocks.CALMING_SIGIL);
                        // Each block passed from here through BLAST_DOOR is also named in
                        // isUtility, so the sweep below skips it instead of adding it a second
                        // time.
                        block(out, ModBlocks.WARDING_STONE);
                        block(out, ModBlocks.DISASTER_SIREN);
                        block(out, ModBlocks.SEISMOGRAPH);
                        block(out, ModBlocks.STORM_CELLAR_HATCH);
                        block(out, ModBlocks.RUNIC_CARVING_TABLE);
                        out.m_246326_(ModItems.DISASTER_TRACKER.get());
                        block(out, ModBlocks.BLAST_DOOR);
                        out.m_246326_(ModItems.GEIGER_COUNTER.get());
                        out.m_246326_(ModItems.RAD_AWAY.get());
                        // Hazmat pieces go in helmet, chestplate, leggings, boots order, following
                        // the list.
                        for (RegistryObject<Item> piece : List.of(ModItems.HAZMAT_HELMET,
                                ModItems.HAZMAT_CHESTPLATE, ModItems.HAZMAT_LEGGINGS,
                                ModItems.HAZMAT_BOOTS)) {
                            out.m_246326_(piece.get());
                        }
                        out.m_246326_(ModItems.TITAN_SPYGLASS.get());
                        // Meteoric iron tools come before the three armour sets; the list order is
                        // the order in which items are passed to out.
                        for (RegistryObject<Item> tool : List.of(
                                ModItems.METEORIC_IRON_SWORD, ModItems.METEORIC_IRON_PICKAXE,
                                ModItems.METEORIC_IRON_AXE, ModItems.METEORIC_IRON_SHOVEL,
                                ModItems.METEORIC_IRON_HOE,
                                ModItems.METEORIC_IRON_HELMET, ModItems.METEORIC_IRON_CHESTPLATE,
                                ModItems.METEORIC_IRON_LEGGINGS, ModItems.METEORIC_IRON_BOOTS,
                                ModItems.TITANSTONE_HELMET, ModItems.TITANSTONE_CHESTPLATE,
                                ModItems.TITANSTONE_LEGGINGS, ModItems.TITANSTONE_BOOTS,
                                ModItems.STORMSCALE_HELMET, ModItems.STORMSCALE_CHESTPLATE,
                                ModItems.STORMSCALE_LEGGINGS, ModItems.STORMSCALE_BOOTS)) {
                            out.m_246326_(tool.get());
                        }
                        // Every other block with an item, except sigils and utility blocks.
                        for (RegistryObject<Block> entry : ModBlocks.BLOCKS.getEntries()) {
                            // Filtering uses the path string from the entry's id: a path ending in
                            // _sigil, a utility block, or a path for which ModBlocks.hasNoItem is
                            // true is left out; a path such as x_sigil is dropped by the suffix
                            // test alone.
                            String path = entry.getId().m_135815_();
                            if (!path.endsWith("_sigil") && !isUtility(entry)
                                    && !ModBlocks.hasNoItem(path)) {
                                block(out, entry);
                            }
                        }
                        // Added by itself after the sweep, since any block whose path ends in
                        // _sigil is passed over there.
                        block(out, ModBlocks.DORMANT_SIGIL);

                        out.m_246326_(ModItems.SIGIL_SHARD.get());
                        out.m_246326_(ModItems.SULFUR.get());
                        out.m_246326_(ModItems.HAILSTONE.get());
                        out.m_246326_(ModItems.METEORIC_IRON_INGOT.get());
                        out.m_246326_(ModItems.CATACLYSM_CORE.get());
                        out.m_246326_(ModItems.SHOCKED_QUARTZ.get());
                        out.m_246326_(ModItems.WORMWOOD.get());
                        out.m_246326_(ModItems.BITTER_WATER_BOTTLE.get());
                        out.m_246326_(ModItems.CRIMSON_WATER_BUCKET.get());
                        out.m_246326_(ModItems.BITTER_WATER_BUCKET.get());
                        out.m_246326_(ModItems.ABYSSAL_LOCUST_SPAWN_EGG.get());
                        out.m_246326_(ModItems.ABYSSAL_RIDER_SPAWN_EGG.get());
                        out.m_246326_(ModItems.TERRAKAR_PLATE.get());
                        out.m_246326_(ModItems.VOLTHYRAX_SCALE.get());
                        out.m_246326_(ModItems.TITAN_HEART_SHARD_AMBER.get());
                        out.m_246326_(ModItems.TITAN_HEART_SHARD_BLUE.get());
                        // Titan's Echo, unattuned and attuned.
                        out.m_246342_(TitansEchoItem.attuned(
                                ModItems.TITANS_ECHO.get(), false));
                        // A second stack of the same item, built with true, so the tab holds both
                        // states; like the sigils, it is passed as a prepared stack rather than a
                        // bare item.
                        out.m_246342_(TitansEchoItem.attuned(
                                ModItems.TITANS_ECHO.get(), true));
                        out.m_246326_(ModItems.EXTINCTION_CORE.get());
                        out.m_246326_(ModItems.DOOMSDAY_CORE.get());
                        out.m_246326_(ModItems.ASTEROID_FRAGMENT.get());
                    })
                    .m_257652_());

    /**
     * No instances; every member is static.
     */
    private ModCreativeTabs() {}

    /**
     * Compares RegistryObject references with ==, so it matches only the exact instances held in
     * these six ModBlocks fields.
     */
    private static boolean isUtility(RegistryObject<Block> block) {
        return block == ModBlocks.WARDING_STONE
                || block == ModBlocks.DISASTER_SIREN
                || block == ModBlocks.SEISMOGRAPH
                || block == ModBlocks.STORM_CELLAR_HATCH
                || block == ModBlocks.RUNIC_CARVING_TABLE
                || block == ModBlocks.BLAST_DOOR;
    }

    /**
     * Resolves the item through ModItems.blockItem and get(), so the block's item must already be
     * registered when the tab is filled.
     */
    private static void block(CreativeModeTab.Output out, RegistryObject<Block> block) {
        out.m_246326_(ModItems.blockItem(block).get());
    }
}
