// Stand-in for Minecraft 1.20.1's PostChain: reads a post effect json into its passes; running it draws nothing.
package net.minecraft.client.renderer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.pipeline.RenderTarget;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

/**
 * Keeps only each pass's name from the json and the size given to m_110025_, and m_110023_ runs
 * nothing, whereas Minecraft's PostChain also builds the json's targets and shaders and runs every
 * pass into them.
 */
public class PostChain implements AutoCloseable {
    private final List<PostPass> passes = new ArrayList<>();
    private final ResourceLocation location;
    private int width;
    private int height;

    public PostChain(TextureManager textures, ResourceManager resources, RenderTarget target, ResourceLocation location) throws IOException {
        this.location = location;
        this.width = target.f_83915_;
        this.height = target.f_83916_;
        Resource res = resources.m_213713_(location).orElseThrow(() -> new FileNotFoundException(location.toString()));
        try (Reader reader = res.m_215508_()) {
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            if (json.has("passes")) {
                for (JsonElement pass : json.getAsJsonArray("passes")) {
                    passes.add(new PostPass(pass.getAsJsonObject().get("name").getAsString()));
                }
            }
        } catch (RuntimeException e) {
            throw new IOException("Invalid post chain " + location, e);
        }
    }

    public List<PostPass> passes() { return passes; }
    public void m_110025_(int width, int height) { this.width = width; this.height = height; } // resize
    public int width() { return width; }
    public int height() { return height; }
    public void m_110023_(float partialTicks) { } // process

    @Override
    public void close() { passes.clear(); }
}
