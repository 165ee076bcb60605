/*
 * Generates the mod's recipe files at data-generation time: shaped, shapeless, stonecutting,
 * smelting and blasting recipes through the vanilla builders, plus custom runic carving recipes
 * serialized by a private FinishedRecipe record. The entry method runs ten section methods, and
 * each pushes finished recipes into the same consumer. Shared helpers build the repeated shapes:
 * storage blocks, block families, stonecutting, cooking, tools, armor sets and carvings. Sigil,
 * core and upgrade recipes are often wrapped in a Forge ConditionalRecipe with a ConfigCondition
 * keyed by a config name, so they load only while that condition holds. Most ids are derived from
 * registry paths, so every section must produce ids that differ from all the others.
 */
package com.norvino.sigilsofruin.datagen;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norvino.sigilsofruin.SigilsOfRuin;
import com.norvino.sigilsofruin.disaster.DisasterType;
import com.norvino.sigilsofruin.recipe.ConfigCondition;
import com.norvino.sigilsofruin.registry.ModBlocks;
import com.norvino.sigilsofruin.registry.ModItems;
import com.norvino.sigilsofruin.registry.ModRecipes;

import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.PackOutput;
import net.minecraft.data.recipes.FinishedRecipe;
import net.minecraft.data.recipes.RecipeCategory;
import net.minecraft.data.recipes.RecipeProvider;
import net.minecraft.data.recipes.ShapedRecipeBuilder;
import net.minecraft.data.recipes.ShapelessRecipeBuilder;
import net.minecraft.data.recipes.SimpleCookingRecipeBuilder;
import net.minecraft.data.recipes.SingleItemRecipeBuilder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.common.crafting.ConditionalRecipe;
import net.minecraftforge.common.crafting.PartialNBTIngredient;
import net.minecraftforge.common.crafting.StrictNBTIngredient;
import net.minecraftforge.registries.RegistryObject;

/**
 * Recipe provider whose output all passes through the consumer given to the entry method, so every
 * helper below takes that consumer as its first argument.
 */
public class ModRecipeProvider extends RecipeProvider {

    public ModRecipeProvider(PackOutput output) { super(output); }

    /**
     * Resolves a block's registry object to its block item through ModItems, calling get(), so the
     * item must already be registered when recipes are built.
     */
    private static Item item(RegistryObject<Block> block) { return ModItems.blockItem(block).get(); }
    /**
     * Returns only the path part of the item's registry key, without the namespace; it is used to
     * build recipe ids and unlock criterion names, as in storage, where a block with path
     * "x_block" gets the recipe id "x_block".
     */
    private static String name(ItemLike item) { return BuiltInRegistries.f_257033_.m_7981_(item.m_5456_()).m_135815_(); }

    @Override
    protected void m_245200_(Consumer<FinishedRecipe> out) {
        // Each section writes into the same consumer, and the provider refuses two recipes with
        // one id, so a new recipe in any section must not reuse an id from another section.
        sigils(out);
        volcanic(out);
        materials(out);
        gear(out);
        charred(out);
        utility(out);
        cataclysm(out);
        titans(out);
        mega(out);
        worldSigils(out);
    }

    // -----------------------------------------------------------------
    // Moonfall, black hole, continental rift, gravity collapse,
    // solar detonation.
    // -----------------------------------------------------------------

    private void worldSigils(Consumer<FinishedRecipe> out) {
        // One cataclysm core is the third carving ingredient for all five world sigils below.
        Item core = ModItems.CATACLYSM_CORE.get();
        // Each call passes the sigil component, needed 4 times, a second item in the given amount,
        // and one core; moonfall and black hole need 4 of the second item, the other three need 8.
        worldSigil(out, DisasterType.MOONFALL, "moonfallCraftable",
                ModItems.MOONSTONE.get(), ModItems.LUNAR_FRAGMENT.get(), 4, core);
        worldSigil(out, DisasterType.BLACK_HOLE, "blackHoleCraftable",
                ModItems.NEUTRON_SHARD.get(), Items.f_220224_, 4, core);
        worldSigil(out, DisasterType.CONTINENTAL_RIFT, "continentalRiftCraftable",
                ModItems.RIFT_CRYSTAL.get(), Items.f_42258_, 8, core);
        worldSigil(out, DisasterType.GRAVITY_COLLAPSE, "gravityCollapseCraftable",
                ModItems.GRAVITY_CORE.get(), Items.f_42584_, 8, core);
        worldSigil(out, DisasterType.SOLAR_DETONATION, "solarDetonationCraftable",
                ModItems.SUNSTONE.get(), Items.f_42585_, 8, core);

        // Compression blocks
        storage(out, ModItems.MOONSTONE.get(), item(ModBlocks.MOONSTONE_BLOCK));
        // Each material gets a nine-to-one block recipe and a one-to-nine reverse recipe through
        // storage.
        storage(out, ModItems.NEUTRON_SHARD.get(), item(ModBlocks.NEUTRON_SHARD_BLOCK));
        storage(out, ModItems.RIFT_CRYSTAL.get(), item(ModBlocks.RIFT_CRYSTAL_BLOCK));
        storage(out, ModItems.SUNSTONE.get(), item(ModBlocks.SUNSTONE_BLOCK));

        // Lunar rock
        Item lunarRock = item(ModBlocks.LUNAR_ROCK);
        Item polishedLunar = item(ModBlocks.POLISHED_LUNAR_ROCK);
        Item lunarBricks = item(ModBlocks.LUNAR_BRICKS);
        // Four rock in a 2x2 square gives four polished, so the exchange is one to one, which the
        // stonecutting shortcuts below keep.
        ShapedRecipeBuilder.m_246608_(RecipeCategory.BUILDING_BLOCKS, polishedLunar, 4).m_126127_('R', lunarRock)
                .m_126130_("RR").m_126130_("RR").m_126132_("has_lunar_rock", m_125977_(lunarRock)).m_126140_(out, SigilsOfRuin.id("polished_lunar_rock"));
        ShapedRecipeBuilder.m_246608_(RecipeCategory.BUILDING_BLOCKS, lunarBricks, 4).m_126127_('P', polishedLunar)
                .m_126130_("PP").m_126130_("PP").m_126132_("has_polished_lunar_rock", m_125977_(polishedLunar)).m_126140_(out, SigilsOfRuin.id("lunar_bricks"));
        // Stonecutting lets raw rock skip the polished step, at the same one-to-one ratio as the
        // two crafting recipes chained.
        cut(out, polishedLunar, lunarRock, 1);
        cut(out, lunarBricks, lunarRock, 1);
        cut(out, lunarBricks, polishedLunar, 1);
        // The cutFrom list grows down the chain, so bricks' stairs, slab and wall can be stonecut
        // from rock, polished rock or bricks, while plain rock's variants come only from rock.
        family(out, lunarRock, ModBlocks.LUNAR_ROCK_STAIRS, ModBlocks.LUNAR_ROCK_SLAB, ModBlocks.LUNAR_ROCK_WALL, List.of(lunarRock));
        family(out, polishedLunar, ModBlocks.POLISHED_LUNAR_ROCK_STAIRS, ModBlocks.POLISHED_LUNAR_ROCK_SLAB, ModBlocks.POLISHED_LUNAR_ROCK_WALL, List.of(lunarRock, polishedLunar));
        family(out, lunarBricks, ModBlocks.LUNAR_BRICK_STAIRS, ModBlocks.LUNAR_BRICK_SLAB, ModBlocks.LUNAR_BRICK_WALL, List.of(lunarRock, polishedLunar, lunarBricks));

        // Cooled Slag Bricks
        Item slag = item(ModBlocks.COOLED_SLAG);
        Item slagBricks = item(ModBlocks.COOLED_SLAG_BRICKS);
        ShapedRecipeBuilder.m_246608_(RecipeCategory.BUILDING_BLOCKS, slagBricks, 4).m_126127_('S', slag)
                .m_126130_("SS").m_126130_("SS").m_126132_("has_cooled_slag", m_125977_(slag)).m_126140_(out, SigilsOfRuin.id("cooled_slag_bricks"));
        // Slag bricks are crafted four from four and can also be stonecut one from one.
        cut(out, slagBricks, slag, 1);
        family(out, slagBricks, ModBlocks.COOLED_SLAG_BRICK_STAIRS, ModBlocks.COOLED_SLAG_BRICK_SLAB, ModBlocks.COOLED_SLAG_BRICK_WALL, List.of(slag, slagBricks));

        // Gravity Core
        Item antiGrav = item(ModBlocks.ANTI_GRAVITY_STONE);
        // A plus shape of four anti-gravity stones around one centre item; the corners stay empty,
        // so the recipe needs exactly five items.
        ShapedRecipeBuilder.m_245327_(RecipeCategory.MISC, ModItems.GRAVITY_CORE.get()).m_126127_('A', antiGrav).m_126127_('E', Items.f_42545_)
                .m_126130_(" A ").m_126130_("AEA").m_126130_(" A ").m_126132_("has_anti_gravity_stone", m_125977_(antiGrav)).m_126140_(out, SigilsOfRuin.id("gravity_core"));

        // Sunshade + solar shield cloak
        Item sunstone = ModItems.SUNSTONE.get();
        Item solarGlass = item(ModBlocks.SOLAR_GLASS);
        // A potion stack carrying the potion type set by PotionUtils; StrictNBTIngredient matches
        // only a stack whose NBT equals this one, so a potion of another type or with extra tags
        // will not fit.
        ItemStack fireRes = PotionUtils.m_43549_(new ItemStack(Items.f_42589_), Potions.f_43610_);
        // Sunstone at four slots, solar glass at three and the potion in the centre, with the top
        // middle slot left empty.
        ShapedRecipeBuilder.m_245327_(RecipeCategory.COMBAT, ModItems.SOLAR_SHIELD_CLOAK.get())
                .m_126127_('S', sunstone).m_126127_('G', solarGlass)
                .m_126124_('P', StrictNBTIngredient.of(fireRes))
                .m_126130_("S S").m_126130_("GPG").m_126130_("SGS").m_126132_("has_sunstone", m_125977_(sunstone)).m_126140_(out, SigilsOfRuin.id("solar_shield_cloak"));
        // Yields two sunshades per craft from two glass, one sunstone and two of the third item
        // stacked in the middle column.
        ShapedRecipeBuilder.m_246608_(RecipeCategory.BUILDING_BLOCKS, item(ModBlocks.SUNSHADE), 2)
                .m_126127_('G', solarGlass).m_126127_('S', sunstone).m_126127_('I', Items.f_42416_)
                .m_126130_("GSG").m_126130_(" I ").m_126130_(" I ").m_126132_("has_solar_glass", m_125977_(solarGlass)).m_126140_(out, SigilsOfRuin.id("sunshade"));
    }

