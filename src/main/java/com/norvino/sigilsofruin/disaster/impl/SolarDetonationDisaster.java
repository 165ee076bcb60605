/*
 * Runs a four-phase solar disaster around a sigil origin, with phase end times taken from
 * phaseEnds. begin packs the sun's placement, radius and per-phase end ticks into a far event.
 * Each tickPhase then derives a glare level and drives heat exposure, surface baking, ejection
 * waves and sounds from that event, and fires the nova once the timeline's nova time is reached.
 * The nova burns exposed creatures, records which players stood inside the radius, and starts a
 * melt field; those players who pass a check once cooldown is 20% through get a criterion. The
 * nova, award, last-wave and at-nova state is written to and read from NBT, so a reload does not
 * repeat the nova, the award or a wave that has already finished.
 */
package com.norvino.sigilsofruin.disaster.impl;

import com.norvino.sigilsofruin.SigilsOfRuin;
import com.norvino.sigilsofruin.config.SorConfig;
import com.norvino.sigilsofruin.disaster.BlockChangeQueue;
import com.norvino.sigilsofruin.disaster.DisasterType;
import com.norvino.sigilsofruin.disaster.DisasterUtil;
import com.norvino.sigilsofruin.disaster.Radiation;
import com.norvino.sigilsofruin.disaster.WorldHarm;
import com.norvino.sigilsofruin.disaster.WorldSigilDisaster;
import com.norvino.sigilsofruin.item.SolarShieldCloakItem;
import com.norvino.sigilsofruin.network.ModNetwork;
import com.norvino.sigilsofruin.registry.ModBlocks;
import com.norvino.sigilsofruin.registry.ModCriteria;
import com.norvino.sigilsofruin.registry.ModDamageTypes;
import com.norvino.sigilsofruin.registry.ModEffects;
import com.norvino.sigilsofruin.registry.ModSounds;
import com.norvino.sigilsofruin.registry.ModTags;
import com.norvino.sigilsofruin.world.far.FarEvent;
import com.norvino.sigilsofruin.world.far.FarEventType;
import com.norvino.sigilsofruin.world.far.SigilTimeline;
import com.norvino.sigilsofruin.world.far.SolarTimeline;
import com.norvino.sigilsofruin.world.field.DeformationField;
import com.norvino.sigilsofruin.world.field.FieldMaterials;
import com.norvino.sigilsofruin.world.field.MeltShape;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterials;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/**
 * Solar Detonation: the sun brightens and swells over the origin, throws ejection waves across the ground, then goes
 * nova, burning exposed creatures and starting a melt field. Players present at the nova who survive into the
 * cooldown earn the "second_sunrise" criterion.
 */
public class SolarDetonationDisaster extends WorldSigilDisaster {

    /**
     * Phase names; the constants below index this array, and the order must match phaseEnds and
     * the indices tested in tickPhase, shakeStrength, skyColor and fogColor.
     */
    private static final String[] PHASES = {"brightening", "swelling", "detonation", "cooldown"};
    private static final int BRIGHTENING = 0;
    private static final int SWELLING = 1;
    private static final int DETONATION = 2;
    private static final int COOLDOWN = 3;

    /**
     * Set when the nova has fired, so nova(now) runs at most once; awarded likewise keeps the
     * criterion from being triggered twice.
     */
    private boolean nova;
    private boolean awarded;
    /**
     * Start tick of the last ejection wave that finished crossing the radius; Long.MIN_VALUE means
     * none yet.
     */
    private long lastWave = Long.MIN_VALUE;
    /**
     * Players that were within the radius at the nova, whether or not they were exposed or hurt.
     */
    private final Set<UUID> atNova = new HashSet<>();

    public SolarDetonationDisaster() {
        super(DisasterType.SOLAR_DETONATION);
    }

    @Override
    protected String[] phases() {
        return PHASES;
    }

    @Override
    protected double[] phaseEnds() {
        //brightening, swelling, detonation, cooldown (seconds)
        return new double[]{45, 180, 210, 360};
    }

