// Stand-in for Minecraft 1.20.1's AbstractTickableSoundInstance: a sound that updates itself each tick until stopped.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public abstract class AbstractTickableSoundInstance extends AbstractSoundInstance implements TickableSoundInstance {
    private boolean stopped;

    protected AbstractTickableSoundInstance(SoundEvent sound, SoundSource source, RandomSource random) {
        super(sound, source, random);
    }

    @Override
    public boolean m_7801_() { return stopped; } // isStopped

    protected final void m_119609_() { // stop
        stopped = true;
        f_119578_ = false;
    }
}