    // -----------------------------------------------------------------
    // Runic carving recipes.
    // -----------------------------------------------------------------

    private void worldSigil(Consumer<FinishedRecipe> out, DisasterType type, String configKey, Item sigilComponent,
                            Item requiredItem, int requiredAmount, Item cataclysmCore) {
        // The result sigil is looked up in ModBlocks.SIGILS by disaster type and turned into its
        // block item.
        Item result = item(ModBlocks.SIGILS.get(type));
        // The same id keys both the inner carving recipe and the conditional wrapper, so only one
        // recipe file is written under runic_carving/<sigil path>.
        ResourceLocation id = SigilsOfRuin.id("runic_carving/" + name(result));
        // Uses the full constructor: base null means the default sigil shard, 6 shards, and the
        // counts array {4, requiredAmount, 1} pairs by index with the three cores; for moonfall
        // that is 4 moonstone, 4 lunar fragments and 1 cataclysm core.
        ConditionalRecipe.builder()
                .addCondition(new ConfigCondition(configKey))
                .addRecipe(new CarvingResult(id, null, 6,
                        List.of(Ingredient.m_43929_(sigilComponent), Ingredient.m_43929_(requiredItem), Ingredient.m_43929_(cataclysmCore)),
                        new int[]{4, requiredAmount, 1}, result, null))
                .build(out, id);
    }

    // Nine items to a storage block, and the block back to nine items.
    private void storage(Consumer<FinishedRecipe> out, Item item, Item block) {
        // The block recipe unlocks when the player holds the item, and the reverse recipe unlocks
        // when they hold the block.
        ShapedRecipeBuilder.m_245327_(RecipeCategory.BUILDING_BLOCKS, block).m_126127_('X', item)
                .m_126130_("XXX").m_126130_("XXX").m_126130_("XXX")
                .m_126132_("has_" + name(item), m_125977_(item)).m_126140_(out, SigilsOfRuin.id(name(block)));
        ShapelessRecipeBuilder.m_246517_(RecipeCategory.MISC, item, 9).m_126209_(block)
                .m_126132_("has_" + name(block), m_125977_(block)).m_126140_(out, SigilsOfRuin.id(name(item) + "_from_block"));
    }

    // -----------------------------------------------------------------
    // Titans sigil, titanstone, titan gear.
    // -----------------------------------------------------------------

