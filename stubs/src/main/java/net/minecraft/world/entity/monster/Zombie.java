// Stand-in for Minecraft 1.20.1's Zombie: the vanilla zombie, with its base attributes.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class Zombie extends Monster {
    static {
        DefaultAttributes.put(EntityType.f_20501_, m_34328_().m_22265_());
        DefaultAttributes.put(EntityType.f_20458_, m_34328_().m_22265_());
        DefaultAttributes.put(EntityType.f_20562_, m_34328_().m_22265_());
    }

    public Zombie(EntityType<? extends Zombie> type, Level level) {
        super(type, level);
    }

    public Zombie(Level level) {
        this(EntityType.f_20501_, level);
    }

    public static AttributeSupplier.Builder m_34328_() { // createAttributes
        // Minecraft also adds the reinforcement-spawn-chance attribute, which is absent here.
        return Monster.m_33035_().m_22268_(Attributes.f_22277_, 35.0).m_22268_(Attributes.f_22279_, 0.23F)
                .m_22268_(Attributes.f_22281_, 3.0).m_22268_(Attributes.f_22284_, 2.0);
    }

    /**
     * Minecraft's zombie also registers attack, stroll and targeting goals, while here it gets
     * only the two look goals.
     */
    @Override
    protected void m_8099_() { // registerGoals
        f_21345_.m_25352_(8, new LookAtPlayerGoal(this, Player.class, 8.0F));
        f_21345_.m_25352_(8, new RandomLookAroundGoal(this));
    }
}
