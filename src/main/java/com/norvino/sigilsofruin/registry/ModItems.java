/*
 * Declares the mod's items in one deferred register. Materials, tools, armor, buckets and spawn
 * eggs are hand-listed as fields, and the static block then adds one block item per entry of
 * ModBlocks.BLOCKS. Each block item is also stored in BLOCK_ITEMS under the same id key, and
 * blockItem() reads that map back. Java runs static initializers in textual order, so the map
 * exists before the loop fills it, and the hand-listed items are registered ahead of the block
 * items. Every constructor sits in a supplier, so blocks, fluids and entity types are looked up
 * only when Forge runs item registration.
 */
package com.norvino.sigilsofruin.registry;

import com.norvino.sigilsofruin.item.ModArmorMaterials;
import com.norvino.sigilsofruin.item.ModToolTiers;
import com.norvino.sigilsofruin.item.TooltipItem;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.HoeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.item.SwordItem;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/** Items. Block items are registered by walking ModBlocks. */
public final class ModItems {

    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(Registries.f_256913_, "sigilsofruin");

    /** Block id -> block item, populated while the static initializer below runs. */
    public static final java.util.Map<String, RegistryObject<net.minecraft.world.item.Item>> BLOCK_ITEMS =
            new java.util.LinkedHashMap<>();

    public static final RegistryObject<Item> SIGIL_SHARD = ITEMS.register("sigil_shard",
            () -> new TooltipItem(new Item.Properties().m_41497_(Rarity.UNCOMMON), "sigil_shard"));

    public static final RegistryObject<Item> SULFUR = ITEMS.register("sulfur",
            () -> new com.norvino.sigilsofruin.item.FuelItem(new Item.Properties(), 3200));

    public static final RegistryObject<Item> HAILSTONE = ITEMS.register("hailstone",
            () -> new com.norvino.sigilsofruin.item.HailstoneItem(new Item.Properties().m_41487_(16)));

    public static final RegistryObject<Item> METEORIC_IRON_INGOT = ITEMS.register("meteoric_iron_ingot",
            () -> new Item(new Item.Properties()));

    public static final RegistryObject<Item> DISASTER_TRACKER = ITEMS.register("disaster_tracker",
            () -> new com.norvino.sigilsofruin.item.DisasterTrackerItem(new Item.Properties().m_41487_(1)));

    /**
     * For the four tool classes, the first number is a damage modifier added to the tier's own
     * damage bonus and the second is an attack-speed modifier. So the sword and axe share
     * METEORIC_IRON's bonus but differ by 3 against 6.0, and the hoe's -2 lowers it.
     */
    public static final RegistryObject<Item> METEORIC_IRON_SWORD = ITEMS.register("meteoric_iron_sword",
            () -> new SwordItem(ModToolTiers.METEORIC_IRON, 3, -2.4F, new Item.Properties()));

    public static final RegistryObject<Item> METEORIC_IRON_PICKAXE = ITEMS.register("meteoric_iron_pickaxe",
            () -> new PickaxeItem(ModToolTiers.METEORIC_IRON, 1, -2.8F, new Item.Properties()));

    public static final RegistryObject<Item> METEORIC_IRON_AXE = ITEMS.register("meteoric_iron_axe",
            () -> new AxeItem(ModToolTiers.METEORIC_IRON, 6.0F, -3.1F, new Item.Properties()));

    public static final RegistryObject<Item> METEORIC_IRON_SHOVEL = ITEMS.register("meteoric_iron_shovel",
            () -> new ShovelItem(ModToolTiers.METEORIC_IRON, 1.5F, -3.0F, new Item.Properties()));

    public static final RegistryObject<Item> METEORIC_IRON_HOE = ITEMS.register("meteoric_iron_hoe",
            () -> new HoeItem(ModToolTiers.METEORIC_IRON, -2, -1.0F, new Item.Properties()));

