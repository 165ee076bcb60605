// Stand-in for Minecraft 1.20.1's TextureAtlas: the atlas ids the mod names.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public class TextureAtlas {
    public static final ResourceLocation f_118259_ = new ResourceLocation("minecraft", "textures/atlas/blocks.png"); // LOCATION_BLOCKS
    public static final ResourceLocation LOCATION_BLOCKS = f_118259_;
    public static final ResourceLocation f_118260_ = new ResourceLocation("minecraft", "textures/atlas/particles.png"); // LOCATION_PARTICLES
}
