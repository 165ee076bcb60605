/*
 * Spawns client-side ambient particles around the camera for every synced disaster, once per call
 * to tick. tick returns early unless there is a level, a player and at least one synced disaster.
 * It scales a density factor from the vanilla particle setting and the config slider, then walks
 * each entry and routes it to the volcano fountain, fallout, trumpet or generic scatter path. The
 * helpers share only the level's random source and the camera position, and they spawn particles
 * directly rather than keeping state.
 */
package com.norvino.sigilsofruin.client.fx;

import com.norvino.sigilsofruin.config.SorConfig;
import com.norvino.sigilsofruin.disaster.DisasterType;
import com.norvino.sigilsofruin.network.DisasterSyncPacket;
import com.norvino.sigilsofruin.registry.ModParticles;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/**
 * Continuous ambience — rain/snow/ash/embers/windswept particles that fade in
 * with presence. Density is gated by the vanilla particle setting and SoR's
 * own slider.
 */
public final class AmbientFx {

    /**
     * Static-only holder, never instantiated.
     */
    private AmbientFx() {}

    /**
     * Has no return value; each call emits one batch of particles, so the spawn rates below are
     * per call.
     */
    public static void tick() {
        Minecraft mc = Minecraft.m_91087_();
        ClientLevel level = mc.f_91073_;
        LocalPlayer player = mc.f_91074_;
        // Without a level, a player or any synced disaster, nothing is spawned.
        if (level == null || player == null || ClientDisasters.isEmpty()) return;
        if (mc.m_91104_()) return;

        // The switch covers every vanilla option, so it needs no default: ALL gives 1, DECREASED
        // 0.5 and MINIMAL 0.15. For example, DECREASED with the slider at 0.6 gives a density of
        // 0.3.
        float status = switch (mc.f_91066_.m_231929_().m_231551_()) {
            case ALL -> 1.0F;
            case DECREASED -> 0.5F;
            case MINIMAL -> 0.15F;
        };
        final float density = status * SorConfig.CLIENT.particleDensity.get().floatValue();
        // A slider at zero turns off all ambience, the volcano fountain included.
        if (density <= 0.0F) return;

        Vec3 cam = mc.f_91063_.m_109153_().m_90583_();
        RandomSource r = level.f_46441_;

        for (DisasterSyncPacket.Entry e : ClientDisasters.all()) {
            // The volcano fountain runs before the presence threshold, so the crater stays visible
            // at low presence and is limited only by its own 320 cutoff.
            float p = ClientDisasters.presence(e, cam) * e.visual();
            DisasterType t = e.type();
            if (t == DisasterType.VOLCANO) volcanoFountain(level, e, cam, r, density);
            // Entries whose scaled presence is 0.02 or less spawn nothing further.
            if (p <= 0.02F) continue;
            // Fallout gets the bare density and applies its own radius check instead of presence.
            if (t == DisasterType.ANNIHILATION) {
                fallout(level, e, cam, r, density);
                continue;
            }
            if (t == DisasterType.SEVEN_TRUMPETS) {
                // Trumpets get presence already folded into density.
                trumpets(level, e, cam, r, density * p);
                continue;
            }
            // Counts round per type. With p 0.5 and density 1, a blizzard gives round(22.5)=23 and
            // a volcano 7. A meteor shower gives 0 once intensity drops below 0.5.
            float intensity = p * density;
            int count;
            switch (t) {
                case BLIZZARD -> count = Math.round(intensity * 45);
                case SUPERCELL, TORNADO -> count = Math.round(intensity * 30);
                case WILDFIRE -> count = Math.round(intensity * 10);
                case METEOR_SHOWER -> count = Math.round(intensity * 1);
                case EARTHQUAKE -> count = Math.round(intensity * 2);
                case TSUNAMI -> count = Math.round(intensity * 3);
                case VOLCANO -> count = Math.round(intensity * 14);  // ash drifting down
                default -> count = 0;
            }
            // fxValue is read as a heading angle: 0 gives wind along +z, and pi/2 gives roughly
            // -x.
            Vec3 wind = new Vec3(-Math.sin(e.fxValue()), 0, Math.cos(e.fxValue()));

            for (int n = 0; n < count; n++) {
                // Scatter around the camera.
                double ox = cam.f_82479_ + (r.m_188500_() - 0.5) * 32.0;
                double oz = cam.f_82481_ + (r.m_188500_() - 0.5) * 32.0;
                double oy = cam.f_82480_ + (r.m_188500_() - 0.3) * 18.0;
                int ground = level.m_6924_(Heightmap.Types.MOTION_BLOCKING, (int) Math.floor(ox), (int) Math.floor(oz));
                // Only these four types drop points below the terrain. Wildfire, earthquake and
                // tsunami anchor to the ground height instead, and meteors ignore the point.
                if (oy < ground && (t == DisasterType.BLIZZARD || t == DisasterType.SUPERCELL
                        || t == DisasterType.TORNADO || t == DisasterType.VOLCANO)) {
                    continue; // no weather column grows through the ground
                }
                switch (t) {
                    // Heavy rain starts 6 blocks up and falls at 1.2 per tick, drifting at 0.15 of
                    // the wind.
                    case SUPERCELL, TORNADO -> level.m_7106_(ModParticles.RAIN_HEAVY.get(),
                            ox, oy + 6.0, oz, wind.f_82479_ * 0.15, -1.2, wind.f_82481_ * 0.15);
                    case BLIZZARD -> level.m_7106_(ModParticles.SNOWFLAKE_WIND.get(),
                            ox, oy, oz, wind.f_82479_ * (0.35 + r.m_188500_() * 0.3), -0.12, wind.f_82481_ * (0.35 + r.m_188500_() * 0.3));
                    case VOLCANO -> {
                        // ash settling out of the sky
                        level.m_7106_(ModParticles.ASH.get(), ox, oy + 4.0, oz,
                                (r.m_188500_() - 0.5) * 0.02, -0.04, (r.m_188500_() - 0.5) * 0.02);
                    }
                    // Embers start at or above the ground even when the scatter point lies
                    // underground.
                    case WILDFIRE -> {
                        // embers rising clear of the canopy
                        level.m_7106_(ModParticles.EMBER.get(), ox,
                                Math.max(oy, ground) + r.m_188500_() * 2.0, oz,
                                wind.f_82479_ * 0.05, 0.03 + r.m_188500_() * 0.05, wind.f_82481_ * 0.05);
                        // Every third iteration adds ash, so a count of 10 adds ash at n=0, 3, 6
                        // and 9.
                        if (n % 3 == 0) {
                            level.m_7106_(ModParticles.ASH.get(), ox, oy + 6.0, oz,
                                    wind.f_82479_ * 0.03, -0.02, wind.f_82481_ * 0.03);
                        }
                    }
                    case METEOR_SHOWER -> {
                        // Each count has a one-in-three chance of a streak. The streak is placed
                        // from the camera, not from the scatter point.
                        if (r.m_188503_(3) == 0) meteorStreak(level, cam, e.fxValue(), r);
                    }
                    case EARTHQUAKE -> {
                        BlockPos g = new BlockPos((int) Math.floor(ox), ground, (int) Math.floor(oz));
                        if (g.m_203193_(cam) < 400) {
                            level.m_7106_(ModParticles.DUST_BURST.get(),
                                    ox, ground + 0.1, oz, 0, 0.02, 0);
                        }
                    }
                    case TSUNAMI -> level.m_7106_(ModParticles.SPRAY.get(),
                            ox, ground + 0.2, oz, wind.f_82479_ * 0.1, 0.05, wind.f_82481_ * 0.1);
                    default -> { }
                }
            }
        }
    }

