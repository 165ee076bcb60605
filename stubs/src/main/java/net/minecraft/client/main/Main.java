// Stand-in for Minecraft 1.20.1's client entry point, as single player runs it: the server and the client in one
// process, the console lines being the local player's commands.
package net.minecraft.client.main;

import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.fml.loading.FMLPaths;

public class Main {
    /**
     * The arguments are ignored here. The game's main parses them as launch options, such as the
     * game directory and the user, before it starts the client.
     */
    public static void main(String[] args) {
        List<Object> mods = SinglePlayer.load();
        if (mods.isEmpty()) System.out.println("No mod found: no @Mod class is on the classpath.");
        else mods.forEach(m -> System.out.println("Loaded mod " + m.getClass().getName() + " (client)"));
        Minecraft mc = Minecraft.m_91087_();
        System.out.println("[Client] HUD overlays drawn each frame: " + mc.gui().overlayIds());
        MinecraftServer server = new MinecraftServer(FMLPaths.GAMEDIR.get().resolve("world")).start();
        SinglePlayer.connect();
        server.runConsole(System.in, System.out, player -> {
            SinglePlayer.join(server, player);
            System.out.println("[Client] " + player.m_36316_().getName() + " joined the overworld; one frame is rendered each tick");
        }, () -> {
            SinglePlayer.clientTick(1.0F);
            if (SinglePlayer.frames() % 600 == 0)
                System.out.println("[Client] " + SinglePlayer.frames() + " frames, " + SinglePlayer.packetsHandled()
                        + " packets handled, " + mc.level.m_104735_().size() + " entities in view");
        });
        SinglePlayer.leave();
        System.exit(0);
    }
}
