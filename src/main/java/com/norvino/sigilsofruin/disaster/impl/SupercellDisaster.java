/*
 * Runs a three-phase storm whose buildup, peak and decay take 15%, 70% and 15% of its length,
 * keeping a cloud entity overhead whose visual strength is refreshed every five ticks. Each phase
 * tick decrements the shared countdowns nextStrike and nextBall, fires an event when one reaches
 * zero and reseeds it with a phase-specific random interval; only the peak adds ball lightning,
 * short hail bursts and a drifting wind push. The wind angle is picked in onStart, drifts in
 * windPush, aims hail and is reported by fxValue. The countdowns, wind and cloud id are written to
 * and read from the save tag.
 */
package com.norvino.sigilsofruin.disaster.impl;

import com.norvino.sigilsofruin.config.SorConfig;
import com.norvino.sigilsofruin.disaster.BlockChangeQueue;
import com.norvino.sigilsofruin.disaster.Disaster;
import com.norvino.sigilsofruin.disaster.DisasterType;
import com.norvino.sigilsofruin.disaster.DisasterUtil;
import com.norvino.sigilsofruin.entity.AshCloudEntity;
import com.norvino.sigilsofruin.entity.BallLightningEntity;
import com.norvino.sigilsofruin.entity.HailstoneEntity;
import com.norvino.sigilsofruin.network.FxPacket;
import com.norvino.sigilsofruin.network.ModNetwork;
import com.norvino.sigilsofruin.registry.ModBlocks;
import com.norvino.sigilsofruin.registry.ModSounds;
import com.norvino.sigilsofruin.registry.ModTags;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.village.poi.PoiManager;
import net.minecraft.world.entity.ai.village.poi.PoiTypes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Supercell: an active storm cloud at fixed altitude plus discrete events — forked
 * lightning, rare ball lightning, rare brief hail.
 */
public class SupercellDisaster extends Disaster {
    /**
     * Buildup only counts this down once phaseTicks passes half the buildup length, so the first
     * bolt lands about 40 ticks after that midpoint.
     */
    private int nextStrike = 40;
    private int nextBall = 200;
    /**
     * While positive a hail burst is running; the peak tick drops it by one each tick.
     */
    private int hailTicks;
    /**
     * Angle in radians; both hail drift and the push use the direction (-sin, cos) of it.
     */
    private float wind;
    /**
     * Null until onStart, or after loading a tag without "Cloud"; updateCloud and cleanup then do
     * nothing.
     */
    private UUID cloudId;

    public SupercellDisaster() {
        super(DisasterType.SUPERCELL);
    }

    @Override
    protected float[] phaseSplit() {
        return new float[]{0.15f, 0.70f, 0.15f};
    }

    @Override
    public void onStart() {
        // Uniform angle in [0, 2π), so the first push and hail can head in any direction.
        this.wind = random.m_188501_() * (float) (Math.PI * 2);
        AshCloudEntity cloud = AshCloudEntity.create(level, origin.m_123341_() + 0.5,
                cloudY(), origin.m_123343_() + 0.5, 1, radius() * 1.6f);
        cloud.setOwner(id);
        level.m_7967_(cloud);
        this.cloudId = cloud.m_20148_();
        broadcastSound(Vec3.m_82512_(origin), radius() * 2.5,
                ModSounds.BUILDUP.get(type).get(), 3f, 0.5f);
    }

    /**
     * At least 42 above the origin and 60 above the m_5736_ value, capped 10 below m_151558_; e.g.
     * origin y 64 and m_5736_ 63 give max(106, 123) = 123 unless the cap is lower.
     */
    private double cloudY() {
        return Math.min(level.m_151558_() - 10,
                Math.max(origin.m_123342_() + 42, level.m_5736_() + 60));
    }

    @Override
    protected void tickBuildup() {
        updateCloud();
        // The && short-circuits, so the countdown is frozen during the first half of buildup;
        // later strikes come every 60 to 119 ticks.
        if (phaseTicks > phaseLengths[0] / 2 && --nextStrike <= 0) {
            strike();
            nextStrike = 60 + random.m_188503_(60);
        }
    }

