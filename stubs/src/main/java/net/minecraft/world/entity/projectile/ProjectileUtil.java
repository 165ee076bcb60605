// Stand-in for Minecraft 1.20.1's ProjectileUtil: what a moving entity hits first along its path.
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import java.util.function.Predicate;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    private ProjectileUtil() {
    }

    /** The block or entity the entity's next move runs into (block first, then entities before it). */
    public static HitResult m_278158_(Entity entity, Predicate<Entity> filter) { // getHitResultOnMoveVector
        Vec3 from = entity.m_20182_(), to = from.m_82549_(entity.m_20184_());
        Level level = entity.m_9236_();
        HitResult hit = level.m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, entity));
        if (hit.m_6662_() != HitResult.Type.MISS) to = hit.m_82450_();
        EntityHitResult e = m_37304_(level, entity, from, to, entity.m_20191_().m_82369_(entity.m_20184_()).m_82400_(1.0), filter);
        return e != null ? e : hit;
    }

    /** The nearest entity (matching the filter, in the area) whose box, grown by 0.3, the segment crosses. */
    public static EntityHitResult m_37304_(Level level, Entity projectile, Vec3 from, Vec3 to, AABB area, Predicate<Entity> filter) { // getEntityHitResult
        double best = Double.MAX_VALUE;
        Entity found = null;
        Vec3 at = null;
        for (Entity e : level.m_6249_(projectile, area, filter)) {
            AABB box = e.m_20191_().m_82400_(0.3);
            Optional<Vec3> clip = box.clip(from, to);
            Vec3 p = clip.orElse(box.m_82390_(from) ? from : null);
            if (p == null) continue;
            double d = from.m_82557_(p);
            if (d < best) {
                best = d;
                found = e;
                at = p;
            }
        }
        return found == null ? null : new EntityHitResult(found, at);
    }
}
