// Stand-in for Minecraft 1.20.1's dedicated server entry point: loads the mod as FML does, then runs the console.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;

public class Main {
    public static void main(String[] args) throws IOException {
        List<Object> mods = ModLoader.loadMods(Dist.DEDICATED_SERVER);
        if (mods.isEmpty()) System.out.println("No mod found: no @Mod class is on the classpath.");
        else mods.forEach(m -> System.out.println("Loaded mod " + m.getClass().getName()));
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = console.readLine()) != null; ) {
            if (line.isBlank()) continue;
            if (line.trim().equals("stop")) break;
            System.out.println("Unknown command: " + line.trim());
        }
        System.out.println("Stopping the server");
    }
}
