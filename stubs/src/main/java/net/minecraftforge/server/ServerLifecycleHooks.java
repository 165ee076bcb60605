// Stand-in for Forge 47's ServerLifecycleHooks: reaches the running server.
package net.minecraftforge.server;

import net.minecraft.server.MinecraftServer;

public final class ServerLifecycleHooks {
    private ServerLifecycleHooks() {}

    public static MinecraftServer getCurrentServer() {
        return MinecraftServer.current();
    }
}
