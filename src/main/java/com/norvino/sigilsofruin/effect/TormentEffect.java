package com.norvino.sigilsofruin.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;

/**
 * Re-applies nausea, weakness and mining fatigue every two seconds; the amplifier grows
 * with repeated stings.
 */
public class TormentEffect extends MobEffect {
	public static final int MAX_STACKS = 4;

	public TormentEffect() {
		super(MobEffectCategory.HARMFUL, 0x9A7A1A);
	}

	@Override
	public void m_6742_(LivingEntity entity, int amplifier) {
		entity.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 120, 0, true, false));
		entity.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 50, Math.min(amplifier, 2), true, false));
		entity.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 50, Math.min(amplifier, 3), true, false));
	}

	@Override
	public boolean m_6584_(int duration, int amplifier) {
		return duration % 40 == 0;
	}

	/**
	 * Apply torment scaling: refresh resets duration and increments stack (capped); cap level stays.
	 */
	public static void sting(LivingEntity target, MobEffect torment, int ticks) {
		var current = target.m_21124_(torment);
		int amplifier = current == null ? 0 : Math.min(MAX_STACKS - 1, current.m_19564_() + 1);
		target.m_7292_(new MobEffectInstance(torment, ticks, amplifier));
	}
}
