/*
 * Forge event handlers change jumping and falling for living entities under the two gravity
 * effects, and a helper triggers a criterion for a player riding a terrain chunk. onJump
 * multiplies vertical velocity by 1.45 under lunar gravity. Under heavy gravity, onFall runs only
 * on the server side. For falls over 3 blocks it cancels the normal fall handling and applies the
 * damage computed by slamDamage.
 */
package com.norvino.sigilsofruin.disaster;

import com.norvino.sigilsofruin.config.SorConfig;
import com.norvino.sigilsofruin.entity.TerrainChunkEntity;
import com.norvino.sigilsofruin.registry.ModCriteria;
import com.norvino.sigilsofruin.registry.ModDamageTypes;
import com.norvino.sigilsofruin.registry.ModEffects;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Entity-level handling of the gravity effects, plus the terrain-riding criterion.
 */
@Mod.EventBusSubscriber(modid = "sigilsofruin")
public final class WorldScaleEvents {
    private WorldScaleEvents() {}

    /** Lunar gravity raises jump velocity by 45%. */
    @SubscribeEvent
    public static void onJump(LivingEvent.LivingJumpEvent event) {
        LivingEntity e = event.getEntity();
        if (!e.m_21023_(ModEffects.LUNAR_GRAVITY.get())) return;
        Vec3 v = e.m_20184_();
        e.m_20256_(v.m_82542_(1.0, 1.45, 1.0));
    }

    @SubscribeEvent
    public static void onFall(LivingFallEvent event) {
        LivingEntity e = event.getEntity();
        if (e.m_9236_().f_46443_ || !e.m_21023_(ModEffects.HEAVY_GRAVITY.get())) return;
        float distance = event.getDistance();
        // Falls of 3 blocks or less keep the normal fall handling.
        if (distance <= 3) return;
        // Players matching either check keep the normal fall handling.
        if (e instanceof ServerPlayer player && (player.m_7500_() || player.m_5833_())) return;

        float damage = slamDamage(distance, event.getDamageMultiplier(),
                e.m_21233_(), e instanceof ServerPlayer);

        // Replace the vanilla fall damage with the slam damage.
        event.setCanceled(true);
        e.f_19789_ = 0.0F;
        // Damage of 0.01 or less is dropped instead of being applied.
        if (damage > 0.01F && !e.m_20072_()) {
            e.m_6469_(ModDamageTypes.source(e.m_9236_(), ModDamageTypes.GRAVITY), damage);
        }
    }

    public static float slamDamage(float distance, float multiplier, float maxHealth, boolean player) {
        // Each block past 3 deals 1.5 times the multiplier; e.g. distance 11 with multiplier 1
        // gives (11 - 3) * 1.5 = 12. Players are capped at maxHealth times the configured
        // fraction, e.g. 20 * 0.5 = 10.
        float damage = Math.max(0.0F, (distance - 3.0F) * 1.5F * multiplier);
        return player ? Math.min(damage, maxHealth * SorConfig.COMMON.world.maxGravityDamage.get().floatValue()) : damage;
    }

    /** Grants the plate_tectonics criterion to a player riding a continental rift's terrain chunk. */
    public static void rodeTerrain(LivingEntity rider, TerrainChunkEntity chunk) {
        if (!(rider instanceof ServerPlayer player) || chunk.owner() == null
                || !(player.m_9236_() instanceof ServerLevel level)) return;
        // Only an owner id that resolves to a continental rift disaster in this level triggers the
        // criterion; an unknown id is ignored.
        Disaster disaster = DisasterManager.get(level).byId(chunk.owner());
        if (disaster != null && disaster.type() == DisasterType.CONTINENTAL_RIFT) {
            ModCriteria.DISASTER.trigger(player, "plate_tectonics", disaster.type());
        }
    }
}
