// Stand-in for Minecraft 1.20.1's Drowned: the underwater zombie.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Drowned extends Zombie {
    public Drowned(EntityType<? extends Drowned> type, Level level) {
        super(type, level);
    }

    @Override
    public boolean m_6040_() { return true; } // canBreatheUnderwater
}