    private void titans(Consumer<FinishedRecipe> out) {
        // Shard and core are shared between the sigil recipe and later recipes in this section.
        Item shard = ModItems.SIGIL_SHARD.get();
        Item core = ModItems.CATACLYSM_CORE.get();
        Item sigil = item(ModBlocks.TITANS_SIGIL);
        // This ConditionalRecipe form takes a consumer: the builder saves into r, which hands the
        // recipe to the wrapper, and the id given inside and the one given to build are the same.
        ConditionalRecipe.builder().addCondition(new ConfigCondition("titansCraftable"))
                .addRecipe(r -> ShapedRecipeBuilder.m_245327_(RecipeCategory.MISC, sigil)
                        .m_126127_('S', shard).m_126127_('H', Items.f_42716_).m_126127_('N', Items.f_42686_)
                        .m_126127_('C', core).m_126127_('M', item(ModBlocks.METEORIC_IRON_BLOCK))
                        .m_126130_("SHS").m_126130_("NCN").m_126130_("MSM")
                        .m_126132_("has_core", m_125977_(core)).m_126140_(r, SigilsOfRuin.id("titans_sigil")))
                .build(out, SigilsOfRuin.id("titans_sigil"));

        // Titanstone repeats the volcanic rock chain: 2x2 gives four of the next stage, with
        // stonecutting shortcuts and a family for each stage.
        Item titanstone = item(ModBlocks.TITANSTONE);
        Item polished = item(ModBlocks.POLISHED_TITANSTONE);
        Item bricks = item(ModBlocks.TITANSTONE_BRICKS);
        ShapedRecipeBuilder.m_246608_(RecipeCategory.BUILDING_BLOCKS, polished, 4).m_126127_('R', titanstone).m_126130_("RR").m_126130_("RR")
                .m_126132_("has_titanstone", m_125977_(titanstone)).m_126140_(out, SigilsOfRuin.id("polished_titanstone"));
        ShapedRecipeBuilder.m_246608_(RecipeCategory.BUILDING_BLOCKS, bricks, 4).m_126127_('P', polished).m_126130_("PP").m_126130_("PP")
                .m_126132_("has_polished", m_125977_(polished)).m_126140_(out, SigilsOfRuin.id("titanstone_bricks"));
        cut(out, polished, titanstone, 1); cut(out, bricks, titanstone, 1); cut(out, bricks, polished, 1);
        family(out, titanstone, ModBlocks.TITANSTONE_STAIRS, ModBlocks.TITANSTONE_SLAB, ModBlocks.TITANSTONE_WALL, List.of(titanstone));
        family(out, polished, ModBlocks.POLISHED_TITANSTONE_STAIRS, ModBlocks.POLISHED_TITANSTONE_SLAB, ModBlocks.POLISHED_TITANSTONE_WALL, List.of(titanstone, polished));
        family(out, bricks, ModBlocks.TITANSTONE_BRICK_STAIRS, ModBlocks.TITANSTONE_BRICK_SLAB, ModBlocks.TITANSTONE_BRICK_WALL, List.of(titanstone, polished, bricks));

        // The name string prefixes both the recipe ids and the criterion names, as
        // titanstone_helmet and has_titanstone.
        armorSet(out, ModItems.TERRAKAR_PLATE.get(), "titanstone", ModItems.TITANSTONE_HELMET.get(),
                ModItems.TITANSTONE_CHESTPLATE.get(), ModItems.TITANSTONE_LEGGINGS.get(), ModItems.TITANSTONE_BOOTS.get());
        armorSet(out, ModItems.VOLTHYRAX_SCALE.get(), "stormscale", ModItems.STORMSCALE_HELMET.get(),
                ModItems.STORMSCALE_CHESTPLATE.get(), ModItems.STORMSCALE_LEGGINGS.get(), ModItems.STORMSCALE_BOOTS.get());

        // Titan's echo, attuned to the heart shard it was carved from
        for (boolean blue : new boolean[]{false, true}) {
            Item heart = blue ? ModItems.TITAN_HEART_SHARD_BLUE.get() : ModItems.TITAN_HEART_SHARD_AMBER.get();
            // A fresh tag per pass, so the amber and blue results never share one tag object.
            CompoundTag nbt = new CompoundTag();
            nbt.m_128359_("Attunement", blue ? "blue" : "amber");
            // Four shards and three cores, the heart shard listed twice as two entries; with no
            // counts array the core_counts key is left out of the JSON.
            out.accept(new CarvingResult(SigilsOfRuin.id("runic_carving/titans_echo_" + (blue ? "blue" : "amber")), 4,
                    List.of(Ingredient.m_43929_(heart), Ingredient.m_43929_(heart), Ingredient.m_43929_(Items.f_42686_)),
                    ModItems.TITANS_ECHO.get(), nbt));
        }

        // The unlock criterion is the middle item S, which is needed once, below one shard and
        // between three G items.
        ShapedRecipeBuilder.m_245327_(RecipeCategory.TOOLS, ModItems.TITAN_SPYGLASS.get())
                .m_126127_('H', shard).m_126127_('G', Items.f_42417_).m_126127_('S', Items.f_151059_)
                .m_126130_(" H ").m_126130_("GSG").m_126130_(" G ")
                .m_126132_("has_spyglass", m_125977_(Items.f_151059_)).m_126140_(out, SigilsOfRuin.id("titan_spyglass"));
        // Eight G items around one scale give eight stormglass, one for each surrounding item.
        ShapedRecipeBuilder.m_246608_(RecipeCategory.BUILDING_BLOCKS, item(ModBlocks.STORMGLASS), 8)
                .m_126127_('G', Items.f_41904_).m_126127_('V', ModItems.VOLTHYRAX_SCALE.get())
                .m_126130_("GGG").m_126130_("GVG").m_126130_("GGG")
                .m_126132_("has_scale", m_125977_(ModItems.VOLTHYRAX_SCALE.get())).m_126140_(out, SigilsOfRuin.id("stormglass"));
    }

    /**
     * Builds the four armor pieces from one material in the usual shapes: helmet 5, chestplate 8,
     * leggings 7 and boots 4 material, each id being name plus the piece suffix.
     */
    private void armorSet(Consumer<FinishedRecipe> out, Item material, String name, Item helmet, Item chest, Item legs,
                          Item boots) {
        ShapedRecipeBuilder.m_245327_(RecipeCategory.COMBAT, helmet).m_126127_('M', material).m_126130_("MMM").m_126130_("M M")
                .m_126132_("has_" + name, m_125977_(material)).m_126140_(out, SigilsOfRuin.id(name + "_helmet"));
        ShapedRecipeBuilder.m_245327_(RecipeCategory.COMBAT, chest).m_126127_('M', material).m_126130_("M M").m_126130_("MMM").m_126130_("MMM")
                .m_126132_("has_" + name, m_125977_(material)).m_126140_(out, SigilsOfRuin.id(name + "_chestplate"));
        ShapedRecipeBuilder.m_245327_(RecipeCategory.COMBAT, legs).m_126127_('M', material).m_126130_("MMM").m_126130_("M M").m_126130_("M M")
                .m_126132_("has_" + name, m_125977_(material)).m_126140_(out, SigilsOfRuin.id(name + "_leggings"));
        ShapedRecipeBuilder.m_245327_(RecipeCategory.COMBAT, boots).m_126127_('M', material).m_126130_("M M").m_126130_("M M")
                .m_126132_("has_" + name, m_125977_(material)).m_126140_(out, SigilsOfRuin.id(name + "_boots"));
    }

    // -----------------------------------------------------------------
    // Disaster sigils.
    // -----------------------------------------------------------------

    private void sigils(Consumer<FinishedRecipe> out) {
        // Each disaster sigil costs 4 shards and one each of three core items, the items given in
        // order as varargs.
        carve(out, DisasterType.VOLCANO, 4, Items.f_42542_, ModItems.SULFUR.get(), Items.f_42593_);
        carve(out, DisasterType.TORNADO, 4, Items.f_42714_, Items.f_42402_, Items.f_42590_);
        carve(out, DisasterType.EARTHQUAKE, 4, Items.f_41869_, Items.f_42484_, Items.f_151035_);
        carve(out, DisasterType.TSUNAMI, 4, Items.f_42716_, Items.f_42696_, Items.f_42447_);
        carve(out, DisasterType.METEOR_SHOWER, 4, Items.f_42613_, Items.f_42525_, Items.f_42416_);
        carve(out, DisasterType.BLIZZARD, 4, Items.f_151055_, Items.f_42363_, Items.f_42452_);
        carve(out, DisasterType.SUPERCELL, 4, Items.f_151041_, Items.f_42451_, Items.f_42403_);
        carve(out, DisasterType.WILDFIRE, 4, Items.f_42593_, Items.f_42613_, Items.f_42413_);
        // The calming sigil is carved without a config condition, for 6 shards and three single
        // cores, with no NBT on the result.
        out.accept(new CarvingResult(SigilsOfRuin.id("runic_carving/calming_sigil"), 6,
                List.of(Ingredient.m_43929_(Items.f_151049_), Ingredient.m_43929_(Items.f_42787_), Ingredient.m_43929_(Items.f_42417_)),
                item(ModBlocks.CALMING_SIGIL), null));
    }

