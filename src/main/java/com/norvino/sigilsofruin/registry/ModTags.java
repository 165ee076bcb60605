/*
 * Holds tag keys grouped by registry: block tags and item tags in the mod's namespace, two item
 * tags in the shared forge namespace, and one biome tag. Each key is only a name to look up. Which
 * blocks, items or biomes belong to it is decided by tag data, not here.
 */
package com.norvino.sigilsofruin.registry;

import com.norvino.sigilsofruin.SigilsOfRuin;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;

public final class ModTags {

	private ModTags() {
	}

	public static final class Blocks {

		public static final TagKey<Block> DISASTER_IMMUNE = tag("disaster_immune");
		public static final TagKey<Block> SHELTERS = tag("shelters");
		public static final TagKey<Block> TITAN_LANDMARK = tag("titan_landmark");
		public static final TagKey<Block> TORNADO_LIFTABLE = tag("tornado_liftable");
		public static final TagKey<Block> TORNADO_LIFTABLE_HEAVY = tag("tornado_liftable_heavy");
		public static final TagKey<Block> QUAKE_UNSTABLE = tag("quake_unstable");
		public static final TagKey<Block> QUAKE_LOOSE = tag("quake_loose");
		public static final TagKey<Block> WAVE_BREAKABLE = tag("wave_breakable");
		public static final TagKey<Block> WILDFIRE_FUEL = tag("wildfire_fuel");
		public static final TagKey<Block> HAIL_BREAKABLE = tag("hail_breakable");
		public static final TagKey<Block> VOLCANO_REPLACEABLE = tag("volcano_replaceable");
		/**
		 * SHELTER and SHELTERS have different paths, so they are two separate tags, and a block
		 * listed in one is not in the other.
		 */
		public static final TagKey<Block> SHELTER = tag("shelter");
		public static final TagKey<Block> LIGHTNING_ATTRACTORS = tag("lightning_attractors");

		public static final TagKey<Block> NEEDS_METEORIC_IRON_TOOL = tag("needs_meteoric_iron_tool");

		public static final TagKey<Block> VOLCANIC_ROCK_BLOCKS = tag("volcanic_rock_blocks");

		public static final TagKey<Block> CHARRED_LOGS = tag("charred_logs");

		public static final TagKey<Block> SIGILS = tag("sigils");

		private static TagKey<Block> tag(String name) {
			return TagKey.m_203882_(Registries.f_256747_, SigilsOfRuin.id(name));
		}
	}

	public static final class Items {

		/**
		 * Uses the same path, sigils, as Blocks.SIGILS, but the two keys point to different
		 * registries and are therefore distinct tags.
		 */
		public static final TagKey<Item> SIGILS = tag("sigils");
		public static final TagKey<Item> CHARRED_LOGS = tag("charred_logs");

		public static final TagKey<Item> SULFUR = forge("dusts/sulfur");

		public static final TagKey<Item> METEORIC_IRON_INGOTS = forge("ingots/meteoric_iron");

		private static TagKey<Item> tag(String name) {
			return TagKey.m_203882_(Registries.f_256913_, SigilsOfRuin.id(name));
		}

		/**
		 * Uses the forge namespace instead of the mod's, giving ids forge:dusts/sulfur and
		 * forge:ingots/meteoric_iron that other mods' data can also fill.
		 */
		private static TagKey<Item> forge(String name) {
			return TagKey.m_203882_(Registries.f_256913_, ResourceLocation.fromNamespaceAndPath("forge", name));
		}
	}

	public static final class Biomes {

		/**
		 * The whole path has_structure/ruined_rune_circle, slash included, is passed to
		 * SigilsOfRuin.id as a single string.
		 */
		public static final TagKey<Biome> HAS_RUINED_RUNE_CIRCLE = TagKey.m_203882_(Registries.f_256952_,
				SigilsOfRuin.id("has_structure/ruined_rune_circle"));
	}
}
