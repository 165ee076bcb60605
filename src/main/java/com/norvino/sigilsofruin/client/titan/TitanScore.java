package com.norvino.sigilsofruin.client.titan;

import com.norvino.sigilsofruin.config.SorConfig;
import com.norvino.sigilsofruin.network.TitanStatePacket;
import com.norvino.sigilsofruin.registry.ModSounds;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

/** Client-side titan music driven by the broadcast state: a drum layer, low swells at high
 *  levels and a heartbeat at low levels. Non-positional, played on the music channel. */
public final class TitanScore {

    private static final net.minecraft.util.RandomSource RANDOM = net.minecraft.util.RandomSource.m_216327_();

    private TitanScore() {}
    private static int drumTimer;
    private static int swellTimer;
    private static int heartTimer;
    private static int rollLeft;

    private static void play(net.minecraft.sounds.SoundEvent sound, float volume, float pitch) {
        Minecraft mc = Minecraft.m_91087_();
        // Relative, unattenuated music-source instance so it plays the same wherever the player is.
        mc.m_91106_().m_120367_(new net.minecraft.client.resources.sounds.SimpleSoundInstance(
                sound.m_11660_(), net.minecraft.sounds.SoundSource.MUSIC, volume, pitch, RANDOM, false, 0,
                net.minecraft.client.resources.sounds.SoundInstance.Attenuation.NONE, 0, 0, 0, true));
    }

    public static void tick(TitanStatePacket state) {
        Minecraft mc = Minecraft.m_91087_();
        if (state == null || mc.f_91074_ == null || !SorConfig.CLIENT.titanMusic.get()) {
            return;
        }
        if (mc.f_91074_.m_20182_().m_82554_(state.center()) > state.radius() * 3.0F + 256.0F) {
            return;
        }
        float level = state.music();
        if (level < 0.05F) {
            return;
        }
        // Drum layer: hits come faster and roll more at higher levels.
        if (rollLeft > 0) {
            if (--drumTimer <= 0) {
                rollLeft--;
                drumTimer = 3;
                play(ModSounds.TITAN_DRUM.get(), 0.4F + level * 0.5F, 0.55F + RANDOM.m_188501_() * 0.05F);
            }
        } else if (--drumTimer <= 0) {
            drumTimer = (int) (40 - 26 * level);
            rollLeft = level > 0.6F ? 3 : (level > 0.35F ? 1 : 0);
            play(ModSounds.TITAN_DRUM.get(), 0.5F + level * 0.5F, 0.5F);
        }
        // Low swell above half level.
        if (level > 0.5F && --swellTimer <= 0) {
            swellTimer = 160 + RANDOM.m_188503_(80);
            play(ModSounds.TITAN_SWELL.get(), 0.35F * level, 0.5F + level * 0.25F);
        }
        // Heartbeat at low levels.
        if (level < 0.30F && --heartTimer <= 0) {
            heartTimer = 30;
            play(ModSounds.TITAN_HEARTBEAT.get(), 0.4F, 0.6F);
        }
    }
}
