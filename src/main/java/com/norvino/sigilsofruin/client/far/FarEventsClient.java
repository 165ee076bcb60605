/*
 * Keeps the client's copy of the active cataclysm events, filled by accept from packets, and on
 * each tick walks them to fire the sounds, shakes, flashes and particles for each event type and
 * to work out target sky, fog and star values. tick finds or creates a State for each event id so
 * that one-shot triggers fire once per event, and it stores the current clock in lastTime after
 * each handler runs. The tint comes from whichever event is strongest, and it is eased each tick
 * into the fields that the renderer getters at the bottom read. clear wipes the events, states,
 * pending sounds and strengths together.
 */
package com.norvino.sigilsofruin.client.far;

import com.norvino.sigilsofruin.client.fx.DelayedSounds;
import com.norvino.sigilsofruin.client.fx.FlashOverlay;
import com.norvino.sigilsofruin.client.fx.ScreenShake;
import com.norvino.sigilsofruin.client.fx.SkyTint;
import com.norvino.sigilsofruin.client.titan.TitanPresentation;
import com.norvino.sigilsofruin.config.SorConfig;
import com.norvino.sigilsofruin.network.DelayedSoundPacket;
import com.norvino.sigilsofruin.network.FarEventPacket;
import com.norvino.sigilsofruin.network.FlashPacket;
import com.norvino.sigilsofruin.registry.ModParticles;
import com.norvino.sigilsofruin.registry.ModSounds;
import com.norvino.sigilsofruin.world.far.DoomsdayTimeline;
import com.norvino.sigilsofruin.world.far.ExtinctionTimeline;
import com.norvino.sigilsofruin.world.far.FarEvent;
import com.norvino.sigilsofruin.world.far.FarEventType;
import com.norvino.sigilsofruin.world.far.MoonfallTimeline;
import com.norvino.sigilsofruin.world.far.SigilTimeline;
import com.norvino.sigilsofruin.world.far.SolarTimeline;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/**
 * Client-side state and atmosphere director for server-wide cataclysms.
 * <p>
 * Holds the active event set (synced by packet), the local blend that feeds
 * the sky/fog renderers, and the per-stage/nearness gated triggers for
 * sounds, screen shake, flashes and particles. Works from the world game
 * time so a joining player lands mid-story.
 */
public final class FarEventsClient {

    /**
     * Insertion-ordered, so events are visited in arrival order; a later event only takes over the
     * tint when its strength is strictly greater, so on a tie the earlier one keeps it.
     */
    private static final Map<UUID, FarEvent> EVENTS = new LinkedHashMap<>();
    /**
     * Keyed by the same ids as EVENTS. Entries are created lazily in tick and removed on END or
     * clear, so re-sending an event under an existing id keeps its already-fired flags.
     */
    private static final Map<UUID, State> STATES = new HashMap<>();
    private static final RandomSource RANDOM = RandomSource.m_216327_();

    private FarEventsClient() {}

    /**
     * CLEAR and END are checked first; any other action counts as add-or-replace and stores the
     * packet's event under its id without touching its State.
     */
    public static void accept(FarEventPacket packet) {
        if (packet.action() == FarEventPacket.CLEAR) {
            clear();
            return;
        }
        if (packet.action() == FarEventPacket.END) {
            EVENTS.remove(packet.id());
            STATES.remove(packet.id());
            return;
        }
        EVENTS.put(packet.id(), packet.event());
    }

    /**
     * Returns the map's live values view, so later packets change what a caller holding it sees.
     */
    public static Collection<FarEvent> all() {
        return EVENTS.values();
    }

    public static boolean isEmpty() {
        return EVENTS.isEmpty();
    }

    /**
     * Strengths drop straight to zero here instead of easing out through tick; the colour fields
     * keep their last values, which only matter once a strength rises again.
     */
    public static void clear() {
        EVENTS.clear();
        STATES.clear();
        SCHEDULED.clear();
        starDim = 0;
        fogDensity = 0;
        skyStrength = 0;
        AsteroidFx.clearCache();
        SkyBodies.reset();
    }

    // --- stage-machine atmosphere director -----------------------------

