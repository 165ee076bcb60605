// Stand-in for Minecraft 1.20.1's SoundManager: accepts sounds (nothing is heard) and ticks tickable ones until they stop.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;
import net.minecraft.sounds.SoundSource;

public class SoundManager {
    private final List<TickableSoundInstance> ticking = new ArrayList<>();
    private final Map<SoundSource, Float> volumes = new EnumMap<>(SoundSource.class);
    private int played;

    public void m_120367_(SoundInstance sound) { // play
        played++;
        if (sound instanceof TickableSoundInstance t && !t.m_7801_() && !ticking.contains(t)) ticking.add(t);
    }

    public void play(SoundInstance sound) { m_120367_(sound); }

    public void m_120369_(SoundInstance sound, int delay) { m_120367_(sound); } // playDelayed

    public void m_120399_(SoundInstance sound) { ticking.remove(sound); } // stop

    public void m_120407_() { ticking.clear(); } // stop (all)

    public boolean m_120403_(SoundInstance sound) { return ticking.contains(sound); } // isActive

    public void m_120358_(SoundSource source, float volume) { volumes.put(source, volume); } // updateSourceVolume

    public float sourceVolume(SoundSource source) { return volumes.getOrDefault(source, 1.0F); }

    /** How many sounds were started so far. */
    public int playedCount() { return played; }

    /** One client tick: tickable sounds update themselves; stopped ones are dropped. */
    public void tick() {
        for (TickableSoundInstance t : new ArrayList<>(ticking)) {
            if (!t.m_7801_()) t.m_7788_();
            if (t.m_7801_()) ticking.remove(t);
        }
    }
}
