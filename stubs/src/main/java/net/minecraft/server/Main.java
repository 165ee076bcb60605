// Stand-in for Minecraft 1.20.1's dedicated server entry point: loads the mod as FML does, then runs the server
// with one player at spawn whose console lines are its commands.
package net.minecraft.server;

import java.util.List;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.loading.FMLPaths;

public class Main {
    public static void main(String[] args) {
        List<Object> mods = ModLoader.loadMods(Dist.DEDICATED_SERVER);
        if (mods.isEmpty()) System.out.println("No mod found: no @Mod class is on the classpath.");
        else mods.forEach(m -> System.out.println("Loaded mod " + m.getClass().getName()));
        new MinecraftServer(FMLPaths.GAMEDIR.get().resolve("world")).start().runConsole(System.in, System.out);
        System.exit(0);
    }
}
