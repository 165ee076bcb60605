/*
 * Carves meteor-style impact craters, scatters fire across the ground and applies shockwaves to
 * nearby living entities. Terrain heights come from DisasterUtil, and every block edit in crater,
 * placeFire and fireSplash is handed to the level's BlockChangeQueue from DisasterManager rather
 * than written directly. Crater scans a square of columns around the impact, scoops a bowl inside
 * the radius and piles a rim outside it, then sets a rough sphere of meteorite blocks at the
 * bowl's central floor. Shockwave hurts and pushes entities found in a box, then sends one effect
 * packet to clients.
 */
package com.norvino.sigilsofruin.disaster;

import com.norvino.sigilsofruin.network.FxPacket;
import com.norvino.sigilsofruin.network.ModNetwork;
import com.norvino.sigilsofruin.registry.ModBlocks;
import com.norvino.sigilsofruin.registry.ModEffects;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Shared helpers for impacts: craters scooped into real terrain, fire
 * splashes, and shockwaves that hurt and knock back living entities. Every
 * block edit flows through the central {@link BlockChangeQueue}.
 */
public final class Impacts {
    private Impacts() {}

    /**
     * Scoop a crater of the given radius and depth into loaded terrain, with a
     * raised rim around it. At {@code coreRadius} > 0, a rough sphere of
     * meteorite blocks, ore at its core and scattered through its shell, is
     * set into the crater floor.
     */
    public static void crater(final ServerLevel level, final Object source, final Vec3 impact,
                              final float radius, final float depth, final RandomSource random,
                              final boolean fire, final int coreRadius) {
        // All edits for this crater go through one queue, so the bowl, rim, fire and core blocks
        // are applied by the queue and not at once here.
        final BlockChangeQueue queue = DisasterManager.get(level).queue();
        final int cx = Mth.m_14107_(impact.f_82479_);
        final int cz = Mth.m_14107_(impact.f_82481_);
        // The square scan reaches a little past the 1.30 × radius cutoff below, so jittered rim
        // cells at the edge are still visited.
        final int reach = Mth.m_14167_(radius * 1.32f);
        final BlockState lining = ModBlocks.SCORCHED_STONE.get().m_49966_();
        final BlockState magma = Blocks.f_50450_.m_49966_();
        final BlockState rubble = ModBlocks.RUBBLE.get().m_49966_();
        final BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        int bottomCenter = Integer.MIN_VALUE;
        final float rimHeight = Math.max(1.0f, radius * 0.18f);
        for (int dx = -reach; dx <= reach; dx++) {
            for (int dz = -reach; dz <= reach; dz++) {
                final int x = cx + dx;
                final int z = cz + dz;
                // Random jitter of up to ±0.45 added to the true distance roughens the bowl and
                // rim edges.
                final double r = Math.sqrt((double) dx * dx + (double) dz * dz)
                    + (random.m_188501_() - 0.5f) * 0.9f;
                if (r > radius * 1.30f) continue;
                // Ground is sought near the impact height, so columns with overhangs resolve to
                // the terrain the meteor actually hit; unloaded columns are skipped.
                final int top = DisasterUtil.groundY(level, x, z, Mth.m_14107_(impact.f_82480_));
                if (top == Integer.MIN_VALUE) continue;
                // Capping the surface at three above the impact height keeps tall terrain beside
                // the impact from setting the bowl's top far above it.
                final int surface = Math.min(top, Mth.m_14107_(impact.f_82480_) + 3);
                if (r < radius) {
                    // The bowl scooped down to its floor.
                    final float t = (float) (r / radius);
                    // The depth falls off with the square of the relative distance; with depth 5
                    // and t = 0.5 this gives round(5 × 0.75) = 4, and never less than 1 even at
                    // the edge.
                    final int d = Math.max(1, Math.round(depth * (1.0f - t * t)));
                    final int bottom = surface - d;
                    // Cells from six above the surface down to one above the floor are cleared,
                    // and the predicate skips cells that are already air.
                    for (int y = surface + 6; y > bottom; y--) {
                        p.m_122178_(x, y, z);
                        queue.setIf(source, p, Blocks.f_50016_.m_49966_(), BlockChangeQueue.Kind.DESTRUCTIVE, BlockChangeQueue.QUIET,
                            state -> !state.m_60795_(), null);
                    }
                    p.m_122178_(x, bottom, z);
                    // Within the inner 35% of the radius, one floor cell in three on average is
                    // magma instead of the scorched lining.
                    final BlockState floor = t < 0.35f && random.m_188503_(3) == 0 ? magma : lining;
                    queue.setIf(source, p, floor, BlockChangeQueue.Kind.DESTRUCTIVE, BlockChangeQueue.QUIET,
                        state -> !state.m_60795_() && !state.m_204336_(BlockTags.f_13035_), null);
                    if (fire && random.m_188503_(7) == 0) placeFire(queue, source, p.m_7494_());
                    // Only the exact centre column records its floor, and the meteorite core needs
                    // it, so the core is skipped when the centre column is unloaded.
                    if (dx == 0 && dz == 0) bottomCenter = bottom;
                } else {
                    // Ejecta: a rim decaying to scattered debris.
                    final float t = (float) Math.abs(r - radius * 1.12f) / (radius * 0.18f);
                    // The rim peaks at 1.12 × radius and falls to zero 0.18 × radius away; for
                    // radius 10 the height is max(1, 1.8) = 1.8, so round(1.8) = 2 blocks at
                    // distance 11.2 and round(0.9) = 1 at 12.1.
                    final int h = Math.round(rimHeight * Math.max(0.0f, 1.0f - t));
                    for (int y = surface + 1; y <= surface + h; y++) {
                        p.m_122178_(x, y, z);
                        final BlockState s = random.m_188503_(3) == 0 ? rubble : lining;
                        queue.setIf(source, p, s, BlockChangeQueue.Kind.DESTRUCTIVE, BlockChangeQueue.QUIET,
                            DisasterUtil::isReplaceableForBuilding, null);
                    }
                    if (fire && h > 0 && random.m_188503_(10) == 0) {
                        placeFire(queue, source, new BlockPos(x, surface + h + 1, z));
                    }
                }
            }
        }
        // The meteorite itself, set into the crater floor.
        if (coreRadius > 0 && bottomCenter != Integer.MIN_VALUE) {
            final BlockState meteorite = ModBlocks.METEORITE.get().m_49966_();
            final BlockState ore = ModBlocks.METEORITE_ORE.get().m_49966_();
            // The core centre sits half the core radius above the bowl floor, so the sphere is
            // partly buried in it.
            final BlockPos core = new BlockPos(cx, bottomCenter + coreRadius / 2, cz);
            for (final BlockPos q : BlockPos.m_121940_(
                core.m_7918_(-coreRadius, -coreRadius, -coreRadius),
                core.m_7918_(coreRadius, coreRadius, coreRadius))) {
                // Up to 0.6 of random extra distance makes the sphere lumpy; with coreRadius 2,
                // cells up to 2.3 are kept and those under 1.4 are always ore.
                final double dist = Math.sqrt(q.m_123331_(core)) + random.m_188501_() * 0.6;
                if (dist > coreRadius + 0.3) continue;
                final boolean isOre = dist < coreRadius - 0.6 || random.m_188503_(4) == 0;
                queue.set(source, q, isOre ? ore : meteorite, BlockChangeQueue.Kind.DESTRUCTIVE);
            }
        }
    }

