// Stand-in for Minecraft 1.20.1's BlockTags: the vanilla block tags the mod names.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
    public static final TagKey<Block> f_13029_ = create("sand");
    public static final TagKey<Block> f_13030_ = create("stairs");
    public static final TagKey<Block> f_13031_ = create("slabs");
    public static final TagKey<Block> f_13032_ = create("walls");
    public static final TagKey<Block> f_13035_ = create("leaves");
    public static final TagKey<Block> f_13036_ = create("trapdoors");
    public static final TagKey<Block> f_13041_ = create("flowers");
    public static final TagKey<Block> f_13045_ = create("flower_pots");
    public static final TagKey<Block> f_13047_ = create("ice");
    public static final TagKey<Block> f_13055_ = create("fence_gates");
    public static final TagKey<Block> f_13058_ = create("infiniburn_overworld");
    public static final TagKey<Block> f_13061_ = create("base_stone_overworld");
    public static final TagKey<Block> f_13062_ = create("base_stone_nether");
    public static final TagKey<Block> f_13073_ = create("crops");
    public static final TagKey<Block> f_13076_ = create("fire");
    public static final TagKey<Block> f_13079_ = create("beacon_base_blocks");
    public static final TagKey<Block> f_13089_ = create("wool");
    public static final TagKey<Block> f_13090_ = create("planks");
    public static final TagKey<Block> f_13093_ = create("buttons");
    public static final TagKey<Block> f_13095_ = create("wooden_doors");
    public static final TagKey<Block> f_13096_ = create("wooden_stairs");
    public static final TagKey<Block> f_13097_ = create("wooden_slabs");
    public static final TagKey<Block> f_13098_ = create("wooden_fences");
    public static final TagKey<Block> f_13102_ = create("wooden_trapdoors");
    public static final TagKey<Block> f_13104_ = create("saplings");
    public static final TagKey<Block> f_13105_ = create("logs_that_burn");
    public static final TagKey<Block> f_13106_ = create("logs");
    public static final TagKey<Block> f_144265_ = create("candles");
    public static final TagKey<Block> f_144274_ = create("dirt");
    public static final TagKey<Block> f_144280_ = create("mineable/axe");
    public static final TagKey<Block> f_144282_ = create("mineable/pickaxe");
    public static final TagKey<Block> f_144283_ = create("mineable/shovel");
    public static final TagKey<Block> f_144284_ = create("needs_diamond_tool");
    public static final TagKey<Block> f_144285_ = create("needs_iron_tool");
    public static final TagKey<Block> f_144286_ = create("needs_stone_tool");
    public static final TagKey<Block> f_198156_ = create("terracotta");
    public static final TagKey<Block> f_215838_ = create("wool_carpets");
    public static final TagKey<Block> f_278394_ = create("replaceable");
    public static final TagKey<Block> f_278411_ = create("replaceable_by_trees");

    private BlockTags() {
    }

    public static TagKey<Block> create(String name) {
        return TagKey.m_203882_(Registries.f_256747_, new ResourceLocation("minecraft", name));
    }
}
