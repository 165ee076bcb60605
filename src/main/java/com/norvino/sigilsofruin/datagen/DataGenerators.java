/*
 * Registers the mod's data providers with the data generator when Forge fires GatherDataEvent on
 * the mod bus. Asset providers (block states, item models, language, sound definitions) are tied
 * to the event's client flag. Recipe, loot, tag and advancement providers are tied to its server
 * flag. The block tag provider is created first because the item tag provider is built from it.
 */
package com.norvino.sigilsofruin.datagen;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import net.minecraft.core.HolderLookup;
import net.minecraft.data.DataGenerator;
import net.minecraft.data.PackOutput;
import net.minecraft.data.loot.LootTableProvider;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraftforge.common.data.ExistingFileHelper;
import net.minecraftforge.common.data.ForgeAdvancementProvider;
import net.minecraftforge.data.event.GatherDataEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Adds the mod's data providers when the data generator runs. */
@Mod.EventBusSubscriber(modid = "sigilsofruin", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class DataGenerators {

    private DataGenerators() {
    }

    @SubscribeEvent
    public static void gatherData(GatherDataEvent event) {
        DataGenerator gen = event.getGenerator();
        PackOutput out = gen.getPackOutput();
        ExistingFileHelper helper = event.getExistingFileHelper();
        // The registry lookup is still a future here; the tag and advancement providers receive it
        // and resolve it only when they run.
        CompletableFuture<HolderLookup.Provider> lookup = event.getLookupProvider();

        // The boolean decides whether the provider runs in this pass, so a run that includes only
        // client data skips every server-flagged provider below, and vice versa.
        gen.addProvider(event.includeClient(), new ModBlockStateProvider(out, helper));
        gen.addProvider(event.includeClient(), new ModItemModelProvider(out, helper));
        gen.addProvider(event.includeClient(), new ModLanguageProvider(out));
        gen.addProvider(event.includeClient(), new ModSoundDefinitions(out, helper));

        gen.addProvider(event.includeServer(), new ModRecipeProvider(out));
        // The empty set means no loot table is required to exist, so no table is checked for as
        // missing; each sub-provider is paired with the loot context parameter set its tables are
        // built against.
        gen.addProvider(event.includeServer(), new LootTableProvider(out, Set.of(), List.of(
                new LootTableProvider.SubProviderEntry(ModBlockLoot::new, LootContextParamSets.f_81421_),
                new LootTableProvider.SubProviderEntry(ModChestLoot::new, LootContextParamSets.f_81411_))));
        // Kept in a local because the item tag provider needs this provider's tag lookup
        // (m_274426_) to build item tags from block tags, so it has to be created before the item
        // tag provider.
        ModTagProviders.BlockTagProvider blockTags = gen.addProvider(event.includeServer(),
                new ModTagProviders.BlockTagProvider(out, lookup, helper));
        gen.addProvider(event.includeServer(), new ModTagProviders.ItemTagProvider(out, lookup, blockTags.m_274426_(), helper));
        gen.addProvider(event.includeServer(), new ForgeAdvancementProvider(out, lookup, helper, List.of(new ModAdvancementProvider())));
    }
}
