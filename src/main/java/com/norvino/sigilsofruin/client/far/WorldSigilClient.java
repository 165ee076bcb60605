/*
 * Drives client-side visuals for disasters marked as world sigils, reading each synced entry's
 * type, origin, radius and fx fields from ClientDisasters, with the phase taken from the integer
 * part of fxExtra everywhere. tick() spawns particles each client tick for rifts, gravity
 * collapses and black holes. A render-stage listener draws a translucent dome over early-phase
 * gravity collapses. A living-render pre/post pair pushes and pops a stretched pose for entities
 * carrying the spaghettification effect, sharing a set of entity ids so that the pop only runs
 * after a matching push. renderFlash paints the solar flash tint over the screen.
 */
package com.norvino.sigilsofruin.client.far;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.norvino.sigilsofruin.SigilsOfRuin;
import com.norvino.sigilsofruin.client.fx.ClientDisasters;
import com.norvino.sigilsofruin.client.vfx.VfxDraw;
import com.norvino.sigilsofruin.config.SorConfig;
import com.norvino.sigilsofruin.disaster.DisasterType;
import com.norvino.sigilsofruin.network.DisasterSyncPacket;
import com.norvino.sigilsofruin.registry.ModEffects;
import com.norvino.sigilsofruin.registry.ModParticles;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Per-tick and per-frame client FX for world sigils: continental rift
 * particles, gravity collapse motes and dome, the black-hole water column and
 * spaghettification, and the solar flash overlay. Particle counts scale with
 * {@code particleDensity} and effects are distance-gated.
 */
@Mod.EventBusSubscriber(modid = "sigilsofruin", value = Dist.CLIENT)
public final class WorldSigilClient {

    private WorldSigilClient() {}

    /**
     * Texture drawn on the gravity dome with additive blending in dome().
     */
    private static final ResourceLocation BUBBLE = SigilsOfRuin.id("textures/fx/distortion_bubble.png");
    /**
     * Single random source shared by all particle jitter and type choices in this class.
     */
    private static final RandomSource RANDOM = RandomSource.m_216327_();
    /**
     * Ids of entities whose pose was pushed in onRenderLiving and not yet popped in
     * onRenderLivingPost.
     */
    private static final Set<Integer> STRETCHED = new HashSet<>();

    /** Phase is the integer part of fxExtra; the fraction is progress within it. */
    private static int phase(DisasterSyncPacket.Entry e) {
        // Floor keeps the split consistent: fxExtra 2.7 gives phase 2, with progress 0.7 inside
        // it.
        return (int) Math.floor(e.fxExtra());
    }

    /* ------------------------------- Per-tick ----------------------------- */

    public static void tick() {
        Minecraft mc = Minecraft.m_91087_();
        ClientLevel level = mc.f_91073_;
        LocalPlayer player = mc.f_91074_;
        // Nothing can be spawned without a loaded level and player, and the third check on mc also
        // suppresses all effects.
        if (level == null || player == null || mc.m_91104_()) return;

        // Density multiplies every per-tick particle count; at 0.5 a later-phase rift emits
        // round(4 * 0.5) = 2 particles per tick.
        float density = SorConfig.CLIENT.particleDensity.get().floatValue();
        for (DisasterSyncPacket.Entry e : ClientDisasters.all()) {
            if (!e.type().isWorldSigil()) continue;
            // Planar distance is not used here; this is the full 3D distance from player to
            // origin, gating collapses at radius + 48 and black holes at 256 blocks.
            double d = player.m_20182_().m_82554_(e.origin());
            switch (e.type()) {
                // Rifts get no distance gate here because rift() gates on the sideways distance to
                // the fault line itself.
                case CONTINENTAL_RIFT -> rift(level, player, e, density);
                case GRAVITY_COLLAPSE -> {
                    if (d < e.radius() + 48) gravity(level, player, e, density);
                }
                case BLACK_HOLE -> { if (d < 256) waterColumn(level, e, density); }
                default -> {}
            }
        }
    }

