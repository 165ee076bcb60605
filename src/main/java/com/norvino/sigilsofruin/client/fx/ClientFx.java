/*
 * Turns each FxPacket the client receives into a burst of particles in the client's current level.
 * play switches on the packet kind and reads its position, its two floats a() and b(), and for
 * some kinds its vector vec(). Most counts pass through particleCount, which scales them by the
 * client's particle setting and the mod's own density config. Every spawn goes through add, and
 * the ring and arc helpers share the level's RandomSource with play.
 */
package com.norvino.sigilsofruin.client.fx;

import com.norvino.sigilsofruin.config.SorConfig;
import com.norvino.sigilsofruin.network.FxPacket;
import com.norvino.sigilsofruin.registry.ModParticles;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/** Client receiver for {@link FxPacket}s - spawns the particle blitz. */
public final class ClientFx {
    private ClientFx() {
    }

    /**
     * Multiplies a fixed factor for the client's particle setting (ALL 1.0, DECREASED 0.5, MINIMAL
     * 0.2) by the configured particleDensity; for example DECREASED with a config of 0.8 gives
     * 0.4.
     */
    private static float density() {
        float option = switch (Minecraft.m_91087_().f_91066_.m_231929_().m_231551_()) {
            case ALL -> 1.0F;
            case DECREASED -> 0.5F;
            case MINIMAL -> 0.2F;
        };
        return option * SorConfig.CLIENT.particleDensity.get().floatValue();
    }

    /** Scales a particle count by the general + SoR particle settings. */
    private static int particleCount(float base) {
        return Math.max(1, Math.round(base * density()));
    }

    /**
     * Every particle in this class is spawned through here, always passing true as the second
     * argument to the level call.
     */
    private static void add(ClientLevel level, ParticleOptions p,
                            double x, double y, double z, double vx, double vy, double vz) {
        level.m_6485_(p, true, x, y, z, vx, vy, vz);
    }

    /**
     * Unpacks a 0xRRGGBB int into red, green and blue in the 0..1 range and ignores any bits above
     * the low 24; for example 0xFF8000 becomes (1.0, about 0.502, 0.0).
     */
    private static DustParticleOptions dust(int color, float scale) {
        return new DustParticleOptions(new Vector3f(((color >> 16) & 255) / 255.0F,
                ((color >> 8) & 255) / 255.0F, (color & 255) / 255.0F), scale);
    }

    public static void play(FxPacket fx) {
        // Packets that arrive while no level is loaded are dropped.
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) {
            return;
        }
        // The level's own random source is shared with ring and arc, which read it from the level
        // as well.
        RandomSource random = level.f_46441_;
        Vec3 pos = fx.pos();

