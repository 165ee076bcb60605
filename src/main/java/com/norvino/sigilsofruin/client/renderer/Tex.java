package com.norvino.sigilsofruin.client.renderer;

import com.norvino.sigilsofruin.SigilsOfRuin;

import net.minecraft.resources.ResourceLocation;

/** Texture lookups for entity textures. */
public final class Tex {

    private Tex() {}

    public static ResourceLocation of(String path) {
        return SigilsOfRuin.id("textures/entity/" + path + ".png");
    }

    /** {@code path_0.png} … {@code path_(count-1).png}. */
    public static ResourceLocation[] frames(String path, int count) {
        ResourceLocation[] out = new ResourceLocation[count];
        for (int i = 0; i < count; i++) {
            out[i] = of(path + "_" + i);
        }
        return out;
    }

    /** Looping frame selection, holding each frame for {@code ticksPerFrame} ticks. */
    public static ResourceLocation frame(ResourceLocation[] frames, int tick, int ticksPerFrame) {
        return frames[Math.floorMod(tick / ticksPerFrame, frames.length)];
    }
}