    @Override
    protected void tickPeak() {
        updateCloud();
        if (--nextStrike <= 0) {
            strike();
            // Speed divides the wait: intensityScale 1 and scale 0.5 give 0.5, turning a 10 to 59
            // roll into 20 to 118 ticks; at speed 4 the floor of 6 ticks caps the rate.
            float speed = intensityScale() * Math.max(0.4f, scale);
            nextStrike = Math.max(6, Math.round((10 + random.m_188503_(50)) / speed));
        }
        // Rare ball lightning.
        if (--nextBall <= 0) {
            spawnBall();
            // 260 to 559 ticks, shortened as intensityScale grows.
            nextBall = Math.round((260 + random.m_188503_(300)) / intensityScale());
        }
        // Rare brief hail.
        if (hailTicks <= 0 && random.m_188503_(200) == 0) hailTicks = 60 + random.m_188503_(60);
        if (hailTicks > 0) {
            hailTicks--;
            hail();
        }
        // Lazy steering: a shifting wind that pushes exposed creatures a touch.
        if (age % 4 == 0) windPush(0.02f + 0.01f * intensity);
        if (age % 100 == 0) broadcastSound(Vec3.m_82512_(origin), radius() * 1.5,
                ModSounds.LOOP.get(type).get(), 1.5f, 0.6f);
    }

    @Override
    protected void tickDecay() {
        updateCloud();
        if (--nextStrike <= 0) {
            strike();
            // Decay strikes slow to one every 80 to 179 ticks.
            nextStrike = 80 + random.m_188503_(100);
        }
    }

    @Override
    protected void onPhaseStart(Phase phase) {
        if (phase == Phase.DECAY) {
            broadcastSound(Vec3.m_82512_(origin), radius() * 2.0f,
                    ModSounds.END.get(type).get(), 2f, 0.8f);
        }
    }

    private void updateCloud() {
        // Looked up only every fifth tick; the pattern fails when the lookup returns anything
        // other than an AshCloudEntity, including null.
        if (cloudId != null && age % 5 == 0
                && level.m_8791_(cloudId) instanceof AshCloudEntity cloud) {
            cloud.setStrength(visualStrength());
        }
    }

    // ------------------------------------------------------------------------------ strikes

    /** One strike; lightning rods inside 48 blocks attract it; fulgurites/scorch the ground. */
    private void strike() {
        BlockPos target = pickTarget();
        // Gives up when all six sampled columns failed or m_46749_ rejects the target, so no bolt,
        // damage or shake happens.
        if (target == null || !level.m_46749_(target)) return;

        Optional<BlockPos> rod = level.m_8904_().m_27192_(
                t -> t.m_203565_(PoiTypes.f_218066_), target, 48, PoiManager.Occupancy.ANY);
        // A matching point of interest within 48 blocks of the chosen spot takes over as the
        // target, even when the spot was beside a player.
        if (rod.isPresent() && level.m_46749_(rod.get())) target = rod.get().m_7494_();

        LightningBolt bolt = EntityType.f_20465_.m_20615_(level);
        // A null bolt ends the strike before damage, ground conversion or shake.
        if (bolt == null) return;
        boolean destructive = SorConfig.COMMON.blockDestruction.get();
        bolt.m_20219_(Vec3.m_82539_(target));
        bolt.m_20874_(!destructive);   // breaks no blocks in safe mode
        level.m_7967_(bolt);

        // With destruction enabled this block is skipped; otherwise each affectable living entity
        // within 3 blocks of the target takes 5 damage.
        if (!destructive) {
            // The bolt is cosmetic; apply 5 damage ourselves under the anti-grief gate.
            for (LivingEntity e : level.m_6443_(LivingEntity.class,
                    new AABB(target).m_82400_(3), DisasterUtil::affectable)) {
                e.m_6469_(level.m_269111_().m_269548_(), 5f);
            }
        }

        // Ground conversion: stone → scorched stone; sand → fulgurite.
        BlockPos struck = target.m_7495_();
        BlockState s = level.m_8055_(struck);
        BlockChangeQueue queue = queue();
        // Each queued change carries a predicate, so the block is replaced only if it still
        // matches the same test when the queue applies it.
        if (s.m_204336_(BlockTags.f_13029_)) {
            queue.setIf(queueKey(), struck, ModBlocks.FULGURITE.get().m_49966_(),
                    BlockChangeQueue.Kind.DESTRUCTIVE, BlockChangeQueue.QUIET, st -> st.m_204336_(BlockTags.f_13029_), null);
            // Sometimes the fulgurite reaches one block deeper.
            if (level.m_8055_(struck.m_7495_()).m_204336_(BlockTags.f_13029_) && random.m_188499_()) {
                queue.setIf(queueKey(), struck.m_7495_(), ModBlocks.FULGURITE.get().m_49966_(),
                        BlockChangeQueue.Kind.DESTRUCTIVE, BlockChangeQueue.QUIET, st -> st.m_204336_(BlockTags.f_13029_), null);
            }
        } else if (s.m_204336_(BlockTags.f_13061_) || s.m_60713_(Blocks.f_50652_)
                || s.m_60713_(Blocks.f_50222_)) {
            queue.setIf(queueKey(), struck, ModBlocks.SCORCHED_STONE.get().m_49966_(),
                    BlockChangeQueue.Kind.DESTRUCTIVE, BlockChangeQueue.QUIET, st -> st.m_204336_(BlockTags.f_13061_)
                            || st.m_60713_(Blocks.f_50652_) || st.m_60713_(Blocks.f_50222_), null);
        }
        // Sent after every strike, whether or not any block was queued.
        ModNetwork.shake(level, Vec3.m_82512_(target), 0.2f, 40f, 8);
    }

