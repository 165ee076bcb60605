/*
 * Registers the FieldMarker capability type on the mod bus, then on the game bus attaches a
 * FieldMarker to each chunk whose m_62953_() is a ServerLevel, reports each loaded server chunk to
 * that level's FieldManager, and drives FieldManager.tick once per server level tick.
 */
package com.norvino.sigilsofruin.world.field;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Wiring events for the deformation-field system. */
public final class FieldEvents {
    private FieldEvents() {}

    /**
     * The mod bus carries the one-time RegisterCapabilitiesEvent, while Game below uses the
     * default Forge game bus for per-chunk and per-tick events.
     */
    @Mod.EventBusSubscriber(modid = "sigilsofruin", bus = Mod.EventBusSubscriber.Bus.MOD)
    public static final class Setup {
        private Setup() {}

        @SubscribeEvent
        public static void registerCapabilities(RegisterCapabilitiesEvent event) {
            event.register(FieldMarker.class);
        }
    }

    @Mod.EventBusSubscriber(modid = "sigilsofruin")
    public static final class Game {
        private Game() {}

        @SubscribeEvent
        public static void attach(AttachCapabilitiesEvent<LevelChunk> event) {
            if (event.getObject().m_62953_() instanceof ServerLevel) {
                event.addCapability(FieldMarker.KEY, new FieldMarker());
            }
        }

        @SubscribeEvent
        public static void onChunkLoad(ChunkEvent.Load event) {
            // Skips client levels and any loaded chunk that is not a full LevelChunk.
            if (event.getLevel() instanceof ServerLevel level && event.getChunk() instanceof LevelChunk chunk) {
                FieldManager.get(level).chunkLoaded(chunk.m_7697_());
            }
        }

        @SubscribeEvent
        public static void onLevelTick(TickEvent.LevelTickEvent event) {
            // LevelTickEvent fires in both START and END phases, so filtering on END keeps tick to
            // one call per level tick.
            if (event.phase == TickEvent.Phase.END && event.level instanceof ServerLevel level) {
                FieldManager.get(level).tick();
            }
        }
    }
}
