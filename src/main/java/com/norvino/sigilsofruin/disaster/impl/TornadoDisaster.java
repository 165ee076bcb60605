/*
 * Runs a tornado disaster through three phases. Buildup ramps the funnel's strength and pull. Peak
 * moves it fastest, flings lifted entities and tears up blocks. Decay shrinks it and stops ripping
 * after its first half. Each tick, moveFunnel first updates the shared x, y, z and heading;
 * updateEntities then passes that position to the spawned funnel, the EF5 satellites and the
 * cloud, and pull and ripBlocks act around the same point. The tick methods rely on the size,
 * position and entity ids that onStart sets, and saveExtra and loadExtra persist them.
 */
package com.norvino.sigilsofruin.disaster.impl;

import com.norvino.sigilsofruin.config.SorConfig;
import com.norvino.sigilsofruin.disaster.BlockChangeQueue;
import com.norvino.sigilsofruin.disaster.Disaster;
import com.norvino.sigilsofruin.disaster.DisasterType;
import com.norvino.sigilsofruin.disaster.DisasterUtil;
import com.norvino.sigilsofruin.entity.AshCloudEntity;
import com.norvino.sigilsofruin.entity.DebrisEntity;
import com.norvino.sigilsofruin.entity.TornadoEntity;
import com.norvino.sigilsofruin.registry.ModCriteria;
import com.norvino.sigilsofruin.registry.ModDamageTypes;
import com.norvino.sigilsofruin.registry.ModSounds;
import com.norvino.sigilsofruin.registry.ModTags;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.HangingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.synth.SimplexNoise;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * A moving funnel that lifts liftable blocks into {@link DebrisEntity} projectiles and pulls,
 * lifts and flings nearby entities.
 * <p>
 * The heading meanders via simplex noise and curls back toward the origin when the funnel
 * wanders too far.
 */
public class TornadoDisaster extends Disaster
{
    /**
     * Funnel base position; y eases toward the ground each tick rather than snapping to it.
     */
    protected double x, z, y;
    /**
     * heading is baseHeading plus a noise offset; only baseHeading is steered, so the wander
     * always oscillates around it.
     */
    protected float heading, baseHeading;
    protected float height;
    protected float baseRadius;

    /** The lead funnel, plus two satellite vortices on EF5 storms. */
    protected UUID funnelId;
    /**
     * Both entries stay null unless ef5() held at start, and every use checks for null.
     */
    protected final UUID[] satellites = new UUID[2];
    protected UUID cloudId;

    /** Entities currently being carried upward, and for how long. */
    protected final Map<UUID, Integer> lifted = new HashMap<>();

    /**
     * Built lazily by noise() and not saved, so after loading it is rebuilt from seed on first
     * use.
     */
    protected SimplexNoise noise;

    public TornadoDisaster()
    {
        super(DisasterType.TORNADO);
    }

    protected TornadoDisaster(DisasterType type)
    {
        super(type);
    }

    @Override
    protected float[] phaseSplit()
    {
        // One weight per phase (buildup, peak, decay), summing to 1.
        return new float[] {0.15f, 0.7f, 0.15f};
    }

    protected boolean ef5()
    {
        // EF5 storms get satellite funnels, a fixed rip sample count and can lift heavy-tagged
        // blocks.
        return intensity >= 3;
    }

    protected SimplexNoise noise()
    {
        if (noise == null)
            noise = new SimplexNoise(
                RandomSource.m_216335_(seed));
        return noise;
    }

