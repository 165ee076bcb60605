// Stand-in for Minecraft 1.20.1's Attributes: the vanilla attributes under minecraft: ids.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * Minecraft also defines the horse jump strength and zombie reinforcement chance attributes, which
 * this stub leaves out.
 */
public class Attributes {
    public static final Attribute f_22276_ = reg("generic.max_health", new RangedAttribute("attribute.name.generic.max_health", 20.0, 1.0, 1024.0).m_22084_(true)); // MAX_HEALTH
    public static final Attribute f_22277_ = reg("generic.follow_range", new RangedAttribute("attribute.name.generic.follow_range", 32.0, 0.0, 2048.0)); // FOLLOW_RANGE
    public static final Attribute f_22278_ = reg("generic.knockback_resistance", new RangedAttribute("attribute.name.generic.knockback_resistance", 0.0, 0.0, 1.0)); // KNOCKBACK_RESISTANCE
    public static final Attribute f_22279_ = reg("generic.movement_speed", new RangedAttribute("attribute.name.generic.movement_speed", 0.7, 0.0, 1024.0).m_22084_(true)); // MOVEMENT_SPEED
    public static final Attribute f_22280_ = reg("generic.flying_speed", new RangedAttribute("attribute.name.generic.flying_speed", 0.4, 0.0, 1024.0).m_22084_(true)); // FLYING_SPEED
    public static final Attribute f_22281_ = reg("generic.attack_damage", new RangedAttribute("attribute.name.generic.attack_damage", 2.0, 0.0, 2048.0)); // ATTACK_DAMAGE
    public static final Attribute f_22282_ = reg("generic.attack_knockback", new RangedAttribute("attribute.name.generic.attack_knockback", 0.0, 0.0, 5.0)); // ATTACK_KNOCKBACK
    public static final Attribute f_22283_ = reg("generic.attack_speed", new RangedAttribute("attribute.name.generic.attack_speed", 4.0, 0.0, 1024.0).m_22084_(true)); // ATTACK_SPEED
    public static final Attribute f_22284_ = reg("generic.armor", new RangedAttribute("attribute.name.generic.armor", 0.0, 0.0, 30.0).m_22084_(true)); // ARMOR
    public static final Attribute f_22285_ = reg("generic.armor_toughness", new RangedAttribute("attribute.name.generic.armor_toughness", 0.0, 0.0, 20.0).m_22084_(true)); // ARMOR_TOUGHNESS
    public static final Attribute f_22286_ = reg("generic.luck", new RangedAttribute("attribute.name.generic.luck", 0.0, -1024.0, 1024.0).m_22084_(true)); // LUCK

    private static Attribute reg(String path, Attribute attribute) {
        return BuiltInRegistries.registerVanilla(BuiltInRegistries.f_256951_, path, attribute);
    }

    public static ResourceLocation idOf(Attribute attribute) { return BuiltInRegistries.f_256951_.m_7981_(attribute); }

    public static Attribute byId(ResourceLocation id) { return BuiltInRegistries.f_256951_.m_7745_(id); }
}
