/*
 * Runs a sigil block from arming, through a ticked countdown, to starting or calming a disaster,
 * and then back to idle or spent. arm checks the start against DisasterManager and the config, may
 * ask for a second arm to confirm, then sets the countdown and the COUNTDOWN phase. tickServer
 * counts down, calling announce or channelTick once a second and unleash or releaseCalm at zero.
 * The phase is kept in the block state through setPhase, while intensity, countdown and the
 * disaster id sit in fields saved to NBT. The countdown fields are also sent to the client, where
 * clientTick eases spin and glow and spawns particles.
 */
package com.norvino.sigilsofruin.blockentity;

import com.norvino.sigilsofruin.block.sigil.CataclysmSigilBlock;
import com.norvino.sigilsofruin.block.sigil.SigilBlock;
import com.norvino.sigilsofruin.block.sigil.SigilPhase;
import com.norvino.sigilsofruin.config.SorConfig;
import com.norvino.sigilsofruin.disaster.BlastMath;
import com.norvino.sigilsofruin.disaster.Disaster;
import com.norvino.sigilsofruin.disaster.DisasterManager;
import com.norvino.sigilsofruin.disaster.DisasterType;
import com.norvino.sigilsofruin.disaster.MegaEvents;
import com.norvino.sigilsofruin.network.CountdownPacket;
import com.norvino.sigilsofruin.network.FxPacket;
import com.norvino.sigilsofruin.network.ModNetwork;
import com.norvino.sigilsofruin.registry.ModBlockEntities;
import com.norvino.sigilsofruin.registry.ModCriteria;
import com.norvino.sigilsofruin.registry.ModParticles;
import com.norvino.sigilsofruin.registry.ModSounds;
import com.norvino.sigilsofruin.titan.TitanArena;

import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.PacketDistributor;

/**
 * Block entity behind every sigil. The block type names the disaster; the
 * phase (idle / countdown / active / spent) lives in the blockstate.
 *
 * Arming validates the start, then runs a countdown that warns every player
 * in range, and finally unleashes the disaster. A sigil without a disaster
 * calms an existing one instead. Breaking the sigil during the countdown
 * cancels it.
 */
public class SigilBlockEntity extends BlockEntity {

    /**
     * Clockwise from north in 45-degree steps, so bearingMessage can index it with the bearing
     * divided by 45 and rounded, taken modulo 8.
     */
    private static final String[] DIRECTIONS = {
        "north", "northeast", "east", "southeast", "south", "southwest", "west", "northwest"
    };

    /** Disaster strength; 4 and above is the cataclysm tier. */
    private int intensity = 2;

    /**
     * Ticks left in the countdown. -1 means no countdown is running. arm, fizzle, unleash,
     * releaseCalm, onDisasterEnded and onBroken all reset it to -1.
     */
    private int countdown = -1;
    /** Total countdown length in ticks. */
    private int countdownTotal = 100;

    /** The disaster this sigil started or is calming. */
    @Nullable private UUID disasterId;
    /**
     * Set through setOwner and kept in NBT under "Owner". It is not part of the client update tag.
     */
    @Nullable private UUID owner;

    /**
     * Rune spin (degrees/tick), eased toward a target speed per phase.
     * Client-side state.
     */
    public float spin;
    /**
     * Spin as it was on the previous client tick. clientTick copies it before advancing spin, so a
     * renderer can interpolate between the two values.
     */
    public float spinO;
    /**
     * Current degrees per tick. Each client tick it moves 8% of the way toward the phase target,
     * so changes of phase ramp up or down instead of jumping.
     */
    public float spinSpeed = 2f;
    /** Glow strength, eased toward a 0..1 target per phase. */
    public float glow;
    /**
     * Glow as it was on the previous client tick, kept for interpolation in the same way as spinO.
     */
    public float glowO;

    /** Pending mega-event confirmation: who must confirm, and until which game time. */
    @Nullable private UUID confirmBy;
    /**
     * Game time after which a pending confirmation expires. It is held only in memory and is not
     * written to NBT, so a reload drops any pending confirmation.
     */
    private long confirmUntil;

