package com.norvino.sigilsofruin.disaster.impl;

import com.norvino.sigilsofruin.SigilsOfRuin;
import com.norvino.sigilsofruin.block.sigil.SigilBlock;
import com.norvino.sigilsofruin.block.sigil.SigilPhase;
import com.norvino.sigilsofruin.config.SorConfig;
import com.norvino.sigilsofruin.disaster.DisasterManager;
import com.norvino.sigilsofruin.disaster.DisasterType;
import com.norvino.sigilsofruin.disaster.RadiationZone;
import com.norvino.sigilsofruin.disaster.Skippable;
import com.norvino.sigilsofruin.disaster.WorldHarm;
import com.norvino.sigilsofruin.disaster.WorldScaleDisaster;
import com.norvino.sigilsofruin.entity.WarheadEntity;
import com.norvino.sigilsofruin.registry.ModBlocks;
import com.norvino.sigilsofruin.registry.ModCriteria;
import com.norvino.sigilsofruin.registry.ModDamageTypes;
import com.norvino.sigilsofruin.registry.ModEntities;
import com.norvino.sigilsofruin.world.far.DoomsdayTimeline;
import com.norvino.sigilsofruin.world.far.FarEvent;
import com.norvino.sigilsofruin.world.far.FarEventType;
import com.norvino.sigilsofruin.world.field.DeformationField;
import com.norvino.sigilsofruin.world.field.FieldMaterials;
import com.norvino.sigilsofruin.world.field.ImpactShape;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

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
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Doomsday. A warhead entity flies in along the path {@link DoomsdayTimeline} gives it, and from
 * detonation onward the disaster follows that timeline: a blast wave moving outward, overpressure
 * rings behind it, a thermal flash, and fallout carried downwind.
 *
 * <p>The blast is a launched {@link DeformationField}; the fallout is a radiation zone stretched
 * along the wind.</p>
 */
public class DoomsdayDisaster extends WorldScaleDisaster implements Skippable {

    private boolean detonated;
    /** Everything the blast has already swept, so we never hurt the same thing twice. */
    private final Set<UUID> struck = new HashSet<>();
    /** Players who were sheltered when the blast reached them; credited for surviving it. */
    private final Map<UUID, Long> sheltered = new HashMap<>();
    /** Players already credited for seeing the cloud from far away. */
    private final Set<UUID> farWitness = new HashSet<>();
    /** The warhead entity while it is in flight. */
    @Nullable
    private UUID warheadEntity;

    public DoomsdayDisaster() {
        super(DisasterType.ANNIHILATION);
    }

    private SorConfig.WorldScale worldScale() {
        return SorConfig.COMMON.world;
    }

    /** Reads a parameter the far event fixed at creation. */
    private double param(String key) {
        return far == null ? 0 : far.params().m_128459_(key);
    }

    @Override
    public float radius() {
        // Follows the severe ring.
        return (float) (far == null
                ? worldScale().doomsdaySevereRadius.get() * scale
                : param("Severe"));
    }

