/*
 * Runs a three-phase rift disaster along a straight fault through the origin. On the first phase
 * entry or tick it fixes a fault angle and a reference height. It then adds deformation fields: a
 * narrow crack once, followed by up to three widening stages as opening progress passes each
 * threshold. Phase ticks drive player-centred effects: distance-scaled shakes, grinding sounds,
 * fleeing animals, edge landslides, later steam vents, and a once-per-player criterion. enterPhase
 * and tickPhase share the crack flag and stagesDone counter so each field is requested once.
 * Saving those with refY and angle lets a reload resume without repeating stages.
 */
package com.norvino.sigilsofruin.disaster.impl;

import com.norvino.sigilsofruin.SigilsOfRuin;
import com.norvino.sigilsofruin.config.SorConfig;
import com.norvino.sigilsofruin.disaster.BlockChangeQueue;
import com.norvino.sigilsofruin.disaster.DisasterType;
import com.norvino.sigilsofruin.disaster.DisasterUtil;
import com.norvino.sigilsofruin.disaster.WorldSigilDisaster;
import com.norvino.sigilsofruin.entity.TerrainChunkEntity;
import com.norvino.sigilsofruin.network.ModNetwork;
import com.norvino.sigilsofruin.network.ShakePacket;
import com.norvino.sigilsofruin.registry.ModBlocks;
import com.norvino.sigilsofruin.registry.ModCriteria;
import com.norvino.sigilsofruin.registry.ModSounds;
import com.norvino.sigilsofruin.world.field.DeformationField;
import com.norvino.sigilsofruin.world.field.FieldMaterials;
import com.norvino.sigilsofruin.world.field.FieldShape;
import com.norvino.sigilsofruin.world.field.ImpactShape;
import com.norvino.sigilsofruin.world.field.RiftShape;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.PacketDistributor;

/**
 * A straight fault line through the sigil's origin that cracks open and then widens in
 * stages into a deep rift, with tremors, landslides along its edges and steam vents
 * beside it once it settles.
 */
public class ContinentalRiftDisaster extends WorldSigilDisaster {

    /**
     * Indexed by the three constants below; phaseEnds supplies the matching end values 40, 210 and
     * 360.
     */
    private static final String[] PHASES = {"foreshocks", "opening", "settling"};
    private static final int FORESHOCKS = 0, OPENING = 1, SETTLING = 2;

    // Fraction of the full width for each stage, and the opening progress at which it starts.
    private static final double[] STAGE_WIDTH = {0.15, 0.5, 1.0};
    /**
     * Paired by index with STAGE_WIDTH. For example, stage 1 starts once opening progress reaches
     * 0.35 and is half the full width.
     */
    private static final double[] STAGE_AT = {0.0, 0.35, 0.7};

    /**
     * Integer.MIN_VALUE marks that begin has not run, and each phase hook checks for it before
     * building a shape.
     */
    private int refY = Integer.MIN_VALUE;
    /**
     * Fault direction in radians, set once in begin. The fault runs along (cos, sin) in the x-z
     * plane.
     */
    private double angle;
    /**
     * Count of widening stages already requested, from 0 to 3, which is also the index of the next
     * stage to add.
     */
    private int stagesDone;
    /**
     * Set when the crack field is requested, so the crack and consumeSigil happen only once across
     * both phase hooks.
     */
    private boolean crack;
    /**
     * UUIDs of players already given the plate criterion. saveSigil does not write this set, so it
     * starts empty after a reload.
     */
    private final Set<UUID> rode = new HashSet<>();

    public ContinentalRiftDisaster() {
        super(DisasterType.CONTINENTAL_RIFT);
    }

    @Override
    protected String[] phases() {
        return PHASES;
    }

    @Override
    protected double[] phaseEnds() {
        return new double[]{40, 210, 360};
    }

    /** Full width of the finished rift, capped by the config. */
    public double width() {
        // Intensity 3 and above widens the rift further.
        double k = intensity >= 3 ? 2.0 * (intensityScale() / 1.6f) : intensityScale();
        // At intensity 3 or more, k is 2/1.6 = 1.25 times intensityScale; below that it is
        // intensityScale itself. With k 1, multiplier 1 and scale 1, the width is 40 unless the
        // config cap is lower.
        return Math.min(SorConfig.COMMON.world.riftMaxWidth.get(),
                40.0 * k * cfg().radiusMultiplier.get() * scale);
    }

