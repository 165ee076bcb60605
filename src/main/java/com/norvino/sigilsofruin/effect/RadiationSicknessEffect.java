/*
 * A harmful MobEffect whose m_6742_ deals 1 radiation damage and calls m_36399_ on players, scaled
 * by level. From amplifier 2 it also adds a MobEffects.f_19604_ instance. m_6584_ shortens the
 * interval between these ticks as the amplifier rises.
 */
package com.norvino.sigilsofruin.effect;

import com.norvino.sigilsofruin.registry.ModDamageTypes;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class RadiationSicknessEffect extends MobEffect {
	public RadiationSicknessEffect() {
		super(MobEffectCategory.HARMFUL, 0x7FD43A);
	}

	@Override
	public void m_6742_(LivingEntity entity, int amplifier) {
		// Below amplifier 2, damage is skipped once m_21223_ is 1 or less.
		if (entity.m_21223_() > 1 || amplifier >= 2)
			entity.m_6469_(ModDamageTypes.source(entity.m_9236_(), ModDamageTypes.RADIATION), 1F);
		if (entity instanceof Player player)
			player.m_36399_(1.2F * (amplifier + 1));
		if (amplifier >= 2 && !entity.m_21023_(MobEffects.f_19604_))
			entity.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 160, 0, true, false));
	}

	@Override
	public boolean m_6584_(int duration, int amplifier) {
		// 80 >> amplifier with a floor of 20: amplifier 0 acts every 80 ticks, amplifier 1 every
		// 40, and amplifier 2 or higher every 20.
		int interval = Math.max(20, 80 >> amplifier);
		return duration % interval == 0;
	}
}
