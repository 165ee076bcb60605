/*
 * A tornado disaster whose funnel shape lives in four synced values: height, base radius, a
 * satellite flag and a wedge flag. These values are written to and read from NBT and are reshaped
 * through setFunnel or wedge(). radiusAt turns height and base radius into the funnel profile. The
 * client tick uses that profile for its dust ring and lifted spiral, and the culling box uses it
 * for the funnel's widest extent.
 */
package com.norvino.sigilsofruin.entity;

import com.norvino.sigilsofruin.registry.ModEntities;
import com.norvino.sigilsofruin.registry.ModParticles;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * The tornado: a DisasterEntity with a synced funnel profile — funnel height plus base radius set
 * the radius as a function of height.
 */
public class TornadoEntity extends DisasterEntity {

    private static final EntityDataAccessor<Float> HEIGHT =
            SynchedEntityData.m_135353_(TornadoEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> RADIUS =
            SynchedEntityData.m_135353_(TornadoEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Boolean> SATELLITE =
            SynchedEntityData.m_135353_(TornadoEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> WEDGE =
            SynchedEntityData.m_135353_(TornadoEntity.class, EntityDataSerializers.f_135035_);

    public TornadoEntity(EntityType<? extends TornadoEntity> type, Level level) {
        super(type, level);
    }

    /**
     * Sets the synced values straight after construction, so the entity carries its shape before
     * it is added anywhere. The wedge flag keeps its default false unless the caller chains
     * wedge().
     */
    public static TornadoEntity create(Level level, double x, double y, double z, float height, float baseRadius,
                                       boolean satellite) {
        TornadoEntity e = new TornadoEntity(ModEntities.TORNADO.get(), level);
        e.m_6034_(x, y, z);
        e.f_19804_.m_135381_(HEIGHT, height);
        e.f_19804_.m_135381_(RADIUS, baseRadius);
        e.f_19804_.m_135381_(SATELLITE, satellite);
        return e;
    }

    @Override
    protected void defineExtraData() {
        // Defaults of a 48-block funnel with a 4-block base, used until create, setFunnel or
        // readExtra overwrite them.
        this.f_19804_.m_135372_(HEIGHT, 48f);
        this.f_19804_.m_135372_(RADIUS, 4f);
        this.f_19804_.m_135372_(SATELLITE, false);
        this.f_19804_.m_135372_(WEDGE, false);
    }

    /** Marks this tornado as a wedge funnel. */
    public TornadoEntity wedge() {
        this.f_19804_.m_135381_(WEDGE, true);
        return this;
    }

    public boolean isWedge() {
        return f_19804_.m_135370_(WEDGE);
    }

    public float funnelHeight() {
        return f_19804_.m_135370_(HEIGHT);
    }

    public float baseRadius() {
        return f_19804_.m_135370_(RADIUS);
    }

    public boolean isSatellite() {
        return f_19804_.m_135370_(SATELLITE);
    }

    /** Reshape the funnel; synced so the client follows. */
    public void setFunnel(float height, float baseRadius) {
        this.f_19804_.m_135381_(HEIGHT, height);
        this.f_19804_.m_135381_(RADIUS, baseRadius);
    }

    /** Visual funnel radius at height h above the base. */
    public float radiusAt(double h) {
        // h / H is clamped to 0..1, so heights below the base or above the top reuse the end
        // radii.
        float H = funnelHeight();
        double t = Math.max(0, Math.min(1, h / H));
        // At t = 1 a wedge widens only to 1.7 times the base radius, while a normal funnel reaches
        // 4.8 times. For example, base 4 at mid-height (t = 0.5) gives 4 * (1 + 0.8 + 0.3) = 8.4.
        return isWedge()
                ? (float) (baseRadius() * (1 + 0.45 * t + 0.25 * t * t))
                : (float) (baseRadius() * (1 + 3.2 * t * t + 0.6 * t));
    }

    @Override
    protected void clientTick() {
        float s = strengthC;
        if (s < 0.05f) return;
        float r = baseRadius();
        // Particle count example: strength 0.5, not a satellite, not a wedge gives 3 + 4 + 0 = 7
        // ring particles. A wedge adds 14 more.
        int n = (int) (s * 6) + (isSatellite() ? 0 : 4) + (isWedge() ? 14 : 0);

        // Ground ring: dust + grit flung tangentially with a slight inflow.
        BlockPos under = m_20183_().m_7495_();
        BlockState ground = m_9236_().m_8055_(under);
        for (int i = 0; i < n; i++) {
            double ang = f_19796_.m_188500_() * Math.PI * 2;
            // For a wedge the multiplier is 0.9 plus half a draw, and otherwise 1.2 plus 1.8 times
            // a draw. This keeps wedge dust nearer the base radius.
            double rr = r * (isWedge() ? 0.9 + f_19796_.m_188500_() * 0.5 : 1.2 + f_19796_.m_188500_() * 1.8); // wedge hugs the axis
            double px = m_20185_() + Math.cos(ang) * rr, pz = m_20189_() + Math.sin(ang) * rr;
            // (-sin, cos) is perpendicular to the radial direction (cos, sin), so dust circles the
            // axis. Subtracting 0.08 of the radial direction pulls it slightly inward.
            double tx = -Math.sin(ang) * 0.45, tz = Math.cos(ang) * 0.45; // tangential
            tx += -Math.cos(ang) * 0.08; tz += -Math.sin(ang) * 0.08;     // slight inflow
            m_9236_().m_7106_(ModParticles.DUST_BURST.get(), px, m_20186_() + f_19796_.m_188500_() * 2, pz,
                    tx, 0.12 + f_19796_.m_188500_() * 0.15, tz);
            // Block grit needs a ground state for which m_60795_() is false and a zero from
            // m_188503_(3). It moves at twice the dust's horizontal velocity with a stronger
            // upward push.
            if (!ground.m_60795_() && f_19796_.m_188503_(3) == 0) {
                m_9236_().m_7106_(new BlockParticleOption(ParticleTypes.f_123794_, ground),
                        px, m_20186_() + 0.3, pz, tx * 2, 0.4, tz * 2);
            }
        }
        // Lifted spiral above the ground ring.
        if (!isSatellite() && f_19796_.m_188503_(2) == 0) {
            // Spiral particles start somewhere up to 0.8 of the funnel height. They sit just
            // outside the profile at that height (1.1 times radiusAt) and move tangentially at
            // 0.6.
            double h = f_19796_.m_188500_() * funnelHeight() * 0.8;
            double ang = f_19796_.m_188500_() * Math.PI * 2;
            double rr = radiusAt(h) * 1.1;
            m_9236_().m_7106_(ParticleTypes.f_123796_, m_20185_() + Math.cos(ang) * rr, m_20186_() + h,
                    m_20189_() + Math.sin(ang) * rr, -Math.sin(ang) * 0.6, 0.1, Math.cos(ang) * 0.6);
        }

    }

    /** Covers the funnel footprint + height at the top (widest) radius. */
    @Override
    protected AABB cullingBox() {
        // radiusAt(funnelHeight()) evaluates t = 1, the widest point, plus a 4-block margin. For
        // example, base 4 on a normal funnel gives 19.2 + 4 = 23.2 blocks each way.
        float r = radiusAt(funnelHeight()) + 4f;
        return new AABB(m_20185_() - r, m_20186_() - 2, m_20189_() - r,
                m_20185_() + r, m_20186_() + funnelHeight() + 8, m_20189_() + r);
    }

    @Override
    protected void readExtra(CompoundTag tag) {
        // The keys must match those written by saveExtra. This restores all four synced values,
        // including the wedge flag that create does not set.
        this.f_19804_.m_135381_(HEIGHT, tag.m_128457_("Height"));
        this.f_19804_.m_135381_(RADIUS, tag.m_128457_("Radius"));
        this.f_19804_.m_135381_(SATELLITE, tag.m_128471_("Satellite"));
        this.f_19804_.m_135381_(WEDGE, tag.m_128471_("Wedge"));
    }

    @Override
    protected void saveExtra(CompoundTag tag) {
        tag.m_128350_("Height", funnelHeight());
        tag.m_128350_("Radius", baseRadius());
        tag.m_128379_("Satellite", isSatellite());
        tag.m_128379_("Wedge", isWedge());
    }
}