    /** 30% near an exposed player, otherwise the highest of six random columns (attractors score higher). */
    private BlockPos pickTarget() {
        // About 30% of strikes aim at a random player within radius() of the origin who passes
        // both player flags and is sky-exposed; the spot is offset -2 to +2 blocks in x and z at
        // the player's height.
        if (random.m_188501_() < 0.3f) {
            List<ServerPlayer> exposed = level.m_8795_(p ->
                    p.m_20182_().m_82554_(Vec3.m_82512_(origin)) < radius()
                            && !p.m_7500_() && !p.m_5833_()
                            && DisasterUtil.exposedToSky(level, p.m_20183_().m_7494_(), 64));
            if (!exposed.isEmpty()) {
                ServerPlayer p = exposed.get(random.m_188503_(exposed.size()));
                return BlockPos.m_274561_(p.m_20185_() + random.m_188503_(5) - 2,
                        p.m_20186_(), p.m_20189_() + random.m_188503_(5) - 2);
            }
        }
        BlockPos best = null;
        int bestScore = Integer.MIN_VALUE;
        // Each of six columns scores its surface y, plus 12 if the block below is in the attractor
        // tag: a plain column at 70 scores 70 while an attractor at 62 scores 74 and wins. Columns
        // with no surface are skipped; if all six are, null is returned.
        for (int i = 0; i < 6; i++) {
            BlockPos col = DisasterUtil.randomColumn(random, origin, radius());
            int y = DisasterUtil.surfaceY(level, col.m_123341_(), col.m_123343_(),
                    Heightmap.Types.MOTION_BLOCKING);
            if (y == Integer.MIN_VALUE) continue;
            int score = y + (level.m_8055_(new BlockPos(col.m_123341_(), y - 1, col.m_123343_()))
                    .m_204336_(ModTags.Blocks.LIGHTNING_ATTRACTORS) ? 12 : 0);
            if (score > bestScore) {
                bestScore = score;
                best = new BlockPos(col.m_123341_(), y, col.m_123343_());
            }
        }
        return best;
    }