    /**
     * Each ItemLike in cores becomes one Ingredient, in the order given; with no counts array the
     * JSON has no core_counts, and an empty cores call would write an empty array.
     */
    private void carve(Consumer<FinishedRecipe> out, DisasterType type, int shards, ItemLike... cores) {
        // The id is runic_carving/<sigil path>, the same id worldSigil would derive for a sigil of
        // that type.
        Item result = item(ModBlocks.SIGILS.get(type));
        out.accept(new CarvingResult(SigilsOfRuin.id("runic_carving/" + name(result)), shards,
                Arrays.stream(cores).map(core -> Ingredient.m_43929_(core)).toList(), result, null));
    }

    /**
     * Carving recipe data: base null means the default sigil shard ingredient, counts null leaves
     * out core_counts, and nbt null leaves out the result's NBT string.
     */
    private record CarvingResult(ResourceLocation id, @Nullable Ingredient base,
                                 int shards, List<Ingredient> cores,
                                 @Nullable int[] counts, Item result, @Nullable CompoundTag nbt) implements FinishedRecipe {

        /**
         * Short form for recipes that use the default shard and one of each core.
         */
        CarvingResult(ResourceLocation id, int shards, List<Ingredient> cores,
                      Item result, @Nullable CompoundTag nbt) {
            this(id, null, shards, cores, null, result, nbt);
        }

        /**
         * Writes {"shard", "shard_count", "cores", optional "core_counts", "result": {"item",
         * optional "nbt"}}; the recipe type key is added by the FinishedRecipe default from the
         * serializer this record returns.
         */
        @Override public void m_7917_(JsonObject json) {
            // Without a base, the shard slot defaults to the sigil shard; extinction and doomsday
            // cores pass a block here instead.
            json.add("shard", (base == null ? Ingredient.m_43929_(ModItems.SIGIL_SHARD.get()) : base).m_43942_());
            json.addProperty("shard_count", shards);
            JsonArray array = new JsonArray();
            cores.forEach(c -> array.add(c.m_43942_()));
            json.add("cores", array);
            if (counts != null) {
                JsonArray c = new JsonArray();
                // Counts are written in order, so index i applies to core i; every producer in
                // this file gives as many counts as cores.
                for (int n : counts) c.add(n);
                json.add("core_counts", c);
            }
            JsonObject res = new JsonObject();
            // The full registry key is written as "namespace:path".
            res.addProperty("item", BuiltInRegistries.f_257033_.m_7981_(result).toString());
            // The tag is stored as an SNBT string, so a tag holding Intensity 5 becomes
            // {Intensity:5}.
            if (nbt != null) res.addProperty("nbt", nbt.toString());
            json.add("result", res);
        }
        /**
         * The record's id is returned unchanged, so the caller must give a unique id.
         */
        @Override public ResourceLocation m_6445_() { return id; }
        @Override public RecipeSerializer<?> m_6637_() { return ModRecipes.RUNIC_CARVING_SERIALIZER.get(); }
        /**
         * No advancement is written for carving recipes, so they have no unlock tracking.
         */
        @Override public @Nullable JsonObject m_5860_() { return null; }
        @Override public @Nullable ResourceLocation m_6448_() { return null; }
    }

    // -----------------------------------------------------------------
    // Extinction & Doomsday cores and the sigil upgrades they enable.
    // -----------------------------------------------------------------

    private void mega(Consumer<FinishedRecipe> out) {
        // Cores used as carving ingredients and as upgrade catalysts below.
        Item core = ModItems.CATACLYSM_CORE.get();
        Item extinctionCore = ModItems.EXTINCTION_CORE.get();
        Item doomsdayCore = ModItems.DOOMSDAY_CORE.get();
        // Extinction core: base is the meteorite block, needed 4 times in place of shards, with
        // counts {1, 2, 4, 1} for the core, the N item, the third item and the fourth item.
        ConditionalRecipe.builder().addCondition(new ConfigCondition("extinctionCraftable"))
                .addRecipe(new CarvingResult(SigilsOfRuin.id("runic_carving/extinction_core"),
                        Ingredient.m_43929_(item(ModBlocks.METEORITE)), 4,
                        List.of(Ingredient.m_43929_(core), Ingredient.m_43929_(Items.f_42686_),
                                Ingredient.m_43929_(Items.f_42418_),
                                Ingredient.m_43929_(Items.f_42735_)), new int[]{1, 2, 4, 1}, extinctionCore, null))
                .build(out, SigilsOfRuin.id("runic_carving/extinction_core"));
        // Doomsday core has the same layout with trinitite as base, a different fourth item and
        // counts {1, 2, 4, 8}.
        ConditionalRecipe.builder().addCondition(new ConfigCondition("doomsdayCraftable"))
                .addRecipe(new CarvingResult(SigilsOfRuin.id("runic_carving/doomsday_core"),
                        Ingredient.m_43929_(item(ModBlocks.TRINITITE)), 4,
                        List.of(Ingredient.m_43929_(core), Ingredient.m_43929_(Items.f_42686_),
                                Ingredient.m_43929_(Items.f_42418_),
                                Ingredient.m_43929_(Items.f_41996_)), new int[]{1, 2, 4, 8}, doomsdayCore, null))
                .build(out, SigilsOfRuin.id("runic_carving/doomsday_core"));
        // Meteor shower sigils at Intensity 4 carve to Intensity 5 with an extinction core, under
        // the same config key that gates crafting that core.
        upgrade(out, DisasterType.METEOR_SHOWER, 4, 5, extinctionCore, "extinctionCraftable", "extinction");
        // Annihilation sigils at Intensity 3 carve to Intensity 4 with a doomsday core.
        upgrade(out, DisasterType.ANNIHILATION, 3, 4, doomsdayCore, "doomsdayCraftable", "doomsday");
    }

    /**
     * Writes one conditional carving that takes a sigil whose tag holds Intensity equal to
     * fromTier plus one core, and returns the same sigil carrying Intensity toTier, for 4 shards.
     */
    private void upgrade(Consumer<FinishedRecipe> out, DisasterType type, int fromTier, int toTier, Item core,
                          String key, String suffix) {
        Item sigil = item(ModBlocks.SIGILS.get(type));
        // PartialNBTIngredient checks only the keys in this tag, so a sigil at the right intensity
        // with other tags still matches; the result tag holds only Intensity.
        CompoundTag in = new CompoundTag(); in.m_128405_("Intensity", fromTier);
        CompoundTag result = new CompoundTag(); result.m_128405_("Intensity", toTier);
        // The suffix keeps the id apart from the base sigil recipe, as runic_carving/<sigil
        // path>_extinction.
        ResourceLocation id = SigilsOfRuin.id("runic_carving/" + name(sigil) + "_" + suffix);
        ConditionalRecipe.builder().addCondition(new ConfigCondition(key))
                .addRecipe(new CarvingResult(id, 4, List.of(PartialNBTIngredient.of(sigil, in),
                                Ingredient.m_43929_(core)), sigil, result))
                .build(out, id);
    }

