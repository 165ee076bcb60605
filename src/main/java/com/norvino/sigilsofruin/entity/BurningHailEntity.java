/*
 * Spawns a burning variant of the hailstone projectile and adds effects on top of the parent's
 * flight, impact and damage handling, which always run first. The static factory builds a
 * positioned, moving instance flagged natural. Each tick may emit trail particles, an entity hit
 * passes 4 to the struck entity, and a block hit on a server level may queue a fire through the
 * disaster manager.
 */
package com.norvino.sigilsofruin.entity;

import com.norvino.sigilsofruin.disaster.BlockChangeQueue;
import com.norvino.sigilsofruin.disaster.DisasterManager;
import com.norvino.sigilsofruin.disaster.Impacts;
import com.norvino.sigilsofruin.registry.ModDamageTypes;
import com.norvino.sigilsofruin.registry.ModEntities;
import com.norvino.sigilsofruin.registry.ModParticles;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/** Hail that burns: it sets what it hits alight and sometimes starts a fire where it lands. */
public class BurningHailEntity extends HailstoneEntity {

    public BurningHailEntity(EntityType<? extends BurningHailEntity> type, Level level) {
        super(type, level);
    }

    public static BurningHailEntity create(Level level, Vec3 pos, Vec3 vel) {
        BurningHailEntity e = new BurningHailEntity(ModEntities.BURNING_HAIL.get(), level);
        e.m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
        e.m_20256_(vel);
        e.natural = true;
        return e;
    }

    @Override
    protected ResourceKey<DamageType> damageType() { return ModDamageTypes.BURNING_HAIL; }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.m_9236_().f_46443_ && this.m_6084_()) {
            // A random boolean picks between a vanilla particle and the mod's spark. The particle
            // velocity is the negated horizontal motion times 0.1 plus a fixed 0.02 upward, so
            // moving at x 0.5 gives an x of -0.05 and the sparks trail behind.
            this.m_9236_().m_7106_(this.f_19796_.m_188499_() ? ParticleTypes.f_123744_ : ModParticles.BLOOD_HAIL_SPARK.get(),
                    this.m_20185_(), this.m_20186_() + 0.1, this.m_20189_(),
                    -this.m_20184_().f_82479_ * 0.1, 0.02, -this.m_20184_().f_82481_ * 0.1);
        }
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        super.m_5790_(result);
        result.m_82443_().m_20254_(4);
    }

    @Override
    protected void m_8060_(BlockHitResult result) {
        super.m_8060_(result);
        // Fire is placed only on a server level, and only when the draw bounded by 3 returns 0.
        // The target is the block next to the hit position on the side given by the hit face. It
        // goes through the MISC queue rather than being set at once.
        if (this.m_9236_() instanceof ServerLevel level && this.f_19796_.m_188503_(3) == 0) {
            BlockPos above = result.m_82425_().m_121945_(result.m_82434_());
            Impacts.placeFire(DisasterManager.get(level).queue(), BlockChangeQueue.MISC, above);
        }
    }
}
