/*
 * Decides whether a recipe loads by mapping the option string from the recipe JSON to one or more
 * common config flags. Five world sigil options go through the shared world helper, which needs
 * both the sigil's craftable flag and its base enabled flag. The other options read their flags
 * directly. Any option missing from the switch falls to default and passes. The nested Serializer
 * turns the "option" property into a condition and back.
 */
package com.norvino.sigilsofruin.recipe;

import com.google.gson.JsonObject;
import com.norvino.sigilsofruin.SigilsOfRuin;
import com.norvino.sigilsofruin.config.SorConfig;
import com.norvino.sigilsofruin.disaster.DisasterType;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraftforge.common.crafting.conditions.ICondition;
import net.minecraftforge.common.crafting.conditions.IConditionSerializer;

/**
 * Recipe condition driven by the SoR config: a recipe only loads when the
 * named config option allows it. Unknown options always pass.
 */
public record ConfigCondition(String option) implements ICondition {
    /**
     * The condition and its serializer both return this ID, so the identifier under which a
     * condition is written matches the one it is read back under.
     */
    public static final ResourceLocation ID = SigilsOfRuin.id("config");

    @Override
    public ResourceLocation getID() {
        return ID;
    }

    @Override
    public boolean test(IContext context) {
        // Matching is on the exact, case-sensitive string, so "MoonfallCraftable" hits no case and
        // the recipe still loads.
        return switch (option) {
            case "moonfallCraftable"        -> world(DisasterType.MOONFALL);
            case "blackHoleCraftable"       -> world(DisasterType.BLACK_HOLE);
            case "continentalRiftCraftable" -> world(DisasterType.CONTINENTAL_RIFT);
            case "gravityCollapseCraftable" -> world(DisasterType.GRAVITY_COLLAPSE);
            case "solarDetonationCraftable" -> world(DisasterType.SOLAR_DETONATION);
            // Extinction and doomsday read their flags straight from the world section instead of
            // going through sigil(type), and both flags must be true.
            case "extinctionCraftable" -> SorConfig.COMMON.world.extinctionCraftable.get()
                    && SorConfig.COMMON.world.extinctionEnabled.get();
            case "doomsdayCraftable"   -> SorConfig.COMMON.world.doomsdayCraftable.get()
                    && SorConfig.COMMON.world.doomsdayEnabled.get();
            // Craftable only if both the recipe toggle and the disaster itself are on.
            case "sevenTrumpetsCraftable" ->
                    SorConfig.COMMON.sevenTrumpetsCraftable.get()
                            && SorConfig.COMMON.of(DisasterType.SEVEN_TRUMPETS).enabled.get();
            case "annihilationCraftable" ->
                    SorConfig.COMMON.annihilationCraftable.get()
                            && SorConfig.COMMON.of(DisasterType.ANNIHILATION).enabled.get();
            case "titansCraftable" ->
                    SorConfig.COMMON.titansCraftable.get()
                            && SorConfig.COMMON.of(DisasterType.TITANS).enabled.get();
            // Global toggle for the Cataclysm tier.
            case "cataclysmTierEnabled" -> SorConfig.COMMON.cataclysmTierEnabled.get();
            // A misspelled option therefore never blocks a recipe.
            default -> true;
        };
    }

    /**
     * Looks up the world sigil config for the type and needs both flags; moonfall with craftable
     * true but enabled false gives false.
     */
    private static boolean world(DisasterType type) {
        SorConfig.WorldSigil c = SorConfig.COMMON.world.sigil(type);
        return c.craftable.get() && c.base.enabled.get();
    }

    public static final class Serializer implements IConditionSerializer<ConfigCondition> {
        public static final Serializer INSTANCE = new Serializer();

        @Override
        public void write(JsonObject json, ConfigCondition value) {
            json.addProperty("option", value.option());
        }

        @Override
        public ConfigCondition read(JsonObject json) {
            // Reads the same "option" key that write emits, so a written condition reads back with
            // the same option.
            return new ConfigCondition(GsonHelper.m_13906_(json, "option"));
        }

        @Override
        public ResourceLocation getID() {
            return ID;
        }
    }
}