    @Override
    public void onStart()
    {
        // Scale only shrinks the funnel, since the factor is capped at 1; for example, intensity 3
        // at scale 0.5 gives 70 × 0.675 = 47.25 blocks.
        height = (intensity == 1 ? 40 : intensity == 2 ? 54 : 70) * Math.min(1f, 0.35f + scale * 0.65f);
        baseRadius = (intensity == 1 ? 2.5f : intensity == 2 ? 3.5f : 5.5f) * Math.min(1f, 0.4f + scale * 0.6f);

        baseHeading = random.m_188501_() * 6.2831855f;
        heading = baseHeading;
        // The start lies 10 to 16 blocks (times scale) from the origin along baseHeading, the same
        // direction moveFunnel advances in.
        double off = 10 + random.m_188500_() * 6;
        x = origin.m_123341_() + 0.5 - Math.sin(baseHeading) * off * scale;
        z = origin.m_123343_() + 0.5 + Math.cos(baseHeading) * off * scale;
        int gy = DisasterUtil.groundY(level, Mth.m_14107_(x), Mth.m_14107_(z), origin.m_123342_());
        // groundY returns Integer.MIN_VALUE when it finds no ground; in that case the origin's Y
        // is used.
        y = gy == Integer.MIN_VALUE ? origin.m_123342_() : gy + 1;

        TornadoEntity funnel = TornadoEntity.create(level, x, y, z, height, baseRadius, false);
        funnel.setOwner(id);
        level.m_7967_(funnel);
        funnelId = funnel.m_20148_();

        if (ef5())
        {
            for (int i = 0; i < 2; i++)
            {
                TornadoEntity sat = TornadoEntity.create(level, x, y, z, height * 0.45f, baseRadius * 0.38f, true);
                sat.setOwner(id);
                level.m_7967_(sat);
                satellites[i] = sat.m_20148_();
            }
        }

        // The cloud sits 4 blocks above the funnel top and is at least 30 wide; at height 70 its
        // size is 91.
        AshCloudEntity cloud = AshCloudEntity.create(level, x, y + height + 4, z, 1, Math.max(30, height * 1.3f));
        cloud.setOwner(id);
        level.m_7967_(cloud);
        cloudId = cloud.m_20148_();

        playSoundAt(new Vec3(x, y, z), ModSounds.BUILDUP.get(type).get(), 6f, 0.6f);
    }

    @Override
    protected void tickBuildup()
    {
        // The Math.max guards against a zero-length buildup; progress runs 0 to 1, ramping
        // strength from 0.1 to 1.0 and pull up to 0.3, with no flinging and no ripping yet.
        float progress = phaseTicks / (float) Math.max(1, phaseLengths[0]);
        moveFunnel(0.04f);
        updateEntities(0.1f + progress * 0.9f, 1f);
        pull(0.3f * progress, false);
    }

    @Override
    protected void tickPeak()
    {
        // At intensity 3 the funnel moves 0.26 blocks per tick.
        moveFunnel(0.17f + intensity * 0.03f);
        updateEntities(1f, 1f);
        pull(1f, true);
        ripBlocks(1f);
        if (age % 50 == 0)
            broadcastSound(new Vec3(x, y + 4, z), radius() * 2, ModSounds.LOOP.get(type).get(), 3f, 0.55f + random.m_188501_() * 0.1f);
    }

    @Override
    protected void tickDecay()
    {
        float s = visualStrength();
        moveFunnel(0.1f * s);
        // At strength 0 the shrink is 0.5, so the radius halves and the height drops to 0.8 of
        // full.
        updateEntities(s, 0.5f + 0.5f * s);
        pull(0.6f * s, false);
        if (phaseTicks < phaseLengths[2] / 2)
            ripBlocks(0.3f);
    }

    @Override
    protected void onPhaseStart(Phase phase)
    {
        if (phase == Phase.DECAY)
            playSoundAt(new Vec3(x, y, z), ModSounds.END.get(type).get(), 5f, 0.5f);
    }

    protected void moveFunnel(float speed)
    {
        // Heading wanders via noise; a gentle curl brings it back if it strays.
        double t = age * 0.004;
        // At 0.004 per tick the noise input advances by one unit every 250 ticks, and the offset
        // is at most about ±1.7 radians.
        heading = baseHeading + (float) (noise().m_75464_(t, (seed % 1000)) * 1.7);
        // Steer back toward the origin once it strays past 85% of the disaster radius.
        double dx = x - origin.m_123341_(), dz = z - origin.m_123343_();
        double dist = Math.sqrt(dx * dx + dz * dz);
        if (dist > radius() * 0.85)
        {
            // Uses the inverse of the (-sin, cos) step convention below, so toCenter is the
            // heading that points straight at the origin.
            float toCenter = (float) Math.atan2(-(origin.m_123341_() - x), origin.m_123343_() - z);
            // The difference is wrapped in degrees to the shortest turn, then converted back to
            // radians; the clamp limits the curl to 0.012 rad (about 0.7°) per tick.
            float diff = Mth.m_14177_((toCenter - baseHeading) * 57.295776f) * 0.017453292f;
            baseHeading += Mth.m_14036_(diff, -0.012f, 0.012f);
        }

        double nx = x - Math.sin(heading) * speed;
        double nz = z + Math.cos(heading) * speed;
        int gy = DisasterUtil.groundY(level, Mth.m_14107_(nx), Mth.m_14107_(nz), Mth.m_14107_(y));
        if (gy == Integer.MIN_VALUE)
        {
            // Position stays unchanged this tick, so repeated misses keep turning until ground is
            // found.
            baseHeading += 0.05f; // no ground found ahead, turn a little
            return;
        }
        x = nx;
        z = nz;
        // Closes 15% of the gap per tick; for example, y 64 with ground at 69 targets 70 and moves
        // to 64.9.
        y += (gy + 1 - y) * 0.15; // ride the contour
    }

