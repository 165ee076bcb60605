// Stand-in for Minecraft 1.20.1's Villager: the vanilla villager (no trading), with equipment slots.
package net.minecraft.world.entity.npc;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

/**
 * Minecraft's Villager extends AbstractVillager, and this stub skips that layer.
 */
public class Villager extends PathfinderMob {
    static {
        DefaultAttributes.put(EntityType.f_20492_, Mob.m_21552_().m_22268_(Attributes.f_22279_, 0.5).m_22268_(Attributes.f_22277_, 48.0).m_22265_());
    }

    public Villager(EntityType<? extends Villager> type, Level level) {
        super(type, level);
    }
}
