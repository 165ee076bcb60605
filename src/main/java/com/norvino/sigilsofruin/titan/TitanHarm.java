package com.norvino.sigilsofruin.titan;

import com.norvino.sigilsofruin.config.SorConfig;
import com.norvino.sigilsofruin.disaster.DisasterUtil;
import com.norvino.sigilsofruin.disaster.Radiation;
import com.norvino.sigilsofruin.entity.TitanEntity;
import com.norvino.sigilsofruin.registry.ModEffects;
import com.norvino.sigilsofruin.registry.ModItems;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Damage, knockback and stun dealt by titans, so the per-player damage cap, the grace window after a hit and the shelter discounts are applied
 * in one place.
 */
public final class TitanHarm {

    /** Ticks after a landed titan hit during which a player takes no further titan damage. */
    public static final int GRACE_TICKS = 16;

    private static final String LAST_HIT = "sigilsofruin:titan_hit";
    private static final String LAST_STUN = "sigilsofruin:titan_stun";

    private TitanHarm() {
    }

    /** The most one titan strike or shockwave may take from a player, in health points. */
    public static float maxHit(Player player) {
        return (float) (player.m_21233_() * SorConfig.COMMON.titanMaxHitDamage.get());
    }

    /** What a blow would take after the grace window, the shelter and echo discounts and the cap, without striking anything. */
    public static float adjusted(LivingEntity entity, float raw, boolean shockwave) {
        if (entity instanceof Player player) {
            long now = entity.m_9236_().m_46467_();
            long last = player.getPersistentData().m_128454_(LAST_HIT);
            if (last > 0L && now - last < GRACE_TICKS && now >= last) {
                return 0.0F;
            }
            if (shockwave && sheltered(player)) {
                raw *= 0.25F;
            }
            if (holdsEcho(player)) {
                raw *= 0.75F;
            }
            raw = Math.min(raw, maxHit(player));
        }
        return raw;
    }

    /**
     * Strikes a living, affectable non-titan entity with the adjusted damage. Opens a player's grace window only when the blow actually lands.
     */
    public static boolean hurt(LivingEntity target, DamageSource source, float raw, boolean shockwave) {
        if (target instanceof TitanEntity || !target.m_6084_() || !DisasterUtil.affectable(target)) {
            return false;
        }
        float dmg = adjusted(target, raw, shockwave);
        if (dmg <= 0.0F) {
            return false;
        }
        boolean hurt = target.m_6469_(source, dmg);
        if (hurt && target instanceof Player player) {
            player.getPersistentData().m_128356_(LAST_HIT, target.m_9236_().m_46467_());
        }
        return hurt;
    }

    /**
     * A short shockwave stun, at most once every three seconds per entity; players holding the echo are immune.
     */
    public static void stun(LivingEntity target) {
        if (target instanceof Player p && holdsEcho(p)) {
            return;
        }
        long now = target.m_9236_().m_46467_();
        long last = target.getPersistentData().m_128454_(LAST_STUN);
        if (last > 0L && now - last < 60L && now >= last) {
            return;
        }
        target.getPersistentData().m_128356_(LAST_STUN, now);
        target.m_7292_(new MobEffectInstance(ModEffects.SHOCKWAVE_STUN.get(), 20, 0, false, true, true));
    }

    /**
     * One impact wave: every living non-titan entity inside the horizontal radius takes the blow scaled by proximity, and all but creative and
     * spectator players are shoved radially from the point of impact (straight up at ground zero, since a point has no bearing to shove along).
     */
    public static void blast(ServerLevel level, Vec3 center, double radius, float damage, float shove, DamageSource source) {
        AABB box = new AABB(center, center).m_82377_(radius, Math.max(24.0, radius * 0.6), radius);
        List<Entity> near = level.m_6249_((Entity) null, box,
                e -> e instanceof LivingEntity && !(e instanceof TitanEntity));
        for (Entity entity : near) {
            LivingEntity target = (LivingEntity) entity;
            double dx = target.m_20185_() - center.f_82479_;
            double dz = target.m_20189_() - center.f_82481_;
            double dist = Math.sqrt(dx * dx + dz * dz);
            if (dist > radius) {
                continue;
            }
            float proximity = (float) (1.0 - dist / radius);
            hurt(target, source, damage * (0.35F + 0.65F * proximity), true);
            if (shove > 0.0F && !(target instanceof Player p && (p.m_7500_() || p.m_5833_()))) {
                Vec3 dir = dist < 0.5 ? new Vec3(0.0, 1.0, 0.0) : new Vec3(dx / dist, 0.0, dz / dist);
                float force = shove * proximity * (sheltered(target) ? 0.3F : 1.0F);
                target.m_5997_(dir.f_82479_ * force, 0.25 + force * 0.3, dir.f_82481_ * force);
                target.f_19864_ = true;
                if (force > 0.8F) {
                    stun(target);
                }
            }
        }
    }

    /** Whether an entity is in a bunker or storm cellar, or has three solid blocks within twelve above its eyes. */
    public static boolean sheltered(LivingEntity entity) {
        if (Radiation.inBunker(entity) || DisasterUtil.inStormCellar(entity)) {
            return true;
        }
        Level level = entity.m_9236_();
        BlockPos head = BlockPos.m_274446_(entity.m_146892_());
        int solid = 0;
        for (int i = 1; i <= 12 && solid < 3; i++) {
            BlockPos pos = head.m_6630_(i);
            if (!level.m_46749_(pos)) {
                return false;
            }
            BlockState state = level.m_8055_(pos);
            if (state.m_60804_(level, pos)) {
                solid++;
            }
        }
        return solid >= 3;
    }

    private static boolean holdsEcho(Player player) {
        return player.m_150109_().m_36063_(new ItemStack(ModItems.TITANS_ECHO.get()));
    }

    /**
     * Frees a non-spectator player stuck inside blocks: moves them to the first open two-block space found in a small cross around them, up to
     * 48 blocks above. If none is found the player stays where they are.
     */
    public static void rescue(ServerLevel level, ServerPlayer player) {
        if (player.m_5833_() || !player.m_5830_()) {
            return;
        }
        BlockPos start = player.m_20183_();
        for (int d = 0; d <= 48; d++) {
            for (int[] off : new int[][]{{0, 0}, {1, 0}, {-1, 0}, {0, 1}, {0, -1}, {2, 0}, {-2, 0}, {0, 2}, {0, -2}}) {
                BlockPos feet = start.m_7918_(off[0], d, off[1]);
                if (!level.m_46749_(feet)) {
                    continue;
                }
                if (open(level, feet) && open(level, feet.m_7494_())) {
                    player.m_6021_(feet.m_123341_() + 0.5, feet.m_123342_(), feet.m_123343_() + 0.5);
                    player.f_19789_ = 0.0F;
                    return;
                }
            }
        }
    }

    private static boolean open(ServerLevel level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        return !state.m_60828_(level, pos) && state.m_60812_(level, pos).m_83281_();
    }
}