    /** Per-event trigger bookkeeping so one-shots fire exactly when due. */
    private static final class State {
        /**
         * Long.MIN_VALUE marks a State that has not finished a tick yet; solar checks for it so a
         * player who joins mid-ejection gets no halo pulse on the first tick.
         */
        long lastTime = Long.MIN_VALUE;
        /**
         * Set once the impact or detonation flash and its sounds have fired, so they are not
         * repeated on later ticks.
         */
        boolean flashed;
        /**
         * Set once the shock front has reached the player's distance, so the impulse shake happens
         * once.
         */
        boolean shockFelt;
        boolean reflected;
        /**
         * Counted down by one on each tick that the handler reaches this point. A new State starts
         * at 0, so the first decrement goes below zero and the sound plays at once.
         */
        int droneTimer;
        int boomTimer;
    }

    /** A client sound scheduled for a later game tick. */
    private record Scheduled(SoundEvent sound, Vec3 at, float volume, float pitch, long tick) {}

    /**
     * Only doomsday adds to it; the entries are drained in tick once the level clock reaches their
     * tick.
     */
    private static final List<Scheduled> SCHEDULED = new ArrayList<>();

    /**
     * Per-event handlers run first and fire their effects; then the targets gathered here are
     * blended into the renderer fields at the end.
     */
    public static void tick() {
        Minecraft mc = Minecraft.m_91087_();
        ClientLevel level = mc.f_91073_;
        LocalPlayer player = mc.f_91074_;
        // Targets start at zero on every tick, so with no events, or no level or player, every
        // blended value eases back toward zero.
        float tStrength = 0;
        float tr = 0;
        float tg = 0;
        float tb = 0;
        float tFog = 0;
        float tfr = 0;
        float tfg = 0;
        float tfb = 0;
        float tStars = 0;

        if (level != null && player != null) {
            long now = level.m_46467_();
            for (FarEvent e : EVENTS.values()) {
                State st = STATES.computeIfAbsent(e.id(), id -> new State());
                if (e.type() == FarEventType.EXTINCTION) {
                    extinction(e, st, now, level, player);
                    float glow = ExtinctionTimeline.entryGlow(e, now);
                    float winter = ExtinctionTimeline.winter(e, now);
                    double p = ExtinctionTimeline.progress(e, now);
                    // The late-approach part ramps from p = 0.5 and is capped at 0.25, for example
                    // p = 0.9 gives 0.48 * 0.25 = 0.12. The entry glow can add up to 0.6 more.
                    float approachTint = (float) Math.max(0, Math.min(1, (p - 0.5) * 1.2)) * 0.25f
                            + glow * 0.6f;
                    // The whole tint, strength plus sky and fog colour, is replaced only when
                    // stronger; fog is kept separately as a maximum across all events.
                    if (p < 1 && approachTint > tStrength) {
                        tStrength = approachTint; tr = 0.95f; tg = 0.55f; tb = 0.30f;
                        tfr = 0.80f; tfg = 0.45f; tfb = 0.28f;
                        tFog = Math.max(tFog, glow * 0.25f);
                    }
                    // Impact winter takes over the tint once winter * 0.85 beats the approach
                    // tint, turning it to dim grey-brown.
                    if (winter > 0 && winter * 0.85f > tStrength) {
                        tStrength = winter * 0.85f; tr = 0.24f; tg = 0.20f; tb = 0.17f;
                        tfr = 0.30f; tfg = 0.25f; tfb = 0.21f;
                    }
                    tFog = Math.max(tFog, winter * 0.55f);
                    // Star dimming starts at p = 0.3 and reaches 0.8 at p = 0.9, with winter added
                    // on top; the sum can exceed 1 and is clamped in the blend.
                    tStars = Math.max(tStars,
                            (float) Math.max(0, Math.min(1, (p - 0.3) / 0.6)) * 0.8f + winter);
                } else if (e.type() == FarEventType.DOOMSDAY) {
                    doomsday(e, st, now, level, player);
                    float haze = DoomsdayTimeline.haze(e, now);
                    double d = player.m_20182_().m_82554_(DoomsdayTimeline.groundZero(e));
                    double thermal = e.params().m_128459_("Thermal");
                    // With thermal = 400, near is 1.0 for d up to 300, drops linearly, and bottoms
                    // out at 0.3 from d = 1000 (2.5 thermal radii) onward.
                    float near =
                            (float) Mth.m_14008_(1.3 - d / (thermal * 2.5), 0.3, 1.0);
                    if (haze * near * 0.75f > tStrength) {
                        tStrength = haze * near * 0.75f;
                        tr = 0.50f; tg = 0.45f; tb = 0.38f; tfr = 0.48f; tfg = 0.42f; tfb = 0.36f;
                    }
                    tFog = Math.max(tFog, haze * near * 0.35f);
                    tStars = Math.max(tStars, haze * 0.6f);
                } else if (e.type() == FarEventType.MOONFALL) {
                    moonfall(e, st, now, level, player);
                    float red = MoonfallTimeline.redness(e, now);
                    float dust = MoonfallTimeline.dust(e, now);
                    int phase = SigilTimeline.phase(e, now);
                    // The red tint applies only before the impact phase; afterwards the dust tint
                    // below is the only moonfall tint.
                    if (phase < MoonfallTimeline.IMPACT && red * 0.75f > tStrength) {
                        tStrength = red * 0.75f;
                        tr = 0.55f + 0.25f * red; tg = 0.16f + 0.10f * red; tb = 0.12f;
                        tfr = 0.45f; tfg = 0.14f; tfb = 0.10f;
                    }
                    if (dust * 0.9f > tStrength) {
                        tStrength = dust * 0.9f;
                        tr = 0.22f; tg = 0.19f; tb = 0.17f; tfr = 0.32f; tfg = 0.28f; tfb = 0.25f;
                    }
                    // The FINAL phase adds a 0.2 fog floor even before any dust has built up.
                    tFog = Math.max(tFog, Math.max(dust * 0.6f, phase == MoonfallTimeline.FINAL ? 0.20f : 0f));
                    // The moon's angle alone can dim the stars fully, in proportion up to 90
                    // degrees.
                    tStars = Math.max(tStars, Math.max(dust,
                            (float) Math.min(1, MoonfallTimeline.degrees(e, now) / 90.0)));
                } else if (e.type() == FarEventType.SOLAR) {
                    solar(e, st, now, level, player);
                    float glare = SolarTimeline.glare(e, now);
                    int phase = SigilTimeline.phase(e, now);
                    boolean cool = phase == SolarTimeline.COOLDOWN;
                    if (glare * 0.8f > tStrength) {
                        tStrength = glare * 0.8f;
                        // During COOLDOWN the same glare gives a warmer orange in place of a pale
                        // white-yellow.
                        tr = 1.0f; tg = cool ? 0.45f : 0.92f; tb = cool ? 0.20f : 0.70f;
                        tfr = 1.0f; tfg = cool ? 0.5f : 0.85f; tfb = cool ? 0.25f : 0.6f;
                    }
                    tFog = Math.max(tFog, glare * 0.15f);
                    tStars = Math.max(tStars, glare);
                }
                // Set after the handler, so during the handler lastTime still holds the previous
                // tick's time.
                st.lastTime = now;
            }
        }

        // Fire delayed sounds that have come due by the world clock.
        if (level != null && !SCHEDULED.isEmpty()) {
            long now = level.m_46467_();
            // Entries whose tick has passed are handed to DelayedSounds and dropped in the same
            // pass; later ones stay queued.
            SCHEDULED.removeIf(sc -> {
                if (sc.tick() > now) return false;
                DelayedSounds.accept(new DelayedSoundPacket(
                        sc.sound(), sc.at(), sc.volume(), sc.pitch(), 10_000_000f));
                return true;
            });
        }

        // Smooth blend so stage changes ease in/out.
        float k = 0.05f;
        // Strength, fog and stars close 5% of the gap per tick, and colours close 10%. From 0
        // toward a target of 1, after 20 ticks strength is about 0.64 and colour about 0.88.
        skyStrength += (tStrength - skyStrength) * k;
        skyR += (tr - skyR) * k * 2; skyG += (tg - skyG) * k * 2; skyB += (tb - skyB) * k * 2;
        fogDensity += (tFog - fogDensity) * k;
        fogR += (tfr - fogR) * k * 2; fogG += (tfg - fogG) * k * 2; fogB += (tfb - fogB) * k * 2;
        // The star target is clamped here because the extinction sum can exceed 1.
        starDim += (Math.min(1f, tStars) - starDim) * k;
    }

