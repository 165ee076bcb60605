// Stand-in for Minecraft 1.20.1's AbstractFish: fish that swim in water and flop on land.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public abstract class AbstractFish extends WaterAnimal {
    protected AbstractFish(EntityType<? extends AbstractFish> type, Level level) {
        super(type, level);
    }

    @Override
    public void m_8107_() { // aiStep
        if (!m_20069_() && m_20096_() && f_19796_.m_188503_(10) == 0) {
            m_20334_(m_20184_().f_82479_ + (f_19796_.m_188501_() * 2 - 1) * 0.05, 0.4, m_20184_().f_82481_ + (f_19796_.m_188501_() * 2 - 1) * 0.05);
            m_6853_(false);
        }
        super.m_8107_();
    }
}
