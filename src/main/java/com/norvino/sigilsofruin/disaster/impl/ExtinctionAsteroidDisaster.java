package com.norvino.sigilsofruin.disaster.impl;

import com.norvino.sigilsofruin.SigilsOfRuin;
import com.norvino.sigilsofruin.block.sigil.CataclysmSigilBlock;
import com.norvino.sigilsofruin.block.sigil.SigilBlock;
import com.norvino.sigilsofruin.block.sigil.SigilPhase;
import com.norvino.sigilsofruin.config.SorConfig;
import com.norvino.sigilsofruin.disaster.DisasterType;
import com.norvino.sigilsofruin.disaster.Skippable;
import com.norvino.sigilsofruin.disaster.WorldHarm;
import com.norvino.sigilsofruin.disaster.WorldScaleDisaster;
import com.norvino.sigilsofruin.entity.MeteorEntity;
import com.norvino.sigilsofruin.registry.ModBlocks;
import com.norvino.sigilsofruin.registry.ModCriteria;
import com.norvino.sigilsofruin.registry.ModDamageTypes;
import com.norvino.sigilsofruin.world.far.ExtinctionTimeline;
import com.norvino.sigilsofruin.world.far.FarEvent;
import com.norvino.sigilsofruin.world.far.FarEventType;
import com.norvino.sigilsofruin.world.field.DeformationField;
import com.norvino.sigilsofruin.world.field.FieldMaterials;
import com.norvino.sigilsofruin.world.field.ImpactShape;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * The extinction-level impact. A long, slow telegraphed approach, then a vast
 * crater with a spreading shockwave and a blast front beyond it.
 *
 * Once the timeline reports that it is done, the disaster ends.
 */
public class ExtinctionAsteroidDisaster extends WorldScaleDisaster implements Skippable {

    private boolean impacted;
    private final Set<UUID> struck = new HashSet<>();
    private final Set<UUID> shaken = new HashSet<>();
    private final Set<UUID> rockBottom = new HashSet<>();

    public ExtinctionAsteroidDisaster() {
        super(DisasterType.METEOR_SHOWER);
    }

    private SorConfig.WorldScale w() {
        return SorConfig.COMMON.world;
    }

    /** Final diameter. Resolved from the far outcome when there is one. */
    public double diameter() {
        return far != null ? far.params().m_128459_("Diameter") : w().extinctionAsteroidDiameter.get() * scale;
    }

    /** Crater radius once it lands. */
    public double craterRadius() {
        return far != null ? far.params().m_128459_("Crater") : diameter() * w().extinctionCraterScale.get() / 2;
    }

    @Override
    public float radius() {
        return (float) craterRadius();
    }

    /** Reach of the blast around the crater. */
    private double blastRadius() {
        return craterRadius() * w().extinctionBlastRadius.get();
    }

    private double waveSpeed() {
        return far != null ? far.params().m_128459_("Wave") : w().extinctionWaveSpeed.get();
    }

    @Override
    public void onStart() {
        double diameter = w().extinctionAsteroidDiameter.get() * scale;
        double crater = diameter * w().extinctionCraterScale.get() / 2.0;
        int approach = Math.max(200, (int) Math.round(w().extinctionApproachMinutes.get() * 1200.0 * durationScale));
        int winter = (int) Math.round(w().extinctionWinterMinutes.get() * 1200.0 * durationScale);
        double azimuth = random.m_188500_() * Math.PI * 2.0;
        double angle = Math.toRadians(w().extinctionEntryAngle.get());

        int ground = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, origin.m_123341_(), origin.m_123343_());
        if (ground <= level.m_141937_()) ground = origin.m_123342_();

        CompoundTag params = ExtinctionTimeline.params(origin.m_123341_() + 0.5, ground,
                origin.m_123343_() + 0.5, diameter, approach, azimuth, angle, crater, winter);
        params.m_128347_("Wave", w().extinctionWaveSpeed.get());
        params.m_128405_("ImpactTicks", Math.max(200, Math.round(1200.0F * durationScale)));
        params.m_128347_("Ejecta", crater * w().extinctionEjectaRadius.get());
        startFar(new FarEvent(UUID.randomUUID(), FarEventType.EXTINCTION, seed, level.m_46467_(), params, 0, level.m_46467_()));

