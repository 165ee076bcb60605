// Stand-in for Minecraft 1.20.1's DefaultAttributes: the attribute supplier of each living entity type.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;

public class DefaultAttributes {
    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new HashMap<>();

    public static void put(EntityType<? extends LivingEntity> type, AttributeSupplier supplier) {
        SUPPLIERS.put(type, supplier);
    }

    /** The supplier registered for the type, else one that fits the entity's kind. */
    public static AttributeSupplier m_22297_(EntityType<?> type) { // getSupplier
        AttributeSupplier s = SUPPLIERS.get(type);
        // Minecraft returns null for a type with no registered supplier instead of building
        // living-entity defaults.
        return s != null ? s : LivingEntity.m_21183_().m_22265_();
    }

    public static AttributeSupplier forEntity(LivingEntity entity) {
        AttributeSupplier s = SUPPLIERS.get(entity.m_6095_());
        if (s != null) return s;
        if (entity instanceof Player) return Player.m_36340_().m_22265_();
        if (entity instanceof Monster) return Monster.m_33035_().m_22265_();
        if (entity instanceof Mob) return Mob.m_21552_().m_22265_();
        return LivingEntity.m_21183_().m_22265_();
    }

    public static boolean m_22301_(EntityType<?> type) { return SUPPLIERS.containsKey(type); } // hasSupplier
}
