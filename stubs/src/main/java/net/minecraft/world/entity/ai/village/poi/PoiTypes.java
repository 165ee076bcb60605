// Stand-in for Minecraft 1.20.1's PoiTypes: the points of interest the mod looks up (lightning rods).
package net.minecraft.world.entity.ai.village.poi;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class PoiTypes {
    private static final ResourceKey<Registry<PoiType>> REGISTRY = ResourceKey.m_135788_(new ResourceLocation("point_of_interest_type"));
    public static final ResourceKey<PoiType> f_218066_ = ResourceKey.m_135785_(REGISTRY, new ResourceLocation("lightning_rod")); // LIGHTNING_ROD
    private static Map<Block, Holder<PoiType>> byBlock;

    private PoiTypes() {}

    /** The point of interest a block state forms, if any. */
    public static Optional<Holder<PoiType>> m_218075_(BlockState state) { // forState
        if (byBlock == null) {
            Map<Block, Holder<PoiType>> map = new HashMap<>();
            map.put(Blocks.f_152587_, new Holder.Reference<>(f_218066_, new PoiType(Blocks.f_152587_, 0, 1)));
            byBlock = map;
        }
        return Optional.ofNullable(byBlock.get(state.m_60734_()));
    }
}
