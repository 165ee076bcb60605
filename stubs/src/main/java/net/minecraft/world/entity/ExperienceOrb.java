// Stand-in for Minecraft 1.20.1's ExperienceOrb: a floating orb of experience that falls and expires.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

public class ExperienceOrb extends Entity {
    public int f_20770_; // value
    private int age;

    public ExperienceOrb(EntityType<? extends ExperienceOrb> type, Level level) {
        super(type, level);
    }

    public ExperienceOrb(Level level, double x, double y, double z, int value) {
        this(EntityType.f_20570_, level);
        m_6034_(x, y, z);
        this.f_20770_ = value;
    }

    public int m_20801_() { return f_20770_; } // getValue

    @Override
    protected void m_8097_() { // defineSynchedData
    }

    @Override
    public void m_8119_() { // tick
        super.m_8119_();
        if (!m_20068_()) m_20256_(m_20184_().m_82520_(0.0, -0.03, 0.0));
        m_6478_(MoverType.SELF, m_20184_());
        // On ground this stub damps horizontal motion by a fixed 0.588, whereas Minecraft
        // multiplies the friction of the block below by 0.98.
        m_20256_(m_20184_().m_82542_(m_20096_() ? 0.588 : 0.98, 0.98, m_20096_() ? 0.588 : 0.98));
        if (++age >= 6000) m_146870_();
    }

    @Override
    protected void m_7380_(CompoundTag tag) { // addAdditionalSaveData
        tag.m_128405_("Age", age);
        tag.m_128405_("Value", f_20770_);
    }

    @Override
    protected void m_7378_(CompoundTag tag) { // readAdditionalSaveData
        age = tag.m_128451_("Age");
        f_20770_ = tag.m_128451_("Value");
    }
}
