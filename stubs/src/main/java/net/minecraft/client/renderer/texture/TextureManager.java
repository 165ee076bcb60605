// Stand-in for Minecraft 1.20.1's TextureManager: no images are loaded.
package net.minecraft.client.renderer.texture;

public class TextureManager {
}