    @Override
    public void onStart() {
        boolean air = worldScale().doomsdayBurstMode.get() == SorConfig.WorldScale.BurstMode.AIR;
        double s = scale;
        // An air burst's blast rings sit wider around ground zero than a ground burst's.
        double ringSpread = air ? 1.25 : 1.0;
        int warheadTicks = Math.max(40, (int) Math.round(
                worldScale().doomsdayWarheadSeconds.get() * 20 * Math.max(0.1, durationScale)));
        int groundY = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, origin.m_123341_(), origin.m_123343_());
        if (groundY <= level.m_141937_()) groundY = origin.m_123342_();
        int hazeTicks = (int) Math.round(worldScale().doomsdayHazeMinutes.get() * 1200.0 * durationScale);
        CompoundTag params = DoomsdayTimeline.params(
                origin.m_123341_() + 0.5, groundY, origin.m_123343_() + 0.5,
                air, worldScale().doomsdayAirBurstAltitude.get() * s, warheadTicks,
                worldScale().doomsdayFireballRadius.get() * s,
                air ? 0 : worldScale().doomsdayCraterRadius.get() * s,
                worldScale().doomsdayTotalRadius.get() * s * ringSpread,
                worldScale().doomsdaySevereRadius.get() * s * ringSpread,
                worldScale().doomsdayModerateRadius.get() * s * ringSpread,
                worldScale().doomsdayThermalRadius.get() * s,
                worldScale().doomsdayCloudHeight.get() * s,
                worldScale().doomsdayWaveSpeed.get(), hazeTicks,
                random.m_188500_() * Math.PI * 2, random.m_188500_() * Math.PI * 2);
        // Cloud phase length, shortened with the duration scale but never under ten seconds.
        params.m_128347_("CloudSeconds", Math.max(10, 240.0 * Math.min(1.0F, durationScale)));
        startFar(new FarEvent(UUID.randomUUID(), FarEventType.DOOMSDAY, seed, level.m_46467_(), params, 0, level.m_46467_()));
        SigilsOfRuin.LOGGER.info("Doomsday: warhead inbound to {} ({} burst), detonation in {} s",
                origin.m_123344_(), air ? "air" : "ground", warheadTicks / 20);
    }

    @Override
    protected void tickAlways() {
        if (far == null) return;
        long now = level.m_46467_();
        DoomsdayTimeline.Phase phase = DoomsdayTimeline.phase(far, now);
        farPhase(phase.ordinal());
        if (phase == DoomsdayTimeline.Phase.DONE) {
            forceEnd();
            return;
        }
        if (phase == DoomsdayTimeline.Phase.WARHEAD) {
            warheadTick(now);
            return;
        }
        if (!detonated) detonate(now);
        afterTick(now, phase);
    }

    /** The shape the blast field will carve. */
    @Override
    public ImpactShape plannedShape() {
        boolean air = far != null ? DoomsdayTimeline.airBurst(far)
                : worldScale().doomsdayBurstMode.get() == SorConfig.WorldScale.BurstMode.AIR;
        double crater = far != null ? param("Crater")
                : air ? 0 : worldScale().doomsdayCraterRadius.get() * scale;
        double total = far != null ? param("Total") : worldScale().doomsdayTotalRadius.get() * scale;
        double severe = far != null ? param("Severe") : worldScale().doomsdaySevereRadius.get() * scale;
        double moderate = far != null ? param("Moderate") : worldScale().doomsdayModerateRadius.get() * scale;
        double thermal = far != null ? param("Thermal") : worldScale().doomsdayThermalRadius.get() * scale;
        double depth = Math.min(crater * 0.3, 60);
        return new ImpactShape(far != null ? far.x() : origin.m_123341_() + 0.5,
                far != null ? far.z() : origin.m_123343_() + 0.5,
                far != null ? (int) Math.round(far.y()) : origin.m_123342_(),
                seed, crater, depth, Math.min(crater * 0.06, 12),
                crater * 1.6, 0, total, severe, moderate, thermal, false,
                level.m_141937_() + 8);
    }

    // ---- Warhead ----------------------------------------------------------------------------

    private void warheadTick(long now) {
        Vec3 pos = DoomsdayTimeline.warhead(far, now);
        Vec3 next = DoomsdayTimeline.warhead(far, now + 1);
        Entity e = warheadEntity == null ? null : level.m_8791_(warheadEntity);
        if (e instanceof WarheadEntity warhead) {
            warhead.moveTo(pos, next.m_82546_(pos));
            return;
        }
        // Spawn only into a loaded chunk, and only once the warhead is below build height + 64.
        if (pos.f_82480_ < level.m_151558_() + 64 && level.m_7232_(BlockPos.m_274446_(pos).m_123341_() >> 4, BlockPos.m_274446_(pos).m_123343_() >> 4)) {
            WarheadEntity warhead = new WarheadEntity(ModEntities.WARHEAD.get(), level);
            warhead.setOwner(id);
            warhead.moveTo(pos, next.m_82546_(pos));
            if (level.m_7967_(warhead)) warheadEntity = warhead.m_20148_();
        }
    }

    // ---- Detonation -------------------------------------------------------------------------

    private void detonate(long now) {
        detonated = true;
        // The warhead leaves the world with the flash.
        Entity warhead = warheadEntity == null ? null : level.m_8791_(warheadEntity);
        if (warhead != null) warhead.m_146870_();
        warheadEntity = null;

        Vec3 gz = DoomsdayTimeline.groundZero(far);
        Vec3 burst = DoomsdayTimeline.burstPoint(far);
        boolean air = DoomsdayTimeline.airBurst(far);

        // The blast itself is one launched field; an air burst leaves no crater.
        DeformationField field = new DeformationField(UUID.randomUUID(),
                air ? DeformationField.Kind.BLAST : DeformationField.Kind.CRATER,
                FieldMaterials.DOOMSDAY, plannedShape(), now, (float) param("Wave"), id);
        if (!air) {
            // A ground burst leaves the spent sigil as its monument.
            field.monument = NbtUtils.m_129202_(spentSigil());
            consumeSigil();
        }
        if (addField(field) == null) {
            SigilsOfRuin.LOGGER.info("Doomsday at {}: no blast field (block destruction is off or too many fields are spreading)", origin.m_123344_());
        }

        // Fallout: one radiation zone drawn out downwind.
        double wind = param("Wind");
        int decayMinutes = worldScale().doomsdayRadiationMinutes.get();
        float falloutLength = (float) (worldScale().doomsdayFalloutLength.get() * scale * (air ? 0.25 : 1.0));
        float falloutWidth = (float) (worldScale().doomsdayFalloutWidth.get() * scale * (air ? 0.5 : 1.0));
        DisasterManager.get(level).addRadiationZone(new RadiationZone(BlockPos.m_274446_(gz),
                (float) param("Severe") * (air ? 0.25F : 0.6F), now,
                (int) Math.round(decayMinutes * 1200 * Math.max(0.05, durationScale)),
                air ? 0.45F : 1.0F, (float) wind, falloutLength, falloutWidth));

        // Thermal flash: players inside the thermal ring with line of sight to the fireball.
        double thermal = param("Thermal");
        float thermalCap = worldScale().doomsdayThermalDamageCap.get().floatValue();
        for (ServerPlayer player : level.m_6907_()) {
            double dist = player.m_20182_().m_82554_(gz);
            if (dist > thermal) continue;
            if (player.m_7500_() || player.m_5833_()) continue;
            // The flash is aimed at a point 0.3 fireball radii above the burst point.
            Vec3 eye = player.m_146892_();
            Vec3 fireball = burst.m_82520_(0, param("Fireball") * 0.3, 0);
            if (!WorldHarm.lineOfSight(level, eye, fireball, 384)) continue;
            float flash = (float) Mth.m_14008_(1.1 - dist / thermal, 0, 1);
            // Only players without cover burn.
            if (WorldHarm.cover(player, 1) == 0) {
                player.m_20254_(Math.round(3 + 12 * flash));
                player.m_6469_(ModDamageTypes.source(level, ModDamageTypes.DOOMSDAY),
                        player.m_21233_() * Math.min(thermalCap, flash * 0.8F));
            }
            // Looking toward a close flash blinds.
            Vec3 look = player.m_20252_(1.0F);
            Vec3 toBurst = fireball.m_82546_(eye).m_82541_();
            if (dist < 200 && look.m_82526_(toBurst) > 0.4) {
                player.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 100, 0, false, false, true));
            }
        }

        SigilsOfRuin.LOGGER.info("Doomsday: detonation at {} ({} burst, total {} / severe {} / moderate {} / thermal {})",
                origin.m_123344_(), air ? "air" : "ground",
                Math.round(param("Total")), Math.round(param("Severe")), Math.round(param("Moderate")), Math.round(thermal));
    }

    /** The spent annihilation sigil, marked mega where the block has that property. */
    private static BlockState spentSigil() {
        BlockState state = ModBlocks.ANNIHILATION_SIGIL.get()
                .m_49966_().m_61124_(SigilBlock.PHASE, SigilPhase.SPENT);
        return state.m_61138_(SigilBlock.MEGA)
                ? state.m_61124_(SigilBlock.MEGA, true) : state;
    }

    // ---- Per-tick consequences ---------------------------------------------------------------

    private void afterTick(long now, DoomsdayTimeline.Phase phase) {
        Vec3 gz = DoomsdayTimeline.groundZero(far);
        double since = DoomsdayTimeline.secondsSinceDetonation(far, now);

        double front = since * param("Wave");
        double inner = param("Total"), severe = param("Severe"), moderate = param("Moderate");
        // The wave only matters until it has passed a little beyond the moderate ring.
        if (front < moderate * 1.3 + param("Wave")) {
            // Living things inside the total ring.
            double reach = Math.min(front, inner);
            AABB box = new AABB(gz.f_82479_ - reach, level.m_141937_(), gz.f_82481_ - reach,
                    gz.f_82479_ + reach, level.m_151558_(), gz.f_82481_ + reach);
            for (Entity en : level.m_6249_(null, box, e -> e instanceof LivingEntity)) {
                double dist = Math.hypot(en.m_20185_() - gz.f_82479_, en.m_20189_() - gz.f_82481_);
                if (dist > inner || dist > front || !struck.add(en.m_20148_())) continue;
                LivingEntity le = (LivingEntity) en;
                if (le instanceof ServerPlayer sp && WorldHarm.exposure(sp) <= 0.1F) sheltered.put(sp.m_20148_(), now);
                WorldHarm.blast(level, le, gz, 2.0F, 2.0F, 3.0F, ModDamageTypes.DOOMSDAY);
            }
            // Players beyond the total ring feel overpressure that falls off with distance.
            for (ServerPlayer player : level.m_6907_()) {
                double dist = Math.hypot(player.m_20185_() - gz.f_82479_, player.m_20189_() - gz.f_82481_);
                if (dist <= inner || dist > front || dist >= moderate * 1.3 || !struck.add(player.m_20148_())) continue;
                float pressure = (float) (dist < severe
                        ? 0.65 + 0.35 * (1.0 - (dist - inner) / (severe - inner))
                        : 0.6 * (1.0 - (dist - severe) / (moderate * 1.3 - severe)));
                // Sheltered players inside the severe ring count toward the shelter advancement.
                if (dist < severe && WorldHarm.exposure(player) <= 0.1F) sheltered.put(player.m_20148_(), now);
                WorldHarm.blast(level, player, gz, Math.max(0.05F, pressure * 0.85F),
                        0.95F, 2.2F * pressure, ModDamageTypes.DOOMSDAY);
            }
        }

        // Advancements, checked once a second.
        if (age % 20 == 0) {
            for (ServerPlayer player : level.m_6907_()) {
                Long at = sheltered.get(player.m_20148_());
                if (at != null && now - at > 200 && player.m_6084_()) {
                    ModCriteria.DISASTER.trigger(player, "fallout_shelter", type);
                    sheltered.remove(player.m_20148_());
                }
                if (phase == DoomsdayTimeline.Phase.CLOUD && player.m_6084_()
                        && player.m_20182_().m_82554_(gz) > 2000 && farWitness.add(player.m_20148_())) {
                    ModCriteria.DISASTER.trigger(player, "nuclear_winter", type);
                }
            }
        }
    }

    @Override
    public void cleanup() {
        super.cleanup();
        Entity warhead = warheadEntity == null ? null : level.m_8791_(warheadEntity);
        if (warhead != null) warhead.m_146870_();
    }

    // ---- Skip hooks --------------------------------------------------------------------------

    @Override
    public List<String> phaseNames() {
        return List.of("warhead", "detonation", "cloud", "haze");
    }

    @Override
    public boolean skipTo(String phase) {
        if (far == null) return false;
        long detonationTime = DoomsdayTimeline.detonationTime(far);
        long now = level.m_46467_();
        long start = switch (phase.toLowerCase(java.util.Locale.ROOT)) {
            case "warhead" -> now;
            case "detonation" -> now - (detonationTime - far.start());
            case "cloud" -> now - (detonationTime - far.start()) - 8 * 20;
            case "haze" -> now - (detonationTime - far.start()) - (long) (DoomsdayTimeline.cloudSeconds(far) * 20);
            default -> Long.MIN_VALUE;
        };
        if (start == Long.MIN_VALUE) return false;
        restartFar(new FarEvent(far.id(), far.type(), far.seed(), start, far.params(), far.phase(), now));
        return true;
    }

    public boolean detonated() {
        return detonated;
    }

    // ---- Status labels ------------------------------------------------------------------------

    @Override
    public String phaseLabel() {
        return far == null ? "starting" : DoomsdayTimeline.phase(far, level.m_46467_()).name().toLowerCase(java.util.Locale.ROOT);
    }

    @Override
    public String progressLabel() {
        return far == null ? "0/0" : (level.m_46467_() - far.start()) + "/" + (DoomsdayTimeline.endTime(far) - far.start());
    }

    @Override
    public int ticksLeft() {
        return far == null ? 0 : (int) Math.max(0, DoomsdayTimeline.endTime(far) - level.m_46467_());
    }

    @Override
    public String debugInfo() {
        return String.format(Locale.ROOT, "%s burst, %s, total r%.0f, severe r%.0f, thermal r%.0f, fields %d",
                far != null && DoomsdayTimeline.airBurst(far) ? "air" : "ground", phaseLabel(),
                param("Total"), param("Severe"), param("Thermal"), fields.size());
    }

    @Override
    protected void saveWorldScale(CompoundTag tag) {
        tag.m_128379_("Detonated", detonated);
        ListTag list = new ListTag();
        for (UUID u : struck) list.add(NbtUtils.m_129226_(u));
        tag.m_128365_("Struck", list);
    }

    @Override
    protected void loadWorldScale(CompoundTag tag) {
        detonated = tag.m_128471_("Detonated");
        for (Tag t : tag.m_128437_("Struck", Tag.TAG_INT_ARRAY)) struck.add(NbtUtils.m_129233_(t));
    }
}
