// Stand-in for Minecraft 1.20.1's AxeItem: chops faster and strips logs.
package net.minecraft.world.item;

import javax.annotation.Nullable;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockState;

public class AxeItem extends DiggerItem {
    public AxeItem(Tier tier, float attackDamage, float attackSpeed, Item.Properties props) {
        super(attackDamage, attackSpeed, tier, mineable("axe"), props);
    }

    /**
     * Unlike the game's fixed table of strippable blocks, this stub finds the stripped block by
     * name, adding "stripped_" to the registry path. It also has no useOn, so using the axe on a
     * block does nothing here.
     */
    @Nullable
    public static BlockState getAxeStrippingState(BlockState state) {
        ResourceLocation id = BuiltInRegistries.f_256975_.m_7981_(state.m_60734_());
        if (id == null) return null;
        String path = id.m_135815_();
        if (path.startsWith("stripped_") || !(path.endsWith("_log") || path.endsWith("_wood")
                || path.endsWith("_stem") || path.endsWith("_hyphae") || path.equals("bamboo_block"))) return null;
        Block stripped = BuiltInRegistries.f_256975_.m_7745_(ResourceLocation.fromNamespaceAndPath(id.m_135827_(), "stripped_" + path));
        if (stripped == null || stripped == state.m_60734_()) return null;
        BlockState out = stripped.m_49966_();
        if (state.m_61138_(RotatedPillarBlock.f_55923_) && out.m_61138_(RotatedPillarBlock.f_55923_)) {
            out = out.m_61124_(RotatedPillarBlock.f_55923_, state.m_61143_(RotatedPillarBlock.f_55923_));
        }
        return out;
    }
}
