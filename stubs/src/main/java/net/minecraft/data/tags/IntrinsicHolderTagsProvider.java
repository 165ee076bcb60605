// Stand-in for Minecraft 1.20.1's IntrinsicHolderTagsProvider: a TagsProvider whose elements know their own registry id (blocks, items).
package net.minecraft.data.tags;

import java.util.concurrent.CompletableFuture;
import java.util.function.Function;
import javax.annotation.Nullable;
import net.minecraft.core.HolderLookup;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraftforge.common.data.ExistingFileHelper;

/**
 * In Minecraft the key extractor yields a ResourceKey and the provider is tied to a registry key.
 * Here the extractor yields a ResourceLocation and the provider takes a folder name, and adding an
 * element whose id is null throws IllegalStateException.
 */
public abstract class IntrinsicHolderTagsProvider<T> extends TagsProvider<T> {
    private final Function<T, ResourceLocation> keyExtractor;

    public IntrinsicHolderTagsProvider(PackOutput output, String folder, CompletableFuture<HolderLookup.Provider> lookupProvider,
                                       Function<T, ResourceLocation> keyExtractor, String modId, @Nullable ExistingFileHelper existingFileHelper) {
        super(output, folder, lookupProvider, modId, existingFileHelper);
        this.keyExtractor = keyExtractor;
    }

    @Override
    protected IntrinsicTagAppender<T> m_206424_(TagKey<T> tag) {
        return new IntrinsicTagAppender<>(m_236451_(tag), keyExtractor);
    }

    public static class IntrinsicTagAppender<T> extends TagsProvider.TagAppender<T> {
        private final Function<T, ResourceLocation> keyExtractor;

        IntrinsicTagAppender(Entries entries, Function<T, ResourceLocation> keyExtractor) {
            super(entries);
            this.keyExtractor = keyExtractor;
        }

        public IntrinsicTagAppender<T> m_255245_(T value) { // add
            ResourceLocation id = keyExtractor.apply(value);
            if (id == null) throw new IllegalStateException("Unregistered tag element " + value);
            entries.add(id, false, true);
            return this;
        }

        @SafeVarargs
        public final IntrinsicTagAppender<T> m_255179_(T... values) { // add
            for (T v : values) m_255245_(v);
            return this;
        }

        @Override
        public IntrinsicTagAppender<T> m_206428_(TagKey<T> tag) { super.m_206428_(tag); return this; }

        @SuppressWarnings("unchecked")
        @Override
        public IntrinsicTagAppender<T> addTags(TagKey<T>... tags) {
            for (TagKey<T> t : tags) m_206428_(t);
            return this;
        }
    }
}
