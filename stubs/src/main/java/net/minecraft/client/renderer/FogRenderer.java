// Stand-in for Minecraft 1.20.1's FogRenderer: the fog modes handed to fluid fog hooks.
package net.minecraft.client.renderer;

public class FogRenderer {
    public enum FogMode {
        FOG_SKY, FOG_TERRAIN
    }
}