    // -----------------------------------------------------------------
    // Cataclysm Core, tier-4 sigil upgrades, annihilation and
    // seven trumpets sigils, hazard gear.
    // -----------------------------------------------------------------

    private void cataclysm(Consumer<FinishedRecipe> out) {
        // The core built first here is then an ingredient of the upgrades and sigils further down
        // this section.
        Item shard = ModItems.SIGIL_SHARD.get();
        Item core = ModItems.CATACLYSM_CORE.get();
        Item ironBlock = item(ModBlocks.METEORIC_IRON_BLOCK);
        // Four shards in the corners, four meteoric iron blocks on the edges and one N item in the
        // centre; the criterion watches the centre item.
        ShapedRecipeBuilder.m_245327_(RecipeCategory.MISC, core)
                .m_126127_('S', shard).m_126127_('M', ironBlock).m_126127_('N', Items.f_42686_)
                .m_126130_("SMS").m_126130_("MNM").m_126130_("SMS")
                .m_126132_("has_star", m_125977_(Items.f_42686_)).m_126140_(out, SigilsOfRuin.id("cataclysm_core"));
        // Only these three disaster types get the Intensity 3 to 4 upgrade, for 2 shards and one
        // cataclysm core.
        for (DisasterType type : new DisasterType[]{DisasterType.VOLCANO, DisasterType.METEOR_SHOWER, DisasterType.TORNADO}) {
            Item sigil = item(ModBlocks.SIGILS.get(type));
            // Tags are built fresh for each type, so the three recipes share no tag objects.
            CompoundTag t3 = new CompoundTag(); t3.m_128405_("Intensity", 3);
            CompoundTag t4 = new CompoundTag(); t4.m_128405_("Intensity", 4);
            // The _cataclysm suffix keeps these ids apart from the carve and upgrade ids for the
            // same sigils.
            ConditionalRecipe.builder().addCondition(new ConfigCondition("cataclysmTierEnabled"))
                    .addRecipe(new CarvingResult(SigilsOfRuin.id("runic_carving/" + name(sigil) + "_cataclysm"), 2,
                            List.of(PartialNBTIngredient.of(sigil, t3),
                                    Ingredient.m_43929_(core)), sigil, t4))
                    .build(out, SigilsOfRuin.id("runic_carving/" + name(sigil) + "_cataclysm"));
        }
        // Annihilation sigil is a conditional shaped recipe with rows TUT, HCH and UNU, gated by
        // annihilationCraftable.
        Item annihilation = item(ModBlocks.ANNIHILATION_SIGIL);
        ConditionalRecipe.builder().addCondition(new ConfigCondition("annihilationCraftable"))
                .addRecipe(r -> ShapedRecipeBuilder.m_245327_(RecipeCategory.MISC, annihilation)
                        .m_126127_('T', Items.f_41996_).m_126127_('U', item(ModBlocks.SULFUR_BLOCK)).m_126127_('H', shard)
                        .m_126127_('C', core).m_126127_('N', Items.f_42686_)
                        .m_126130_("TUT").m_126130_("HCH").m_126130_("UNU")
                        .m_126132_("has_core", m_125977_(core)).m_126140_(r, SigilsOfRuin.id("annihilation_sigil")))
                .build(out, SigilsOfRuin.id("annihilation_sigil"));
        // Seven trumpets sigil follows the same pattern with its own config key and rows GEG, NCN
        // and HDH.
        Item trumpets = item(ModBlocks.SEVEN_TRUMPETS_SIGIL);
        ConditionalRecipe.builder().addCondition(new ConfigCondition("sevenTrumpetsCraftable"))
                .addRecipe(r -> ShapedRecipeBuilder.m_245327_(RecipeCategory.MISC, trumpets)
                        .m_126127_('G', Items.f_41912_).m_126127_('E', Items.f_220224_)
                        .m_126127_('N', Items.f_42686_).m_126127_('C', core).m_126127_('H', shard).m_126127_('D', Items.f_42735_)
                        .m_126130_("GEG").m_126130_("NCN").m_126130_("HDH")
                        .m_126132_("has_core", m_125977_(core)).m_126140_(r, SigilsOfRuin.id("seven_trumpets_sigil")))
                .build(out, SigilsOfRuin.id("seven_trumpets_sigil"));

        // sulfur, storage
        Item sulfur = ModItems.SULFUR.get();
        // Built by hand rather than with storage, which gives the ids sulfur_block and
        // sulfur_from_sulfur_block instead of the ids storage would make.
        Item sulfurBlock = item(ModBlocks.SULFUR_BLOCK);
        ShapedRecipeBuilder.m_245327_(RecipeCategory.BUILDING_BLOCKS, sulfurBlock).m_126127_('S', sulfur)
                .m_126130_("SSS").m_126130_("SSS").m_126130_("SSS")
                .m_126132_("has_sulfur", m_125977_(sulfur)).m_126140_(out, SigilsOfRuin.id("sulfur_block"));
        ShapelessRecipeBuilder.m_246517_(RecipeCategory.MISC, sulfur, 9).m_126209_(sulfurBlock)
                .m_126132_("has_block", m_125977_(sulfurBlock)).m_126140_(out, SigilsOfRuin.id("sulfur_from_sulfur_block"));

        // hazmat wear
        Item wool = Items.f_41874_;
        // Every hazmat piece unlocks on holding wool; helmet and chestplate each add one centre
        // item, and boots use two L items in their lower row.
        ShapedRecipeBuilder.m_245327_(RecipeCategory.COMBAT, ModItems.HAZMAT_HELMET.get()).m_126127_('W', wool).m_126127_('G', Items.f_42027_)
                .m_126130_("WWW").m_126130_("WGW").m_126132_("has_wool", m_125977_(wool)).m_126140_(out, SigilsOfRuin.id("hazmat_helmet"));
        ShapedRecipeBuilder.m_245327_(RecipeCategory.COMBAT, ModItems.HAZMAT_CHESTPLATE.get()).m_126127_('W', wool).m_126127_('L', Items.f_42454_)
                .m_126130_("W W").m_126130_("WLW").m_126130_("WWW").m_126132_("has_wool", m_125977_(wool)).m_126140_(out, SigilsOfRuin.id("hazmat_chestplate"));
        ShapedRecipeBuilder.m_245327_(RecipeCategory.COMBAT, ModItems.HAZMAT_LEGGINGS.get()).m_126127_('W', wool)
                .m_126130_("WWW").m_126130_("W W").m_126130_("W W").m_126132_("has_wool", m_125977_(wool)).m_126140_(out, SigilsOfRuin.id("hazmat_leggings"));
        ShapedRecipeBuilder.m_245327_(RecipeCategory.COMBAT, ModItems.HAZMAT_BOOTS.get()).m_126127_('W', wool).m_126127_('L', Items.f_42454_)
                .m_126130_("W W").m_126130_("L L").m_126132_("has_wool", m_125977_(wool)).m_126140_(out, SigilsOfRuin.id("hazmat_boots"));

        // geiger, rad-away, blast door
        ShapedRecipeBuilder.m_245327_(RecipeCategory.TOOLS, ModItems.GEIGER_COUNTER.get())
                .m_126127_('I', Items.f_42416_).m_126127_('Q', ModItems.SHOCKED_QUARTZ.get()).m_126127_('R', Items.f_42451_).m_126127_('C', Items.f_151052_)
                .m_126130_("IQI").m_126130_("IRI").m_126130_("ICI").m_126132_("has_quartz", m_125977_(ModItems.SHOCKED_QUARTZ.get())).m_126140_(out, SigilsOfRuin.id("geiger_counter"));
        // Two shapeless rad-away recipes share an output, so their ids must differ; the second
        // swaps wormwood for shocked quartz and adds a fourth item.
        ShapelessRecipeBuilder.m_245498_(RecipeCategory.BREWING, ModItems.RAD_AWAY.get())
                .m_126209_(Items.f_42787_).m_126209_(ModItems.WORMWOOD.get()).m_126209_(Items.f_42525_)
                .m_126132_("has_wormwood", m_125977_(ModItems.WORMWOOD.get())).m_126140_(out, SigilsOfRuin.id("rad_away"));
        ShapelessRecipeBuilder.m_245498_(RecipeCategory.BREWING, ModItems.RAD_AWAY.get())
                .m_126209_(Items.f_42787_).m_126209_(ModItems.SHOCKED_QUARTZ.get()).m_126209_(Items.f_42525_).m_126209_(Items.f_42677_)
                .m_126132_("has_quartz", m_125977_(ModItems.SHOCKED_QUARTZ.get())).m_126140_(out, SigilsOfRuin.id("rad_away_from_shocked_quartz"));
        // The blast door unlocks on holding the B item, two of which sit in the top and bottom
        // rows.
        ShapedRecipeBuilder.m_245327_(RecipeCategory.REDSTONE, item(ModBlocks.BLAST_DOOR))
                .m_126127_('I', Items.f_42416_).m_126127_('B', Items.f_41913_).m_126127_('Y', Items.f_42539_).m_126127_('K', Items.f_42498_)
                .m_126130_("IBI").m_126130_("YKY").m_126130_("IBI")
                .m_126132_("has_iron_block", m_125977_(Items.f_41913_)).m_126140_(out, SigilsOfRuin.id("blast_door"));

        // cooking
        cook(out, item(ModBlocks.TRINITITE), Items.f_42217_, 0.1f, "lime_glass_from_trinitite");
        cook(out, item(ModBlocks.IMPACT_GLASS), Items.f_41999_, 0.2f, "obsidian_from_impact_glass");
    }

