// Stand-in for Minecraft 1.20.1's ResourceManagerReloadListener: a reload listener that runs in one step.
package net.minecraft.server.packs.resources;

@FunctionalInterface
public interface ResourceManagerReloadListener extends PreparableReloadListener {
    void m_6213_(ResourceManager manager); // onResourceManagerReload

    @Override
    default void reload(ResourceManager manager) {
        m_6213_(manager);
    }
}
