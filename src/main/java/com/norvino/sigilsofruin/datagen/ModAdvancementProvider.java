/*
 * Generates the mod's advancement tree for Forge data generation. generate builds every
 * advancement in one pass, so each parent must be saved first: its returned Advancement is the
 * handle later children attach to. Most entries go through event, which pairs one DisasterTrigger
 * criterion with an icon and a frame. The rest are built by hand around inventory checks, or
 * around criteria added in loops over DisasterType values or a fixed item list. title, desc and id
 * all derive from one short name, so a single string sets an advancement's translation keys and
 * its saved id.
 */
package com.norvino.sigilsofruin.datagen;

import com.norvino.sigilsofruin.SigilsOfRuin;
import com.norvino.sigilsofruin.advancement.DisasterTrigger;
import com.norvino.sigilsofruin.disaster.DisasterType;
import com.norvino.sigilsofruin.registry.ModBlocks;
import com.norvino.sigilsofruin.registry.ModItems;

import java.util.function.Consumer;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.FrameType;
import net.minecraft.advancements.RequirementsStrategy;
import net.minecraft.advancements.critereon.InventoryChangeTrigger;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.common.data.ExistingFileHelper;
import net.minecraftforge.common.data.ForgeAdvancementProvider;

/**
 * Builds the mod's advancements. Most of them use our {@link DisasterTrigger}, firing on a named
 * disaster event, optionally limited to one {@link DisasterType}; the rest are inventory checks.
 */
public class ModAdvancementProvider implements ForgeAdvancementProvider.AdvancementGenerator {