    public SigilBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.SIGIL.get(), pos, state);
    }

    // ---- readers -----------------------------------------------------------

    @Nullable
    public DisasterType disasterType() {
        // Returns null when the block is not a SigilBlock or when the sigil carries no disaster.
        // Many branches treat that null as the calming sigil.
        return m_58900_().m_60734_() instanceof SigilBlock s ? s.disaster() : null;
    }

    /** a sigil without a disaster calms an existing one instead */
    public boolean isCalming() {
        return disasterType() == null;
    }

    /**
     * Falls back to IDLE when the block state has no PHASE property, so callers never get null.
     */
    public SigilPhase phase() {
        BlockState s = m_58900_();
        return s.m_61138_(SigilBlock.PHASE) ? s.m_61143_(SigilBlock.PHASE) : SigilPhase.IDLE;
    }

    public int intensity() {
        return intensity;
    }

    /**
     * The calming sigil has no type, so it clamps to 1..3. For example, setIntensity(5) on a
     * calming sigil stores 3.
     */
    public void setIntensity(int intensity) {
        DisasterType t = disasterType();
        this.intensity = Mth.m_14045_(intensity, 1, t == null ? 3 : t.maxIntensity());
        BlockState s = m_58900_();
        // Flips the CATACLYSM look only when it disagrees with intensity >= 4, so an unchanged
        // intensity writes nothing to the world.
        if (f_58857_ != null && s.m_61138_(CataclysmSigilBlock.CATACLYSM)
                && s.m_61143_(CataclysmSigilBlock.CATACLYSM) != (this.intensity >= 4)) {
            s = s.m_61124_(CataclysmSigilBlock.CATACLYSM, this.intensity >= 4);
            f_58857_.m_7731_(f_58858_, s, 3);
        }
        // the mega look follows the disaster's mega tier
        int tier = SigilBlock.megaTier(t);
        // A tier of 0 means the type has no mega tier, so the MEGA property is left alone. This
        // check uses s after the cataclysm change, so it does not undo that write.
        if (f_58857_ != null && tier > 0 && s.m_61138_(SigilBlock.MEGA)
                && s.m_61143_(SigilBlock.MEGA) != (this.intensity >= tier)) {
            f_58857_.m_7731_(f_58858_, s.m_61124_(SigilBlock.MEGA,
                    this.intensity >= tier), 3);
        }
        m_6596_();
    }

    public boolean isCataclysm() {
        DisasterType t = disasterType();
        // Needs both intensity 4 or more and a type that has a cataclysm tier. A calming sigil
        // never qualifies.
        return intensity >= 4 && t != null && t.hasCataclysmTier();
    }

    public boolean isMega() {
        DisasterType t = disasterType();
        return t != null && MegaEvents.isMega(t, intensity);
    }

    /**
     * How the countdown is presented. 0 default · 1 cataclysm ·
     * 2 annihilation · 3 seven trumpets · 4 titans · 5 mega meteor shower ·
     * 6 doomsday annihilation · 7 world sigils.
     */
    public int countdownStyle() {
        // The order of the checks matters. Trumpets and annihilation are tested before the generic
        // intensity >= 4 fallback, and a meteor shower counts as extinction only at 5 or more, so
        // at 4 it falls through to CATACLYSM. A calming sigil, with a null type, gets CLASSIC or
        // CATACLYSM depending on intensity.
        DisasterType t = disasterType();
        if (t == DisasterType.SEVEN_TRUMPETS) return CountdownPacket.TRUMPETS;
        if (t == DisasterType.ANNIHILATION) return intensity >= 4 ? CountdownPacket.DOOMSDAY : CountdownPacket.ANNIHILATION;
        if (t == DisasterType.METEOR_SHOWER && intensity >= 5) return CountdownPacket.EXTINCTION;
        if (t == DisasterType.TITANS) return CountdownPacket.TITANS;
        if (t != null && t.isWorldSigil()) return CountdownPacket.WORLD;
        return intensity >= 4 ? CountdownPacket.CATACLYSM : CountdownPacket.CLASSIC;
    }

    /**
     * Picks the config entry whose countdown length matches the presentation style. Any style not
     * listed, including TRUMPETS, uses the base countdownSeconds.
     */
    private int countdownSeconds() {
        return switch (countdownStyle()) {
            case CountdownPacket.CATACLYSM -> SorConfig.COMMON.cataclysmCountdownSeconds.get();
            case CountdownPacket.ANNIHILATION -> SorConfig.COMMON.annihilationCountdownSeconds.get();
            case CountdownPacket.TITANS -> SorConfig.COMMON.titanCountdownSeconds.get();
            case CountdownPacket.EXTINCTION -> SorConfig.COMMON.world.extinctionCountdownSeconds.get();
            case CountdownPacket.DOOMSDAY -> SorConfig.COMMON.world.doomsdayCountdownSeconds.get();
            case CountdownPacket.WORLD -> SorConfig.COMMON.world.worldScaleCountdownSeconds.get();
            default -> SorConfig.COMMON.countdownSeconds.get();
        };
    }

    public void setOwner(UUID owner) {
        this.owner = owner;
        m_6596_();
    }

    public int secondsLeft() {
        // Rounds ticks up to whole seconds. With countdown 100 it returns (100+19)/20 = 5, with
        // countdown 1 it returns 1, and when idle it returns 0.
        return countdown < 0 ? 0 : (countdown + 19) / 20;
    }

    /** 0 at the start of countdown, 1 the instant before launch */
    public float countdownProgress(float partialTick) {
        // partialTick lets the client smooth between ticks. With countdownTotal 100, countdown 50
        // and partialTick 0, the result is 1 - 50/100 = 0.5. The result is clamped, so stale
        // values cannot leave 0..1.
        if (countdown < 0 || countdownTotal <= 0) return 0;
        return Mth.m_14036_(1.0F - (countdown - partialTick) / countdownTotal, 0.0F, 1.0F);
    }

    @Nullable
    public UUID disasterId() {
        return disasterId;
    }

    // ---- arming --------------------------------------------------------------

    public void arm(@Nullable Player player) {
        // Arming runs only on the server. Arming a sigil that is already counting down, active or
        // spent is ignored.
        if (!(f_58857_ instanceof ServerLevel server)) return;
        if (phase() != SigilPhase.IDLE) return;

        DisasterManager manager = DisasterManager.get(server);
        DisasterType type = disasterType();
        if (type == null) {
            // the calming sigil targets the disaster it stands in
            Disaster target = manager.containing(Vec3.m_82512_(f_58858_));
            if (target == null) {
                fizzle(player, Component.m_237115_("message.sigilsofruin.calming_no_disaster"));
                return;
            }
            if (!target.canBeCalmed()) {
                // tell everyone nearby why this disaster can't be calmed
                Component verdict = Component.m_237110_(
                        "message.sigilsofruin.cannot_calm", target.type().displayName()
                ).m_130940_(ChatFormatting.GOLD);
                // Everyone within 64 blocks, compared as squared distances, hears why the calm
                // failed. The arming player also gets the short reason from fizzle.
                for (ServerPlayer p : server.m_8795_(s ->
                        s.m_20182_().m_82557_(Vec3.m_82512_(f_58858_)) < 64 * 64)) {
                    p.m_213846_(verdict);
                }
                fizzle(player, Component.m_237115_("message.sigilsofruin.cannot_calm.short"));
                return;
            }
            // The target is stored now so that channelTick and releaseCalm can find it again each
            // second by id.
            this.disasterId = target.id();
        } else {
        // Checks are done in a fixed order: config and limits from canStart, then mega
        // confirmation, then room for titans. An earlier failure hides any later one.
        DisasterManager.StartResult check = manager.canStart(type, intensity);
        if (check == DisasterManager.StartResult.DISABLED) {
            // The message is chosen by what is switched off. If the type is enabled but its mega
            // or cataclysm tier is not, the tier message is shown. Otherwise the type itself is
            // reported as disabled.
            fizzle(player, MegaEvents.isMega(type, intensity)
                    && SorConfig.COMMON.of(type).enabled.get()
                    ? Component.m_237115_("message.sigilsofruin.mega_disabled")
                    : intensity >= 4 && SorConfig.COMMON.of(type).enabled.get()
                    ? Component.m_237115_("message.sigilsofruin.cataclysm_disabled")
                    : Component.m_237110_("message.sigilsofruin.disaster_disabled", type.displayName()));
            return;
        }
        if (check == DisasterManager.StartResult.TOO_MANY) {
            fizzle(player, Component.m_237110_("message.sigilsofruin.too_many_disasters",
                    SorConfig.COMMON.maxActiveDisasters.get()));
            return;
        }
        if (check == DisasterManager.StartResult.ALREADY_RUNNING) {
            // Only one titans, world-sigil or trumpets event may run at a time. Each of the three
            // gets its own wording.
            fizzle(player, Component.m_237110_(type == DisasterType.TITANS
                            ? "message.sigilsofruin.titans_running"
                            : type.isWorldSigil()
                            ? "message.sigilsofruin.world_running"
                            : "message.sigilsofruin.trumpets_running",
                    type.displayName()));
            return;
        }
        if (check == DisasterManager.StartResult.WRONG_DIMENSION) {
            // The full explanation goes to chat, and fizzle shows only the short form.
            if (player != null) {
                player.m_213846_(Component.m_237110_("message.sigilsofruin.overworld_only",
                        type.displayName()).m_130940_(ChatFormatting.RED));
            }
            fizzle(player, Component.m_237115_("message.sigilsofruin.overworld_only.short"));
            return;
        }
        if (MegaEvents.isMega(type, intensity)) {
            // the backup reminder is only shown once
            if (player != null && MegaEvents.remindOnce(server)) {
                player.m_213846_(MegaEvents.backupReminder());
            }
            // The first arm only records who armed and when, then returns without fizzling, so the
            // sigil stays IDLE. The same player must arm again within 200 ticks to go ahead. An
            // arm with no player records null and can never count as confirmed.
            if (MegaEvents.needsConfirmation(type, intensity)) {
                long now = server.m_46467_();
                boolean confirmed = player != null && player.m_20148_().equals(confirmBy) && now <= confirmUntil;
                if (!confirmed) {
                    confirmBy = player == null ? null : player.m_20148_();
                    confirmUntil = now + 200; // ten seconds to confirm by arming again
                    if (player != null) player.m_213846_(MegaEvents.confirmPrompt(type, intensity));
                    return;
                }
                // Clearing confirmBy makes the next mega arm ask for confirmation again.
                confirmBy = null;
            }
        }
        // The arena check runs after confirmation, so a confirmed titans arm can still fizzle for
        // lack of room.
        if (type == DisasterType.TITANS
                && !TitanArena.openEnough(
                server, f_58858_, intensity, manager.sigilScale)) {
            Component why = Component.m_237115_("message.sigilsofruin.titans_cramped")
                    .m_130940_(ChatFormatting.GOLD);
            if (player != null) player.m_213846_(why);
            fizzle(player, Component.m_237115_("message.sigilsofruin.titans_cramped.short"));
            return;
        }
        }
        // A calming sigil always uses the base countdown length. Every other type takes its length
        // from its style, converted from seconds to ticks at 20 per second.
        countdownTotal = (type == null ? SorConfig.COMMON.countdownSeconds.get() : countdownSeconds()) * 20;
        // tickServer announces whenever countdown is a positive multiple of 20. With 100 ticks,
        // that is at 100, 80, 60, 40 and 20, showing 5 down to 1, and the launch comes when the
        // count reaches 0.
        countdown = countdownTotal;
        setPhase(SigilPhase.COUNTDOWN);
        if (type == DisasterType.SEVEN_TRUMPETS) {
            // the trumpets begin with silence for everyone in range
            for (ServerPlayer p : playersInWarningRadius(server)) {
                p.m_6330_(ModSounds.TRUMPET_SILENCE.get(), SoundSource.MASTER, 1.2F, 1.0F);
            }
        } else {
            // The arming sound is higher for a calming sigil (1.4) and lower for the cataclysm
            // tier (0.6).
            float pitch = type == null ? 1.4f : intensity >= 4 ? 0.6f : 1.0f;
            server.m_5594_(null, f_58858_, ModSounds.SIGIL_ARM.get(),
                    SoundSource.BLOCKS, 1.5f, pitch);
        }
    }

    /**
     * Resets the sigil to an idle, disarmed state and plays the fizzle sound. An empty reason with
     * a null player is used for silent aborts. Callers reach it only with a server level.
     */
    private void fizzle(@Nullable Player player, Component reason) {
        if (player != null) player.m_5661_(reason.m_6881_().m_130940_(ChatFormatting.RED), true);
        f_58857_.m_5594_(null, f_58858_, ModSounds.SIGIL_FIZZLE.get(), SoundSource.BLOCKS, 1.0f, 1.0f);
        disasterId = null;
        countdown = -1;
        setPhase(SigilPhase.IDLE);
    }

    // ---- ticking -------------------------------------------------------------

    public static void serverTick(Level level, BlockPos pos, BlockState state, SigilBlockEntity be) {
        // Assumes a server level and a state that carries PHASE. Only the phase read here is
        // passed on, so tickServer works from the phase as it was at the start of the tick.
        be.tickServer((ServerLevel) level, state.m_61143_(SigilBlock.PHASE));
    }

    private void tickServer(ServerLevel server, SigilPhase phase) {
        if (phase == SigilPhase.COUNTDOWN) {
            // A sigil found in COUNTDOWN with no running count restarts from the full length
            // instead of launching at once.
            if (countdown < 0) countdown = countdownTotal; // placed pre-set, or loaded from NBT
            if (!isCalming()) {
                // The manager is told every tick that a countdown is running at this spot. Calming
                // sigils are left out.
                DisasterManager.get(server).noteCountdown(f_58858_);
            }
            if (countdown % 20 == 0 && countdown > 0) {
                if (isCalming()) {
                    channelTick(server);
                } else {
                    announce(server, countdown / 20);
                }
                // Re-sends the unchanged state once a second, so the client's copy of the
                // countdown, which it counts down itself, is brought back in step.
                server.m_7260_(f_58858_, m_58900_(), m_58900_(), 2);
            }
            countdown--;
            // unleash and releaseCalm both set countdown to -1 and change the phase, so this
            // branch fires once per countdown.
            if (countdown <= 0) {
                if (isCalming()) releaseCalm(server);
                else unleash(server);
            }
        } else if (phase == SigilPhase.ACTIVE && server.m_46467_() % 20 == Math.floorMod(f_58858_.hashCode(), 20)) {
            // the disaster is gone: release the sigil
            if (disasterId == null || DisasterManager.get(server).byId(disasterId) == null) {
                onDisasterEnded(disasterId);
            }
        }
    }

    /** Players within this range get the countdown warning. */
    public double warningRadius() {
        // Starts from the configured radius and only enlarges it. The special styles return early
        // with their own reach, while the other branches use the larger of their own value and the
        // configured radius. For example, a configured 100 for a plain cataclysm gives 300.
        double r = SorConfig.COMMON.warningRadius.get();
        DisasterType t = disasterType();
        int style = countdownStyle();
        // 1e9 squared is 1e18, which still fits in a double, so the squared-distance test in
        // playersInWarningRadius keeps working.
        if (style == CountdownPacket.EXTINCTION) return 1_000_000_000.0;      // effectively everyone
        if (style == CountdownPacket.DOOMSDAY) return Math.max(r, SorConfig.COMMON.world.doomsdayThermalRadius.get());
        if (style == CountdownPacket.WORLD) return t == DisasterType.MOONFALL || t == DisasterType.SOLAR_DETONATION
                ? 1_000_000_000.0 : Math.max(400.0, SorConfig.COMMON.of(t).radius.get() * 3.0);
        if (t == DisasterType.ANNIHILATION) {
            // reach beyond the blast's thermal radius
            r = Math.max(r, BlastMath.thermal(
                    BlastMath.yieldScale(intensity)) * 1.6);
        } else if (t == DisasterType.SEVEN_TRUMPETS) {
            r = Math.max(r, SorConfig.COMMON.of(t).radius.get() * 1.5);
        } else if (t == DisasterType.TITANS) {
            r = Math.max(r, TitanArena.fightRadius(intensity) * 3.0f);
        } else if (intensity >= 4) {
            r *= 3.0;
        }
        return r;
    }

    private List<ServerPlayer> playersInWarningRadius(ServerLevel server) {
        double r = warningRadius();
        Vec3 c = Vec3.m_82512_(f_58858_);
        // Compares squared distances from the block center, so no square root is needed per
        // player.
        return server.m_8795_(p -> p.m_20182_().m_82557_(c) <= r * r);
    }

    /**
     * The per-second countdown warning: title, subtitle, action bar, alarm
     * sound and a countdown packet for every player in range; on the first
     * second also the sigil's bearing and distance.
     */
    private void announce(ServerLevel server, int secondsLeft) {
        // Only reached for sigils that have a type, because tickServer sends calming sigils to
        // channelTick instead.
        DisasterType type = disasterType();
        int style = countdownStyle();
        // Guarded to at least 1, so a countdown shorter than a second still has a valid total.
        int totalSeconds = Math.max(1, countdownTotal / 20);
        Style typeStyle = Style.f_131099_.m_131148_(TextColor.m_131266_(type.color)).m_131136_(true);

        Component title = switch (style) {
            case CountdownPacket.CATACLYSM -> Component.m_237115_("title.sigilsofruin.cataclysm")
                    .m_130944_(ChatFormatting.DARK_RED, ChatFormatting.BOLD);
            case CountdownPacket.ANNIHILATION -> Component.m_237115_("title.sigilsofruin.annihilation").m_130948_(typeStyle);
            case CountdownPacket.TRUMPETS -> Component.m_237115_("title.sigilsofruin.seventh_seal")
                    .m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD);
            case CountdownPacket.TITANS -> Component.m_237115_("title.sigilsofruin.titans_awaken").m_130948_(typeStyle);
            case CountdownPacket.EXTINCTION -> Component.m_237115_("title.sigilsofruin.mega_extinction")
                    .m_130944_(ChatFormatting.DARK_RED, ChatFormatting.BOLD);
            case CountdownPacket.DOOMSDAY -> Component.m_237115_("title.sigilsofruin.doomsday")
                    .m_130944_(ChatFormatting.YELLOW, ChatFormatting.BOLD);
            case CountdownPacket.WORLD -> Component.m_237115_("title.sigilsofruin.world." + type.m_7912_())
                    .m_130944_(ChatFormatting.DARK_RED, ChatFormatting.BOLD);
            default -> Component.m_237115_("title.sigilsofruin.incoming." + type.m_7912_()).m_130948_(typeStyle);
        };
        Component subtitle = switch (style) {
            case CountdownPacket.CATACLYSM -> Component.m_237110_("title.sigilsofruin.cataclysm.sub", type.displayName(), secondsLeft)
                    .m_130940_(ChatFormatting.RED);
            case CountdownPacket.TRUMPETS -> Component.m_237115_("title.sigilsofruin.seventh_seal.sub")
                    .m_130944_(ChatFormatting.YELLOW, ChatFormatting.ITALIC);
            case CountdownPacket.TITANS -> Component.m_237110_("title.sigilsofruin.titans_awaken.sub", secondsLeft)
                    .m_130940_(ChatFormatting.GOLD);
            case CountdownPacket.EXTINCTION -> Component.m_237119_(); // built per player in extinctionSubtitle
            case CountdownPacket.DOOMSDAY -> Component.m_237115_("title.sigilsofruin.doomsday.sub").m_130940_(ChatFormatting.GOLD);
            case CountdownPacket.WORLD -> Component.m_237110_("title.sigilsofruin.world.sub", secondsLeft)
                    .m_130940_(ChatFormatting.GOLD);
            default -> Component.m_237110_("title.sigilsofruin.evacuate", secondsLeft)
                    .m_130940_(ChatFormatting.GOLD);
        };
        // Every player gets the same action bar text. Only the extinction subtitle is built per
        // player.
        Component actionbar = style == CountdownPacket.TRUMPETS
                ? Component.m_237110_("actionbar.sigilsofruin.silence", secondsLeft)
                        .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC)
                : Component.m_237110_("actionbar.sigilsofruin.countdown",
                        type.displayName().m_130948_(typeStyle),
                        Component.m_237113_(String.valueOf(secondsLeft)).m_130944_(ChatFormatting.RED, ChatFormatting.BOLD));

        // 0 on the first second, 1 on the last; raises the alarm pitch
        float rise = (float) (totalSeconds - secondsLeft) / Math.max(1, totalSeconds - 1);

        for (ServerPlayer player : playersInWarningRadius(server)) {
            // The first announcement happens exactly when secondsLeft equals the total. That is
            // the case for a full-length countdown, where the total is divisible by 20.
            if (secondsLeft == totalSeconds) {
                // first second: set the title timings and send the bearing
                player.f_8906_.m_9829_(style == CountdownPacket.TRUMPETS
                        // the seventh seal holds its title for the whole countdown
                        ? new ClientboundSetTitlesAnimationPacket(40, totalSeconds * 20, 20)
                        : new ClientboundSetTitlesAnimationPacket(4, 30, 8));
                player.m_213846_(bearingMessage(player, type));
            }
            // Trumpets send their title only once, with a hold as long as the whole countdown.
            // Other styles send their title every second with a short hold.
            if (style != CountdownPacket.TRUMPETS || secondsLeft == totalSeconds)
            {
                player.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(title));
                player.f_8906_.m_9829_(new ClientboundSetSubtitleTextPacket(style == CountdownPacket.EXTINCTION
                        ? extinctionSubtitle(player, secondsLeft) : subtitle));
            }
            player.f_8906_.m_9829_(new ClientboundSetActionBarTextPacket(actionbar));
            switch (style) {
                case CountdownPacket.CATACLYSM -> player.m_6330_(ModSounds.CATACLYSM_ALARM.get(),
                        SoundSource.MASTER, 1.4f, 0.55f + 0.3f * rise);
                case CountdownPacket.ANNIHILATION -> player.m_6330_(ModSounds.AIR_RAID_SIREN.get(),
                        SoundSource.MASTER, 1.5f, secondsLeft % 2 == 0 ? 0.9f : 0.7f);
                case CountdownPacket.EXTINCTION -> player.m_6330_(ModSounds.EXTINCTION_SIREN.get(),
                        SoundSource.MASTER, 1.5f, 0.5f + 0.25f * rise);
                case CountdownPacket.DOOMSDAY -> player.m_6330_(ModSounds.AIR_RAID_SIREN.get(),
                        SoundSource.MASTER, 1.6f, secondsLeft % 2 == 0 ? 0.8f : 0.6f);
                case CountdownPacket.WORLD -> player.m_6330_(worldAlarm(type),
                        SoundSource.MASTER, 1.5f, 0.6f + 0.35f * rise);
                case CountdownPacket.TRUMPETS, CountdownPacket.TITANS -> { /* no countdown sound */ }
                default -> player.m_6330_(ModSounds.SIGIL_COUNTDOWN.get(),
                        SoundSource.MASTER, 1.2f, 0.7f + rise * 0.75f);
            }
            // Each player in range gets the countdown packet with the seconds left and the style,
            // alongside the titles.
            ModNetwork.CHANNEL.send(
                    PacketDistributor.PLAYER.with(() -> player),
                    new CountdownPacket(f_58858_, type, secondsLeft, style));
        }
    }

    /** each world sigil's own alarm */
    private static SoundEvent worldAlarm(DisasterType type) {
        // Any world type not listed falls back to the solar alarm.
        return switch (type) {
            case MOONFALL -> ModSounds.MOON_ALARM.get();
            case BLACK_HOLE -> ModSounds.BLACK_HOLE_ALARM.get();
            case CONTINENTAL_RIFT -> ModSounds.RIFT_ALARM.get();
            case GRAVITY_COLLAPSE -> ModSounds.GRAVITY_ALARM.get();
            default -> ModSounds.SOLAR_ALARM.get();
        };
    }

    /**
     * The extinction subtitle: time until impact (countdown plus the
     * configured approach) and the player's distance to the sigil.
     */
    private Component extinctionSubtitle(ServerPlayer player, int secondsLeft) {
        // The time shown adds the configured approach to the countdown. For example, 10 seconds
        // left plus 2.5 minutes gives 160 seconds, shown as "2:40". The distance is rounded to
        // whole blocks and printed with grouping separators.
        int seconds = secondsLeft + (int) Math.round(
                SorConfig.COMMON.world.extinctionApproachMinutes.get() * 60.0);
        int dist = (int) Math.round(Math.sqrt(player.m_20238_(Vec3.m_82512_(f_58858_))));
        return Component.m_237110_("title.sigilsofruin.mega_extinction.sub",
                String.format("%d:%02d", seconds / 60, seconds % 60),
                String.format("%,d", dist)).m_130940_(ChatFormatting.RED);
    }

    private MutableComponent bearingMessage(ServerPlayer player, DisasterType type) {
        // Works on the horizontal plane only, from the player to the center of the sigil block.
        double dx = f_58858_.m_123341_() + 0.5 - player.m_20185_();
        double dz = f_58858_.m_123343_() + 0.5 - player.m_20189_();
        int distance = (int) Math.round(Math.sqrt(dx * dx + dz * dz));
        // North is -z. A sigil due east (dx 10, dz 0) gives 90°, which indexes to 2, "east". Due
        // west gives -90°, rounded to -2, which floorMod turns into 6, "west".
        double bearing = Math.toDegrees(Math.atan2(dx, -dz)); // 0 = due north
        int idx = Math.floorMod((int) Math.round(bearing / 45.0), 8);
        Component dir = Component.m_237115_("direction.sigilsofruin." + DIRECTIONS[idx]);
        // Mega sigils use a fixed extinction or doomsday name, and the cataclysm tier wraps the
        // type name. Both tiers are colored dark red instead of the type's color.
        Component name = (isMega()
                ? Component.m_237115_(type == DisasterType.METEOR_SHOWER
                ? "chat.sigilsofruin.extinction_name" : "chat.sigilsofruin.doomsday_name")
                : intensity >= 4
                ? Component.m_237110_("chat.sigilsofruin.cataclysm_name", type.displayName())
                : type.displayName())
                .m_130948_(Style.f_131099_.m_131148_(TextColor.m_131266_(intensity >= 4 ? 0xB0100A : type.color)).m_131136_(true));

        // Within 3 blocks the bearing means little, so the player is told the sigil is right here
        // instead.
        return distance < 3
                ? Component.m_237110_("chat.sigilsofruin.sigil_here", name).m_130940_(ChatFormatting.RED)
                : Component.m_237110_("chat.sigilsofruin.sigil_bearing", name, distance, dir)
                        .m_130940_(ChatFormatting.RED);
    }

    private void unleash(ServerLevel server) {
        DisasterType type = disasterType();
        // Cleared first so that a failed start, which goes through fizzle, leaves no countdown
        // behind.
        countdown = -1;

        // starting can still fail if things changed since arming
        DisasterManager manager = DisasterManager.get(server);
        DisasterManager.StartResult started = manager.start(type, f_58858_, intensity, f_58858_, manager.sigilScale);
        // Any result other than STARTED resets the sigil to IDLE quietly. Nearby players see the
        // too-many-disasters text and get a countdown packet with -1, the same value onBroken
        // sends when a countdown is cancelled.
        if (started != DisasterManager.StartResult.STARTED) {
            fizzle(null, Component.m_237119_());
            for (ServerPlayer p : playersInWarningRadius(server)) {
                p.m_5661_(Component.m_237110_("message.sigilsofruin.too_many_disasters",
                        SorConfig.COMMON.maxActiveDisasters.get()).m_130940_(ChatFormatting.RED), true);
                ModNetwork.CHANNEL.send(
                        PacketDistributor.PLAYER.with(() -> p),
                        new CountdownPacket(f_58858_, type, -1));
            }
            return;
        }
        // The id comes from the manager's most recent start. If it is null, the ACTIVE check in
        // tickServer releases the sigil within about a second.
        Disaster d = manager.lastStarted();
        disasterId = d == null ? null : d.id();
        setPhase(SigilPhase.ACTIVE);

        Vec3 c = Vec3.m_82512_(f_58858_);
        int style = countdownStyle();
        // Annihilation, doomsday and trumpets have no block boom here. The trumpets instead play
        // the first trumpet blast to each player further down.
        if (style != CountdownPacket.ANNIHILATION && style != CountdownPacket.DOOMSDAY && style != CountdownPacket.TRUMPETS) server.m_5594_(null, f_58858_, ModSounds.SIGIL_BOOM.get(),
                SoundSource.BLOCKS, 4.0f, intensity >= 4 ? 0.5f : 0.8f);
        ModNetwork.fx(server,
                FxPacket.Kind.RUNE_BURST,
                c.m_82520_(0, 0.9, 0), Vec3.f_82478_,
                intensity >= 4 ? 0xB0100A : type.color, intensity >= 4 ? 2.0f : 1.0f, 128);

        Component title = switch (style) {
            case CountdownPacket.CATACLYSM -> Component.m_237115_("title.sigilsofruin.cataclysm")
                    .m_130944_(ChatFormatting.DARK_RED, ChatFormatting.BOLD);
            case CountdownPacket.ANNIHILATION -> Component.m_237119_();
            case CountdownPacket.TRUMPETS -> Component.m_237119_();
            case CountdownPacket.TITANS -> Component.m_237115_("title.sigilsofruin.titans_awaken")
                    .m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD);
            case CountdownPacket.EXTINCTION -> Component.m_237115_("title.sigilsofruin.mega_extinction")
                    .m_130944_(ChatFormatting.DARK_RED, ChatFormatting.BOLD);
            case CountdownPacket.DOOMSDAY -> Component.m_237119_();
            case CountdownPacket.WORLD -> Component.m_237115_("title.sigilsofruin.world." + type.m_7912_())
                    .m_130944_(ChatFormatting.DARK_RED, ChatFormatting.BOLD);
            default -> Component.m_237115_("title.sigilsofruin.incoming." + type.m_7912_())
                    .m_130948_(Style.f_131099_.m_131148_(TextColor.m_131266_(type.color)).m_131136_(true));
        };
        Component sub = switch (style) {
            case CountdownPacket.CATACLYSM -> Component.m_237110_("title.sigilsofruin.cataclysm.begun", type.displayName())
                    .m_130940_(ChatFormatting.RED);
            case CountdownPacket.TITANS -> Component.m_237115_("title.sigilsofruin.titans_awaken.begun").m_130940_(ChatFormatting.YELLOW);
            case CountdownPacket.EXTINCTION -> Component.m_237115_("title.sigilsofruin.mega_extinction.begun")
                    .m_130940_(ChatFormatting.RED);
            case CountdownPacket.WORLD -> Component.m_237115_("title.sigilsofruin.world." + type.m_7912_() + ".begun")
                    .m_130940_(ChatFormatting.GOLD);
            case CountdownPacket.TRUMPETS -> Component.m_237119_();
            case CountdownPacket.ANNIHILATION, CountdownPacket.DOOMSDAY -> Component.m_237119_();
            default -> Component.m_237115_("title.sigilsofruin.begun")
                    .m_130940_(ChatFormatting.DARK_RED);
        };
        for (ServerPlayer player : playersInWarningRadius(server)) {
            // Annihilation and doomsday send no launch titles at all. Trumpets send empty ones,
            // which replace the title they have held since the countdown began.
            if (style != CountdownPacket.ANNIHILATION && style != CountdownPacket.DOOMSDAY) {
                player.f_8906_.m_9829_(new ClientboundSetTitlesAnimationPacket(0, 20, 20));
                player.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(title));
                player.f_8906_.m_9829_(new ClientboundSetSubtitleTextPacket(sub));
            }
            // the seventh seal opens with the first trumpet blast
            if (style == CountdownPacket.TRUMPETS) player.m_6330_(ModSounds.TRUMPET_BLASTS.get(0).get(),
                    SoundSource.MASTER, 1.6f, 0.75f);
            else if (style != CountdownPacket.ANNIHILATION && style != CountdownPacket.DOOMSDAY) player.m_6330_(ModSounds.SIGIL_BOOM.get(),
                    SoundSource.MASTER, 0.8f, intensity >= 4 ? 0.45f : 0.6f);
            // A seconds value of 0 marks the launch for the client.
            ModNetwork.CHANNEL.send(
                    PacketDistributor.PLAYER.with(() -> player),
                    new CountdownPacket(f_58858_, type, 0, style));
            ModCriteria.DISASTER.trigger(player, "evacuate", type);
        }
    }

    /**
     * One second of a calming: a beam from the sigil to the disaster, a
     * rising channel sound and an action bar for nearby players.
     */
    private void channelTick(ServerLevel server) {
        // The disaster is looked up again each second by id. If it ended or is ending during the
        // channel, the calm is dropped.
        Disaster target =
                disasterId == null ? null : DisasterManager.get(server).byId(disasterId);
        if (target == null || target.phase() == Disaster.Phase.END) {
            // nothing left to calm
            fizzle(null, Component.m_237119_());
            return;
        }
        Vec3 c = Vec3.m_82512_(f_58858_).m_82520_(0, 0.9, 0);
        ModNetwork.fx(server,
                FxPacket.Kind.CALM_BEAM,
                c, target.fxPos(), 0xFFF2B0, 1.0f, 160);
        // Goes from 0 to 1 over the channel and raises the pitch from 0.8 to 1.4. With a total of
        // 100 and countdown 60, urgency is 0.4 and the pitch is 1.04. A loaded countdownTotal is
        // at least 1, so this never divides by zero.
        float urgency = (float) (countdownTotal - countdown) / countdownTotal;
        server.m_5594_(null, f_58858_, ModSounds.CALMING_CHANNEL.get(),
                SoundSource.BLOCKS, 2.0f, 0.8f + 0.6f * urgency);
        Component bar = Component.m_237110_("actionbar.sigilsofruin.calming",
                target.type().displayName(), countdown / 20).m_130940_(ChatFormatting.YELLOW);
        // The calming bar reaches 64 blocks around the raised beam origin, not the warning radius.
        for (ServerPlayer p : server.m_8795_(s ->
                s.m_20182_().m_82557_(c) < 64 * 64)) {
            p.m_5661_(bar, true);
        }
    }

    /** End of a calming: calms the disaster and tells nearby players. */
    private void releaseCalm(ServerLevel server) {
        // Cleared before the lookup so that either outcome leaves no countdown behind.
        countdown = -1;
        Disaster target =
                disasterId == null ? null : DisasterManager.get(server).byId(disasterId);
        if (target == null) {
            fizzle(null, Component.m_237119_());
            return;
        }
        // After calming, the sigil stays ACTIVE. The periodic check in tickServer releases it once
        // the disaster is gone from the manager.
        target.calm();
        setPhase(SigilPhase.ACTIVE);
        Vec3 c = Vec3.m_82512_(f_58858_);
        server.m_5594_(null, f_58858_, ModSounds.CALMING_RELEASE.get(),
                SoundSource.BLOCKS, 4.0f, 1.0f);
        ModNetwork.fx(server,
                FxPacket.Kind.RUNE_BURST,
                c.m_82520_(0, 0.9, 0), Vec3.f_82478_, 0xFFF2B0, 1.5f, 160);
        ModNetwork.fx(server,
                FxPacket.Kind.CALM_BEAM,
                c.m_82520_(0, 0.9, 0), target.fxPos(), 0xFFFFFF, 2.0f, 200);
        Component msg = Component.m_237110_("message.sigilsofruin.calmed",
                target.type().displayName()).m_130940_(ChatFormatting.GOLD);
        // Players within 96 blocks get the message and the "calmed" criterion. This is wider than
        // the 64 blocks used while channelling.
        for (ServerPlayer p : server.m_8795_(s -> s.m_20182_().m_82557_(c) < 96 * 96)) {
            p.m_5661_(msg, true);
            ModCriteria.DISASTER.trigger(p, "calmed", target.type());
        }
    }

    /** Called when the disaster this sigil started ends. */
    public void onDisasterEnded(@Nullable UUID id) {
        // A different non-null id belongs to some other disaster and is ignored. A null id on
        // either side always releases the sigil.
        if (id != null && disasterId != null && !disasterId.equals(id)) return;
        disasterId = null;
        countdown = -1;
        // Only ACTIVE or COUNTDOWN sigils change phase. An IDLE or SPENT one just has its fields
        // cleared.
        if (phase() == SigilPhase.ACTIVE || phase() == SigilPhase.COUNTDOWN) {
            // single-use sigils end up spent
            setPhase(SorConfig.COMMON.sigilsReusable.get() ? SigilPhase.IDLE : SigilPhase.SPENT);
        }
    }

    /** Breaking the sigil mid-countdown cancels it and tells everyone in range. */
    public void onBroken() {
        // Only a countdown in progress is cancelled. Active disasters keep running when their
        // sigil breaks.
        if (!(f_58857_ instanceof ServerLevel server) || phase() != SigilPhase.COUNTDOWN) return;
        countdown = -1;
        DisasterType type = disasterType();
        Component msg = Component.m_237115_("message.sigilsofruin.countdown_cancelled")
                .m_130940_(ChatFormatting.GREEN);
        // The title is emptied and the green cancel text goes to the subtitle. The countdown
        // packet with -1 lets clients drop their countdown display.
        for (ServerPlayer player : playersInWarningRadius(server)) {
            player.m_5661_(msg, true);
            player.f_8906_.m_9829_(new ClientboundSetTitlesAnimationPacket(0, 20, 10));
            player.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(Component.m_237119_()));
            player.f_8906_.m_9829_(new ClientboundSetSubtitleTextPacket(msg));
            ModNetwork.CHANNEL.send(
                    PacketDistributor.PLAYER.with(() -> player),
                    new CountdownPacket(f_58858_, type, -1));
        }
        server.m_5594_(null, f_58858_, ModSounds.SIGIL_FIZZLE.get(), SoundSource.BLOCKS, 1.5f, 0.8f);
    }

    /**
     * Writes the block state only when the phase actually changes, but always marks the entity
     * changed and sends an update, so the field changes made just before reach the client.
     */
    private void setPhase(SigilPhase phase) {
        BlockState state = m_58900_();
        if (state.m_61138_(SigilBlock.PHASE) && state.m_61143_(SigilBlock.PHASE) != phase) {
            f_58857_.m_7731_(f_58858_, state.m_61124_(SigilBlock.PHASE, phase), 3);
        }
        m_6596_();
        if (f_58857_ != null) f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 2);
    }

    // ---- client-only ticking ---------------------------------------------------

    public static void clientTick(Level level, BlockPos pos, BlockState state, SigilBlockEntity be) {
        // Client-side, where intensity and countdown come only from the update tag. disasterId and
        // owner are never sent, and disasterType is read from the block.
        SigilPhase phase = state.m_61143_(SigilBlock.PHASE);
        be.spinO = be.spin;
        be.glowO = be.glow;

        // ease the rune's spin toward the phase's target
        float prog = be.countdownProgress(0);
        float target = switch (phase) {
            case IDLE -> 1.5f;
            // At progress 0.5 the target is 3 + 30 × 0.25 = 10.5 degrees per tick. The square
            // keeps the wind-up slow early and steep near launch.
            case COUNTDOWN -> 3f + 30f * prog * prog;                        // winds up as the countdown runs
            case ACTIVE -> be.isCalming() ? 4f : 8f;
            case SPENT -> 0f;
        };
        // Eases 8% of the gap per tick. For example, a speed of 2 with an idle target of 1.5
        // becomes 1.96 on the next tick.
        be.spinSpeed += (target - be.spinSpeed) * 0.08f;
        be.spin += be.spinSpeed;

        float glowTarget = switch (phase) {
            case IDLE -> 0.55f;
            case COUNTDOWN -> 0.6f + 0.4f * prog;
            case ACTIVE -> 1f;
            case SPENT -> 0f;
        };
        be.glow += (glowTarget - be.glow) * 0.1f;

        // nextInt(1) is always 0, so an armed cataclysm sigil sparks every tick, while an idle one
        // sparks on about one tick in three.
        if (be.intensity >= 4 && phase != SigilPhase.SPENT
                && level.f_46441_.m_188503_(phase == SigilPhase.IDLE ? 3 : 1) == 0) {
            // cataclysm sigils shed sparks and the odd ember, every tick once armed
            double a = level.f_46441_.m_188500_() * Math.PI * 2;
            // Sparks start on a ring 0.35 to 0.55 blocks from the center. The velocity (-sin a,
            // cos a) is tangent to that ring, so they drift around the rune.
            double r = 0.35 + level.f_46441_.m_188500_() * 0.2;
            level.m_7106_(ModParticles.BLOOD_HAIL_SPARK.get(),
                    pos.m_123341_() + 0.5 + Math.cos(a) * r, pos.m_123342_() + 1.2 + level.f_46441_.m_188500_() * 0.5,
                    pos.m_123343_() + 0.5 + Math.sin(a) * r,
                    -Math.sin(a) * 0.04, 0.02, Math.cos(a) * 0.04);
            if (level.f_46441_.m_188503_(3) == 0) {
                level.m_7106_(ModParticles.EMBER.get(), pos.m_123341_() + 0.5, pos.m_123342_() + 1.35,
                        pos.m_123343_() + 0.5, (level.f_46441_.m_188500_() - 0.5) * 0.05, 0.04,
                        (level.f_46441_.m_188500_() - 0.5) * 0.05);
            }
        }

        // Adding the low 8 bits of the position hash shifts each sigil's 80-tick cycle, so
        // neighbouring titan sigils burst at different times.
        if (be.disasterType() == DisasterType.TITANS && phase != SigilPhase.SPENT
                && (level.m_46467_() + (pos.hashCode() & 255)) % 80 == 76) {
            // titan sigils release a burst of motes every 80 ticks, more once armed
            int n = phase == SigilPhase.IDLE ? 6 : 14;
            for (int i = 0; i < n; i++) {
                double a = level.f_46441_.m_188500_() * Math.PI * 2;
                double up = (level.f_46441_.m_188500_() - 0.3) * 0.08;
                double s = 0.06 + level.f_46441_.m_188500_() * 0.06;
                // Alternates amber and blue motes, thrown outward in random horizontal directions
                // with a slight random lift.
                level.m_7106_(i % 2 == 0 ? ModParticles.TITAN_MOTE_AMBER.get()
                                : ModParticles.TITAN_MOTE_BLUE.get(),
                        pos.m_123341_() + 0.5, pos.m_123342_() + 1.35, pos.m_123343_() + 0.5,
                        Math.cos(a) * s, up, Math.sin(a) * s);
            }
        }

        if (phase == SigilPhase.COUNTDOWN) {
            // Stops at 0. The server's per-second update overwrites this copy with the
            // authoritative value.
            if (be.countdown > 0) be.countdown--; // local mirror to pace our own particles
            // rune sparks drawn in toward the sigil, more as the countdown runs
            int n = 1 + (int) (prog * 5);
            for (int i = 0; i < n; i++) {
                double a = level.f_46441_.m_188500_() * Math.PI * 2;
                double r = 1.6 + level.f_46441_.m_188500_() * 1.4;
                double sx = pos.m_123341_() + 0.5 + Math.cos(a) * r;
                double sz = pos.m_123343_() + 0.5 + Math.sin(a) * r;
                double sy = pos.m_123342_() + 0.4 + level.f_46441_.m_188500_() * 1.8;
                double tx = pos.m_123341_() + 0.5 - sx;
                double ty = (pos.m_123342_() + 1.35) - sy;
                double tz = pos.m_123343_() + 0.5 - sz;
                // The velocity is the offset to the rune scaled by 0.07 to 0.12 as progress grows,
                // plus a sideways 0.08 so the sparks spiral in instead of flying straight.
                double k = 0.07 + prog * 0.05;
                // swirl them as they converge
                level.m_7106_(ModParticles.RUNE_SPARK.get(),
                        sx, sy, sz,
                        tx * k - Math.sin(a) * 0.08,
                        ty * k,
                        tz * k + Math.cos(a) * 0.08);
            }
        }
    }

    // ---- persistence ---------------------------------------------------------------

    @Override
    protected void m_183515_(CompoundTag tag) {
        // Saves the countdown state and ids alongside the base data. The confirmation fields are
        // not saved.
        super.m_183515_(tag);
        tag.m_128405_("Intensity", intensity);
        tag.m_128405_("Countdown", countdown);
        tag.m_128405_("CountdownTotal", countdownTotal);
        if (disasterId != null) tag.m_128362_("DisasterId", disasterId);
        if (owner != null) tag.m_128362_("Owner", owner);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        DisasterType t = disasterType();
        // Uses the same clamp as setIntensity, so a stored value outside the type's range is
        // pulled back in. A missing key gives the field default of 2.
        intensity = tag.m_128441_("Intensity") ? Mth.m_14045_(tag.m_128451_("Intensity"), 1, t == null ? 3 : t.maxIntensity()) : 2;
        countdown = tag.m_128441_("Countdown") ? tag.m_128451_("Countdown") : -1;
        // Kept at 1 or more, because countdownProgress and channelTick divide by it.
        countdownTotal = tag.m_128441_("CountdownTotal") ? Math.max(1, tag.m_128451_("CountdownTotal")) : 100;
        disasterId = tag.m_128403_("DisasterId") ? tag.m_128342_("DisasterId") : null;
        owner = tag.m_128403_("Owner") ? tag.m_128342_("Owner") : null;
    }

    @Override
    public CompoundTag m_5995_() {
        // sync intensity and countdown for the client renderer
        CompoundTag tag = new CompoundTag();
        // Only what the client needs for spin, glow and particles. The disaster and owner ids stay
        // on the server.
        tag.m_128405_("Intensity", intensity);
        tag.m_128405_("Countdown", countdown);
        tag.m_128405_("CountdownTotal", countdownTotal);
        return tag;
    }

    @Override
    @Nullable
    public Packet<ClientGamePacketListener> m_58483_() {
        // Builds the packet from this entity's update tag, so setPhase's block updates carry
        // intensity and countdown to clients.
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public AABB getRenderBoundingBox() {
        // the rune and its effects reach beyond the block
        return new AABB(f_58858_).m_82377_(2, 3, 2);
    }
}
