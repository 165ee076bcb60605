// Stand-in for Forge 47's BlockTagsProvider: a mod's block tags, written to data/<ns>/tags/blocks.
package net.minecraftforge.common.data;

import java.util.concurrent.CompletableFuture;
import javax.annotation.Nullable;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.PackOutput;
import net.minecraft.data.tags.IntrinsicHolderTagsProvider;
import net.minecraft.world.level.block.Block;

public abstract class BlockTagsProvider extends IntrinsicHolderTagsProvider<Block> {
    public BlockTagsProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> lookupProvider, String modId,
                             @Nullable ExistingFileHelper existingFileHelper) {
        super(output, "blocks", lookupProvider, block -> BuiltInRegistries.f_256975_.m_7981_(block), modId, existingFileHelper);
    }
}
