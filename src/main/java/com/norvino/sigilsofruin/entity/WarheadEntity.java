/*
 * Invisible carrier whose position and velocity stand in for a disaster's warhead, linked to that
 * Disaster by an owner UUID. On the client each tick only draws contrail puffs behind it and
 * flames ahead of it, judged from its velocity. On the server it looks the owner up in
 * DisasterManager every 20 ticks and discards itself once the lookup has failed twice in a row.
 * The owner is saved as the "Event" UUID.
 */
package com.norvino.sigilsofruin.entity;

import com.norvino.sigilsofruin.disaster.Disaster;
import com.norvino.sigilsofruin.disaster.DisasterManager;
import com.norvino.sigilsofruin.registry.ModParticles;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

/** Unrendered carrier for a ballistic warhead; removed once its owning disaster is gone. */
public class WarheadEntity extends Entity {

    /**
     * Null until setOwner is called or a saved "Event" key is loaded; a null owner counts as a
     * missing disaster, so such a warhead is discarded by the orphan check.
     */
    @Nullable
    private UUID owner;
    /**
     * Grows by 20 for each failed lookup and drops back to 0 on any success.
     */
    private int orphanTicks;

    public WarheadEntity(EntityType<? extends WarheadEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        m_20242_(true);
    }

    public void setOwner(UUID owner) {
        this.owner = owner;
    }

    /** Sets the position and velocity in one call. */
    public void moveTo(Vec3 pos, Vec3 velocity) {
        m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
        m_20256_(velocity);
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // The client branch returns early, so the orphan check below runs only on the server.
        if (m_9236_().f_46443_) {
            Vec3 v = m_20184_();
            // Points opposite the direction of travel; when velocity is near zero, normalizing
            // would be unstable, so straight up is used instead.
            Vec3 back = v.m_82556_() < 1.0e-6 ? new Vec3(0, 1, 0) : v.m_82541_().m_82490_(-1);
            // Contrail puffs trailing behind.
            for (int i = 0; i < 3; i++) {
                // Puffs start 2 to 6 blocks behind the warhead.
                double t = 2.0 + f_19796_.m_188500_() * 4.0;
                m_9236_().m_7106_(ModParticles.CONTRAIL_PUFF.get(),
                        m_20185_() + back.f_82479_ * t, m_20186_() + back.f_82480_ * t, m_20189_() + back.f_82481_ * t,
                        (f_19796_.m_188500_() - 0.5) * 0.05, 0.01, (f_19796_.m_188500_() - 0.5) * 0.05);
            }
            // On about half the ticks a flame appears 3 blocks ahead, since subtracting back moves
            // forward.
            if (f_19796_.m_188503_(2) == 0) {
                m_9236_().m_7106_(ModParticles.FIREBALL_FLAME.get(),
                        m_20185_() - back.f_82479_ * 3, m_20186_() - back.f_82480_ * 3, m_20189_() - back.f_82481_ * 3, 0, 0, 0);
            }
            return;
        }
        // Server: discard once the owning disaster has been missing for 40 ticks.
        if (f_19797_ % 20 == 0) {
            Disaster d = owner == null
                    ? null
                    : DisasterManager.get((ServerLevel) m_9236_()).byId(owner);
            // A disaster that vanishes is caught at the next check (20), then the one after
            // reaches 40 and discards the warhead, so removal comes 20 to 40 ticks after the
            // disappearance.
            orphanTicks = d == null ? orphanTicks + 20 : 0;
            if (orphanTicks >= 40) {
                m_146870_();
            }
        }
    }

    @Override
    public boolean m_6087_() {
        return false;
    }

    @Override
    public boolean m_6783_(double distance) {
        return false;
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // A tag without "Event" loads a null owner, which leads to the warhead being discarded
        // after loading.
        owner = tag.m_128403_("Event") ? tag.m_128342_("Event") : null;
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        if (owner != null) {
            tag.m_128362_("Event", owner);
        }
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        // Uses Forge's spawning packet so that clients create this modded entity.
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
