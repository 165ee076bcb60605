/*
 * Registers the client's rendering and interface hooks on the mod event bus. Forge calls each
 * static handler when its event fires. onClientSetup does not act at once: it passes its menu
 * screen, item property and fluid render-layer work to enqueueWork, which runs it on the main
 * thread, because the setup event may be dispatched on another thread. The item property lambdas
 * run whenever an item model is resolved and read client-side state held elsewhere, such as
 * tracked radiation levels and the synced disaster list. The other handlers register model layers,
 * entity and block entity renderers, particles, GUI overlays, a key mapping and a resource reload
 * listener.
 */
package com.norvino.sigilsofruin.client;

import com.norvino.sigilsofruin.SigilsOfRuin;
import com.norvino.sigilsofruin.client.animation.SorAnimations;
import com.norvino.sigilsofruin.client.fx.CountdownOverlay;
import com.norvino.sigilsofruin.client.fx.DisasterHud;
import com.norvino.sigilsofruin.client.fx.FlashOverlay;
import com.norvino.sigilsofruin.client.model.GeoLoader;
import com.norvino.sigilsofruin.client.model.ModLayers;
import com.norvino.sigilsofruin.client.renderer.AbyssalLocustRenderer;
import com.norvino.sigilsofruin.client.renderer.AbyssalRiderRenderer;
import com.norvino.sigilsofruin.client.renderer.AshCloudRenderer;
import com.norvino.sigilsofruin.client.renderer.BallLightningRenderer;
import com.norvino.sigilsofruin.client.renderer.BlastDoorRenderer;
import com.norvino.sigilsofruin.client.renderer.BoundChainRenderer;
import com.norvino.sigilsofruin.client.renderer.BurningHailRenderer;
import com.norvino.sigilsofruin.client.renderer.DebrisRenderer;
import com.norvino.sigilsofruin.client.renderer.GlowingRockRenderer;
import com.norvino.sigilsofruin.client.renderer.HailstoneRenderer;
import com.norvino.sigilsofruin.client.renderer.SeismographRenderer;
import com.norvino.sigilsofruin.client.renderer.SigilRenderer;
import com.norvino.sigilsofruin.client.renderer.TornadoRenderer;
import com.norvino.sigilsofruin.client.renderer.TsunamiWaveRenderer;
import com.norvino.sigilsofruin.entity.MeteorEntity;
import com.norvino.sigilsofruin.entity.VolcanicBombEntity;
import com.norvino.sigilsofruin.registry.ModBlockEntities;
import com.norvino.sigilsofruin.registry.ModEntities;