    protected void updateEntities(float strength, float shrink)
    {
        if (level.m_8791_(funnelId) instanceof TornadoEntity funnel)
        {
            funnel.m_6027_(x, y, z);
            funnel.setStrength(strength);
            // Height scales by 0.6 + 0.4 × shrink and radius by shrink, so decay narrows the
            // funnel faster than it lowers it.
            funnel.setFunnel(height * (0.6f + 0.4f * shrink), baseRadius * shrink);

            for (int i = 0; i < 2; i++)
            {
                if (satellites[i] != null && level.m_8791_(satellites[i]) instanceof TornadoEntity sat)
                {
                    // The satellites orbit at 0.05 rad per tick (about 126 ticks per turn) on
                    // opposite sides, at six base radii from the centre.
                    double a = age * 0.05 + i * Math.PI;
                    double r = baseRadius * 6;
                    double sx = x + Math.cos(a) * r, sz = z + Math.sin(a) * r;
                    int gy = DisasterUtil.groundY(level, Mth.m_14107_(sx), Mth.m_14107_(sz), Mth.m_14107_(y));
                    sat.m_6027_(sx, gy == Integer.MIN_VALUE ? y : gy + 1, sz);
                    sat.setStrength(strength * 0.9f);
                }
            }
            // The satellites and cloud are only updated while the lead funnel resolves.
            if (cloudId != null && level.m_8791_(cloudId) instanceof AshCloudEntity cloud)
            {
                cloud.m_6027_(x, y + height + 4, z);
                cloud.setStrength(strength);
            }
        }
        else if (funnelId != null && level.m_46749_(BlockPos.m_274561_(x, y, z)) && age % 40 == 0)
        {
            // Respawn a lost funnel while its position is loaded.
            TornadoEntity f = TornadoEntity.create(level, x, y, z, height, baseRadius, false);
            f.setOwner(id);
            level.m_7967_(f);
            funnelId = f.m_20148_();
        }
    }

    // --- wind, lifting and throwing ---

    /** Pulls entities around the lead funnel and its satellites. */
    protected void pull(float strength, boolean fling)
    {
        // Skips near-zero strength, such as the first buildup tick.
        if (strength <= 0.01f)
            return;
        pullAround(x, y, z, baseRadius, height, strength, fling);
        for (UUID sat : satellites)
            if (sat != null && level.m_8791_(sat) instanceof TornadoEntity s)
                pullAround(s.m_20185_(), s.m_20186_(), s.m_20189_(), s.baseRadius(), s.funnelHeight(), strength * 0.5f, fling);
    }

