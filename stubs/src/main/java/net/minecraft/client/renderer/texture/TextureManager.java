// Stand-in for Minecraft 1.20.1's TextureManager: remembers which textures were bound; no images are loaded.
package net.minecraft.client.renderer.texture;

import java.util.LinkedHashSet;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;

public class TextureManager {
    private final Set<ResourceLocation> bound = new LinkedHashSet<>();

    public void m_174784_(ResourceLocation texture) { bound.add(texture); } // bindForSetup
    public Set<ResourceLocation> bound() { return bound; }
}
