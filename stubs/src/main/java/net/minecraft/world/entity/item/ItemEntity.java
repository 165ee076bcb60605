// Stand-in for Minecraft 1.20.1's ItemEntity: a dropped item stack that falls, slides, is picked up by players and despawns.
package net.minecraft.world.entity.item;

import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ItemEntity extends Entity {
    private ItemStack item = ItemStack.f_41583_;
    private int age;
    private int pickupDelay;
    private float health = 5.0F;
    private UUID thrower;
    private UUID target;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(level, x, y, z, stack, level.f_46441_.m_188500_() * 0.2 - 0.1, 0.2, level.f_46441_.m_188500_() * 0.2 - 0.1);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack, double dx, double dy, double dz) {
        this(EntityType.f_20461_, level);
        m_6034_(x, y, z);
        m_20334_(dx, dy, dz);
        m_146922_(f_19796_.m_188501_() * 360.0F);
        this.item = stack;
    }

    @Override
    protected void m_8097_() { // defineSynchedData
    }

    public ItemStack m_32055_() { return item; } // getItem
    public void m_32045_(ItemStack stack) { this.item = stack; } // setItem
    public void m_32010_(int ticks) { pickupDelay = ticks; } // setPickUpDelay
    public void m_32060_() { pickupDelay = 10; } // setDefaultPickUpDelay
    public void m_32061_() { pickupDelay = 0; } // setNoPickUpDelay
    public boolean m_32063_() { return pickupDelay > 0; } // hasPickUpDelay
    public void m_32052_(UUID thrower) { this.thrower = thrower; } // setThrower
    public void m_32064_() { age = -32768; } // setExtendedLifetime
    public int m_32059_() { return age; } // getAge

    @Override
    public void m_8119_() { // tick
        if (item.m_41619_()) {
            m_146870_();
            return;
        }
        super.m_8119_();
        if (pickupDelay > 0 && pickupDelay != 32767) pickupDelay--;
        // In water this adds a fixed 0.01 upward push. Minecraft instead damps the motion and
        // floats the item up to a capped speed.
        if (!m_20068_()) m_20256_(m_20184_().m_82520_(0.0, m_20069_() ? 0.01 : -0.04, 0.0));
        if (!m_20096_() || m_20184_().m_165925_() > 1.0E-5 || (f_19797_ + m_19879_()) % 4 == 0) {
            m_6478_(MoverType.SELF, m_20184_());
            // Ground friction is a fixed 0.6 here, while Minecraft uses the friction of the block
            // below, so items slide on ice there.
            float friction = m_20096_() ? 0.6F * 0.98F : 0.98F;
            Vec3 v = m_20184_();
            m_20334_(v.f_82479_ * friction, v.f_82480_ * 0.98, v.f_82481_ * friction);
            if (m_20096_() && m_20184_().f_82480_ < 0.0) m_20256_(m_20184_().m_82542_(1.0, -0.5, 1.0));
        }
        if (age != -32768) age++;
        if (!m_9236_().f_46443_) {
            if (age >= 6000) {
                m_146870_();
                return;
            }
            if (pickupDelay == 0) {
                for (Player p : m_9236_().m_6443_(Player.class, m_20191_().m_82377_(1.0, 0.5, 1.0), p -> p.m_6084_() && !p.m_5833_())) {
                    m_6123_(p);
                    if (m_213877_()) break;
                }
            }
        }
    }

    public void m_6123_(Player player) { // playerTouch
        if (m_9236_().f_46443_ || pickupDelay > 0 || target != null && !target.equals(player.m_20148_())) return;
        player.m_150109_().m_36054_(item);
        if (item.m_41619_()) m_146870_();
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) { // hurt
        // Every damage source hurts the item here. Minecraft exempts fire-resistant items from
        // fire and nether stars from explosions.
        if (m_6673_(source) || m_9236_().f_46443_) return false;
        health -= amount;
        if (health <= 0.0F) m_146870_();
        return true;
    }

    @Override
    protected void m_7380_(CompoundTag tag) { // addAdditionalSaveData
        tag.m_128350_("Health", health);
        tag.m_128405_("Age", age);
        tag.m_128405_("PickupDelay", pickupDelay);
        // The target UUID is neither saved nor loaded here, unlike Minecraft, which stores it as
        // Owner.
        if (thrower != null) tag.m_128362_("Thrower", thrower);
        if (!item.m_41619_()) tag.m_128365_("Item", item.m_41739_(new CompoundTag()));
    }

    @Override
    protected void m_7378_(CompoundTag tag) { // readAdditionalSaveData
        health = tag.m_128457_("Health");
        age = tag.m_128451_("Age");
        pickupDelay = tag.m_128451_("PickupDelay");
        if (tag.m_128403_("Thrower")) thrower = tag.m_128342_("Thrower");
        item = tag.m_128441_("Item") ? ItemStack.m_41712_(tag.m_128469_("Item")) : ItemStack.f_41583_;
        if (item.m_41619_()) m_146870_();
    }

}
