// Stand-in for Minecraft 1.20.1's SpawnGroupData: data shared by mobs spawned together.
package net.minecraft.world.entity;

public interface SpawnGroupData {
}