    // -----------------------------------------------------------------
    // Volcanic
    // -----------------------------------------------------------------

    private void volcanic(Consumer<FinishedRecipe> out) {
        // Rock, polished rock and bricks form a chain where each 2x2 of one stage gives four of
        // the next.
        Item rock = item(ModBlocks.VOLCANIC_ROCK);
        Item polished = item(ModBlocks.POLISHED_VOLCANIC_ROCK);
        Item bricks = item(ModBlocks.VOLCANIC_ROCK_BRICKS);
        ShapedRecipeBuilder.m_246608_(RecipeCategory.BUILDING_BLOCKS, polished, 4).m_126127_('R', rock).m_126130_("RR").m_126130_("RR")
                .m_126132_("has_rock", m_125977_(rock)).m_126140_(out, SigilsOfRuin.id("polished_volcanic_rock"));
        ShapedRecipeBuilder.m_246608_(RecipeCategory.BUILDING_BLOCKS, bricks, 4).m_126127_('P', polished).m_126130_("PP").m_126130_("PP")
                .m_126132_("has_polished", m_125977_(polished)).m_126140_(out, SigilsOfRuin.id("volcanic_rock_bricks"));
        // Stonecutting shortcuts at one to one, matching the crafting ratio.
        cut(out, polished, rock, 1); cut(out, bricks, rock, 1); cut(out, bricks, polished, 1);
        family(out, rock, ModBlocks.VOLCANIC_ROCK_STAIRS, ModBlocks.VOLCANIC_ROCK_SLAB, ModBlocks.VOLCANIC_ROCK_WALL, List.of(rock));
        family(out, polished, ModBlocks.POLISHED_VOLCANIC_ROCK_STAIRS, ModBlocks.POLISHED_VOLCANIC_ROCK_SLAB, ModBlocks.POLISHED_VOLCANIC_ROCK_WALL, List.of(rock, polished));
        family(out, bricks, ModBlocks.VOLCANIC_ROCK_BRICK_STAIRS, ModBlocks.VOLCANIC_ROCK_BRICK_SLAB, ModBlocks.VOLCANIC_ROCK_BRICK_WALL, List.of(rock, polished, bricks));

        // The cooling lava crust smelts into one vanilla block for 0.1 experience.
        cook(out, item(ModBlocks.COOLING_LAVA_CRUST), Items.f_42051_, 0.1f, "basalt_from_cooling_lava_crust");
    }

    /**
     * Adds stairs, slab and wall crafting from base through RecipeProvider helpers, then
     * stonecutting for all three from every item in cutFrom; crafting ids are the output paths,
     * and stonecutting ids end in _stonecutting, so the two never clash.
     */
    private void family(Consumer<FinishedRecipe> out, Item base, RegistryObject<Block> stairs,
                        RegistryObject<Block> slab, RegistryObject<Block> wall, List<Item> cutFrom) {
        // Stairs use the base-class helper that takes only the result and ingredient; its category
        // is set by that helper.
        m_176710_(item(stairs), Ingredient.m_43929_(base)).m_126132_("has_base", m_125977_(base)).m_126140_(out, SigilsOfRuin.id(name(item(stairs))));
        m_247552_(RecipeCategory.BUILDING_BLOCKS, item(slab), Ingredient.m_43929_(base))
                .m_126132_("has_base", m_125977_(base)).m_126140_(out, SigilsOfRuin.id(name(item(slab))));
        // Walls are filed under the decorations category, slabs under building blocks.
        m_245864_(RecipeCategory.DECORATIONS, item(wall), Ingredient.m_43929_(base))
                .m_126132_("has_base", m_125977_(base)).m_126140_(out, SigilsOfRuin.id(name(item(wall))));
        for (Item from : cutFrom) {
            cut(out, item(stairs), from, 1);
            // One block in the stonecutter gives two slabs, since a slab is half a block; stairs
            // and walls give one.
            cut(out, item(slab), from, 2);
            cut(out, item(wall), from, 1);
        }
    }

    /**
     * Stonecutting recipe with id "<result path>_from_<input path>_stonecutting", unlocked on
     * holding the input.
     */
    private void cut(Consumer<FinishedRecipe> out, ItemLike result, ItemLike from, int count) {
        SingleItemRecipeBuilder.m_246944_(Ingredient.m_43929_(from), RecipeCategory.BUILDING_BLOCKS, result, count)
                .m_126132_("has_from", m_125977_(from)).m_126140_(out, SigilsOfRuin.id(name(result) + "_from_" + name(from) + "_stonecutting"));
    }

