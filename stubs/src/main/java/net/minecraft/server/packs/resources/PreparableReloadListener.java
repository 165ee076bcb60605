// Stand-in for Minecraft 1.20.1's PreparableReloadListener: something rebuilt when packs are (re)loaded.
package net.minecraft.server.packs.resources;

/**
 * Synchronous here; Minecraft's returns a CompletableFuture.
 */
public interface PreparableReloadListener {
    /** Called by the host when resources are loaded. */
    void reload(ResourceManager manager);
}