        SigilsOfRuin.LOGGER.info("Extinction: a {}-block asteroid will strike {} in {} s (crater {} blocks across)",
                Math.round(diameter), origin.m_123344_(), approach / 20, Math.round(crater * 2));
    }

    @Override
    protected void tickAlways() {
        if (far == null) return;
        long now = level.m_46467_();
        ExtinctionTimeline.Phase phase = ExtinctionTimeline.phase(far, now);
        farPhase(phase.ordinal());

        switch (phase) {
            case DETECTION, APPROACH, ENTRY, PLUNGE -> approachTick(now, phase);
            case IMPACT, WINTER -> {
                if (!impacted) impact();
                afterTick(now);
            }
            case DONE -> forceEnd();
        }
    }

    // ---- Approach ----

    /** Fragments falling near players, animals panicking, and the sky filling up. */
    private void approachTick(long now, ExtinctionTimeline.Phase phase) {
        double progress = ExtinctionTimeline.progress(far, now);

        // Fragments land near players, more often as the asteroid closes in and
        // as it glows on entry.
        if (w().extinctionFragmentRain.get() && phase != ExtinctionTimeline.Phase.DETECTION) {
            for (ServerPlayer player : level.m_6907_()) {
                if (player.m_5833_()) continue;
                // Falls off linearly with distance from the impact, clamped to 0.2..1.
                double near = (1.5 - player.m_20182_().m_82554_(Vec3.m_82512_(origin)) / (craterRadius() * 8.0));
                near = Mth.m_14008_(near, 0.2, 1.0);
                float chance = (float) ((0.002 + 0.020 * progress * progress + 0.030 * ExtinctionTimeline.entryGlow(far, now)) * near);
                if (random.m_188501_() < chance) fragment(player);
            }
        }

        if (phase == ExtinctionTimeline.Phase.ENTRY || phase == ExtinctionTimeline.Phase.PLUNGE) {
            // Animals around players bolt.
            if (age % 100 == 0) {
                for (ServerPlayer player : level.m_6907_()) {
                    for (Animal animal : level.m_45976_(Animal.class, player.m_20191_().m_82400_(48))) {
                        animal.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 120, 1, false, false));
                    }
                }
            }
            if (age % 40 == 0) {
                for (ServerPlayer player : level.m_6907_()) {
                    double size = ExtinctionTimeline.angularDiameter(far, now, player.m_146892_());
                    // Once it appears large enough in the sky.
                    if (size >= 60) ModCriteria.DISASTER.trigger(player, "bigger_than_the_moon", type);
                }
            }
        }
    }

    /** A fragment falling near a real player, to show them that this is happening. */
    private void fragment(ServerPlayer player) {
        double angle = random.m_188500_() * Math.PI * 2;
        double dist = 30 + random.m_188500_() * 90;
        int x = Mth.m_14107_(player.m_20185_() + Math.cos(angle) * dist);
        int z = Mth.m_14107_(player.m_20189_() + Math.sin(angle) * dist);
        if (!level.m_7232_(x >> 4, z >> 4)) return;
        int ground = level.m_6924_(Heightmap.Types.MOTION_BLOCKING, x, z);
        Vec3 impactPoint = new Vec3(x + 0.5, ground, z + 0.5);
        Vec3 dir = ExtinctionTimeline.incoming(far).m_82490_(-1)
                .m_82520_((random.m_188500_() - 0.5) * 0.2, 0, (random.m_188500_() - 0.5) * 0.2).m_82541_();
        double drop = Math.min(140, level.m_151558_() - 8 - ground);
        Vec3 start = impactPoint.m_82546_(dir.m_82490_(drop / Math.max(0.3, -dir.f_82480_)));
        if (!level.m_46749_(BlockPos.m_274446_(start))) return;
        MeteorEntity fragment = MeteorEntity.create(level, start, dir.m_82490_(1.6 + random.m_188500_() * 0.6),
                random.m_188503_(6) == 0 ? 1 : 0, 0.7f);
        level.m_7967_(fragment);
    }

    // ---- Impact ----

    /** The crater the impact carves. */
    @Override
    public ImpactShape plannedShape() {
        double crater = craterRadius();
        int y = far != null ? (int) Math.round(far.y()) : origin.m_123342_();
        double depth = Math.min(w().extinctionCraterDepth.get() * Math.min(1.0, scale * 4f), crater * 0.6);
        double rim = Math.min(w().extinctionRimHeight.get() * Math.min(1.0, scale * 4f), crater * 0.25);
        rim = Math.min(rim, level.m_151558_() - 8 - y);
        double blast = blastRadius();
        double cx = far != null ? far.x() : origin.m_123341_() + 0.5;
        double cz = far != null ? far.z() : origin.m_123343_() + 0.5;
        return new ImpactShape(cx, cz, y, seed,
                crater, depth, rim, crater * w().extinctionEjectaRadius.get(), crater * w().extinctionSecondaryRadius.get(), crater * 1.3, crater * 1.65,
                blast, blast * 1.05, true, level.m_141937_() + 8);
    }

    private void impact() {
        impacted = true;
        double crater = craterRadius();
        double blast = blastRadius();

        ImpactShape shape = plannedShape();
        DeformationField field = new DeformationField(UUID.randomUUID(), DeformationField.Kind.CRATER,
                FieldMaterials.EXTINCTION, shape, level.m_46467_(), (float) waveSpeed(), id);

        // Keep the spent sigil as the crater's monument.
        field.monument = NbtUtils.m_129202_(spentSigil());

        consumeSigil();

        if (addField(field) == null) {
            SigilsOfRuin.LOGGER.info("Extinction at {}: no crater (block destruction is off or too many fields are spreading)", origin.m_123344_());
        }
        SigilsOfRuin.LOGGER.info("Extinction: impact at {} (crater radius {}, blast radius {})",
                origin.m_123344_(), Math.round(crater), Math.round(blast));
    }

    private BlockState spentSigil() {
        BlockState state = ModBlocks.METEOR_SHOWER_SIGIL.get().m_49966_().m_61124_(SigilBlock.PHASE, SigilPhase.SPENT);
        if (state.m_61138_(CataclysmSigilBlock.CATACLYSM)) state = state.m_61124_(CataclysmSigilBlock.CATACLYSM, true);
        if (state.m_61138_(SigilBlock.MEGA)) state = state.m_61124_(SigilBlock.MEGA, true);
        return state;
    }

    // ---- Everything after ----

    private void afterTick(long now) {
        double since = ExtinctionTimeline.secondsSinceImpact(far, now);
        Vec3 ground = ExtinctionTimeline.impactPoint(far);
        double crater = craterRadius();
        double front = since * waveSpeed();
        double blast = blastRadius();

        // Everything living inside the crater is vaporized as the wave front
        // passes over it, once each.
        if (front <= crater * 1.05 + waveSpeed() && w().extinctionKillsPlayers.get()) {
            AABB box = new AABB(ground.f_82479_ - Math.min(front, crater), level.m_141937_(),
                    ground.f_82481_ - Math.min(front, crater), ground.f_82479_ + Math.min(front, crater),
                    level.m_151558_(), ground.f_82481_ + Math.min(front, crater));
            for (Entity living : level.m_6249_(null, box, e -> e instanceof LivingEntity)) {
                double d = Math.hypot(living.m_20185_() - ground.f_82479_, living.m_20189_() - ground.f_82481_);
                if (d <= crater && d <= front && struck.add(living.m_20148_())) {
                    WorldHarm.vaporize(level, (LivingEntity) living, ModDamageTypes.EXTINCTION);
                }
            }
        }

        // The blast front, at sound speed. It hits each player outside the
        // crater once, weaker with distance.
        double shock = since * 340;
        if (shock < blast * 1.6) {
            for (ServerPlayer player : level.m_6907_()) {
                double d = Math.hypot(player.m_20185_() - ground.f_82479_, player.m_20189_() - ground.f_82481_);
                if (d > crater && d <= shock && d < blast * 1.6 && shaken.add(player.m_20148_())) {
                    float falloff = (float) Mth.m_14008_(1.2 - (d - crater) / (blast * 1.6 - crater), 0.05, 1.0);
                    WorldHarm.blast(level, player, ground, falloff,
                            w().extinctionShockDamageCap.get().floatValue(), 2.5f * falloff, ModDamageTypes.EXTINCTION);
                }
            }
        }

        if (age % 40 == 0) {
            for (ServerPlayer player : level.m_6907_()) {
                double d = Math.hypot(player.m_20185_() - ground.f_82479_, player.m_20189_() - ground.f_82481_);
                if (since > 30 && player.m_6084_() && d < blast * 3) {
                    ModCriteria.DISASTER.trigger(player, "dinosaur_mode", type);
                }
                if (d < crater * 0.5 && player.m_20186_() < far.y() - 4 && rockBottom.add(player.m_20148_())) {
                    ModCriteria.DISASTER.trigger(player, "rock_bottom", type);
                }
            }
        }
    }

    // ---- Skipping ----

    @Override
    public List<String> phaseNames() {
        return List.of("detection", "approach", "entry", "plunge", "impact", "winter");
    }

    @Override
    public boolean skipTo(String phase) {
        if (far == null) return false;
        int approach = ExtinctionTimeline.approachTicks(far);
        double to = switch (phase.toLowerCase(Locale.ROOT)) {
            case "detection" -> 0.0;
            case "approach" -> 0.1875;
            case "entry" -> 0.8125;
            case "plunge" -> 0.9375;
            case "impact" -> 1.0;
            case "winter" -> 1.0 + ExtinctionTimeline.impactTicks(far) / (double) approach;
            default -> -1.0;
        };
        if (to < 0) return false;
        long now = level.m_46467_();
        long backdate = Math.round(to * approach);
        long newStart = now - backdate + (to >= 1 && !phase.equalsIgnoreCase("winter") ? 1 : 0);
        restartFar(new FarEvent(far.id(), far.type(), far.seed(), newStart, far.params(), far.phase(), level.m_46467_()));
        return true;
    }

    @Override
    public String phaseLabel() {
        return far == null ? "starting" : ExtinctionTimeline.phase(far, level.m_46467_()).name().toLowerCase(Locale.ROOT);
    }

    @Override
    public String progressLabel() {
        if (far == null) return "0/0";
        long end = ExtinctionTimeline.endTime(far);
        return (level.m_46467_() - far.start()) + "/" + (end - far.start());
    }

    @Override
    public int ticksLeft() {
        if (far == null) return 0;
        return (int) Math.max(0, ExtinctionTimeline.endTime(far) - level.m_46467_());
    }

    /** Ticks until impact; negative once it has passed. */
    public long ticksToImpact() {
        return far == null ? 0 : ExtinctionTimeline.impactTime(far) - level.m_46467_();
    }

    public boolean impacted() {
        return impacted;
    }

    @Override
    public String debugInfo() {
        return String.format(Locale.ROOT, "asteroid %.0f, crater r%.0f, %s, impact in %d s, fields %d",
                diameter(), craterRadius(), phaseLabel(), ticksToImpact() / 20, fields.size());
    }

    @Override
    protected void saveWorldScale(CompoundTag tag) {
        tag.m_128379_("Impacted", impacted);
        ListTag list = new ListTag();
        for (UUID u : struck) list.add(NbtUtils.m_129226_(u));
        tag.m_128365_("Struck", list);
        ListTag shook = new ListTag();
        for (UUID u : shaken) shook.add(NbtUtils.m_129226_(u));
        tag.m_128365_("Shaken", shook);
    }

    @Override
    protected void loadWorldScale(CompoundTag tag) {
        impacted = tag.m_128471_("Impacted");
        for (Tag t : tag.m_128437_("Struck", Tag.TAG_INT_ARRAY)) struck.add(NbtUtils.m_129233_(t));
        for (Tag t : tag.m_128437_("Shaken", Tag.TAG_INT_ARRAY)) shaken.add(NbtUtils.m_129233_(t));
    }
}
