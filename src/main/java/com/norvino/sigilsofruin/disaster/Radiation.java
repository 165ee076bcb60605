package com.norvino.sigilsofruin.disaster;

import com.norvino.sigilsofruin.block.utility.BlastDoorBlock;
import com.norvino.sigilsofruin.item.HazmatSuitItem;
import com.norvino.sigilsofruin.registry.ModCriteria;
import com.norvino.sigilsofruin.registry.ModEffects;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Ambient radiation: poll exposure for players (always) and mobs near zones (less often), and
 * apply Radiation Sickness scaled by dose. Protection comes from the hazmat suit and a sealed bunker.
 */
public final class Radiation {
    /** Persistent-data key: game time until which radiation is ignored for the entity. */
    public static final String RAD_AWAY_UNTIL = "sigilsofruin:rad_away_until";

    private Radiation() {}

    static void tick(ServerLevel level, DisasterManager manager) {
        long now = level.m_46467_();
        if (now % 20 != 7) return;

        if (manager.pruneZones() && manager.radiationZones().isEmpty()) return;

        for (ServerPlayer player : level.m_6907_()) {
            if (!player.m_6084_() || player.m_7500_() || player.m_5833_()) continue;
            expose(manager, player, now);
        }

        // Mobs get one AABB scan per zone per 3 s, not per mob.
        if (now % 60 == 7) {
            for (RadiationZone zone : manager.radiationZones()) {
                Vec3 c = Vec3.m_82512_(zone.center());
                AABB box = new AABB(c, c).m_82377_(zone.reach(), 64, zone.reach());
                for (LivingEntity e : level.m_6443_(LivingEntity.class, box,
                        e -> !(e instanceof ServerPlayer) && e.m_6084_())) {
                    expose(manager, e, now);
                }
            }
        }
    }

    private static void expose(DisasterManager manager, LivingEntity entity, long now) {
        float level = exposure(manager, entity);
        if (level <= 0.03f) return;
        if (entity.getPersistentData().m_128454_(RAD_AWAY_UNTIL) > now) return;
        int amplifier = level > 0.6f ? 2 : level > 0.3f ? 1 : 0;
        // Only refresh when missing, not stronger than this dose, or near expiry.
        MobEffectInstance current = entity.m_21124_(ModEffects.RADIATION_SICKNESS.get());
        if (current == null || current.m_19564_() <= amplifier || current.m_19557_() < 100) {
            // A refresh keeps the sickness's beat: the new duration is the old one modulo 80.
            entity.m_7292_(new MobEffectInstance(ModEffects.RADIATION_SICKNESS.get(),
                    current == null ? 240 : 240 - (240 - current.m_19557_()) % 80,
                    Math.max(amplifier, current == null ? 0 : Math.min(amplifier, current.m_19564_()))));
        }
        if (entity instanceof ServerPlayer player) {
            ModCriteria.DISASTER.trigger(player, "irradiated", DisasterType.ANNIHILATION);
        }
    }

    /** Effective exposure 0-1 for this entity after suit and shelter. */
    public static float exposure(DisasterManager manager, LivingEntity entity) {
        float raw = manager.radiationAt(entity.m_146892_());
        if (raw <= 0f) return 0f;
        float suit = HazmatSuitItem.protection(entity);
        if (suit >= 1f) return 0f;
        if (inBunker(entity)) return 0f;
        return raw * (1f - suit);
    }

    /** A closed blast door within 6 blocks of a covered position. */
    public static boolean inBunker(LivingEntity entity) {
        Level level = entity.m_9236_();
        BlockPos at = entity.m_20183_();
        if (DisasterUtil.exposedToSky(level, at, 24)) return false;
        for (BlockPos p : BlockPos.m_121940_(at.m_7918_(-6, -3, -6), at.m_7918_(6, 4, 6))) {
            if (!level.m_46749_(p)) continue;
            BlockState s = level.m_8055_(p);
            if (s.m_60734_() instanceof BlastDoorBlock && !s.m_61143_(BlastDoorBlock.OPEN)) return true;
        }
        return false;
    }
}
