/*
 * A MobEffect that does nothing unless built with extinguishes set; then each tick it calls
 * m_20095_ whenever the entity's m_6060_ reports true.
 */
package com.norvino.sigilsofruin.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;

public class SimpleModEffect extends MobEffect {
	private final boolean extinguishes;

	public SimpleModEffect(MobEffectCategory category, int color, boolean extinguishes) {
		super(category, color);
		this.extinguishes = extinguishes;
	}

	@Override
	public void m_6742_(LivingEntity entity, int amplifier) {
		if (extinguishes && entity.m_6060_())
			entity.m_20095_();
	}

	@Override
	public boolean m_6584_(int duration, int amplifier) {
		// Returning the flag for every duration makes m_6742_ run each tick only for instances
		// that extinguish.
		return extinguishes;
	}
}
