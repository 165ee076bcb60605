// Stand-in for Minecraft 1.20.1's Blocks: the vanilla blocks the mod names, registered under minecraft: ids.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.PushReaction;

public class Blocks {
    public static final Block f_50016_ = reg("air", new AirBlock(Properties.m_284310_().air().m_60910_().m_280170_().m_222994_()));
    public static final Block f_50069_ = reg("stone", new Block(stone(1.5f,6f)));
    public static final Block f_50122_ = reg("granite", new Block(stone(1.5f,6f)));
    public static final Block f_50228_ = reg("diorite", new Block(stone(1.5f,6f)));
    public static final Block f_50334_ = reg("andesite", new Block(stone(1.5f,6f)));
    public static final Block f_152550_ = reg("deepslate", new RotatedPillarBlock(stone(3f,6f)));
    public static final Block f_152496_ = reg("tuff", new Block(stone(1.5f,6f)));
    /**
     * A plain Block with random ticks here, so it neither spreads to nearby dirt nor turns back
     * into dirt; Minecraft's grass block is a GrassBlock that does both.
     */
    public static final Block f_50440_ = reg("grass_block", new Block(p(0.6f).m_60977_()));
    public static final Block f_50493_ = reg("dirt", new Block(p(0.5f)));
    public static final Block f_50546_ = reg("coarse_dirt", new Block(p(0.5f)));
    public static final Block f_50599_ = reg("podzol", new Block(p(0.5f)));
    public static final Block f_50195_ = reg("mycelium", new Block(p(0.6f).m_60977_()));
    public static final Block f_152481_ = reg("dirt_path", new Block(p(0.65f)));
    /**
     * A plain Block here, with no moisture state and no turning back into dirt, both of which
     * Minecraft's FarmBlock has.
     */
    public static final Block f_50093_ = reg("farmland", new Block(p(0.6f).m_60977_()));
    public static final Block f_152549_ = reg("rooted_dirt", new Block(p(0.5f)));
    public static final Block f_220864_ = reg("mud", new Block(p(0.5f)));
    public static final Block f_50652_ = reg("cobblestone", new Block(stone(2f,6f)));
    public static final Block f_50079_ = reg("mossy_cobblestone", new Block(stone(2f,6f)));
    public static final Block f_50705_ = reg("oak_planks", new Block(wood(2f,3f)));
    public static final Block f_50752_ = reg("bedrock", new Block(stone(-1f,3600000f).m_222994_()));
    public static final Block f_49990_ = reg("water", new LiquidBlock(Fluids.WATER, liquid()));
    public static final Block f_49991_ = reg("lava", new LiquidBlock(Fluids.LAVA, liquid().m_60953_(s -> 15)));
    public static final Block f_49992_ = reg("sand", new SandBlock(0xDBD3A0, p(0.5f)));
    public static final Block f_49993_ = reg("red_sand", new SandBlock(0xA95821, p(0.5f)));
    public static final Block f_49994_ = reg("gravel", new FallingBlock(p(0.6f)));
    public static final Block f_49995_ = reg("gold_ore", new Block(stone(3f,3f)));
    public static final Block f_152467_ = reg("deepslate_gold_ore", new Block(stone(4.5f,3f)));
    public static final Block f_49996_ = reg("iron_ore", new Block(stone(3f,3f)));
    public static final Block f_152468_ = reg("deepslate_iron_ore", new Block(stone(4.5f,3f)));
    public static final Block f_49997_ = reg("coal_ore", new DropExperienceBlock(stone(3f,3f)));
    public static final Block f_152469_ = reg("deepslate_coal_ore", new DropExperienceBlock(stone(4.5f,3f)));
    public static final Block f_152505_ = reg("copper_ore", new Block(stone(3f,3f)));
    public static final Block f_152506_ = reg("deepslate_copper_ore", new Block(stone(4.5f,3f)));
    /**
     * A plain Block without light here; Minecraft's redstone ore has a lit state that glows at
     * level 9 after it is touched.
     */
    public static final Block f_50173_ = reg("redstone_ore", new Block(stone(3f,3f)));
    public static final Block f_152473_ = reg("deepslate_redstone_ore", new Block(stone(4.5f,3f)));
    public static final Block f_50059_ = reg("lapis_ore", new DropExperienceBlock(stone(3f,3f)));
    public static final Block f_152472_ = reg("deepslate_lapis_ore", new DropExperienceBlock(stone(4.5f,3f)));
    public static final Block f_50089_ = reg("diamond_ore", new DropExperienceBlock(stone(3f,3f)));
    public static final Block f_152474_ = reg("deepslate_diamond_ore", new DropExperienceBlock(stone(4.5f,3f)));
    public static final Block f_50058_ = reg("glass", new GlassBlock(p(0.3f).m_60955_()));
    public static final Block f_50062_ = reg("sandstone", new Block(stone(0.8f,0.8f)));
    public static final Block f_50394_ = reg("red_sandstone", new Block(stone(0.8f,0.8f)));
    public static final Block f_50352_ = reg("terracotta", new Block(stone(1.25f,4.2f)));
    public static final Block f_50080_ = reg("obsidian", new Block(stone(50f,1200f)));
    public static final Block f_50083_ = reg("fire", new FireBlock(Properties.m_284310_().m_280170_().m_60910_().instabreak().m_60953_(s -> 15).m_222994_().m_278166_(PushReaction.DESTROY)));
    public static final Block f_50087_ = reg("chest", new ChestBlock(wood(2.5f,2.5f)));
    public static final Block f_50081_ = reg("torch", new ThinBlock(p(0f).m_60910_().m_60953_(s -> 14).m_278166_(PushReaction.DESTROY)));
    public static final Block f_50082_ = reg("wall_torch", new ThinBlock(p(0f).m_60910_().m_60953_(s -> 14).m_278166_(PushReaction.DESTROY)));
    public static final Block f_50139_ = reg("soul_torch", new ThinBlock(p(0f).m_60910_().m_60953_(s -> 10).m_278166_(PushReaction.DESTROY)));
    public static final Block f_50140_ = reg("soul_wall_torch", new ThinBlock(p(0f).m_60910_().m_60953_(s -> 10).m_278166_(PushReaction.DESTROY)));
    public static final Block f_50681_ = reg("lantern", new Block(stone(3.5f,3.5f).m_60955_().m_60953_(s -> 15)));
    public static final Block f_50682_ = reg("soul_lantern", new Block(stone(3.5f,3.5f).m_60955_().m_60953_(s -> 10)));
    public static final Block f_50034_ = reg("grass", new ThinBlock(p(0f).m_60910_().m_280170_().ignitedByLava().m_278166_(PushReaction.DESTROY)));
    public static final Block f_50035_ = reg("fern", new ThinBlock(p(0f).m_60910_().m_280170_().ignitedByLava().m_278166_(PushReaction.DESTROY)));
    public static final Block f_50036_ = reg("dead_bush", new ThinBlock(p(0f).m_60910_().m_280170_().ignitedByLava().m_278166_(PushReaction.DESTROY)));
    public static final Block f_50359_ = reg("tall_grass", new ThinBlock(p(0f).m_60910_().m_280170_().ignitedByLava().m_278166_(PushReaction.DESTROY)));
    public static final Block f_50360_ = reg("large_fern", new ThinBlock(p(0f).m_60910_().m_280170_().ignitedByLava().m_278166_(PushReaction.DESTROY)));
    public static final Block f_50112_ = reg("poppy", new ThinBlock(p(0f).m_60910_().m_278166_(PushReaction.DESTROY)));
    public static final Block f_50746_ = reg("oak_sapling", new ThinBlock(p(0f).m_60910_().m_60977_().m_278166_(PushReaction.DESTROY)));
    public static final Block f_50191_ = reg("vine", new ThinBlock(p(0.2f).m_60910_().m_280170_().ignitedByLava().m_278166_(PushReaction.DESTROY)));
    /**
     * A ThinBlock that neither slows nor hurts entities inside it and has no age state, unlike
     * Minecraft's sweet berry bush.
     */
    public static final Block f_50685_ = reg("sweet_berry_bush", new ThinBlock(p(0f).m_60910_().m_60977_().m_278166_(PushReaction.DESTROY)));
    public static final Block f_50130_ = reg("sugar_cane", new ThinBlock(p(0f).m_60910_().m_60977_().m_278166_(PushReaction.DESTROY)));
    public static final Block f_50571_ = reg("bamboo", new ThinBlock(p(1f).m_60955_().m_60977_().m_278166_(PushReaction.DESTROY)));
    /**
     * A plain Block here, so touching it does no harm, unlike Minecraft's cactus, which hurts
     * entities.
     */
    public static final Block f_50128_ = reg("cactus", new Block(p(0.4f).m_60977_()));
    public static final Block f_50129_ = reg("clay", new Block(p(0.6f)));
    public static final Block f_50125_ = reg("snow", new SnowLayerBlock(p(0.1f).m_280574_()));
    /**
     * A HalfTransparentBlock that never melts, whereas Minecraft's ice is an IceBlock that turns
     * to water under strong block light.
     */
    public static final Block f_50126_ = reg("ice", new HalfTransparentBlock(p(0.5f).m_60911_(0.98f).m_60977_().m_60955_()));
    public static final Block f_50127_ = reg("snow_block", new Block(p(0.2f)));
    public static final Block f_152499_ = reg("powder_snow", new Block(p(0.25f).m_60910_()));
    public static final Block f_50134_ = reg("netherrack", new Block(stone(0.4f,0.4f)));
    public static final Block f_50137_ = reg("basalt", new RotatedPillarBlock(stone(1.25f,4.2f)));
    public static final Block f_50730_ = reg("blackstone", new Block(stone(1.5f,6f)));
    /**
     * A plain Block here, so stepping on it does no harm, while Minecraft's magma block burns
     * entities that walk on it.
     */
    public static final Block f_50450_ = reg("magma_block", new Block(stone(0.5f,0.5f).m_60953_(s -> 3)));
    /**
     * A plain Block here: entering it never starts a dimension change, unlike Minecraft's nether
     * portal.
     */
    public static final Block f_50142_ = reg("nether_portal", new Block(p(-1f).m_60910_().m_60953_(s -> 11).m_222994_()));
    public static final Block f_50257_ = reg("end_portal", new Block(stone(-1f,3600000f).m_60910_().m_60953_(s -> 15).m_222994_()));
    public static final Block f_50258_ = reg("end_portal_frame", new Block(stone(-1f,3600000f).m_60953_(s -> 1).m_222994_()));
    public static final Block f_50446_ = reg("end_gateway", new Block(stone(-1f,3600000f).m_60910_().m_60953_(s -> 15).m_222994_()));
    public static final Block f_50272_ = reg("command_block", new Block(stone(-1f,3600000f).m_222994_()));
    public static final Block f_50448_ = reg("chain_command_block", new Block(stone(-1f,3600000f).m_222994_()));
    public static final Block f_50447_ = reg("repeating_command_block", new Block(stone(-1f,3600000f).m_222994_()));
    public static final Block f_50677_ = reg("structure_block", new Block(stone(-1f,3600000f).m_222994_()));
    public static final Block f_50678_ = reg("jigsaw", new Block(stone(-1f,3600000f).m_222994_()));
    public static final Block f_50375_ = reg("barrier", new Block(stone(-1f,3600000.8f).m_222994_().m_60955_()));
    public static final Block f_50454_ = reg("structure_void", new Block(p(0f).m_60910_().m_280170_().m_222994_()));
    public static final Block f_220863_ = reg("reinforced_deepslate", new Block(stone(55f,1200f)));
    /**
     * Always emits 15 here; Minecraft's light block reads its emission from a level property that
     * ranges from 0 to 15.
     */
    public static final Block f_152480_ = reg("light", new Block(stone(-1f,3600000.8f).m_60910_().m_280170_().m_222994_().m_60953_(s -> 15)));
    public static final Block f_50335_ = reg("hay_block", new RotatedPillarBlock(p(0.5f).ignitedByLava()));
    public static final Block f_50186_ = reg("melon", new Block(p(1f)));
    public static final Block f_50133_ = reg("pumpkin", new Block(p(1f)));
    public static final Block f_50078_ = reg("bookshelf", new Block(wood(1.5f,1.5f)));
    public static final Block f_50076_ = reg("bricks", new Block(stone(2f,6f)));
    public static final Block f_50222_ = reg("stone_bricks", new Block(stone(1.5f,6f)));
    public static final Block f_50223_ = reg("mossy_stone_bricks", new Block(stone(1.5f,6f)));
    public static final Block f_50224_ = reg("cracked_stone_bricks", new Block(stone(1.5f,6f)));
    public static final Block f_220844_ = reg("mud_bricks", new Block(stone(1.5f,3f)));
    public static final Block f_152543_ = reg("moss_carpet", new ThinBlock(p(0.1f).ignitedByLava(), 1));
    public static final Block f_152544_ = reg("moss_block", new Block(p(0.1f)));
    public static final Block f_50075_ = reg("iron_block", new Block(stone(5f,6f)));
    public static final Block f_50183_ = reg("iron_bars", new ThinBlock(stone(5f,6f).m_60955_(), 16));
    public static final Block f_50184_ = reg("chain", new ThinBlock(stone(5f,6f).m_60955_(), 16));
    public static final Block f_152587_ = reg("lightning_rod", new ThinBlock(stone(3f,6f).m_60955_(), 16));
    public static final Block f_152504_ = reg("copper_block", new Block(stone(3f,6f)));
    public static final Block f_152503_ = reg("exposed_copper", new Block(stone(3f,6f)));
    public static final Block f_152502_ = reg("weathered_copper", new Block(stone(3f,6f)));
    public static final Block f_152501_ = reg("oxidized_copper", new Block(stone(3f,6f)));
    public static final Block f_152510_ = reg("cut_copper", new Block(stone(3f,6f)));
    public static final Block f_152588_ = reg("pointed_dripstone", new ThinBlock(stone(1.5f,3f).m_60955_(), 16));
    public static final Block f_152492_ = reg("amethyst_cluster", new ThinBlock(stone(1.5f,1.5f).m_60955_().m_60953_(s -> 5), 16));
    public static final Block f_152493_ = reg("large_amethyst_bud", new ThinBlock(stone(1.5f,1.5f).m_60955_().m_60953_(s -> 4), 16));
    public static final Block f_152494_ = reg("medium_amethyst_bud", new ThinBlock(stone(1.5f,1.5f).m_60955_().m_60953_(s -> 2), 16));
    public static final Block f_152495_ = reg("small_amethyst_bud", new ThinBlock(stone(1.5f,1.5f).m_60955_().m_60953_(s -> 1), 16));
    public static final Block f_50155_ = reg("ladder", new ThinBlock(p(0.4f).m_60955_(), 16));
    public static final Block f_50123_ = reg("redstone_wall_torch", new ThinBlock(p(0f).m_60910_().m_60953_(s -> 7).m_278166_(PushReaction.DESTROY)));
    public static final Block f_50164_ = reg("lever", new ThinBlock(p(0.5f).m_60910_().m_278166_(PushReaction.DESTROY)));
    public static final Block f_50174_ = reg("redstone_torch", new ThinBlock(p(0f).m_60910_().m_60953_(s -> 7).m_278166_(PushReaction.DESTROY)));
    public static final Block f_50489_ = reg("end_rod", new ThinBlock(p(0f).m_60955_().m_60953_(s -> 14), 16));
    public static final Block f_50266_ = reg("tripwire_hook", new ThinBlock(p(0f).m_60910_().m_278166_(PushReaction.DESTROY)));
    /**
     * No light here; Minecraft's sea pickle glows more with each pickle in the block, and only
     * when waterlogged.
     */
    public static final Block f_50567_ = reg("sea_pickle", new ThinBlock(p(0f).m_60955_(), 6));
    public static final Block f_50453_ = reg("bone_block", new RotatedPillarBlock(stone(2f,2f)));

    private static Properties p(float strength) {
        return Properties.m_284310_().m_60978_(strength);
    }

    private static Properties stone(float destroy, float explosion) {
        return Properties.m_284310_().m_60913_(destroy, explosion).m_60999_();
    }

    private static Properties wood(float destroy, float explosion) {
        return Properties.m_284310_().m_60913_(destroy, explosion).ignitedByLava();
    }

    private static Properties liquid() {
        return Properties.m_284310_().m_280170_().m_60910_().m_60978_(100.0F).m_222994_().m_278788_().m_278166_(PushReaction.DESTROY);
    }

    private static Block reg(String id, Block block) {
        return BuiltInRegistries.registerVanilla(BuiltInRegistries.f_256975_, id, block);
    }
}