	/**
	 * Creates and saves each advancement through saver; nothing is returned. The registries and
	 * existingFileHelper parameters are not read here.
	 */
	@Override
	public void generate(HolderLookup.Provider registries, Consumer<Advancement> saver, ExistingFileHelper existingFileHelper) {
		// The tree's root, and the only advancement with a background texture; the others pass
		// null there. It has two criteria: holding a sigil shard, and holding any one of eight
		// sigil block items in a single inventory check. Its requirements strategy is the same
		// constant used by heavy_metal, while the three "every" advancements use the other one.
		Advancement root = Advancement.Builder.m_138353_()
				.m_138371_(ModItems.SIGIL_SHARD.get(), title("root"), desc("root"),
						SigilsOfRuin.id("textures/block/volcanic_rock_bricks.png"), FrameType.TASK,
						false, false, false) // the root itself announces nothing
				.m_138386_("shard", InventoryChangeTrigger.TriggerInstance.m_43199_(ModItems.SIGIL_SHARD.get()))
				.m_138386_("sigil", InventoryChangeTrigger.TriggerInstance.m_43199_(
						ModItems.blockItem(ModBlocks.VOLCANO_SIGIL).get(), ModItems.blockItem(ModBlocks.TORNADO_SIGIL).get(),
						ModItems.blockItem(ModBlocks.EARTHQUAKE_SIGIL).get(), ModItems.blockItem(ModBlocks.TSUNAMI_SIGIL).get(),
						ModItems.blockItem(ModBlocks.METEOR_SHOWER_SIGIL).get(), ModItems.blockItem(ModBlocks.BLIZZARD_SIGIL).get(),
						ModItems.blockItem(ModBlocks.SUPERCELL_SIGIL).get(), ModItems.blockItem(ModBlocks.WILDFIRE_SIGIL).get()))
				.m_138360_(RequirementsStrategy.f_15979_)
				.m_138389_(saver, id("root"));

		// ---- witness: the classic disasters ----
		Advancement evacuate = event(saver, root, "evacuate", ModItems.blockItem(ModBlocks.DISASTER_SIREN).get(),
				"evacuate", null, FrameType.TASK);
		// Each child of evacuate uses a trigger name that differs from its advancement name. For
		// example, "not_in_kansas" listens for the "lifted" event, and only when it is limited to
		// TORNADO.
		event(saver, evacuate, "built_different", ModItems.blockItem(ModBlocks.VOLCANIC_ROCK).get(),
				"volcano_formed", DisasterType.VOLCANO, FrameType.TASK);
		event(saver, evacuate, "not_in_kansas", Items.f_42402_,
				"lifted", DisasterType.TORNADO, FrameType.TASK);
		event(saver, evacuate, "surfs_up", Items.f_42716_,
				"survived_wave", DisasterType.TSUNAMI, FrameType.TASK);
		// Unlike its TASK siblings, this one uses the GOAL frame, and extinction_event below uses
		// CHALLENGE.
		event(saver, evacuate, "lightning_twice", Items.f_151041_,
				"struck_twice", DisasterType.SUPERCELL, FrameType.GOAL);
		event(saver, evacuate, "snowed_in", Items.f_151055_,
				"frozen", DisasterType.BLIZZARD, FrameType.TASK);
		event(saver, evacuate, "extinction_event", ModItems.blockItem(ModBlocks.METEORITE).get(),
				"extinction", DisasterType.METEOR_SHOWER, FrameType.CHALLENGE);

		// ---- calming, warding and carving ----
		event(saver, root, "peacemaker", ModItems.blockItem(ModBlocks.CALMING_SIGIL).get(),
				"calmed", null, FrameType.GOAL);
		// safe_haven and carved_in_stone pass null as the type, as peacemaker does, so event
		// builds an unfiltered trigger that fires for a disaster of any type.
		event(saver, root, "safe_haven", ModItems.blockItem(ModBlocks.WARDING_STONE).get(),
				"warded", null, FrameType.TASK);
		event(saver, root, "carved_in_stone", ModItems.blockItem(ModBlocks.RUNIC_CARVING_TABLE).get(),
				"carved", null, FrameType.TASK);

		// ---- challenge: witness every classic disaster ----
		Advancement.Builder seenIt = Advancement.Builder.m_138353_().m_138398_(evacuate)
				.m_138371_(Items.f_151059_, title("seen_it_all"), desc("seen_it_all"),
						null, FrameType.CHALLENGE, true, true, false);
		// Adds one "witness" criterion for each classic type, in enum order. Adding a classic type
		// to DisasterType therefore extends this advancement with no change here.
		for (DisasterType type : DisasterType.values()) {
			if (type.isClassic()) {
				// The criterion is named by the string m_7912_ returns for the type, so those
				// strings must differ between classic types to keep criteria apart.
				seenIt.m_138386_(type.m_7912_(), DisasterTrigger.Instance.of("witness", type));
			}
		}
		// Save happens only after the loop, so the saved advancement holds every criterion the
		// loop added.
		seenIt.m_138360_(RequirementsStrategy.f_15978_).m_138389_(saver, id("seen_it_all"));

		// ---- metallurgy ----
		Advancement starstruck = Advancement.Builder.m_138353_().m_138398_(root)
				.m_138371_(ModItems.blockItem(ModBlocks.METEORITE_ORE).get(), title("starstruck"), desc("starstruck"),
						null, FrameType.TASK, true, true, false)
				.m_138386_("ore", InventoryChangeTrigger.TriggerInstance.m_43199_(ModItems.blockItem(ModBlocks.METEORITE_ORE).get()))
				.m_138389_(saver, id("starstruck"));
		// The result is not kept because nothing hangs off heavy_metal. It has one inventory
		// criterion per armour piece, each named by the slot.
		Advancement.Builder.m_138353_().m_138398_(starstruck)
				.m_138371_(ModItems.METEORIC_IRON_CHESTPLATE.get(), title("heavy_metal"),
						desc("heavy_metal"), null, FrameType.TASK, true, true, false)
				.m_138386_("helmet", InventoryChangeTrigger.TriggerInstance.m_43199_(ModItems.METEORIC_IRON_HELMET.get()))
				.m_138386_("chestplate", InventoryChangeTrigger.TriggerInstance.m_43199_(ModItems.METEORIC_IRON_CHESTPLATE.get()))
				.m_138386_("leggings", InventoryChangeTrigger.TriggerInstance.m_43199_(ModItems.METEORIC_IRON_LEGGINGS.get()))
				.m_138386_("boots", InventoryChangeTrigger.TriggerInstance.m_43199_(ModItems.METEORIC_IRON_BOOTS.get()))
				.m_138360_(RequirementsStrategy.f_15979_)
				.m_138389_(saver, id("heavy_metal"));

		// ---- prevention ----
		Advancement.Builder.m_138353_().m_138398_(root)
				.m_138371_(ModItems.blockItem(ModBlocks.DISASTER_SIREN).get(), title("early_warning"), desc("early_warning"),
						null, FrameType.TASK, true, true, false)
				.m_138386_("siren", InventoryChangeTrigger.TriggerInstance.m_43199_(ModItems.blockItem(ModBlocks.DISASTER_SIREN).get()))
				.m_138389_(saver, id("early_warning"));

		// ---- the cosmic tier ----
		Advancement cataclysm = Advancement.Builder.m_138353_().m_138398_(evacuate)
				.m_138371_(ModItems.CATACLYSM_CORE.get(), title("cataclysm"), desc("cataclysm"),
						null, FrameType.GOAL, true, true, false)
				.m_138386_("core", InventoryChangeTrigger.TriggerInstance.m_43199_(ModItems.CATACLYSM_CORE.get()))
				.m_138389_(saver, id("cataclysm"));
		// Each cosmic-tier event hangs off cataclysm, which itself needs only the cataclysm core
		// in the inventory.
		event(saver, cataclysm, "extinction_level", ModItems.blockItem(ModBlocks.IMPACT_GLASS).get(),
				"survived_extinction", DisasterType.METEOR_SHOWER, FrameType.CHALLENGE);
		event(saver, cataclysm, "supervolcano_survivor", Items.f_42258_,
				"survived_supervolcano", DisasterType.VOLCANO, FrameType.CHALLENGE);
		event(saver, cataclysm, "the_wedge", Items.f_42714_,
				"wedge", DisasterType.TORNADO, FrameType.CHALLENGE);
		// duck is kept so the radiation advancement can use it as its parent. fallout_shelter
		// below also uses ANNIHILATION and the same blast-door icon but has a different name, so
		// its id and keys stay distinct.
		Advancement duck = event(saver, cataclysm, "duck_and_cover", ModItems.blockItem(ModBlocks.BLAST_DOOR).get(),
				"duck_and_cover", DisasterType.ANNIHILATION, FrameType.CHALLENGE);

		// ---- radiation ----
		event(saver, duck, "glowing", ModItems.blockItem(ModBlocks.TRINITITE).get(),
				"irradiated", DisasterType.ANNIHILATION, FrameType.TASK);

		// ---- the full hazmat suit ----
		Advancement.Builder.m_138353_().m_138398_(root)
				.m_138371_(ModItems.HAZMAT_HELMET.get(), title("suit_up"), desc("suit_up"),
						null, FrameType.TASK, true, true, false)
				.m_138386_("suit", InventoryChangeTrigger.TriggerInstance.m_43199_(
						ModItems.HAZMAT_HELMET.get(), ModItems.HAZMAT_CHESTPLATE.get(),
						ModItems.HAZMAT_LEGGINGS.get(), ModItems.HAZMAT_BOOTS.get()))
				.m_138389_(saver, id("suit_up"));

		// ---- the seven trumpets ----
		Advancement trumpets = event(saver, cataclysm, "the_seven_trumpets",
				ModItems.blockItem(ModBlocks.SEVEN_TRUMPETS_SIGIL).get(),
				"all_trumpets", DisasterType.SEVEN_TRUMPETS, FrameType.CHALLENGE);
		// Parented to trumpets, so it only appears after the_seven_trumpets, even though both
		// watch SEVEN_TRUMPETS.
		event(saver, trumpets, "and_there_was_silence", Items.f_41912_,
				"silence", DisasterType.SEVEN_TRUMPETS, FrameType.GOAL);

		// ---- the titans ----
		DisasterType t = DisasterType.TITANS;
		// For all titan advancements, the advancement name and the trigger name are the same
		// string, so each criterion is named after its advancement.
		Advancement shaker = event(saver, cataclysm, "earth_shaker", ModItems.blockItem(ModBlocks.TITANS_SIGIL).get(),
				"earth_shaker", t, FrameType.TASK);
		event(saver, shaker, "run", ModItems.blockItem(ModBlocks.CRATER_RUBBLE).get(),
				"run", t, FrameType.CHALLENGE);
		event(saver, shaker, "lightning_rod", ModItems.blockItem(ModBlocks.STORMGLASS).get(),
				"lightning_rod", t, FrameType.CHALLENGE);
		// spyglass becomes the parent of two sibling goals, and one of them, terrakar, in turn
		// parents both_sides. That makes both_sides three levels below shaker.
		Advancement spyglass = event(saver, shaker, "ringside_seat", ModItems.TITAN_SPYGLASS.get(),
				"ringside_seat", t, FrameType.GOAL);
		Advancement terrakar = event(saver, spyglass, "brawn_over_bolts", ModItems.TERRAKAR_PLATE.get(),
				"brawn_over_bolts", t, FrameType.GOAL);
		event(saver, spyglass, "storm_over_stone", ModItems.VOLTHYRAX_SCALE.get(),
				"storm_over_stone", t, FrameType.GOAL);
		event(saver, terrakar, "both_sides", ModItems.TITANS_ECHO.get(),
				"both_sides", t, FrameType.CHALLENGE);
		Advancement stele = event(saver, shaker, "memorial", ModItems.blockItem(ModBlocks.TITANSTONE).get(),
				"memorial", t, FrameType.TASK);
		// A hand-built child of the memorial. Both heart shards go into one criterion with no
		// requirements strategy call, unlike suit_up's single "suit" criterion, which sits under
		// root instead.
		Advancement.Builder.m_138353_().m_138398_(stele)
				.m_138371_(ModItems.TITAN_HEART_SHARD_AMBER.get(), title("titan_collector"), desc("titan_collector"),
						null, FrameType.CHALLENGE, true, true, false)
				.m_138386_("shards", InventoryChangeTrigger.TriggerInstance.m_43199_(
						ModItems.TITAN_HEART_SHARD_AMBER.get(), ModItems.TITAN_HEART_SHARD_BLUE.get()))
				.m_138389_(saver, id("titan_collector"));

		// ---- the planetary tier ----
		Advancement dinosaur = event(saver, cataclysm, "dinosaur_mode", ModItems.EXTINCTION_CORE.get(),
				"dinosaur_mode", DisasterType.METEOR_SHOWER, FrameType.CHALLENGE);
		// Both goals below hang off dinosaur and share its METEOR_SHOWER filter. Each listens for
		// a trigger name matching its own advancement name.
		event(saver, dinosaur, "bigger_than_the_moon", ModItems.ASTEROID_FRAGMENT.get(),
				"bigger_than_the_moon", DisasterType.METEOR_SHOWER, FrameType.GOAL);
		event(saver, dinosaur, "rock_bottom", ModItems.blockItem(ModBlocks.IMPACT_MONOLITH).get(),
				"rock_bottom", DisasterType.METEOR_SHOWER, FrameType.GOAL);
		// bunker is kept only to parent nuclear_winter.
		Advancement bunker = event(saver, cataclysm, "fallout_shelter",
				ModItems.blockItem(ModBlocks.BLAST_DOOR).get(),
				"fallout_shelter", DisasterType.ANNIHILATION, FrameType.CHALLENGE);
		event(saver, bunker, "nuclear_winter", ModItems.DOOMSDAY_CORE.get(),
				"nuclear_winter", DisasterType.ANNIHILATION, FrameType.GOAL);
		event(saver, cataclysm, "one_small_step", ModItems.MOONSTONE.get(),
				"one_small_step", DisasterType.MOONFALL, FrameType.CHALLENGE);
		event(saver, cataclysm, "event_horizon", ModItems.NEUTRON_SHARD.get(),
				"event_horizon", DisasterType.BLACK_HOLE, FrameType.CHALLENGE);
		event(saver, cataclysm, "plate_tectonics", ModItems.RIFT_CRYSTAL.get(),
				"plate_tectonics", DisasterType.CONTINENTAL_RIFT, FrameType.GOAL);
		event(saver, cataclysm, "what_goes_up", ModItems.GRAVITY_CORE.get(),
				"what_goes_up", DisasterType.GRAVITY_COLLAPSE, FrameType.CHALLENGE);
		event(saver, cataclysm, "second_sunrise", ModItems.SUNSTONE.get(),
				"second_sunrise", DisasterType.SOLAR_DETONATION, FrameType.CHALLENGE);
		// Built in steps like seenIt: display first, then one criterion per material in the loop,
		// then requirements and save at the end.
		Advancement.Builder collector = Advancement.Builder.m_138353_().m_138398_(cataclysm)
				.m_138371_(ModItems.LUNAR_FRAGMENT.get(), title("cosmic_collector"), desc("cosmic_collector"),
						null, FrameType.GOAL, true, true, false);
		// one criterion per material, named after its item id
		for (ItemLike core : new ItemLike[]{ModItems.MOONSTONE.get(), ModItems.LUNAR_FRAGMENT.get(),
				ModItems.NEUTRON_SHARD.get(), ModItems.RIFT_CRYSTAL.get(),
				ModItems.GRAVITY_CORE.get(), ModItems.SUNSTONE.get()}) {
			// The criterion name is the path of the item's registry key, so the namespace is
			// dropped. The array order only decides the order in which criteria are added.
			collector.m_138386_(BuiltInRegistries.f_257033_.m_7981_(core.m_5456_()).m_135815_(),
					InventoryChangeTrigger.TriggerInstance.m_43199_(core));
		}
		// Uses the same strategy constant as seen_it_all and planetary_engineer.
		collector.m_138360_(RequirementsStrategy.f_15978_).m_138389_(saver, id("cosmic_collector"));

		// ---- planetary engineer: witness every world-sigil disaster ----
		Advancement.Builder engineer = Advancement.Builder.m_138353_().m_138398_(cataclysm)
				.m_138371_(ModItems.blockItem(ModBlocks.SOLAR_DETONATION_SIGIL).get(), title("planetary_engineer"),
						desc("planetary_engineer"), null, FrameType.CHALLENGE, true, true, false);
		// Same pattern as the classic loop, but filtered by isWorldSigil. A type for which both
		// checks hold would appear in both seen_it_all and planetary_engineer.
		for (DisasterType type : DisasterType.values()) {
			if (type.isWorldSigil()) {
				// Every criterion here listens for the "witness" event, with the type as the only
				// thing telling the criteria apart.
				engineer.m_138386_(type.m_7912_(), DisasterTrigger.Instance.of("witness", type));
			}
		}
		// Saved as a child of cataclysm with the CHALLENGE frame set on the builder above.
		engineer.m_138360_(RequirementsStrategy.f_15978_).m_138389_(saver, id("planetary_engineer"));
	}

