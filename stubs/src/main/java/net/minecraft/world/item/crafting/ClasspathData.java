// Stand-in's own reader of data-pack JSON files (data/<namespace>/<folder>/**.json) from every classpath root.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceLocation;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ClasspathData {
    private static final Logger LOGGER = LoggerFactory.getLogger(ClasspathData.class);

    private ClasspathData() {
    }

    /** Every data/<ns>/<folder>/<path>.json on the classpath, keyed ns:path; later roots do not override earlier ones. */
    public static Map<ResourceLocation, JsonElement> load(String folder) {
        Map<ResourceLocation, JsonElement> first = new TreeMap<>((a, b) -> a.toString().compareTo(b.toString()));
        loadStacked(folder).forEach((id, files) -> first.put(id, files.get(0)));
        return first;
    }

    /** The same files, but every root's copy of an id, in classpath order (as stacked data packs, e.g. tags). */
    public static Map<ResourceLocation, List<JsonElement>> loadStacked(String folder) {
        Map<String, List<JsonElement>> found = new TreeMap<>();
        try {
            Enumeration<URL> roots = ClasspathData.class.getClassLoader().getResources("data");
            while (roots.hasMoreElements()) {
                URL url = roots.nextElement();
                if ("file".equals(url.getProtocol())) {
                    Path data = Paths.get(url.toURI());
                    try (Stream<Path> namespaces = Files.list(data)) {
                        for (Path ns : (Iterable<Path>) namespaces::iterator) {
                            Path dir = ns.resolve(folder);
                            if (!Files.isDirectory(dir)) continue;
                            try (Stream<Path> files = Files.walk(dir)) {
                                for (Path f : (Iterable<Path>) files::iterator) {
                                    String name = dir.relativize(f).toString().replace('\\', '/');
                                    if (!name.endsWith(".json")) continue;
                                    String id = ns.getFileName() + ":" + name.substring(0, name.length() - 5);
                                    try (InputStream in = Files.newInputStream(f)) {
                                        put(found, id, in);
                                    }
                                }
                            }
                        }
                    }
                } else if ("jar".equals(url.getProtocol())) {
                    JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
                    for (Enumeration<JarEntry> en = jar.entries(); en.hasMoreElements(); ) {
                        String name = en.nextElement().getName();
                        String[] parts = name.split("/", 4);
                        if (parts.length < 4 || !parts[0].equals("data") || !parts[2].equals(folder) || !name.endsWith(".json")) continue;
                        String id = parts[1] + ":" + parts[3].substring(0, parts[3].length() - 5);
                        try (InputStream in = jar.getInputStream(jar.getEntry(name))) {
                            put(found, id, in);
                        }
                    }
                }
            }
        } catch (Exception e) {
            LOGGER.error("Couldn't scan the classpath for data/*/{}", folder, e);
        }
        Map<ResourceLocation, List<JsonElement>> out = new TreeMap<>((a, b) -> a.toString().compareTo(b.toString()));
        found.forEach((k, v) -> out.put(ResourceLocation.parse(k), v));
        return out;
    }

    private static void put(Map<String, List<JsonElement>> found, String id, InputStream in) throws IOException {
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            JsonElement json = JsonParser.parseReader(r);
            found.computeIfAbsent(id, k -> new ArrayList<>()).add(json);
        } catch (RuntimeException e) {
            LOGGER.error("Couldn't parse data file {}", id, e);
        }
    }
}