        switch (fx.kind()) {
            case METEOR_IMPACT -> {
                // Here a() is a radius with a floor of 1.5 and b() is a severity truncated to an
                // int; for radius 5 the ring gets a base count of 54 and a speed of 0.55.
                float radius = Math.max(1.5F, fx.a());
                int severity = (int) fx.b();
                ring(level, pos, radius, particleCount(24 + radius * 6), 0.35F + radius * 0.04F);
                for (int i = 0; i < particleCount(20 + radius * 5); i++) {
                    add(level, ModParticles.METEOR_SPARK.get(), pos.f_82479_, pos.f_82480_ + 0.5, pos.f_82481_,
                            (random.m_188500_() - 0.5) * 1.2, random.m_188500_() * 1.3,
                            (random.m_188500_() - 0.5) * 1.2);
                    add(level, ParticleTypes.f_123744_, pos.f_82479_ + (random.m_188500_() - 0.5) * radius,
                            pos.f_82480_ + 0.5, pos.f_82481_ + (random.m_188500_() - 0.5) * radius, 0,
                            0.1 + random.m_188500_() * 0.2, 0);
                }
                for (int i = 0; i < particleCount(6 + radius * 2); i++) {
                    add(level, ModParticles.SMOKE_COLUMN.get(), pos.f_82479_ + (random.m_188500_() - 0.5) * radius,
                            pos.f_82480_ + 1.0, pos.f_82481_ + (random.m_188500_() - 0.5) * radius, 0,
                            0.05 + random.m_188500_() * 0.1, 0);
                }
                // A severity of 2 or more picks a different centre particle and adds six more two
                // blocks up; those six are a fixed count that ignores density.
                add(level, severity >= 2 ? ParticleTypes.f_123812_ : ParticleTypes.f_123813_,
                        pos.f_82479_, pos.f_82480_ + 1.0, pos.f_82481_, 0, 0, 0);
                if (severity >= 2) {
                    for (int i = 0; i < 6; i++) {
                        add(level, ParticleTypes.f_123812_, pos.f_82479_ + (random.m_188500_() - 0.5) * radius,
                                pos.f_82480_ + 2.0, pos.f_82481_ + (random.m_188500_() - 0.5) * radius, 0, 0, 0);
                    }
                }
            }
            case BOMB_IMPACT -> {
                add(level, ParticleTypes.f_123813_, pos.f_82479_, pos.f_82480_ + 0.5, pos.f_82481_, 0, 0, 0);
                for (int i = 0; i < particleCount(18); i++) {
                    add(level, ParticleTypes.f_123756_, pos.f_82479_, pos.f_82480_ + 0.3, pos.f_82481_, 0, 0, 0);
                    add(level, ModParticles.EMBER.get(), pos.f_82479_, pos.f_82480_ + 0.5, pos.f_82481_,
                            (random.m_188500_() - 0.5) * 0.5, random.m_188500_() * 0.5,
                            (random.m_188500_() - 0.5) * 0.5);
                }
                // The ring's count is a fixed base of 14, so the bomb's a() does not change how
                // many ring particles appear.
                ring(level, pos, fx.a(), particleCount(14), 0.25F);
            }
            case ERUPTION -> {
                float radius = Math.max(1.5F, fx.a());
                float severity = fx.b();
                // The count grows linearly with the float severity b(). With severity 2 at full
                // density the loop runs 180 times and spawns 60 particles of the first type, 120
                // lava drips and 90 extra rising particles from the even indices. Because dist is
                // uniform in the radius, the jets cluster toward the centre.
                for (int i = 0; i < particleCount(90 * severity); i++) {
                    double angle = random.m_188500_() * Math.PI * 2;
                    double dist = random.m_188500_() * radius;
                    double speed = 0.15 + random.m_188500_() * 0.35;
                    add(level, i % 3 == 0 ? ParticleTypes.f_123756_ : ModParticles.LAVA_DRIP.get(),
                            pos.f_82479_ + Math.cos(angle) * dist, pos.f_82480_, pos.f_82481_ + Math.sin(angle) * dist,
                            Math.cos(angle) * speed, 0.9 + random.m_188500_() * 1.2,
                            Math.sin(angle) * speed);
                    if (i % 2 == 0) {
                        add(level, ParticleTypes.f_123744_, pos.f_82479_ + Math.cos(angle) * dist,
                                pos.f_82480_ + random.m_188500_() * 4, pos.f_82481_ + Math.sin(angle) * dist,
                                Math.cos(angle) * 0.1, 0.5 + random.m_188500_() * 0.6,
                                Math.sin(angle) * 0.1);
                    }
                }
                for (int i = 0; i < particleCount(30 * severity); i++) {
                    add(level, ModParticles.SMOKE_COLUMN.get(),
                            pos.f_82479_ + (random.m_188500_() - 0.5) * radius * 2,
                            pos.f_82480_ + 2 + random.m_188500_() * 6,
                            pos.f_82481_ + (random.m_188500_() - 0.5) * radius * 2,
                            (random.m_188500_() - 0.5) * 0.1, 0.25 + random.m_188500_() * 0.3,
                            (random.m_188500_() - 0.5) * 0.1);
                    add(level, ParticleTypes.f_123778_, pos.f_82479_ + (random.m_188500_() - 0.5) * radius * 2,
                            pos.f_82480_ + 2, pos.f_82481_ + (random.m_188500_() - 0.5) * radius * 2,
                            0, 0.18, 0);
                }
                add(level, ParticleTypes.f_123812_, pos.f_82479_, pos.f_82480_ + 2, pos.f_82481_, 0, 0, 0);
            }
            // For arcs, vec() is the end point, a() is a packed colour truncated to an int and b()
            // is the jitter width.
            case LIGHTNING_ARC -> arc(level, pos, fx.vec(), (int) fx.a(), fx.b(), random);
            case WAVE_SPLASH -> {
                Vec3 dir = fx.vec();
                float width = fx.a();
                float height = fx.b();
                for (int i = 0; i < particleCount(40); i++) {
                    // The value t spreads particles across the width along (dir.z, -dir.x), which
                    // is perpendicular to dir in the XZ plane. For dir (1, 0, 0) the line runs
                    // along z at the packet's x. The width is in blocks only when dir has unit
                    // length.
                    double t = (random.m_188500_() - 0.5) * width;
                    double x = pos.f_82479_ + dir.f_82481_ * t;
                    double z = pos.f_82481_ - dir.f_82479_ * t;
                    add(level, ModParticles.SPRAY.get(), x, pos.f_82480_ + random.m_188500_() * height, z,
                            dir.f_82479_ * (0.4 + random.m_188500_() * 0.5), 0.2 + random.m_188500_() * 0.4,
                            dir.f_82481_ * (0.4 + random.m_188500_() * 0.5));
                    // Foam is placed two dir-lengths ahead of the spray line, at 80 to 110 percent
                    // of the wave height, so it rides on the crest.
                    add(level, ModParticles.FOAM.get(), x + dir.f_82479_ * 2,
                            pos.f_82480_ + height * (0.8 + random.m_188500_() * 0.3),
                            z + dir.f_82481_ * 2, dir.f_82479_ * 0.3, 0.05, dir.f_82481_ * 0.3);
                }
            }
            case FISSURE_DUST, COLLAPSE_DUST -> {
                // Both dust kinds share this spread, which is ±w blocks with w at least 1; a
                // fissure uses a base count of 16 and a collapse uses 6.
                float w = Math.max(1.0F, fx.a());
                for (int i = 0; i < particleCount(fx.kind() == FxPacket.Kind.FISSURE_DUST ? 16 : 6); i++) {
                    add(level, ModParticles.DUST_BURST.get(),
                            pos.f_82479_ + (random.m_188500_() - 0.5) * w * 2, pos.f_82480_ + random.m_188500_() * 1.5,
                            pos.f_82481_ + (random.m_188500_() - 0.5) * w * 2,
                            (random.m_188500_() - 0.5) * 0.15, 0.05 + random.m_188500_() * 0.15,
                            (random.m_188500_() - 0.5) * 0.15);
                }
            }
            case RUNE_BURST -> {
                int color = (int) fx.a();
                float scale = Math.max(0.5F, fx.b());
                // The count is fixed once before the loop because it also divides the full turn.
                // The spacing stays even, with at most 0.1 rad of jitter, and count is never zero.
                int count = particleCount(60 * scale);
                for (int i = 0; i < count; i++) {
                    // 6.2831855F is 2π as a float.
                    double angle = i * 6.2831855F / count + random.m_188500_() * 0.1;
                    double speed = 0.25 + random.m_188500_() * 0.3 * scale;
                    add(level, ModParticles.RUNE_SPARK.get(), pos.f_82479_, pos.f_82480_, pos.f_82481_,
                            Math.cos(angle) * speed, (random.m_188500_() - 0.3) * 0.2, Math.sin(angle) * speed);
                    add(level, dust(color, 1.6F), pos.f_82479_, pos.f_82480_ + random.m_188500_(), pos.f_82481_,
                            Math.cos(angle) * speed * 2, random.m_188500_() * 0.3, Math.sin(angle) * speed * 2);
                }
                for (int i = 0; i < particleCount(30); i++) {
                    add(level, ParticleTypes.f_123810_, pos.f_82479_, pos.f_82480_, pos.f_82481_,
                            (random.m_188500_() - 0.5) * 0.4, random.m_188500_() * 0.6,
                            (random.m_188500_() - 0.5) * 0.4);
                }
            }
            case CALM_BEAM -> {
                Vec3 to = fx.vec();
                Vec3 delta = to.m_82546_(pos);
                // The step count is the beam length times 1.5, clamped to 8..240; a 20-block beam
                // gives 30 steps. The count is not scaled by density.
                int steps = Mth.m_14045_((int) (delta.m_82553_() * 1.5), 8, 240);
                for (int i = 0; i < steps; i++) {
                    // Because t runs from 0 up to (steps-1)/steps, the last point falls one step
                    // short of the target.
                    double t = (double) i / steps;
                    // Lifts each point by a sine arch that is zero at the start and peaks at the
                    // midpoint at 15% of the beam length.
                    Vec3 point = pos.m_82549_(delta.m_82490_(t))
                            .m_82520_(0, Math.sin(t * Math.PI) * delta.m_82553_() * 0.15, 0);
                    // Even steps use one particle type and odd steps use dust coloured by a()
                    // truncated to an int.
                    add(level, i % 2 == 0 ? ParticleTypes.f_123810_ : dust((int) fx.a(), 1.2F),
                            point.f_82479_, point.f_82480_, point.f_82481_, 0, 0.01, 0);
                }
            }
            case HAIL_SHATTER -> {
                for (int i = 0; i < particleCount(8); i++) {
                    add(level, ModParticles.HAIL_SPRAY.get(), pos.f_82479_, pos.f_82480_, pos.f_82481_,
                            (random.m_188500_() - 0.5) * 0.3, random.m_188500_() * 0.3,
                            (random.m_188500_() - 0.5) * 0.3);
                }
            }
            case EMBER_JUMP -> {
                Vec3 to = fx.vec();
                Vec3 delta = to.m_82546_(pos);
                // Always spawns 10 embers along a hop whose arch peaks 2.5 blocks up, each
                // drifting at 2% of the horizontal offset.
                for (int i = 0; i < 10; i++) {
                    double t = i / 10.0;
                    Vec3 point = pos.m_82549_(delta.m_82490_(t)).m_82520_(0, Math.sin(t * Math.PI) * 2.5, 0);
                    add(level, ModParticles.EMBER.get(), point.f_82479_, point.f_82480_, point.f_82481_,
                            delta.f_82479_ * 0.02, 0.02, delta.f_82481_ * 0.02);
                }
            }
            case STEAM -> {
                // The radius has a floor of 2, and the puffs spread ±radius horizontally and up to
                // 3 blocks high.
                float radius = Math.max(2.0F, fx.a());
                for (int i = 0; i < particleCount(50 + radius * 6); i++) {
                    add(level, ParticleTypes.f_123796_, pos.f_82479_ + (random.m_188500_() - 0.5) * radius * 2,
                            pos.f_82480_ + random.m_188500_() * 3, pos.f_82481_ + (random.m_188500_() - 0.5) * radius * 2,
                            (random.m_188500_() - 0.5) * 0.2, 0.2 + random.m_188500_() * 0.4,
                            (random.m_188500_() - 0.5) * 0.2);
                    add(level, ModParticles.SPRAY.get(), pos.f_82479_, pos.f_82480_ + 0.5, pos.f_82481_,
                            (random.m_188500_() - 0.5) * 1.2, 0.6 + random.m_188500_() * 0.8,
                            (random.m_188500_() - 0.5) * 1.2);
                }
                ring(level, pos, radius, particleCount(20 + radius * 4), 0.3F);
            }
            // The ring count grows with a() and its speed with b(); a() 4 and b() 2 give a base of
            // 50 and a speed of 0.7.
            case SHOCKWAVE -> ring(level, pos, fx.a(), particleCount(30 + fx.a() * 5), 0.4F + fx.b() * 0.15F);
            case EJECTA -> {
                // Here b() sets the amount at twice its value, capped at 300 before density
                // scaling. Particles start on a circle at half the radius, which has a floor of 4,
                // and 3 blocks up, then fly outward. Every third one is a spark.
                float radius = Math.max(4.0F, fx.a());
                for (int i = 0; i < particleCount(Math.min(300, fx.b() * 2)); i++) {
                    double angle = random.m_188500_() * Math.PI * 2;
                    double speed = 0.6 + random.m_188500_() * 1.6;
                    add(level, i % 3 == 0 ? ModParticles.METEOR_SPARK.get() : ModParticles.DUST_BURST.get(),
                            pos.f_82479_ + Math.cos(angle) * radius * 0.5, pos.f_82480_ + 3.0,
                            pos.f_82481_ + Math.sin(angle) * radius * 0.5,
                            Math.cos(angle) * speed, 0.6 + random.m_188500_() * 0.9, Math.sin(angle) * speed);
                }
            }
            case CALDERA_DUST -> {
                float radius = Math.max(4.0F, fx.a());
                for (int i = 0; i < particleCount(160); i++) {
                    double angle = random.m_188500_() * Math.PI * 2;
                    // Dust starts at 0.6 to 1.1 times the radius, and the negated cos and sin
                    // velocities pull it inward toward the centre.
                    double dist = radius * (0.6 + random.m_188500_() * 0.5);
                    add(level, ModParticles.DUST_BURST.get(), pos.f_82479_ + Math.cos(angle) * dist,
                            pos.f_82480_ + random.m_188500_() * 10, pos.f_82481_ + Math.sin(angle) * dist,
                            -Math.cos(angle) * 0.2, 0.15 + random.m_188500_() * 0.3, -Math.sin(angle) * 0.2);
                    // Every fourth iteration adds a smoke column at half the distance, 4 blocks
                    // up.
                    if (i % 4 == 0) {
                        add(level, ModParticles.SMOKE_COLUMN.get(), pos.f_82479_ + Math.cos(angle) * dist * 0.5,
                                pos.f_82480_ + 4, pos.f_82481_ + Math.sin(angle) * dist * 0.5, 0, 0.3, 0);
                    }
                }
            }
            case ABYSS_BURST -> {
                for (int i = 0; i < particleCount(140); i++) {
                    double angle = random.m_188500_() * Math.PI * 2;
                    // Unlike most kinds, the spread here uses a() directly with no floor.
                    double dist = random.m_188500_() * fx.a();
                    add(level, i % 2 == 0 ? ModParticles.EMBER.get() : ModParticles.SMOKE_COLUMN.get(),
                            pos.f_82479_ + Math.cos(angle) * dist, pos.f_82480_ + 1,
                            pos.f_82481_ + Math.sin(angle) * dist,
                            Math.cos(angle) * 0.2, 0.6 + random.m_188500_() * 0.8, Math.sin(angle) * 0.2);
                }
                add(level, ParticleTypes.f_123812_, pos.f_82479_, pos.f_82480_ + 2, pos.f_82481_, 0, 0, 0);
            }
            case TRUMPET_LIGHT -> {
                for (int i = 0; i < particleCount(80); i++) {
                    double angle = random.m_188500_() * Math.PI * 2;
                    double speed = 0.1 + random.m_188500_() * 0.3;
                    add(level, ModParticles.GOLD_LIGHT.get(), pos.f_82479_, pos.f_82480_, pos.f_82481_,
                            Math.cos(angle) * speed, random.m_188500_() * 0.3, Math.sin(angle) * speed);
                }
            }
            case BOIL -> {
                for (int i = 0; i < particleCount(18); i++) {
                    // Steam spreads ±a() blocks around the position and rises at 0.15 to 0.35.
                    add(level, ModParticles.STEAM.get(), pos.f_82479_ + (random.m_188500_() - 0.5) * fx.a() * 2,
                            pos.f_82480_ + random.m_188500_(), pos.f_82481_ + (random.m_188500_() - 0.5) * fx.a() * 2,
                            0, 0.15 + random.m_188500_() * 0.2, 0);
                }
            }
            // Any kind not matched above spawns nothing.
            default -> {
            }
        }
    }

    /**
     * Spaces count dust particles evenly around a 0.5-block circle at the position and sends each
     * outward. Each angle gets up to 0.2 rad of jitter and each speed varies between 0.7 and 1.3
     * times the given speed. Every caller passes a count from particleCount, which is at least 1,
     * so the division by count never sees zero.
     */
    private static void ring(ClientLevel level, Vec3 pos, float radius, int count, float speed) {
        RandomSource random = level.f_46441_;
        for (int i = 0; i < count; i++) {
            double angle = i * 6.2831855F / count + random.m_188500_() * 0.2;
            double velocity = speed * (0.7 + random.m_188500_() * 0.6);
            add(level, ModParticles.DUST_BURST.get(), pos.f_82479_ + Math.cos(angle) * 0.5, pos.f_82480_ + 0.3,
                    pos.f_82481_ + Math.sin(angle) * 0.5, Math.cos(angle) * velocity,
                    0.03 + random.m_188500_() * 0.06, Math.sin(angle) * velocity);
        }
    }

    private static void arc(ClientLevel level, Vec3 from, Vec3 to, int color, float width, RandomSource random) {
        Vec3 delta = to.m_82546_(from);
        // The step count is the length times 4, clamped to 6..160; a 10-block arc gives 40 steps.
        int steps = Mth.m_14045_((int) (delta.m_82553_() * 4), 6, 160);
        Vec3 prev = from;
        // Starting at i = 1 skips the origin and ends the arc exactly on to.
        for (int i = 1; i <= steps; i++) {
            double t = (double) i / steps;
            // The sine envelope keeps the jitter at zero at both ends and largest at the middle,
            // scaled by the width.
            double jitter = Math.sin(t * Math.PI) * 0.6 * width;
            Vec3 point = from.m_82549_(delta.m_82490_(t)).m_82520_(
                    (random.m_188500_() - 0.5) * jitter, (random.m_188500_() - 0.5) * jitter,
                    (random.m_188500_() - 0.5) * jitter);
            add(level, ModParticles.LIGHTNING_ARC.get(), point.f_82479_, point.f_82480_, point.f_82481_, 0, 0, 0);
            // Every third step places coloured dust halfway between the previous and current
            // point; a 40-step arc gets 13 of them. A colour of 0 falls back to the built-in
            // default.
            if (i % 3 == 0) {
                add(level, dust(color == 0 ? 0xBFE6FF : color, 0.9F),
                        (point.f_82479_ + prev.f_82479_) / 2, (point.f_82480_ + prev.f_82480_) / 2,
                        (point.f_82481_ + prev.f_82481_) / 2, 0, 0, 0);
            }
            // The current point is kept so the next dust can be placed between it and the
            // following point.
            prev = point;
        }
        // A final particle marks the arc's end point.
        add(level, ParticleTypes.f_175830_, to.f_82479_, to.f_82480_, to.f_82481_, 0, 0, 0);
    }
}
