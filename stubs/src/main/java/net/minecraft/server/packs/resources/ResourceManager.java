// Stand-in for Minecraft 1.20.1's ResourceManager: finds pack files by id (assets or data on the classpath).
package net.minecraft.server.packs.resources;

import java.util.Optional;
import net.minecraft.resources.ResourceLocation;

public interface ResourceManager {
    Optional<Resource> m_213713_(ResourceLocation id); // getResource

    /** Files under "<root>/<namespace>/<path>" on the classpath (root is "assets" or "data"). */
    static ResourceManager classpath(String root) {
        return id -> {
            String path = root + "/" + id.m_135827_() + "/" + id.m_135815_();
            return ResourceManager.class.getClassLoader().getResource(path) == null ? Optional.empty() : Optional.of(new Resource(path));
        };
    }
}