	/** An advancement backed by one disaster trigger (any type if none given). */
	private static Advancement event(Consumer<Advancement> saver, Advancement parent, String name, ItemLike icon,
									 String trigger, DisasterType type, FrameType frame) {
		// The criterion is named after the trigger string. A null type gives a trigger for any
		// disaster type; otherwise the trigger is limited to that type. For example, name
		// "built_different" with trigger "volcano_formed" and VOLCANO gives keys
		// advancement.sigilsofruin.built_different.title and .description, and the id from
		// SigilsOfRuin.id("built_different").
		return Advancement.Builder.m_138353_().m_138398_(parent)
				.m_138371_(icon, title(name), desc(name), null, frame, true, true, false)
				.m_138386_(trigger, type == null ? DisasterTrigger.Instance.of(trigger)
						: DisasterTrigger.Instance.of(trigger, type))
				.m_138389_(saver, id(name));
	}

	/**
	 * Builds a translatable component whose key ends in ".title"; the language files must define
	 * it for the text to show.
	 */
	private static Component title(String id) {
		return Component.m_237115_("advancement.sigilsofruin." + id + ".title");
	}

	/**
	 * Same key pattern as title, ending in ".description" instead.
	 */
	private static Component desc(String id) {
		return Component.m_237115_("advancement.sigilsofruin." + id + ".description");
	}

	/**
	 * Converts the mod-namespaced location from SigilsOfRuin.id to its string form, the id each
	 * advancement is saved under. Two advancements given the same name here would get the same id.
	 */
	private static String id(String name) {
		return SigilsOfRuin.id(name).toString();
	}
}
