// Stand-in for Minecraft 1.20.1's AreaEffectCloud: a shrinking cloud that gives its effects to living entities inside it.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class AreaEffectCloud extends Entity {
    private final List<MobEffectInstance> effects = new ArrayList<>();
    private final Map<Entity, Integer> victims = new HashMap<>();
    private float radius = 3.0F;
    private int duration = 600;
    private int waitTime = 20;
    private int reapplicationDelay = 20;
    private int durationOnUse;
    private float radiusOnUse;
    private float radiusPerTick;
    private ParticleOptions particle;
    private LivingEntity owner;
    private UUID ownerUUID;

    public AreaEffectCloud(EntityType<? extends AreaEffectCloud> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
    }

    public AreaEffectCloud(Level level, double x, double y, double z) {
        this(EntityType.f_20476_, level);
        m_6034_(x, y, z);
    }

    @Override
    protected void m_8097_() { // defineSynchedData
    }

    /**
     * Minecraft clamps the radius to 0–32 and syncs it to clients, while this stores any value as
     * given.
     */
    public void m_19712_(float radius) { this.radius = radius; m_6210_(); } // setRadius
    public float m_19743_() { return radius; } // getRadius
    public void m_19716_(MobEffectInstance effect) { effects.add(effect); } // addEffect
    public void m_19718_(LivingEntity owner) { this.owner = owner; this.ownerUUID = owner == null ? null : owner.m_20148_(); } // setOwner
    public LivingEntity m_19749_() { return owner; } // getOwner
    public void m_19724_(ParticleOptions particle) { this.particle = particle; } // setParticle
    public ParticleOptions m_19745_() { return particle; } // getParticle
    public void m_19734_(int duration) { this.duration = duration; } // setDuration
    public int m_19748_() { return duration; } // getDuration
    public void m_19738_(float perTick) { this.radiusPerTick = perTick; } // setRadiusPerTick
    public void m_19740_(int ticks) { this.waitTime = ticks; } // setWaitTime
    public void m_146785_(int ticks) { this.durationOnUse = ticks; } // setDurationOnUse
    public void m_19732_(float r) { this.radiusOnUse = r; } // setRadiusOnUse

    @Override
    public EntityDimensions m_6972_(Pose pose) { return EntityDimensions.m_20395_(radius * 2.0F, 0.5F); } // getDimensions

    @Override
    public void m_8119_() { // tick
        super.m_8119_();
        if (m_9236_().f_46443_) return;
        if (f_19797_ >= waitTime + duration) {
            m_146870_();
            return;
        }
        if (f_19797_ < waitTime) return;
        if (radiusPerTick != 0.0F) {
            radius += radiusPerTick;
            if (radius < 0.5F) {
                m_146870_();
                return;
            }
            m_19712_(radius);
        }
        if (f_19797_ % 5 != 0) return;
        victims.entrySet().removeIf(e -> f_19797_ >= e.getValue());
        if (effects.isEmpty()) return;
        AABB box = m_20191_();
        for (LivingEntity e : m_9236_().m_45976_(LivingEntity.class, box)) {
            // Minecraft skips entities whose isAffectedByPotions is false. Here only entities that
            // are not alive are skipped.
            if (victims.containsKey(e) || !e.m_6084_()) continue;
            double dx = e.m_20185_() - m_20185_(), dz = e.m_20189_() - m_20189_();
            if (dx * dx + dz * dz > radius * radius) continue;
            victims.put(e, f_19797_ + reapplicationDelay);
            // Every effect is quartered, to at least one tick, and instant effects are added as
            // instances. Minecraft gives custom effects their full duration and applies instant
            // ones through applyInstantenousEffect.
            for (MobEffectInstance inst : effects)
                e.m_147207_(new MobEffectInstance(inst.m_19544_(), Math.max(inst.m_19557_() / 4, 1), inst.m_19564_(), inst.m_19571_(), inst.m_19572_()), this);
            if (radiusOnUse != 0.0F) {
                radius += radiusOnUse;
                if (radius < 0.5F) {
                    m_146870_();
                    return;
                }
                m_19712_(radius);
            }
            if (durationOnUse != 0) {
                duration += durationOnUse;
                if (duration <= 0) {
                    m_146870_();
                    return;
                }
            }
        }
    }

    @Override
    protected void m_7380_(CompoundTag tag) { // addAdditionalSaveData
        tag.m_128405_("Age", f_19797_);
        tag.m_128405_("Duration", duration);
        tag.m_128405_("WaitTime", waitTime);
        tag.m_128405_("ReapplicationDelay", reapplicationDelay);
        tag.m_128350_("Radius", radius);
        tag.m_128350_("RadiusPerTick", radiusPerTick);
        if (ownerUUID != null) tag.m_128362_("Owner", ownerUUID);
        net.minecraft.nbt.ListTag list = new net.minecraft.nbt.ListTag();
        for (MobEffectInstance e : effects) list.add(e.m_19555_(new CompoundTag()));
        tag.m_128365_("Effects", list);
    }

    @Override
    protected void m_7378_(CompoundTag tag) { // readAdditionalSaveData
        f_19797_ = tag.m_128451_("Age");
        duration = tag.m_128451_("Duration");
        waitTime = tag.m_128451_("WaitTime");
        reapplicationDelay = tag.m_128451_("ReapplicationDelay");
        radius = tag.m_128457_("Radius");
        radiusPerTick = tag.m_128457_("RadiusPerTick");
        if (tag.m_128403_("Owner")) ownerUUID = tag.m_128342_("Owner");
        net.minecraft.nbt.ListTag list = tag.m_128437_("Effects", 10);
        effects.clear();
        for (int i = 0; i < list.size(); i++) {
            MobEffectInstance e = MobEffectInstance.m_19560_(list.m_128728_(i));
            if (e != null) effects.add(e);
        }
        m_6210_();
    }
}
