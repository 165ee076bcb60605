// Stand-in for Minecraft 1.20.1's NbtProvider: where a loot function reads NBT from.
package net.minecraft.world.level.storage.loot.providers.nbt;

import com.google.gson.JsonElement;

public interface NbtProvider {
    JsonElement toJson();
}
