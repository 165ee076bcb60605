// Stand-in for Minecraft 1.20.1's Projectile: an entity with an owner that is shot and reports what it hits.
package net.minecraft.world.entity.projectile;

import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Projectile extends Entity {
    private UUID ownerUUID;
    private Entity cachedOwner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public void m_5602_(Entity owner) { // setOwner
        if (owner != null) {
            ownerUUID = owner.m_20148_();
            cachedOwner = owner;
        }
    }

    public Entity m_19749_() { // getOwner
        if (cachedOwner != null && !cachedOwner.m_213877_()) return cachedOwner;
        if (ownerUUID != null && m_9236_() instanceof ServerLevel level) {
            cachedOwner = level.m_8791_(ownerUUID);
            return cachedOwner;
        }
        return null;
    }

    public void m_6686_(double x, double y, double z, float velocity, float inaccuracy) { // shoot
        Vec3 v = new Vec3(x, y, z).m_82541_().m_82520_(f_19796_.m_188583_() * 0.0075 * inaccuracy, f_19796_.m_188583_() * 0.0075 * inaccuracy,
                f_19796_.m_188583_() * 0.0075 * inaccuracy).m_82490_(velocity);
        m_20256_(v);
        double h = v.m_165925_();
        m_146922_((float) (Mth.m_14136_(v.f_82479_, v.f_82481_) * (180F / Math.PI)));
        m_146926_((float) (Mth.m_14136_(v.f_82480_, h) * (180F / Math.PI)));
        f_19859_ = m_146908_();
        f_19860_ = m_146909_();
    }

    public void m_37251_(Entity shooter, float xRot, float yRot, float zOffset, float velocity, float inaccuracy) { // shootFromRotation
        float r = (float) Math.PI / 180F;
        float x = -Mth.m_14031_(yRot * r) * Mth.m_14089_(xRot * r);
        float y = -Mth.m_14031_((xRot + zOffset) * r);
        float z = Mth.m_14089_(yRot * r) * Mth.m_14089_(xRot * r);
        m_6686_(x, y, z, velocity, inaccuracy);
        Vec3 sv = shooter.m_20184_();
        m_20256_(m_20184_().m_82520_(sv.f_82479_, shooter.m_20096_() ? 0.0 : sv.f_82480_, sv.f_82481_));
    }

    protected void m_6532_(HitResult result) { // onHit
        if (result.m_6662_() == HitResult.Type.ENTITY) m_5790_((EntityHitResult) result);
        else if (result.m_6662_() == HitResult.Type.BLOCK) m_8060_((BlockHitResult) result);
    }

    protected void m_5790_(EntityHitResult result) { // onHitEntity
    }

    /**
     * Empty here. Minecraft's version passes the hit to the struck block state.
     */
    protected void m_8060_(BlockHitResult result) { // onHitBlock
    }

    /**
     * The owner becomes hittable once the tick count passes 2. Minecraft instead goes by whether
     * the projectile has left the owner's box.
     */
    protected boolean m_5603_(Entity target) { // canHitEntity
        if (target.m_5833_() || !target.m_6084_() || !target.m_6087_()) return false;
        Entity owner = m_19749_();
        return owner == null || f_19797_ > 2 || owner != target;
    }

    /**
     * Only the owner is saved. Minecraft also stores whether the projectile has left its owner and
     * whether it has been shot.
     */
    @Override
    protected void m_7380_(CompoundTag tag) { // addAdditionalSaveData
        if (ownerUUID != null) tag.m_128362_("Owner", ownerUUID);
    }

    @Override
    protected void m_7378_(CompoundTag tag) { // readAdditionalSaveData
        if (tag.m_128403_("Owner")) {
            ownerUUID = tag.m_128342_("Owner");
            cachedOwner = null;
        }
    }
}
