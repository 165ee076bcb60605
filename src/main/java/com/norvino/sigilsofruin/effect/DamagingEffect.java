/*
 * A MobEffect whose m_6742_ deals the configured damage type and amount to the entity on the ticks
 * that its m_6584_ selects. Amplifiers below firstHarmfulLevel never deal damage, and each level
 * above it halves the tick interval.
 */
package com.norvino.sigilsofruin.effect;

import com.norvino.sigilsofruin.registry.ModDamageTypes;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;

public class DamagingEffect extends MobEffect {
	private final ResourceKey<net.minecraft.world.damagesource.DamageType> damage;
	private final int baseInterval;
	private final float amount;
	private final int firstHarmfulLevel;

	public DamagingEffect(MobEffectCategory category, int color, ResourceKey<net.minecraft.world.damagesource.DamageType> damage,
											int baseInterval, float amount, int firstHarmfulLevel) {
		super(category, color);
		this.damage = damage;
		this.baseInterval = baseInterval;
		this.amount = amount;
		this.firstHarmfulLevel = firstHarmfulLevel;
	}

	@Override
	public void m_6742_(LivingEntity entity, int amp) {
		if (amp >= firstHarmfulLevel && !entity.m_9236_().f_46443_) {
			if (damage == ModDamageTypes.SOLAR && entity.m_21023_(MobEffects.f_19607_))
				return;
			entity.m_6469_(ModDamageTypes.source(entity.m_9236_(), damage), amount);
		}
	}

	@Override
	public boolean m_6584_(int duration, int amplifier) {
		// Each amplifier level above firstHarmfulLevel halves the interval, with a floor of 10.
		// With baseInterval 80 and firstHarmfulLevel 1, amplifier 2 gives 40 and amplifier 4 gives
		// 80 >> 3 = 10. Amplifiers at or below firstHarmfulLevel keep a shift of 0.
		int interval = Math.max(10, baseInterval >> Math.max(0, amplifier - firstHarmfulLevel));
		return duration % interval == 0;
	}
}
