package com.norvino.sigilsofruin.entity;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.entity.AnimationState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

/**
 * Base for falling hazards: a body that arcs under gravity, spins, reports
 * living things it passes through, and triggers its effect where it hits a
 * block. Subclasses pick the payload and visuals.
 */
public abstract class FallingHazardEntity extends Entity {
    /** Visual spin, accumulating faster with speed. */
    public float spinX;
    public float spinZ;
    public float spinXO;
    public float spinZO;

    /** Client-side animation clock for the hazard's cosmetic state. */
    public final AnimationState animation = new AnimationState();

    protected FallingHazardEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
    }

    /** Downward pull per tick. */
    protected abstract double gravity();

    /** Velocity multiplier per tick. */
    protected double drag() {
        return 1.0;
    }

    /** Ticks before the hazard discards itself. */
    protected int maxAge() {
        return 600;
    }

    /** Detonate the payload at the landing point. */
    protected abstract void onImpact(Vec3 pos, @Nullable BlockHitResult hit);

    /** A living thing passed through the sweep. */
    protected void onPassThrough(Entity entity) {
    }

    /** Extra client-side visuals (particle trails) each tick. */
    protected void clientTick() {
    }

    @Override
    public void m_8119_() {
        this.f_19854_ = m_20185_();
        this.f_19855_ = m_20186_();
        this.f_19856_ = m_20189_();
        this.spinXO = spinX;
        this.spinZO = spinZ;
        super.m_8119_();

        Vec3 velocity = m_20184_();
        spinX += (float) (velocity.m_82553_() * 9.0 + 3.0);
        spinZ += (float) (velocity.m_82553_() * 5.0 + 2.0);

        if (m_9236_().f_46443_) {
            animation.m_216982_(f_19797_);
            m_6034_(m_20185_() + velocity.f_82479_, m_20186_() + velocity.f_82480_, m_20189_() + velocity.f_82481_);
            clientTick();
            return;
        }

        Vec3 from = m_20182_();
        Vec3 to = from.m_82549_(velocity);
        if (!m_9236_().m_46749_(BlockPos.m_274446_(to)) || f_19797_ > maxAge() || m_20186_() < m_9236_().m_141937_()) {
            m_146870_();
            return;
        }

        // Sweep the path: a living thing in the way is struck and the fall
        // continues; terrain ends it.
        BlockHitResult hit = m_9236_().m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.ANY, this));
        Vec3 end = hit.m_6662_() == HitResult.Type.MISS ? to : hit.m_82450_();
        EntityHitResult entityHit = ProjectileUtil.m_37304_(
                m_9236_(), this, from, end, m_20191_().m_82369_(velocity).m_82400_(1.0),
                e -> e instanceof LivingEntity && e.m_6084_() && !e.m_5833_());
        if (entityHit != null) {
            onPassThrough(entityHit.m_82443_());
        }
        if (hit.m_6662_() == HitResult.Type.BLOCK) {
            m_6034_(end.f_82479_, end.f_82480_, end.f_82481_);
            onImpact(end, hit);
            m_146870_();
            return;
        }

        m_6034_(to.f_82479_, to.f_82480_, to.f_82481_);
        m_20256_(velocity.m_82490_(drag()).m_82520_(0.0, -gravity(), 0.0));
    }

    @Override
    public boolean m_6087_() {
        return false;
    }

    @Override
    public boolean m_6783_(double distance) {
        return distance < 384.0 * 384.0;
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
