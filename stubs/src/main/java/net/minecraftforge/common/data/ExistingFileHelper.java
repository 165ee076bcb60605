// Stand-in for Forge 47's ExistingFileHelper: tells data providers whether a referenced resource exists (source resources, classpath, or generated in this run).
package net.minecraftforge.common.data;

import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import javax.annotation.Nullable;
import net.minecraft.resources.ResourceLocation;

public class ExistingFileHelper {
    private final List<Path> roots;
    private final Set<String> generated = new HashSet<>();
    private final boolean enabled;
    @Nullable private final Path output;

    /**
     * roots: resource folders holding assets/ and data/ (e.g. src/main/resources); the classpath is searched too, except the
     * generator's output folder (when it is on the classpath, its files from an earlier run don't count).
     */
    public ExistingFileHelper(List<Path> roots, boolean enabled, @Nullable Path output) {
        this.roots = roots;
        this.enabled = enabled;
        this.output = output == null ? null : output.toAbsolutePath().normalize();
    }

    private static String path(ResourceLocation loc, ResourceType type) {
        return type.pack() + "/" + loc.m_135827_() + "/" + type.prefix() + "/" + loc.m_135815_() + type.suffix();
    }

    /** Vanilla and Forge resources count as present: their packs are not part of this build. */
    public boolean exists(ResourceLocation loc, ResourceType type) {
        if (!enabled || loc.m_135827_().equals("minecraft") || loc.m_135827_().equals("forge")) return true;
        String p = path(loc, type);
        if (generated.contains(p)) return true;
        for (Path root : roots) if (Files.exists(root.resolve(p))) return true;
        try {
            for (URL url : Collections.list(ExistingFileHelper.class.getClassLoader().getResources(p))) {
                if (output == null || !"file".equals(url.getProtocol())) return true;
                if (!Paths.get(url.toURI()).toAbsolutePath().normalize().startsWith(output)) return true;
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return false;
    }

    public void trackGenerated(ResourceLocation loc, ResourceType type) {
        generated.add(path(loc, type));
    }

    /** pack: "assets" or "data"; prefix: folder under the namespace; suffix: file extension with its dot. */
    public record ResourceType(String pack, String suffix, String prefix) {
    }
}
