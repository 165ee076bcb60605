// Stand-in for Minecraft 1.20.1's tag loading: reads data/<ns>/tags/<registry>/<path>.json from the classpath into a store.
package net.minecraft.tags;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceLocation;

public final class TagManager {
    /** registry id -> tag id -> raw entries ("ns:id" or "#ns:tag", a trailing '?' marks optional ones). */
    private static final Map<ResourceLocation, Map<ResourceLocation, List<String>>> RAW = new HashMap<>();
    private static final Map<ResourceLocation, Map<ResourceLocation, Set<ResourceLocation>>> RESOLVED = new HashMap<>();
    private static volatile boolean loaded;
    private static volatile int generation;

    private TagManager() {
    }

    /** Loads every tag file on the classpath, replacing what was loaded before. */
    public static synchronized void loadAll() {
        RAW.clear();
        RESOLVED.clear();
        List<String[]> files = new ArrayList<>(); // {resource path, source}
        for (File root : classpathRoots()) {
            try {
                if (root.isDirectory()) scanDir(root.toPath(), files);
                else if (root.isFile()) scanJar(root, files);
            } catch (IOException e) {
                throw new RuntimeException("Cannot scan " + root + " for tags", e);
            }
        }
        files.sort((a, b) -> a[0].compareTo(b[0]));
        for (String[] file : files) read(file[0], file[1]);
        loaded = true;
        generation++;
    }

    /** Class-path directories and jars: java.class.path (following jar manifests' Class-Path) and the roots holding data/. */
    private static Set<File> classpathRoots() {
        Set<File> roots = new LinkedHashSet<>();
        for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
            if (!entry.isEmpty()) addRoot(new File(entry), roots);
        }
        try {
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            if (cl == null) cl = TagManager.class.getClassLoader();
            Enumeration<java.net.URL> urls = cl.getResources("data");
            while (urls.hasMoreElements()) {
                java.net.URL url = urls.nextElement();
                if ("file".equals(url.getProtocol())) addRoot(new File(url.toURI()).getParentFile(), roots);
                else if ("jar".equals(url.getProtocol())) {
                    String path = url.getPath();
                    int bang = path.indexOf("!/");
                    if (bang > 0) addRoot(new File(new java.net.URI(path.substring(0, bang))), roots);
                }
            }
        } catch (IOException | java.net.URISyntaxException | IllegalArgumentException e) {
            // roots from java.class.path are enough
        }
        return roots;
    }

    private static void addRoot(File f, Set<File> roots) {
        File abs = f.getAbsoluteFile();
        if (!abs.exists() || !roots.add(abs) || !abs.isFile()) return;
        try (JarFile jf = new JarFile(abs)) {
            java.util.jar.Manifest mf = jf.getManifest();
            String cp = mf == null ? null : mf.getMainAttributes().getValue("Class-Path");
            if (cp == null) return;
            for (String e : cp.trim().split("\\s+")) {
                if (e.isEmpty()) continue;
                try {
                    java.net.URI u = abs.getParentFile().toURI().resolve(e);
                    addRoot(new File(u), roots);
                } catch (IllegalArgumentException ignored) {
                    // not a file URL
                }
            }
        } catch (IOException ignored) {
            // not a jar
        }
    }

    private static void scanDir(Path root, List<String[]> out) throws IOException {
        Path data = root.resolve("data");
        if (!Files.isDirectory(data)) return;
        try (Stream<Path> walk = Files.walk(data)) {
            walk.filter(p -> p.toString().endsWith(".json")).forEach(p -> {
                String rel = root.relativize(p).toString().replace(File.separatorChar, '/');
                if (isTagPath(rel)) out.add(new String[]{rel, p.toString()});
            });
        }
    }

    private static void scanJar(File jar, List<String[]> out) throws IOException {
        try (JarFile jf = new JarFile(jar)) {
            Enumeration<JarEntry> en = jf.entries();
            while (en.hasMoreElements()) {
                String name = en.nextElement().getName();
                if (name.endsWith(".json") && isTagPath(name)) out.add(new String[]{name, "jar:" + jar.getPath()});
            }
        }
    }

    private static boolean isTagPath(String rel) {
        String[] parts = rel.split("/");
        return parts.length >= 5 && parts[0].equals("data") && parts[2].equals("tags");
    }

    private static void read(String rel, String source) {
        String[] parts = rel.split("/");
        String ns = parts[1];
        String rest = String.join("/", java.util.Arrays.copyOfRange(parts, 3, parts.length));
        rest = rest.substring(0, rest.length() - ".json".length());
        int slash = registryLength(rest);
        ResourceLocation registry = new ResourceLocation("minecraft", registryName(rest.substring(0, slash)));
        ResourceLocation tag = new ResourceLocation(ns, rest.substring(slash + 1));
        JsonObject json;
        try (Reader r = open(rel, source)) {
            json = JsonParser.parseReader(r).getAsJsonObject();
        } catch (IOException | RuntimeException e) {
            throw new RuntimeException("Bad tag file " + rel + " in " + source, e);
        }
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

    private static Reader open(String rel, String source) throws IOException {
        if (source.startsWith("jar:")) {
            JarFile jf = new JarFile(source.substring(4));
            InputStream in = jf.getInputStream(jf.getJarEntry(rel));
            return new InputStreamReader(in, StandardCharsets.UTF_8) {
                @Override public void close() throws IOException { super.close(); jf.close(); }
            };
        }
        return Files.newBufferedReader(Path.of(source), StandardCharsets.UTF_8);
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
        if (raw == null) return Set.of();
        if (!visiting.add(tag)) throw new IllegalStateException("Tag cycle at " + tag + " in " + registry);
        Set<ResourceLocation> out = new LinkedHashSet<>();
        for (String e : raw) {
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