import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/** Client-only registrations on the mod bus. */
@Mod.EventBusSubscriber(modid = "sigilsofruin", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ClientSetup {

    /**
     * The private constructor means the class is only used through its static event handlers.
     */
    private ClientSetup() {}

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // The Geiger counter's needle reads the square root of the locally tracked radiation
        // level at the holder's eyes, plus a small tick jitter once the level is noticeable.
        event.enqueueWork(() -> {
            // Binds the menu type to its screen constructor, so a Runic Carving menu opened on the
            // client gets a RunicCarvingScreen.
            net.minecraft.client.gui.screens.MenuScreens.register(
                    com.norvino.sigilsofruin.registry.ModMenus.RUNIC_CARVING.get(),
                    com.norvino.sigilsofruin.client.screen.RunicCarvingScreen::new);
            ItemProperties.register(com.norvino.sigilsofruin.registry.ModItems.GEIGER_COUNTER.get(), SigilsOfRuin.id("radiation"),
                    (stack, level, entity, seed) -> {
                // entity is null when the stack has no living holder, for example in an item frame
                // or as a dropped item; getEntityRepresentation then supplies that frame or item
                // entity. If both are null, as for an inventory slot icon, the property reads 0.
                net.minecraft.world.entity.Entity holder = entity != null ? entity
                        : stack.getEntityRepresentation();
                if (holder == null) {
                    return 0F;
                }
                float rad = com.norvino.sigilsofruin.client.fx.ClientZones.levelAt(holder.getEyePosition());
                // Jitter only applies above 0.02. nextFloat() - 0.5 lies in [-0.5, 0.5), so the
                // jitter stays within about ±0.04.
                float jitter = rad > 0.02F ? (holder.level().random.nextFloat() - 0.5F) * 0.08F : 0F;
                // The square root raises low readings: rad 0.04 gives 0.2 and rad 0.25 gives 0.5.
                // The clamp keeps the result in [0, 1] when jitter pushes it below zero or when
                // rad exceeds 1.
                return net.minecraft.util.Mth.clamp((float) Math.sqrt(rad) + jitter, 0F, 1F);
            });
            // The custom fluids render translucent.
            net.minecraft.client.renderer.ItemBlockRenderTypes.setRenderLayer(
                    com.norvino.sigilsofruin.registry.ModFluids.CRIMSON_WATER.get(),
                    net.minecraft.client.renderer.RenderType.translucent());
            // Still and flowing forms are separate fluid objects, so each one needs its own layer
            // assignment.
            net.minecraft.client.renderer.ItemBlockRenderTypes.setRenderLayer(
                    com.norvino.sigilsofruin.registry.ModFluids.FLOWING_CRIMSON_WATER.get(),
                    net.minecraft.client.renderer.RenderType.translucent());
            net.minecraft.client.renderer.ItemBlockRenderTypes.setRenderLayer(
                    com.norvino.sigilsofruin.registry.ModFluids.BITTER_WATER.get(),
                    net.minecraft.client.renderer.RenderType.translucent());
            net.minecraft.client.renderer.ItemBlockRenderTypes.setRenderLayer(
                    com.norvino.sigilsofruin.registry.ModFluids.FLOWING_BITTER_WATER.get(),
                    net.minecraft.client.renderer.RenderType.translucent());
            // The Titan's Echo reads 1 when its blue variant is active.
            ItemProperties.register(com.norvino.sigilsofruin.registry.ModItems.TITANS_ECHO.get(), SigilsOfRuin.id("attunement"),
                    (stack, level, entity, seed) -> com.norvino.sigilsofruin.item.TitansEchoItem.isBlue(stack) ? 1F : 0F);
            // The Disaster Tracker's needle: bearing to the nearest disaster relative to the
            // holder's facing, as a fraction of a full turn.
            ItemProperties.register(com.norvino.sigilsofruin.registry.ModItems.DISASTER_TRACKER.get(), SigilsOfRuin.id("angle"),
                    (stack, level, entity, seed) -> {
                        // This uses the same holder fallback as the Geiger counter: a stack with
                        // no holder reads 0.
                        net.minecraft.world.entity.Entity holder = entity != null ? entity
                                : stack.getEntityRepresentation();
                        if (holder == null) {
                            return 0F;
                        }
                        // Picks the synced disaster closest to the holder's position. A null
                        // result means none is tracked.
                        com.norvino.sigilsofruin.network.DisasterSyncPacket.Entry target =
                                com.norvino.sigilsofruin.client.fx.ClientDisasters.nearest(holder.position());
                        if (target == null) {
                            // No disaster: a slow spin.
                            return (float) net.minecraft.util.Mth.positiveModulo(
                                    (holder.level().getGameTime() % 200L) / 200.0, 1.0);
                        }
                        // atan2(dz, dx) divided by a full turn gives the bearing from the +x axis
                        // toward +z, in (-0.5, 0.5]. A target due south (+z) gives 0.25 and a
                        // target due north gives -0.25.
                        double toTarget = Math.atan2(target.fxPos().z - holder.getZ(),
                                target.fxPos().x - holder.getX()) / (Math.PI * 2D);
                        // The 0.25 moves between the compass frame and the atan2 frame, and the
                        // 0.5 offset makes a target straight ahead read 0. Facing south (0) with
                        // the target south (0.25) gives 0.5 - (0 - 0.25 - 0.25) = 1.0, which wraps
                        // to 0. The same facing with the target north (-0.25) gives 0.5, meaning
                        // behind.
                        double facing = net.minecraft.util.Mth.positiveModulo(holder.getVisualRotationYInDegrees() / 360.0, 1.0);
                        // facing is a compass turn (0 = south, +0.25 = west).
                        return (float) net.minecraft.util.Mth.positiveModulo(
                                0.5 - (facing - 0.25 - toTarget), 1.0);
                    });
        });
    }

    @SubscribeEvent
    public static void registerLayers(EntityRenderersEvent.RegisterLayerDefinitions event) {
        // Each ModLayers entry pairs a layer location with a geo model name. GeoLoader.load runs
        // inside the supplier, so the model is built when the game asks for layer definitions, not
        // at registration.
        ModLayers.ALL.forEach((loc, geoName) -> event.registerLayerDefinition(loc, () -> GeoLoader.load(geoName)));
    }

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Each registration maps an entity type to a factory that receives the renderer context
        // and builds that type's renderer.
        event.registerEntityRenderer(ModEntities.TORNADO.get(), TornadoRenderer::new);
        event.registerEntityRenderer(ModEntities.TSUNAMI_WAVE.get(), TsunamiWaveRenderer::new);
        event.registerEntityRenderer(ModEntities.ASH_CLOUD.get(), AshCloudRenderer::new);
        // Meteors use the shared glowing-rock renderer. The arguments are the meteor layer, the
        // tumble animation, the base texture path, a per-entity scale from modelScale, and 0.75f.
        // withAlternate switches to the moon-fragment texture when isMoonFragment is true.
        event.registerEntityRenderer(ModEntities.METEOR.get(), ctx -> new GlowingRockRenderer<MeteorEntity>(
                ctx, ModLayers.METEOR, SorAnimations.METEOR_TUMBLE, "meteor/meteor",
                MeteorEntity::modelScale, 0.75f)
                .withAlternate(MeteorEntity::isMoonFragment, "meteor/moon_fragment"));
        // Volcanic bombs use the same renderer class. The scale is chosen by kind: 0.9 for BOMB
        // and 0.55 for every other kind.
        event.registerEntityRenderer(ModEntities.VOLCANIC_BOMB.get(), ctx -> new GlowingRockRenderer<VolcanicBombEntity>(
                ctx, ModLayers.VOLCANIC_BOMB, SorAnimations.BOMB_TUMBLE, "volcanic_bomb/volcanic_bomb",
                b -> b.kind() == VolcanicBombEntity.BOMB ? 0.9 : 0.55, 0.5f));
        event.registerEntityRenderer(ModEntities.HAILSTONE.get(), HailstoneRenderer::new);
        event.registerEntityRenderer(ModEntities.BALL_LIGHTNING.get(), BallLightningRenderer::new);
        event.registerEntityRenderer(ModEntities.DEBRIS.get(), DebrisRenderer::new);
        // These entities are not drawn themselves.
        event.registerEntityRenderer(ModEntities.PLUME.get(), net.minecraft.client.renderer.entity.NoopRenderer::new);
        event.registerEntityRenderer(ModEntities.COLOSSAL_METEOR.get(), net.minecraft.client.renderer.entity.NoopRenderer::new);
        event.registerEntityRenderer(ModEntities.BURNING_MOUNTAIN.get(), net.minecraft.client.renderer.entity.NoopRenderer::new);
        event.registerEntityRenderer(ModEntities.WORMWOOD_STAR.get(), net.minecraft.client.renderer.entity.NoopRenderer::new);
        event.registerEntityRenderer(ModEntities.PYROCLASTIC_FLOW.get(), net.minecraft.client.renderer.entity.NoopRenderer::new);
        event.registerEntityRenderer(ModEntities.BURNING_HAIL.get(), BurningHailRenderer::new);
        event.registerEntityRenderer(ModEntities.ABYSSAL_LOCUST.get(), AbyssalLocustRenderer::new);
        event.registerEntityRenderer(ModEntities.ABYSSAL_RIDER.get(), AbyssalRiderRenderer::new);
        // Both titans use one renderer class. The TitanKind argument tells the instances apart.
        event.registerEntityRenderer(ModEntities.TERRAKAR.get(),
                ctx -> new com.norvino.sigilsofruin.client.titan.TitanRenderer(ctx,
                        com.norvino.sigilsofruin.titan.TitanKind.TERRAKAR));
        event.registerEntityRenderer(ModEntities.VOLTHYRAX.get(),
                ctx -> new com.norvino.sigilsofruin.client.titan.TitanRenderer(ctx,
                        com.norvino.sigilsofruin.titan.TitanKind.VOLTHYRAX));
        event.registerEntityRenderer(ModEntities.TERRAIN_CHUNK.get(),
                com.norvino.sigilsofruin.client.titan.TerrainChunkRenderer::new);
        // The camera and warhead entities also get NoopRenderer, so they draw nothing, like the
        // entities above.
        event.registerEntityRenderer(ModEntities.CUTSCENE_CAMERA.get(),
                net.minecraft.client.renderer.entity.NoopRenderer::new);
        event.registerEntityRenderer(ModEntities.WARHEAD.get(),
                net.minecraft.client.renderer.entity.NoopRenderer::new);
        event.registerEntityRenderer(ModEntities.SINGULARITY.get(),
                com.norvino.sigilsofruin.client.world.SingularityRenderer::new);
        // Water and lava blobs share one renderer class, and each registration builds its own
        // instance.
        event.registerEntityRenderer(ModEntities.WATER_BLOB.get(), com.norvino.sigilsofruin.client.world.BlobRenderer::new);
        event.registerEntityRenderer(ModEntities.LAVA_BLOB.get(), com.norvino.sigilsofruin.client.world.BlobRenderer::new);
        // Block entity renderers are keyed by block entity type rather than entity type.
        event.registerBlockEntityRenderer(ModBlockEntities.BLAST_DOOR.get(), BlastDoorRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.BOUND_CHAIN.get(), BoundChainRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.SIGIL.get(), SigilRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.SEISMOGRAPH.get(), SeismographRenderer::new);
    }

    @SubscribeEvent
    public static void registerParticles(RegisterParticleProvidersEvent event) {
        // Particle provider registration is handled entirely by SorParticleStyles, which is given
        // the event.
        com.norvino.sigilsofruin.client.particle.SorParticleStyles.register(event);
    }

    @SubscribeEvent
    public static void registerOverlays(RegisterGuiOverlaysEvent event) {
        // registerAbove places an overlay right after the named vanilla overlay in draw order, so
        // it is painted on top of it. The countdown pulse and titan presentation sit over the
        // vignette.
        event.registerAbove(VanillaGuiOverlay.VIGNETTE.id(), "countdown_pulse", CountdownOverlay::render);
        // The disaster, titan and impact HUDs are drawn after the boss bars, so they are not
        // covered by them.
        event.registerAbove(VanillaGuiOverlay.BOSS_EVENT_PROGRESS.id(), "disaster_hud", DisasterHud::render);
        // registerAboveAll overlays come after every vanilla layer, so the flash and the title
        // cards cover the whole HUD.
        event.registerAboveAll("flash", FlashOverlay::render);
        event.registerAbove(VanillaGuiOverlay.VIGNETTE.id(), "titan_presentation",
                com.norvino.sigilsofruin.client.titan.TitanPresentation::renderOverlay);
        event.registerAbove(VanillaGuiOverlay.BOSS_EVENT_PROGRESS.id(), "titan_hud",
                com.norvino.sigilsofruin.client.titan.TitanHud::render);
        event.registerAboveAll("titan_title_cards",
                com.norvino.sigilsofruin.client.titan.TitleCards::render);
        event.registerAboveAll("titan_cutscene_hint",
                com.norvino.sigilsofruin.client.titan.Cutscenes::renderOverlay);
        event.registerAbove(VanillaGuiOverlay.BOSS_EVENT_PROGRESS.id(), "impact_tracker",
                com.norvino.sigilsofruin.client.far.ImpactTracker::render);
        event.registerAboveAll("solar_flash", com.norvino.sigilsofruin.client.far.WorldSigilClient::renderFlash);
    }

    @SubscribeEvent
    public static void registerKeys(RegisterKeyMappingsEvent event) {
        // The director camera key has to be registered here before it appears in the controls menu
        // and can be read.
        event.register(com.norvino.sigilsofruin.client.titan.DirectorCamera.KEY);
    }

    @SubscribeEvent
    public static void registerReloadListeners(RegisterClientReloadListenersEvent event) {
        // The cast gives the lambda a target type: ResourceManagerReloadListener has a single
        // abstract method that receives the resource manager. Lensing.reload runs on each resource
        // reload, and the manager argument is ignored.
        event.registerReloadListener((net.minecraft.server.packs.resources.ResourceManagerReloadListener)
                rm -> com.norvino.sigilsofruin.client.world.Lensing.reload());
    }
}
