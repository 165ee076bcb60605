// Stand-in for Minecraft 1.20.1's TagsProvider: tag contents built by a mod, written to data/<ns>/tags/<folder>/<path>.json.
package net.minecraft.data.tags;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;
import javax.annotation.Nullable;
import net.minecraft.core.HolderLookup;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraftforge.common.data.ExistingFileHelper;

public abstract class TagsProvider<T> implements DataProvider {
    protected final PackOutput.PathProvider f_254716_; // pathProvider
    protected final String folder;
    protected final String modId;
    private final CompletableFuture<HolderLookup.Provider> lookupProvider;
    @Nullable protected final ExistingFileHelper existingFileHelper;
    protected final Map<ResourceLocation, Entries> f_126543_ = new LinkedHashMap<>(); // builders
    private final CompletableFuture<TagLookup<T>> contents = new CompletableFuture<>();

    /** folder: "blocks", "items"... under data/<ns>/tags. */
    protected TagsProvider(PackOutput output, String folder, CompletableFuture<HolderLookup.Provider> lookupProvider, String modId,
                           @Nullable ExistingFileHelper existingFileHelper) {
        this.f_254716_ = output.m_245269_(PackOutput.Target.DATA_PACK, "tags/" + folder);
        this.folder = folder;
        this.lookupProvider = lookupProvider;
        this.modId = modId;
        this.existingFileHelper = existingFileHelper;
    }

    protected abstract void m_6577_(HolderLookup.Provider provider); // addTags

    protected TagAppender<T> m_206424_(TagKey<T> tag) { // tag
        return new TagAppender<>(m_236451_(tag));
    }

    protected Entries m_236451_(TagKey<T> tag) { // getOrCreateRawBuilder
        return f_126543_.computeIfAbsent(tag.f_203868_(), id -> new Entries());
    }

    /** The tags this provider built, once it has run (the item tags copy block tags through it). */
    public CompletableFuture<TagLookup<T>> m_274426_() { return contents; } // contentsGetter

    @Override
    public CompletableFuture<?> m_213708_(CachedOutput output) {
        m_6577_(lookupProvider.join());
        Map<ResourceLocation, Entries> built = Map.copyOf(f_126543_);
        contents.complete(tag -> Optional.ofNullable(built.get(tag.f_203868_())));
        // Entries are written without checking that referenced elements and required tags exist;
        // the real provider throws for missing references.
        f_126543_.forEach((id, entries) -> {
            Path path = f_254716_.m_245731_(id);
            // The real provider writes only its own entries for every namespace and never reads an
            // existing output file.
            DataProvider.m_253162_(output, id.m_135827_().equals(modId) ? entries.toJson() : stacked(path, entries), path);
        });
        return CompletableFuture.completedFuture(null);
    }

    // The output folder may already hold another pack's file for a vanilla/Forge tag (the stand-in's own tag data sits in the same
    // class folder): keep its entries in front of ours, as stacked data packs merge a tag that does not replace.
    private static JsonObject stacked(Path path, Entries entries) {
        JsonObject ours = entries.toJson();
        if (!Files.isRegularFile(path)) return ours;
        try (Reader r = Files.newBufferedReader(path)) {
            JsonObject theirs = JsonParser.parseReader(r).getAsJsonObject();
            if (theirs.has("replace") && theirs.get("replace").getAsBoolean()) ours.addProperty("replace", true);
            JsonArray values = theirs.has("values") ? theirs.getAsJsonArray("values").deepCopy() : new JsonArray();
            for (JsonElement v : ours.getAsJsonArray("values")) if (!values.contains(v)) values.add(v);
            ours.add("values", values);
            return ours;
        } catch (IOException | RuntimeException e) {
            throw new IllegalStateException("Can't merge with existing tag file " + path, e);
        }
    }

    @Override
    public String m_6055_() { return "Tags for " + folder + " of " + modId; }

    /** Lookup of the tags a provider built. */
    @FunctionalInterface
    public interface TagLookup<T> extends Function<TagKey<T>, Optional<Entries>> {
    }

    /** The raw entries of one tag: element ids and "#tag" references, optional ones as {"id","required":false}. */
    public static class Entries {
        final List<JsonElement> values = new ArrayList<>();
        boolean replace;

        public Entries add(ResourceLocation id, boolean tag, boolean required) {
            String s = (tag ? "#" : "") + id;
            JsonElement e;
            if (required) {
                e = new JsonPrimitive(s);
            } else {
                JsonObject o = new JsonObject();
                o.addProperty("id", s);
                o.addProperty("required", false);
                e = o;
            }
            // A repeated entry is dropped; the real tag builder keeps every entry in order,
            // duplicates included.
            if (!values.contains(e)) values.add(e);
            return this;
        }

        public List<JsonElement> values() { return values; }

        public JsonObject toJson() {
            JsonObject o = new JsonObject();
            o.addProperty("replace", replace);
            JsonArray a = new JsonArray();
            values.forEach(a::add);
            o.add("values", a);
            return o;
        }
    }

    /**
     * Only tag references can be added; the real appender also takes elements and optional
     * entries.
     */
    public static class TagAppender<T> {
        protected final Entries entries;

        protected TagAppender(Entries entries) {
            this.entries = entries;
        }

        public TagAppender<T> m_206428_(TagKey<T> tag) { entries.add(tag.f_203868_(), true, true); return this; } // addTag

        @SuppressWarnings("unchecked")
        public TagAppender<T> addTags(TagKey<T>... tags) {
            for (TagKey<T> t : tags) m_206428_(t);
            return this;
        }
    }
}
