// Stand-in for Minecraft 1.20.1's Items: the vanilla items the mod names, registered under minecraft: ids.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public final class Items {
    static {
        try {
            Class.forName("net.minecraft.world.level.block.Blocks");
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Only the items declared here and the block items added below are registered; vanilla's other
     * items, such as tools, armour, food and spawn eggs, do not exist in this stub.
     */
    public static final Item f_41852_ = reg("air", new AirItem()); // AIR
    public static final Item f_41905_ = reg("stone", block("stone")); // STONE
    public static final Item f_41830_ = reg("sand", block("sand")); // SAND
    public static final Item f_41832_ = reg("gravel", block("gravel")); // GRAVEL
    public static final Item f_41859_ = reg("note_block", block("note_block")); // NOTE_BLOCK
    public static final Item f_41867_ = reg("seagrass", block("seagrass")); // SEAGRASS
    public static final Item f_41869_ = reg("piston", block("piston")); // PISTON
    public static final Item f_41874_ = reg("yellow_wool", block("yellow_wool")); // YELLOW_WOOL
    public static final Item f_41904_ = reg("glass", block("glass")); // GLASS
    public static final Item f_41910_ = reg("kelp", block("kelp")); // KELP
    public static final Item f_41912_ = reg("gold_block", block("gold_block")); // GOLD_BLOCK
    public static final Item f_41913_ = reg("iron_block", block("iron_block")); // IRON_BLOCK
    public static final Item f_41923_ = reg("smooth_stone", block("smooth_stone")); // SMOOTH_STONE
    public static final Item f_41996_ = reg("tnt", block("tnt")); // TNT
    public static final Item f_41999_ = reg("obsidian", block("obsidian")); // OBSIDIAN
    public static final Item f_42027_ = reg("glass_pane", block("glass_pane")); // GLASS_PANE
    public static final Item f_42051_ = reg("basalt", block("basalt")); // BASALT
    public static final Item f_42128_ = reg("iron_trapdoor", block("iron_trapdoor")); // IRON_TRAPDOOR
    public static final Item f_42217_ = reg("lime_stained_glass", block("lime_stained_glass")); // LIME_STAINED_GLASS
    public static final Item f_42258_ = reg("magma_block", block("magma_block")); // MAGMA_BLOCK
    public static final Item f_42329_ = reg("dirt", block("dirt")); // DIRT
    public static final Item f_42363_ = reg("blue_ice", block("blue_ice")); // BLUE_ICE
    /**
     * Non-block items here are plain Item instances, so flint and steel, snowball, ender pearl,
     * potion, compass, bone meal, spyglass, powder snow bucket and the like lack vanilla's use
     * behaviour, and golden carrot has no food properties.
     */
    public static final Item f_42398_ = reg("stick", item(new Item.Properties())); // STICK
    public static final Item f_42402_ = reg("feather", item(new Item.Properties())); // FEATHER
    public static final Item f_42403_ = reg("gunpowder", item(new Item.Properties())); // GUNPOWDER
    public static final Item f_42409_ = reg("flint_and_steel", item(new Item.Properties().m_41503_(64))); // FLINT_AND_STEEL
    public static final Item f_42413_ = reg("coal", item(new Item.Properties())); // COAL
    public static final Item f_42414_ = reg("charcoal", item(new Item.Properties())); // CHARCOAL
    public static final Item f_42415_ = reg("diamond", item(new Item.Properties())); // DIAMOND
    public static final Item f_42416_ = reg("iron_ingot", item(new Item.Properties())); // IRON_INGOT
    public static final Item f_42417_ = reg("gold_ingot", item(new Item.Properties())); // GOLD_INGOT
    public static final Item f_42418_ = reg("netherite_ingot", item(new Item.Properties().m_41486_())); // NETHERITE_INGOT
    public static final Item f_42446_ = reg("bucket", new BucketItem(() -> net.minecraft.world.level.material.Fluids.f_76191_, new Item.Properties().m_41487_(16))); // BUCKET
    public static final Item f_42447_ = reg("water_bucket", new BucketItem(() -> net.minecraft.world.level.material.Fluids.f_76193_, new Item.Properties().m_41495_(f_42446_).m_41487_(1))); // WATER_BUCKET
    public static final Item f_42448_ = reg("lava_bucket", new BucketItem(() -> net.minecraft.world.level.material.Fluids.f_76195_, new Item.Properties().m_41495_(f_42446_).m_41487_(1))); // LAVA_BUCKET
    public static final Item f_42451_ = reg("redstone", block("redstone_wire")); // REDSTONE
    public static final Item f_42452_ = reg("snowball", item(new Item.Properties().m_41487_(16))); // SNOWBALL
    public static final Item f_42454_ = reg("leather", item(new Item.Properties())); // LEATHER
    public static final Item f_42484_ = reg("flint", item(new Item.Properties())); // FLINT
    public static final Item f_42498_ = reg("black_dye", item(new Item.Properties())); // BLACK_DYE
    public static final Item f_42499_ = reg("bone_meal", item(new Item.Properties())); // BONE_MEAL
    public static final Item f_42516_ = reg("paper", item(new Item.Properties())); // PAPER
    public static final Item f_42517_ = reg("book", item(new Item.Properties())); // BOOK
    public static final Item f_42522_ = reg("compass", item(new Item.Properties())); // COMPASS
    public static final Item f_42525_ = reg("glowstone_dust", item(new Item.Properties())); // GLOWSTONE_DUST
    public static final Item f_42539_ = reg("yellow_dye", item(new Item.Properties())); // YELLOW_DYE
    public static final Item f_42542_ = reg("magma_cream", item(new Item.Properties())); // MAGMA_CREAM
    public static final Item f_42545_ = reg("ender_eye", item(new Item.Properties())); // ENDER_EYE
    public static final Item f_42584_ = reg("ender_pearl", item(new Item.Properties().m_41487_(16))); // ENDER_PEARL
    public static final Item f_42585_ = reg("blaze_rod", item(new Item.Properties())); // BLAZE_ROD
    public static final Item f_42587_ = reg("gold_nugget", item(new Item.Properties())); // GOLD_NUGGET
    public static final Item f_42589_ = reg("potion", item(new Item.Properties().m_41487_(1))); // POTION
    public static final Item f_42590_ = reg("glass_bottle", item(new Item.Properties())); // GLASS_BOTTLE
    public static final Item f_42593_ = reg("blaze_powder", item(new Item.Properties())); // BLAZE_POWDER
    public static final Item f_42594_ = reg("cobblestone", block("cobblestone")); // COBBLESTONE
    public static final Item f_42613_ = reg("fire_charge", item(new Item.Properties())); // FIRE_CHARGE
    public static final Item f_42677_ = reg("golden_carrot", item(new Item.Properties())); // GOLDEN_CARROT
    public static final Item f_42686_ = reg("nether_star", item(new Item.Properties().m_41497_(Rarity.UNCOMMON))); // NETHER_STAR
    public static final Item f_42696_ = reg("prismarine_crystals", item(new Item.Properties())); // PRISMARINE_CRYSTALS
    public static final Item f_42714_ = reg("phantom_membrane", item(new Item.Properties())); // PHANTOM_MEMBRANE
    public static final Item f_42716_ = reg("heart_of_the_sea", item(new Item.Properties().m_41497_(Rarity.UNCOMMON))); // HEART_OF_THE_SEA
    public static final Item f_42735_ = reg("dragon_breath", item(new Item.Properties().m_41495_(f_42590_).m_41497_(Rarity.UNCOMMON))); // DRAGON_BREATH
    public static final Item f_42787_ = reg("honey_bottle", item(new Item.Properties().m_41495_(f_42590_).m_41487_(16))); // HONEY_BOTTLE
    public static final Item f_151020_ = reg("deepslate", block("deepslate")); // DEEPSLATE
    public static final Item f_151035_ = reg("cobbled_deepslate", block("cobbled_deepslate")); // COBBLED_DEEPSLATE
    public static final Item f_151040_ = reg("calcite", block("calcite")); // CALCITE
    public static final Item f_151041_ = reg("lightning_rod", block("lightning_rod")); // LIGHTNING_ROD
    public static final Item f_151049_ = reg("amethyst_shard", item(new Item.Properties())); // AMETHYST_SHARD
    public static final Item f_151052_ = reg("copper_ingot", item(new Item.Properties())); // COPPER_INGOT
    public static final Item f_151055_ = reg("powder_snow_bucket", item(new Item.Properties().m_41487_(1))); // POWDER_SNOW_BUCKET
    public static final Item f_151059_ = reg("spyglass", item(new Item.Properties().m_41487_(1))); // SPYGLASS
    public static final Item f_220224_ = reg("echo_shard", item(new Item.Properties())); // ECHO_SHARD
    public static final Item GLASS_BOTTLE = f_42590_;

    private static final Set<String> NO_ITEM = Set.of("air", "cave_air", "void_air", "water", "lava", "fire", "soul_fire",
            "bubble_column", "moving_piston", "piston_head", "redstone_wire", "tripwire", "nether_portal", "end_portal",
            "end_gateway", "frosted_ice", "powder_snow", "cocoa", "sweet_berry_bush", "kelp_plant", "tall_seagrass",
            "light", "carrots", "potatoes", "beetroots", "wheat", "melon_stem", "pumpkin_stem", "attached_melon_stem",
            "attached_pumpkin_stem", "cave_vines", "cave_vines_plant", "big_dripleaf_stem", "bamboo_sapling");

    static {
        List<Block> missing = new ArrayList<>();
        for (Block b : BuiltInRegistries.f_256975_) {
            ResourceLocation id = BuiltInRegistries.f_256975_.m_7981_(b);
            if (id == null || !"minecraft".equals(id.m_135827_()) || Item.f_41373_.containsKey(b)) continue;
            String p = id.m_135815_();
            if (NO_ITEM.contains(p) || p.startsWith("potted_") || p.contains("wall_") && !p.endsWith("_wall")
                    || p.endsWith("_candle_cake") || p.equals("candle_cake") || p.endsWith("_plant") || p.endsWith("_crop")
                    || p.endsWith("_cauldron")) continue;
            missing.add(b);
        }
        // Every block left over becomes a plain BlockItem with default properties, so vanilla's
        // special block items such as beds, doors, signs and banners, and their stack limits, are
        // not reproduced.
        for (Block b : missing) reg(BuiltInRegistries.f_256975_.m_7981_(b).m_135815_(), new BlockItem(b, new Item.Properties()));
    }

    private Items() {
    }

    private static Item item(Item.Properties props) {
        return new Item(props);
    }

    private static Item block(String blockId) {
        Block b = BuiltInRegistries.f_256975_.m_7745_(ResourceLocation.fromNamespaceAndPath("minecraft", blockId));
        // An unregistered block id yields a plain Item instead of the block item vanilla would
        // register.
        return b == null ? new Item(new Item.Properties()) : new BlockItem(b, new Item.Properties());
    }

    private static Item reg(String id, Item item) {
        BuiltInRegistries.registerVanilla(BuiltInRegistries.f_257033_, id, item);
        return item;
    }
}