    /**
     * All four METEORIC_IRON pieces share one material and differ only by slot, so the material's
     * per-slot values decide each piece's defense.
     */
    public static final RegistryObject<Item> METEORIC_IRON_HELMET = ITEMS.register("meteoric_iron_helmet",
            () -> new ArmorItem(ModArmorMaterials.METEORIC_IRON, ArmorItem.Type.HELMET, new Item.Properties()));

    public static final RegistryObject<Item> METEORIC_IRON_CHESTPLATE = ITEMS.register("meteoric_iron_chestplate",
            () -> new ArmorItem(ModArmorMaterials.METEORIC_IRON, ArmorItem.Type.CHESTPLATE, new Item.Properties()));

    public static final RegistryObject<Item> METEORIC_IRON_LEGGINGS = ITEMS.register("meteoric_iron_leggings",
            () -> new ArmorItem(ModArmorMaterials.METEORIC_IRON, ArmorItem.Type.LEGGINGS, new Item.Properties()));

    public static final RegistryObject<Item> METEORIC_IRON_BOOTS = ITEMS.register("meteoric_iron_boots",
            () -> new ArmorItem(ModArmorMaterials.METEORIC_IRON, ArmorItem.Type.BOOTS, new Item.Properties()));

    public static final RegistryObject<Item> CATACLYSM_CORE = ITEMS.register("cataclysm_core",
            () -> new TooltipItem(new Item.Properties().m_41497_(Rarity.EPIC).m_41486_().m_41487_(16), "cataclysm_core", true));

    public static final RegistryObject<Item> SHOCKED_QUARTZ = ITEMS.register("shocked_quartz",
            () -> new TooltipItem(new Item.Properties().m_41497_(Rarity.UNCOMMON), "shocked_quartz"));

    /**
     * Hazmat pieces pass no armor material here; HazmatSuitItem is handed only the slot and the
     * properties.
     */
    public static final RegistryObject<Item> HAZMAT_HELMET = ITEMS.register("hazmat_helmet",
            () -> new com.norvino.sigilsofruin.item.HazmatSuitItem(ArmorItem.Type.HELMET, new Item.Properties()));
    public static final RegistryObject<Item> HAZMAT_CHESTPLATE = ITEMS.register("hazmat_chestplate",
            () -> new com.norvino.sigilsofruin.item.HazmatSuitItem(ArmorItem.Type.CHESTPLATE, new Item.Properties()));
    public static final RegistryObject<Item> HAZMAT_LEGGINGS = ITEMS.register("hazmat_leggings",
            () -> new com.norvino.sigilsofruin.item.HazmatSuitItem(ArmorItem.Type.LEGGINGS, new Item.Properties()));
    public static final RegistryObject<Item> HAZMAT_BOOTS = ITEMS.register("hazmat_boots",
            () -> new com.norvino.sigilsofruin.item.HazmatSuitItem(ArmorItem.Type.BOOTS, new Item.Properties()));

    public static final RegistryObject<Item> GEIGER_COUNTER = ITEMS.register("geiger_counter",
            () -> new com.norvino.sigilsofruin.item.GeigerCounterItem(new Item.Properties().m_41487_(1)));

    public static final RegistryObject<Item> RAD_AWAY = ITEMS.register("rad_away",
            () -> new com.norvino.sigilsofruin.item.RadAwayItem(new Item.Properties().m_41487_(16)
                    .m_41497_(Rarity.UNCOMMON)));

    public static final RegistryObject<Item> WORMWOOD = ITEMS.register("wormwood",
            () -> new com.norvino.sigilsofruin.item.WormwoodItem(new Item.Properties()));

    public static final RegistryObject<Item> BITTER_WATER_BOTTLE = ITEMS.register("bitter_water_bottle",
            () -> new com.norvino.sigilsofruin.item.BitterWaterBottleItem(
                    new Item.Properties().m_41487_(1).m_41495_(net.minecraft.world.item.Items.f_42590_)));