    /**
     * Furnace recipe with a 200-tick cook and id suffix _smelting; the id string is given by the
     * caller, not derived.
     */
    private void cook(Consumer<FinishedRecipe> out, ItemLike from, ItemLike result, float xp, String id) {
        SimpleCookingRecipeBuilder.m_246179_(Ingredient.m_43929_(from), RecipeCategory.MISC, result, xp, 200)
                .m_126132_("has_from", m_125977_(from)).m_126140_(out, SigilsOfRuin.id(id + "_smelting"));
    }

    /**
     * Adds the smelting recipe and a blasting recipe at half the time, 100 ticks, with the same
     * experience; ids end in _smelting and _blasting.
     */
    private void ore(Consumer<FinishedRecipe> out, ItemLike from, ItemLike result, float xp, String id) {
        cook(out, from, result, xp, id);
        SimpleCookingRecipeBuilder.m_245681_(Ingredient.m_43929_(from), RecipeCategory.MISC, result, xp, 100)
                .m_126132_("has_from", m_125977_(from)).m_126140_(out, SigilsOfRuin.id(id + "_blasting"));
    }

    // -----------------------------------------------------------------
    // Main materials
    // -----------------------------------------------------------------

    private void materials(Consumer<FinishedRecipe> out) {
        // Both ores can be smelted or blasted; meteorite ore gives 1.0 experience against sulfur
        // ore's 0.2.
        ore(out, item(ModBlocks.SULFUR_ORE), ModItems.SULFUR.get(), 0.2f, "sulfur_from_sulfur_ore");
        ore(out, item(ModBlocks.METEORITE_ORE), ModItems.METEORIC_IRON_INGOT.get(), 1.0f, "meteoric_iron_ingot_from_meteorite_ore");

        // Shapeless: one sulfur plus any one item from an item tag gives two of the output.
        ShapelessRecipeBuilder.m_246517_(RecipeCategory.MISC, Items.f_42403_, 2).m_126209_(ModItems.SULFUR.get()).m_206419_(ItemTags.f_13160_)
                .m_126132_("has_sulfur", m_125977_(ModItems.SULFUR.get())).m_126140_(out, SigilsOfRuin.id("gunpowder_from_sulfur"));

        // Nine ingots to a block and one block back to nine ingots, written out by hand rather
        // than through storage.
        ShapedRecipeBuilder.m_245327_(RecipeCategory.BUILDING_BLOCKS, item(ModBlocks.METEORIC_IRON_BLOCK)).m_126127_('I', ModItems.METEORIC_IRON_INGOT.get())
                .m_126130_("III").m_126130_("III").m_126130_("III").m_126132_("has_ingot", m_125977_(ModItems.METEORIC_IRON_INGOT.get())).m_126140_(out, SigilsOfRuin.id("meteoric_iron_block"));
        ShapelessRecipeBuilder.m_246517_(RecipeCategory.MISC, ModItems.METEORIC_IRON_INGOT.get(), 9).m_126209_(item(ModBlocks.METEORIC_IRON_BLOCK))
                .m_126132_("has_block", m_125977_(item(ModBlocks.METEORIC_IRON_BLOCK))).m_126140_(out, SigilsOfRuin.id("meteoric_iron_ingot_from_block"));

        // Four ash layers in a 2x2 give one block, while one row of three blocks gives six layers.
        ShapedRecipeBuilder.m_245327_(RecipeCategory.BUILDING_BLOCKS, item(ModBlocks.ASH_BLOCK)).m_126127_('A', item(ModBlocks.ASH_LAYER))
                .m_126130_("AA").m_126130_("AA").m_126132_("has_ash", m_125977_(item(ModBlocks.ASH_LAYER))).m_126140_(out, SigilsOfRuin.id("ash_block"));
        ShapedRecipeBuilder.m_246608_(RecipeCategory.BUILDING_BLOCKS, item(ModBlocks.ASH_LAYER), 6).m_126127_('A', item(ModBlocks.ASH_BLOCK))
                .m_126130_("AAA").m_126132_("has_ash_block", m_125977_(item(ModBlocks.ASH_BLOCK))).m_126140_(out, SigilsOfRuin.id("ash_layer"));

        // Four hailstones in a 2x2 give one packed frost, with no reverse recipe.
        ShapedRecipeBuilder.m_245327_(RecipeCategory.BUILDING_BLOCKS, item(ModBlocks.PACKED_FROST)).m_126127_('H', ModItems.HAILSTONE.get())
                .m_126130_("HH").m_126130_("HH").m_126132_("has_hail", m_125977_(ModItems.HAILSTONE.get())).m_126140_(out, SigilsOfRuin.id("packed_frost"));

        // Each cook call here is smelting only, 200 ticks.
        cook(out, item(ModBlocks.FULGURITE), Items.f_41904_, 0.1f, "glass_from_fulgurite");
        cook(out, item(ModBlocks.WET_SAND), Items.f_41830_, 0.05f, "sand_from_wet_sand");

        cook(out, item(ModBlocks.SCORCHED_STONE), Items.f_41905_, 0.05f, "stone_from_scorched_stone");
        // Rubble and cracked stone each turn one to one into a vanilla block, shapeless.
        ShapelessRecipeBuilder.m_245498_(RecipeCategory.BUILDING_BLOCKS, Items.f_41832_).m_126209_(item(ModBlocks.RUBBLE))
                .m_126132_("has_rubble", m_125977_(item(ModBlocks.RUBBLE))).m_126140_(out, SigilsOfRuin.id("gravel_from_rubble"));
        ShapelessRecipeBuilder.m_245498_(RecipeCategory.BUILDING_BLOCKS, Items.f_42594_).m_126209_(item(ModBlocks.CRACKED_STONE))
                .m_126132_("has_cracked", m_125977_(item(ModBlocks.CRACKED_STONE))).m_126140_(out, SigilsOfRuin.id("cobblestone_from_cracked_stone"));

        // One pumice gives three of the output item.
        ShapelessRecipeBuilder.m_246517_(RecipeCategory.MISC, Items.f_42499_, 3).m_126209_(item(ModBlocks.PUMICE))
                .m_126132_("has_pumice", m_125977_(item(ModBlocks.PUMICE))).m_126140_(out, SigilsOfRuin.id("bone_meal_from_pumice"));
    }

    // -----------------------------------------------------------------
    // Gear
    // -----------------------------------------------------------------

    private void gear(Consumer<FinishedRecipe> out) {
        // All nine meteoric iron pieces go through tool, so armor uses the same COMBAT category
        // and the same has_ingot criterion as the tools.
        Item ingot = ModItems.METEORIC_IRON_INGOT.get();
        tool(out, ModItems.METEORIC_IRON_SWORD.get(), ingot, " I ", " I ", " S ");
        tool(out, ModItems.METEORIC_IRON_PICKAXE.get(), ingot, "III", " S ", " S ");
        tool(out, ModItems.METEORIC_IRON_AXE.get(), ingot, "II ", "IS ", " S ");
        tool(out, ModItems.METEORIC_IRON_SHOVEL.get(), ingot, " I ", " S ", " S ");
        tool(out, ModItems.METEORIC_IRON_HOE.get(), ingot, "II ", " S ", " S ");
        // Armor patterns have no S, so tool does not define the stick key for them.
        tool(out, ModItems.METEORIC_IRON_HELMET.get(), ingot, "III", "I I");
        tool(out, ModItems.METEORIC_IRON_CHESTPLATE.get(), ingot, "I I", "III", "III");
        tool(out, ModItems.METEORIC_IRON_LEGGINGS.get(), ingot, "III", "I I", "I I");
        tool(out, ModItems.METEORIC_IRON_BOOTS.get(), ingot, "I I", "I I");
    }