    /** Depth of the rift below the reference height. */
    public double depth() {
        // With intensityScale 1 and scale 1 this gives 80. Scale is floored at 0.25, so small
        // sigils still get a quarter-size depth.
        return 80.0 * (0.75 + 0.25 * intensityScale()) * Math.max(0.25, scale);
    }

    public RiftShape shape(int stage) {
        // Stages past the last reuse the last width. Only the final stage gets a ridge, an outer
        // band and branches; earlier stages pass zeros.
        boolean last = stage >= STAGE_WIDTH.length - 1;
        double w = width() * STAGE_WIDTH[Math.min(stage, STAGE_WIDTH.length - 1)];
        double ridge = last ? (10 + 20 * hash(3, 0)) * intensityScale() * Math.max(0.25, scale) : 0;
        // For example, radius 100 gives a band of 75, and the band never exceeds 150.
        double band = last ? Math.min(150.0, radius() * 0.75) : 0;
        int branches = last ? 3 + (int) Math.floor(hash(4, 0) * 4) : 0;
        return new RiftShape(origin.m_123341_() + 0.5, origin.m_123343_() + 0.5, refY, seed,
                angle, radius(), w, depth(), ridge, band, branches, level.m_141937_() + 8);
    }

    /** The initial narrow crack along the fault line. */
    private RiftShape crackShape() {
        // Fixed width 1.6 at full depth, with no ridge, band or branches.
        return new RiftShape(origin.m_123341_() + 0.5, origin.m_123343_() + 0.5, refY, seed,
                angle, radius(), 1.6, depth(), 0, 0, 0, level.m_141937_() + 8);
    }

    @Override
    public FieldShape plannedShape() {
        // The finished rift, meaning the final stage's shape.
        return shape(STAGE_WIDTH.length - 1);
    }

    /**
     * Smaller fractions give faster speeds. Radius 170, fraction 0.25 and timeScale 1 give 170 /
     * 42.5 = 4; the result never drops below 2.
     */
    private float spread(double fractionOfOpening) {
        return (float) Math.max(2.0, radius() / (170.0
                * fractionOfOpening * timeScale));
    }

    @Override
    public float fxValue() {
        return (float) angle;
    }

    @Override
    public boolean contains(Vec3 pos) {
        // This is a circle around the origin, not a strip along the fault, so it also covers
        // ground well off the line's ends.
        return flatDistance(pos) <= radius() + width() + 150;
    }

