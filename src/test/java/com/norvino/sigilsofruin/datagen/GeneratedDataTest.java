/*
 * Checks generated data as the running test server sees it: a block's tag and translated name, a
 * loot table's first entry read straight from the classpath JSON, an advancement granted through
 * the mod's disaster criterion, and a recipe that drops out when its config option is off. Each
 * test first calls TestServer.server() so the mod's registries and data are in place before
 * anything is read. The recipe test changes shared config and reloads recipes, so it puts both
 * back in a finally block for the tests that follow.
 */
package com.norvino.sigilsofruin.datagen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norvino.sigilsofruin.SigilsOfRuin;
import com.norvino.sigilsofruin.TestServer;
import com.norvino.sigilsofruin.config.SorConfig;
import com.norvino.sigilsofruin.disaster.DisasterType;
import com.norvino.sigilsofruin.registry.ModBlocks;
import com.norvino.sigilsofruin.registry.ModCriteria;
import com.norvino.sigilsofruin.registry.ModItems;
import com.norvino.sigilsofruin.registry.ModTags;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import net.minecraft.advancements.ServerAdvancements;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeManager;

import org.junit.jupiter.api.Test;

/** The data the build generates with the mod's providers, as the server loads it. */
class GeneratedDataTest {

    /**
     * Reads a JSON resource from the test classpath and returns its top-level object; the path
     * starts with a slash so it resolves from the classpath root, and a missing resource gives a
     * null stream, which throws here rather than yielding an empty object.
     */
    private static JsonObject json(String path) throws Exception {
        try (Reader r = new InputStreamReader(GeneratedDataTest.class.getResourceAsStream(path), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        }
    }

    @Test
    void tagsLangAndLootHoldWhatTheProvidersSay() throws Exception {
        TestServer.server();
        assertTrue(ModBlocks.WARDING_STONE.get().m_49966_().m_204336_(ModTags.Blocks.DISASTER_IMMUNE));
        assertEquals("Warding Stone", Component.m_237115_("block.sigilsofruin.warding_stone").getString());

        // Follows pools[0].entries[0], so only the first entry of the first pool is checked, and
        // the 2 to 4 count must sit in that entry's first function.
        JsonObject entry = json("/data/sigilsofruin/loot_tables/blocks/dormant_sigil.json").getAsJsonArray("pools")
                .get(0).getAsJsonObject().getAsJsonArray("entries").get(0).getAsJsonObject();
        assertEquals("sigilsofruin:sigil_shard", entry.get("name").getAsString());
        JsonObject count = entry.getAsJsonArray("functions").get(0).getAsJsonObject().getAsJsonObject("count");
        assertEquals(2, count.get("min").getAsInt());
        assertEquals(4, count.get("max").getAsInt());
    }

    @Test
    void anAdvancementIsAwardedByItsDisasterEvent() {
        TestServer.server();
        // The assertion looks the advancement up under the mod's namespace with the same name
        // passed to the trigger.
        ModCriteria.DISASTER.trigger(TestServer.player(), "brawn_over_bolts", DisasterType.TITANS);
        assertTrue(ServerAdvancements.isDone(TestServer.player(), SigilsOfRuin.id("brawn_over_bolts")));
    }

    @Test
    void recipesLoadWithTheirResultUnlessTheirOptionIsOff() {
        TestServer.server();
        assertTrue(RecipeManager.get().m_44043_(SigilsOfRuin.id("titans_sigil")).isPresent());
        // The check after the change goes through RecipeManager.load() rather than get(), so it
        // looks at a freshly loaded recipe set.
        SorConfig.COMMON.titansCraftable.set(false);
        try {
            assertFalse(RecipeManager.load().m_44043_(SigilsOfRuin.id("titans_sigil")).isPresent());
            // The carving recipe's result is compared by item with the tornado sigil's block item,
            // so a recipe that yields another sigil fails here.
            Recipe<?> tornado = RecipeManager.get().m_44043_(SigilsOfRuin.id("runic_carving/tornado_sigil")).orElseThrow();
            assertEquals(ModItems.blockItem(ModBlocks.SIGILS.get(DisasterType.TORNADO)).get(),
                    tornado.m_8043_(TestServer.server().m_206579_()).m_41720_());
        } finally {
            // Restores the option and reloads, so the Titans recipe is back for later tests on the
            // shared server.
            SorConfig.COMMON.titansCraftable.set(true);
            RecipeManager.load();
        }
    }
}