    private static void extinction(FarEvent e, State st, long now, ClientLevel level,
                                   LocalPlayer player) {
        ExtinctionTimeline.Phase phase = ExtinctionTimeline.phase(e, now);
        Vec3 impact = ExtinctionTimeline.impactPoint(e);
        double d = player.m_20182_().m_82554_(impact);
        double crater = e.params().m_128459_("Crater");
        float glow = ExtinctionTimeline.entryGlow(e, now);
        double p = ExtinctionTimeline.progress(e, now);
        boolean calm = SorConfig.CLIENT.reduceMotion.get();

        // The values above are computed first, but once the event is DONE nothing fires.
        if (phase == ExtinctionTimeline.Phase.DONE) return;

        // Pre-impact branch; its return keeps the post-impact code for progress of 1 or more.
        if (p < 1) {
            // Deep background drone, rising with the approach.
            if (--st.droneTimer <= 0) {
                // One drone every 200 ticks; volume rises from 0.25 at p = 0 to 1.0 at p = 1, and
                // pitch from 0.5 to 0.8.
                st.droneTimer = 200;
                float vol = (float) (0.25 + 0.75 * p);
                play(ModSounds.EXTINCTION_APPROACH.get(), vol, (float) (0.5 + 0.3 * p));
            }
            // Atmospheric entry booms, closer together as the glow grows.
            if (glow > 0.05f && --st.boomTimer <= 0) {
                // At glow 0.05 the next boom comes after 87 to 126 ticks; at glow 1 it comes after
                // 30 to 69 ticks.
                st.boomTimer = (int) (90 - 60 * glow) + RANDOM.m_188503_(40);
                Vec3 at = ExtinctionTimeline.centre(e, now);
                DelayedSounds.accept(new DelayedSoundPacket(
                        ModSounds.ASTEROID_ENTRY.get(), at, 6 + 10 * glow,
                        0.45f + 0.1f * RANDOM.m_188501_(), 10_000_000f));
            }
            // Screen shake: faint early, then building as the thing comes
            // down, weighted by distance to the impact point.
            float rumble = (float) (Math.max(0, p - 0.6) * 0.15 + glow * 0.45)
                    * (float) Mth.m_14008_(1.4 - d / (crater * 6.0), 0.25, 1.0);
            // Rumble grows with late progress and glow and is scaled by distance, between 0.25 and
            // 1. Within 1.2 crater radii during PLUNGE it is forced up to at least 0.9.
            if (phase == ExtinctionTimeline.Phase.PLUNGE && d < crater * 1.2) {
                rumble = Math.max(rumble, 0.9f);
            }
            // With reduced motion, only rumbles under 0.25 are passed on; stronger ones are
            // skipped entirely rather than capped.
            if (!calm || rumble < 0.25f) {
                ScreenShake.push(rumble);
            }
            return;
        }

        // --- post-impact ------------------------------------------------
        double since = ExtinctionTimeline.secondsSinceImpact(e, now);
        // The 30-second window lets a player who arrives later skip the flash; strength falls with
        // distance, reaching its 0.25 floor at about 12.6 crater radii.
        if (!st.flashed && since < 30.0) {
            st.flashed = true;
            float strength = (float) Mth.m_14008_(1.15 - d / (crater * 14.0), 0.25, 1.0);
            FlashOverlay.accept(new FlashPacket(impact.m_82520_(0, crater * 0.2, 0),
                    strength, (float) (crater * 40.0), 0xFFF6E8, 120, true, true));
            SkyTint.flash(0xFFE8C8, 0.9f, 140);
            // Impact sounds, handed to the delayed sound player.
            float range = 10_000_000f;
            DelayedSounds.accept(new DelayedSoundPacket(ModSounds.EXTINCTION_IMPACT.get(),
                    impact, 30f, 0.35f, range));
            DelayedSounds.accept(new DelayedSoundPacket(ModSounds.EXTINCTION_IMPACT_LOW.get(),
                    impact, 30f, 0.25f, range));
            DelayedSounds.accept(new DelayedSoundPacket(ModSounds.EXTINCTION_IMPACT_BOOM.get(),
                    impact, 30f, 0.5f, range));
            DelayedSounds.accept(new DelayedSoundPacket(ModSounds.IMPACT_RUMBLE.get(),
                    impact, 20f, 0.4f, range));
        }
        // The shake waits until the sound front, seconds since impact times SPEED_OF_SOUND, has
        // covered the player's distance, so far-off players feel it later.
        if (!st.shockFelt && since * DelayedSoundPacket.SPEED_OF_SOUND >= d) {
            st.shockFelt = true;
            float s = (float) Mth.m_14008_(1.3 - d / (crater * 8.0), 0.15, 1.0);
            ScreenShake.impulse(player.m_20182_(), calm ? s * 0.4f : s * 1.6f, 64f, 60);
        }
        // Random aftershocks for three minutes after impact, fading out.
        if (since < 180.0 && RANDOM.m_188503_(160) == 0) {
            float s = (float) Mth.m_14008_(1.0 - d / (crater * 10.0), 0.1, 0.8)
                    * (float) (1.0 - since / 180.0);
            ScreenShake.impulse(player.m_20182_(), calm ? s * 0.3f : s, 64f, 40);
            play(ModSounds.AFTERSHOCK.get(), 0.4f + s, 0.5f);
        }
        // Impact winter ash and the odd ember falling around the player.
        float winter = ExtinctionTimeline.winter(e, now);
        if (winter > 0.05f) {
            float density = SorConfig.CLIENT.particleDensity.get().floatValue();
            // At full winter and density 1 this spawns 6 particles per tick within a 40-block
            // square above the player, about one in five of them an ember.
            int n = Math.round(winter * 6f * density);
            for (int i = 0; i < n; i++) {
                level.m_7106_(
                        RANDOM.m_188503_(5) == 0 ? ModParticles.EMBER.get() : ModParticles.ASH_FALL.get(),
                        player.m_20185_() + (RANDOM.m_188500_() - 0.5) * 40,
                        player.m_20186_() + 10 + RANDOM.m_188500_() * 12,
                        player.m_20189_() + (RANDOM.m_188500_() - 0.5) * 40,
                        0.02, -0.04, 0.01);
            }
        }
    }