    /**
     * BucketItem gets the fluid handle rather than the fluid, and ModFluids.crimson() names this
     * bucket in turn. The two registers therefore refer to each other without either object
     * existing when its field is assigned.
     */
    public static final RegistryObject<Item> CRIMSON_WATER_BUCKET = ITEMS.register("crimson_water_bucket",
            () -> new net.minecraft.world.item.BucketItem(ModFluids.CRIMSON_WATER,
                    new Item.Properties().m_41495_(net.minecraft.world.item.Items.f_42446_).m_41487_(1)));

    public static final RegistryObject<Item> BITTER_WATER_BUCKET = ITEMS.register("bitter_water_bucket",
            () -> new net.minecraft.world.item.BucketItem(ModFluids.BITTER_WATER,
                    new Item.Properties().m_41495_(net.minecraft.world.item.Items.f_42446_).m_41487_(1)));

    /**
     * ForgeSpawnEggItem takes the entity type as a supplier, so ModEntities.ABYSSAL_LOCUST need
     * not be registered before this item. The two hex values are the egg's base and spot colours.
     */
    public static final RegistryObject<Item> ABYSSAL_LOCUST_SPAWN_EGG = ITEMS.register("abyssal_locust_spawn_egg",
            () -> new net.minecraftforge.common.ForgeSpawnEggItem(ModEntities.ABYSSAL_LOCUST, 0x3A2A12, 0xD4A82A, new Item.Properties()));

    public static final RegistryObject<Item> ABYSSAL_RIDER_SPAWN_EGG = ITEMS.register("abyssal_rider_spawn_egg",
            () -> new net.minecraftforge.common.ForgeSpawnEggItem(ModEntities.ABYSSAL_RIDER, 0x8A1A12, 0xE0C030, new Item.Properties()));

    public static final RegistryObject<Item> TERRAKAR_PLATE = ITEMS.register("terrakar_plate",
            () -> new TooltipItem(new Item.Properties().m_41497_(Rarity.RARE).m_41486_(),
                    "terrakar_plate"));

    public static final RegistryObject<Item> VOLTHYRAX_SCALE = ITEMS.register("volthyrax_scale",
            () -> new TooltipItem(new Item.Properties().m_41497_(Rarity.RARE), "volthyrax_scale"));

    public static final RegistryObject<Item> TITAN_HEART_SHARD_AMBER = ITEMS.register("titan_heart_shard_amber",
            () -> new TooltipItem(new Item.Properties().m_41497_(Rarity.EPIC).m_41486_(),
                    "titan_heart_shard_amber"));

    public static final RegistryObject<Item> TITAN_HEART_SHARD_BLUE = ITEMS.register("titan_heart_shard_blue",
            () -> new TooltipItem(new Item.Properties().m_41497_(Rarity.EPIC),
                    "titan_heart_shard_blue"));

    public static final RegistryObject<Item> TITANS_ECHO = ITEMS.register("titans_echo",
            () -> new com.norvino.sigilsofruin.item.TitansEchoItem(new Item.Properties().m_41487_(1)
                    .m_41497_(Rarity.EPIC).m_41486_()));

    public static final RegistryObject<Item> TITAN_SPYGLASS = ITEMS.register("titan_spyglass",
            () -> new com.norvino.sigilsofruin.item.TitanSpyglassItem(new Item.Properties().m_41487_(1)
                    .m_41497_(Rarity.UNCOMMON)));

    /**
     * The titanstone and stormscale sets use the same TitanArmorItem class. They differ in armor
     * material and in the extra property call that only the titanstone pieces add.
     */
    public static final RegistryObject<Item> TITANSTONE_HELMET = ITEMS.register("titanstone_helmet",
            () -> new com.norvino.sigilsofruin.item.TitanArmorItem(ModArmorMaterials.TITANSTONE, ArmorItem.Type.HELMET, new Item.Properties().m_41486_()));
    public static final RegistryObject<Item> TITANSTONE_CHESTPLATE = ITEMS.register("titanstone_chestplate",
            () -> new com.norvino.sigilsofruin.item.TitanArmorItem(ModArmorMaterials.TITANSTONE, ArmorItem.Type.CHESTPLATE, new Item.Properties().m_41486_()));
    public static final RegistryObject<Item> TITANSTONE_LEGGINGS = ITEMS.register("titanstone_leggings",
            () -> new com.norvino.sigilsofruin.item.TitanArmorItem(ModArmorMaterials.TITANSTONE, ArmorItem.Type.LEGGINGS, new Item.Properties().m_41486_()));
    public static final RegistryObject<Item> TITANSTONE_BOOTS = ITEMS.register("titanstone_boots",
            () -> new com.norvino.sigilsofruin.item.TitanArmorItem(ModArmorMaterials.TITANSTONE, ArmorItem.Type.BOOTS, new Item.Properties().m_41486_()));

