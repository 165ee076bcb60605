/*
 * Builds the English (en_us) text for the sigilsofruin namespace during data generation:
 * LanguageProvider calls addTranslations, which records key-to-text pairs through add and small
 * key-building helpers, and the provider then writes them as one JSON file. Disaster names, sigil
 * names and lore come from three static EnumMaps built by names(...), and one loop over every
 * DisasterType turns them into four entries per type. All other entries are literal text, split
 * between addTranslations and three grouping methods it calls at its end, the last of which hands
 * part of its work to addTranslationsWorldSigils. Every key lands in one shared map, so a key may
 * be added only once across all these methods, while the order of the calls has no effect on the
 * written file. Blocks, items, entities and effects are named through their registered objects, so
 * those objects must already be registered when this runs.
 */
package com.norvino.sigilsofruin.datagen;

import com.norvino.sigilsofruin.disaster.DisasterType;
import com.norvino.sigilsofruin.registry.ModBlocks;
import com.norvino.sigilsofruin.registry.ModEffects;
import com.norvino.sigilsofruin.registry.ModEntities;
import com.norvino.sigilsofruin.registry.ModItems;
import com.norvino.sigilsofruin.registry.ModSounds;

import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.data.PackOutput;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.common.data.LanguageProvider;
import net.minecraftforge.registries.RegistryObject;

/** English language strings - disaster names, UI text and death messages. */
public class ModLanguageProvider extends LanguageProvider {

    /**
     * Passes the mod namespace and the en_us locale to LanguageProvider, which writes the
     * collected entries to that namespace's lang/en_us.json under the given pack output. Every key
     * below belongs to this one locale; another language would need its own provider instance with
     * a different locale string.
     */
    public ModLanguageProvider(final PackOutput output) {
        super(output, "sigilsofruin", "en_us");
    }

    /**
     * Display name for each disaster type, reused for the sigil block name, the type's own
     * translation key and the upper-cased incoming title. The loop in addTranslations looks up
     * every DisasterType here, so each constant needs an entry: a missing one makes NAMES.get
     * return null, and the toUpperCase call then throws and stops the data run. Arguments go to
     * names(...) as type, then text, alternating.
     */
    private static final Map<DisasterType, String> NAMES = names(
            DisasterType.VOLCANO, "Volcano", DisasterType.TORNADO, "Tornado",
            DisasterType.EARTHQUAKE, "Earthquake", DisasterType.TSUNAMI, "Tsunami",
            DisasterType.METEOR_SHOWER, "Meteor Shower", DisasterType.BLIZZARD, "Blizzard",
            DisasterType.SUPERCELL, "Supercell", DisasterType.WILDFIRE, "Wildfire",
            DisasterType.ANNIHILATION, "Annihilation", DisasterType.SEVEN_TRUMPETS, "Seven Trumpets",
            DisasterType.TITANS, "Titans",
            DisasterType.MOONFALL, "Moonfall", DisasterType.BLACK_HOLE, "Black Hole",
            DisasterType.CONTINENTAL_RIFT, "Continental Rift", DisasterType.GRAVITY_COLLAPSE, "Gravity Collapse",
            DisasterType.SOLAR_DETONATION, "Solar Detonation");

    /** Sigil names that replace the default "Sigil of the <name>". */
    private static final Map<DisasterType, String> SIGIL_NAMES = names(
            DisasterType.ANNIHILATION, "Sigil of Annihilation",
            DisasterType.SEVEN_TRUMPETS, "Sigil of the Seven Trumpets",
            DisasterType.TITANS, "Sigil of the Titans",
            DisasterType.MOONFALL, "Sigil of Moonfall",
            DisasterType.GRAVITY_COLLAPSE, "Sigil of Gravity Collapse",
            DisasterType.SOLAR_DETONATION, "Sigil of Solar Detonation");

    /** One-line lore shown in each sigil's tooltip. */
    private static final Map<DisasterType, String> SIGIL_LORE = names(
            DisasterType.VOLCANO, "Raises a volcano that buries the land in lava and ash.",
            DisasterType.TORNADO, "Summons a tornado that rips up the land and flings what it catches.",
            DisasterType.EARTHQUAKE, "Splits the ground open with deep fissures and collapses what stands.",
            DisasterType.TSUNAMI, "Calls a towering wave that floods the land, then recedes.",
            DisasterType.METEOR_SHOWER, "Pulls burning stars down from a violet sky.",
            DisasterType.BLIZZARD, "Buries the land in snow and freezes all who stay outside.",
            DisasterType.SUPERCELL, "Brews a storm of lightning, ball lightning and hail.",
            DisasterType.WILDFIRE, "Sets the land ablaze; the fire runs with the wind.",
            DisasterType.ANNIHILATION, "Unleashes a blast that levels everything around it and poisons the land.",
            DisasterType.SEVEN_TRUMPETS, "Opens the Seventh Seal. Seven trumpets will sound.",
            DisasterType.TITANS, "Wakes two titans of earth and storm. Only one will walk away.",
            DisasterType.MOONFALL, "The moon swells, reddens and falls out of the sky.",
            DisasterType.BLACK_HOLE, "Opens a singularity that tears the land into streams of stretched matter.",
            DisasterType.CONTINENTAL_RIFT, "Splits the land in two: a canyon of fire, buckled mountains on either side.",
            DisasterType.GRAVITY_COLLAPSE, "Gravity turns upside down, holds its breath, then slams back.",
            DisasterType.SOLAR_DETONATION, "The sun swells, whitens and goes nova. Everything under the sky burns.");

    /**
     * Resolves the holder with get() and hands the block to LanguageProvider, which stores the
     * text under that block's description id. get() needs the block to be registered already, and
     * two holders resolving to the same block would add the same key twice.
     */
    private void addBlock(final RegistryObject<Block> block, final String name) {
        add(block.get(), name);
    }

    /**
     * Item counterpart of addBlock: the holder is resolved at once and the text goes under the
     * item's description id, with the same need for prior registration.
     */
    private void addItem(final RegistryObject<Item> item, final String name) {
        add(item.get(), name);
    }

