// Stand-in for Minecraft 1.20.1's tag loading: reads data/<ns>/tags/<registry>/<path>.json from the classpath into a store.
package net.minecraft.tags;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.ClasspathData;

public final class TagManager {
    /** registry id -> tag id -> raw entries ("ns:id" or "#ns:tag", a trailing '?' marks optional ones). */
    private static final Map<ResourceLocation, Map<ResourceLocation, List<String>>> RAW = new HashMap<>();
    private static final Map<ResourceLocation, Map<ResourceLocation, Set<ResourceLocation>>> RESOLVED = new HashMap<>();
    private static volatile boolean loaded;
    private static volatile int generation;

    private TagManager() {
    }

    /** Loads every tag file on the classpath, replacing what was loaded before; copies in later roots add to earlier ones. */
    public static synchronized void loadAll() {
        RAW.clear();
        RESOLVED.clear();
        ClasspathData.loadStacked("tags").forEach((id, files) -> {
            for (JsonElement file : files) read(id, file.getAsJsonObject());
        });
        loaded = true;
        generation++;
    }

    /** One tag file, id "ns:blocks/path" (the registry's folder, then the tag's path). */
    private static void read(ResourceLocation id, JsonObject json) {
        String rest = id.m_135815_();
        int slash = registryLength(rest);
        ResourceLocation registry = new ResourceLocation("minecraft", registryName(rest.substring(0, slash)));
        ResourceLocation tag = new ResourceLocation(id.m_135827_(), rest.substring(slash + 1));
        List<String> entries = RAW.computeIfAbsent(registry, k -> new HashMap<>()).computeIfAbsent(tag, k -> new ArrayList<>());
        if (json.has("replace") && json.get("replace").getAsBoolean()) entries.clear();
        if (json.has("values")) {
            for (JsonElement v : json.getAsJsonArray("values")) {
                if (v.isJsonPrimitive()) entries.add(v.getAsString());
                else {
                    JsonObject o = v.getAsJsonObject();
                    boolean required = !o.has("required") || o.get("required").getAsBoolean();
                    entries.add(o.get("id").getAsString() + (required ? "" : "?"));
                }
            }
        }
    }

    /** The directory part naming the registry: "worldgen/biome/x" -> "worldgen/biome", "blocks/x" -> "blocks". */
    private static int registryLength(String rest) {
        int first = rest.indexOf('/');
        if (rest.startsWith("worldgen/")) {
            int second = rest.indexOf('/', first + 1);
            return second < 0 ? first : second;
        }
        return first;
    }

    private static String registryName(String dir) {
        return switch (dir) {
            case "blocks" -> "block";
            case "items" -> "item";
            case "fluids" -> "fluid";
            case "entity_types" -> "entity_type";
            case "game_events" -> "game_event";
            default -> dir;
        };
    }

    /** Changes each time the tags are (re)loaded. */
    public static int generation() {
        ensureLoaded();
        return generation;
    }

    private static void ensureLoaded() {
        if (!loaded) {
            synchronized (TagManager.class) {
                if (!loaded) loadAll();
            }
        }
    }

    public static boolean contains(TagKey<?> tag, ResourceLocation id) {
        return members(tag).contains(id);
    }

    public static synchronized Set<ResourceLocation> members(TagKey<?> tag) {
        ensureLoaded();
        return resolve(tag.registry().location(), tag.location(), new HashSet<>());
    }

    /** Every tag id known for a registry (e.g. new ResourceLocation("block")). */
    public static synchronized Set<ResourceLocation> tagsOf(ResourceLocation registry) {
        ensureLoaded();
        return Collections.unmodifiableSet(RAW.getOrDefault(registry, Map.of()).keySet());
    }

    private static Set<ResourceLocation> resolve(ResourceLocation registry, ResourceLocation tag, Set<ResourceLocation> visiting) {
        Map<ResourceLocation, Set<ResourceLocation>> cache = RESOLVED.computeIfAbsent(registry, k -> new HashMap<>());
        Set<ResourceLocation> done = cache.get(tag);
        if (done != null) return done;
        List<String> raw = RAW.getOrDefault(registry, Map.of()).get(tag);
        // A reference to a tag that has no file just adds nothing here. In Minecraft, a missing
        // required tag reference makes the referring tag fail to load.
        if (raw == null) return Set.of();
        if (!visiting.add(tag)) throw new IllegalStateException("Tag cycle at " + tag + " in " + registry);
        Set<ResourceLocation> out = new LinkedHashSet<>();
        for (String e : raw) {
            // The optional marker is dropped and the id is kept either way, and no id is checked
            // against its registry. Minecraft's loader skips a missing optional entry and fails
            // the whole tag when a required one is missing.
            String id = e.endsWith("?") ? e.substring(0, e.length() - 1) : e;
            if (id.startsWith("#")) out.addAll(resolve(registry, new ResourceLocation(id.substring(1)), visiting));
            else out.add(new ResourceLocation(id));
        }
        visiting.remove(tag);
        Set<ResourceLocation> result = Collections.unmodifiableSet(out);
        cache.put(tag, result);
        return result;
    }
}