    /**
     * Mirrors extinction, but phases are ordered ints from SigilTimeline, and nothing fires after
     * the DUST phase.
     */
    private static void moonfall(FarEvent e, State st, long now, ClientLevel level,
                                 LocalPlayer player) {
        int phase = SigilTimeline.phase(e, now);
        if (phase > MoonfallTimeline.DUST) return;
        Vec3 impact = MoonfallTimeline.impactPoint(e);
        double d = player.m_20182_().m_82554_(impact);
        double crater = e.params().m_128459_("Crater");
        boolean calm = SorConfig.CLIENT.reduceMotion.get();
        float density = SorConfig.CLIENT.particleDensity.get().floatValue();

        if (phase < MoonfallTimeline.IMPACT) {
            double t = SigilTimeline.progress(e, phase, now);
            if (--st.droneTimer <= 0) {
                // The drone repeats every 60 ticks in FINAL and every 160 ticks otherwise; volume
                // and pitch step up with the phase number.
                st.droneTimer = phase == MoonfallTimeline.FINAL ? 60 : 160;
                play(ModSounds.MOON_APPROACH.get(), 0.3f + 0.25f * phase,
                        0.45f + 0.1f * phase);
            }
            // The heartbeat starts only from APPROACH and speeds up to every 25 ticks in FINAL.
            if (phase >= MoonfallTimeline.APPROACH && --st.boomTimer <= 0) {
                st.boomTimer = phase == MoonfallTimeline.FINAL ? 25 : 70;
                play(ModSounds.MOON_HEARTBEAT.get(), 0.5f + 0.3f * phase, 0.5f);
            }
            // In FINAL the rumble goes from 0.35 to 0.75 over the phase, in APPROACH from 0 to
            // 0.08, and it is 0 before that.
            float rumble = phase == MoonfallTimeline.FINAL ? (float) (0.35 + 0.4 * t)
                    : phase == MoonfallTimeline.APPROACH ? (float) (0.08 * t) : 0;
            if (!calm || rumble < 0.25f) {
                ScreenShake.push(rumble);
            }
            // Moon debris and dust rising off the ground around the player.
            if (phase == MoonfallTimeline.FINAL) {
                // Three to nine particles, scaled by density, placed at the top of the heightmap
                // column so they rise off the surface.
                int n = Math.round((float) (3 + 6 * t) * density);
                for (int i = 0; i < n; i++) {
                    double x = player.m_20185_() + (RANDOM.m_188500_() - 0.5) * 30;
                    double z = player.m_20189_() + (RANDOM.m_188500_() - 0.5) * 30;
                    double y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING,
                            (int) Math.floor(x), (int) Math.floor(z));
                    level.m_7106_(RANDOM.m_188503_(3) == 0 ? ModParticles.MOON_DEBRIS.get()
                            : ModParticles.LUNAR_DUST.get(), x, y + 0.2, z, 0,
                            0.05 + RANDOM.m_188500_() * 0.08, 0);
                }
            }
            return;
        }

