// Stand-in for Minecraft 1.20.1's TextureAtlasSprite: a named sprite of an atlas with its uv span (a blank placeholder).
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public class TextureAtlasSprite {
    private final ResourceLocation atlas;
    private final ResourceLocation name;

    public TextureAtlasSprite(ResourceLocation atlas, ResourceLocation name) {
        this.atlas = atlas;
        this.name = name;
    }

    public ResourceLocation m_247685_() { return atlas; } // atlasLocation
    public ResourceLocation name() { return name; }

    @Override
    public String toString() { return name.toString(); }
}
