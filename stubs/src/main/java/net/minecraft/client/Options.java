// Stand-in for Minecraft 1.20.1's Options: the client settings and key bindings the mod reads.
package net.minecraft.client;

import java.util.EnumMap;
import java.util.Map;
import net.minecraft.sounds.SoundSource;

public class Options {
    public boolean f_92062_; // hideGui
    public boolean f_92063_; // renderDebug
    public final KeyMapping keyUp = new KeyMapping("key.forward", 87, "key.categories.movement");
    public final KeyMapping keyLeft = new KeyMapping("key.left", 65, "key.categories.movement");
    public final KeyMapping keyDown = new KeyMapping("key.back", 83, "key.categories.movement");
    public final KeyMapping keyRight = new KeyMapping("key.right", 68, "key.categories.movement");
    public final KeyMapping keyJump = new KeyMapping("key.jump", 32, "key.categories.movement");
    public final KeyMapping keyShift = new KeyMapping("key.sneak", 340, "key.categories.movement");
    /**
     * These are made as keyboard bindings here, unlike the game, where attack and use are mouse
     * buttons.
     */
    public final KeyMapping keyAttack = new KeyMapping("key.attack", -100, "key.categories.gameplay");
    public final KeyMapping keyUse = new KeyMapping("key.use", -99, "key.categories.gameplay");
    private final OptionInstance<ParticleStatus> particles = new OptionInstance<>("options.particles", ParticleStatus.ALL);
    /**
     * Any value is kept here, while the game limits the FOV option to 30–110.
     */
    private final OptionInstance<Integer> fov = new OptionInstance<>("options.fov", 70);
    private final Map<SoundSource, Float> volumes = new EnumMap<>(SoundSource.class);

    public OptionInstance<ParticleStatus> m_231929_() { return particles; } // particles

    public OptionInstance<Integer> m_231837_() { return fov; } // fov

    public float m_92147_(SoundSource source) { return volumes.getOrDefault(source, 1.0F); } // getSoundSourceVolume

    public void m_92149_(SoundSource source, float volume) { volumes.put(source, volume); } // setSoundCategoryVolume
}
