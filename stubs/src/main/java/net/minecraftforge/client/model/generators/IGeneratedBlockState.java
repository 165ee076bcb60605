// Stand-in for Forge 47's IGeneratedBlockState: a blockstate file built by a provider.
package net.minecraftforge.client.model.generators;

import com.google.gson.JsonObject;

public interface IGeneratedBlockState {
    JsonObject toJson();
}