    @Override
    protected void begin(long now) {
        angle = hash(1, 0) * Math.PI;
        // Uses the block just below the heightmap top at the origin when that column is loaded;
        // otherwise it falls back to the origin's own height.
        refY = DisasterUtil.columnLoaded(level, origin.m_123341_(), origin.m_123343_())
                ? level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                origin.m_123341_(), origin.m_123343_()) - 1
                : origin.m_123342_();
        SigilsOfRuin.LOGGER.info("Continental Rift: the fault through {} wakes (length {}, width {}, depth {})",
                origin.m_123344_(), Math.round(radius() * 2), Math.round(width()), Math.round(depth()));
    }

    @Override
    protected void enterPhase(int phase, long now) {
        // Makes sure angle and refY exist before any shape is built, for example after loading a
        // tag without RefY.
        if (refY == Integer.MIN_VALUE) begin(now);
        // Covers a jump into opening or settling before foreshocks reached 30% progress, so the
        // crack still opens first.
        if (phase >= OPENING && !crack) {
            crack = true;
            consumeSigil();
            field(crackShape(), now, spread(0.25), DeformationField.Kind.RIFT, 9);
        }
        // Adds every remaining stage at once. Unlike the opening loop, it plays no groan sound.
        if (phase >= SETTLING) {
            // Catch up on any stages that were skipped.
            while (stagesDone < STAGE_AT.length) {
                field(shape(stagesDone), now, spread(0.3), DeformationField.Kind.RIFT, 10 + stagesDone);
                stagesDone++;
            }
        }
    }

    @Override
    protected void tickPhase(int phase, double seconds, double progress, long now) {
        if (refY == Integer.MIN_VALUE) begin(now);
        switch (phase) {
            case FORESHOCKS -> {
                // Strength ramps from 0.15 to 0.55 across the phase, sent every 40 ages.
                tremor(0.15 + 0.4 * progress, 40);
                if (age % 20 == 0) flee();
                // Open the initial crack partway through the foreshocks.
                if (!crack && progress > 0.3) {
                    // Mirrors the catch-up in enterPhase, and the shared flag stops the crack
                    // being added twice.
                    crack = true;
                    consumeSigil();
                    field(crackShape(), now, spread(0.25), DeformationField.Kind.RIFT, 9);
                }
                if (age % 50 == 0) grind(0.8f);
            }
            case OPENING -> {
                // Several stages can be added in one tick if progress jumped. Progress 0.75 with
                // stagesDone 0 adds stages 0, 1 and 2 in turn, with purposes 10 to 12, kept apart
                // from the crack's 9.
                while (stagesDone < STAGE_AT.length && progress >= STAGE_AT[stagesDone]) {
                    field(shape(stagesDone), now, spread(0.3), DeformationField.Kind.RIFT, 10 + stagesDone);
                    ModNetwork.delayedSound(level, Vec3.m_82512_(origin), ModSounds.RIFT_GROAN.get(),
                            8f, 0.5f, radius() * 3);
                    stagesDone++;
                }
                // Strength ramps from 0.5 to 0.9, sent every 30 ages.
                tremor(0.5 + 0.4 * progress, 30);
                if (age % 35 == 0) grind(1.0f);
                // Slides per player go from 1 at the start of the phase to 3 at its end.
                if (age % 3 == 0) landslides(1 + (int) Math.round(2 * progress));
                if (age % 20 == 0) plates();
            }
            case SETTLING -> {
                // Occasional aftershocks over a fading tremor.
                boolean after = age % 200 == 0 && hash(5, age / 200) < 0.6;
                // An aftershock passes every=1, so tremor fires on that tick at 0.8. Otherwise the
                // shake fades from 0.4 to 0 every 40 ages.
                tremor(after ? 0.8 : 0.4 * (1 - progress), after ? 1 : 40);
                if (after) {
                    ModNetwork.delayedSound(level, Vec3.m_82512_(origin), ModSounds.AFTERSHOCK.get(),
                            6f, 0.6f, radius() * 3);
                }
                if (age % 8 == 0) landslides(1);
                if (age % 100 == 0) vents();
            }
            default -> { }
        }
    }

    /**
     * derivedId(purpose) gives each crack or stage its own id. Callers mark the stage done whether
     * or not addField accepts it, so a refused stage is not requested again.
     */
    private void field(RiftShape shape, long now, float speed, DeformationField.Kind kind, int purpose) {
        DeformationField f = new DeformationField(derivedId(purpose), kind, FieldMaterials.RIFT,
                shape, now, speed, id);
        if (addField(f) == null) {
            SigilsOfRuin.LOGGER.info("Continental Rift at {}: a stage was refused (block destruction is off or too many fields are spreading)",
                    origin.m_123344_());
        }
    }

    /** Shakes nearby players' screens, weaker the farther they stand from the fault. */
    private void tremor(double strength, int every) {
        // Sends only on ages that are multiples of every; an every of 1 always sends.
        if (age % every != 0) return;
        for (ServerPlayer p : playersNear(radius() * 2 + 200)) {
            double d = distanceToFault(p.m_20182_());
            // Strength 0.8 at 200 blocks from the fault gives 0.8 × 0.5 = 0.4. At 400 blocks or
            // more it bottoms out at 0.05.
            float s = (float) Mth.m_14008_(strength * (1 - d / 400.0), 0.05, 1.0);
            ModNetwork.CHANNEL.send(
                    PacketDistributor.PLAYER.with(() -> p),
                    new ShakePacket(p.m_20182_(), s, 32, every + 10));
        }
    }

    /** Plays the grinding sound to each nearby player. */
    private void grind(float volume) {
        for (ServerPlayer p : playersNear(radius() * 2 + 200)) {
            // Volume is 1.5 times the argument.
            p.m_6330_(ModSounds.RIFT_GRIND.get(), SoundSource.BLOCKS, volume * 1.5f,
                    0.5f + level.f_46441_.m_188501_() * 0.2f);
        }
    }

    /** Horizontal distance from a point to the fault line segment. */
    private double distanceToFault(Vec3 p) {
        // Offsets are taken from the centre of the origin block.
        double px = p.f_82479_ - origin.m_123341_() - 0.5;
        double pz = p.f_82481_ - origin.m_123343_() - 0.5;
        // Rotates into the fault's frame: along is the distance along the line, and across is the
        // perpendicular offset.
        double along = px * Math.cos(angle) + pz * Math.sin(angle);
        double across = -px * Math.sin(angle) + pz * Math.cos(angle);
        // Only the part of along beyond the segment's ends counts. With angle 0, radius 100 and
        // offset (130, 40): over is 30 and across is 40, so the distance is 50.
        double over = Math.max(0, Math.abs(along) - radius());
        return Math.sqrt(across * across + over * over);
    }

    /** Speeds up nearby animals and sends them away from the fault on their own side. */
    private void flee() {
        // Searches for animals within 48 blocks of each nearby player. An animal near two players
        // is handled twice.
        for (ServerPlayer p : playersNear(radius() + 200)) {
            for (Animal a : level.m_45976_(Animal.class, p.m_20191_().m_82400_(48.0))) {
                a.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 100, 1, true, false));
                double px = a.m_20185_() - origin.m_123341_();
                double pz = a.m_20189_() - origin.m_123343_();
                // The sign of the perpendicular offset picks the animal's side of the fault.
                double across = -px * Math.sin(angle) + pz * Math.cos(angle);
                double side = across >= 0 ? 1 : -1;
                // Targets a point 20 blocks farther out along the perpendicular on that side, at
                // speed 1.4.
                a.m_21573_().m_26519_(a.m_20185_() - Math.sin(angle) * side * 20,
                        a.m_20186_(), a.m_20189_() + Math.cos(angle) * side * 20, 1.4);
            }
        }
    }

    /** Triggers the criterion for players standing on a shifted plate once every stage has opened. */
    private void plates() {
        // Classifies the block under the player's feet against the finished shape. This runs only
        // during opening, so all three stages must already be added by then.
        RiftShape last = shape(STAGE_WIDTH.length - 1);
        ImpactShape.Column col = new ImpactShape.Column();
        for (ServerPlayer p : playersNear(radius() + 200)) {
            if (rode.contains(p.m_20148_()) || !p.m_20096_()) continue;
            last.column(p.m_146903_(), p.m_146907_(), p.m_146904_() - 1, level.m_5736_(), col);
            if (col.zone == ImpactShape.Zone.SHIFT && stagesDone >= STAGE_AT.length) {
                rode.add(p.m_20148_());
                ModCriteria.DISASTER.trigger(p, "plate_tectonics", type);
            }
        }
    }

    /** Tears loose terrain chunks along the edges of the current stage near players and
     *  pushes them into the rift. */
    private void landslides(int count) {
        // Nothing to slide until the crack or a stage exists.
        if (stagesDone == 0 && !crack) return;
        // Uses the latest stage added. With only the crack open, this is stage 0.
        RiftShape s = shape(Math.max(0, stagesDone - 1));
        ImpactShape.Column col = new ImpactShape.Column();
        for (ServerPlayer p : playersNear(radius() + 160)) {
            for (int i = 0; i < count; i++) {
                double u = (level.f_46441_.m_188500_() * 2 - 1) * radius();
                double side = level.f_46441_.m_188499_() ? 1 : -1;
                // Picks points 5% beyond the stage's half-width, just outside its edge, at a
                // random position along the fault.
                double half = s.width / 2 * 1.05;
                int x = Mth.m_14107_(origin.m_123341_() + 0.5 + u * Math.cos(angle)
                        - side * half * Math.sin(angle));
                int z = Mth.m_14107_(origin.m_123343_() + 0.5 + u * Math.sin(angle)
                        + side * half * Math.cos(angle));
                // Skips points more than 160 blocks from this player by comparing squared
                // distances against 25600.
                if (p.m_20275_(x, p.m_20186_(), z) > 160 * 160) continue;
                if (!DisasterUtil.columnLoaded(level, x, z)) continue;
                int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z) - 1;
                s.column(x, z, y, level.m_5736_(), col);
                // Columns already inside the bowl have nothing to tear loose.
                if (col.zone == ImpactShape.Zone.BOWL) continue;
                // Points back across the fault, opposite to the side offset, with length 0.25 plus
                // a 0.1 upward lift.
                Vec3 in = new Vec3(Math.sin(angle) * side, 0, -Math.cos(angle) * side).m_82490_(0.25);
                tearLoose(new BlockPos(x, y, z), 2 + level.f_46441_.m_188503_(2),
                        in.m_82520_(0, 0.1, 0), TerrainChunkEntity.Mode.BREAK);
            }
        }
    }

    /** Places a steam vent beside the rift near each player, on a non-air, fluid-free
     *  surface block without a block entity. */
    private void vents() {
        RiftShape s = shape(STAGE_WIDTH.length - 1);
        for (ServerPlayer p : playersNear(radius() + 160)) {
            // Projects the player onto the fault, jitters that by up to ±30, and clamps it to 80%
            // of the radius so vents stay beside the segment.
            double u = Mth.m_14008_((p.m_20185_() - origin.m_123341_()) * Math.cos(angle)
                    + (p.m_20189_() - origin.m_123343_()) * Math.sin(angle)
                    + (level.f_46441_.m_188500_() - 0.5) * 60, -radius() * 0.8, radius() * 0.8);
            double side = level.f_46441_.m_188499_() ? 1 : -1;
            // Places vents 3 to 14 blocks outside the final rift's edge.
            double off = s.width / 2 + 3 + level.f_46441_.m_188503_(12);
            int x = Mth.m_14107_(origin.m_123341_() + 0.5 + u * Math.cos(angle) - side * off * Math.sin(angle));
            int z = Mth.m_14107_(origin.m_123343_() + 0.5 + u * Math.sin(angle) + side * off * Math.cos(angle));
            if (!DisasterUtil.columnLoaded(level, x, z)) continue;
            // Targets the top surface block itself, not the air above it.
            BlockPos top = new BlockPos(x, level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z) - 1, z);
            queue().setIf(id, top, ModBlocks.STEAM_VENT.get().m_49966_(), BlockChangeQueue.Kind.DESTRUCTIVE, BlockChangeQueue.QUIET,
                    st -> !st.m_60795_() && st.m_60819_().m_76178_() && !st.m_155947_(), null);
        }
    }

    @Override
    public float shakeStrength() {
        // Fixed per phase and separate from the tremor packets.
        return switch (phaseIndex) {
            case FORESHOCKS -> 0.35f;
            case OPENING -> 0.85f;
            default -> 0.3f;
        };
    }

    @Override
    public float visualStrength() {
        return phaseIndex <= FORESHOCKS ? 0.4f : 1.0f;
    }

    @Override
    public String debugInfo() {
        return super.debugInfo() + String.format(Locale.ROOT,
                ", angle %.0f deg, width %.0f, depth %.0f, stages %d",
                Math.toDegrees(angle), width(), depth(), stagesDone);
    }

    @Override
    protected void saveSigil(CompoundTag tag) {
        // Writes the state the phase hooks rely on; the rode set is not written.
        tag.m_128405_("RefY", refY);
        tag.m_128347_("Angle", angle);
        tag.m_128405_("Stages", stagesDone);
        tag.m_128379_("Crack", crack);
    }

    @Override
    protected void loadSigil(CompoundTag tag) {
        // A missing RefY restores the sentinel so begin runs again. Missing numbers and flags read
        // as 0 or false, so stages and the crack start over.
        refY = tag.m_128441_("RefY") ? tag.m_128451_("RefY") : Integer.MIN_VALUE;
        angle = tag.m_128459_("Angle");
        stagesDone = tag.m_128451_("Stages");
        crack = tag.m_128471_("Crack");
    }
}
