// Stand-in for Minecraft 1.20.1's ThreadedLevelLightEngine: the server's light engine (see LevelLightEngine).
package net.minecraft.server.level;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.lighting.LevelLightEngine;

public class ThreadedLevelLightEngine extends LevelLightEngine {
    public ThreadedLevelLightEngine(Level level) {
        super(level);
    }
}