    private void spawnBall() {
        AABB box = new AABB(origin).m_82377_(radius(), 64, radius());
        // Caps live balls in the area at 1 + intensity, e.g. no new one once 3 exist at intensity
        // 2.
        if (level.m_45976_(BallLightningEntity.class, box).size() >= 1 + intensity) return;
        List<ServerPlayer> players = playersWithin(radius());
        // Near a random player, offset up to 12 blocks in x and z; with no player, a column within
        // 0.7 × radius().
        BlockPos col = players.isEmpty()
                ? DisasterUtil.randomColumn(random, origin, radius() * 0.7)
                : BlockPos.m_274446_(players.get(random.m_188503_(players.size())).m_20182_()
                        .m_82520_((random.m_188500_() - 0.5) * 24, 0, (random.m_188500_() - 0.5) * 24));
        int y = DisasterUtil.surfaceY(level, col.m_123341_(), col.m_123343_(), Heightmap.Types.MOTION_BLOCKING);
        if (y == Integer.MIN_VALUE) return;
        Vec3 at = new Vec3(col.m_123341_() + 0.5, y + 1.5, col.m_123343_() + 0.5);
        level.m_7967_(BallLightningEntity.create(level, at));
        // The arc runs from 18 blocks above the ball down to it, marking where it appeared.
        ModNetwork.fx(level, FxPacket.Kind.LIGHTNING_ARC, at.m_82520_(0, 18, 0), at,
                0xD8F0FF, 1.5f, 128f);
    }

    private void hail() {
        // Hail spawns on even ticks only: one stone per nearby player, 24 blocks above within 16
        // blocks either way, one in three of the variant passed as 1.
        if (age % 2 != 0) return;
        for (ServerPlayer p : playersWithin(radius())) {
            double x = p.m_20185_() + (random.m_188500_() - 0.5) * 32;
            double z = p.m_20189_() + (random.m_188500_() - 0.5) * 32;
            Vec3 start = new Vec3(x, p.m_20186_() + 24, z);
            if (!level.m_46749_(BlockPos.m_274446_(start))) continue;
            // Falls at 1 per tick with a 0.2 sideways drift along the wind.
            Vec3 v = new Vec3(-Math.sin(wind) * 0.2, -1.0, Math.cos(wind) * 0.2);
            level.m_7967_(HailstoneEntity.falling(level, start, v,
                    random.m_188503_(3) == 0 ? 1 : 0));
        }
    }

    /** Lazy steering: all sky-exposed living things get a slow push along the wind. */
    private void windPush(float strength) {
        // Drifts at most 0.01 radians per call, i.e. per fourth peak tick.
        wind += (random.m_188501_() - 0.5f) * 0.02f;
        double wx = -Math.sin(wind) * strength;
        double wz = Math.cos(wind) * strength;
        for (LivingEntity e : level.m_6443_(LivingEntity.class,
                new AABB(origin).m_82377_(radius(), 48, radius()), DisasterUtil::affectable)) {
            if (DisasterUtil.exposedToSky(level, e.m_20183_().m_7494_(), 12)) {
                e.m_5997_(wx, 0, wz);
                e.f_19864_ = true;
            }
        }
    }

    @Override
    public void cleanup() {
        // Removes the cloud only if it is currently found; otherwise nothing is done.
        if (cloudId != null && level.m_8791_(cloudId) instanceof AshCloudEntity cloud) {
            cloud.m_146870_();
        }
    }

    @Override
    public boolean ownsEntity(UUID entity) {
        // A null cloudId makes this false for every id.
        return entity.equals(cloudId);
    }

    @Override
    public float fxValue() {
        return wind;
    }

    @Override
    public float shakeStrength() {
        return 0.03f;
    }

    @Override
    protected void saveExtra(CompoundTag tag) {
        tag.m_128405_("NextStrike", nextStrike);
        tag.m_128405_("NextBall", nextBall);
        tag.m_128350_("Wind", wind);
        if (cloudId != null) tag.m_128362_("Cloud", cloudId);
    }

    @Override
    protected void loadExtra(CompoundTag tag) {
        nextStrike = tag.m_128451_("NextStrike");
        nextBall = tag.m_128451_("NextBall");
        wind = tag.m_128457_("Wind");
        // Without a saved cloud the id is cleared, so a stale entity is neither updated nor
        // removed.
        cloudId = tag.m_128403_("Cloud") ? tag.m_128342_("Cloud") : null;
    }
}
