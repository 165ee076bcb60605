/*
 * Turns titan moves into world consequences: ground damage, client effects, sounds and harm. Each
 * public attack call finds a grounded point, queues terrain operations through the fight's addOp,
 * sends effects and sounds to the audience, and hurts entities through TitanHarm. Some effects
 * last longer than one call and are kept here as state: shock fronts registered by shock(), the
 * UUID of a held or thrown boulder, and a countdown between storm bolts. tick() must run once per
 * server tick to advance that state. The owning TitansDisaster supplies the level, height, scale,
 * body points and audience, and receives the escalation increments. Save and load handle only the
 * boulder.
 */
package com.norvino.sigilsofruin.titan;

import com.norvino.sigilsofruin.config.SorConfig;
import com.norvino.sigilsofruin.disaster.DisasterUtil;
import com.norvino.sigilsofruin.disaster.Impacts;
import com.norvino.sigilsofruin.disaster.impl.TitansDisaster;
import com.norvino.sigilsofruin.entity.PlumeEntity;
import com.norvino.sigilsofruin.entity.TerrainChunkEntity;
import com.norvino.sigilsofruin.entity.TitanEntity;
import com.norvino.sigilsofruin.network.FlashPacket;
import com.norvino.sigilsofruin.network.ModNetwork;
import com.norvino.sigilsofruin.network.TitanFxPacket;
import com.norvino.sigilsofruin.registry.ModDamageTypes;
import com.norvino.sigilsofruin.registry.ModSounds;
import com.norvino.sigilsofruin.titan.terrain.ArcOp;
import com.norvino.sigilsofruin.titan.terrain.CollapseOp;
import com.norvino.sigilsofruin.titan.terrain.CracksOp;
import com.norvino.sigilsofruin.titan.terrain.CraterOp;
import com.norvino.sigilsofruin.titan.terrain.FloodOp;
import com.norvino.sigilsofruin.titan.terrain.FootprintOp;
import com.norvino.sigilsofruin.titan.terrain.PressureOp;
import com.norvino.sigilsofruin.titan.terrain.SpikesOp;
import com.norvino.sigilsofruin.titan.terrain.TrenchOp;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.PacketDistributor;

/** The environmental side of the titan fight: footprints, clashes, roars, storms and thrown rock.
 *  It sends effects to clients and queues terrain changes through {@link TitansDisaster#addOp};
 *  expanding shockwaves, the held boulder, crush zones and the storm are updated every tick. */
public final class TitanEffects {

    /** One expanding shockwave front: grows outward from {@link #center} and hits each entity it
     *  reaches once. */
    private static final class Shock {
        /**
         * Horizontal origin of the front. Distances are measured from it in X and Z, and its Y
         * only centres the search box.
         */
        final Vec3 center;
        /**
         * Radius reached when age equals ticks. It is also the divisor in the falloff, so damage
         * shrinks with distance relative to this size.
         */
        final float max;
        /**
         * Lifetime in ticks. shock() clamps it to at least 1, which keeps age / ticks defined in
         * tickShocks.
         */
        final int ticks;
        final float damage, push;
        final DamageSource source;
        /**
         * UUIDs already struck. A false return from add is what skips an entity on later ticks, so
         * a front hurts an entity at most once even if it stays inside the band.
         */
        final Set<UUID> hit = new HashSet<>();
        /**
         * Ticks elapsed. It is incremented at the start of each tickShocks pass before the radius
         * is computed, so the first pass already uses age 1.
         */
        int age;

        Shock(Vec3 center, float max, int ticks, float damage, float push, DamageSource source) {
            this.center = center;
            this.max = max;
            this.ticks = ticks;
            this.damage = damage;
            this.push = push;
            this.source = source;
        }
    }

    /**
     * Owning fight. It supplies height, scale, body points, audience range and the terrain op
     * queue, and holds the escalation value raised here.
     */
    private final TitansDisaster fight;
    /**
     * Read from the fight once in the constructor and reused for every query and spawn.
     */
    private final ServerLevel level;
    /**
     * Active shock fronts. tickShocks advances and prunes them, and cleanup empties the list.
     */
    private final List<Shock> shocks = new ArrayList<>();
    /**
     * UUID of the boulder made by grabBoulder, or null. It is kept through the throw so
     * shatterBoulder can still find it in flight, and it is the only value written by save.
     */
    @Nullable
    private UUID boulder;
    /**
     * Ticks left before the next storm bolt. It only counts down while the storm is on, and it
     * starts at 0, so the first stormy tick already fires a bolt.
     */
    private int stormTimer;

    /**
     * The level is read from the fight here, so the fight must already answer level() when this is
     * built.
     */
    public TitanEffects(TitansDisaster fight) {
        this.fight = fight;
        this.level = fight.level();
    }

    // ==================================================================================
    //  Shared plumbing
    // ==================================================================================

    private float height() {
        // Titan height from the fight. Almost every radius, depth and strength below is a multiple
        // of it, so it rescales all effects together.
        return fight.titanHeight();
    }

    private int ref(Vec3 pos) {
        return Mth.m_14107_(pos.f_82480_);
    }

    /** The position just above the ground under a point, or the point itself if its column isn't loaded. */
    private Vec3 ground(Vec3 at) {
        int x = Mth.m_14107_(at.f_82479_), z = Mth.m_14107_(at.f_82481_);
        // An unloaded column returns the input point unchanged instead of searching terrain.
        if (!DisasterUtil.columnLoaded(level, x, z)) return at;
        // The point's own Y is passed to the fight context's ground search.
        int y = fight.ctx().ground(x, z, Mth.m_14107_(at.f_82480_));
        // One above the ground Y. Terrain ops therefore pass the BlockPos y minus 1 to work on the
        // ground level itself.
        return new Vec3(at.f_82479_, y + 1, at.f_82481_);
    }

    private double range() {
        // Audience range, passed as the reach of sounds, effects and flashes.
        return fight.audienceRange();
    }

    /** Sound emitted from a world position. */
    private void sound(Vec3 at, SoundEvent sound, float volume, float pitch) {
        // Sounds sent through here all use the audience range as their reach.
        ModNetwork.delayedSound(level, at, sound, volume, pitch, range());
    }

    private void shake(Vec3 at, float strength, float radiusInHeights, int ticks) {
        // The radius arrives in titan heights and is converted to blocks: 3.5 heights on a 40-tall
        // titan shakes within 140 blocks.
        ModNetwork.shake(level, at, strength, height() * radiusInHeights, ticks);
    }

    private DamageSource src(ResourceKey<DamageType> key) {
        // Resolves one of the mod damage types against this level for the blasts and shocks below.
        return ModDamageTypes.source(level, key);
    }

    private TitanActor actor(TitanKind kind) {
        // Per-kind actor state (pos, yaw, anim, lift, present), read by the attack methods.
        return fight.actor(kind);
    }

    // ==================================================================================
    //  Telegraphing
    // ==================================================================================