    /** The Annihilation aftermath: falling slag around the camera while inside the blast. */
    private static void fallout(ClientLevel level, DisasterSyncPacket.Entry e, Vec3 cam, RandomSource r, float density) {
        // Phase 0 shows no fallout, and none shows beyond 72% of the radius; for a radius of 100,
        // that is 72 blocks.
        if (e.phase() == 0 || ClientDisasters.distance(e, cam) > e.radius() * 0.72) return;
        // Density 1 with visual 0.5 gives 7 particles.
        int count = Math.round(14 * density * e.visual());
        for (int n = 0; n < count; n++) {
            double ox = cam.f_82479_ + (r.m_188500_() - 0.5) * 30.0;
            double oz = cam.f_82481_ + (r.m_188500_() - 0.5) * 30.0;
            // Spawns between 8 and 20 blocks above the camera, so points are skipped only where
            // the terrain reaches that high.
            double oy = cam.f_82480_ + 8.0 + r.m_188500_() * 12.0;
            int ground = level.m_6924_(net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING,
                    (int) Math.floor(ox), (int) Math.floor(oz));
            if (oy <= ground) continue;
            // The drift comes only from fxValue, so every particle in one call shares the same
            // direction.
            level.m_7106_(ModParticles.FALLOUT.get(), ox, oy, oz,
                    Math.sin(e.fxValue() * 7) * 0.02, -0.05, Math.cos(e.fxValue() * 7) * 0.02);
        }
    }

