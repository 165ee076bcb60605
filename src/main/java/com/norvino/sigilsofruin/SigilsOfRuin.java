/*
 * Bootstraps the mod at load time. The constructor attaches each deferred content register to the
 * mod event bus and registers the common and client config specs. It then sets up the network
 * channel, the advancement criteria and the config recipe condition, and subscribes a listener
 * that supplies entity attributes. That listener runs later, when the bus fires
 * EntityAttributeCreationEvent, by which point the registered entity types can be read through
 * get(). id() builds resource locations in the mod's namespace.
 */
package com.norvino.sigilsofruin;

import com.mojang.logging.LogUtils;
import com.norvino.sigilsofruin.config.SorConfig;
import com.norvino.sigilsofruin.entity.AbyssalLocustEntity;
import com.norvino.sigilsofruin.entity.AbyssalRiderEntity;
import com.norvino.sigilsofruin.entity.TitanEntity;
import com.norvino.sigilsofruin.network.ModNetwork;
import com.norvino.sigilsofruin.recipe.ConfigCondition;
import com.norvino.sigilsofruin.registry.ModBlockEntities;
import com.norvino.sigilsofruin.registry.ModBlocks;
import com.norvino.sigilsofruin.registry.ModCreativeTabs;
import com.norvino.sigilsofruin.registry.ModCriteria;
import com.norvino.sigilsofruin.registry.ModEffects;
import com.norvino.sigilsofruin.registry.ModEntities;
import com.norvino.sigilsofruin.registry.ModFluids;
import com.norvino.sigilsofruin.registry.ModItems;
import com.norvino.sigilsofruin.registry.ModMenus;
import com.norvino.sigilsofruin.registry.ModParticles;
import com.norvino.sigilsofruin.registry.ModRecipes;
import com.norvino.sigilsofruin.registry.ModSounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.crafting.CraftingHelper;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

/**
 * Sigils of Ruin: sigils that, once armed, count down and unleash disasters. Registers the mod's
 * content, configs, network channel, advancement trigger and recipe condition.
 */
@Mod("sigilsofruin")
public class SigilsOfRuin {

    public static final Logger LOGGER = LogUtils.getLogger();

    public SigilsOfRuin() {
        // Deferred registers attach to this mod-specific bus, not the game's global bus;
        // register() only queues them, and the entries are created when the bus fires its registry
        // events.
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        // Blocks first: ModItems' static block makes the block items from the registered blocks.
        ModBlocks.BLOCKS.register(modBus);
        ModItems.ITEMS.register(modBus);
        ModBlockEntities.BLOCK_ENTITIES.register(modBus);
        ModEntities.ENTITIES.register(modBus);
        ModEffects.EFFECTS.register(modBus);
        ModSounds.SOUNDS.register(modBus);
        ModParticles.PARTICLES.register(modBus);
        ModFluids.TYPES.register(modBus);
        ModFluids.FLUIDS.register(modBus);
        ModMenus.MENUS.register(modBus);
        ModRecipes.TYPES.register(modBus);
        ModRecipes.SERIALIZERS.register(modBus);
        ModCreativeTabs.TABS.register(modBus);

        // COMMON values load on both sides and CLIENT values on the client only; other code reads
        // them through SorConfig, as the Warding Stone does for its radius.
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, SorConfig.COMMON_SPEC);
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, SorConfig.CLIENT_SPEC);

        ModNetwork.register();
        ModCriteria.init();
        // Registering the serializer lets recipe JSON name this condition, so whether such a
        // recipe loads can depend on config.
        CraftingHelper.register(ConfigCondition.Serializer.INSTANCE);

        // The listener is registered with its event class given explicitly and without cancelled
        // events. Each living mob type must have its attributes in place before the game creates
        // one.
        modBus.addListener(EventPriority.NORMAL, false, EntityAttributeCreationEvent.class, SigilsOfRuin::attributes);
    }

    /**
     * For example, id("ward") gives sigilsofruin:ward.
     */
    public static ResourceLocation id(String path) {
        return new ResourceLocation("sigilsofruin", path);
    }

    /**
     * Every living type registered here needs a built attribute set. TERRAKAR and VOLTHYRAX both
     * take TitanEntity's set, so changing that set changes both.
     */
    private static void attributes(EntityAttributeCreationEvent event) {
        event.put(ModEntities.ABYSSAL_LOCUST.get(), AbyssalLocustEntity.attributes().m_22265_());
        event.put(ModEntities.ABYSSAL_RIDER.get(), AbyssalRiderEntity.attributes().m_22265_());
        event.put(ModEntities.TERRAKAR.get(), TitanEntity.attributes().m_22265_());
        event.put(ModEntities.VOLTHYRAX.get(), TitanEntity.attributes().m_22265_());
    }
}