    /** Dust, steam and magma along the fault line near the player, plus falling ash. */
    private static void rift(ClientLevel level, LocalPlayer player, DisasterSyncPacket.Entry e, float density) {
        // fxValue is read as the fault direction in radians; (ca, sa) is the unit vector along the
        // fault.
        double angle = e.fxValue();
        double ca = Math.cos(angle), sa = Math.sin(angle);
        double px = player.m_20185_() - e.origin().f_82479_;
        double pz = player.m_20189_() - e.origin().f_82481_;
        // Distance along the fault and across it; only emit near the line.
        double along = Mth.m_14008_(px * ca + pz * sa, -e.radius(), e.radius());
        double across = -px * sa + pz * ca;
        if (Math.abs(across) > 96) return;

        int phase = phase(e);
        int n = Math.round((phase == 0 ? 2 : 4) * density);
        for (int i = 0; i < n; i++) {
            // Particles scatter 40 blocks either way along the fault around the player's
            // projection, then are clamped again so none fall past the fault ends.
            double u = along + (RANDOM.m_188500_() - 0.5) * 80;
            u = Mth.m_14008_(u, -e.radius(), e.radius());
            // Phase 0 keeps particles within 1 block of the line as a thin crack, while later
            // phases widen the spread to 15 blocks each side.
            double side = (RANDOM.m_188500_() - 0.5) * (phase == 0 ? 2 : 30);
            // Rotates the (along, side) pair back into world x and z around the origin.
            double x = e.origin().f_82479_ + u * ca - side * sa;
            double z = e.origin().f_82481_ + u * sa + side * ca;
            int top = level.m_6924_(Heightmap.Types.MOTION_BLOCKING, Mth.m_14107_(x), Mth.m_14107_(z));
            if (phase == 0) {
                level.m_7106_(RANDOM.m_188499_() ? ModParticles.RIFT_DUST.get() : ModParticles.STEAM_JET.get(),
                    x, top + 0.2, z, 0, 0.12, 0);
            } else {
                // One in four particles is magma, and the rest split evenly between steam and
                // dust, all rising at 0.2 to 0.4 with slight sideways drift.
                level.m_7106_(RANDOM.m_188503_(4) == 0 ? ModParticles.MAGMA_SPURT.get()
                        : (RANDOM.m_188499_() ? ModParticles.STEAM_JET.get() : ModParticles.RIFT_DUST.get()),
                    x, top + 0.5, z, (RANDOM.m_188500_() - 0.5) * 0.1, 0.2 + RANDOM.m_188500_() * 0.2,
                    (RANDOM.m_188500_() - 0.5) * 0.1);
            }
        }
        // At most one ash particle per tick, with probability equal to density, so any density of
        // 1 or more spawns one every tick.
        if (phase >= 1 && RANDOM.m_188501_() < density) {
            level.m_7106_(ModParticles.ASH.get(),
                player.m_20185_() + (RANDOM.m_188500_() - 0.5) * 30, player.m_20186_() + 12,
                player.m_20189_() + (RANDOM.m_188500_() - 0.5) * 30, 0.01, -0.03, 0.01);
        }
    }

    /** Rising motes and dust, then settling impact dust, inside the radius. */
    private static void gravity(ClientLevel level, LocalPlayer player, DisasterSyncPacket.Entry e, float density) {
        int phase = phase(e);
        int n = Math.round((phase == 0 ? 2 : 6) * density);
        for (int i = 0; i < n; i++) {
            // Samples a 32-block square around the player and skips points outside the radius, so
            // near the edge fewer than n particles appear.
            double x = player.m_20185_() + (RANDOM.m_188500_() - 0.5) * 32;
            double z = player.m_20189_() + (RANDOM.m_188500_() - 0.5) * 32;
            if (Math.hypot(x - e.origin().f_82479_, z - e.origin().f_82481_) > e.radius()) continue;
            int top = level.m_6924_(Heightmap.Types.MOTION_BLOCKING, Mth.m_14107_(x), Mth.m_14107_(z));
            if (phase <= 2) { // phases 0-2: lift + motes
                // Upward speed by phase: 0 gives 0.02, 1 gives 0.08, 2 gives 0.005.
                double lift = phase == 2 ? 0.005 : (phase == 0 ? 0.02 : 0.08);
                // One in three samples is dust and the rest are motes, placed up to 6 blocks above
                // the surface.
                level.m_7106_(RANDOM.m_188503_(3) == 0 ? ModParticles.RIFT_DUST.get()
                    : ModParticles.ANTI_GRAVITY_MOTE.get(), x, top + RANDOM.m_188500_() * 6, z, 0, lift, 0);
            } else { // later phases: settling dust
                // From phase 3 on, each sample has a one-in-three chance of impact dust, so output
                // thins as the collapse settles.
                if (RANDOM.m_188503_(3) == 0) {
                    level.m_7106_(ModParticles.IMPACT_DUST.get(), x, top + 0.3, z,
                        0, 0.03, 0);
                }
            }
        }
    }

