/*
 * Declares the mod's particle types in one deferred register and records a frame count for each
 * particle name in an ordered map. Each constant comes from one helper call that stores the count
 * and queues the type under the same name. The map is therefore filled as soon as the class
 * initializes, while the particle type objects are built only when the register runs each
 * supplier.
 */
package com.norvino.sigilsofruin.registry;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public final class ModParticles {

	private ModParticles() {
	}

	/**
	 * Deferred register of particle types under the sigilsofruin namespace. Each simple call adds
	 * one entry, keyed by the same name that goes into FRAMES.
	 */
	public static final DeferredRegister<ParticleType<?>> PARTICLES = DeferredRegister
			.create(Registries.f_256890_, "sigilsofruin");

	/**
	 * Frame count per particle name, kept in declaration order because it is a LinkedHashMap. It
	 * must stay above the particle constants: static fields initialize top to bottom and the first
	 * simple call writes into it, so moving it below them would leave it null at that point.
	 */
	public static final Map<String, Integer> FRAMES = new LinkedHashMap<>();

	/**
	 * Stores the frame count and registers the type under the same name, so every key in FRAMES
	 * matches a queued particle id. Calling it twice with one name would overwrite the earlier
	 * count in FRAMES.
	 */
	private static RegistryObject<SimpleParticleType> simple(String name, int frames, boolean longRange) {
		FRAMES.put(name, frames);
		// The supplier defers construction, and longRange is passed unchanged as
		// SimpleParticleType's boolean constructor argument.
		return PARTICLES.register(name, () -> new SimpleParticleType(longRange));
	}

	/**
	 * For example, ash puts the entry ash to 4 into FRAMES and queues a type built with false.
	 * Every constant below follows the same pattern, 48 entries in all.
	 */
	public static final RegistryObject<SimpleParticleType> ASH = simple("ash", 4, false);
	public static final RegistryObject<SimpleParticleType> EMBER = simple("ember", 4, true);
	public static final RegistryObject<SimpleParticleType> SMOKE_COLUMN = simple("smoke_column", 8, true);
	public static final RegistryObject<SimpleParticleType> DUST_BURST = simple("dust_burst", 6, true);
	public static final RegistryObject<SimpleParticleType> RAIN_HEAVY = simple("rain_heavy", 3, false);
	public static final RegistryObject<SimpleParticleType> SNOWFLAKE_WIND = simple("snowflake_wind", 4, false);
	public static final RegistryObject<SimpleParticleType> HAIL_SPRAY = simple("hail_spray", 4, false);
	public static final RegistryObject<SimpleParticleType> FOAM = simple("foam", 6, false);
	public static final RegistryObject<SimpleParticleType> SPRAY = simple("spray", 5, true);
	public static final RegistryObject<SimpleParticleType> METEOR_SPARK = simple("meteor_spark", 5, true);
	public static final RegistryObject<SimpleParticleType> LIGHTNING_ARC = simple("lightning_arc", 4, true);
	public static final RegistryObject<SimpleParticleType> RUNE_SPARK = simple("rune_spark", 8, true);
	public static final RegistryObject<SimpleParticleType> LAVA_DRIP = simple("lava_drip", 4, false);
	public static final RegistryObject<SimpleParticleType> FALLOUT = simple("fallout", 4, false);
	public static final RegistryObject<SimpleParticleType> PLASMA = simple("plasma", 6, true);
	public static final RegistryObject<SimpleParticleType> STEAM = simple("steam", 6, true);
	public static final RegistryObject<SimpleParticleType> CONDENSATION = simple("condensation", 6, true);
	public static final RegistryObject<SimpleParticleType> SULFUR_SMOKE = simple("sulfur_smoke", 6, true);
	public static final RegistryObject<SimpleParticleType> LOCUST_WING_BLUR = simple("locust_wing_blur", 4, false);
	public static final RegistryObject<SimpleParticleType> GOLD_LIGHT = simple("gold_light", 6, true);
	public static final RegistryObject<SimpleParticleType> BLOOD_HAIL_SPARK = simple("blood_hail_spark", 4, true);
	public static final RegistryObject<SimpleParticleType> DUST_PLUME = simple("dust_plume", 8, true);
	public static final RegistryObject<SimpleParticleType> STOMP_SHOCKWAVE = simple("stomp_shockwave", 6, true);
	public static final RegistryObject<SimpleParticleType> ROCK_CHUNK = simple("rock_chunk", 4, true);
	public static final RegistryObject<SimpleParticleType> EMBER_SPRAY = simple("ember_spray", 5, true);
	public static final RegistryObject<SimpleParticleType> BEAM_SPARK = simple("beam_spark", 5, true);
	public static final RegistryObject<SimpleParticleType> STATIC_MOTE = simple("static_mote", 4, true);
	public static final RegistryObject<SimpleParticleType> TITAN_MOTE_AMBER = simple("titan_mote_amber", 6, true);
	public static final RegistryObject<SimpleParticleType> TITAN_MOTE_BLUE = simple("titan_mote_blue", 6, true);
	public static final RegistryObject<SimpleParticleType> ASH_FALL = simple("ash_fall", 4, false);
	public static final RegistryObject<SimpleParticleType> CONTRAIL_PUFF = simple("contrail_puff", 4, true);
	public static final RegistryObject<SimpleParticleType> FIREBALL_FLAME = simple("fireball_flame", 6, true);
	public static final RegistryObject<SimpleParticleType> FALLOUT_ASH = simple("fallout_ash", 4, false);

	public static final RegistryObject<SimpleParticleType> EJECTA_EMBER = simple("ejecta_ember", 5, true);
	public static final RegistryObject<SimpleParticleType> IMPACT_DUST = simple("impact_dust", 6, true);
	public static final RegistryObject<SimpleParticleType> MOON_DEBRIS = simple("moon_debris", 4, true);
	public static final RegistryObject<SimpleParticleType> LUNAR_DUST = simple("lunar_dust", 5, false);
	public static final RegistryObject<SimpleParticleType> ACCRETION_SPARK = simple("accretion_spark", 5, true);
	public static final RegistryObject<SimpleParticleType> STRETCHED_STREAK = simple("stretched_streak", 4, true);
	public static final RegistryObject<SimpleParticleType> HAWKING_FLASH = simple("hawking_flash", 6, true);
	public static final RegistryObject<SimpleParticleType> MAGMA_SPURT = simple("magma_spurt", 5, true);
	public static final RegistryObject<SimpleParticleType> STEAM_JET = simple("steam_jet", 6, false);
	public static final RegistryObject<SimpleParticleType> RIFT_DUST = simple("rift_dust", 5, false);
	public static final RegistryObject<SimpleParticleType> ANTI_GRAVITY_MOTE = simple("anti_gravity_mote", 6, true);

	public static final RegistryObject<SimpleParticleType> PLASMA_WISP = simple("plasma_wisp", 6, true);
	public static final RegistryObject<SimpleParticleType> SOLAR_EMBER = simple("solar_ember", 5, true);
	public static final RegistryObject<SimpleParticleType> HEAT_WAVE = simple("heat_wave", 4, false);
	/**
	 * Last declared entry, so melt_drip is the final key when FRAMES is iterated.
	 */
	public static final RegistryObject<SimpleParticleType> MELT_DRIP = simple("melt_drip", 4, true);
}
