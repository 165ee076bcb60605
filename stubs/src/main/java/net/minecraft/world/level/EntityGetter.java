// Stand-in for Minecraft 1.20.1's EntityGetter: entity and player queries by box, class and UUID.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

public interface EntityGetter {
    List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> filter); // getEntities

    List<? extends Player> m_6907_(); // players

    default List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        return m_6249_(except, box, filter);
    }

    default List<Entity> m_45933_(Entity except, AABB box) { // getEntities
        return m_6249_(except, box, e -> true);
    }

    @SuppressWarnings("unchecked")
    default <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) { // getEntitiesOfClass
        List<T> out = new ArrayList<>();
        for (Entity e : m_6249_(null, box, e -> type.isInstance(e)))
            if (filter.test((T) e)) out.add((T) e);
        return out;
    }

    default <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) { // getEntitiesOfClass
        return m_6443_(type, box, e -> true);
    }

    default <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        return m_6443_(type, box, filter);
    }

    default Player m_46003_(UUID id) { // getPlayerByUUID
        for (Player p : m_6907_()) if (p.m_20148_().equals(id)) return p;
        return null;
    }

    default Player m_45930_(Entity near, double dist) { // getNearestPlayer
        Player best = null;
        double bd = dist < 0 ? Double.MAX_VALUE : dist * dist;
        // Spectators count here, while vanilla skips them when finding the nearest player.
        for (Player p : m_6907_()) {
            double d = p.m_20280_(near);
            if (d < bd) { bd = d; best = p; }
        }
        return best;
    }
}
