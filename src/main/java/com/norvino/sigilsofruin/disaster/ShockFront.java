/*
 * Expands a damage ring around a fixed center. Callers repeatedly call advance (or skipTo) with
 * growing radii until done() reports the maximum is reached. Each advance strikes living entities
 * lying between the quiet radius and the new radius whose UUID is not yet in the hit set. save and
 * load keep the center, maximum, radius and that set, so a reloaded front resumes where it
 * stopped.
 */
package com.norvino.sigilsofruin.disaster;

import com.norvino.sigilsofruin.network.ModNetwork;
import com.norvino.sigilsofruin.network.ShakePacket;
import com.norvino.sigilsofruin.registry.ModEffects;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.PacketDistributor;

/**
 * An expanding wavefront of damage. Each living entity is struck exactly once when the front
 * passes, with damage and knockback given by distance from the center.
 */
public final class ShockFront {
    /** Per-distance damage and knockback curves. */
    public interface Strength {
        /**
         * Distance is horizontal, in blocks from the center; a result of 0 or less deals no
         * damage.
         */
        float damage(double distance);
        /**
         * A result of 0 or less gives no knockback; above 0.6 it also concusses.
         */
        float push(double distance);
    }

    private final Vec3 center;
    private final float maxRadius;
    private float radius;
    /** Reached by a skip, or swept before a reload: nothing inside is struck. */
    private float quiet;
    /**
     * UUIDs of entities already handled, including those skipped for being in a bunker.
     */
    private final Set<UUID> hit = new HashSet<>();

    public ShockFront(Vec3 center, float maxRadius) {
        this.center = center;
        this.maxRadius = maxRadius;
    }

    public boolean done() {
        return radius >= maxRadius;
    }

    /** Grow the radius to {@code to} without hitting anything. */
    public void skipTo(float to) {
        // The radius never shrinks and never passes maxRadius.
        radius = Math.min(maxRadius, Math.max(radius, to));
        // Later advances ignore anything closer than this radius.
        quiet = radius;
    }

    /** Expand to {@code to}, hitting everything in the newly covered ring. */
    public void advance(ServerLevel level, float to, DamageSource source, Strength strength,
                        float shakeIntensity) {
        float from = radius;
        radius = Math.min(maxRadius, Math.max(radius, to));
        // Nothing is scanned when the target does not exceed the current radius, for example once
        // the maximum is reached.
        if (radius <= from) return;
        // The vertical half-height is half the radius but at least 64, so a radius of 200 scans
        // 100 blocks up and down.
        AABB box = new AABB(center, center).m_82377_(radius, Math.max(64, radius * 0.5), radius);
        for (Entity e : level.m_6249_((Entity) null, box,
                e -> e instanceof LivingEntity && DisasterUtil.affectable(e))) {
            double dx = e.m_20185_() - center.f_82479_;
            double dz = e.m_20189_() - center.f_82481_;
            double d = Math.sqrt(dx * dx + dz * dz);
            // hit.add runs last, so entities outside the ring are not recorded and can still be
            // struck on a later advance.
            if (d > radius || d < quiet || !hit.add(e.m_20148_())) continue;
            LivingEntity living = (LivingEntity) e;
            // The bunker check comes after hit.add, so a sheltered entity counts as struck and is
            // not hit later.
            if (Radiation.inBunker(living)) continue;
            float dmg = strength.damage(d);
            if (dmg > 0f) living.m_6469_(source, dmg);
            float push = strength.push(d);
            if (push > 0f) {
                // Within half a block of the center there is no usable horizontal direction, so
                // the push goes straight up.
                Vec3 dir = d < 0.5 ? new Vec3(0, 1, 0) : new Vec3(dx / d, 0, dz / d);
                // Upward speed grows with push: a push of 1 gives horizontal 1 and vertical 0.7.
                living.m_5997_(dir.f_82479_ * push, 0.35 + push * 0.35, dir.f_82481_ * push);
                living.f_19864_ = true;
                if (push > 0.6f) {
                    // Duration grows with push: a push of 1 lasts 160 ticks.
                    living.m_7292_(new MobEffectInstance(ModEffects.CONCUSSED.get(),
                            (int) (80 + push * 80), 0));
                }
            }
            if (e instanceof ServerPlayer player && shakeIntensity > 0f) {
                // Shake fades with distance but keeps at least 30%: at d 75 of max 100 the factor
                // 0.25 is raised to 0.3.
                ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                        new ShakePacket(player.m_20182_(),
                                shakeIntensity * (float) Math.max(0.3, 1.0 - d / maxRadius),
                                32f, 50));
            }
        }
    }

    public float radius() {
        return radius;
    }

    public CompoundTag save() {
        CompoundTag t = new CompoundTag();
        t.m_128347_("X", center.f_82479_);
        t.m_128347_("Y", center.f_82480_);
        t.m_128347_("Z", center.f_82481_);
        t.m_128350_("Max", maxRadius);
        t.m_128350_("Radius", radius);
        ListTag struck = new ListTag();
        for (UUID u : hit) struck.add(NbtUtils.m_129226_(u));
        t.m_128365_("Hit", struck);
        return t;
    }

    public static ShockFront load(CompoundTag t) {
        ShockFront f = new ShockFront(new Vec3(t.m_128459_("X"), t.m_128459_("Y"), t.m_128459_("Z")),
                t.m_128457_("Max"));
        // Setting quiet to the saved radius keeps the area already swept from being struck again.
        f.radius = f.quiet = t.m_128457_("Radius");
        for (Tag u : t.m_128437_("Hit", Tag.TAG_INT_ARRAY)) f.hit.add(NbtUtils.m_129233_(u));
        return f;
    }
}