    /**
     * Called once by LanguageProvider when the data run executes; every entry for this locale is
     * added here or in the helpers it calls. All keys share one map, so the grouping below exists
     * only for reading: a key added in two places, even from different helper methods, makes the
     * provider throw an IllegalStateException instead of overwriting.
     */
    @Override
    protected void addTranslations() {
        // Text for the itemGroup.sigilsofruin key; it appears only where some component is built
        // from exactly this key.
        add("itemGroup.sigilsofruin", "Sigils of Ruin");

        // Disasters
        for (DisasterType type : DisasterType.values()) {
            // Uses the custom name from SIGIL_NAMES when one exists, otherwise the built pattern.
            // VOLCANO has no custom entry, so it becomes "Sigil of the Volcano"; ANNIHILATION has
            // one, giving "Sigil of Annihilation" rather than "Sigil of the Annihilation".
            // SIGILS.get(type) must yield a holder for every type, because addBlock calls get() on
            // it straight away and a null holder throws.
            addBlock(ModBlocks.SIGILS.get(type), SIGIL_NAMES.getOrDefault(type,
                    "Sigil of the " + NAMES.get(type)));
            // Plain disaster name under the key the enum itself reports, so text built from
            // translationKey() elsewhere shows the same word as the NAMES map.
            add(type.translationKey(), NAMES.get(type));
            // Locale.ROOT keeps upper-casing independent of the machine's default locale, so
            // "Meteor Shower" becomes "METEOR SHOWER", framed by a warning sign on each side. The
            // key suffix is the string type.m_7912_() returns, the same suffix the tooltip line
            // below uses.
            add("title.sigilsofruin.incoming." + type.m_7912_(), "\u26A0 " + NAMES.get(type).toUpperCase(Locale.ROOT) + " INCOMING \u26A0");
            // Lore line per type from SIGIL_LORE; if a type has no entry, get returns null and
            // that null is what gets passed as the text.
            add("tooltip.sigilsofruin.sigil." + type.m_7912_(), SIGIL_LORE.get(type));
        }
        // The calming and dormant sigils are blocks outside the per-type SIGILS map, so the loop
        // above does not reach them and they are named here one by one.
        addBlock(ModBlocks.CALMING_SIGIL, "Calming Sigil");
        addBlock(ModBlocks.DORMANT_SIGIL, "Dormant Sigil");

        // Blocks
        addBlock(ModBlocks.VOLCANIC_ROCK, "Volcanic Rock");
        // Each stairs, slab and wall variant is its own block with its own description key, so
        // every variant added to ModBlocks needs its own line here.
        addBlock(ModBlocks.VOLCANIC_ROCK_STAIRS, "Volcanic Rock Stairs");
        addBlock(ModBlocks.VOLCANIC_ROCK_SLAB, "Volcanic Rock Slab");
        addBlock(ModBlocks.VOLCANIC_ROCK_WALL, "Volcanic Rock Wall");
        addBlock(ModBlocks.POLISHED_VOLCANIC_ROCK, "Polished Volcanic Rock");
        addBlock(ModBlocks.POLISHED_VOLCANIC_ROCK_STAIRS, "Polished Volcanic Rock Stairs");
        addBlock(ModBlocks.POLISHED_VOLCANIC_ROCK_SLAB, "Polished Volcanic Rock Slab");
        addBlock(ModBlocks.POLISHED_VOLCANIC_ROCK_WALL, "Polished Volcanic Rock Wall");
        addBlock(ModBlocks.VOLCANIC_ROCK_BRICKS, "Volcanic Rock Bricks");
        addBlock(ModBlocks.VOLCANIC_ROCK_BRICK_STAIRS, "Volcanic Rock Brick Stairs");
        addBlock(ModBlocks.VOLCANIC_ROCK_BRICK_SLAB, "Volcanic Rock Brick Slab");
        addBlock(ModBlocks.VOLCANIC_ROCK_BRICK_WALL, "Volcanic Rock Brick Wall");
        addBlock(ModBlocks.PUMICE, "Pumice");
        addBlock(ModBlocks.SULFUR_ORE, "Sulfur Ore");
        addBlock(ModBlocks.ASH_LAYER, "Ash");
        addBlock(ModBlocks.ASH_BLOCK, "Ash Block");
        addBlock(ModBlocks.COOLING_LAVA_CRUST, "Cooling Lava Crust");
        addBlock(ModBlocks.VOLCANIC_VENT, "Volcanic Vent");

        addBlock(ModBlocks.RUBBLE, "Rubble");
        addBlock(ModBlocks.CRACKED_STONE, "Cracked Stone");
        addBlock(ModBlocks.WET_SAND, "Wet Sand");

        addBlock(ModBlocks.METEORITE, "Meteorite");
        addBlock(ModBlocks.METEORITE_ORE, "Meteorite Ore");
        // Uses the "Block of ..." wording the game uses for storage blocks, while the matching
        // ingot item later keeps the plain material name.
        addBlock(ModBlocks.METEORIC_IRON_BLOCK, "Block of Meteoric Iron");

        addBlock(ModBlocks.BLACK_ICE, "Black Ice");
        addBlock(ModBlocks.PACKED_FROST, "Packed Frost");
        addBlock(ModBlocks.FULGURITE, "Fulgurite");

        addBlock(ModBlocks.SCORCHED_STONE, "Scorched Stone");
        addBlock(ModBlocks.CHARRED_LOG, "Charred Log");
        addBlock(ModBlocks.CHARRED_PLANKS, "Charred Planks");
        addBlock(ModBlocks.CHARRED_STAIRS, "Charred Stairs");
        addBlock(ModBlocks.CHARRED_SLAB, "Charred Slab");
        addBlock(ModBlocks.CHARRED_FENCE, "Charred Fence");
        addBlock(ModBlocks.CHARRED_FENCE_GATE, "Charred Fence Gate");
        addBlock(ModBlocks.CHARRED_DOOR, "Charred Door");
        addBlock(ModBlocks.CHARRED_TRAPDOOR, "Charred Trapdoor");
        addBlock(ModBlocks.SCORCHED_EARTH, "Scorched Earth");

        // Protection and warning blocks are named like any other block; their radius options get
        // config labels further down (wardRadius, sirenRadius).
        addBlock(ModBlocks.WARDING_STONE, "Warding Stone");
        addBlock(ModBlocks.DISASTER_SIREN, "Disaster Siren");
        addBlock(ModBlocks.SEISMOGRAPH, "Seismograph");
        addBlock(ModBlocks.STORM_CELLAR_HATCH, "Storm Cellar Hatch");

        addBlock(ModBlocks.RUNIC_CARVING_TABLE, "Runic Carving Table");
        // The carving table's menu title has its own container key, separate from the block's
        // description key added on the previous line, so the two texts can differ without
        // clashing.
        add("container.sigilsofruin.runic_carving_table", "Runic Carving Table");

        // Items
        addItem(ModItems.SIGIL_SHARD, "Sigil Shard");
        // Items follow the block pattern: addItem resolves each holder and the text is keyed by
        // the item's description id.
        addItem(ModItems.SULFUR, "Sulfur");
        addItem(ModItems.HAILSTONE, "Hailstone");
        addItem(ModItems.METEORIC_IRON_INGOT, "Meteoric Iron Ingot");
        addItem(ModItems.DISASTER_TRACKER, "Disaster Tracker");
        addItem(ModItems.METEORIC_IRON_SWORD, "Meteoric Iron Sword");
        addItem(ModItems.METEORIC_IRON_PICKAXE, "Meteoric Iron Pickaxe");
        addItem(ModItems.METEORIC_IRON_AXE, "Meteoric Iron Axe");
        addItem(ModItems.METEORIC_IRON_SHOVEL, "Meteoric Iron Shovel");
        addItem(ModItems.METEORIC_IRON_HOE, "Meteoric Iron Hoe");
        addItem(ModItems.METEORIC_IRON_HELMET, "Meteoric Iron Helmet");
        addItem(ModItems.METEORIC_IRON_CHESTPLATE, "Meteoric Iron Chestplate");
        addItem(ModItems.METEORIC_IRON_LEGGINGS, "Meteoric Iron Leggings");
        addItem(ModItems.METEORIC_IRON_BOOTS, "Meteoric Iron Boots");

        // Entities
        add(ModEntities.TORNADO.get(), "Tornado");
        // Entity names go in through add on the resolved entity type, so each is keyed by that
        // type's description id; the Tornado entity above shares its word with the disaster name
        // but is stored under the entity type's own key.
        add(ModEntities.TSUNAMI_WAVE.get(), "Tsunami Wave");
        add(ModEntities.METEOR.get(), "Meteor");
        add(ModEntities.VOLCANIC_BOMB.get(), "Volcanic Bomb");
        add(ModEntities.HAILSTONE.get(), "Hailstone");
        add(ModEntities.BALL_LIGHTNING.get(), "Ball Lightning");
        add(ModEntities.DEBRIS.get(), "Debris");
        add(ModEntities.ASH_CLOUD.get(), "Ash Cloud");

        // Effects
        add(ModEffects.CONCUSSED.get(), "Concussed");
        // Effects are likewise keyed by each resolved effect's description id.
        add(ModEffects.SOAKED.get(), "Soaked");

        // Tooltips and UI
        add("tooltip.sigilsofruin.intensity", "Intensity: %s");
        // The intensity line above fills its one %s from the first argument; this and the other
        // sigil hints that follow are fixed sentences with no placeholders.
        add("tooltip.sigilsofruin.sigil.place", "Place to begin a 5-second evacuation countdown.");
        add("tooltip.sigilsofruin.sigil.cycle", "Sneak + use to change intensity");
        add("tooltip.sigilsofruin.calming_sigil", "Soothes a raging disaster.");
        add("tooltip.sigilsofruin.calming_sigil.use", "Place inside a disaster to end it early.");
        add("tooltip.sigilsofruin.disaster_tracker", "Points to the nearest active disaster.");
        add("tooltip.sigilsofruin.sigil_shard", "A fragment of an ancient sigil, still warm with power.");
        // The trailing character is a single ellipsis, not three dots; the one %s is filled by the
        // first argument of the translatable text.
        add("title.sigilsofruin.evacuate", "Evacuate! %s\u2026");
        add("title.sigilsofruin.begun", "It has begun.");
        add("title.sigilsofruin.extinction", "\u26A0 EXTINCTION-CLASS IMPACT \u26A0");
        add("title.sigilsofruin.extinction.sub", "Look up. Then run.");
        // Two unnumbered %s are filled in argument order: with arguments "Tornado" and "3" the bar
        // reads "Tornado in 3…".
        add("actionbar.sigilsofruin.countdown", "%s in %s\u2026");
        add("actionbar.sigilsofruin.calming", "The Calming Sigil sings to the %s\u2026 %s");
        // Five %s slots filled strictly in argument order, separated by middle dots; a caller that
        // changes its argument list must change this text with it.
        add("actionbar.sigilsofruin.tracker", "%s %s \u00B7 %s m %s \u00B7 %s left");
        add("actionbar.sigilsofruin.tracker_none", "No disasters detected. All is calm.");
        // Positional %1$s, %2$s and %3$s place arguments by index rather than by order, so another
        // locale may reorder them; for arguments "Volcano", "120" and "north" English reads
        // "…Sigil of the Volcano is awakening 120 blocks to the north! Evacuate!".
        add("chat.sigilsofruin.sigil_bearing", "\u26A0 A Sigil of the %1$s is awakening %2$s blocks to the %3$s! Evacuate!");
        add("chat.sigilsofruin.sigil_here", "\u26A0 A Sigil of the %s is awakening right here! Run!");
        // One key per compass point, clockwise from north, whose English text is the lower-case
        // suffix itself: direction.sigilsofruin.southwest maps to "southwest". Lower case suits a
        // word dropped into the middle of a sentence; a new direction needs adding to this array.
        for (String d : new String[]{"north", "northeast", "east", "southeast", "south", "southwest", "west", "northwest"}) {
            add("direction.sigilsofruin." + d, d);
        }
        // Player messages from here on are fixed text except where a %s marks one argument
        // supplied by the caller.
        add("message.sigilsofruin.sigil_spent", "This sigil's power is spent.");
        add("message.sigilsofruin.calming_no_disaster", "There is no disaster here to calm.");
        add("message.sigilsofruin.disaster_disabled", "The %s is disabled in this world's config.");
        add("message.sigilsofruin.too_many_disasters", "Too many disasters are already raging (limit %s). The sigil fizzles.");
        add("message.sigilsofruin.countdown_cancelled", "Countdown cancelled.");
        add("message.sigilsofruin.calmed", "The %s is calming down\u2026");
        add("message.sigilsofruin.intensity_set", "Intensity set to %s");
        add("message.sigilsofruin.ward_placed", "The Warding Stone protects everything within %s blocks.");
        add("message.sigilsofruin.volcano_reawakens", "The dormant volcano reawakens!");

        // HUD
        add("hud.sigilsofruin.buildup", "Building up \u00B7 %s");
        // Four HUD labels share the pattern "label · argument", one per stage the key suffixes
        // name: buildup, peak, decay and end.
        add("hud.sigilsofruin.peak", "Raging \u00B7 %s");
        add("hud.sigilsofruin.decay", "Subsiding \u00B7 %s");
        add("hud.sigilsofruin.end", "Ending \u00B7 %s");

        // Commands
        add("commands.sigilsofruin.unknown_type", "Unknown disaster type: %s");
        // Command feedback; started fills its three %s in order.
        add("commands.sigilsofruin.started", "Started: %s (intensity %s) at %s");
        add("commands.sigilsofruin.stopped_all", "Stopped %s disaster(s)");
        add("commands.sigilsofruin.stopped", "Stopped the %s at %s");
        add("commands.sigilsofruin.none", "No active disasters");
        add("commands.sigilsofruin.list_header", "%s active disaster(s):");
        // Six %s per entry, filled in order; the leading space and dash indent each entry beneath
        // the list_header line.
        add("commands.sigilsofruin.list_entry", " - %s %s at %s \u00B7 %s \u00B7 %s left \u00B7 radius %s");

        // Sound subtitles
        ModSounds.specs().forEach(spec -> add("subtitles.sigilsofruin." + spec.name(), spec.subtitle()));

        // Death messages
        death("tsunami", "%1$s was swept away by a tsunami", "%1$s was swept away by a tsunami while fighting %2$s");
        // Each death call writes a plain and a .player variant; the type string must match the
        // damage source's message id suffix for either to be found.
        death("tornado", "%1$s was flung by a tornado", "%1$s was flung by a tornado while fighting %2$s");
        death("earthquake", "%1$s was buried by an earthquake", "%1$s was buried by an earthquake while fighting %2$s");
        death("meteor", "%1$s was flattened by a meteor", "%1$s was flattened by a meteor while fighting %2$s");
        death("volcanic_bomb", "%1$s was blasted by a volcanic bomb", "%1$s was blasted by a volcanic bomb while fighting %2$s");
        // Unlike its neighbours, the hailstone's killer variant names the attacker as the hail's
        // owner ("%2$s's hailstone") rather than as someone being fought.
        death("hailstone", "%1$s was pelted to death by hail", "%1$s was pelted to death by %2$s's hailstone");
        death("ball_lightning", "%1$s was zapped by ball lightning", "%1$s was zapped by ball lightning while fighting %2$s");

        // Advancements
        adv("root", "Sigils of Ruin", "Find a Sigil Shard, a fragment of an ancient power");
        // adv builds advancement.sigilsofruin.<id>.title and .description from the first argument,
        // so any advancement showing this text must use exactly those keys.
        adv("evacuate", "Evacuate!", "Be in range when a sigil's countdown runs out");
        adv("built_different", "Built Different", "Watch a volcano rise out of the ground");
        adv("not_in_kansas", "Not in Kansas Anymore", "Get lifted off the ground by a tornado");
        adv("surfs_up", "Surf's Up", "Get hit by a tsunami and live to tell the tale");
        adv("starstruck", "Starstruck", "Mine Meteorite Ore from a meteor crater");
        adv("lightning_twice", "Lightning Never Strikes Twice", "Get struck by lightning twice in one storm");
        adv("peacemaker", "Peacemaker", "End a disaster early with a Calming Sigil");
        adv("seen_it_all", "Seen It All", "Witness all eight disasters");
        adv("snowed_in", "Snowed In", "Freeze solid in a blizzard");
        adv("extinction_event", "Extinction Event", "Survive an extinction-class meteor impact");
        adv("safe_haven", "Safe Haven", "Shelter inside a Warding Stone's protection while a disaster approaches");
        adv("carved_in_stone", "Carved in Stone", "Carve a sigil at a Runic Carving Table");
        adv("heavy_metal", "Heavy Metal", "Forge a piece of Meteoric Iron armor");
        adv("early_warning", "Early Warning", "Build a Disaster Siren");

        // Config screen labels
        config("blockDestruction", "Block destruction");
        // Config labels keep the option's camelCase name as the key suffix: maxActiveDisasters
        // becomes config.sigilsofruin.maxActiveDisasters.
        config("destroyContainers", "Destroy containers");
        config("maxBlockChangesPerTick", "Max block changes per tick");
        config("maxActiveDisasters", "Max active disasters");
        config("warningRadius", "Warning radius");
        config("countdownSeconds", "Countdown seconds");
        config("sigilsReusable", "Sigils reusable");
        config("debrisPlacesBlocks", "Debris places blocks");
        config("maxDebrisEntities", "Max debris entities");
        config("maxMeteorEntities", "Max meteor entities");
        config("wardRadius", "Warding Stone radius");
        config("sirenRadius", "Siren radius");

        // These suffixes carry no disaster prefix, so config.sigilsofruin.enabled, .radius and the
        // rest are single entries shared by every lookup that builds those exact keys.
        config("enabled", "Enabled");
        config("radius", "Radius");
        config("duration", "Duration (seconds)");
        config("screenShakeIntensity", "Screen shake intensity");
        config("skyTint", "Sky tint");
        config("showHud", "Show disaster HUD");
        config("particleDensity", "Particle density");

        // The larger groups sit in their own methods only for length; all of them add to the same
        // map, so calling these three in another order writes the same file.
        addCataclysmAnnihilationTrumpetsTranslations();
        addTitanTranslations();
        addWorldScaleTranslations();
    }