    protected void pullAround(double cx, double cy, double cz, float r0, float h, float strength, boolean fling)
    {
        // For r0 5.5 the reach is 39 blocks; the box spans from 3 below the base to the funnel
        // top.
        double pullRadius = r0 * 6f + 6;
        AABB box = new AABB(cx - pullRadius, cy - 3, cz - pullRadius, cx + pullRadius, cy + h, cz + pullRadius);

        for (Entity e : level.m_6249_((Entity) null, box, this::windAffects))
        {
            double dx = cx - e.m_20185_(), dz = cz - e.m_20189_();
            double d = Math.sqrt(dx * dx + dz * dz);
            // The d < 0.01 check prevents dividing by zero when the unit vector is formed below.
            if (d > pullRadius || d < 0.01 || DisasterUtil.inStormCellar(e))
                continue;

            // Core radius widens with height up the funnel.
            double rel = e.m_20186_() - cy;
            double u = Mth.m_14008_(rel / h, 0, 1);
            // At r0 5.5 the core is 8.15 wide at the base and 31.03 at the top (u = 1), so
            // entities high up are caught over a wider ring.
            double core = r0 * (1 + 3.2 * u * u) * 1.3 + 1;
            // Horizontal pull falls linearly from full strength at the axis to 0 at pullRadius.
            float k = strength * (float) (1 - d / pullRadius);

            // Players crouching on the ground in the outer ring resist the pull.
            boolean resisting = e instanceof Player p && p.m_6144_() && d > pullRadius * 0.55 && e.m_20096_();
            if (resisting)
                k *= 0.15f;

            // Wind direction: tangential (helix) plus radial in/out, following this funnel's spin.
            double inX = dx / d, inZ = dz / d;
            // Perpendicular to the inward vector, giving the spin component.
            double tanX = -inZ, tanZ = inX; // counter-clockwise helix
            Vec3 v = e.m_20184_();

            double up = 0;
            if (d < core)
            {
                // At strength 1 the lift is 0.15 per tick, capped below at a vertical speed of
                // 0.55.
                up = (0.11 * strength + 0.04) * 1.0; // lift
                // Periodic damage while inside the core.
                if (e instanceof LivingEntity living && age % 20 == 0)
                    living.m_6469_(ModDamageTypes.source(level, ModDamageTypes.TORNADO), 1.5f);

                // The count only grows while the entity is inside a core and is cleared on fling
                // or when its id no longer resolves, so time accumulates across repeated visits
                // and across several funnels in one tick.
                int time = lifted.merge(e.m_20148_(), 1, Integer::sum);
                if (e instanceof ServerPlayer player && rel > 10)
                    ModCriteria.DISASTER.trigger(player, "lifted", type);

                // Only peak passes fling; an entity is thrown once it is above half the funnel
                // height or has spent 70 counted ticks in a core.
                if (fling && (rel > h * 0.5 || time > 70))
                {
                    // Fling it outward, away from the centre.
                    e.m_20334_(-inX * 1.6 + tanX * 0.9,0.7,-inZ * 1.6 + tanZ * 0.9);
                    e.f_19864_ = true;
                    lifted.remove(e.m_20148_());
                    continue;
                }
            }

            // Keeps 90% of the current velocity, then adds an inward part (0.09) and a larger
            // tangential part (0.16), both scaled by k.
            double vx = v.f_82479_ * 0.9 + (inX * 0.09 + tanX * 0.16) * k;
            double vz = v.f_82481_ * 0.9 + (inZ * 0.09 + tanZ * 0.16) * k;
            // Outside the core there is only a slight updraft of 0.015 × k.
            double vy = up > 0 ? Math.min(v.f_82480_ + up, 0.55) : v.f_82480_ + 0.015 * k;
            e.m_20334_(vx, vy, vz);
            e.f_19864_ = true;
            e.f_19789_ = Math.max(0.0f, e.f_19789_ - (float) up); // spared the worst of the drop
        }

        if (age % 100 == 0)
            lifted.keySet().removeIf(uuid -> level.m_8791_(uuid) == null);
    }

    protected boolean windAffects(Entity e)
    {
        // Excludes the disaster's own funnels, debris and clouds so they are never pushed by its
        // wind.
        if (e instanceof TornadoEntity || e instanceof DebrisEntity || e instanceof AshCloudEntity)
            return false;
        if (e instanceof Player p && (p.m_7500_() || p.m_5833_() || p.m_150110_().f_35935_))
            return false;
        return e.m_6084_() && !e.m_20159_() && !(e instanceof HangingEntity);
    }

    // --- block ripping ---

    protected void ripBlocks(float rate)
    {
        BlockChangeQueue queue = queue();
        // Stops adding work while more than 200 changes are pending under this disaster's key,
        // which keeps the queue bounded.
        if (queue.backlog(queueKey()) > 200)
            return;

        // Example: intensity 2, rate 1, scale 1 gives 16 samples; decay's rate 0.3 gives
        // round(4.8) = 5. Scale is floored at 0.3.
        int samples = Math.round((ef5() ? 22 : 8 + intensity * 4) * rate * Math.max(0.3f, scale));
        float reach = baseRadius * 2.4f + 1;
        TornadoEntity funnel = level.m_8791_(funnelId) instanceof TornadoEntity f ? f : null;
        int cap = SorConfig.COMMON.maxDebrisEntities.get();

        for (int i = 0; i < samples; i++)
        {
            double a = random.m_188500_() * Math.PI * 2;
            // The square root spreads samples evenly over the disc's area instead of bunching them
            // near the centre.
            double r = Math.sqrt(random.m_188500_()) * reach;
            int bx = Mth.m_14107_(x + Math.cos(a) * r);
            int bz = Mth.m_14107_(z + Math.sin(a) * r);
            int top = DisasterUtil.surfaceY(level, bx, bz, Heightmap.Types.MOTION_BLOCKING);
            // Skips columns whose top is more than half the funnel height above its base.
            if (top == Integer.MIN_VALUE || top - y > height * 0.5)
                continue;

            // Scans three blocks below the surface. The first non-air block decides the column,
            // and the break ends the scan whether or not that block was liftable, so each sample
            // queues at most one block.
            for (int yy = top - 1; yy >= top - 3; yy--)
            {
                BlockPos pos = new BlockPos(bx, yy, bz);
                BlockState s = level.m_8055_(pos);
                if (s.m_60795_())
                    continue;
                if (s.m_204336_(ModTags.Blocks.TORNADO_LIFTABLE)
                    || (ef5() && s.m_204336_(ModTags.Blocks.TORNADO_LIFTABLE_HEAVY)))
                    queue.setIf(queueKey(), pos, Blocks.f_50016_.m_49966_(), BlockChangeQueue.Kind.DESTRUCTIVE, BlockChangeQueue.SHAPES,
                        st -> st == s, p -> spawnDebris(p, s, funnel, cap));
                break;
            }
        }
    }

