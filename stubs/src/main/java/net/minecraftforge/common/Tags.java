// Stand-in for Forge 47's Tags: the forge: block and item tags the mod names (members come from data/forge/tags).
package net.minecraftforge.common;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public final class Tags {
    private Tags() {
    }

    /**
     * Holds only a few of the forge: block tags, while Forge's own Tags.Blocks defines many more,
     * such as chests, fences, sand and gravel.
     */
    public static final class Blocks {
        public static final TagKey<Block> COBBLESTONE = tag("cobblestone");
        public static final TagKey<Block> GLASS = tag("glass");
        public static final TagKey<Block> GLASS_PANES = tag("glass_panes");
        public static final TagKey<Block> ORES = tag("ores");
        public static final TagKey<Block> STONE = tag("stone");
        public static final TagKey<Block> STORAGE_BLOCKS = tag("storage_blocks");

        private Blocks() {
        }

        private static TagKey<Block> tag(String name) {
            return TagKey.m_203882_(Registries.f_256747_, ResourceLocation.fromNamespaceAndPath("forge", name));
        }
    }

    public static final class Items {
        public static final TagKey<Item> DUSTS = tag("dusts");
        public static final TagKey<Item> INGOTS = tag("ingots");
        public static final TagKey<Item> ORES = tag("ores");
        public static final TagKey<Item> STORAGE_BLOCKS = tag("storage_blocks");

        private Items() {
        }

        private static TagKey<Item> tag(String name) {
            return TagKey.m_203882_(Registries.f_256913_, ResourceLocation.fromNamespaceAndPath("forge", name));
        }
    }
}
