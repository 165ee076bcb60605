// Stand-in for Minecraft 1.20.1's MobEffect: a status effect with per-tick behaviour and attribute modifiers.
package net.minecraft.world.effect;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class MobEffect {
    private final Map<Attribute, AttributeModifier> attributeModifiers = new LinkedHashMap<>();
    private final MobEffectCategory category;
    private final int color;
    private String descriptionId;

    protected MobEffect(MobEffectCategory category, int color) {
        this.category = category;
        this.color = color;
    }

    public MobEffectCategory m_19483_() { return category; } // getCategory
    public int m_19484_() { return color; } // getColor
    public boolean m_19486_() { return category == MobEffectCategory.BENEFICIAL; } // isBeneficial
    public boolean m_8093_() { return false; } // isInstantenous

    /** Runs while the effect is active, on the ticks {@link #m_6584_} picks. */
    public void m_6742_(LivingEntity entity, int amplifier) { // applyEffectTick
    }

    /**
     * The health argument is ignored, while Minecraft's version uses it to scale instant healing
     * and harming.
     */
    public void m_19461_(Entity source, Entity indirect, LivingEntity target, int amplifier, double health) { // applyInstantenousEffect
        m_6742_(target, amplifier);
    }

    /**
     * Always false here, while Minecraft 1.20.1's base method returns true on scheduled ticks for
     * regeneration, poison, wither and hunger.
     */
    public boolean m_6584_(int duration, int amplifier) { // isDurationEffectTick
        return false;
    }

    public MobEffect m_19472_(Attribute attribute, String uuid, double amount, AttributeModifier.Operation operation) { // addAttributeModifier
        attributeModifiers.put(attribute, new AttributeModifier(UUID.fromString(uuid), "effect modifier", amount, operation));
        return this;
    }

    public Map<Attribute, AttributeModifier> m_19485_() { return attributeModifiers; } // getAttributeModifiers

    public double m_7048_(int amplifier, AttributeModifier modifier) { // getAttributeModifierValue
        return modifier.m_22218_() * (amplifier + 1);
    }

    public void m_6386_(LivingEntity entity, AttributeMap attributes, int amplifier) { // removeAttributeModifiers
        // Minecraft skips attributes the entity doesn't have. This calls straight through on
        // whatever the map returns, here and in addAttributeModifiers.
        attributeModifiers.forEach((a, m) -> attributes.m_22146_(a).m_22130_(m));
    }

    public void m_6385_(LivingEntity entity, AttributeMap attributes, int amplifier) { // addAttributeModifiers
        attributeModifiers.forEach((a, m) -> {
            AttributeInstance inst = attributes.m_22146_(a);
            inst.m_22130_(m);
            inst.m_22125_(new AttributeModifier(m.m_22209_(), m_19481_() + " " + amplifier, m_7048_(amplifier, m), m.m_22217_()));
        });
    }

    protected String m_19480_() { // getOrCreateDescriptionId
        if (descriptionId == null) {
            ResourceLocation id = BuiltInRegistries.f_256974_.m_7981_(this);
            // Minecraft's fallback for an unregistered effect is effect.unregistered_sadface, not
            // effect.unregistered.
            descriptionId = id == null ? "effect.unregistered" : "effect." + id.m_135827_() + "." + id.m_135815_();
        }
        return descriptionId;
    }

    public String m_19481_() { return m_19480_(); } // getDescriptionId
    public Component m_19482_() { return Component.m_237115_(m_19481_()); } // getDisplayName

    @Override public String toString() { return m_19481_(); }
}
