// Stand-in for Minecraft 1.20.1's Biome: the type biome tags are keyed by (the flat overworld has one biome).
package net.minecraft.world.level.biome;

/**
 * This biome is empty here, while vanilla biomes hold climate, effects and generation settings.
 */
public class Biome {
}