    private void tool(Consumer<FinishedRecipe> out, Item result, Item ingot, String... pattern) {
        ShapedRecipeBuilder b = ShapedRecipeBuilder.m_245327_(RecipeCategory.COMBAT, result).m_126127_('I', ingot);
        // The vanilla builder rejects a recipe that defines a key its pattern never uses, so S is
        // defined only when some row contains it.
        boolean stick = false;
        for (String row : pattern) { b.m_126130_(row); stick |= row.contains("S"); }
        if (stick) b.m_126127_('S', Items.f_42398_);
        b.m_126132_("has_ingot", m_125977_(ingot)).m_126140_(out, SigilsOfRuin.id(name(result)));
    }

    // -----------------------------------------------------------------
    // Charred wood.
    // -----------------------------------------------------------------

    private void charred(Consumer<FinishedRecipe> out) {
        // Charred wood: the log gives planks, the planks give the building shapes, and the log
        // also smelts.
        Item log = item(ModBlocks.CHARRED_LOG);
        Item planks = item(ModBlocks.CHARRED_PLANKS);
        // One log gives four planks, shapeless, in the recipe group "planks".
        ShapelessRecipeBuilder.m_246517_(RecipeCategory.BUILDING_BLOCKS, planks, 4).m_126209_(log).m_126145_("planks")
                .m_126132_("has_log", m_125977_(log)).m_126140_(out, SigilsOfRuin.id("charred_planks"));
        // Each of these uses a RecipeProvider helper that returns a builder for that shape from
        // the planks, and each unlocks on holding the planks.
        m_176710_(item(ModBlocks.CHARRED_STAIRS), Ingredient.m_43929_(planks)).m_126132_("has_planks", m_125977_(planks)).m_126140_(out, SigilsOfRuin.id("charred_stairs"));
        m_247552_(RecipeCategory.BUILDING_BLOCKS, item(ModBlocks.CHARRED_SLAB), Ingredient.m_43929_(planks))
                .m_126132_("has_planks", m_125977_(planks)).m_126140_(out, SigilsOfRuin.id("charred_slab"));
        m_176678_(item(ModBlocks.CHARRED_FENCE), Ingredient.m_43929_(planks)).m_126132_("has_planks", m_125977_(planks)).m_126140_(out, SigilsOfRuin.id("charred_fence"));
        m_176684_(item(ModBlocks.CHARRED_FENCE_GATE), Ingredient.m_43929_(planks)).m_126132_("has_planks", m_125977_(planks)).m_126140_(out, SigilsOfRuin.id("charred_fence_gate"));
        m_176670_(item(ModBlocks.CHARRED_DOOR), Ingredient.m_43929_(planks)).m_126132_("has_planks", m_125977_(planks)).m_126140_(out, SigilsOfRuin.id("charred_door"));
        m_176720_(item(ModBlocks.CHARRED_TRAPDOOR), Ingredient.m_43929_(planks)).m_126132_("has_planks", m_125977_(planks)).m_126140_(out, SigilsOfRuin.id("charred_trapdoor"));
        // Smelting the log, 200 ticks and 0.15 experience, with the _smelting suffix spelled out
        // in the id.
        SimpleCookingRecipeBuilder.m_246179_(Ingredient.m_43929_(log), RecipeCategory.MISC, Items.f_42414_, 0.15f, 200)
                .m_126132_("has_log", m_125977_(log)).m_126140_(out, SigilsOfRuin.id("charcoal_from_charred_log_smelting"));
    }

    // -----------------------------------------------------------------
    // Utility blocks & items.
    // -----------------------------------------------------------------

    private void utility(Consumer<FinishedRecipe> out) {
        // The shard is the unlock criterion for the carving table, the warding stone and the
        // tracker.
        Item shard = ModItems.SIGIL_SHARD.get();
        // The table unlocks on holding a sigil shard, although the shard is not one of its three
        // keys.
        ShapedRecipeBuilder.m_245327_(RecipeCategory.MISC, item(ModBlocks.RUNIC_CARVING_TABLE)).m_126127_('A', Items.f_151049_).m_126127_('S', Items.f_151040_).m_126127_('D', Items.f_151020_)
                .m_126130_(" A ").m_126130_("SSS").m_126130_("D D").m_126132_("has_shard", m_125977_(shard)).m_126140_(out, SigilsOfRuin.id("runic_carving_table"));
        // The warding stone puts one shard in the centre, framed by four A items and four P
        // corners.
        ShapedRecipeBuilder.m_245327_(RecipeCategory.MISC, item(ModBlocks.WARDING_STONE)).m_126127_('P', Items.f_151040_).m_126127_('A', Items.f_151049_).m_126127_('S', shard)
                .m_126130_("PAP").m_126130_("ASA").m_126130_("PAP").m_126132_("has_shard", m_125977_(shard)).m_126140_(out, SigilsOfRuin.id("warding_stone"));
        // The disaster siren unlocks on holding the N item, placed at the centre.
        ShapedRecipeBuilder.m_245327_(RecipeCategory.REDSTONE, item(ModBlocks.DISASTER_SIREN)).m_126127_('I', Items.f_42416_).m_126127_('R', Items.f_42451_).m_126127_('N', Items.f_41859_)
                .m_126130_("IRI").m_126130_("RNR").m_126130_("III").m_126132_("has_note_block", m_125977_(Items.f_41859_)).m_126140_(out, SigilsOfRuin.id("disaster_siren"));
        // The seismograph has one P on top, C, R, C in the middle and three S items along the
        // bottom row.
        ShapedRecipeBuilder.m_245327_(RecipeCategory.REDSTONE, item(ModBlocks.SEISMOGRAPH)).m_126127_('P', Items.f_42516_).m_126127_('C', Items.f_151052_).m_126127_('R', Items.f_42451_).m_126127_('S', Items.f_41923_)
                .m_126130_(" P ").m_126130_("CRC").m_126130_("SSS").m_126132_("has_copper", m_125977_(Items.f_151052_)).m_126140_(out, SigilsOfRuin.id("seismograph"));
        ShapedRecipeBuilder.m_245327_(RecipeCategory.REDSTONE, item(ModBlocks.STORM_CELLAR_HATCH)).m_126127_('I', Items.f_42416_).m_126127_('T', Items.f_42128_)
                .m_126130_(" I ").m_126130_("ITI").m_126130_(" I ").m_126132_("has_trapdoor", m_125977_(Items.f_42128_)).m_126140_(out, SigilsOfRuin.id("storm_cellar_hatch"));
        // The disaster tracker puts one shard on top, R in the centre and three C items around it.
        ShapedRecipeBuilder.m_245327_(RecipeCategory.TOOLS, ModItems.DISASTER_TRACKER.get())
                .m_126127_('S', shard).m_126127_('C', Items.f_151052_).m_126127_('R', Items.f_42522_)
                .m_126130_(" S ").m_126130_("CRC").m_126130_(" C ").m_126132_("has_shard", m_125977_(shard)).m_126140_(out, SigilsOfRuin.id("disaster_tracker"));
    }
}