    /**
     * Seven Trumpets: each trumpet stage has its own ambient particles; the
     * final phase shows golden light.
     */
    private static void trumpets(ClientLevel level, DisasterSyncPacket.Entry e, Vec3 cam, RandomSource r, float density) {
        // Phase 2 forces stage 8, the golden light. Otherwise fxExtra, truncated to an int, picks
        // the stage.
        int trumpet = e.phase() == 2 ? 8 : (int) e.fxExtra();
        // Stages without a case, such as 2 to 4, get a count of 0 and spawn nothing. With density
        // already scaled by presence to 0.5, stage 7 gives 15 drops.
        int count = Math.round(density * switch (trumpet) {
            case 1 -> 10;    // hail, from nowhere, out of a clear sky
            case 5 -> 12;    // ash off the pit
            case 6 -> 6;     // the sulfur plain, at the hoofbeats
            case 7 -> 30;    // torrential rain
            case 8 -> 6;     // the testimony
            default -> 0;
        });
        for (int n = 0; n < count; n++) {
            double ox = cam.f_82479_ + (r.m_188500_() - 0.5) * 32.0;
            double oz = cam.f_82481_ + (r.m_188500_() - 0.5) * 32.0;
            // y runs from 3.2 below to 12.8 above the camera.
            double oy = cam.f_82480_ + (r.m_188500_() - 0.2) * 16.0;
            int ground = level.m_6924_(net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING,
                    (int) Math.floor(ox), (int) Math.floor(oz));
            switch (trumpet) {
                case 1 -> level.m_7106_(ModParticles.BLOOD_HAIL_SPARK.get(),
                        ox, Math.max(oy, ground) + 6.0, oz, 0, -0.3, 0);
                case 5 -> level.m_7106_(ModParticles.ASH.get(),
                        ox, oy + 6.0, oz, (r.m_188500_() - 0.5) * 0.03, -0.03, (r.m_188500_() - 0.5) * 0.03);
                case 6 -> level.m_7106_(ModParticles.SULFUR_SMOKE.get(),
                        ox, ground + 0.5 + r.m_188500_() * 2.0, oz, 0, 0.01, 0);
                // Rain spawns only where its start point is above the terrain.
                case 7 -> { if (oy > ground) level.m_7106_(ModParticles.RAIN_HEAVY.get(),
                        ox, oy + 6.0, oz, 0.1, -1.2, 0.05); }
                case 8 -> level.m_7106_(ModParticles.GOLD_LIGHT.get(),
                        ox, ground + r.m_188500_() * 10.0, oz, 0, 0.01, 0);
                default -> { }
            }
        }
    }