    public static final RegistryObject<Item> STORMSCALE_HELMET = ITEMS.register("stormscale_helmet",
            () -> new com.norvino.sigilsofruin.item.TitanArmorItem(ModArmorMaterials.STORMSCALE, ArmorItem.Type.HELMET, new Item.Properties()));
    public static final RegistryObject<Item> STORMSCALE_CHESTPLATE = ITEMS.register("stormscale_chestplate",
            () -> new com.norvino.sigilsofruin.item.TitanArmorItem(ModArmorMaterials.STORMSCALE, ArmorItem.Type.CHESTPLATE, new Item.Properties()));
    public static final RegistryObject<Item> STORMSCALE_LEGGINGS = ITEMS.register("stormscale_leggings",
            () -> new com.norvino.sigilsofruin.item.TitanArmorItem(ModArmorMaterials.STORMSCALE, ArmorItem.Type.LEGGINGS, new Item.Properties()));
    public static final RegistryObject<Item> STORMSCALE_BOOTS = ITEMS.register("stormscale_boots",
            () -> new com.norvino.sigilsofruin.item.TitanArmorItem(ModArmorMaterials.STORMSCALE, ArmorItem.Type.BOOTS, new Item.Properties()));

    /**
     * Built like CATACLYSM_CORE, with the same property chain and the same true flag passed to
     * TooltipItem.
     */
    public static final RegistryObject<Item> EXTINCTION_CORE = ITEMS.register("extinction_core",
            () -> new TooltipItem(new Item.Properties().m_41497_(Rarity.EPIC).m_41486_().m_41487_(16), "extinction_core", true));

    public static final RegistryObject<Item> DOOMSDAY_CORE = ITEMS.register("doomsday_core",
            () -> new TooltipItem(new Item.Properties().m_41497_(Rarity.EPIC).m_41486_().m_41487_(16), "doomsday_core", true));

    public static final RegistryObject<Item> ASTEROID_FRAGMENT = ITEMS.register("asteroid_fragment",
            () -> new TooltipItem(new Item.Properties().m_41497_(Rarity.RARE).m_41486_(), "asteroid_fragment"));

    public static final RegistryObject<Item> MOONSTONE = ITEMS.register("moonstone",
            () -> new TooltipItem(new Item.Properties().m_41497_(Rarity.UNCOMMON), "moonstone"));

    public static final RegistryObject<Item> LUNAR_FRAGMENT = ITEMS.register("lunar_fragment",
            () -> new TooltipItem(new Item.Properties().m_41497_(Rarity.UNCOMMON), "lunar_fragment"));

    public static final RegistryObject<Item> NEUTRON_SHARD = ITEMS.register("neutron_shard",
            () -> new TooltipItem(new Item.Properties().m_41497_(Rarity.RARE).m_41486_(), "neutron_shard"));

    public static final RegistryObject<Item> RIFT_CRYSTAL = ITEMS.register("rift_crystal",
            () -> new TooltipItem(new Item.Properties().m_41497_(Rarity.UNCOMMON), "rift_crystal"));

    public static final RegistryObject<Item> GRAVITY_CORE = ITEMS.register("gravity_core",
            () -> new TooltipItem(new Item.Properties().m_41497_(Rarity.RARE), "gravity_core"));

    public static final RegistryObject<Item> SUNSTONE = ITEMS.register("sunstone",
            () -> new TooltipItem(new Item.Properties().m_41497_(Rarity.UNCOMMON).m_41486_(), "sunstone"));