    /**
     * Builds an EnumMap from alternating type/text arguments: names(VOLCANO, "Volcano", TORNADO,
     * "Tornado") puts two entries. The casts are checked only at runtime, so a misplaced argument
     * throws ClassCastException and an odd argument count throws ArrayIndexOutOfBoundsException;
     * either surfaces while the class initializes its static maps. A repeated type keeps the later
     * text.
     */
    private static Map<DisasterType, String> names(final Object... pairs) {
        // EnumMap iterates in the enum's declaration order and rejects a null key with
        // NullPointerException.
        Map<DisasterType, String> map = new EnumMap<>(DisasterType.class);
        // Steps by two, reading pairs[i] as the type and pairs[i + 1] as its text; with six
        // arguments i takes 0, 2 and 4.
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((DisasterType) pairs[i], (String) pairs[i + 1]);
        }
        return map;
    }

    /**
     * Writes death.attack.sigilsofruin.<type> for a death with no credited killer and the same key
     * plus .player when one is credited; the game prefixes death.attack. to a damage source's
     * message id to find these. %1$s is the dying entity and %2$s the killer.
     */
    private void death(final String type, final String plain, final String player) {
        add("death.attack.sigilsofruin." + type, plain);
        add("death.attack.sigilsofruin." + type + ".player", player);
    }

    /**
     * Both keys share the id, so title and description stay paired: adv("peacemaker", …) writes
     * advancement.sigilsofruin.peacemaker.title and
     * advancement.sigilsofruin.peacemaker.description.
     */
    private void adv(final String id, final String title, final String description) {
        add("advancement.sigilsofruin." + id + ".title", title);
        add("advancement.sigilsofruin." + id + ".description", description);
    }

    /**
     * Adds only the config.sigilsofruin. prefix; the key is case-sensitive and kept exactly as
     * passed, camelCase included.
     */
    private void config(final String key, final String name) {
        add("config.sigilsofruin." + key, name);
    }

    /**
     * Adds the Cataclysm tier, Annihilation and Seven Trumpets entries, as the keys below name
     * them, into the same map addTranslations fills.
     */
    private void addCataclysmAnnihilationTrumpetsTranslations() {
        // Blocks
        addBlock(ModBlocks.IMPACT_GLASS, "Impact Glass");
        addBlock(ModBlocks.TRINITITE, "Trinitite");
        addBlock(ModBlocks.IRRADIATED_EARTH, "Irradiated Earth");
        addBlock(ModBlocks.ABYSSAL_STONE, "Abyssal Stone");
        addBlock(ModBlocks.SULFUR_BLOCK, "Block of Sulfur");
        addBlock(ModBlocks.BLAST_DOOR, "Blast Door");
        // Display text does not always follow the field name (BOUND_CHAIN shows as "Great Chain"),
        // so search by key or field rather than by the English name.
        addBlock(ModBlocks.BOUND_CHAIN, "Great Chain");
        // Fluids
        add(ModBlocks.CRIMSON_WATER.get(), "Crimson Water");
        // These holders are resolved with get() directly instead of through addBlock, which
        // accepts only a RegistryObject<Block> exactly because generics are invariant; add then
        // picks its overload from the resolved object's type.
        add(ModBlocks.BITTER_WATER.get(), "Bitter Water");
        // Items
        addItem(ModItems.CATACLYSM_CORE, "Cataclysm Core");
        addItem(ModItems.SHOCKED_QUARTZ, "Shocked Quartz");
        // Armor pieces are named by look rather than slot: the helmet field shows as "Hazmat Hood"
        // and the chestplate as "Hazmat Suit".
        addItem(ModItems.HAZMAT_HELMET, "Hazmat Hood");
        addItem(ModItems.HAZMAT_CHESTPLATE, "Hazmat Suit");
        addItem(ModItems.HAZMAT_LEGGINGS, "Hazmat Trousers");
        addItem(ModItems.HAZMAT_BOOTS, "Hazmat Boots");
        addItem(ModItems.GEIGER_COUNTER, "Geiger Counter");
        addItem(ModItems.RAD_AWAY, "Rad-Away");
        addItem(ModItems.WORMWOOD, "Wormwood");
        addItem(ModItems.BITTER_WATER_BOTTLE, "Bottle of Bitter Water");
        addItem(ModItems.CRIMSON_WATER_BUCKET, "Bucket of Crimson Water");
        addItem(ModItems.BITTER_WATER_BUCKET, "Bucket of Bitter Water");
        addItem(ModItems.ABYSSAL_LOCUST_SPAWN_EGG, "Abyssal Locust Spawn Egg");
        addItem(ModItems.ABYSSAL_RIDER_SPAWN_EGG, "Abyssal Rider Spawn Egg");
        // Literal keys rather than a registered object, so nothing here checks that a fluid type
        // by this name exists; renaming the fluid type means editing these strings by hand.
        add("fluid_type.sigilsofruin.crimson_water", "Crimson Water");
        add("fluid_type.sigilsofruin.bitter_water", "Bitter Water");
        // Entities
        add(ModEntities.PLUME.get(), "Great Cloud");
        // Several entity names differ from their fields: PLUME above is "Great Cloud", and
        // WORMWOOD_STAR is "Wormwood", the same word as the item but under the entity type's own
        // key.
        add(ModEntities.COLOSSAL_METEOR.get(), "Colossal Meteor");
        add(ModEntities.BURNING_MOUNTAIN.get(), "Burning Mountain");
        add(ModEntities.WORMWOOD_STAR.get(), "Wormwood");
        add(ModEntities.PYROCLASTIC_FLOW.get(), "Pyroclastic Flow");
        add(ModEntities.BURNING_HAIL.get(), "Burning Hail");
        add(ModEntities.ABYSSAL_LOCUST.get(), "Abyssal Locust");
        add(ModEntities.ABYSSAL_RIDER.get(), "Abyssal Rider");
        // Effects
        add(ModEffects.RADIATION_SICKNESS.get(), "Radiation Sickness");
        add(ModEffects.TORMENT.get(), "Torment");
        // UI
        add("tooltip.sigilsofruin.cataclysm_label", "IV \u2014 CATACLYSM");
        // The label and the short form are separate keys, so a long and a short rendering can be
        // chosen independently.
        add("tooltip.sigilsofruin.cataclysm_short", "Cataclysm");
        add("tooltip.sigilsofruin.cataclysm.volcano", "Supervolcano: a caldera, pyroclastic flows and ash for 300 blocks.");
        add("tooltip.sigilsofruin.cataclysm.meteor_shower", "Extinction Event: colossal meteors and 100-block craters.");
        add("tooltip.sigilsofruin.cataclysm.tornado", "Wedge Monster: a 100-block funnel that lifts almost anything.");
        add("tooltip.sigilsofruin.cataclysm.warning", "\u26A0 Devastates everything for hundreds of blocks. 10-second countdown.");
        add("tooltip.sigilsofruin.sigil.place_cataclysm", "Place to begin a 10-second Cataclysm countdown.");
        add("tooltip.sigilsofruin.sigil.place_trumpets", "Place to open the Seventh Seal. The event cannot be calmed.");
        // Three yield names keyed by a word rather than a number: tactical, strategic, tsar.
        add("tooltip.sigilsofruin.yield.tactical", "Tactical");
        add("tooltip.sigilsofruin.yield.strategic", "Strategic");
        add("tooltip.sigilsofruin.yield.tsar", "Tsar");
        // Two %s filled in order, severe-damage distance first, then fire distance, as the
        // sentence reads.
        add("tooltip.sigilsofruin.annihilation.radius", "Severe damage within %s blocks; fires within %s.");
        add("tooltip.sigilsofruin.annihilation.warning", "Leaves a Radiation Zone behind. Hide behind a Blast Door.");
        // The escaped quotes put literal double quotes around the verse in the tooltip.
        add("tooltip.sigilsofruin.seven_trumpets.verse", "\"And I saw the seven angels who stand before God, and to them were given seven trumpets.\"");
        add("tooltip.sigilsofruin.seven_trumpets.warning", "Seven judgements over ten minutes. Only /disaster stop can end it.");
        add("tooltip.sigilsofruin.cataclysm_core", "The heart of a Cataclysm. Carve it into a tier III sigil.");
        add("tooltip.sigilsofruin.shocked_quartz", "Quartz scarred by an impact beyond imagining.");
        // The percentage is literal text with no placeholder, so it does not follow any value
        // computed elsewhere; the full-set line is a separate key shown on its own.
        add("tooltip.sigilsofruin.hazmat", "Each piece blocks 25% of radiation.");
        add("tooltip.sigilsofruin.hazmat.set", "A full set blocks it entirely.");
        add("tooltip.sigilsofruin.geiger_counter", "Hold it to measure radiation. The faster it clicks, the worse it is.");
        add("tooltip.sigilsofruin.rad_away", "Cures Radiation Sickness and keeps it away for a minute.");
        add("tooltip.sigilsofruin.wormwood", "Bitter. It fell from the sky.");
        add("tooltip.sigilsofruin.bitter_water_bottle", "The waters were made bitter.");
        add("tooltip.sigilsofruin.blast_door", "2 wide, 3 tall. Shelters everyone behind it from blast and fallout.");
        add("title.sigilsofruin.cataclysm", "\u2620 CATACLYSM \u2620");
        // Two %s filled in order around an em dash.
        add("title.sigilsofruin.cataclysm.sub", "%s \u2014 Evacuate the area! %s\u2026");
        add("title.sigilsofruin.cataclysm.begun", "The %s has begun.");
        add("chat.sigilsofruin.cataclysm_name", "%s (CATACLYSM)");
        add("title.sigilsofruin.annihilation", "\u2622 ANNIHILATION \u2622");
        add("title.sigilsofruin.seventh_seal", "The Seventh Seal is Opened");
        add("title.sigilsofruin.seventh_seal.sub", "Seven trumpets will sound\u2026");
        add("title.sigilsofruin.extinction.inbound", "Impact in %s seconds. Get away from the shadow.");
        add("title.sigilsofruin.silence", "\u2026and there was silence in heaven.");
        // The seven stages: numeral title plus the matching verse.
        String[] ordinals = {"First", "Second", "Third", "Fourth", "Fifth", "Sixth", "Seventh"};
        // Parallel to ordinals: stages[k] is the verse for trumpet k + 1, so both arrays must keep
        // seven entries in the same order.
        String[] stages = {
                "Hail and fire, mixed with blood, are thrown upon the earth",
                "A great mountain, burning with fire, is thrown into the sea",
                "A great star, blazing like a torch, falls from heaven: Wormwood",
                "A third of the sun, the moon and the stars is struck",
                "A star falls from heaven, and the bottomless pit is opened",
                "Release the four who are bound at the great river",
                "Loud voices in heaven, lightning, thunder, an earthquake and great hail"};
        // Writes trumpet.1 to trumpet.7 by shifting the zero-based index by one: k = 2 gives
        // title.sigilsofruin.trumpet.3 = "The Third Trumpet" and its .sub line "A great star,
        // blazing like a torch, falls from heaven: Wormwood". The bound is the literal 7, not the
        // array length, so a shorter array throws ArrayIndexOutOfBoundsException and extra entries
        // are skipped.
        for (int k = 0; k < 7; k++) {
            add("title.sigilsofruin.trumpet." + (k + 1), "The " + ordinals[k] + " Trumpet");
            add("title.sigilsofruin.trumpet." + (k + 1) + ".sub", stages[k]);
        }
        add("actionbar.sigilsofruin.silence", "Silence\u2026 %s");
        add("actionbar.sigilsofruin.geiger", "Radiation: %s \u00B7 protection %s");
        // The geiger bar has two variants: one taking two arguments, and a fixed background line
        // under its own key.
        add("actionbar.sigilsofruin.geiger_clear", "Radiation: background");
        add("message.sigilsofruin.single_intensity", "This sigil has only one intensity.");
        add("message.sigilsofruin.cataclysm_disabled", "The Cataclysm tier is disabled in this world's config.");
        add("message.sigilsofruin.trumpets_running", "The Seven Trumpets are already sounding in this dimension.");
        add("message.sigilsofruin.cannot_calm", "The Calming Sigil falls silent before the trumpets. The %s cannot be calmed.");
        add("message.sigilsofruin.cannot_calm.short", "This cannot be calmed.");
        add("message.sigilsofruin.caldera", "The summit collapses into a caldera!");
        add("message.sigilsofruin.pyroclastic", "\u26A0 PYROCLASTIC FLOW \u2014 get to high ground, away from the volcano!");
        add("message.sigilsofruin.blast_door_room", "A Blast Door needs a clear space 2 wide and 3 tall.");
        add("hud.sigilsofruin.trumpet", "Trumpet %s \u00B7 %s");
        add("commands.sigilsofruin.max_intensity", "The %s only goes up to intensity %s");
        // commands.sigilsofruin.single_intensity is a different key from
        // message.sigilsofruin.single_intensity above, so the two texts coexist and may differ.
        add("commands.sigilsofruin.single_intensity", "The %s has a single intensity (%s)");
        add("commands.sigilsofruin.stage", "The Seven Trumpets jump to trumpet %s");
        add("commands.sigilsofruin.no_trumpets", "The Seven Trumpets are not sounding in this dimension");
        // "zone(s)" covers singular and plural with one string, since the count is only
        // substituted and never selects a form.
        add("commands.sigilsofruin.radiation_cleared", "Cleared %s radiation zone(s)");
        // Death messages
        death("annihilation", "%1$s was vaporized by the Annihilation Sigil", "%1$s was vaporized by the Annihilation Sigil while fighting %2$s");
        // Same two-key pattern as the earlier death messages; each type string must match its
        // damage source's message id suffix.
        death("radiation", "%1$s succumbed to radiation sickness", "%1$s succumbed to radiation sickness while fighting %2$s");
        death("pyroclastic_flow", "%1$s was caught in a pyroclastic flow", "%1$s was caught in a pyroclastic flow while fighting %2$s");
        death("extinction_meteor", "%1$s was flattened by an extinction-level meteor", "%1$s was flattened by an extinction-level meteor while fighting %2$s");
        death("locust", "%1$s was tormented by the abyssal locusts", "%1$s was tormented by the abyssal locusts while fighting %2$s");
        death("abyssal_rider", "%1$s was trampled by an Abyssal Rider", "%1$s was trampled by an Abyssal Rider while fighting %2$s");
        death("rider_breath", "%1$s was burned by an Abyssal Rider's breath", "%1$s was burned by an Abyssal Rider's breath while fighting %2$s");
        death("burning_hail", "%1$s was struck down by hail and fire", "%1$s was struck down by hail and fire while fighting %2$s");
        // Advancements
        adv("cataclysm", "Cataclysm", "Forge a Cataclysm Core");
        // The 200-block distance lives only in this description; nothing here ties it to a config
        // value.
        adv("extinction_level", "Extinction Level", "Survive a colossal meteor impact within 200 blocks");
        adv("supervolcano_survivor", "Supervolcano Survivor", "Live through a supervolcano's eruption from start to finish");
        adv("the_wedge", "The Wedge", "Stand within reach of a Wedge Monster tornado");
        adv("duck_and_cover", "Duck and Cover", "Survive an Annihilation blast inside its severe damage zone");
        adv("glowing", "Glowing", "Get Radiation Sickness");
        adv("suit_up", "Suit Up", "Own a full Hazmat Suit");
        adv("the_seven_trumpets", "The Seven Trumpets", "Witness all seven trumpets sound");
        adv("and_there_was_silence", "And There Was Silence", "Be present when the seventh trumpet's judgement ends");
        // Config
        config("cataclysmTierEnabled", "Cataclysm tier (IV) enabled");
        // These labels share the config.sigilsofruin. prefix with the general ones, so their
        // suffixes must not repeat any option name already added, such as radius or enabled.
        config("cataclysmCountdownSeconds", "Cataclysm countdown seconds");
        config("cataclysmBlockBudgetPerTick", "Cataclysm block budget per tick");
        config("cataclysmRadiusMultiplier", "Cataclysm size multiplier");
        config("cataclysmDurationMultiplier", "Cataclysm duration multiplier");
        config("annihilationEnabled", "Annihilation enabled");
        config("annihilationCraftable", "Annihilation craftable");
        config("annihilationCountdownSeconds", "Annihilation countdown seconds");
        config("radiationDurationMinutes", "Radiation duration (minutes)");
        config("sevenTrumpetsEnabled", "Seven Trumpets enabled");
        config("sevenTrumpetsCraftable", "Seven Trumpets craftable");
        config("sevenTrumpetsRadius", "Seven Trumpets radius");
        config("stageDurationSeconds", "Stage duration (seconds)");
        config("maxTrumpetMobs", "Max Seven Trumpets creatures");
        config("flashEffects", "Flash effects strength");
        config("cloudQuality", "Cloud quality");
    }

    /**
     * Adds the titan fight's entries: building blocks, drops and armor, the two titans' names and
     * titles, phase labels, key binding, commands, advancements and config labels, all into the
     * shared map.
     */
    private void addTitanTranslations() {
        // ---- Blocks ----
        addBlock(ModBlocks.TITANSTONE, "Titanstone");
        // Each stone family gets plain, polished and brick forms, each with stairs, slab and wall,
        // twelve blocks in all; a new variant block needs its own line.
        addBlock(ModBlocks.TITANSTONE_STAIRS, "Titanstone Stairs");
        addBlock(ModBlocks.TITANSTONE_SLAB, "Titanstone Slab");
        addBlock(ModBlocks.TITANSTONE_WALL, "Titanstone Wall");
        addBlock(ModBlocks.POLISHED_TITANSTONE, "Polished Titanstone");
        addBlock(ModBlocks.POLISHED_TITANSTONE_STAIRS, "Polished Titanstone Stairs");
        addBlock(ModBlocks.POLISHED_TITANSTONE_SLAB, "Polished Titanstone Slab");
        addBlock(ModBlocks.POLISHED_TITANSTONE_WALL, "Polished Titanstone Wall");
        addBlock(ModBlocks.TITANSTONE_BRICKS, "Titanstone Bricks");
        addBlock(ModBlocks.TITANSTONE_BRICK_STAIRS, "Titanstone Brick Stairs");
        addBlock(ModBlocks.TITANSTONE_BRICK_SLAB, "Titanstone Brick Slab");
        addBlock(ModBlocks.TITANSTONE_BRICK_WALL, "Titanstone Brick Wall");
        addBlock(ModBlocks.TITAN_CRYSTAL, "Titan Crystal");
        addBlock(ModBlocks.STORMGLASS, "Stormglass");
        addBlock(ModBlocks.WYRM_BONE_BLOCK, "Wyrm Bone Block");
        addBlock(ModBlocks.MAGMA_SEAM_STONE, "Magma Seam Stone");
        addBlock(ModBlocks.CRATER_RUBBLE, "Crater Rubble");
        // Vein blocks are named after the titans' epithets rather than their fields: amber and
        // TERRAKAR veins read "Stoneback", blue and VOLTHYRAX veins "Stormwyrm", matching the
        // .title entries further down.
        addBlock(ModBlocks.TITAN_HEART_AMBER_VEIN, "Stoneback Heart Vein");
        addBlock(ModBlocks.TERRAKAR_PLATE_VEIN, "Stoneback Plating");
        addBlock(ModBlocks.TITAN_HEART_BLUE_VEIN, "Stormwyrm Heart Vein");
        addBlock(ModBlocks.VOLTHYRAX_SCALE_VEIN, "Stormwyrm Scales");

        // ---- Items ----
        addItem(ModItems.TERRAKAR_PLATE, "Terrakar Plate");
        addItem(ModItems.VOLTHYRAX_SCALE, "Volthyrax Scale");
        addItem(ModItems.TITAN_HEART_SHARD_AMBER, "Titan Heart Shard (Amber)");
        addItem(ModItems.TITAN_HEART_SHARD_BLUE, "Titan Heart Shard (Blue)");
        addItem(ModItems.TITANS_ECHO, "Titan's Echo");
        addItem(ModItems.TITAN_SPYGLASS, "Titan Spyglass");
        // The Titanstone helmet and leggings read "Helm" and "Greaves" while the Stormscale set
        // keeps "Leggings"; each piece's text is set independently.
        addItem(ModItems.TITANSTONE_HELMET, "Titanstone Helm");
        addItem(ModItems.TITANSTONE_CHESTPLATE, "Titanstone Chestplate");
        addItem(ModItems.TITANSTONE_LEGGINGS, "Titanstone Greaves");
        addItem(ModItems.TITANSTONE_BOOTS, "Titanstone Boots");
        addItem(ModItems.STORMSCALE_HELMET, "Stormscale Helm");
        addItem(ModItems.STORMSCALE_CHESTPLATE, "Stormscale Chestplate");
        addItem(ModItems.STORMSCALE_LEGGINGS, "Stormscale Leggings");
        addItem(ModItems.STORMSCALE_BOOTS, "Stormscale Boots");

        // ---- Entities ----
        add(ModEntities.TERRAKAR.get(), "Terrakar");
        add(ModEntities.VOLTHYRAX.get(), "Volthyrax");
        add(ModEntities.TERRAIN_CHUNK.get(), "Chunk of Terrain");
        // The camera entity also gets a display name, keyed by its type's description id like
        // every other entity here.
        add(ModEntities.CUTSCENE_CAMERA.get(), "Cutscene Camera");

        // ---- Effects ----
        add(ModEffects.SHOCKWAVE_STUN.get(), "Shockwave Stun");
        add(ModEffects.STATIC_CHARGE.get(), "Static Charge");

        // ---- Titles, names and epitaphs ----
        add("titan.sigilsofruin.terrakar", "Terrakar");
        // Bare names under titan.sigilsofruin.<name>, with capitalised .title versions below; the
        // suffixes are terrakar and volthyrax, the same two words the bad_winner command text
        // lists.
        add("titan.sigilsofruin.volthyrax", "Volthyrax");
        add("titan.sigilsofruin.terrakar.title", "TERRAKAR, THE STONEBACK");
        add("titan.sigilsofruin.volthyrax.title", "VOLTHYRAX, THE STORMWYRM");
        add("epitaph.sigilsofruin.terrakar", "The mountain kneels, and will kneel for ever.");
        add("epitaph.sigilsofruin.volthyrax", "The storm that walked the world has broken.");

        // ---- Tooltips ----
        add("tooltip.sigilsofruin.titans.skirmish", "Skirmish");
        // The cataclysm label repeats the word used by cataclysm_short but under a different key,
        // so both exist without a duplicate-key failure.
        add("tooltip.sigilsofruin.titans.clash", "Clash");
        add("tooltip.sigilsofruin.titans.cataclysm", "Cataclysm");
        // Two %s in order: titan height first, then fight width.
        add("tooltip.sigilsofruin.titans.size", "Titans about %s blocks tall, fighting across %s blocks.");
        add("tooltip.sigilsofruin.titans.warning", "The land will not survive the fight. Watch from far away.");
        add("tooltip.sigilsofruin.sigil.place_titans", "Place on open ground to begin a 10-second countdown.");
        add("tooltip.sigilsofruin.terrakar_plate", "A plate of living rock from Terrakar's hide.");
        add("tooltip.sigilsofruin.volthyrax_scale", "A storm-blue scale; it still tingles.");
        add("tooltip.sigilsofruin.titan_heart_shard_amber", "A shard of the Stoneback's heart, still warm.");
        add("tooltip.sigilsofruin.titan_heart_shard_blue", "A shard of the Stormwyrm's heart, crackling faintly.");
        add("tooltip.sigilsofruin.titans_echo", "Carry it: immune to Shockwave Stun, titan hazards softened. Use it every 30 seconds.");
        // The .amber and .blue suffixes mirror the two heart shard colours, one echo variant per
        // shard.
        add("tooltip.sigilsofruin.titans_echo.amber", "Stoneback's Echo: a roar that hurls monsters back");
        add("tooltip.sigilsofruin.titans_echo.blue", "Stormwyrm's Echo: chain lightning and a Static Charge");
        add("tooltip.sigilsofruin.titan_spyglass", "Look through it to see each titan's distance and vitality.");

        // ---- Titles ----
        add("title.sigilsofruin.titans_awaken", "\u26A0 THE TITANS AWAKEN \u26A0");
        // One %s, filled from the first argument.
        add("title.sigilsofruin.titans_awaken.sub", "Get clear and find shelter! %s\u2026");
        add("title.sigilsofruin.titans_awaken.begun", "The ground is breaking open\u2026");
        add("title.sigilsofruin.titans.terrakar.sub", "It claws its way out of the earth");
        add("title.sigilsofruin.titans.volthyrax.sub", "It comes down out of the storm");
        add("title.sigilsofruin.titans.approach", "THE EARTH TREMBLES");
        add("title.sigilsofruin.titans.approach.sub", "The titans close the distance");
        add("title.sigilsofruin.titans.clash", "FIRST CLASH");
        add("title.sigilsofruin.titans.clash.sub", "Stone meets storm");
        add("title.sigilsofruin.titans.escalation", "THE STORM RISES");
        // Two alternative subtitles under one heading key, told apart only by their .a and .b
        // suffixes; the turning heading below repeats the pattern.
        add("title.sigilsofruin.titans.escalation.a", "Lightning against an unbreakable hide");
        add("title.sigilsofruin.titans.escalation.b", "Too fast to catch");
        add("title.sigilsofruin.titans.turning", "THE TIDE TURNS");
        add("title.sigilsofruin.titans.turning.a", "The Stoneback will not fall");
        add("title.sigilsofruin.titans.turning.b", "The Stoneback is burning out");
        add("title.sigilsofruin.titans.quake_crown", "QUAKE CROWN");
        add("title.sigilsofruin.titans.tempest_crown", "TEMPEST CROWN");
        // Victor and fallen headings take one %s each; the victor subtitles are keyed per titan
        // with the same terrakar and volthyrax suffixes.
        add("title.sigilsofruin.titans.victor", "%s \u2014 VICTOR");
        add("title.sigilsofruin.titans.victor.terrakar", "The earth endures");
        add("title.sigilsofruin.titans.victor.volthyrax", "The storm prevails");
        add("title.sigilsofruin.titans.fallen", "%s \u2014 FALLEN");

        // ---- Action bar and chat ----
        add("actionbar.sigilsofruin.titan_warning", "\u26A0 A titan's blow is about to land here \u2014 MOVE!");
        add("message.sigilsofruin.titans_running", "A titan fight is already raging in this dimension.");
        add("message.sigilsofruin.titans_cramped", "The titans need open ground: this sigil stands somewhere too cramped or uneven. Place it on a wide, flat-ish area under the sky.");
        // A long and a .short form of the same message sit side by side, as with cannot_calm and
        // overworld_only elsewhere.
        add("message.sigilsofruin.titans_cramped.short", "Not enough open ground for the titans.");

        // ---- HUD ----
        add("hud.sigilsofruin.titans.phase.awakening", "The Awakening");
        // The eight phase suffixes here, awakening through exit, are the names the bad_phase
        // command text lists as valid, so renaming a phase means changing both places.
        add("hud.sigilsofruin.titans.phase.approach", "The Approach");
        add("hud.sigilsofruin.titans.phase.clash", "First Clash");
        add("hud.sigilsofruin.titans.phase.escalation", "Escalation");
        add("hud.sigilsofruin.titans.phase.turning_point", "The Turning Point");
        add("hud.sigilsofruin.titans.phase.finisher", "The Final Blow");
        add("hud.sigilsofruin.titans.phase.death", "The Fall");
        add("hud.sigilsofruin.titans.phase.exit", "Aftermath");
        // %% is the escape for a literal percent sign: with arguments Terrakar, 240 and 75 this
        // reads "Terrakar · 240 blocks · vitality 75%"; a single % there would be read as the
        // start of a format specifier.
        add("hud.sigilsofruin.spyglass", "%s \u00B7 %s blocks \u00B7 vitality %s%%");
        add("hud.sigilsofruin.skip_cutscene", "Hold Enter to skip");
        add("hud.sigilsofruin.director_on", "Director Camera: move or click to return");
        // Names the client option titanDirectorCamera, whose config label is added near the end of
        // this method; renaming the option means editing both strings.
        add("hud.sigilsofruin.director_disabled", "The Director Camera is switched off (titanDirectorCamera in the client config).");

        // ---- Key bindings ----
        add("key.sigilsofruin.director_camera", "Titan Director Camera");
        // Category heading for the mod's key bindings, separate from the binding's own name on the
        // previous line.
        add("key.categories.sigilsofruin", "Sigils of Ruin");

        // ---- Commands ----
        add("commands.sigilsofruin.bad_winner", "'%s' is not a titan (use terrakar or volthyrax, and only with the titans)");
        // The phase list is written into the sentence by hand, not built from the HUD phase keys,
        // so it has to be kept in step with them manually.
        add("commands.sigilsofruin.bad_phase", "No such phase: %s (awakening, approach, clash, escalation, turning_point, finisher, death, exit)");
        add("commands.sigilsofruin.skipped", "The event jumps to: %s");
        add("commands.sigilsofruin.no_titans", "No titan fight is running in this dimension");
        add("commands.sigilsofruin.scars_cleared", "Forgot %s titan landmark(s); the battle scars remain");
        // Near-identical text under a different key from the line above, one saying landmarks were
        // forgotten, this one that they were removed; each takes one count.
        add("commands.sigilsofruin.scars_cleared_landmarks", "Removed %s titan landmark(s); the battle scars remain");

        // ---- Advancements ----
        adv("earth_shaker", "Earth Shaker", "Feel a titan's footstep from up close");
        adv("run", "Run!", "Survive a Quake Crown within 100 blocks");
        adv("lightning_rod", "Lightning Rod", "Survive a near miss from a Thunder Breath");
        adv("ringside_seat", "Ringside Seat", "Watch a titan fight from beginning to end");
        adv("brawn_over_bolts", "Brawn Over Bolts", "Witness Terrakar's victory");
        adv("storm_over_stone", "Storm Over Stone", "Witness Volthyrax's victory");
        adv("both_sides", "Both Sides", "Witness both titans win");
        adv("memorial", "Giant Slayer's Memorial", "Visit the place where a titan fell");
        adv("titan_collector", "Titan Collector", "Hold both kinds of Titan Heart Shard");

        // ---- Death messages ----
        death("titan_crush", "%1$s was crushed beneath a titan", "%1$s was crushed beneath a titan while fighting %2$s");
        death("titan_lightning", "%1$s was struck by a titan's lightning", "%1$s was struck by a titan's lightning while fighting %2$s");
        death("titan_quake", "%1$s was buried by a titan's quake", "%1$s was buried by a titan's quake while fighting %2$s");

        // ---- Config ----
        config("titansEnabled", "Titans enabled");
        config("titanFightRadius", "Fight radius (intensity II)");
        config("titansCraftable", "Sigil of the Titans craftable");
        config("titanCountdownSeconds", "Titans countdown seconds");
        // The label describes the option as Terrakar's chance to win; it is display text only and
        // sets nothing about the option's range.
        config("titanOutcomeBias", "Chance Terrakar wins");
        config("forcedOutcome", "Forced outcome");
        config("titanBlockBudgetPerTick", "Titan block budget per tick");
        config("titanMaxHitDamage", "Max titan hit (fraction of health)");
        config("titanLandmarks", "Titan landmarks");
        config("titanLandmarkVeins", "Heart veins per landmark");
        config("titanFightDurationMultiplier", "Fight duration multiplier");
        config("maxTerrainEntities", "Max flying terrain chunks");
        config("titanSizeMultiplier", "Titan size multiplier");
        config("titanRadiusMultiplier", "Fight radius multiplier");
        config("cameraShake", "Camera shake");
        config("reduceMotion", "Reduce motion");
        config("vfxQuality", "Effects quality");
        config("titanLetterbox", "Cinematic letterbox bars");
        config("titanHud", "Titan HUD");
        // Label for the option whose key is quoted inside the director_disabled HUD message.
        config("titanDirectorCamera", "Director Camera");
        config("deathCutsceneMode", "Death cutscene mode");
        config("deathCutsceneAssist", "Death cutscene camera assist");
        config("deathCutsceneLetterbox", "Death cutscene letterbox");
        config("titanMusic", "Titan fight music");
    }

    /**
     * Adds the Extinction and Doomsday tiers with their tracker HUD, deformation-field command
     * output and config labels, and from inside its config block the world sigil entries.
     */
    private void addWorldScaleTranslations() {
        // Blocks and items
        addBlock(ModBlocks.IMPACT_ROCK, "Impact Rock");
        addBlock(ModBlocks.IMPACT_MELT, "Impact Melt");
        addBlock(ModBlocks.SHOCKED_STONE, "Shocked Stone");
        addBlock(ModBlocks.EXTINCTION_EJECTA, "Extinction Ejecta");
        addBlock(ModBlocks.DOOMSDAY_RUBBLE, "Doomsday Rubble");
        addBlock(ModBlocks.IMPACT_MONOLITH, "Impact Monolith");
        addItem(ModItems.EXTINCTION_CORE, "Extinction Core");
        addItem(ModItems.DOOMSDAY_CORE, "Doomsday Core");
        addItem(ModItems.ASTEROID_FRAGMENT, "Asteroid Fragment");
        add(ModEntities.WARHEAD.get(), "Warhead");

        // Tooltips
        add("tooltip.sigilsofruin.extinction_core", "Turns a tier IV Meteor Shower sigil into tier V at the Runic Carving Table");
        // Upgrade-core tooltips name the source tier, target tier and table as fixed text with no
        // placeholders.
        add("tooltip.sigilsofruin.doomsday_core", "Turns a Tsar Annihilation sigil into tier IV at the Runic Carving Table");
        add("tooltip.sigilsofruin.asteroid_fragment", "A shard of the asteroid that made the crater");
        add("tooltip.sigilsofruin.extinction_label", "V \u2014 EXTINCTION");
        add("tooltip.sigilsofruin.doomsday_label", "IV \u2014 DOOMSDAY");
        // One %s each for the size figure in this and the next line.
        add("tooltip.sigilsofruin.extinction", "One asteroid, thousands of blocks across: reshapes about %s blocks");
        add("tooltip.sigilsofruin.doomsday", "A full-scale detonation: devastation about %s blocks across");
        add("tooltip.sigilsofruin.mega.warning1", "Permanently reshapes thousands of blocks.");
        add("tooltip.sigilsofruin.mega.warning2", "Back up your world.");

        // Messages and commands
        add("message.sigilsofruin.mega_confirm", "This will permanently reshape the world over %s blocks. Right-click again to confirm.");
        // Shown text only; the mega_confirm message above takes the affected size as its one %s.
        add("message.sigilsofruin.backup_reminder", "Back up this world first. This event cannot be undone.");
        add("message.sigilsofruin.overworld_only", "%s can only be unleashed under the Overworld's sky.");
        add("message.sigilsofruin.overworld_only.short", "Only under the Overworld's sky");
        add("message.sigilsofruin.mega_disabled", "That tier is disabled on this server");
        add("chat.sigilsofruin.extinction_name", "EXTINCTION");
        add("chat.sigilsofruin.doomsday_name", "DOOMSDAY");
        add("title.sigilsofruin.mega_extinction", "\u2604 EXTINCTION \u2604");
        // Two %s in order: time remaining first, then distance.
        add("title.sigilsofruin.mega_extinction.sub", "Impact in %s, %s blocks away");
        add("title.sigilsofruin.mega_extinction.begun", "Something is falling out of the sky");
        add("title.sigilsofruin.doomsday", "\u2622 DOOMSDAY \u2622");
        add("title.sigilsofruin.doomsday.sub", "Incoming warhead. Take cover underground.");
        add("hud.sigilsofruin.tracker.extinction", "IMPACT TRACKER");
        add("hud.sigilsofruin.tracker.doomsday", "WARHEAD TRACKER");
        add("hud.sigilsofruin.tracker.eta", "Impact in %s");
        add("hud.sigilsofruin.tracker.impacted", "IMPACT");
        add("hud.sigilsofruin.tracker.distance", "%s blocks \u00B7 crater r%s");
        // Zone takes one %s; the eight zone.* keys below hold the zone names, each on its own key
        // so it can be translated on its own.
        add("hud.sigilsofruin.tracker.zone", "Zone: %s");
        add("hud.sigilsofruin.tracker.zone.vaporization", "Vaporization");
        add("hud.sigilsofruin.tracker.zone.rim", "Rim");
        add("hud.sigilsofruin.tracker.zone.ejecta", "Ejecta");
        add("hud.sigilsofruin.tracker.zone.total", "Total destruction");
        add("hud.sigilsofruin.tracker.zone.severe", "Severe damage");
        add("hud.sigilsofruin.tracker.zone.moderate", "Moderate damage");
        add("hud.sigilsofruin.tracker.zone.thermal", "Thermal pulse");
        add("hud.sigilsofruin.tracker.zone.safe", "Safe");
        add("commands.sigilsofruin.mega_confirm", "This permanently reshapes about %s blocks. Add 'confirm' to the command to go ahead.");
        add("commands.sigilsofruin.nothing_to_skip", "No running event can skip phases");
        add("commands.sigilsofruin.field.none", "No deformation fields in this dimension");
        add("commands.sigilsofruin.field.count", "%s deformation field(s):");
        add("commands.sigilsofruin.field.unknown", "No field matches '%s'");
        // Eight %s filled strictly in order, so callers must pass all eight in the order the
        // sentence reads them.
        add("commands.sigilsofruin.field.status", "Field %s: %s of ~%s chunks reshaped, %s queued, %s chunks/s, front still spreading for %s s, bitmap %s bytes (%s)");
        add("commands.sigilsofruin.field.eta", "About %s chunks left; at the current rate that is %s s of loaded chunks (unvisited chunks wait until they load)");
        add("commands.sigilsofruin.field.cancel", "Field %s cancelled: the %s chunks already reshaped stay as they are, nothing else will change");
        add("commands.sigilsofruin.field.already_cancelled", "Field %s was already cancelled (%s chunks reshaped)");
        add("commands.sigilsofruin.field.nothing_to_preview", "Nothing to preview: no field and no world-scale event in this dimension");
        // Three radii in order, innermost first; the "(red)" note refers to that innermost ring
        // only.
        add("commands.sigilsofruin.field.preview", "Showing the footprint for 30 s as dust rings: innermost r%s (red), r%s, outermost r%s");
        add("commands.sigilsofruin.field.cancelled", "cancelled");
        // Bare status words, kept on their own keys so they remain translatable.
        add("commands.sigilsofruin.field.active", "active");
        add("commands.sigilsofruin.sky_restored", "Sky overrides cleared for everyone in this dimension");

        // Deaths and advancements
        death("extinction", "%1$s was erased by the extinction asteroid", "%1$s was erased by the extinction asteroid while fleeing %2$s");
        // Some pairs use "while fleeing" in the killer variant instead of "while fighting"; each
        // pair's wording is set independently.
        death("doomsday", "%1$s was vaporized by a Doomsday warhead", "%1$s was vaporized by a Doomsday warhead while fighting %2$s");
        death("moonfall", "%1$s was crushed by the falling moon", "%1$s was crushed by the falling moon while fighting %2$s");
        death("black_hole", "%1$s was torn apart by a black hole", "%1$s was torn apart by a black hole while fleeing %2$s");
        death("rift", "%1$s fell into the rift", "%1$s fell into the rift while fighting %2$s");
        death("gravity", "%1$s was slammed down by collapsing gravity", "%1$s was slammed down by collapsing gravity while fighting %2$s");
        death("solar", "%1$s was incinerated by the sun", "%1$s was incinerated by the sun while fighting %2$s");
        adv("dinosaur_mode", "Dinosaur Mode", "Witness an Extinction impact and survive");
        adv("bigger_than_the_moon", "Bigger Than the Moon", "See an asteroid fill a third of the sky");
        adv("rock_bottom", "Rock Bottom", "Stand on the floor of an Extinction crater");
        adv("fallout_shelter", "Fallout Shelter", "Survive a Doomsday blast with twenty blocks of cover");
        adv("nuclear_winter", "Nuclear Winter", "Witness the Doomsday mushroom cloud from more than 2,000 blocks away");

        // Config
        config("fieldChunksPerTick", "Field chunks per tick");
        // Suffixes are matched as whole strings, so radiusMultiplier added later and the earlier
        // cataclysmRadiusMultiplier and titanRadiusMultiplier are three separate keys.
        config("maxActiveFields", "Most spreading fields");
        config("confirmMegaEvents", "Confirm mega events");
        config("worldScaleAnyDimension", "World-scale events in any dimension");
        config("worldScaleCountdownSeconds", "World-scale countdown (s)");
        config("worldScaleBlockBudgetPerTick", "World-scale block budget per tick");
        config("impactTsunami", "Impacts at sea raise a wave");
        config("extinctionEnabled", "Extinction (Meteor Shower V) enabled");
        config("extinctionCraftable", "Extinction craftable");
        config("extinctionAsteroidDiameter", "Asteroid diameter");
        config("extinctionCraterScale", "Crater diameter (x asteroid)");
        config("extinctionCraterDepth", "Crater depth");
        config("extinctionRimHeight", "Rim height");
        config("extinctionEjectaRadius", "Ejecta radius (x crater radius)");
        config("extinctionSecondaryRadius", "Secondary craters radius (x crater radius)");
        config("extinctionBlastRadius", "Blast radius (x crater radius)");
        config("extinctionApproachMinutes", "Approach (minutes)");
        config("extinctionCountdownSeconds", "Extinction countdown (s)");
        config("extinctionWaveSpeed", "Destruction front speed (blocks/s)");
        config("extinctionEntryAngle", "Entry angle (degrees)");
        config("extinctionKillsPlayers", "Vaporizes players in the footprint");
        config("extinctionWinterMinutes", "Impact winter (minutes)");
        config("extinctionShockDamageCap", "Shockwave damage cap");
        config("extinctionFragmentRain", "Fragment rain");
        config("doomsdayEnabled", "Doomsday (Annihilation IV) enabled");
        config("doomsdayCraftable", "Doomsday craftable");
        config("doomsdayFireballRadius", "Fireball radius");
        config("doomsdayCraterRadius", "Crater radius");
        config("doomsdayTotalRadius", "Total destruction radius");
        config("doomsdaySevereRadius", "Severe damage radius");
        config("doomsdayModerateRadius", "Moderate damage radius");
        config("doomsdayThermalRadius", "Thermal ignition radius");
        config("doomsdayCloudHeight", "Mushroom cloud height");
        config("doomsdayBurstMode", "Burst mode");
        config("doomsdayAirBurstAltitude", "Air burst altitude");
        config("doomsdayWarheadSeconds", "Warhead fall (s)");
        config("doomsdayCountdownSeconds", "Doomsday countdown (s)");
        config("doomsdayWaveSpeed", "Blast front speed (blocks/s)");
        config("doomsdayRadiationMinutes", "Radiation decay (minutes)");
        config("doomsdayFalloutLength", "Fallout plume length");
        config("doomsdayFalloutWidth", "Fallout plume width");
        config("doomsdayHazeMinutes", "Sky haze (minutes)");
        config("doomsdayThermalDamageCap", "Heat flash damage cap");
        config("distortionEffects", "Lensing and heat shimmer");
        // Called in the middle of the config list; since the provider keeps its keys sorted, this
        // placement does not change the written file, and the two config lines after it still
        // belong to this method.
        addTranslationsWorldSigils();
        config("farEventDepthMode", "Far event depth mode");
        config("impactTrackerHud", "Impact Tracker HUD");
    }

    /**
     * Adds the five world sigils whose ids appear in the arrays below: tier names, intro titles,
     * the blocks and items they leave, their effects and entities, advancements and config labels.
     */
    private void addTranslationsWorldSigils() {
        // Item tier names and tooltips
        String[][] tiers = {
                {"moonfall", "Lunar Fragment", "Moonfall", "Total Collision"},
                {"black_hole", "Micro", "Stellar", "Supermassive"},
                {"continental_rift", "Fault", "Rift", "Continental Split"},
                {"gravity_collapse", "Anomaly", "Inversion", "Collapse"},
                {"solar_detonation", "Solar Flare", "Solar Detonation", "Nova"},
        };
        // Each row is an id followed by the names for tiers 1 to 3, so k runs 1 to 3 past the id:
        // for the black_hole row, k = 2 writes tooltip.sigilsofruin.black_hole.tier2 = "Stellar".
        // A row shorter than four strings throws ArrayIndexOutOfBoundsException.
        for (String[] t : tiers) {
            for (int k = 1; k <= 3; k++) {
                add("tooltip.sigilsofruin." + t[0] + ".tier" + k, t[k]);
            }
        }
        add("tooltip.sigilsofruin.world.size", "Reach about %s blocks");
        add("tooltip.sigilsofruin.world.warning", "World-scale: what it changes stays changed.");
        // One sentence shared by every world sigil; the 10-second figure is fixed text.
        add("tooltip.sigilsofruin.sigil.place_world", "Place to start a 10-second countdown; break it to cancel. One of each per world at a time.");
        add("message.sigilsofruin.world_running", "%s is already under way in this dimension");
        add("message.sigilsofruin.gravity_returns", "Gravity returns in %s...");
        // One %s for the seconds count.
        add("title.sigilsofruin.world.sub", "%s seconds. Find shelter.");
        // Intro and phase titles, one entry per event style
        String[][] titles = {
                {"moonfall", "\u263E THE MOON IS FALLING \u263E", "The moon is coming down"},
                {"black_hole", "\u25C9 SINGULARITY \u25C9", "Space is tearing open"},
                {"continental_rift", "\u26A0 THE LAND IS SPLITTING \u26A0", "The fault wakes"},
                {"gravity_collapse", "\u21C5 GRAVITY COLLAPSE \u21C5", "Gravity is failing"},
                {"solar_detonation", "\u2600 THE SUN IS SWELLING \u2600", "The sky is burning"},
        };
        // Each row is id, intro title, begun line: the moonfall row writes
        // title.sigilsofruin.world.moonfall and title.sigilsofruin.world.moonfall.begun.
        for (String[] t : titles) {
            add("title.sigilsofruin.world." + t[0], t[1]);
            add("title.sigilsofruin.world." + t[0] + ".begun", t[2]);
        }
        // Blocks and items each event leaves behind and drops
        addBlock(ModBlocks.LUNAR_ROCK, "Lunar Rock");
        // The lunar rock family mirrors the volcanic and titanstone ones: plain, polished and
        // brick forms, each with stairs, slab and wall.
        addBlock(ModBlocks.LUNAR_ROCK_STAIRS, "Lunar Rock Stairs");
        addBlock(ModBlocks.LUNAR_ROCK_SLAB, "Lunar Rock Slab");
        addBlock(ModBlocks.LUNAR_ROCK_WALL, "Lunar Rock Wall");
        addBlock(ModBlocks.POLISHED_LUNAR_ROCK, "Polished Lunar Rock");
        addBlock(ModBlocks.POLISHED_LUNAR_ROCK_STAIRS, "Polished Lunar Rock Stairs");
        addBlock(ModBlocks.POLISHED_LUNAR_ROCK_SLAB, "Polished Lunar Rock Slab");
        addBlock(ModBlocks.POLISHED_LUNAR_ROCK_WALL, "Polished Lunar Rock Wall");
        addBlock(ModBlocks.LUNAR_BRICKS, "Lunar Bricks");
        addBlock(ModBlocks.LUNAR_BRICK_STAIRS, "Lunar Brick Stairs");
        addBlock(ModBlocks.LUNAR_BRICK_SLAB, "Lunar Brick Slab");
        addBlock(ModBlocks.LUNAR_BRICK_WALL, "Lunar Brick Wall");
        addBlock(ModBlocks.MOON_DUST, "Moon Dust");
        addBlock(ModBlocks.LUNAR_ORE, "Lunar Ore");
        addBlock(ModBlocks.MOONSTONE_BLOCK, "Block of Moonstone");
        addBlock(ModBlocks.LUNAR_MAGMA, "Lunar Magma");
        addItem(ModItems.MOONSTONE, "Moonstone");
        addItem(ModItems.LUNAR_FRAGMENT, "Lunar Fragment");
        add("tooltip.sigilsofruin.moonstone", "Silver-blue crystal from the walls of a Moonfall crater");
        add("tooltip.sigilsofruin.lunar_fragment", "A piece of the fallen moon");
        addBlock(ModBlocks.SINGULARITY_GLASS, "Singularity Glass");
        addBlock(ModBlocks.EVENT_HORIZON_STONE, "Event Horizon Stone");
        addBlock(ModBlocks.NEUTRON_SHARD_BLOCK, "Block of Neutron Shards");
        addItem(ModItems.NEUTRON_SHARD, "Neutron Shard");
        add("tooltip.sigilsofruin.neutron_shard", "Impossibly heavy. Found in the glass at a black hole's scar");
        addBlock(ModBlocks.RIFT_STONE, "Rift Stone");
        addBlock(ModBlocks.RIFT_CRYSTAL_ORE, "Rift Crystal Ore");
        addBlock(ModBlocks.RIFT_CRYSTAL_BLOCK, "Block of Rift Crystal");
        addBlock(ModBlocks.COOLING_MAGMA_CHANNEL, "Cooling Magma Channel");
        addBlock(ModBlocks.STEAM_VENT, "Steam Vent");
        addItem(ModItems.RIFT_CRYSTAL, "Rift Crystal");
        add("tooltip.sigilsofruin.rift_crystal", "Grown in the heat of a continental rift's walls");
        addBlock(ModBlocks.ANTI_GRAVITY_STONE, "Anti-Gravity Stone");
        addBlock(ModBlocks.IMPACT_DUST, "Impact Dust");
        addItem(ModItems.GRAVITY_CORE, "Gravity Core");
        add("tooltip.sigilsofruin.gravity_core", "The heart of an Anti-Gravity Stone; it tugs gently upward");
        addBlock(ModBlocks.SLAG, "Slag");
        addBlock(ModBlocks.COOLED_SLAG, "Cooled Slag");
        addBlock(ModBlocks.SOLAR_GLASS, "Solar Glass");
        addBlock(ModBlocks.SUNBAKED_EARTH, "Sunbaked Earth");
        addBlock(ModBlocks.SALT_FLAT, "Salt Flat");
        addBlock(ModBlocks.SUNSTONE_ORE, "Sunstone Ore");
        addBlock(ModBlocks.SUNSTONE_BLOCK, "Block of Sunstone");
        addBlock(ModBlocks.COOLED_SLAG_BRICKS, "Cooled Slag Bricks");
        addBlock(ModBlocks.COOLED_SLAG_BRICK_STAIRS, "Cooled Slag Brick Stairs");
        addBlock(ModBlocks.COOLED_SLAG_BRICK_SLAB, "Cooled Slag Brick Slab");
        addBlock(ModBlocks.COOLED_SLAG_BRICK_WALL, "Cooled Slag Brick Wall");
        addBlock(ModBlocks.SUNSHADE, "Sunshade");
        addItem(ModItems.SUNSTONE, "Sunstone");
        addItem(ModItems.SOLAR_SHIELD_CLOAK, "Solar Shield Cloak");
        add("tooltip.sigilsofruin.sunstone", "Fused in the melted ground after a Solar Detonation");
        add("tooltip.sigilsofruin.solar_shield_cloak", "The sun's glare cannot reach you; your armour stays cool");
        // Effects, entities
        add(ModEffects.LUNAR_GRAVITY.get(), "Lunar Gravity");
        // Gravity and heat effects are named through their resolved effect objects, like the
        // earlier effects.
        add(ModEffects.INVERTED_GRAVITY.get(), "Inverted Gravity");
        add(ModEffects.HEAVY_GRAVITY.get(), "Heavy Gravity");
        add(ModEffects.SPAGHETTIFICATION.get(), "Spaghettification");
        add(ModEffects.HEATSTROKE.get(), "Heatstroke");
        add(ModEffects.SOLAR_FLASH.get(), "Solar Flash");
        add(ModEntities.SINGULARITY.get(), "Singularity");
        add(ModEntities.WATER_BLOB.get(), "Water Blob");
        add(ModEntities.LAVA_BLOB.get(), "Lava Blob");
        // Advancements
        adv("one_small_step", "One Small Step... Backwards", "Survive a Moonfall impact within 500 blocks");
        adv("event_horizon", "Event Horizon", "Get spaghettified by a black hole, and live");
        adv("plate_tectonics", "Plate Tectonics", "Stand on the land as it moves during a Continental Rift");
        adv("what_goes_up", "What Goes Up", "Survive a Gravity Collapse's slam");
        adv("second_sunrise", "Second Sunrise", "Survive a Solar Detonation");
        adv("cosmic_collector", "Cosmic Collector", "Own Moonstone, a Lunar Fragment, a Neutron Shard, a Rift Crystal, a Gravity Core and Sunstone");
        // "all five" is literal text and is not derived from the five rows in the arrays above.
        adv("planetary_engineer", "Planetary Engineer", "Witness all five world-scale events");
        // Config
        String[] prefixes = {"moonfall", "blackHole", "continentalRift", "gravityCollapse", "solarDetonation"};
        // Display names matched to prefixes by index; this local array named names does not hide
        // the static names(...) helper, because Java keeps variable and method names in separate
        // namespaces.
        String[] names = {"Moonfall", "Black Hole", "Continental Rift", "Gravity Collapse", "Solar Detonation"};
        // Bounded by prefixes.length, so names must be at least as long: k = 1 writes
        // config.sigilsofruin.blackHoleEnabled = "Black Hole enabled" and
        // config.sigilsofruin.blackHoleCraftable = "Black Hole craftable".
        for (int k = 0; k < prefixes.length; k++) {
            config(prefixes[k] + "Enabled", names[k] + " enabled");
            config(prefixes[k] + "Craftable", names[k] + " craftable");
        }
        // Unprefixed multipliers, shared the same way as the earlier enabled and radius labels,
        // and distinct from the per-event keys because suffixes are compared as whole strings.
        config("radiusMultiplier", "Size multiplier");
        config("durationMultiplier", "Length multiplier");
        config("intensityIMultiplier", "Size at intensity I");
        config("intensityIIIMultiplier", "Size at intensity III");
        config("moonScarVisible", "The moon keeps its scar");
        config("moonDustShroudMinutes", "Dust in the sky after a Moonfall (minutes)");
        config("moonTides", "Moonfall tides");
        config("blackHolePullRadius", "Black hole pull radius");
        config("riftMaxWidth", "Widest rift");
        config("riftLavaCoolMinutes", "Rift magma cooling (minutes)");
        config("maxGravityDamage", "Gravity slam damage cap");
        config("solarRegrowth", "Scorched ground regrows");
        config("solarMetalArmorHeats", "Metal armour heats in the sun");
        config("solarNovaDamageCap", "Nova heat pulse damage cap");
    }
}
