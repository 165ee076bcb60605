/*
 * Runs a timed black-hole disaster whose centre sits high above a target column and whose horizon
 * radius grows and shrinks with the phase and the elapsed seconds. Each tick, tickPhase updates
 * the visual entity, pulls or consumes nearby entities, tears terrain toward the hole during
 * growth and peak, sends gravity waves at peak and evaporates once late in collapse. Entering
 * growth consumes the sigil and starts a spreading crater field, and the field's start tick sets
 * the tear front. Stretched players are tracked and checked each second for escape, and most of
 * this state is saved to and restored from NBT.
 */
package com.norvino.sigilsofruin.disaster.impl;

import com.norvino.sigilsofruin.SigilsOfRuin;
import com.norvino.sigilsofruin.config.SorConfig;
import com.norvino.sigilsofruin.disaster.DisasterType;
import com.norvino.sigilsofruin.disaster.DisasterUtil;
import com.norvino.sigilsofruin.disaster.WorldHarm;
import com.norvino.sigilsofruin.disaster.WorldSigilDisaster;
import com.norvino.sigilsofruin.entity.SingularityEntity;
import com.norvino.sigilsofruin.entity.TerrainChunkEntity;
import com.norvino.sigilsofruin.network.ModNetwork;
import com.norvino.sigilsofruin.registry.ModCriteria;
import com.norvino.sigilsofruin.registry.ModDamageTypes;
import com.norvino.sigilsofruin.registry.ModEffects;
import com.norvino.sigilsofruin.registry.ModEntities;
import com.norvino.sigilsofruin.registry.ModParticles;
import com.norvino.sigilsofruin.registry.ModSounds;
import com.norvino.sigilsofruin.world.field.DeformationField;
import com.norvino.sigilsofruin.world.field.FieldMaterials;
import com.norvino.sigilsofruin.world.field.ImpactShape;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * THE BLACK HOLE — a singularity appears high above the target. Phases:
 * <ol>
 *   <li><b>Birth (0–20s)</b>: the horizon grows from a point; the pull reaches
 *       only 30% of its full radius.</li>
 *   <li><b>Growth (20–180s)</b>: the sigil is consumed and a funnel field starts
 *       spreading from the ground; terrain chunks are torn loose at the funnel
 *       front and drawn into the hole while the horizon keeps growing.</li>
 *   <li><b>Peak (180–270s)</b>: the hole is at full size. Gravitational waves
 *       roll out every 6 seconds and push players away.</li>
 *   <li><b>Collapse (270–300s)</b>: the horizon shrinks; near the end it
 *       evaporates in a flash and blast, and the loose terrain chunks are
 *       released to settle.</li>
 * </ol>
 * Entities that cross the horizon are consumed. Stretched players who escape
 * get the "event_horizon" advancement criterion.
 */
public class BlackHoleDisaster extends WorldSigilDisaster {

    /**
     * Indexed by the constants below; phaseEnds lists each phase's end second in the same order.
     */
    private static final String[] PHASES = {"birth", "growth", "peak", "collapse"};
    private static final int BIRTH = 0, GROWTH = 1, PEAK = 2, COLLAPSE = 3;

    /**
     * At peak a new front starts every 6 * 20 = 120 ticks of age.
     */
    private static final int WAVE_EVERY = 6;      // seconds between gravitational wave fronts
    /**
     * A front's ring radius is the ticks since its start divided by 20, times 60, so after 2
     * seconds it has reached 120 blocks.
     */
    private static final double WAVE_SPEED = 60;  // blocks/s

    /**
     * Not written by saveSigil, so after a load it is null until visual spawns a new singularity.
     */
    @Nullable private UUID singularityId;
    /**
     * Set once growth is entered; it gates funnelFront and stops enterPhase from creating a second
     * field.
     */
    private boolean funnel;
    /**
     * NaN means not yet computed; centre() fills it together with groundY.
     */
    private double centreY = Double.NaN;   // above the impact column (computed once)
    private int groundY;
    /**
     * Keeps evaporate to a single run, and tells cleanup that the chunks were already released.
     */
    private boolean evaporated;
    private long funnelTime;
    /**
     * Players who got the stretching effect; survivors drops them when they escape, die or go
     * offline.
     */
    private final Set<UUID> stretched = new HashSet<>();
    private final List<Long> waves = new ArrayList<>();    // wave front origin ticks
    /**
     * Cleared only when a new front starts, so a player is pushed at most once per front interval,
     * whichever live front reaches them.
     */
    private final Set<UUID> waveHits = new HashSet<>();