        // --- impact + dust sea -----------------------------------------
        double since = (now - MoonfallTimeline.impactTime(e)) / 20.0;
        // since is in seconds, the tick gap divided by 20; the 30-second window matches
        // extinction.
        if (!st.flashed && since < 30.0) {
            st.flashed = true;
            // Falloff uses 30 crater radii instead of 14, so the moon impact flash carries
            // farther.
            float strength = (float) Mth.m_14008_(1.15 - d / (crater * 30.0), 0.3, 1.0);
            FlashOverlay.accept(new FlashPacket(impact.m_82520_(0, crater * 0.5, 0),
                    strength, (float) (crater * 80.0), 0xFFF8F0, 100, true, true));
            SkyTint.flash(0xFFE8D0, 0.85f, 120);
            float range = 10_000_000f;
            DelayedSounds.accept(new DelayedSoundPacket(ModSounds.MOON_IMPACT.get(),
                    impact, 30f, 0.3f, range));
            DelayedSounds.accept(new DelayedSoundPacket(ModSounds.MOON_IMPACT_BOOM.get(),
                    impact, 30f, 0.4f, range));
            DelayedSounds.accept(new DelayedSoundPacket(ModSounds.IMPACT_RUMBLE.get(),
                    impact, 20f, 0.35f, range));
        }
        // The same sound-front test as extinction, with falloff over 10 crater radii.
        if (!st.shockFelt && since * DelayedSoundPacket.SPEED_OF_SOUND >= d) {
            st.shockFelt = true;
            float s = (float) Mth.m_14008_(1.3 - d / (crater * 10.0), 0.15, 1.0);
            ScreenShake.impulse(player.m_20182_(), calm ? s * 0.4f : s * 1.6f, 64f, 60);
        }
        float dust = MoonfallTimeline.dust(e, now);
        if (dust > 0.05f) {
            // Dust falls from 8 to 20 blocks above the player at up to 5 particles per tick,
            // scaled by density.
            int n = Math.round(dust * 5f * density);
            for (int i = 0; i < n; i++) {
                level.m_7106_(ModParticles.LUNAR_DUST.get(),
                        player.m_20185_() + (RANDOM.m_188500_() - 0.5) * 40,
                        player.m_20186_() + 8 + RANDOM.m_188500_() * 12,
                        player.m_20189_() + (RANDOM.m_188500_() - 0.5) * 40,
                        0.01, -0.03, 0.01);
            }
        }
    }

    private static void solar(FarEvent e, State st, long now, ClientLevel level,
                              LocalPlayer player) {
        int phase = SigilTimeline.phase(e, now);
        // Phases after COOLDOWN produce nothing.
        if (phase > SolarTimeline.COOLDOWN) return;
        float density = SorConfig.CLIENT.particleDensity.get().floatValue();
        boolean calm = SorConfig.CLIENT.reduceMotion.get();
        double radius = e.params().m_128459_("Radius");
        // A horizontal-only distance to the event's x and z, so height is ignored when deciding
        // whether the player is inside Radius.
        double d = Math.hypot(player.m_20185_() - e.x(), player.m_20189_() - e.z());
        boolean inside = d < radius;
        // open gates the heat particles and picks the nova flash strength.
        boolean open = level.m_45527_(BlockPos.m_274446_(player.m_146892_()));
        float glare = SolarTimeline.glare(e, now);

        // Heat mirage in the scorched core and flying light-motes.
        if ((phase == SolarTimeline.SWELLING || phase == SolarTimeline.DETONATION) && inside && open) {
            // Up to 4 particles per tick at full glare, scaled by density, around a 24-block
            // square at surface height.
            int n = Math.round(glare * 4f * density);
            for (int i = 0; i < n; i++) {
                double x = player.m_20185_() + (RANDOM.m_188500_() - 0.5) * 24;
                double z = player.m_20189_() + (RANDOM.m_188500_() - 0.5) * 24;
                double y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING,
                        (int) Math.floor(x), (int) Math.floor(z));
                level.m_7106_(RANDOM.m_188503_(3) == 0 ? ModParticles.SOLAR_EMBER.get()
                        : ModParticles.HEAT_WAVE.get(), x, y + 0.3 + RANDOM.m_188500_(), z, 0, 0.02, 0);
            }
        }
        // Coronal mass ejection: a brief warm halo pulse as one lifts off.
        long eject = SolarTimeline.lastEjection(e, now);
        // Fires once per ejection: only when the ejection time falls after the previous tick's
        // time and no later than now.
        if (eject != Long.MIN_VALUE && st.lastTime != Long.MIN_VALUE && eject > st.lastTime && eject <= now) {
            SkyTint.flash(0xFFF0C0, 0.5f, 30);
        }
        // The detonation moment.
        long nova = SolarTimeline.novaTime(e);
        // The 200-tick window stops the nova flash from replaying long after the event.
        if (!st.flashed && now >= nova && now - nova < 200) {
            st.flashed = true;
            // Full strength when open; when not open it is 0.45 inside the radius and 0.30
            // outside.
            float strength = open ? 1.0f : (inside ? 0.45f : 0.30f);
            FlashOverlay.trigger(strength, 0xFFFFFF, 120);
            SkyTint.flash(0xFFFFFF, 1.0f, 160);
            if (!calm) {
                ScreenShake.impulse(player.m_20182_(), inside ? 1.2f : 0.5f, 64f, 50);
            }
            play(ModSounds.NOVA_THUNDER.get(), inside ? 1.5f : 0.6f, 0.5f);
        }
        // Steady tremor in the run-up to the nova.
        if (phase == SolarTimeline.DETONATION && now < nova && !calm) {
            ScreenShake.push(0.25f);
        }
    }

    private static void doomsday(FarEvent e, State st, long now, ClientLevel level,
                                 LocalPlayer player) {
        DoomsdayTimeline.Phase phase = DoomsdayTimeline.phase(e, now);
        // Nothing fires once the event is DONE.
        if (phase == DoomsdayTimeline.Phase.DONE) return;
        Vec3 gz = DoomsdayTimeline.groundZero(e);
        Vec3 burst = DoomsdayTimeline.burstPoint(e);
        double d = player.m_20182_().m_82554_(gz);
        double thermal = e.params().m_128459_("Thermal");
        double since = DoomsdayTimeline.secondsSinceDetonation(e, now);
        boolean calm = SorConfig.CLIENT.reduceMotion.get();

        // A negative since means the detonation is still ahead.
        if (since < 0) {
            // The whistle: rising pitch and volume for the last nine seconds,
            // within one and a half thermal radii.
            double left = -since;
            if (left < 9 && d < thermal * 1.5 && --st.droneTimer <= 0) {
                // The repeat gap is four ticks per second left, with a floor of 8 ticks: 36 ticks
                // at 9 seconds out, 8 ticks in the last 2 seconds. Pitch climbs from 0.6 toward
                // 1.68.
                st.droneTimer = (int) Math.max(8, left * 4);
                play(ModSounds.DOOMSDAY_WHISTLE.get(),
                        (float) Mth.m_14008_(1.2 - d / (thermal * 1.5), 0.15, 1.0),
                        (float) (0.6 + (9 - left) * 0.12));
            }
            return;
        }

        // --- detonation: flash at altitude, fireball signature ----------
        if (!st.flashed && since < 10.0) {
            st.flashed = true;
            float strength = (float) Mth.m_14008_(1.2 - d / thermal, 0.2, 1.0);
            FlashOverlay.accept(new FlashPacket(burst, strength, (float) thermal,
                    0xFFFFF4, 140, true, true));
            SkyTint.flash(0xFFF6D0, (float) Mth.m_14008_(1.0 - d / (thermal * 4.0), 0.25, 0.95), 120);
            // Close by: hush briefly and delay the blast sounds by the same ticks.
            if (d < 600) {
                TitanPresentation.hush(10);
            }
            // The rumble is queued 20 ticks after the other three sounds.
            long at = now + (d < 600 ? 10 : 0);
            SCHEDULED.add(new Scheduled(ModSounds.DOOMSDAY_DETONATION.get(),
                    gz, 30f, 0.25f, at));
            SCHEDULED.add(new Scheduled(ModSounds.DOOMSDAY_DETONATION_LOW.get(),
                    gz, 30f, 0.30f, at));
            SCHEDULED.add(new Scheduled(ModSounds.DOOMSDAY_DETONATION_CRACK.get(),
                    gz, 25f, 0.30f, at));
            SCHEDULED.add(new Scheduled(ModSounds.IMPACT_RUMBLE.get(),
                    gz, 20f, 0.35f, at + 20L));
        }
        // Shockwave front: ground shake and the FOV punch.
        double front = since * e.params().m_128459_("Wave");
        // The front advances at the event's Wave parameter rather than the speed of sound, so
        // shake and sound can arrive at different times.
        if (!st.shockFelt && front >= d) {
            st.shockFelt = true;
            float s = (float) Mth.m_14008_(1.4 - d / (thermal * 0.8), 0.1, 1.0);
            ScreenShake.impulse(player.m_20182_(), calm ? s * 0.4f : s * 1.8f, 64f, 70);
            if (!calm) {
                TitanPresentation.fovPunch(
                        s, player.m_20182_(), 64f);
            }
        }
        // Reflected report a few seconds after the direct sound.
        if (!st.reflected && since > d / DelayedSoundPacket.SPEED_OF_SOUND + 3.0) {
            st.reflected = true;
            DelayedSounds.accept(new DelayedSoundPacket(ModSounds.DOOMSDAY_REFLECTION.get(),
                    gz, 18f, 0.35f, 10_000_000f));
        }
        // Fallout carried by the wind once it blows in (downwind only).
        if (since > 30.0 && d < thermal * 1.2) {
            float density = SorConfig.CLIENT.particleDensity.get().floatValue();
            double wind = e.params().m_128459_("Wind");
            Vec3 rel = player.m_20182_().m_82546_(gz);
            // Rotates the offset from ground zero into the wind's frame, with along measured in
            // the (cos, sin) direction in x and z and across at right angles to it.
            double along = rel.f_82479_ * Math.cos(wind) + rel.f_82481_ * Math.sin(wind);
            double across = -rel.f_82479_ * Math.sin(wind) + rel.f_82481_ * Math.cos(wind);
            // The fallout box runs from 200 blocks upwind to 3000 downwind and 500 to either side.
            if (along > -200 && along < 3000 && Math.abs(across) < 500) {
                int n = Math.round(4f * density);
                for (int i = 0; i < n; i++) {
                    level.m_7106_(ModParticles.FALLOUT_ASH.get(),
                            player.m_20185_() + (RANDOM.m_188500_() - 0.5) * 30,
                            player.m_20186_() + 8 + RANDOM.m_188500_() * 10,
                            player.m_20189_() + (RANDOM.m_188500_() - 0.5) * 30,
                            Math.cos(wind) * 0.03, -0.03, Math.sin(wind) * 0.03);
                }
            }
        }
    }

    /** Plays a non-positional weather sound right away. */
    private static void play(SoundEvent sound, float volume, float pitch) {
        // With no attenuation and relative set at 0,0,0, the sound is heard at the same level
        // wherever the player stands.
        Minecraft.m_91087_().m_91106_().m_120367_(new SimpleSoundInstance(
                sound.m_11660_(), SoundSource.WEATHER, volume, pitch,
                RANDOM, false, 0, SoundInstance.Attenuation.NONE,
                0, 0, 0, true));
    }

    // --- blended effect accessors for the renderers --------------------

    private static float skyStrength;
    /**
     * Colour channels that tick eases toward the strongest event's tint; they are not reset by
     * clear.
     */
    private static float skyR;
    private static float skyG;
    private static float skyB;
    private static float fogDensity;
    private static float fogR;
    private static float fogG;
    private static float fogB;
    private static float starDim;

    /** 0..1 how strongly the active events disturb the sky. */
    public static float skyStrength() {
        return skyStrength;
    }

    /**
     * Builds a new Vec3 on each call from the current blended channels.
     */
    public static Vec3 skyColor() {
        return new Vec3(skyR, skyG, skyB);
    }

    /** 0..1 extra fog thickness contributed by the events. */
    public static float fogDensity() {
        return fogDensity;
    }

    public static Vec3 fogColor() {
        return new Vec3(fogR, fogG, fogB);
    }

    /** 0..1 how much to dim (or hide) the stars. */
    public static float starDim() {
        // Clamped again on read, so renderers get a value no higher than 1.
        return Math.min(1f, starDim);
    }
}
