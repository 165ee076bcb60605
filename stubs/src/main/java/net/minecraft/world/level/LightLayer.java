// Stand-in for Minecraft 1.20.1's LightLayer: sky or block light.
package net.minecraft.world.level;

/**
 * Vanilla layers also carry a surrounding light value, but these carry none.
 */
public enum LightLayer { SKY, BLOCK }
