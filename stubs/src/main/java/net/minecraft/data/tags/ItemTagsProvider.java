// Stand-in for Minecraft 1.20.1's ItemTagsProvider: item tags, which may copy the entries of block tags.
package net.minecraft.data.tags;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import javax.annotation.Nullable;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.PackOutput;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.common.data.ExistingFileHelper;

public abstract class ItemTagsProvider extends IntrinsicHolderTagsProvider<Item> {
    private final CompletableFuture<TagLookup<Block>> blockTags;
    private final Map<TagKey<Block>, TagKey<Item>> tagsToCopy = new LinkedHashMap<>();

    public ItemTagsProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> lookupProvider,
                            CompletableFuture<TagLookup<Block>> blockTags, String modId, @Nullable ExistingFileHelper existingFileHelper) {
        super(output, "items", lookupProvider, item -> BuiltInRegistries.f_257033_.m_7981_(item), modId, existingFileHelper);
        this.blockTags = blockTags;
    }

    protected void m_206421_(TagKey<Block> blockTag, TagKey<Item> itemTag) { // copy
        tagsToCopy.put(blockTag, itemTag);
    }

    @Override
    public CompletableFuture<?> m_213708_(CachedOutput output) {
        if (!tagsToCopy.isEmpty()) {
            TagLookup<Block> blocks = blockTags.join();
            // the copy happens before this provider's own tags are added, as the entries of the block tag
            tagsToCopy.forEach((block, item) -> {
                Entries target = m_236451_(item);
                // Entries already in the item tag are skipped; the real copy appends every entry
                // of the block tag.
                blocks.apply(block).orElseThrow(() -> new IllegalStateException("Missing block tag " + block.f_203868_()))
                        .values().forEach(v -> { if (!target.values().contains(v)) target.values().add(v); });
            });
        }
        return super.m_213708_(output);
    }
}