    /** Rising water column over the hole's origin, from vanilla particles. */
    private static void waterColumn(ClientLevel level, DisasterSyncPacket.Entry e, float density) {
        if (phase(e) < 1) return; // nothing before phase 1
        int x = Mth.m_14107_(e.origin().f_82479_), z = Mth.m_14107_(e.origin().f_82481_);
        // Uses WORLD_SURFACE rather than MOTION_BLOCKING, so top - 1 is the highest non-air block
        // in the column.
        int top = level.m_6924_(Heightmap.Types.WORLD_SURFACE, x, z);
        if (level.m_6425_(new BlockPos(x, top - 1, z)).m_76178_()) return; // only over fluid
        // At density 1 this runs 6 times, each spawning two particles.
        int n = Math.round(6 * density);
        for (int i = 0; i < n; i++) {
            // The first type spreads 3 blocks each side and up to 60 blocks high, rising 0.6 to
            // 1.0. The second spreads 2 blocks each side and up to 100 blocks high, rising 0.5.
            level.m_7106_(ParticleTypes.f_123769_, x + (RANDOM.m_188500_() - 0.5) * 6,
                top + RANDOM.m_188500_() * 60, z + (RANDOM.m_188500_() - 0.5) * 6,
                0, 0.6 + RANDOM.m_188500_() * 0.4, 0);
            level.m_7106_(ParticleTypes.f_123804_, x + (RANDOM.m_188500_() - 0.5) * 4,
                top + RANDOM.m_188500_() * 100, z + (RANDOM.m_188500_() - 0.5) * 4, 0, 0.5, 0);
        }
    }

    /* ------------------------------- Gravity dome ------------------------- */

    @SubscribeEvent
    public static void onRenderStage(RenderLevelStageEvent event) {
        // Draws at a single stage so the dome is rendered once per frame and blends over
        // translucent blocks.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;
        if (ClientDisasters.isEmpty()) return;
        Vec3 cam = event.getCamera().m_90583_();
        boolean any = false;
        for (DisasterSyncPacket.Entry e : ClientDisasters.all()) {
            // The dome shows only in phases 0 to 2, the same phases in which gravity() emits
            // motes.
            if (e.type() != DisasterType.GRAVITY_COLLAPSE || phase(e) > 2) continue;
            // Cull domes whose camera distance is 4 times their radius or more.
            if (cam.m_82554_(e.origin()) >= e.radius() * 4) continue;
            // Setup runs once per frame, and only when at least one dome will actually be drawn.
            if (!any) { VfxDraw.setup(event.getPoseStack(), cam); any = true; }
            dome(e, event.getPartialTick());
        }
    }

    /** Upper-hemisphere shimmer bubble with scrolling distortion UVs. */
    private static void dome(DisasterSyncPacket.Entry e, float partial) {
        Minecraft mc = Minecraft.m_91087_();
        // Time in ticks with the partial tick added for smooth motion, falling back to 0 when no
        // level is loaded.
        double t = (mc.f_91073_ == null ? 0 : mc.f_91073_.m_46467_()) + partial;
        double r = e.radius();
        // Alpha swings between 0.12 and 0.24 with a period of about 42 ticks (2π / 0.15).
        float shimmer = (float) (0.18 + 0.06 * Math.sin(t * 0.15));
        // Fade in during phase 0 with the fractional part of fxExtra.
        float a = phase(e) == 0 ? shimmer * (e.fxExtra() % 1.0F) : shimmer;
        // 12 stacks span polar angles 0 to π/2, giving only the top hemisphere, and 32 slices span
        // the full circle, for 384 quads in all. As an example of the fade, fxExtra 0.25 in phase
        // 0 draws at a quarter of the shimmer alpha.
        int stacks = 12, slices = 32;
        VfxDraw.begin();
        for (int i = 0; i < stacks; i++) {
            double t0 = (Math.PI / 2) * i / stacks, t1 = (Math.PI / 2) * (i + 1) / stacks;
            for (int j = 0; j < slices; j++) {
                double p0 = 2 * Math.PI * j / slices, p1 = 2 * Math.PI * (j + 1) / slices;
                double[][] q = {{t0, p0}, {t1, p0}, {t1, p1}, {t0, p1}};
                for (double[] k : q) {
                    double nx = Math.sin(k[0]) * Math.cos(k[1]);
                    // A polar angle of 0 is the apex. Height is later scaled by 0.8, which
                    // flattens the dome.
                    double ny = Math.cos(k[0]);
                    double nz = Math.sin(k[0]) * Math.sin(k[1]);
                    // UVs drift over time and are multiplied by 4 and 2 when emitted, so the
                    // texture tiles and scrolls across the bubble.
                    float u = (float) (k[1] / Math.PI + t * 0.0015);
                    float v = (float) (k[0] / Math.PI * 2 - t * 0.002);
                    // Colour channels are multiplied by a, which suits additive blending, where
                    // dark adds nothing. Red 0.6 and green 0.85 against blue 1 give a blue tint.
                    VfxDraw.v(e.origin().f_82479_ + nx * r, e.origin().f_82480_ + ny * r * 0.8,
                        e.origin().f_82481_ + nz * r, 0.6f * a, 0.85f * a, a, 1, u * 4, v * 2);
                }
                // Each group of four vertices above forms one quad.
                VfxDraw.addQuads(1);
            }
        }
        VfxDraw.end(BUBBLE, VfxDraw.Blend.ADD);
    }