    @Override
    protected void begin(long now) {
        // Uses the surface height only when the origin column is loaded, otherwise falls back to
        // the origin's own Y.
        int y = DisasterUtil.columnLoaded(level, origin.m_123341_(), origin.m_123343_())
                ? level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, origin.m_123341_(), origin.m_123343_())
                : origin.m_123342_();
        CompoundTag p = new CompoundTag();
        p.m_128347_("X", origin.m_123341_() + 0.5);
        p.m_128347_("Y", y);
        p.m_128347_("Z", origin.m_123343_() + 0.5);
        p.m_128347_("Azimuth", hash(1, 0) * Math.PI * 2.0);
        // Elevation is 60° when hash(2, 0) is 0 and 75° when it is 1.
        p.m_128347_("Elevation", Math.toRadians(60.0 + 15.0 * hash(2, 0)));
        p.m_128347_("Radius", radius());
        // Phase ends are converted from seconds to ticks through ticks() and stored in the
        // payload, which the timeline reads to place the nova and the ejections.
        double[] ends = phaseEnds();
        long[] ticks = new long[ends.length];
        for (int i = 0; i < ends.length; i++) {
            ticks[i] = ticks(ends[i]);
        }
        SigilTimeline.putEnds(p, ticks);
        startFar(new FarEvent(UUID.randomUUID(), FarEventType.SOLAR, seed, now, p, 0, now));
        // The nova delay is logged in seconds by dividing the tick difference by 20.
        SigilsOfRuin.LOGGER.info("Solar Detonation: the sun begins to swell over {} (heat r{}), nova in {} s",
                origin.m_123344_(), Math.round(radius()), (SolarTimeline.novaTime(far) - now) / 20);
    }

    @Override
    protected void tickPhase(int phase, double seconds, double progress, long now) {
        // Without a far event there is no timeline to read nova time or ejections from, so the
        // tick does nothing.
        if (far == null) {
            return;
        }
        // Glare ramps 0 to 0.15 while brightening, 0.15 to 1 while swelling, holds at 1 during
        // detonation and falls from 0.6 to 0 in cooldown; halfway through swelling it is 0.15 +
        // 0.85 × 0.5 = 0.575.
        float glare = switch (phase) {
            case BRIGHTENING -> (float) (0.15 * progress);
            case SWELLING -> (float) (0.15 + 0.85 * progress);
            case DETONATION -> 1f;
            default -> (float) (0.6 * (1.0 - progress));
        };
        // Heat only acts while swelling or detonating: exposure every 20 ticks of age, surface
        // baking every 2 ticks, ejections every tick.
        if (phase == SWELLING || phase == DETONATION) {
            if (age % 20 == 0) {
                exposure(glare);
            }
            if (age % 2 == 0) {
                environment(glare);
            }
            ejections(now);
        }
        // Cue sounds reach players within twice the radius; the brightening tone rises in pitch
        // from 0.8 to 1.4 across the phase.
        if (phase == BRIGHTENING && age % 40 == 0) {
            for (ServerPlayer sp : playersNear(radius() * 2)) {
                sp.m_6330_(ModSounds.SOLAR_TONE.get(), SoundSource.AMBIENT, 0.6f, 0.8f + 0.6f * (float) progress);
            }
        }
        if (phase == SWELLING && age % 60 == 0) {
            for (ServerPlayer sp : playersNear(radius() * 2)) {
                sp.m_6330_(ModSounds.SOLAR_SWELL.get(), SoundSource.AMBIENT, 1.2f, 0.6f + 0.8f * (float) progress);
            }
        }
        // The nova is keyed to the timeline's nova time rather than a phase change, and it is
        // checked in every phase, so a late tick still fires it; the flag keeps it single.
        if (!nova && now >= SolarTimeline.novaTime(far)) {
            nova(now);
        }
        // awarded is set before the loop, so the check happens once even if no player qualifies;
        // only players in atNova that pass sp.m_6084_() are credited.
        if (phase == COOLDOWN && !awarded && progress > 0.2) {
            awarded = true;
            for (ServerPlayer sp : level.m_6907_()) {
                if (atNova.contains(sp.m_20148_()) && sp.m_6084_()) {
                    ModCriteria.DISASTER.trigger(sp, "second_sunrise", type);
                }
            }
        }
    }

    /**
     * Special cases return false at once; otherwise the scan walks up to 64 blocks above eye,
     * where reaching build height or an unloaded position means open sky. A shelter-tagged block,
     * a block passing m_60804_, or a block holding any fluid counts as cover, and 64 clear blocks
     * still count as exposed.
     */
    private boolean exposed(LivingEntity e) {
        if (e.m_20072_() || Radiation.inBunker(e) || DisasterUtil.inStormCellar(e) || SolarShieldCloakItem.worn(e)) {
            return false;
        }
        BlockPos eye = BlockPos.m_274446_(e.m_146892_());
        for (int i = 1; i <= 64; i++) {
            BlockPos p = eye.m_6630_(i);
            if (p.m_123342_() >= level.m_151558_() || !level.m_46749_(p)) {
                return true;
            }
            BlockState s = level.m_8055_(p);
            if (s.m_204336_(ModTags.Blocks.SHELTERS) || s.m_60804_(level, p) || !s.m_60819_().m_76178_()) {
                return false;
            }
        }
        return true;
    }

    private void exposure(float glare) {
        for (ServerPlayer sp : playersNear(radius())) {
            if (!sp.m_7500_() && !sp.m_5833_() && exposed(sp)) {
                MobEffectInstance cur = sp.m_21124_(ModEffects.HEATSTROKE.get());
                // The amplifier starts at 0 and, when heatstroke is already present, steps up by
                // one with chance glare × 0.35, never past 4; at full glare that is a 35% chance
                // every 20 ticks. The 200-tick effect is refreshed every 20 ticks, so it lasts
                // while the player stays exposed.
                int amp = cur == null ? 0 : Math.min(4, cur.m_19564_() + (level.f_46441_.m_188501_() < glare * 0.35f ? 1 : 0));
                sp.m_7292_(new MobEffectInstance(ModEffects.HEATSTROKE.get(), 200, amp, false, true, true));
                // Burn time is round(2 + 4 × glare), so 6 at full glare, skipped while the player
                // has the f_19607_ effect.
                if (glare > 0.6f && !sp.m_21023_(MobEffects.f_19607_)) {
                    sp.m_20254_(Math.round(2 + 4 * glare));
                }
                // With the config toggle off, the metal armor damage is skipped, but heatstroke
                // and burning still apply.
                if (!SorConfig.COMMON.world.solarMetalArmorHeats.get()) {
                    continue;
                }
                //worn metal armor heats up and burns
                int metal = metalPieces(sp);
                // Damage is 0.5 per metal piece scaled by glare: four pieces at glare 1 give 2.0.
                if (metal > 0 && glare > 0.3f && !sp.m_21023_(MobEffects.f_19607_)) {
                    sp.m_6469_(ModDamageTypes.source(level, ModDamageTypes.SOLAR), 0.5f * metal * glare);
                }
            }
        }
        //exposed mobs near players catch fire
        if (glare > 0.5f) {
            // Mobs are gathered within 48 blocks of each player in the radius, so a mob near
            // several players is checked once per player; players and entities passing m_5825_ are
            // excluded.
            for (ServerPlayer sp : playersNear(radius())) {
                for (LivingEntity e : level.m_6443_(LivingEntity.class, sp.m_20191_().m_82400_(48),
                        en -> !(en instanceof ServerPlayer) && !en.m_5825_())) {
                    if (flatDistance(e.m_20182_()) < radius() && exposed(e)) {
                        e.m_20254_(4);
                    }
                }
            }
        }
    }

    /**
     * Counts the armor slots holding iron, gold, netherite or chain armor, giving 0 to 4.
     */
    private static int metalPieces(LivingEntity e) {
        int n = 0;
        for (EquipmentSlot s : new EquipmentSlot[]{EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET}) {
            ItemStack st = e.m_6844_(s);
            if (st.m_41720_() instanceof ArmorItem a
                    && (a.m_40401_() == ArmorMaterials.IRON || a.m_40401_() == ArmorMaterials.GOLD
                    || a.m_40401_() == ArmorMaterials.NETHERITE || a.m_40401_() == ArmorMaterials.CHAIN)) {
                n++;
            }
        }
        return n;
    }

    private void environment(float glare) {
        //bake random surface blocks around each player inside the radius
        int k = Math.round(6 + 10 * glare);
        for (ServerPlayer sp : playersNear(radius())) {
            for (int i = 0; i < k; i++) {
                // Offsets run from -48 to 48, a 97 × 97 square centred on the player; columns
                // outside the radius or not loaded are skipped.
                int x = Mth.m_14107_(sp.m_20185_()) + level.f_46441_.m_188503_(97) - 48;
                int z = Mth.m_14107_(sp.m_20189_()) + level.f_46441_.m_188503_(97) - 48;
                if (flatDistance(new Vec3(x + 0.5, 0, z + 0.5)) > radius()
                        || !DisasterUtil.columnLoaded(level, x, z)) {
                    continue;
                }
                // The height from WORLD_SURFACE minus one selects the topmost block of the column.
                BlockPos top = new BlockPos(x, level.m_6924_(Heightmap.Types.WORLD_SURFACE, x, z) - 1, z);
                BlockState s = level.m_8055_(top);
                BlockState next = bake(s, top, glare);
                if (next != null) {
                    // The predicate applies the change only if the block is still the state that
                    // was baked, since the queue may act later.
                    queue().setIf(id, top, next, BlockChangeQueue.Kind.DESTRUCTIVE, BlockChangeQueue.QUIET, st -> st == s, null);
                }
            }
        }
    }

    /** What the sun turns a surface block into, or null to leave it as it is. */
    private BlockState bake(BlockState s, BlockPos at, float glare) {
        // One random roll is shared by every branch below.
        float r = level.f_46441_.m_188501_();
        if (s.m_60713_(Blocks.f_49990_)) { //water: shallow water evaporates
            // Whether the water is shallow is judged from the block two below it, not one.
            BlockState below = level.m_8055_(at.m_6625_(2));
            boolean shallow = !below.m_60819_().m_205070_(FluidTags.f_13131_);
            return shallow && r < glare ? Blocks.f_50016_.m_49966_() : null;
        }
        // These blocks are always removed, whatever the glare.
        if (s.m_204336_(BlockTags.f_13047_) || s.m_60713_(Blocks.f_50125_)
                || s.m_60713_(Blocks.f_50127_) || s.m_60713_(Blocks.f_152499_)) {
            return Blocks.f_50016_.m_49966_();
        }
        if (s.m_204336_(BlockTags.f_13035_)) {
            // Fire needs r below 0.3 × glare, which is never above 0.3, so whenever fire is queued
            // the block under it is also removed. At glare 1, r = 0.2 gives both, while r = 0.32
            // gives neither.
            if (glare > 0.45f && r < glare * 0.3f) { //may set fire on top
                BlockPos up = at.m_7494_();
                if (level.m_8055_(up).m_60795_() && BaseFireBlock.m_49255_(level, up, Direction.UP)) {
                    queue().setIf(id, up, BaseFireBlock.m_49245_(level, up), BlockChangeQueue.Kind.DESTRUCTIVE, BlockChangeQueue.QUIET, BlockBehaviour.BlockStateBase::m_60795_, null);
                }
            }
            return r < 0.3f ? Blocks.f_50016_.m_49966_() : null;
        }
        if (s.m_60713_(Blocks.f_50440_) || s.m_60713_(Blocks.f_50599_) || s.m_60713_(Blocks.f_50195_)) {
            // Chance is 0.5 + 0.5 × glare: 0.75 at glare 0.5.
            return r < 0.5f + 0.5f * glare ? ModBlocks.SUNBAKED_EARTH.get().m_49966_() : null;
        }
        // && binds tighter than ||, so the empty-fluid and non-air test applies only to the third
        // tag, and blocks in the first two tags are removed outright.
        if (s.m_204336_(BlockTags.f_13041_) || s.m_204336_(BlockTags.f_13104_)
                || s.m_204336_(BlockTags.f_278394_) && s.m_60819_().m_76178_() && !s.m_60795_()) {
            return Blocks.f_50016_.m_49966_();
        }
        // Chance is (glare − 0.7) × 2: 0.6 at full glare, 0 at 0.7.
        if (s.m_204336_(BlockTags.f_13029_) && glare > 0.7f && r < (glare - 0.7f) * 2.0f) {
            return ModBlocks.SOLAR_GLASS.get().m_49966_();
        }
        // Only above 0.85 glare, with an 8% chance per sampled block.
        if (s.m_204336_(BlockTags.f_13061_) && glare > 0.85f && r < 0.08f) {
            return Blocks.f_50450_.m_49966_();
        }
        return null;
    }

    /** Sweeps the current ejection wave across the radius: burns exposed players at the front and sets fires in a
     * swath across its path. */
    private void ejections(long now) {
        // A wave is skipped when the timeline has none or when it matches the one already marked
        // finished.
        long last = SolarTimeline.lastEjection(far, now);
        if (last == Long.MIN_VALUE || last == lastWave) {
            return;
        }
        double secondsSince = (now - last) / 20.0;
        double span = radius() * 2.0f;
        // With radius 120 the front starts at -120 and leaves past +120 after 240 / 90 ≈ 2.67 s.
        double d = -radius() + secondsSince * 90.0; //front position along the ejection's direction (~90 blocks/s)
        if (d > radius()) {
            // Remembering the finished wave stops later ticks from replaying it.
            lastWave = last;
            return; //crossed out the far side: gone
        }
        // Holds only while under 0.06 s have passed, so on the wave's first two ticks (0 and 0.05
        // s).
        if (secondsSince < 0.06) { //roar as the wave starts
            ModNetwork.delayedSound(level, Vec3.m_82512_(origin), ModSounds.PLASMA_ROAR.get(), 10.0f, 0.5f, span * 2.0);
        }
        Vec3 dir = SolarTimeline.direction(far);
        // Waves travel opposite the horizontal part of the timeline's direction; a near-vertical
        // direction falls back to +X.
        Vec3 along = new Vec3(-dir.f_82479_, 0, -dir.f_82481_);
        along = along.m_82556_() < 1e-6 ? new Vec3(1, 0, 0) : along.m_82541_();
        for (ServerPlayer sp : playersNear(radius())) {
            // dp is the player's position along the wave's path measured from the origin, and a
            // player within 6 blocks of the front is hit.
            double dp = (sp.m_20185_() - origin.m_123341_()) * along.f_82479_
                    + (sp.m_20189_() - origin.m_123343_()) * along.f_82481_;
            if (Math.abs(dp - d) >= 6) {
                continue; //not at the front
            }
            if (!sp.m_7500_() && !sp.m_5833_() && exposed(sp)) {
                sp.m_20254_(5);
                sp.m_6469_(ModDamageTypes.source(level, ModDamageTypes.SOLAR), 3.0f);
            }
            //ignite a swath of open ground across the path
            double px = -along.f_82481_, pz = along.f_82479_;
            double t0 = (sp.m_20185_() - origin.m_123341_()) * px + (sp.m_20189_() - origin.m_123343_()) * pz;
            for (int i = 0; i < 6; i++) {
                // Six random points within ±32 blocks of the player's cross-path offset, placed at
                // the front's current position.
                double t = t0 + (level.f_46441_.m_188500_() - 0.5) * 64.0;
                int x = Mth.m_14107_(origin.m_123341_() + 0.5 + along.f_82479_ * d + px * t);
                int z = Mth.m_14107_(origin.m_123343_() + 0.5 + along.f_82481_ * d + pz * t);
                if (!DisasterUtil.columnLoaded(level, x, z)) {
                    continue;
                }
                // The MOTION_BLOCKING height is the first position above the top blocking block;
                // fire goes there only if it is air and fire can be placed.
                BlockPos top = new BlockPos(x, level.m_6924_(Heightmap.Types.MOTION_BLOCKING, x, z), z);
                if (level.m_8055_(top).m_60795_() && BaseFireBlock.m_49255_(level, top, Direction.UP)) {
                    queue().setIf(id, top, BaseFireBlock.m_49245_(level, top), BlockChangeQueue.Kind.DESTRUCTIVE, BlockChangeQueue.QUIET, BlockBehaviour.BlockStateBase::m_60795_, null);
                }
            }
        }
    }

    /** The nova: flashes and burns exposed players and mobs, then starts the melt field. */
    private void nova(long now) {
        // The flag is set first, so later ticks cannot start a second nova.
        nova = true;
        Vec3 c = Vec3.m_82512_(origin);
        ModNetwork.delayedSound(level, c, ModSounds.NOVA_DETONATION.get(), 16, 0.5f, radius() * 4);
        ModNetwork.delayedSound(level, c, ModSounds.NOVA_THUNDER.get(), 12, 0.5f, radius() * 4);
        float cap = SorConfig.COMMON.world.solarNovaDamageCap.get().floatValue();
        // Every player in the level is checked: exposed ones within twice the radius get the
        // flash, creative included. Those within the radius join atNova regardless of exposure.
        for (ServerPlayer sp : level.m_6907_()) {
            double d = flatDistance(sp.m_20182_());
            if (d < radius() * 2 && !sp.m_5833_() && exposed(sp)) {
                sp.m_7292_(new MobEffectInstance(ModEffects.SOLAR_FLASH.get(), 80, 0, false, false, true));
            }
            if (d < radius()) {
                atNova.add(sp.m_20148_());
                // Harm also needs WorldHarm.cover(sp, 3) below 3.
                if (!sp.m_7500_() && !sp.m_5833_() && exposed(sp) && WorldHarm.cover(sp, 3) < 3) {
                    // The pulse is a fraction of sp.m_21233_(): 0.95 at the centre, 0.65 at half
                    // radius and 0.35 at the edge, then capped by the config value.
                    float pulse = (float) Math.min(cap, 0.35 + 0.6 * (1.0 - d / radius()));
                    sp.m_6469_(ModDamageTypes.source(level, ModDamageTypes.SOLAR), sp.m_21233_() * pulse);
                    sp.m_20254_(10);
                }
            }
        }
        // Exposed mobs within 64 blocks of any player in the radius take 0.8 × their m_21233_()
        // and burn for 10.
        for (ServerPlayer sp : playersNear(radius())) {
            for (LivingEntity e : level.m_6443_(LivingEntity.class, sp.m_20191_().m_82400_(64),
                    en -> !(en instanceof ServerPlayer) && !en.m_5825_())) {
                if (flatDistance(e.m_20182_()) < radius() && exposed(e)) {
                    e.m_6469_(ModDamageTypes.source(level, ModDamageTypes.SOLAR), e.m_21233_() * 0.8f);
                    e.m_20254_(10);
                }
            }
        }
        // The spread value is at least 4: radius 200 with timeScale 1 gives 200 / 20 = 10.
        DeformationField f = new DeformationField(derivedId(4), DeformationField.Kind.MELT,
                FieldMaterials.SOLAR, plannedShape(), now,
                (float) Math.max(4, radius() / (20.0 * timeScale)), id);
        // A null from addField means no field was added, and only a log line records it.
        if (addField(f) == null) {
            SigilsOfRuin.LOGGER.info("Solar Detonation at {}: no melt field (block destruction is off or too many fields are spreading)",
                    origin.m_123344_());
        }
        SigilsOfRuin.LOGGER.info("Solar Detonation: nova over {} (melt r{})", origin.m_123344_(), Math.round(radius()));
    }

    @Override
    public MeltShape plannedShape() {
        // Centred on the origin block's middle; the nova's melt field uses this shape.
        return new MeltShape(origin.m_123341_() + 0.5, origin.m_123343_() + 0.5, seed, radius());
    }

    @Override
    public void cleanup() {
        // Clears the flash effect from every player in the level once base cleanup is done.
        super.cleanup();
        for (ServerPlayer sp : level.m_6907_()) {
            sp.m_21195_(ModEffects.SOLAR_FLASH.get());
        }
    }

    @Override
    public float shakeStrength() {
        // Shake is 0.8 during detonation, 0.15 while swelling and 0 otherwise.
        return phaseIndex == DETONATION ? 0.8f : phaseIndex == SWELLING ? 0.15f : 0f;
    }

    @Override
    public float visualStrength() {
        // Glare comes from the timeline at the level's m_46467_() time, with a floor of 0.15, or a
        // flat 0.2 without a far event.
        return far == null ? 0.2f : Math.max(0.15f, SolarTimeline.glare(far, level.m_46467_()));
    }

    @Override
    public int skyColor() {
        // Cooldown swaps to fixed orange-brown tones; other phases use the type's colors.
        return phaseIndex == COOLDOWN ? 0xC0582A : type.skyColor;
    }

    @Override
    public int fogColor() {
        return phaseIndex == COOLDOWN ? 0x9A4A26 : type.fogColor;
    }

    @Override
    public String debugInfo() {
        return super.debugInfo() + String.format(Locale.ROOT, ", nova %s", nova);
    }

    @Override
    protected void saveSigil(CompoundTag tag) {
        tag.m_128379_("Nova", nova);
        tag.m_128379_("Awarded", awarded);
        // Long.MIN_VALUE is written as is when no wave has finished.
        tag.m_128356_("LastWave", lastWave);
        ListTag list = new ListTag();
        for (UUID u : atNova) {
            list.add(NbtUtils.m_129226_(u));
        }
        tag.m_128365_("AtNova", list);
    }

    @Override
    protected void loadSigil(CompoundTag tag) {
        nova = tag.m_128471_("Nova");
        awarded = tag.m_128471_("Awarded");
        // A missing key restores Long.MIN_VALUE, meaning no wave has finished.
        lastWave = tag.m_128441_("LastWave") ? tag.m_128454_("LastWave") : Long.MIN_VALUE;
        atNova.clear();
        // Only list entries of TAG_INT_ARRAY type are read back into atNova.
        for (Tag t : tag.m_128437_("AtNova", Tag.TAG_INT_ARRAY)) {
            atNova.add(NbtUtils.m_129233_(t));
        }
    }
}