    /** Light a fire if the cell has room. */
    public static void placeFire(final BlockChangeQueue queue, final Object source, final BlockPos pos) {
        // Fire goes only into air or a tag-matched cell holding no fluid, with the shape-update
        // flag rather than the quiet one used by crater.
        queue.setIf(source, pos, Blocks.f_50083_.m_49966_(), BlockChangeQueue.Kind.DESTRUCTIVE, BlockChangeQueue.SHAPES,
            s -> s.m_60795_() || (s.m_204336_(BlockTags.f_278411_) && s.m_60819_().m_76178_()), null);
    }

    /**
     * Bloom a fire splash across random points within {@code radius}, settling
     * onto the actual surface; optionally plants a cooling lava crust under
     * the first point.
     */
    public static void fireSplash(final ServerLevel level, final Object source, final Vec3 at,
                                  final int radius, final int count, final RandomSource random,
                                  final boolean crust) {
        final BlockChangeQueue queue = DisasterManager.get(level).queue();
        for (int i = 0; i < count; i++) {
            // Each point is a random offset in a square of side radius × 2 + 1 centred on the
            // splash, not a disc.
            final int x = Mth.m_14107_(at.f_82479_) + random.m_188503_(radius * 2 + 1) - radius;
            final int z = Mth.m_14107_(at.f_82481_) + random.m_188503_(radius * 2 + 1) - radius;
            final int y = DisasterUtil.surfaceY(level, x, z, Heightmap.Types.MOTION_BLOCKING);
            // Points whose surface lies more than six blocks above or below the splash height are
            // dropped, which keeps fire off cliffs and out of pits.
            if (y == Integer.MIN_VALUE || Math.abs(y - at.f_82480_) > 6) continue;
            final BlockPos pos = new BlockPos(x, y, z);
            // The crust is tied to the first iteration, so if that point is dropped above, no
            // crust is placed at all.
            if (crust && i == 0) {
                queue.setIf(source, pos.m_7495_(), ModBlocks.COOLING_LAVA_CRUST.get().m_49966_(),
                    BlockChangeQueue.Kind.DESTRUCTIVE, BlockChangeQueue.QUIET,
                    s -> !s.m_60795_() && s.m_60819_().m_76178_() && !s.m_155947_(), null);
            }
            // Fire is placed only where the cell below can hold fire or is flammable from above.
            if (BaseFireBlock.m_49255_(level, pos, Direction.UP)
                || level.m_8055_(pos.m_7495_()).isFlammable(level, pos.m_7495_(), Direction.UP)) {
                placeFire(queue, source, pos);
            }
        }
    }

