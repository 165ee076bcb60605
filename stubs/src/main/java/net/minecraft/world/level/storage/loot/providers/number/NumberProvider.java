// Stand-in for Minecraft 1.20.1's NumberProvider: a number in a loot table (constant or random), as loot table JSON.
package net.minecraft.world.level.storage.loot.providers.number;

import com.google.gson.JsonElement;

public interface NumberProvider {
    JsonElement toJson();
}
