// Stand-in for Minecraft 1.20.1's MobEffects: the vanilla effects the mod names, under minecraft: ids.
package net.minecraft.world.effect;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class MobEffects {
    /**
     * These modifier UUIDs are not Minecraft's, so they won't match modifiers the game saved or
     * looks up by UUID.
     */
    public static final MobEffect f_19596_ = reg("speed", new MobEffect(MobEffectCategory.BENEFICIAL, 0x33EBFF) // MOVEMENT_SPEED
            .m_19472_(Attributes.f_22279_, "5d4b3ac2-8f3e-4c52-9d0e-0a61b7c4e101", 0.2, AttributeModifier.Operation.MULTIPLY_TOTAL));
    public static final MobEffect f_19597_ = reg("slowness", new MobEffect(MobEffectCategory.HARMFUL, 0x8BAFE0) // MOVEMENT_SLOWDOWN
            .m_19472_(Attributes.f_22279_, "5d4b3ac2-8f3e-4c52-9d0e-0a61b7c4e102", -0.15, AttributeModifier.Operation.MULTIPLY_TOTAL));
    public static final MobEffect f_19598_ = reg("haste", new MobEffect(MobEffectCategory.BENEFICIAL, 0xD9C043) // DIG_SPEED
            .m_19472_(Attributes.f_22283_, "5d4b3ac2-8f3e-4c52-9d0e-0a61b7c4e103", 0.1, AttributeModifier.Operation.MULTIPLY_TOTAL));
    public static final MobEffect f_19599_ = reg("mining_fatigue", new MobEffect(MobEffectCategory.HARMFUL, 0x4A4217) // DIG_SLOWDOWN
            .m_19472_(Attributes.f_22283_, "5d4b3ac2-8f3e-4c52-9d0e-0a61b7c4e104", -0.1, AttributeModifier.Operation.MULTIPLY_TOTAL));
    public static final MobEffect f_19604_ = reg("nausea", new MobEffect(MobEffectCategory.HARMFUL, 0x551D4A)); // CONFUSION
    /**
     * In Minecraft 1.20.1, regeneration, poison and wither are plain MobEffect instances with
     * their tick logic in the base class. Here they are anonymous subclasses.
     */
    public static final MobEffect f_19605_ = reg("regeneration", new MobEffect(MobEffectCategory.BENEFICIAL, 0xCD5CAB) { // REGENERATION
        @Override public void m_6742_(LivingEntity e, int amp) { if (e.m_21223_() < e.m_21233_()) e.m_5634_(1.0F); }
        @Override public boolean m_6584_(int duration, int amp) { int k = 50 >> amp; return k <= 0 || duration % k == 0; }
    });
    public static final MobEffect f_19606_ = reg("resistance", new MobEffect(MobEffectCategory.BENEFICIAL, 0x9146F0)); // DAMAGE_RESISTANCE
    public static final MobEffect f_19607_ = reg("fire_resistance", new MobEffect(MobEffectCategory.BENEFICIAL, 0xFF9900)); // FIRE_RESISTANCE
    public static final MobEffect f_19610_ = reg("blindness", new MobEffect(MobEffectCategory.HARMFUL, 0x1F1F23)); // BLINDNESS
    public static final MobEffect f_19613_ = reg("weakness", new MobEffect(MobEffectCategory.HARMFUL, 0x484D48) // WEAKNESS
            .m_19472_(Attributes.f_22281_, "5d4b3ac2-8f3e-4c52-9d0e-0a61b7c4e105", -4.0, AttributeModifier.Operation.ADDITION));
    public static final MobEffect f_19614_ = reg("poison", new MobEffect(MobEffectCategory.HARMFUL, 0x87A363) { // POISON
        @Override public void m_6742_(LivingEntity e, int amp) { if (e.m_21223_() > 1.0F) e.m_6469_(e.m_269291_().magic(), 1.0F); }
        @Override public boolean m_6584_(int duration, int amp) { int k = 25 >> amp; return k <= 0 || duration % k == 0; }
    });
    public static final MobEffect f_19615_ = reg("wither", new MobEffect(MobEffectCategory.HARMFUL, 0x736156) { // WITHER
        @Override public void m_6742_(LivingEntity e, int amp) { e.m_6469_(e.m_269291_().wither(), 1.0F); }
        @Override public boolean m_6584_(int duration, int amp) { int k = 40 >> amp; return k <= 0 || duration % k == 0; }
    });
    public static final MobEffect CONFUSION = f_19604_;

    private static MobEffect reg(String path, MobEffect effect) {
        return BuiltInRegistries.registerVanilla(BuiltInRegistries.f_256974_, path, effect);
    }
}
