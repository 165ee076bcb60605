// Stand-in for Minecraft 1.20.1's PackOutput: where generated data (data/) and assets (assets/) go.
package net.minecraft.data;

import java.nio.file.Path;
import net.minecraft.resources.ResourceLocation;

public class PackOutput {
    private final Path root;

    public PackOutput(Path root) {
        this.root = root;
    }

    public Path m_247566_(Target target) { return root.resolve(target.directory); } // getOutputFolder(Target)

    public PathProvider m_245269_(Target target, String kind) { return new PathProvider(this, target, kind); } // createPathProvider

    public enum Target {
        /**
         * Only two targets here; the real enum also has a reports target for the reports folder.
         */
        DATA_PACK("data"), RESOURCE_PACK("assets");

        final String directory;

        Target(String directory) {
            this.directory = directory;
        }
    }

    public static class PathProvider {
        private final Path root;
        private final String kind;

        PathProvider(PackOutput output, Target target, String kind) {
            this.root = output.m_247566_(target);
            this.kind = kind;
        }

        public Path m_245731_(ResourceLocation id, String suffix) { // file
            return root.resolve(id.m_135827_()).resolve(kind).resolve(id.m_135815_() + "." + suffix);
        }

        public Path m_245731_(ResourceLocation id) { return m_245731_(id, "json"); } // json
    }
}
