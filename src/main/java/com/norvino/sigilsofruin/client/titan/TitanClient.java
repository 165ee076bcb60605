package com.norvino.sigilsofruin.client.titan;

import com.norvino.sigilsofruin.config.SorConfig;
import com.norvino.sigilsofruin.entity.TitanEntity;
import com.norvino.sigilsofruin.network.TitanFxPacket;
import com.norvino.sigilsofruin.network.TitanStatePacket;
import com.norvino.sigilsofruin.registry.ModParticles;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;

/**
 * The titan's client-side entry points: received packets in, ambient
 * particles out, and the presentation layer ticked once per world tick.
 *
 * <p>Ticking also expires state: if no state packet arrives within the
 * liveness window, the last state is dropped.
 */
public final class TitanClient {

    private TitanClient() {}

    @Nullable
    private static TitanStatePacket state;
    /** World game-time the current state was last confirmed alive. */
    private static long lastState;

    @Nullable
    public static TitanStatePacket state() {
        return state;
    }

    public static void onState(TitanStatePacket p) {
        ClientLevel level = Minecraft.getInstance().level;
        if (!p.active()) {
            if (state != null && state.fightId() == p.fightId()) state = null;
            return;
        }
        state = p;
        lastState = level == null ? 0 : level.getGameTime();
    }

    public static void onFx(TitanFxPacket p) {
        TitanFx.accept(p);
    }

    /** Per-world-tick: expiry, presentation, animation lag, and ambient weather. */
    public static void tick() {
        Minecraft mc = Minecraft.getInstance();
        ClientLevel level = mc.level;
        if (level == null) return;

        // Drop the state after 80 ticks without a packet.
        if (state != null && level.getGameTime() - lastState > 80) state = null;
        TitanFx.tick();
        TitanPresentation.tick();
        TitleCards.tick();
        Cutscenes.tick();
        DirectorCamera.tick(state);
        TitanHud.tick(state);
        TitanScore.tick(state);

        // World time passes slowly while the moment holds.
        float scale = TitanPresentation.timeScale();
        for (var e : level.entitiesForRendering()) {
            if (e instanceof TitanEntity titan) TitanClientState.of(titan).tick(scale);
        }

        // Ash and heavy rain around a player near the fight, scaled by
        // escalation and storm.
        ambient(level, mc.player);
    }

    private static void ambient(ClientLevel level, @Nullable LocalPlayer player) {
        if (state == null || player == null) return;
        if (player.position().distanceTo(state.center()) > state.radius() * 1.6) return;
        float density = SorConfig.CLIENT.particleDensity.get().floatValue()
                * TitanFx.quality();
        int ash = Math.round((2 + state.escalation() * 10) * density);
        for (int i = 0; i < ash; i++) {
            level.addParticle(ModParticles.ASH_FALL.get(),
                    player.getX() + (level.random.nextDouble() - 0.5) * 32,
                    player.getY() + 8 + level.random.nextDouble() * 10,
                    player.getZ() + (level.random.nextDouble() - 0.5) * 32,
                    0.02, -0.03, 0.01);
        }
        int rain = Math.round(state.storm() * 18 * density);
        for (int i = 0; i < rain; i++) {
            level.addParticle(ModParticles.RAIN_HEAVY.get(),
                    player.getX() + (level.random.nextDouble() - 0.5) * 24,
                    player.getY() + 10 + level.random.nextDouble() * 6,
                    player.getZ() + (level.random.nextDouble() - 0.5) * 24,
                    0.15, -1.2, 0.05);
        }
    }

    /** On disconnect: nothing here may outlive the world it described. */
    public static void clear() {
        state = null;
        TitanFx.clear();
        TitleCards.clear();
        Cutscenes.disconnect();
        DirectorCamera.cancel();
        TitanPresentation.reset();
        TitanClientState.clear();
    }
}