    /* ---------------------------- Spaghettification ----------------------- */

    /** Stretches victims toward the hole while they carry the effect. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onRenderLiving(RenderLivingEvent.Pre<?, ?> event) {
        LivingEntity e = event.getEntity();
        // Only entities that carry the effect are stretched, and all others render untouched.
        MobEffectInstance effect = e.m_21124_(ModEffects.SPAGHETTIFICATION.get());
        if (effect == null) return;
        DisasterSyncPacket.Entry hole = null;
        // If several black holes are active, the last one in the list is used.
        for (DisasterSyncPacket.Entry d : ClientDisasters.all()) {
            if (d.type() == DisasterType.BLACK_HOLE) hole = d;
        }
        if (hole == null) return;
        // The pull points at the hole's fxPos, not its origin.
        Vec3 to = hole.fxPos().m_82546_(e.m_20182_());
        double dist = to.m_82553_();
        // Stretch strength: 0.15 when far, rising to 1 close to the hole.
        float k = (float) Mth.m_14008_(1.2 - dist / (hole.fxValue() + 25.0F), 0.15, 1.0);
        // Yaw is measured around Y from +Z toward +X, and pitch is the elevation above the
        // horizontal plane.
        float yaw = (float) Math.atan2(to.f_82479_, to.f_82481_);
        float pitch = (float) Math.atan2(to.f_82480_, Math.hypot(to.f_82479_, to.f_82481_));
        PoseStack pose = event.getPoseStack();
        // The push happens before the id is recorded, so the post handler pops exactly this push.
        pose.m_85836_();
        STRETCHED.add(e.m_19879_());
        // Rotate the pull direction onto the local Z axis, scale, then rotate back.
        pose.m_252781_(Axis.f_252436_.m_252961_(yaw));
        pose.m_252781_(Axis.f_252529_.m_252961_(-pitch));
        // Compress sideways, stretch along the pull.
        pose.m_85841_(1.0F - 0.45F * k, 1.0F - 0.45F * k, 1.0F + 2.5F * k);
        pose.m_252781_(Axis.f_252529_.m_252961_(pitch));
        // Undoing the rotations in reverse order leaves a pure stretch along the pull direction
        // for the model drawn after this handler.
        pose.m_252781_(Axis.f_252436_.m_252961_(-yaw));
    }

    /**
     * remove returns true only once per recorded id, so each push gets a single pop, and entities
     * that were never stretched leave the stack untouched.
     */
    @SubscribeEvent
    public static void onRenderLivingPost(RenderLivingEvent.Post<?, ?> event) {
        if (STRETCHED.remove(event.getEntity().m_19879_())) event.getPoseStack().m_85849_();
    }

    /* --------------------------- Solar flash effect ----------------------- */

    /** Solar flash as a full-screen warm-white overlay. */
    public static void renderFlash(ForgeGui gui, GuiGraphics g, float partial, int width, int height) {
        LocalPlayer p = Minecraft.m_91087_().f_91074_;
        // A missing player is handled like a missing effect, so nothing is drawn.
        MobEffectInstance effect = p == null ? null : p.m_21124_(ModEffects.SOLAR_FLASH.get());
        if (effect == null) return;
        // Full strength until the last 60 ticks, then fades out; scaled by the flashEffects setting.
        float a = Mth.m_14036_((effect.m_19557_() - partial) / 60.0F, 0, 1)
            * SorConfig.CLIENT.flashEffects.get().floatValue();
        // With 30 ticks left, partial 0 and flashEffects at 1, a is 0.5 and the colour becomes
        // 0x7FFFFBF0, with alpha 127 in the top byte.
        if (a > 0.01F) g.m_280509_(0, 0, width, height, ((int) (a * 255)) << 24 | 0xFFFBF0);
    }
}