    /** Draws a ground marker for an upcoming attack and warns players standing close to it. */
    public void telegraph(Vec3 at, float radius, int ticks) {
        // The marker and the warning both use the ground point under at, not at itself.
        Vec3 g = ground(at);
        // Players within 80 plus the radius receive the marker, so they see it well before they
        // are inside it.
        for (ServerPlayer p : fight.playersNear(g, 80 + radius)) {
            ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> p),
                    new TitanFxPacket(TitanFxPacket.Kind.TELEGRAPH, g, Vec3.f_82478_, radius, 0, ticks));
            // Squared distance is compared with (radius + 6) squared. With a radius of 10, anyone
            // within 16 blocks of the centre is warned.
            if (p.m_20182_().m_82557_(g) < (radius + 6) * (radius + 6)) {
                p.m_5661_(
                        Component.m_237115_("actionbar.sigilsofruin.titan_warning")
                                .m_130944_(ChatFormatting.RED, ChatFormatting.BOLD), true);
            }
        }
    }

    /** Telegraphs a swept line and warns players standing close to it. */
    public void telegraphLine(Vec3 from, Vec3 to, float width, int ticks) {
        // Each end is grounded separately, so the line follows the terrain height at both ends.
        Vec3 a = ground(from), b = ground(to);
        Vec3 mid = a.m_82549_(b).m_82490_(0.5);
        // Half the length plus 80 around the midpoint covers every player within 80 of any point
        // on the line.
        double reach = a.m_82554_(b) / 2 + 80;
        for (ServerPlayer p : fight.playersNear(mid, reach)) {
            ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> p),
                    new TitanFxPacket(TitanFxPacket.Kind.TELEGRAPH_LINE, a, b, width, 0, ticks));
            // A player is warned when within width + 6 of the segment horizontally; height plays
            // no part.
            if (distToSegment(p.m_20182_(), a, b) < width + 6) {
                p.m_5661_(
                        Component.m_237115_("actionbar.sigilsofruin.titan_warning")
                                .m_130944_(ChatFormatting.RED, ChatFormatting.BOLD), true);
            }
        }
    }

    /**
     * Horizontal XZ distance from p to segment ab. The projection parameter t is held to 0..1, so
     * points past an end measure to that end. With a=(0,0) and b=(10,0): p=(5,3) gives t=0.5 and a
     * distance of 3; p=(15,0) gives a raw t of 1.5, held to 1, and a distance of 5.
     */
    private static double distToSegment(Vec3 p, Vec3 a, Vec3 b) {
        double dx = b.f_82479_ - a.f_82479_, dz = b.f_82481_ - a.f_82481_;
        double len2 = dx * dx + dz * dz;
        // A segment shorter than about 0.001 is treated as the point a, which avoids dividing by a
        // near-zero length.
        double t = len2 < 1.0E-6 ? 0
                : Mth.m_14008_(((p.f_82479_ - a.f_82479_) * dx + (p.f_82481_ - a.f_82481_) * dz) / len2, 0, 1);
        double qx = a.f_82479_ + dx * t - p.f_82479_, qz = a.f_82481_ + dz * t - p.f_82481_;
        return Math.sqrt(qx * qx + qz * qz);
    }

    // ==================================================================================
    //  Footsteps & contact
    // ==================================================================================

    /** One foot planted: a footprint, glass pressure around it, a ground ring, dust and crack decals,
     *  splash in water, sound, shake, crush damage and flung soil. */
    public void footstep(TitanKind kind, String foot) {
        // Actor position, yaw and this kind's scale place the rig's foot point in the world.
        TitanActor a = actor(kind);
        TitanAnimMeta.Body body = TitanAnimMeta.body(kind);
        // Unknown foot names fall back to a default foot point of the rig.
        Vec3 local = body.points().containsKey(foot) ? body.point(foot)
                : body.point(kind == TitanKind.TERRAKAR ? "foot_l" : "foot_fl");
        // Foot sizes below are multiplied by this scale and divided by 16.
        float s = fight.scaleOf(kind);
        // The foot point is shifted 6 units along local -Z before it is placed with the actor's
        // position, yaw and scale.
        Vec3 at = TitanGeometry.toWorld(a.pos, a.yaw, s, local.m_82520_(0, 0, -6));
        // At s = 32 a Terrakar foot is 26 long and 18 wide; any other kind gets 18 by 14.
        float footLen = (kind == TitanKind.TERRAKAR ? 13f : 9f) * s / 16f;
        float footWid = (kind == TitanKind.TERRAKAR ? 9f : 7f) * s / 16f;
        // Depth grows with height, held within 1.5..6, then multiplied by the kind's factor. At
        // height 48 it is 3 for Terrakar and 2.4 for other kinds.
        float depth = Mth.m_14036_(height() / 16f, 1.5f, 6f) * (kind == TitanKind.TERRAKAR ? 1f : 0.8f);
        Vec3 g = ground(at);
        BlockPos gp = BlockPos.m_274446_(g);
        // The loaded-column test short-circuits, so fluid is read only in loaded columns. Water in
        // the grounded block or in the block below it counts.
        boolean water = DisasterUtil.columnLoaded(level, gp.m_123341_(), gp.m_123343_())
                && (level.m_6425_(gp).m_205070_(FluidTags.f_13131_)
                        || level.m_6425_(gp.m_7495_()).m_205070_(FluidTags.f_13131_));
        // The footprint is oriented by the actor's yaw and sized from the foot length and width
        // above.
        fight.addOp(new FootprintOp(gp.m_123341_(), gp.m_123343_(), gp.m_123342_() - 1, a.yaw, footLen, footWid,
                depth, kind == TitanKind.TERRAKAR ? 3 : 3));
        // The planted sole puts the ground around it under pressure.
        fight.addOp(new PressureOp(gp.m_123341_(), gp.m_123343_(), gp.m_123342_() - 1, footLen * 2.2f,
                PressureOp.Kind.GLASS));
        // One ring radius drives the ground ring and, times 1.4, the splash.
        float ring = footLen * 1.8f;
        fight.fx(TitanFxPacket.Kind.GROUND_RING, g, Vec3.f_82478_, ring,
                TitanFxPacket.color(water ? 0xCFE6F2 : 0x9A8A70), 18, range());
        fight.fx(TitanFxPacket.Kind.DUST, g, Vec3.f_82478_, footLen * 0.8f, 10, 0, range());
        // Crack decals are sized from titan height, 0.22 H held within 6..26, not from the foot,
        // and last 400 ticks.
        fight.fx(TitanFxPacket.Kind.CRACK_DECALS, g, Vec3.f_82478_, Mth.m_14036_(height() * 0.22f, 6, 26), 0, 400,
                range());
        if (water) {
            fight.fx(TitanFxPacket.Kind.SPLASH, g, Vec3.f_82478_, ring * 1.4f, 0, 30, range());
            sound(g, ModSounds.TITAN_SPLASH.get(), 4f, 0.6f);
        }
        // The step pitch varies a little on each step, drawn from the level's randomness.
        sound(g, ModSounds.TITAN_STEP.get(), 5f, 0.9f + level.f_46441_.m_188501_() * 0.15f);
        sound(g, ModSounds.TITAN_STEP_CRUNCH.get(), 3f, 0.6f);
        // Shake strength is 0.15 plus H/200, held within 0.15..0.6. At height 40 it is 0.35.
        shake(g, Mth.m_14036_(0.15f + height() / 200f, 0.15f, 0.6f), 3.5f, 12);
        // The crush radius follows foot length: a 26-long foot crushes within 0.75 × 26 + 1.5 =
        // 21.
        TitanHarm.blast(level, g, footLen * 0.75f + 1.5f, 14, 1.1f, src(ModDamageTypes.TITAN_CRUSH));
        // Loose ground is flung up around the foot.
        int chunks = height() > 20 ? 2 + level.f_46441_.m_188503_(3) : 1;
        // Titans up to 20 tall fling one chunk; taller ones fling 2 plus a random count.
        for (int i = 0; i < chunks; i++) {
            double ang = level.f_46441_.m_188500_() * Math.PI * 2;
            // Each chunk starts on a circle 0.6 foot lengths around the foot, in a random
            // direction, and flies outward along the same angle.
            Vec3 from = g.m_82520_(Math.cos(ang) * footLen * 0.6, 0, Math.sin(ang) * footLen * 0.6);
            // Launch speed is scaled by height/50, held within 0.4..1.6.
            Vec3 vel = new Vec3(Math.cos(ang) * 0.5, 0.6 + level.f_46441_.m_188500_() * 0.5, Math.sin(ang) * 0.5)
                    .m_82490_(Mth.m_14036_(height() / 50f, 0.4f, 1.6f));
            // These chunks are size 1 or 2, which spawnChunk allows whatever the block-destruction
            // setting.
            spawnChunk(BlockPos.m_274446_(from).m_7495_(), 1 + level.f_46441_.m_188503_(2), 1.0f, vel);
        }
        // Award call keyed 'earth_shaker' at the footstep with argument 40; the fight decides who
        // receives it.
        fight.award(g, 40, "earth_shaker");
    }

    /** Cuts a piece of terrain loose as a flying chunk entity; chunks larger than 2 need block
     *  destruction enabled. */
    private void spawnChunk(BlockPos from, int size, float renderScale, Vec3 velocity) {
        // Sizes 1 and 2 always pass this gate, so small debris still flies when block destruction
        // is off.
        if (!SorConfig.COMMON.blockDestruction.get() && size > 2) return;
        // cut may return null, and then nothing is spawned. The fight id is handed to the chunk.
        TerrainChunkEntity chunk = TerrainChunkEntity.cut(level, from, size, renderScale, velocity, fight.id());
        if (chunk != null) level.m_7967_(chunk);
    }

    // ==================================================================================
    //  Titan-vs-titan contact
    // ==================================================================================

    /** A blow landing between two titans: an air ring between their chests, a ground ring and dust, a
     *  flash, sound, shake, hitstop, an FOV punch, a crush blast below, and damage to the defender. */
    public void clash(TitanKind attacker, TitanKind defender, float strength, float damage) {
        // Both chest points come from the fight, and the contact point is their midpoint.
        Vec3 a = fight.chest(attacker), d = fight.chest(defender);
        Vec3 at = a.m_82549_(d).m_82490_(0.5);
        // The air ring faces from attacker to defender and grows with strength. Strength 1 on a
        // 40-tall titan gives a radius of 36.
        fight.fx(TitanFxPacket.Kind.AIR_RING, at, d.m_82546_(a).m_82541_(), height() * 0.9f * strength,
                TitanFxPacket.color(0xFFF0D0), 16, range());
        Vec3 g = ground(at);
        fight.fx(TitanFxPacket.Kind.GROUND_RING, g, Vec3.f_82478_, height() * 1.4f * strength,
                TitanFxPacket.color(0xB09A7A), 30, range());
        fight.fx(TitanFxPacket.Kind.DUST, g, Vec3.f_82478_, height() * 0.4f, 24, 0, range());
        // The flash covers the whole audience range, with intensity 0.35 per unit of strength.
        ModNetwork.sendNear(level, at, range(),
                new FlashPacket(at, 0.35f * strength, (float) range(), 0xFFF2D8, 8, true, false));
        sound(at, ModSounds.TITAN_HIT.get(), 8f, 0.8f + level.f_46441_.m_188501_() * 0.2f);
        sound(at, ModSounds.ROCK_SLAM.get(), 6f, 0.7f);
        sound(at, ModSounds.TITAN_SHOCKWAVE.get(), 6f, 0.9f);
        // Shake keeps a floor of 0.2 even at strength 0 and reaches 0.7 at strength 1.
        shake(at, 0.5f * strength + 0.2f, 5f, 26);
        hitstop(at, 5, 0.7f * strength);
        fight.fx(TitanFxPacket.Kind.FOV_PUNCH, at, Vec3.f_82478_, 0.5f * strength, height() * 4, 0, range());
        TitanHarm.blast(level, g, height() * 0.55f, 10, 1.4f, src(ModDamageTypes.TITAN_CRUSH));
        // Only the defender's health is changed here; the attacker takes nothing from a clash.
        fight.damage(defender, damage);
        // Each clash adds 0.015 escalation, capped at 1. From 0.99, one more clash lands on 1.
        fight.escalation = Math.min(1f, fight.escalation + 0.015f);
    }

    /** Broadcasts a hitstop freeze to the audience. */
    public void hitstop(Vec3 at, int ticks, float strength) {
        // Unlike the other effects, hitstop reaches only six titan heights instead of the audience
        // range.
        fight.fx(TitanFxPacket.Kind.HITSTOP, at, Vec3.f_82478_, strength, 0, ticks, height() * 6);
    }

    // ==================================================================================
    //  Heavy bodies on the ground
    // ==================================================================================

    /** A body slamming down just behind the actor: a crater, collapse and glass pressure around it, a
     *  ground ring, dust and crack decals, a sound stack, a hard shake, an FOV punch and an expanding
     *  shock. */
    public void bodyImpact(TitanKind kind, float size) {
        TitanActor a = actor(kind);
        // The impact point sits 0.15 heights behind the actor, since forward is scaled by a
        // negative factor.
        Vec3 at = ground(a.pos.m_82549_(TitanGeometry.forward(a.yaw).m_82490_(-height() * 0.15)));
        BlockPos p = BlockPos.m_274446_(at);
        // r = 0.32 H × size. At H 40 and size 1, r is 12.8, the collapse covers 28.16, the
        // pressure 32, and the shock grows to 72 over 30 ticks.
        float r = height() * 0.32f * size;
        // Crater depth scales with size (0.10 H × size), while the third value stays 0.04 H
        // whatever the size.
        fight.addOp(new CraterOp(p.m_123341_(), p.m_123343_(), p.m_123342_() - 1, r, height() * 0.10f * size,
                height() * 0.04f, CraterOp.Lining.RUBBLE, false));
        fight.addOp(new CollapseOp(p.m_123341_(), p.m_123343_(), p.m_123342_() - 1, r * 2.2f));
        fight.addOp(new PressureOp(p.m_123341_(), p.m_123343_(), p.m_123342_() - 1, r * 2.5f,
                PressureOp.Kind.GLASS));
        fight.fx(TitanFxPacket.Kind.GROUND_RING, at, Vec3.f_82478_, height() * 2.2f * size,
                TitanFxPacket.color(0xA89878), 40, range());
        fight.fx(TitanFxPacket.Kind.DUST, at, Vec3.f_82478_, r * 1.4f, 60, 0, range());
        fight.fx(TitanFxPacket.Kind.CRACK_DECALS, at, Vec3.f_82478_, r * 2.5f, 0, 600, range());
        sound(at, ModSounds.TITAN_SHOCKWAVE.get(), 10f, 0.7f);
        sound(at, ModSounds.TITAN_SHOCKWAVE_LAYER.get(), 6f, 0.6f);
        sound(at, ModSounds.TERRAIN_CRACK.get(), 6f, 0.5f);
        // A fixed hard shake of 0.9 out to 7 heights for 80 ticks, not scaled by size.
        shake(at, 0.9f, 7f, 80);
        fight.fx(TitanFxPacket.Kind.FOV_PUNCH, at, Vec3.f_82478_, 0.7f, height() * 5, 0, range());
        // This shock does its damage over the next 30 ticks through tickShocks, not during this
        // call.
        shock(at, height() * 1.8f * size, 30, 16f, 2.2f, src(ModDamageTypes.TITAN_QUAKE));
        // Body impacts add 0.04 escalation, more than a clash or a slam.
        fight.escalation = Math.min(1f, fight.escalation + 0.04f);
    }

    /** Ploughs a trench along a titan's skid from one point to another. */
    public void skid(TitanKind kind, Vec3 from, Vec3 to) {
        // Both ends are grounded, but the trench takes the start's Y for its whole length.
        BlockPos a = BlockPos.m_274446_(ground(from)), b = BlockPos.m_274446_(ground(to));
        // Width in model units scaled like the foot sizes: 18 for Terrakar and 22 for other kinds,
        // which at scale 32 gives 36 and 44.
        float w = (kind == TitanKind.TERRAKAR ? 18f : 22f) * fight.scaleOf(kind) / 16f;
        // Depth is H/18 held within 1.5..6, and the next value is H/22 held within 1..5. At H 54
        // these are 3 and about 2.45.
        fight.addOp(new TrenchOp(a.m_123341_(), a.m_123343_(), b.m_123341_(), b.m_123343_(), a.m_123342_() - 1, w,
                Mth.m_14036_(height() / 18f, 1.5f, 6f), Mth.m_14036_(height() / 22f, 1f, 5f),
                TrenchOp.Style.PLOUGH));
        // Dust rises only at the skid's end point, sized to the trench width.
        fight.fx(TitanFxPacket.Kind.DUST, ground(to), Vec3.f_82478_, w, 20, 0, range());
        // The sound plays from the start point.
        sound(from, ModSounds.TERRAIN_CRACK_LAYER.get(), 6f, 0.5f);
    }

    // ==================================================================================
    //  Horizontal melee
    // ==================================================================================

    /** A tail sweep behind the actor: carves an arc of about 1.6 rad to either side of the rear, flings
     *  soil along it and blasts the area behind the body. */
    public void tailSweep(TitanKind kind, boolean clockwise) {
        TitanActor a = actor(kind);
        // Reach is the absolute rear extent of the body, so the sign of back() doesn't matter. It
        // is converted with the kind's scale and increased by 5%.
        float reach = Math.abs(TitanAnimMeta.body(kind).back()) * fight.scaleOf(kind) / 16f * 1.05f;
        // Yaw plus 90 degrees, converted to radians by pi/180, gives the rear direction the arc is
        // centred on.
        float behind = (a.yaw + 90f) * 0.017453292f;
        // The arc spans 3.2 rad centred on the rear. Clockwise only swaps which end is the start
        // and which is the end.
        float from = behind + (clockwise ? -1.6f : 1.6f), to = behind + (clockwise ? 1.6f : -1.6f);
        BlockPos p = BlockPos.m_274446_(ground(a.pos));
        // The arc is centred on the actor's grounded position, with depth 0.15 H and radius equal
        // to the reach.
        fight.addOp(new ArcOp(p.m_123341_(), p.m_123343_(), p.m_123342_() - 1, height() * 0.15f, reach, from, to));
        fight.fx(TitanFxPacket.Kind.GROUND_RING, ground(a.pos), Vec3.f_82478_, reach,
                TitanFxPacket.color(0x8C7C64), 16, range());
        sound(a.pos, ModSounds.TITAN_TAIL_WHIP.get(), 8f, 0.7f);
        // Soil is hurled along the sweep arc.
        for (int i = 0; i < 4; i++) {
            // i/3 walks 0, 1/3, 2/3 and 1, so the four chunks spread evenly from the start angle
            // to the end angle.
            float ang = Mth.m_14179_(i / 3f, from, to);
            Vec3 at = a.pos.m_82520_(Math.cos(ang) * reach * 0.7, 0, Math.sin(ang) * reach * 0.7);
            // The tangent (-sin, cos) with a lift of 0.5, flipped for counter-clockwise sweeps,
            // throws chunks along the swing. Speed is H/35 held within 0.5..2.
            Vec3 side = new Vec3(-Math.sin(ang), 0.5, Math.cos(ang))
                    .m_82490_((clockwise ? 1 : -1) * Mth.m_14036_(height() / 35f, 0.5f, 2f));
            // Size 2 chunks pass spawnChunk's gate even with block destruction off.
            spawnChunk(BlockPos.m_274446_(ground(at)).m_7495_(), 2, 1.2f, side);
        }
        // The blast is centred half a reach behind the actor, with a radius of 0.6 reach, covering
        // the swept area.
        TitanHarm.blast(level, ground(a.pos.m_82549_(TitanGeometry.forward(a.yaw).m_82490_(-reach * 0.5))),
                reach * 0.6f, 12, 2.0f, src(ModDamageTypes.TITAN_CRUSH));
    }

    // ==================================================================================
    //  Roars
    // ==================================================================================

    public void roar(TitanKind kind) {
        TitanActor a = actor(kind);
        // Terrakar uses its 'mouth' point; any other kind uses 'mouth_roar'.
        Vec3 mouth = fight.point(kind, kind == TitanKind.TERRAKAR ? "mouth" : "mouth_roar");
        BlockPos p = BlockPos.m_274446_(ground(a.pos));
        // The roar puts the ground around the titan under pressure.
        fight.addOp(new PressureOp(p.m_123341_(), p.m_123343_(), p.m_123342_() - 1, height() * 1.6f,
                PressureOp.Kind.ROAR));
        // The air ring fires along the actor's facing, tinted by kind.
        fight.fx(TitanFxPacket.Kind.AIR_RING, mouth, TitanGeometry.forward(a.yaw), height() * 1.4f,
                TitanFxPacket.color(kind == TitanKind.TERRAKAR ? 0xF2C080 : 0xB8DCFF), 28, range());
        fight.fx(TitanFxPacket.Kind.GROUND_RING, ground(a.pos), Vec3.f_82478_, height() * 1.8f,
                TitanFxPacket.color(0xC8B898), 34, range());
        if (kind == TitanKind.TERRAKAR) {
            sound(mouth, ModSounds.TERRAKAR_ROAR.get(), 12f, 1f);
            sound(mouth, ModSounds.TERRAKAR_ROAR_LAYER.get(), 8f, 1f);
        } else {
            sound(mouth, ModSounds.VOLTHYRAX_ROAR.get(), 12f, 1f);
            sound(mouth, ModSounds.VOLTHYRAX_ROAR_LAYER.get(), 8f, 1f);
        }
        // The shake is centred on the mouth, not on the feet.
        shake(mouth, 0.4f, 6f, 40);
        // A damage value of 2 is far below the 10 to 14 of the other crush blasts, spread over 1.3
        // heights.
        TitanHarm.blast(level, ground(a.pos), height() * 1.3f, 2f, 1.3f, src(ModDamageTypes.TITAN_CRUSH));
    }

    // ==================================================================================
    //  Slams & cracks
    // ==================================================================================

    /** A ground slam at a body point: a crater, a crack network, a ground ring and dust, sound, shake and
     *  an expanding shock. */
    public void slam(TitanKind kind, String pointName, float size) {
        // The slam point is a named body point, grounded beneath it.
        Vec3 at = ground(fight.point(kind, pointName));
        BlockPos p = BlockPos.m_274446_(at);
        // Crater radius is 0.2 H × size and depth 0.08 H × size. At H 50 and size 1 that is 10 by
        // 4.
        fight.addOp(new CraterOp(p.m_123341_(), p.m_123343_(), p.m_123342_() - 1, height() * 0.2f * size,
                height() * 0.08f * size, height() * 0.03f, CraterOp.Lining.RUBBLE, false));
        // Three cracks of length 0.7 H × size. The next two values are held within 1.5..4 and
        // 3..12, and a random value drawn from the level varies the pattern each slam.
        fight.addOp(new CracksOp(p.m_123341_(), p.m_123343_(), p.m_123342_() - 1, 3, height() * 0.7f * size,
                Mth.m_14036_(height() * 0.04f, 1.5f, 4), Mth.m_14036_(height() * 0.14f, 3f, 12f),
                level.f_46441_.m_188505_()));
        fight.fx(TitanFxPacket.Kind.GROUND_RING, at, Vec3.f_82478_, height() * 1.6f * size,
                TitanFxPacket.color(0xB09A7A), 30, range());
        fight.fx(TitanFxPacket.Kind.DUST, at, Vec3.f_82478_, height() * 0.3f, 30, 0, range());
        sound(at, ModSounds.ROCK_SLAM.get(), 10f, 0.6f);
        sound(at, ModSounds.TITAN_SHOCKWAVE.get(), 8f, 0.8f);
        shake(at, 0.7f, 5f, 40);
        // The shock grows to 1.2 H × size over 20 ticks.
        shock(at, height() * 1.2f * size, 20, 14f, 1.8f, src(ModDamageTypes.TITAN_QUAKE));
        // Each slam adds 0.02 escalation, capped at 1.
        fight.escalation = Math.min(1f, fight.escalation + 0.02f);
    }

    /** The biggest quake: a scorched crater, radial cracks, glass spikes, collapse and pressure around
     *  it, a dust plume and dust ring, a ring across the whole arena, a flash, the heaviest sound, shake,
     *  hitstop and FOV punch, and a shock reaching the whole arena radius. */
    public void quakeCrown(TitanKind kind, float size) {
        // The quake starts at the 'quake' body point, grounded.
        Vec3 at = ground(fight.point(kind, "quake"));
        BlockPos p = BlockPos.m_274446_(at);
        // H is read once, so every size below uses the same height.
        float H = height();
        // This is the only crater here with a scorched lining and its last flag set true.
        fight.addOp(new CraterOp(p.m_123341_(), p.m_123343_(), p.m_123342_() - 1, H * 0.85f * size,
                H * 0.28f * size, H * 0.08f, CraterOp.Lining.SCORCHED, true));
        // Three cracks plus a random number more.
        int cracks = 3 + level.f_46441_.m_188503_(4);
        // Length is 0.85 H plus a random share of another 0.85 H, times size. The crack decals
        // reuse it at 1.2 times.
        float length = H * (0.85f + level.f_46441_.m_188501_() * 0.85f) * size;
        fight.addOp(new CracksOp(p.m_123341_(), p.m_123343_(), p.m_123342_() - 1, cracks, length,
                Mth.m_14036_(H * 0.075f, 2, 7), Mth.m_14036_(H * 0.25f, 4, 22), level.f_46441_.m_188505_()));
        // Spike count grows with height: (int)(10 + H / 6) gives 18 at H 48.
        fight.addOp(new SpikesOp(p.m_123341_(), p.m_123343_(), p.m_123342_() - 1, (int) (10 + H / 6),
                H * 0.95f * size, H * 1.7f * size, H * 0.32f, level.f_46441_.m_188505_()));
        // The collapse reaches 2 H × size and the roar pressure 3 H around the impact.
        fight.addOp(new CollapseOp(p.m_123341_(), p.m_123343_(), p.m_123342_() - 1, H * 2f * size));
        fight.addOp(new PressureOp(p.m_123341_(), p.m_123343_(), p.m_123342_() - 1, H * 3f, PressureOp.Kind.ROAR));
        // A tall dust plume over the impact.
        PlumeEntity plume = PlumeEntity.create(level, at.f_82479_, at.f_82480_, at.f_82481_, PlumeEntity.IMPACT, H / 60f * size,
                1600, 0);
        // The plume is a spawned entity, so it outlives this call. Its scale is H/60 × size.
        level.m_7967_(plume);
        // Eight dust puffs at 45-degree steps, 0.9 H out from the centre.
        for (int i = 0; i < 8; i++) {
            double ang = i * Math.PI / 4;
            fight.fx(TitanFxPacket.Kind.DUST, at.m_82520_(Math.cos(ang) * H * 0.9, 0, Math.sin(ang) * H * 0.9),
                    Vec3.f_82478_, H * 0.4f, 30, 0, range());
        }
        // The ground ring spans the whole arena radius and lasts 120 ticks.
        fight.fx(TitanFxPacket.Kind.GROUND_RING, at, Vec3.f_82478_, fight.radius(),
                TitanFxPacket.color(0xD8A060), 120, range());
        fight.fx(TitanFxPacket.Kind.CRACK_DECALS, at, Vec3.f_82478_, length * 1.2f, 0, 1200, range());
        // The flash sits half a height above the crater.
        ModNetwork.sendNear(level, at, range(),
                new FlashPacket(at.m_82520_(0, H * 0.5, 0), 0.8f, (float) range(), 0xFFB060, 18, true, true));
        sound(at, ModSounds.TITAN_SHOCKWAVE.get(), 16f, 0.5f);
        sound(at, ModSounds.TITAN_SHOCKWAVE_LAYER.get(), 12f, 0.5f);
        sound(at, ModSounds.TERRAIN_CRACK.get(), 10f, 0.4f);
        sound(at, ModSounds.TERRAIN_CRACK_LAYER.get(), 8f, 0.4f);
        shake(at, 1.0f, 10f, 120);
        hitstop(at, 6, 1.0f);
        fight.fx(TitanFxPacket.Kind.FOV_PUNCH, at, Vec3.f_82478_, 1f, H * 8, 0, range());
        // The shock reaches the arena radius over 120 ticks; with a radius of 120 it advances one
        // block per tick.
        shock(at, fight.radius(), 120, 18f, 2.6f, src(ModDamageTypes.TITAN_QUAKE));
        // The 'run' award is offered for surviving, with the same 120 as the shock's duration.
        fight.awardIfSurvived(at, 100, "run", 120);
        // At 0.15, this is the largest escalation step in this class.
        fight.escalation = Math.min(1f, fight.escalation + 0.15f);
    }

    /** Ploughs a trench along the seismic charge's path. */
    public void seismicCharge(TitanKind kind, Vec3 from, Vec3 to) {
        // As in skid, the start's Y is used for the whole trench.
        BlockPos a = BlockPos.m_274446_(ground(from)), b = BlockPos.m_274446_(ground(to));
        // Width is 0.42 H. Depth is 0.11 H held within 2..12, and the next value is 0.07 H held
        // within 1..7.
        fight.addOp(new TrenchOp(a.m_123341_(), a.m_123343_(), b.m_123341_(), b.m_123343_(), a.m_123342_() - 1,
                height() * 0.42f, Mth.m_14036_(height() * 0.11f, 2, 12), Mth.m_14036_(height() * 0.07f, 1, 7),
                TrenchOp.Style.PLOUGH));
        // One sound from the start point; this call adds no dust or damage.
        sound(from, ModSounds.TERRAIN_CRACK.get(), 8f, 0.5f);
    }

    // ==================================================================================
    //  Breath, static and storm
    // ==================================================================================

    /** The Thunder Breath: a beam from the mouth to {@code target} that scours a glassy trench along its
     *  line, with ground arcs, a flash, sound, shake, arcs to nearby high points that may start fires, and
     *  lightning damage to everything standing in the line. */
    public void thunderBreath(TitanKind kind, Vec3 target, int ticks, float size) {
        // The beam leaves from the 'mouth' point.
        Vec3 mouth = fight.point(kind, "mouth");
        Vec3 g = ground(target);
        // The heading is the horizontal offset from mouth to impact; Y is zeroed so only the
        // ground direction counts.
        Vec3 dir = new Vec3(g.f_82479_ - mouth.f_82479_, 0, g.f_82481_ - mouth.f_82481_);
        // If the target lies almost straight below the mouth, the heading falls back to the
        // actor's facing, so the normalise below never works on a near-zero vector.
        if (dir.m_82556_() < 1.0E-4) dir = TitanGeometry.forward(actor(kind).yaw);
        dir = dir.m_82541_();
        // Width is 0.12 H × size, held within 2..12.
        float width = Mth.m_14036_(height() * 0.12f * size, 2, 12);
        // The scoured line runs from 0.3 H before the impact to 1.1 H × size past it. At H 40 and
        // size 1 that is 12 before and 44 beyond.
        Vec3 p0 = g.m_82546_(dir.m_82490_(height() * 0.3));
        Vec3 p1 = g.m_82549_(dir.m_82490_(height() * 1.1 * size));
        // The trench takes p0's Y for the whole line.
        BlockPos a = BlockPos.m_274446_(p0), b = BlockPos.m_274446_(p1);
        fight.addOp(new TrenchOp(a.m_123341_(), a.m_123343_(), b.m_123341_(), b.m_123343_(), a.m_123342_() - 1,
                width, Mth.m_14036_(height() * 0.08f, 1.5f, 8), 0, TrenchOp.Style.GLASSY));
        // The beam from mouth to grounded target lasts for ticks, and the ground arcs last 20
        // ticks longer.
        fight.fx(TitanFxPacket.Kind.BEAM, mouth, g, width * 0.6f, 0, ticks, range());
        fight.fx(TitanFxPacket.Kind.GROUND_ARCS, g, Vec3.f_82478_, width * 3f, 0, ticks + 20, range());
        ModNetwork.sendNear(level, g, range(),
                new FlashPacket(g.m_82520_(0, 4, 0), 0.9f * size, (float) range(), 0xDFF2FF, 14, true, false));
        sound(mouth, ModSounds.THUNDER_BREATH_BEAM.get(), 10f, 0.8f);
        sound(g, ModSounds.THUNDER_BREATH_IMPACT.get(), 10f, 0.7f);
        sound(g, ModSounds.TITAN_LIGHTNING.get(), 14f, 0.8f);
        shake(g, 0.6f, 5f, 30);
        // Arcs jump from the impact to the tallest points nearby.
        for (int i = 0; i < 3; i++) {
            // tallest samples fresh random columns on every pass, so the three arcs can end at
            // different points. A null result skips that arc.
            Vec3 tall = tallest(g, height() * 0.6);
            if (tall != null) {
                fight.fx(TitanFxPacket.Kind.BOLT, g.m_82520_(0, 2, 0), tall, Mth.m_14036_(width * 0.25f, 0.6f, 3f),
                        TitanFxPacket.color(0xBFE6FF), 0, range());
                // Each arc end also gets a lightning entity and a chance of fire.
                visualBolt(tall);
                igniteNear(BlockPos.m_274446_(tall));
            }
        }
        // Everything in the beam's line is burned; players just outside it may earn an award.
        DamageSource lightning = src(ModDamageTypes.TITAN_LIGHTNING);
        // The search box runs from p0 to p1, grown by twice the width sideways and 16 vertically.
        // The exact test below uses horizontal distance to the segment.
        AABB box = new AABB(p0, p1).m_82377_(width * 2, 16, width * 2);
        // Titans are excluded, so the beam never hurts the fighters themselves.
        for (Entity e : level.m_6249_(null, box, candidate -> candidate instanceof LivingEntity
                && !(candidate instanceof TitanEntity))) {
            double d = distToSegment(e.m_20182_(), p0, p1);
            // Inside 0.9 width an entity takes 20 lightning damage and is then burned for 5. With
            // width 8 that is within 7.2 blocks.
            if (d < width * 0.9) {
                TitanHarm.hurt((LivingEntity) e, lightning, 20, false);
                e.m_20254_(5);
            } else if (d < width * 3 && e instanceof ServerPlayer p) {
                fight.awardIfSurvived(p.m_20182_(), 1, "lightning_rod", 60);
            }
        }
        // Each breath adds 0.03 escalation.
        fight.escalation = Math.min(1f, fight.escalation + 0.03f);
    }

    /** Charge sounds and the line telegraph for the Thunder Breath. */
    public void chargeBreath(TitanKind kind, Vec3 target, int warn) {
        // The charge sounds come from 'mouth_charge', not from the firing 'mouth'.
        Vec3 mouth = fight.point(kind, "mouth_charge");
        sound(mouth, ModSounds.THUNDER_BREATH_CHARGE.get(), 8f, 0.6f);
        sound(mouth, ModSounds.THUNDER_BREATH_HUM.get(), 6f, 0.7f);
        Vec3 g = ground(target);
        Vec3 dir = new Vec3(g.f_82479_ - mouth.f_82479_, 0, g.f_82481_ - mouth.f_82481_);
        // Same heading rule as thunderBreath, including the fallback to the actor's facing.
        dir = dir.m_82556_() < 1.0E-4 ? TitanGeometry.forward(actor(kind).yaw) : dir.m_82541_();
        // The telegraphed line uses length 1.1 H without size and width 0.15 H, so it matches the
        // breath's line only at size 1. warn sets how long the marker stays.
        telegraphLine(g.m_82546_(dir.m_82490_(height() * 0.3)), g.m_82549_(dir.m_82490_(height() * 1.1)),
                height() * 0.15f, warn);
    }

    /** A static pulse around the actor: static pressure, ground arcs, a ring, sound, shake and a
     *  lightning blast. */
    public void staticPulse(TitanKind kind) {
        TitanActor a = actor(kind);
        // Centred on the actor's grounded position.
        Vec3 g = ground(a.pos);
        BlockPos p = BlockPos.m_274446_(g);
        // Static pressure out to 1.2 H.
        fight.addOp(new PressureOp(p.m_123341_(), p.m_123343_(), p.m_123342_() - 1, height() * 1.2f,
                PressureOp.Kind.STATIC));
        fight.fx(TitanFxPacket.Kind.GROUND_ARCS, g, Vec3.f_82478_, height() * 1.2f, 0, 30, range());
        fight.fx(TitanFxPacket.Kind.GROUND_RING, g, Vec3.f_82478_, height() * 1.3f,
                TitanFxPacket.color(0x9AD4FF), 20, range());
        sound(g, ModSounds.TITAN_STATIC.get(), 8f, 0.8f);
        shake(g, 0.25f, 3f, 16);
        // Damage 5 over one height, lighter than the other lightning strikes in this class.
        TitanHarm.blast(level, g, height() * 1.0f, 5, 0.7f, src(ModDamageTypes.TITAN_LIGHTNING));
    }

    /** Starts the storm: storm state and sky, clouds over the arena, thunder and gale, and a flood at the
     *  lowest ground nearby. */
    public void stormSurge(TitanKind kind) {
        // Turning the storm on is what makes tickStorm start its wind and bolts.
        fight.storm(true);
        fight.sky(TitansDisaster.SKY_STORM);
        // Storm effects centre on the fight's fxPos, not on the titan.
        Vec3 c = fight.fxPos();
        // Clouds cover 0.7 of the arena radius for 20 × 120 = 2400 ticks.
        fight.fx(TitanFxPacket.Kind.STORM_CLOUDS, c, Vec3.f_82478_, fight.radius() * 0.7f, 0, 20 * 120, range());
        sound(c, ModSounds.TITAN_LIGHTNING.get(), 16f, 0.6f);
        sound(c, ModSounds.TITAN_GALE.get(), 8f, 0.6f);
        // The flood search samples within 0.35 of the arena radius.
        flood(c, fight.radius() * 0.35f);
    }

    /** A flood: finds the lowest sampled column near {@code near} and queues water filling a few blocks
     *  above it. */
    public void flood(Vec3 near, float radius) {
        // 24 samples are taken; if none falls in a loaded column, nothing happens.
        Vec3 low = lowest(near, radius, 24);
        if (low == null) return;
        BlockPos p = BlockPos.m_274446_(low);
        // Water rises H/20 rounded, held to 2..5 blocks above the lowest point. H 60 gives 3, and
        // H 20 gives 1, raised to 2.
        int lvl = p.m_123342_() + Mth.m_14045_(Math.round(height() / 20f), 2, 5);
        // The flood spreads over half the search radius from the lowest column.
        fight.addOp(new FloodOp(p.m_123341_(), p.m_123343_(), p.m_123342_(), radius * 0.5f, lvl));
        fight.fx(TitanFxPacket.Kind.SPLASH, low, Vec3.f_82478_, radius * 0.4f, 0, 40, range());
        sound(low, ModSounds.TITAN_SPLASH.get(), 8f, 0.5f);
    }

    // ==================================================================================
    //  Lightning
    // ==================================================================================

    /** One bolt: the bolt effect from high above down to the ground, a visual lightning entity, fire
     *  nearby, a flash, thunder and a lightning damage blast. */
    public void bolt(Vec3 at, float width, float damage) {
        Vec3 g = ground(at);
        // The bolt drops to the ground point from 120 blocks above it, or from 2.5 H if that is
        // higher.
        fight.fx(TitanFxPacket.Kind.BOLT, g.m_82520_(0, Math.max(120, height() * 2.5), 0), g, width,
                TitanFxPacket.color(0xE8F4FF), 0, range());
        // The lightning entity and the fire are both placed at the ground point.
        visualBolt(g);
        igniteNear(BlockPos.m_274446_(g));
        ModNetwork.sendNear(level, g, range(),
                new FlashPacket(g.m_82520_(0, 8, 0), 0.5f, (float) range(), 0xE8F4FF, 8, true, true));
        sound(g, ModSounds.TITAN_LIGHTNING.get(), 12f, 0.6f + level.f_46441_.m_188501_() * 0.3f);
        // The blast radius is twice the width but never under 3; the damage comes from the caller.
        TitanHarm.blast(level, g, Math.max(3, width * 2.0f), damage, 0.5f, src(ModDamageTypes.TITAN_LIGHTNING));
    }

    /** One bolt of a ring around the target titan, leaving a small glass crater. */
    public void tempestRing(TitanKind target, int bolts, int index) {
        TitanActor t = actor(target);
        // Bolts are spaced evenly as index × 2 pi / bolts, plus a 0.3 rad offset. With 6 bolts,
        // index 2 sits at about 2.39 rad.
        double ang = index * Math.PI * 2 / bolts + 0.3;
        // 0.75 H out from the target titan's position, in the horizontal plane.
        Vec3 at = t.pos.m_82520_(Math.cos(ang) * height() * 0.75, 0, Math.sin(ang) * height() * 0.75);
        // Width 0.06 H held within 1.5..6, and 14 damage per ring bolt.
        bolt(at, Mth.m_14036_(height() * 0.06f, 1.5f, 6), 14);
        BlockPos p = BlockPos.m_274446_(ground(at));
        // The glass crater is grounded at the same point as the bolt.
        fight.addOp(new CraterOp(p.m_123341_(), p.m_123343_(), p.m_123342_() - 1,
                Mth.m_14036_(height() * 0.06f, 2, 7), Mth.m_14036_(height() * 0.04f, 1, 4), 1f,
                CraterOp.Lining.GLASS, false));
    }

    // ==================================================================================
    //  Boulders
    // ==================================================================================

    /** Tears a boulder out of the ground, leaving a pit, and holds it overhead. */
    public void grabBoulder(TitanKind kind) {
        // The boulder is taken from under the 'grab' body point.
        Vec3 at = ground(fight.point(kind, "grab"));
        BlockPos p = BlockPos.m_274446_(at);
        // Pit radius is 0.13 H held to 2..14. The crater depth is 0.6 of it and the last value
        // 0.25.
        float pit = Mth.m_14036_(height() * 0.13f, 2, 14);
        fight.addOp(new CraterOp(p.m_123341_(), p.m_123343_(), p.m_123342_() - 1, pit, pit * 0.6f, pit * 0.25f,
                CraterOp.Lining.RUBBLE, false));
        fight.fx(TitanFxPacket.Kind.DUST, at, Vec3.f_82478_, pit, 30, 0, range());
        sound(at, ModSounds.TERRAIN_CRACK.get(), 8f, 0.6f);
        // The boulder is a size 4 chunk with render scale 0.05 H but at least 1, and it starts
        // with no velocity.
        TerrainChunkEntity b = TerrainChunkEntity.cut(level, p.m_7495_(), 4,
                Math.max(1f, height() * 0.05f), Vec3.f_82478_, fight.id());
        // If the cut yields nothing, no boulder appears and the stored UUID is left as it was.
        if (b != null) {
            // It is marked held before it spawns, so tickBoulder keeps it at the hand from its
            // first tick.
            b.setHeld(true);
            Vec3 hand = fight.point(kind, "overhead");
            b.m_6034_(hand.f_82479_, hand.f_82480_, hand.f_82481_);
            level.m_7967_(b);
            // Storing the UUID lets later ticks, throws and saves find the entity again.
            boulder = b.m_20148_();
        }
    }

    /** Throws the held boulder on an arc at the target and telegraphs the landing. */
    public void throwBoulder(TitanKind kind, Vec3 target) {
        // The UUID is looked up again on each call. A missing or wrong-typed entity clears it and
        // the throw is dropped.
        Entity e = boulder == null ? null : level.m_8791_(boulder);
        if (!(e instanceof TerrainChunkEntity b)) {
            boulder = null;
            return;
        }
        Vec3 from = b.m_20182_(), to = ground(target);
        double dx = to.f_82479_ - from.f_82479_, dz = to.f_82481_ - from.f_82481_;
        double dist = Math.sqrt(dx * dx + dz * dz);
        // Flight time grows with distance at 2.2 blocks per tick, held within 20..70 ticks; a
        // 110-block throw takes 50.
        int t = (int) Mth.m_14008_(dist / 2.2, 20, 70);
        // Per-tick gravity the launch arc is solved for.
        double g = 0.07;
        // vy solves to.y = from.y + vy·t − g·t²/2. From y 100 to y 64 in 40 ticks: (−36 + 56) / 40
        // = 0.5.
        double vy = (to.f_82480_ - from.f_82480_ + 0.5 * g * t * t) / t;
        // A horizontal speed of dx/t and dz/t closes the gap in exactly t ticks.
        b.launch(new Vec3(dx / t, vy, dz / t));
        sound(from, ModSounds.BOULDER_WHOOSH.get(), 8f, 0.6f);
        // The landing marker lasts the whole flight, sized 1.2 × render scale × size. The UUID
        // stays set so shatterBoulder can still reach the boulder in the air.
        telegraph(to, b.renderScale() * b.size() * 1.2f, t);
    }

    /** A mouth beam hits the boulder in flight: it shatters into smaller chunks. */
    public void shatterBoulder(TitanKind shooter) {
        // Only a released boulder can be shattered; a held or missing one just clears the UUID.
        Entity e = boulder == null ? null : level.m_8791_(boulder);
        if (!(e instanceof TerrainChunkEntity b) || b.held()) {
            boulder = null;
            return;
        }
        Vec3 at = b.m_20182_();
        // The beam runs for 8 ticks from the shooter's mouth to the boulder's current position.
        fight.fx(TitanFxPacket.Kind.BEAM, fight.point(shooter, "mouth"), at,
                Mth.m_14036_(height() * 0.05f, 1, 5), 0, 8, range());
        fight.fx(TitanFxPacket.Kind.DUST, at, Vec3.f_82478_, b.renderScale() * b.size(), 40, 0, range());
        ModNetwork.sendNear(level, at, range(),
                new FlashPacket(at, 0.5f, (float) range(), 0xDFF2FF, 8, true, false));
        sound(at, ModSounds.THUNDER_BREATH_IMPACT.get(), 10f, 0.9f);
        sound(at, ModSounds.ROCK_SLAM.get(), 8f, 0.8f);
        // Eight fragments with random spread velocities, scaled by 0.8.
        for (int i = 0; i < 8; i++) {
            Vec3 v = new Vec3(level.f_46441_.m_188583_(), level.f_46441_.m_188500_() * 0.5,
                    level.f_46441_.m_188583_()).m_82490_(0.8);
            // Each fragment is cut at the boulder's block position and then moved to its exact
            // location; null cuts are skipped.
            TerrainChunkEntity piece = TerrainChunkEntity.cut(level, BlockPos.m_274446_(at),
                    1 + level.f_46441_.m_188503_(2), 1.0f, v, fight.id());
            if (piece != null) {
                piece.m_6034_(at.f_82479_, at.f_82480_, at.f_82481_);
                level.m_7967_(piece);
            }
        }
        // The boulder is removed and forgotten only after its fragments exist.
        b.m_146870_();
        boulder = null;
    }

    /** A thrown chunk landed: a carved mini-crater + collapse + its own small shockwave. */
    public void chunkLanded(Vec3 at, float size) {
        // Sizes below 4 return at once, with no crater, sound or shock.
        if (size < 4) return;
        // Unlike the other ops, the landing point is used as given, without grounding, and its own
        // Y is passed on.
        BlockPos p = BlockPos.m_274446_(at);
        // A size 4 chunk gives a crater 3 wide and 1.4 deep, a collapse of 6, and a shock to 12
        // over 16 ticks.
        fight.addOp(new CraterOp(p.m_123341_(), p.m_123343_(), p.m_123342_(), size * 0.75f, size * 0.35f,
                size * 0.15f, CraterOp.Lining.RUBBLE, false));
        fight.addOp(new CollapseOp(p.m_123341_(), p.m_123343_(), p.m_123342_(), size * 1.5f));
        fight.fx(TitanFxPacket.Kind.GROUND_RING, at, Vec3.f_82478_, size * 3f, TitanFxPacket.color(0xA89878), 24,
                range());
        fight.fx(TitanFxPacket.Kind.DUST, at, Vec3.f_82478_, size, 40, 0, range());
        sound(at, ModSounds.ROCK_SLAM.get(), 10f, 0.5f);
        sound(at, ModSounds.TITAN_SHOCKWAVE.get(), 8f, 0.8f);
        shake(at, 0.6f, 4f, 30);
        // The crush shock lets a landed chunk hurt and push each nearby entity once.
        shock(at, size * 3f, 16, 12f, 1.6f, src(ModDamageTypes.TITAN_CRUSH));
    }

    // ==================================================================================
    //  Emergence
    // ==================================================================================

    /** Emergence from the ground at a point: on the first call a crater and cracks, then each call digging
     *  sound, dust, a ground ring, shake and flung debris. */
    public void emergeGround(TitanKind kind, Vec3 at, boolean first) {
        Vec3 g = ground(at);
        BlockPos p = BlockPos.m_274446_(g);
        // The crater, the cracks and the emergence sound happen only when first is true; later
        // calls add only the repeated effects below.
        if (first) {
            // Crater 0.30 H wide and 0.15 H deep.
            fight.addOp(new CraterOp(p.m_123341_(), p.m_123343_(), p.m_123342_() - 1, height() * 0.30f,
                    height() * 0.15f, height() * 0.06f, CraterOp.Lining.RUBBLE, false));
            // Four cracks 0.9 H long.
            fight.addOp(new CracksOp(p.m_123341_(), p.m_123343_(), p.m_123342_() - 1, 4, height() * 0.9f,
                    Mth.m_14036_(height() * 0.05f, 1.5f, 5), Mth.m_14036_(height() * 0.15f, 3f, 12f),
                    level.f_46441_.m_188505_()));
            sound(g, ModSounds.TITAN_EMERGE_GROUND.get(), 14f, 0.7f);
        }
        sound(g, ModSounds.TITAN_DIG.get(), 10f, 0.6f);
        fight.fx(TitanFxPacket.Kind.DUST, g, Vec3.f_82478_, height() * 0.35f, 40, 0, range());
        fight.fx(TitanFxPacket.Kind.GROUND_RING, g, Vec3.f_82478_, height() * 0.8f,
                TitanFxPacket.color(0x9A8A70), 30, range());
        shake(g, 0.6f, 6f, 30);
        // Debris flung outward from the emergence.
        for (int i = 0; i < 5; i++) {
            // Five chunks start 0.2 H from the centre in random directions and fly outward and
            // steeply up, at speed H/50 held within 0.5..1.6.
            double ang = level.f_46441_.m_188500_() * Math.PI * 2;
            Vec3 from = g.m_82520_(Math.cos(ang) * height() * 0.2, 0, Math.sin(ang) * height() * 0.2);
            Vec3 v = new Vec3(Math.cos(ang) * 0.4, 1.0 + level.f_46441_.m_188500_() * 0.6, Math.sin(ang) * 0.4)
                    .m_82490_(Mth.m_14036_(height() / 50f, 0.5f, 1.6f));
            // Sizes 2 or 3; spawnChunk skips size 3 when block destruction is off.
            spawnChunk(BlockPos.m_274446_(from).m_7495_(), 2 + level.f_46441_.m_188503_(2), 1.3f, v);
        }
    }

    /** Storm emergence: clouds over the point, a few bolts around it, a flood and thunder. */
    public void emergeStorm(TitanKind kind, Vec3 at) {
        Vec3 g = ground(at);
        // Clouds cover 1.5 H for 600 ticks.
        fight.fx(TitanFxPacket.Kind.STORM_CLOUDS, g, Vec3.f_82478_, height() * 1.5f, 0, 600, range());
        // Four bolts at random angles, 0.5 H from the point. Each is 0.04 H wide, held within
        // 1..4, and deals 6 damage.
        for (int i = 0; i < 4; i++) {
            double ang = level.f_46441_.m_188500_() * Math.PI * 2;
            bolt(g.m_82520_(Math.cos(ang) * height() * 0.5, 0, Math.sin(ang) * height() * 0.5),
                    Mth.m_14036_(height() * 0.04f, 1, 4), 6);
        }
        // The flood searches 1.6 H around the point.
        flood(g, height() * 1.6f);
        sound(g, ModSounds.TITAN_LIGHTNING.get(), 16f, 0.5f);
    }

    // ==================================================================================
    //  Shock registry + per-tick upkeep of the timed systems
    // ==================================================================================

    /** Registers an expanding shockwave front owned by this fight. */
    public void shock(Vec3 at, float radius, int ticks, float damage, float push, DamageSource source) {
        // ticks below 1 are raised to 1, so the radius division in tickShocks never divides by
        // zero. The front first grows on the next tick() call.
        shocks.add(new Shock(at, radius, Math.max(1, ticks), damage, push, source));
    }

    /** Per-tick upkeep: shock fronts, the held boulder, crush zones and the storm. */
    public void tick() {
        // Must run once per server tick. The crush and storm steps also use fight.age(), which the
        // fight counts.
        tickShocks();
        tickBoulder();
        tickCrush(TitanKind.TERRAKAR);
        tickCrush(TitanKind.VOLTHYRAX);
        tickStorm();
    }

    private void tickShocks() {
        if (shocks.isEmpty()) return;
        // removeIf both advances every front and drops the ones that have reached full age.
        shocks.removeIf(s -> {
            s.age++;
            // The radius grows linearly with age. With max 60 over 30 ticks it is 20 at age 10,
            // and the previous tick's radius is 18.
            float r = s.max * Math.min(1f, (float) s.age / s.ticks);
            // Only entities in the band the front reached this tick, each hit once.
            float prev = s.max * Math.min(1f, (float) (s.age - 1) / s.ticks);
            // The query box is a square of the current radius, reaching at least 24 up and down or
            // 0.3 r. The exact ring test uses horizontal distance.
            AABB box = new AABB(s.center, s.center).m_82377_(r, Math.max(24, r * 0.3), r);
            for (Entity e : level.m_6249_(null, box, candidate -> candidate instanceof LivingEntity
                    && !(candidate instanceof TitanEntity))) {
                double dx = e.m_20185_() - s.center.f_82479_, dz = e.m_20189_() - s.center.f_82481_;
                double d = Math.sqrt(dx * dx + dz * dz);
                // Entities beyond the front, more than 2 blocks behind the previous radius, or
                // already hit are skipped. At age 10 above, distances 16 to 20 qualify. hit.add
                // runs last, so only entities inside the band are recorded.
                if (d > r || d < prev - 2 || !s.hit.add(e.m_20148_())) continue;
                // Falloff is 1 − d/max but never below 0.2. At max 60, d 30 gives 0.5 and d 55
                // gives 0.2.
                float falloff = (float) Math.max(0.2, 1 - d / s.max);
                LivingEntity living = (LivingEntity) e;
                // Creative and spectator players are not pushed; sheltered entities are pushed less.
                TitanHarm.hurt(living, s.source, s.damage * falloff, true);
                // The exemption comes after hurt, so it spares these players only the push and the
                // stun, not the damage call.
                if (living instanceof Player pl && (pl.m_7500_() || pl.m_5833_())) continue;
                // k = push × falloff, cut to 30% for sheltered entities. A push of 2.2 at falloff
                // 0.5 gives 1.1.
                double k = s.push * falloff * (TitanHarm.sheltered(living) ? 0.3 : 1.0);
                // Entities almost at the centre are thrown straight up, since there the outward
                // direction is undefined.
                Vec3 dir = d < 0.5 ? new Vec3(0, 1, 0) : new Vec3(dx / d, 0, dz / d);
                // The vertical kick is 0.3 + k/4, which is 0.575 for k 1.1.
                living.m_5997_(dir.f_82479_ * k, 0.3 + k * 0.25, dir.f_82481_ * k);
                living.f_19864_ = true;
                // Only pushes above 0.9 stun: the 1.1 example stuns, while its sheltered 0.33 does
                // not.
                if (k > 0.9) TitanHarm.stun(living);
            }
            // A front is removed on the tick its age reaches ticks, after its final pass at full
            // radius.
            return s.age >= s.ticks;
        });
    }

    private void tickBoulder() {
        if (boulder == null) return;
        Entity e = level.m_8791_(boulder);
        // An entity that isn't found keeps its UUID, so a later lookup can still find it.
        if (!(e instanceof TerrainChunkEntity b)) return;
        // Thrown boulders follow their own motion; only held ones are moved here.
        if (b.held()) {
            // The held boulder follows Terrakar's 'overhead' point whichever kind grabbed it,
            // lifted by half its render scale.
            Vec3 hand = fight.point(TitanKind.TERRAKAR, "overhead");
            b.m_6034_(hand.f_82479_, hand.f_82480_ + b.renderScale() * 0.5, hand.f_82481_);
        }
    }

    /** Crush damage under a running, charging or leaping titan every fourth tick, skipped while it is
     *  lifted off the ground. */
    private void tickCrush(TitanKind kind) {
        TitanActor a = actor(kind);
        // Runs on every fourth fight tick and only for a titan that is present.
        if (!a.present || fight.age() % 4 != 0) return;
        // Only these three animation names count as heavy movement.
        if (!(a.anim.equals("run") || a.anim.equals("seismic_charge") || a.anim.equals("leap"))) return;
        // A titan lifted more than 0.1 H off the ground applies no crush.
        if (a.lift > height() * 0.1f) return;
        // 12 damage within 0.28 H under the grounded actor.
        TitanHarm.blast(level, ground(a.pos), height() * 0.28f, 12, 1.6f, src(ModDamageTypes.TITAN_CRUSH));
    }

    private void tickStorm() {
        // Nothing happens until stormSurge or the fight turns the storm on.
        if (!fight.storm) return;
        Vec3 c = fight.fxPos();
        // Wind and bolts cover 0.6 of the arena radius around fxPos.
        double r = fight.radius() * 0.6;
        // Wind is applied on every fifth fight tick.
        if (fight.age() % 5 == 0) {
            // The wind blows at right angles to the fight's axis.
            double wind = fight.axis + Math.PI / 2;
            // A small nudge of 0.07 per application.
            Vec3 push = new Vec3(Math.cos(wind), 0, Math.sin(wind)).m_82490_(0.07);
            for (Entity e : level.m_6249_(null, new AABB(c, c).m_82377_(r, 64, r),
                    candidate -> candidate instanceof LivingEntity && !(candidate instanceof TitanEntity))) {
                if (e instanceof Player pl && (pl.m_7500_() || pl.m_5833_())) continue;
                // Sheltered entities, and those failing the m_45527_ check at their block
                // position, are not blown.
                if (TitanHarm.sheltered((LivingEntity) e) || !level.m_45527_(e.m_20183_())) continue;
                e.m_5997_(push.f_82479_, 0, push.f_82481_);
                e.f_19864_ = true;
            }
        }
        // The countdown runs on every storm tick, and a bolt is rolled only when it runs out.
        if (--stormTimer > 0) return;
        // The next bolt comes after 14 ticks plus a random extra.
        stormTimer = 14 + level.f_46441_.m_188503_(30);
        // Now and then a bolt strikes near an exposed player, otherwise the tallest point of a random spot.
        List<ServerPlayer> exposed = fight.playersNear(c, r);
        // Exempt players, players failing the m_45527_ check, and sheltered players are not
        // targeted.
        exposed.removeIf(pl -> pl.m_7500_() || pl.m_5833_()
                || !level.m_45527_(pl.m_20183_()) || TitanHarm.sheltered(pl));
        Vec3 target;
        // Even with exposed players, only some draws target one of them; the rest fall through to
        // a random spot.
        if (!exposed.isEmpty() && level.f_46441_.m_188503_(4) == 0) {
            ServerPlayer p = exposed.get(level.f_46441_.m_188503_(exposed.size()));
            // The strike lands near the chosen player, with a random offset scaled by 3.
            target = p.m_20182_().m_82520_(level.f_46441_.m_188583_() * 3, 0, level.f_46441_.m_188583_() * 3);
        } else {
            // Otherwise the target is the tallest of 8 samples around a random point in the
            // circle, searched at least 8 or 0.15 r wide.
            target = tallest(DisasterUtil.randomInCircle(level.f_46441_, c, r), Math.max(8, r * 0.15));
        }
        // tallest may find no loaded column. Then this round has no bolt, but the timer has
        // already been reset.
        if (target != null) bolt(target, Mth.m_14036_(height() * 0.03f, 0.8f, 3), 6);
    }

    // ==================================================================================
    //  Small helpers
    // ==================================================================================

    private void visualBolt(Vec3 at) {
        // The factory may return null, and then nothing is spawned.
        LightningBolt bolt = EntityType.f_20465_.m_20615_(level);
        if (bolt != null) {
            bolt.m_6027_(at.f_82479_, at.f_82480_, at.f_82481_);
            bolt.m_20874_(true);
            level.m_7967_(bolt);
        }
    }

    /** Tries three random spots around a strike point and queues fire on top of burnable surfaces. */
    private void igniteNear(BlockPos at) {
        for (int i = 0; i < 3; i++) {
            // The offsets stay within a small square around the strike, at the same Y.
            BlockPos p = at.m_7918_(level.f_46441_.m_188503_(5) - 2, 0, level.f_46441_.m_188503_(5) - 2);
            // Unloaded spots are skipped.
            if (!level.m_46749_(p)) continue;
            // Fire goes on top of the highest motion-blocking block in that column, ignoring
            // leaves.
            BlockPos top = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, p);
            // Fire is queued when the surface block passes the m_278200_ test or reports itself
            // flammable on its top face.
            if (level.m_8055_(top.m_7495_()).m_278200_()
                    || level.m_8055_(top.m_7495_()).isFlammable(level, top.m_7495_(), Direction.UP)) {
                // The fire goes through the fight context's queue and key, like the terrain ops,
                // rather than being set directly.
                Impacts.placeFire(fight.ctx().queue, fight.ctx().key, top);
            }
        }
    }

    /**
     * Takes eight samples in a square of side 2 × radius around near and keeps the highest
     * MOTION_BLOCKING column, returned at its centre. Ties keep the earlier sample, and null means
     * no sample was loaded.
     */
    @Nullable
    private Vec3 tallest(Vec3 near, double radius) {
        Vec3 best = null;
        int bestY = Integer.MIN_VALUE;
        for (int i = 0; i < 8; i++) {
            int x = Mth.m_14107_(near.f_82479_ + (level.f_46441_.m_188500_() - 0.5) * 2 * radius);
            int z = Mth.m_14107_(near.f_82481_ + (level.f_46441_.m_188500_() - 0.5) * 2 * radius);
            if (!DisasterUtil.columnLoaded(level, x, z)) continue;
            int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING, x, z);
            if (y > bestY) {
                bestY = y;
                best = new Vec3(x + 0.5, y, z + 0.5);
            }
        }
        return best;
    }

    /**
     * Same sampling as tallest, with a caller-chosen count, but keeps the lowest OCEAN_FLOOR
     * height, so the water surface doesn't hide a low seabed.
     */
    @Nullable
    private Vec3 lowest(Vec3 near, double radius, int samples) {
        Vec3 best = null;
        int bestY = Integer.MAX_VALUE;
        for (int i = 0; i < samples; i++) {
            int x = Mth.m_14107_(near.f_82479_ + (level.f_46441_.m_188500_() - 0.5) * 2 * radius);
            int z = Mth.m_14107_(near.f_82481_ + (level.f_46441_.m_188500_() - 0.5) * 2 * radius);
            if (!DisasterUtil.columnLoaded(level, x, z)) continue;
            int y = level.m_6924_(Heightmap.Types.OCEAN_FLOOR, x, z);
            if (y < bestY) {
                bestY = y;
                best = new Vec3(x + 0.5, y, z + 0.5);
            }
        }
        return best;
    }

    /** Discards the boulder and clears pending shocks. */
    public void cleanup() {
        // The boulder is discarded only if it can be found right now; the UUID is cleared either
        // way.
        Entity e = boulder == null ? null : level.m_8791_(boulder);
        if (e != null) e.m_146870_();
        boulder = null;
        // Pending shocks are dropped; stormTimer is left as it is.
        shocks.clear();
    }

    // ==================================================================================
    //  Persistence
    // ==================================================================================

    public void save(CompoundTag tag) {
        // Only the boulder UUID is stored. Shocks and the storm countdown are not, so fronts still
        // in progress are lost across a save.
        if (boulder != null) tag.m_128362_("Boulder", boulder);
    }

    public void load(CompoundTag tag) {
        // A tag without 'Boulder' clears any current UUID.
        boulder = tag.m_128403_("Boulder") ? tag.m_128342_("Boulder") : null;
    }
}
