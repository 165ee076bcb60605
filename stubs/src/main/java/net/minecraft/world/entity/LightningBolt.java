// Stand-in for Minecraft 1.20.1's LightningBolt: strikes entities around it once (unless visual only), then vanishes.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

/**
 * Strikes the entities near it on its first tick and is removed on its third; unlike Minecraft, it
 * places no fire, plays no thunder and skips each entity's own lightning-hit handling.
 */
public class LightningBolt extends Entity {
    private int life = 2;
    private boolean visualOnly;
    private ServerPlayer cause;
    private float damage = 5.0F;

    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) {
        super(type, level);
        this.f_19811_ = true;
    }

    public void m_20874_(boolean visualOnly) { this.visualOnly = visualOnly; } // setVisualOnly
    public boolean visualOnly() { return visualOnly; }
    public void m_20879_(ServerPlayer cause) { this.cause = cause; } // setCause
    public ServerPlayer m_20873_() { return cause; } // getCause
    public float getDamage() { return damage; }
    public void setDamage(float damage) { this.damage = damage; }

    @Override
    protected void m_8097_() { // defineSynchedData
    }

    @Override
    public void m_8119_() { // tick
        super.m_8119_();
        if (life == 2 && !m_9236_().f_46443_ && !visualOnly) {
            for (Entity e : m_9236_().m_6249_(this, m_20191_().m_82377_(3.0, 6.0, 3.0), Entity::m_6084_)) {
                e.m_6469_(m_269291_().m_269548_(), damage);
                if (!e.m_5825_()) e.m_20254_(8);
            }
        }
        if (--life < 0) m_146870_();
    }

    @Override
    protected void m_7380_(CompoundTag tag) { // addAdditionalSaveData
    }

    @Override
    protected void m_7378_(CompoundTag tag) { // readAdditionalSaveData
    }
}