    public static final RegistryObject<Item> SOLAR_SHIELD_CLOAK = ITEMS.register("solar_shield_cloak",
            () -> new com.norvino.sigilsofruin.item.SolarShieldCloakItem(new Item.Properties().m_41497_(Rarity.RARE).m_41486_()));

    static {
        // Reading ModBlocks.BLOCKS initializes ModBlocks first, so every block that class
        // registers during its own static setup is already in getEntries() when this loop reads
        // it. The loop visits the entries in their register order.
        for (var block : ModBlocks.BLOCKS.getEntries()) {
            // blockItem() uses this same call to build its key, so a lookup by a block's handle
            // finds the entry stored below for that block.
            String id = block.getId().m_135815_();
            // Skipped ids get no item and never enter BLOCK_ITEMS, which is why blockItem() can
            // return null.
            if (ModBlocks.hasNoItem(id)) continue;
            RegistryObject<Item> item;
            // This test runs first, so any id ending in _sigil takes this branch even if a later
            // test would also match. A hypothetical titan_sigil would become a SigilItem, not a
            // fire-resistant BlockItem. dormant_sigil falls through to the later tests and,
            // matching none of them, becomes a plain BlockItem.
            if (id.endsWith("_sigil") && !id.equals("dormant_sigil")) {
                // Active sigils: calming is rare, the rest epic.
                var rarity = id.equals("calming_sigil") ? Rarity.RARE : Rarity.EPIC;
                // The lambda captures this iteration's block handle and rarity. block.get() runs
                // only when Forge creates the item, and Forge registers blocks before items, so
                // the block exists by then.
                item = ITEMS.register(id, () -> new com.norvino.sigilsofruin.item.SigilItem(block.get(),
                        new Item.Properties().m_41487_(16).m_41497_(rarity).m_41486_()));
            } else if (id.equals("blast_door")) {
                // blast_door is matched by exact id, so only that block gets a BlastDoorItem;
                // other door ids fall to the later branches.
                item = ITEMS.register(id, () -> new com.norvino.sigilsofruin.item.BlastDoorItem(
                        block.get(), new Item.Properties().m_41487_(16)));
            } else if (id.equals("charred_door")) {
                // Doors need the two-block-high placement item.
                item = ITEMS.register(id, () -> new net.minecraft.world.item.DoubleHighBlockItem(
                        block.get(), new Item.Properties()));
            } else if (id.equals("meteoric_iron_block") || id.equals("meteorite_ore")
                    || id.equals("meteorite") || id.equals("impact_glass")
                    || id.equals("trinitite") || id.equals("abyssal_stone")
                    || id.startsWith("titan") || id.equals("magma_seam_stone")) {
                // Meteorite, titan and similar hardy blocks get fire-resistant items.
                item = ITEMS.register(id, () -> new BlockItem(block.get(), new Item.Properties().m_41486_()));
            } else {
                // Any id not matched above becomes a BlockItem with default properties, including
                // every id missing from the explicit list or the titan prefix.
                item = ITEMS.register(id, () -> new BlockItem(block.get(), new Item.Properties()));
            }
            // The LinkedHashMap keeps insertion order, so iterating BLOCK_ITEMS visits block items
            // in ModBlocks' entry order. ITEMS.register rejects a name already used, including the
            // hand-listed item names above. A block sharing such an id therefore fails during
            // class initialization before reaching this put.
            BLOCK_ITEMS.put(id, item);
        }
    }

    private ModItems() {}

    /** The block item for {@code block}, or null when it has none. */
    public static net.minecraftforge.registries.RegistryObject<net.minecraft.world.item.Item> blockItem(
            net.minecraftforge.registries.RegistryObject<net.minecraft.world.level.block.Block> block) {
        // Returns null for ids skipped by hasNoItem and for any handle whose id was never put in
        // the map. Callers must check for null before calling get().
        return BLOCK_ITEMS.get(block.getId().m_135815_());
    }
}
