// Stand-in for Minecraft 1.20.1's DataProvider: one data generator step that writes files through a CachedOutput.
package net.minecraft.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;

public interface DataProvider {
    Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    CompletableFuture<?> m_213708_(CachedOutput output); // run

    String m_6055_(); // getName

    static CompletableFuture<?> m_253162_(CachedOutput output, JsonElement json, Path path) { // saveStable
        output.m_213871_(path, (GSON.toJson(json) + "\n").getBytes(StandardCharsets.UTF_8));
        return CompletableFuture.completedFuture(null);
    }
}