    public BlackHoleDisaster() {
        super(DisasterType.BLACK_HOLE);
    }

    @Override protected String[] phases() { return PHASES; }
    @Override protected double[] phaseEnds() { return new double[] {20, 180, 270, 300}; }

    public Vec3 centre() {
        if (Double.isNaN(centreY)) {
            // The heightmap is read only for a loaded column, otherwise the origin's Y is used;
            // for example ground 64 and origin Y 70 give centreY = min(maxBuild - 10, 190).
            int ground = DisasterUtil.columnLoaded(level, origin.getX(), origin.getZ())
                    ? level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, origin.getX(), origin.getZ())
                    : origin.getY();
            // 120 blocks above the ground (or the origin, if higher), kept below the build limit.
            centreY = Math.min(level.getMaxBuildHeight() - 10, Math.max(ground, origin.getY()) + 120);
            // Clamped to one above the world floor; plannedShape uses it as the field's base
            // height.
            groundY = Math.max(ground, level.getMinBuildHeight() + 1);
        }
        return new Vec3(origin.getX() + 0.5, centreY, origin.getZ() + 0.5);
    }
    /** Event-horizon radius in blocks — the visual singularity's actual size. */
    public double horizon() {
        // k scales every phase's size, so the peak horizon is 25k.
        double k = intensityScale();
        // Before the first phase, or without a level, the birth starting size is returned.
        if (phaseIndex < 0 || level == null) return 0.5;
        double s = seconds(level.getGameTime());
        return switch (phaseIndex) {
            // Linear from 0.5 to 0.5 + 5.5k; with k = 1 at 10 s this gives 0.5 + 2.75 = 3.25.
            case BIRTH -> 0.5 + 5.5 * k * Mth.clamp(s / 20, 0, 1);
            case GROWTH -> {
                double t = Mth.clamp((s - 20) / 160, 0, 1);
                // t runs from 0 at 20 s to 1 at 180 s, so the value joins birth's 6k and ends at
                // peak's 25k; at 100 s with k = 1, 0.5^1.2 ≈ 0.435 gives about 14.3.
                yield 6 * k + 19 * k * Math.pow(t, 1.2);
            }
            case PEAK -> 25 * k;
            // Collapse: shrink quadratically to almost nothing.
            default -> {
                double t = Mth.clamp((s - 270) / 30, 0, 1);
                // At 285 s with k = 1, t = 0.5 gives 25 * 0.75 + 0.3 = 19.05; it ends at 0.3.
                yield 25 * k * (1 - Math.pow(t, 2)) + 0.3;
            }
        };
    }
    /** The region that is visibly and mechanically the pull. */
    public double pullRadius() {
        // Independent of phase; pull() narrows it to 30% during birth, while contains() always
        // uses the full value.
        return SorConfig.COMMON.world.blackHolePullRadius.get() * intensityScale() * cfg().radiusMultiplier.get() * scale;
    }
    private double funnelFront(long now) {
        if (!funnel) return 0;
        // Seconds since funnelTime times the speed, clamped to 0..radius(); with radius 80 and
        // speed 1, the front is at 30 after 30 s.
        return Math.min(radius(), Math.max(0, (now - funnelTime) / 20.0 * funnelSpeed()));
    }
    /**
     * With timeScale 1 the front crosses the full radius in 160 s, the length of growth, unless
     * that would be slower than 1 block per second.
     */
    private float funnelSpeed() { return (float) Math.max(1.0, radius() / (160 * timeScale)); }

    @Override public boolean contains(Vec3 pos) { return pos.distanceTo(centre()) <= pullRadius(); }
    @Override public Vec3 fxPos() { return centre(); }
    @Override public float fxValue() { return (float) horizon(); }
    @Override protected void begin(long now) {
        // Computes centreY and groundY up front so every later call reuses them.
        centre();
        SigilsOfRuin.LOGGER.info("Black Hole: a singularity opens above {} (funnel r{}, pull r{})",
                origin.toShortString(), Math.round(radius()), Math.round(pullRadius()));
    }
    @Override protected void enterPhase(int phase, long now) {
        // Also catches entry straight into a later phase, and the flag keeps this to one field.
        if (phase >= GROWTH && !funnel) {
            funnel = true;
            consumeSigil();
            funnelTime = now;
            DeformationField f = new DeformationField(derivedId(2), DeformationField.Kind.CRATER,
                    FieldMaterials.BLACK_HOLE, plannedShape(), now, funnelSpeed(), id);
            // A null result leaves the disaster running without a field; tear still rips chunks
            // loose on its own.
            if (addField(f) == null)
                SigilsOfRuin.LOGGER.info("Black Hole at {}: no funnel field (block destruction is off or too many fields are spreading)",
                        origin.toShortString());
        }
    }
    @Override public ImpactShape plannedShape() {
        double r = radius();
        // Called for its side effect of filling groundY before the shape reads it.
        centre();
        return new ImpactShape(origin.getX() + 0.5, origin.getZ() + 0.5, groundY, seed,
                r, r * 0.6, 0, 0, 0, 0, 0, 0, 0, false, level.getMinBuildHeight() + 8);
    }

    @Override
    protected void tickPhase(int phase, double seconds, double progress, long now) {
        Vec3 c = centre();
        // Computed once so every step in this tick agrees on the horizon.
        double h = horizon();
        visual(c, h, phase, progress);
        pull(c, h, phase);

        // Peak tears 5 chunks a tick; growth ramps from 2 to 5, e.g. progress 0.5 gives 2 +
        // round(1.5) = 4.
        if (phase == GROWTH || phase == PEAK) tear(c, h, now, phase == PEAK ? 5 : 2 + (int) Math.round(3 * progress));
        if (phase == PEAK) gravityWaves(c, now);
        // Collapse lasts 30 s, so this fires in its last 3 seconds, and the flag keeps it to once.
        if (phase == COLLAPSE && progress > 0.9 && !evaporated) evaporate(c);

        // Every 3 seconds; pitch rises from 0.6 in birth to 0.9 in collapse.
        if ((age % 60) == 0) for (ServerPlayer p : playersNear(pullRadius() * 1.5))
            p.playNotifySound(ModSounds.BLACK_HOLE_HUM.get(), SoundSource.AMBIENT, 1.5f, 0.6f + 0.1f * phase);
        // Escape checks run once a second.
        if ((age % 20) == 0) survivors(c, h);
    }

    // ------------------------------------------------------------------
    //  The visual object, driven by the phases.
    // ------------------------------------------------------------------

    private void visual(Vec3 c, double h, int phase, double progress) {
        // A missing UUID, an unloaded entity or an entity of another type all lead to a respawn.
        SingularityEntity e = singularityId == null ? null
                : level.getEntity(singularityId) instanceof SingularityEntity s ? s : null;
        if (e == null) {
            // Spawns only when the centre's block is loaded, and tries at most once every 20
            // ticks.
            if (!level.isLoaded(BlockPos.containing(c)) || (age % 20) != 0) return;
            e = new SingularityEntity(ModEntities.SINGULARITY.get(), level);
            e.setPos(c.x, c.y, c.z);
            e.setOwner(id);
            level.addFreshEntity(e);
            singularityId = e.getUUID();
        }
        float jets = switch (phase) {
            case BIRTH -> 0f;
            case GROWTH -> (float) (h * 8 * progress);
            case PEAK -> (float) (h * 10);
            // Collapse jets grow from 10h to 40h as progress runs to 1.
            default -> (float) (h * (10 + 30 * progress)); // final screaming explosion
        };
        float flare = phase == COLLAPSE ? (float) progress : 0f;
        // Accretion-disk tilt: about 25 degrees, slowly wobbling.
        float tilt = (float) (Math.toRadians(25) + 0.08 * Math.sin(age * 0.004));
        // The second size is 4.5h outside collapse and falls from 4.5h to h during it, so it stays
        // continuous when collapse begins.
        e.update((float) h, (float) (h * (phase == COLLAPSE ? 3.5 * (1 - progress) + 1 : 4.5)), jets, flare, tilt);
    }

    // ------------------------------------------------------------------
    //  The pull.
    // ------------------------------------------------------------------

    private void pull(Vec3 c, double h, int phase) {
        double reach = pullRadius() * (phase == BIRTH ? 0.3 : 1.0);
        // The M in the a = GM/r² analogy.
        double strength = 0.08 * (4 * h) * (4 * h);

        Set<Entity> seen = new HashSet<>();
        List<AABB> boxes = new ArrayList<>();
        // One box around the centre capped at 48 blocks, plus a 48-block box around each player
        // within reach, so a wide pull never scans one huge region.
        boxes.add(new AABB(c, c).inflate(Math.min(reach, 48)));
        for (ServerPlayer p : playersNear(reach + 64))
            if (p.position().distanceTo(c) <= reach + 48) boxes.add(p.getBoundingBox().inflate(48));
        for (AABB box : boxes) for (Entity e : level.getEntities((Entity) null, box,
                en -> !(en instanceof SingularityEntity) && !(en instanceof TerrainChunkEntity)
                        && (en instanceof LivingEntity || en instanceof ItemEntity
                        || en instanceof ExperienceOrb || en instanceof FallingBlockEntity))) {
            // Overlapping boxes can return the same entity; seen keeps each one to a single pull
            // per tick.
            if (!seen.add(e)) continue;
            // Creative and spectator players are exempt.
            if (e instanceof Player pl && (pl.isCreative() || pl.isSpectator())) continue;
            // Measured from the entity's mid-height to the centre.
            Vec3 to = c.subtract(e.position().add(0, e.getBbHeight() * 0.5, 0));
            double d = to.length();
            if (d > reach) continue;
            // Inside the horizon the entity is consumed rather than pulled.
            if (d < h) { consume(e); continue; }
            // Strength over d², with d floored at 1 and the result capped at 0.6; at h = 25 and d
            // = 50 it is 800 / 2500 = 0.32, while d = 30 hits the cap.
            double a = Math.min(0.6, strength / Math.max(1.0, d * d));
            Vec3 dir = to.scale(1.0 / Math.max(0.001, d));
            e.setDeltaMovement(e.getDeltaMovement().add(dir.scale(a)));
            e.hasImpulse = true;
            // Flags the velocity change for sending to the player's client.
            if (e instanceof ServerPlayer) e.hurtMarked = true;
            // Resetting this stops fall damage from building up while being dragged.
            e.fallDistance = 0;
            if (e instanceof LivingEntity le && d < h + 20) {
                // Spaghettification within 20 blocks of the horizon.
                le.addEffect(new MobEffectInstance(ModEffects.SPAGHETTIFICATION.get(), 40, 0, false, true, true));
                // The 40-tick effect is renewed every tick inside the band, so it lapses two
                // seconds after leaving; survivors relies on that.
                if (le instanceof ServerPlayer sp) stretched.add(sp.getUUID());
            }
        }
    }

    /** Crossed the horizon — gone. */
    private void consume(Entity e) {
        level.sendParticles(ModParticles.STRETCHED_STREAK.get(),
                e.getX(), e.getY() + 0.5, e.getZ(), 8, 0.3, 0.3, 0.3, 0.3);
        // Players die through vaporize with the black-hole damage type; other entities are removed
        // with discard.
        if (e instanceof ServerPlayer sp) {
            sp.playNotifySound(ModSounds.EVENT_HORIZON.get(), SoundSource.HOSTILE, 1.5f, 0.6f);
            WorldHarm.vaporize(level, sp, ModDamageTypes.BLACK_HOLE);
        } else {
            e.discard();
        }
    }

    // ------------------------------------------------------------------
    //  Tearing terrain free into the pull.
    // ------------------------------------------------------------------

    private void tear(Vec3 c, double h, long now, int count) {
        if (!SorConfig.COMMON.blockDestruction.get()) return;
        // Skipped when block destruction is off or no player is within 320 blocks.
        if (playersNear(320).isEmpty()) return;
        // Rip chunks loose around the funnel's spreading front.
        double front = Math.max(8, funnelFront(now));
        for (int i = 0; i < count; i++) {
            double a = level.random.nextDouble() * Math.PI * 2;
            // Spans front - 4.8 to front + 11.2, mostly ahead of the front and floored at 2; a
            // front of 30 gives 25.2 to 41.2.
            double r = Math.max(2, front + (level.random.nextDouble() - 0.3) * 16);
            int x = Mth.floor(origin.getX() + 0.5 + Math.cos(a) * r);
            int z = Mth.floor(origin.getZ() + 0.5 + Math.sin(a) * r);
            if (!DisasterUtil.columnLoaded(level, x, z)) continue;
            boolean tree = level.random.nextInt(4) == 0;
            // One pick in four uses WORLD_SURFACE, which counts leaves, so trees get torn loose;
            // the -1 selects the top block rather than the air above it.
            int y = level.getHeight(tree ? Heightmap.Types.WORLD_SURFACE : Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z) - 1;
            TerrainChunkEntity e = tearLoose(new BlockPos(x, y, z),
                    2 + level.random.nextInt(2), new Vec3(0, 0.25, 0),
                    TerrainChunkEntity.Mode.VANISH);
            // Spiral into the singularity, vanishing at the horizon.
            if (e != null) e.attract(c, 1.6, h * 1.1).gravity(0).drag(0.985)
                    .spinRate(5 + level.random.nextInt(10)).life(1600);
        }
    }

    // ------------------------------------------------------------------
    //  Gravitational waves + evaporation.
    // ------------------------------------------------------------------

    private void gravityWaves(Vec3 c, long now) {
        if ((age % (WAVE_EVERY * 20)) == 0) {
            waves.add(now);
            waveHits.clear();
            // The shake radius is the pull radius, applied once as each front starts.
            ModNetwork.shake(level, c, 0.6f, (float) pullRadius(), 25);
        }
        // Expire fronts that have travelled past 1.5x the pull radius.
        waves.removeIf(t -> (now - t) / 20.0 * WAVE_SPEED > pullRadius() * 1.5);
        for (long t : waves) {
            double ring = (now - t) / 20.0 * WAVE_SPEED;
            for (ServerPlayer p : playersNear(pullRadius() * 1.5)) {
                double d = p.position().distanceTo(c);
                // A player within 4 blocks of the ring is pushed, and only if waveHits has not yet
                // recorded them.
                if (Math.abs(d - ring) < 4 && waveHits.add(p.getUUID())) {
                    // The direction is normalised in 3D, so players far above or below the centre
                    // get a weaker horizontal push.
                    Vec3 out = p.position().subtract(c).normalize();
                    p.push(out.x * 1.2, 0.4, out.z * 1.2);
                    p.hasImpulse = true;
                    p.hurtMarked = true;
                }
            }
        }
    }

    private void evaporate(Vec3 c) {
        evaporated = true;
        ModNetwork.flash(level, c, 1f, (float) (pullRadius() * 4), 0xF4ECFF, 40, true);
        ModNetwork.delayedSound(level, c, ModSounds.BLACK_HOLE_COLLAPSE.get(), 12f, 0.5f,
                pullRadius() * 4);
        ModNetwork.shake(level, c, 1f, (float) (pullRadius() * 2), 60);
        level.sendParticles(ModParticles.HAWKING_FLASH.get(), c.x, c.y, c.z, 20, 4, 4, 4, 0.1);
        // Blast players within the funnel radius, weaker toward its edge.
        double blast = radius();
        for (ServerPlayer p : playersNear(pullRadius() * 2)) {
            double d = p.position().distanceTo(c);
            if (d < blast)
                WorldHarm.blast(level, p, c, (float) (0.5 * (1 - d / blast)),
                        0.6f, (float) (2.5 * (1 - d / blast)), ModDamageTypes.BLACK_HOLE);
        }
        // Release this disaster's loose chunks to fall and settle.
        for (Entity e : level.getEntities((Entity) null, new AABB(c, c).inflate(pullRadius()),
                en -> en instanceof TerrainChunkEntity)) {
            TerrainChunkEntity t = (TerrainChunkEntity) e;
            // Only chunks owned by this disaster switch to settling, with gravity restored.
            if (id.equals(t.owner()))
                t.attract(null, 0, 0).gravity(0.07).drag(0.995).mode(TerrainChunkEntity.Mode.SETTLE)
                        .spinRate(8);
        }
        SigilsOfRuin.LOGGER.info("Black Hole at {} evaporated", origin.toShortString());
    }

    private void survivors(Vec3 c, double h) {
        if (stretched.isEmpty()) return;
        stretched.removeIf(u -> {
            ServerPlayer p = level.getServer().getPlayerList().getPlayer(u);
            // Offline or dead players are dropped without the criterion.
            if (p == null || !p.isAlive()) return true;
            // Escape means the effect has lapsed and the player is more than h + 30 from the
            // centre, 10 blocks past the stretching band.
            if (!p.hasEffect(ModEffects.SPAGHETTIFICATION.get())
                    && p.position().distanceTo(c) > h + 30) {
                ModCriteria.DISASTER.trigger(p, "event_horizon", type);
                return true;
            }
            return false;
        });
    }

    @Override
    public void cleanup() {
        // Runs the base cleanup first, then removes the singularity if it is loaded.
        super.cleanup();
        Entity e = singularityId == null ? null : level.getEntity(singularityId);
        if (e != null) e.discard();
        // After evaporation the chunks were already released, so this runs only when the disaster
        // ends early.
        if (!evaporated) {
            // Don't strand flying terrain — let it settle when its sigil goes away.
            for (Entity t : level.getEntities((Entity) null, new AABB(centre(), centre()).inflate(pullRadius()),
                    en -> en instanceof TerrainChunkEntity))
                if (id.equals(((TerrainChunkEntity) t).owner()))
                    ((TerrainChunkEntity) t).attract(null, 0, 0).gravity(0.07)
                            .mode(TerrainChunkEntity.Mode.SETTLE);
        }
    }

    @Override
    public float shakeStrength() {
        return switch (phaseIndex) {
            case GROWTH -> 0.3f;
            case PEAK -> 0.6f;
            case COLLAPSE -> 0.8f;
            default -> 0.1f;
        };
    }

    @Override
    public float visualStrength() {
        // Also true for phaseIndex -1, before the first phase.
        return phaseIndex <= BIRTH ? 0.4f : 1f;
    }

    @Override
    public String debugInfo() {
        return super.debugInfo() + String.format(Locale.ROOT,
                ", horizon %.1f, pull r%.0f, funnel %s", horizon(), pullRadius(), funnel);
    }

    @Override
    protected void saveSigil(CompoundTag tag) {
        tag.putBoolean("Funnel", funnel);
        // centre() computes the value if it is still NaN, so a number is always saved.
        tag.putDouble("CentreY", centre().y);
        tag.putInt("GroundY", groundY);
        tag.putLong("FunnelTime", funnelTime);
        tag.putBoolean("Evaporated", evaporated);
        // Wave fronts, wave hits and the singularity UUID are not saved.
        ListTag list = new ListTag();
        for (UUID u : stretched) list.add(NbtUtils.createUUID(u));
        tag.put("Stretched", list);
    }

    @Override
    protected void loadSigil(CompoundTag tag) {
        funnel = tag.getBoolean("Funnel");
        // A missing key leaves NaN, so centre() recomputes on first use.
        centreY = tag.contains("CentreY") ? tag.getDouble("CentreY") : Double.NaN;
        groundY = tag.getInt("GroundY");
        funnelTime = tag.getLong("FunnelTime");
        evaporated = tag.getBoolean("Evaporated");
        stretched.clear();
        // NbtUtils writes UUIDs as int arrays, hence the TAG_INT_ARRAY element type.
        for (Tag t : tag.getList("Stretched", Tag.TAG_INT_ARRAY)) stretched.add(NbtUtils.loadUUID(t));
    }
}