    /** The crater's lava fountain while erupting, and the smoke column above it. */
    private static void volcanoFountain(ClientLevel level, DisasterSyncPacket.Entry e, Vec3 cam, RandomSource r, float density) {
        // Nothing spawns past phase 2 or when fxPos and the camera exceed the 320 cutoff.
        if (e.phase() > 2 || e.fxPos().m_82554_(cam) > 320.0) return;
        Vec3 c = e.fxPos();
        // The crater width is taken from fxValue, with a floor of 1.5.
        float crater = Math.max(1.5F, e.fxValue());
        if (e.phase() == 1) {
            // the fountain: upward spray of sparks, now and then a whole drop
            for (int i = 0; i < Math.max(1, Math.round(6 * density)); i++) {
                double a = r.m_188500_() * Math.PI * 2;
                // Drops leave within 0.7 of the crater width, one block below the centre, and fly
                // outward along their angle.
                double reach = r.m_188500_() * crater * 0.7;
                level.m_6485_(ModParticles.LAVA_DRIP.get(), true,
                        c.f_82479_ + Math.cos(a) * reach, c.f_82480_ - 1.0, c.f_82481_ + Math.sin(a) * reach,
                        Math.cos(a) * 0.12, 0.7 + r.m_188500_() * 0.9, Math.sin(a) * 0.12);
            }
            // A vanilla particle appears at the mouth on half of the calls.
            if (r.m_188503_(2) == 0) {
                level.m_6485_(ParticleTypes.f_123756_, true,
                        c.f_82479_, c.f_82480_ - 1.0, c.f_82481_, 0, 0, 0);
            }
        }
        // the column above the mouth — thinner in phase 0
        float puff = e.phase() == 0 ? 0.3F : 0.8F;
        // The smoke chance per call is puff times density; phase 1 at density 0.5 gives 0.4. Phase
        // 2 also uses 0.8.
        if (r.m_188501_() < puff * density) {
            level.m_6485_(ModParticles.SMOKE_COLUMN.get(), true,
                    c.f_82479_ + (r.m_188500_() - 0.5) * crater, c.f_82480_ + 1.0, c.f_82481_ + (r.m_188500_() - 0.5) * crater,
                    (r.m_188500_() - 0.5) * 0.05, 0.3 + r.m_188500_() * 0.2, (r.m_188500_() - 0.5) * 0.05);
        }
    }

    /** A slanted streak of sparks high above the camera. */
    private static void meteorStreak(ClientLevel level, Vec3 cam, float radiant, RandomSource r) {
        // The heading varies within 0.25 radians either side of the radiant.
        double ang = radiant + (r.m_188500_() - 0.5) * 0.5;
        // The direction pairs the heading with a downward slope of 0.35 to 0.65 before it is
        // normalised.
        Vec3 fall = new Vec3(-Math.sin(ang), -0.35 - r.m_188500_() * 0.3, Math.cos(ang)).m_82541_();
        // The origin sits within 80 blocks horizontally and 70 to 110 blocks above the camera,
        // then is pulled 30 units back along the fall.
        Vec3 origin = cam.m_82520_((r.m_188500_() - 0.5) * 160.0, 70 + r.m_188500_() * 40, (r.m_188500_() - 0.5) * 160.0)
                .m_82546_(fall.m_82490_(30.0));
        // 10 to 19 sparks spaced 1.4 apart make a streak up to about 26.6 long.
        int len = 10 + r.m_188503_(10);
        for (int i = 0; i < len; i++) {
            Vec3 p = origin.m_82549_(fall.m_82490_(i * 1.4));
            level.m_6485_(ModParticles.METEOR_SPARK.get(), true, p.f_82479_, p.f_82480_, p.f_82481_,
                    fall.f_82479_ * 0.4, fall.f_82480_ * 0.4, fall.f_82481_ * 0.4);
        }
    }
}