    protected void spawnDebris(BlockPos pos, BlockState state, @Nullable TornadoEntity funnel, int cap)
    {
        // Falls back when there is no funnel, the funnel fails m_6084_, debris is at the
        // configured cap, or the block's item is Items.f_41852_; in those cases Block.m_49950_
        // runs on one call in three.
        if (funnel == null || !funnel.m_6084_() || DebrisEntity.count(level) >= cap
            || state.m_60734_().m_5456_() == Items.f_41852_)
        {
            if (random.m_188503_(3) == 0)
                Block.m_49950_(state, level, pos);
            return;
        }
        // The debris orbits the live funnel.
        level.m_7967_(DebrisEntity.orbiting(level, state, Vec3.m_82512_(pos), funnel));
    }

    @Override
    public void cleanup()
    {
        // Applies m_146870_ to each owned entity that still resolves; ids that no longer resolve
        // are skipped.
        if (funnelId != null && level.m_8791_(funnelId) instanceof TornadoEntity f)
            f.m_146870_();
        for (UUID sat : satellites)
            if (sat != null && level.m_8791_(sat) instanceof TornadoEntity s)
                s.m_146870_();
        if (cloudId != null && level.m_8791_(cloudId) instanceof AshCloudEntity c)
            c.m_146870_();
    }

    @Override
    public Vec3 fxPos()
    {
        return new Vec3(x, y, z);
    }

    @Override
    public float fxValue()
    {
        // Effects get the noise-adjusted heading, not baseHeading.
        return heading;
    }

    @Override
    public float shakeStrength()
    {
        return phase == Phase.PEAK ? 0.12f : 0.04f;
    }

    @Override
    public boolean contains(Vec3 pos)
    {
        // Adds a disc around the funnel compared by squared distance; for r0 5.5 its radius is 60
        // blocks.
        return super.contains(pos) || pos.m_82557_(fxPos()) < (baseRadius * 8 + 16) * (baseRadius * 8 + 16);
    }

    @Override
    public boolean ownsEntity(UUID entity)
    {
        // Null satellite entries compare unequal, so non-EF5 storms match only the funnel and
        // cloud.
        return entity.equals(funnelId) || entity.equals(satellites[0]) || entity.equals(satellites[1])
            || entity.equals(cloudId);
    }

    public TornadoEntity funnel()
    {
        // Returns null when the id is unset or no longer resolves to a TornadoEntity.
        return funnelId != null && level.m_8791_(funnelId) instanceof TornadoEntity f ? f : null;
    }

    @Override
    protected void saveExtra(CompoundTag tag)
    {
        // Key names must match loadExtra; noise and lifted are not stored.
        tag.m_128347_("X", x);
        tag.m_128347_("Y", y);
        tag.m_128347_("Z", z);
        tag.m_128350_("Heading", heading);
        tag.m_128350_("BaseHeading", baseHeading);
        tag.m_128350_("Height", height);
        tag.m_128350_("BaseRadius", baseRadius);
        if (funnelId != null)
            tag.m_128362_("Funnel", funnelId);
        if (satellites[0] != null)
            tag.m_128362_("Sat0", satellites[0]);
        if (satellites[1] != null)
            tag.m_128362_("Sat1", satellites[1]);
        if (cloudId != null)
            tag.m_128362_("Cloud", cloudId);
    }

    @Override
    protected void loadExtra(CompoundTag tag)
    {
        x = tag.m_128459_("X");
        y = tag.m_128459_("Y");
        z = tag.m_128459_("Z");
        heading = tag.m_128457_("Heading");
        baseHeading = tag.m_128457_("BaseHeading");
        height = tag.m_128457_("Height");
        baseRadius = tag.m_128457_("BaseRadius");
        // Ids absent from the tag load as null, matching the null checks used elsewhere.
        funnelId = tag.m_128403_("Funnel") ? tag.m_128342_("Funnel") : null;
        satellites[0] = tag.m_128403_("Sat0") ? tag.m_128342_("Sat0") : null;
        satellites[1] = tag.m_128403_("Sat1") ? tag.m_128342_("Sat1") : null;
        cloudId = tag.m_128403_("Cloud") ? tag.m_128342_("Cloud") : null;
    }
}
