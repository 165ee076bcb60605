/*
 * Routes Forge client-bus events to the mod's static client-side effect modules. At the END phase
 * of each client tick, thirteen modules are advanced in a fixed order. Camera, fog-colour and
 * fog-distance events go to ScreenShake and SkyTint. A TitanHud scoping check narrows the FOV and
 * hides the held hand. Logging out clears cached state across several modules, while a client
 * level unload clears only FarEventsClient.
 */
package com.norvino.sigilsofruin.client;

import com.norvino.sigilsofruin.client.far.FarEventsClient;
import com.norvino.sigilsofruin.client.far.SkyBodies;
import com.norvino.sigilsofruin.client.far.WorldSigilClient;
import com.norvino.sigilsofruin.client.fx.AmbientFx;
import com.norvino.sigilsofruin.client.fx.ApproachSounds;
import com.norvino.sigilsofruin.client.fx.ClientDisasters;
import com.norvino.sigilsofruin.client.fx.CountdownOverlay;
import com.norvino.sigilsofruin.client.fx.DelayedSounds;
import com.norvino.sigilsofruin.client.fx.DisasterSounds;
import com.norvino.sigilsofruin.client.fx.FlashOverlay;
import com.norvino.sigilsofruin.client.fx.ScreenShake;
import com.norvino.sigilsofruin.client.fx.SkyTint;
import com.norvino.sigilsofruin.client.titan.TitanClient;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Client-side Forge-bus event hooks. */
@Mod.EventBusSubscriber(modid = "sigilsofruin", value = Dist.CLIENT)
public final class ClientEvents {

    /**
     * Only static handlers exist; the subscriber annotation registers them on the client Forge bus
     * without any instance.
     */
    private ClientEvents() {}

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Client ticks fire in both START and END phases, so this filter makes each module advance
        // once per tick, after the game's own tick work.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        // Every module is stepped here once per END tick, in this order.
        ClientDisasters.tick();
        ScreenShake.tick();
        SkyTint.tick();
        AmbientFx.tick();
        DisasterSounds.tick();
        CountdownOverlay.tick();
        DelayedSounds.tick();
        FlashOverlay.tick();
        ApproachSounds.tick();
        TitanClient.tick();
        FarEventsClient.tick();
        SkyBodies.tick();
        WorldSigilClient.tick();
    }

    /** Drop all view-only far effects when a client-side level unloads. */
    @SubscribeEvent
    public static void onLevelUnload(net.minecraftforge.event.level.LevelEvent.Unload event) {
        // Level unload also fires for the integrated server's levels in singleplayer, so this
        // check stops those unloads from clearing client-side far effects.
        if (event.getLevel().isClientSide()) {
            FarEventsClient.clear();
        }
    }

    /** A Titan Echo scope narrows the view. */
    @SubscribeEvent
    public static void onFovModifier(net.minecraftforge.client.event.ComputeFovModifierEvent event) {
        // The cast assumes the event's player is the local client player.
        if (com.norvino.sigilsofruin.client.titan.TitanHud.scoping(
                (net.minecraft.client.player.LocalPlayer) event.getPlayer())) {
            // A 0.1 multiplier shrinks the field of view to a tenth, so a 70 degree view becomes
            // about 7 degrees.
            event.setNewFovModifier(0.1F);
        }
    }

    /** The held arm is hidden while scoping. */
    @SubscribeEvent
    public static void onRenderHand(net.minecraftforge.client.event.RenderHandEvent event) {
        // This event carries no player, so the local player is read from the client, and it is
        // null when no world is joined.
        net.minecraft.client.player.LocalPlayer player = net.minecraft.client.Minecraft.getInstance().player;
        if (player != null && com.norvino.sigilsofruin.client.titan.TitanHud.scoping(player)) {
            event.setCanceled(true);
        }
    }

    /** Disaster screen-shake (after vanilla's own tilt/bob). */
    @SubscribeEvent
    public static void onCameraAngles(net.minecraftforge.client.event.ViewportEvent.ComputeCameraAngles event) {
        ScreenShake.apply(event);
    }

    /** Disaster fog tint. */
    @SubscribeEvent
    public static void onFogColor(net.minecraftforge.client.event.ViewportEvent.ComputeFogColor event) {
        SkyTint.fogColor(event);
    }

    /** Matching fog distance. */
    @SubscribeEvent
    public static void onRenderFog(net.minecraftforge.client.event.ViewportEvent.RenderFog event) {
        SkyTint.fogDistance(event);
    }

    /** Drop all cached disaster state when leaving a world. */
    @SubscribeEvent
    public static void onLogout(net.minecraftforge.client.event.ClientPlayerNetworkEvent.LoggingOut event) {
        // Unlike a level unload, logout clears disasters, zones, pending sounds, flashes, titan
        // and far-event state, and resets the SkyBodies session.
        ClientDisasters.clear();
        com.norvino.sigilsofruin.client.fx.ClientZones.clear();
        com.norvino.sigilsofruin.client.fx.DelayedSounds.clear();
        com.norvino.sigilsofruin.client.fx.FlashOverlay.clear();
        com.norvino.sigilsofruin.client.titan.TitanClient.clear();
        com.norvino.sigilsofruin.client.far.FarEventsClient.clear();
        com.norvino.sigilsofruin.client.far.SkyBodies.resetSession();
    }
}