    /**
     * The shared shockwave: damage, knock back and concuss affectable living
     * entities around a point, scaled down with distance, and send the
     * shockwave effect to clients.
     */
    public static void shockwave(final ServerLevel level, final Vec3 center, final float radius,
                                 final float damage, final float knockback, final DamageSource source,
                                 @Nullable final Entity except, final int concussTicks) {
        // The query box is a cube, so the distance check below trims it to a sphere.
        final AABB box = new AABB(center, center).m_82400_(radius);
        for (final Entity e : level.m_6249_(except, box,
            target -> target instanceof LivingEntity && DisasterUtil.affectable(target))) {
            final double dist = e.m_20182_().m_82554_(center);
            if (dist > radius) continue;
            // Falloff is linear: at distance 3 within radius 6, f = 0.5, so half the damage and
            // half the push.
            final float f = (float) (1.0 - dist / radius);
            if (damage > 0f) e.m_6469_(source, damage * f);
            final Vec3 push = e.m_20182_().m_82546_(center).m_82541_().m_82490_(knockback * f);
            // The vertical push is at least 0.25 and gains a 0.35 × f × knockback lift, so even
            // entities level with the centre are thrown upward.
            e.m_5997_(push.f_82479_, Math.max(0.25, push.f_82480_ + 0.35 * f * knockback), push.f_82481_);
            e.f_19864_ = true;
            // Concussion applies only where f exceeds 0.2, the inner 80% of the radius, and lasts
            // concussTicks × f, for example 100 × 0.5 = 50 ticks.
            if (concussTicks > 0 && e instanceof LivingEntity living && f > 0.2f) {
                living.m_7292_(new MobEffectInstance(ModEffects.CONCUSSED.get(), (int) (concussTicks * f), 0));
            }
        }
        // The packet's range grows with the radius; radius 6 gives 6 × 4 + 64 = 88.
        ModNetwork.fx(level, FxPacket.Kind.SHOCKWAVE, center, Vec3.f_82478_, radius, knockback,
            radius * 4.0f + 64.0f);
    }
}
