/*
 * A MobEffect that, in m_6385_, scales the entity's Forge ENTITY_GRAVITY attribute through a
 * single AttributeModifier keyed by modifierId. m_6386_ removes that modifier by the same id. If
 * the entity has no gravity attribute, both methods skip it.
 */
package com.norvino.sigilsofruin.effect;

import java.util.UUID;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraftforge.common.ForgeMod;

public class GravityEffect extends MobEffect {
	private final UUID modifierId;
	private final double multiplier;

	public GravityEffect(MobEffectCategory category, int color, UUID modifierId, double multiplier) {
		super(category, color);
		this.modifierId = modifierId;
		this.multiplier = multiplier;
	}

	@Override
	public void m_6385_(LivingEntity entity, AttributeMap attributes, int amplifier) {
		super.m_6385_(entity, attributes, amplifier);
		var gravity = attributes.m_22146_(ForgeMod.ENTITY_GRAVITY.get());
		if (gravity != null) {
			// Removing any modifier with this id before adding keeps at most one modifier from
			// this effect on the attribute, even when m_6385_ runs again.
			gravity.m_22120_(modifierId);
			// MULTIPLY_TOTAL scales the final value by 1 + multiplier, so 0.5 gives 1.5 times the
			// gravity and -0.5 gives half. The amplifier is not used.
			gravity.m_22125_(new AttributeModifier(modifierId, "Sigils of Ruin gravity", multiplier, AttributeModifier.Operation.MULTIPLY_TOTAL));
		}
	}

	@Override
	public void m_6386_(LivingEntity entity, AttributeMap attributes, int amplifier) {
		super.m_6386_(entity, attributes, amplifier);
		var gravity = attributes.m_22146_(ForgeMod.ENTITY_GRAVITY.get());
		if (gravity != null) {
			gravity.m_22120_(modifierId);
		}
	}
}
