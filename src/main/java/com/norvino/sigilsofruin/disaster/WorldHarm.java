package com.norvino.sigilsofruin.disaster;

import com.norvino.sigilsofruin.registry.ModDamageTypes;
import com.norvino.sigilsofruin.registry.ModTags;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Shared helpers for how a large disaster harms entities: cover, exposure, blast damage and
 * knockback, vaporizing, and line of sight.
 */
public final class WorldHarm {
    private WorldHarm() {}

    /**
     * Solid blocks stacked above {@code e}'s eyes, looking up to 48 blocks and stopping at an
     * unloaded position; a shelter block counts as full cover.
     */
    public static int cover(LivingEntity e, int max) {
        Level level = e.m_9236_();
        BlockPos at = BlockPos.m_274446_(e.m_146892_());
        int n = 0;
        for (int i = 1; i <= 48 && n < max; i++) {
            BlockPos p = at.m_6630_(i);
            if (!level.m_46749_(p)) break;
            BlockState s = level.m_8055_(p);
            if (s.m_204336_(ModTags.Blocks.SHELTERS)) return max; // shelter block — full cover
            if (s.m_60804_(level, p)) n++;
        }
        return n;
    }

    /**
     * The fraction of a wave that reaches {@code e}. Standing in the open is 1.0; three blocks of
     * roof halve it; ten bring it to 0.1; twenty to 0.04. A bunker or storm cellar gives 0.08.
     */
    public static float exposure(LivingEntity e) {
        if (Radiation.inBunker(e) || DisasterUtil.inStormCellar(e)) return 0.08F;
        int c = cover(e, 20);
        if (c >= 20) return 0.04F;
        if (c >= 10) return 0.10F;
        if (c >= 3)  return 0.50F;
        return 1.0F;
    }

    /**
     * Exposure-scaled damage plus a throw away from {@code from}.
     *
     * @param fraction of max health, before exposure.
     * @param cap      upper bound on {@code fraction} for players.
     * @param push     horizontal knockback, before exposure. Creative and spectator players are
     *                 not pushed.
     */
    public static void blast(ServerLevel level, LivingEntity e, Vec3 from, float fraction, float cap, float push,
                             ResourceKey<DamageType> type) {
        if (!e.m_6084_() || !DisasterUtil.affectable(e)) return;
        float exposure = exposure(e);
        float f = Math.min(fraction, e instanceof Player ? cap : fraction) * exposure;
        if (f > 0.001F) {
            e.m_6469_(ModDamageTypes.source(level, type), e.m_21233_() * f);
        }
        if (push > 0.0F && exposure > 0.2F
                && !(e instanceof Player p && (p.m_7500_() || p.m_5833_()))) {
            Vec3 d = e.m_20182_().m_82546_(from);
            Vec3 dir = d.m_82556_() < 1e-4 ? new Vec3(0, 1, 0)
                    : new Vec3(d.f_82479_, 0, d.f_82481_).m_82541_();
            float k = push * exposure;
            e.m_5997_(dir.f_82479_ * k, 0.30 + k * 0.30, dir.f_82481_ * k);
            e.f_19864_ = true;
        }
    }

    /** Maximum damage regardless of exposure; a non-player that survives it is killed outright. */
    public static void vaporize(ServerLevel level, LivingEntity e, ResourceKey<DamageType> type) {
        if (!e.m_6084_() || (e instanceof Player p && (p.m_7500_() || p.m_5833_()))) return;
        e.m_6469_(ModDamageTypes.source(level, type), Float.MAX_VALUE);
        if (e.m_6084_() && !(e instanceof Player)) e.m_6074_();
    }

    /**
     * Whether no solid block in a loaded chunk lies along the ray between two points, checked up
     * to {@code max} blocks and stopping short of the target.
     */
    public static boolean lineOfSight(ServerLevel level, Vec3 from, Vec3 to, double max) {
        Vec3 d = to.m_82546_(from);
        double len = Math.min(d.m_82553_(), max);
        if (len < 1.0) return true;
        Vec3 step = d.m_82541_();
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
        for (double t = 1.5; t < len; t += 1.0) {
            double x = from.f_82479_ + step.f_82479_ * t, y = from.f_82480_ + step.f_82480_ * t, z = from.f_82481_ + step.f_82481_ * t;
            if (y < level.m_141937_() || y >= level.m_151558_()) continue;
            m.m_122169_(x, y, z);
            if (!level.m_7232_(m.m_123341_() >> 4, m.m_123343_() >> 4)) continue;
            if (level.m_8055_(m).m_60804_(level, m)) return false;
        }
        return true;
    }
}
