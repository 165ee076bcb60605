// Stand-in for the client half of Minecraft 1.20.1's single player: loads the mod with the client dist, fires the client
// mod-bus events, hands the server's packets (and the menus it opens) to the client and runs the client one tick and
// frame at a time.
package net.minecraft.client.main;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.simple.SimpleChannel;

public final class SinglePlayer {
    private static final Queue<Runnable> packets = new ConcurrentLinkedQueue<>();
    private static volatile ServerPlayer localPlayer;
    private static List<Object> mods;
    private static long packetsHandled;
    private static long frames;

    private SinglePlayer() { }

    /** Loads the mods with the client dist and fires the client mod-bus events in FML's order; once per JVM. */
    public static synchronized List<Object> load() {
        if (mods != null) return mods;
        mods = ModLoader.loadMods(Dist.CLIENT);
        Minecraft mc = Minecraft.m_91087_();
        ModLoader.postModEvent(new FMLClientSetupEvent());
        ModLoader.postModEvent(new EntityRenderersEvent.RegisterLayerDefinitions());
        ModLoader.postModEvent(new EntityRenderersEvent.RegisterRenderers());
        ModLoader.postModEvent(new RegisterParticleProvidersEvent(mc.f_91061_));
        ModLoader.postModEvent(new RegisterKeyMappingsEvent());
        RegisterClientReloadListenersEvent reload = new RegisterClientReloadListenersEvent();
        ModLoader.postModEvent(reload);
        mc.reloadResources(reload.getListeners());
        RegisterGuiOverlaysEvent overlays = new RegisterGuiOverlaysEvent("sigilsofruin");
        ModLoader.postModEvent(overlays);
        mc.setGui(new ForgeGui(mc, overlays.getOrderedOverlays()));
        return mods;
    }

    /**
     * Routes what the server sends to the local player to the client handlers, and the menus it opens for the player
     * to the client's screens (queued for the next tick); call before it joins.
     */
    public static void connect() {
        SimpleChannel.clientReceiver = (player, handler) -> {
            if (localPlayer == null || player == localPlayer) packets.add(handler);
        };
        SimpleChannel.localPlayer = () -> localPlayer;
        NetworkHooks.clientScreenOpener = (player, menu, title, extraData) -> {
            if (player == localPlayer) packets.add(() -> openScreen(menu.m_6772_(), menu.f_38840_, title, extraData));
        };
    }

    /**
     * The client's side of a menu opened by the server: its own menu of the type, made from the extra data for the
     * local player's inventory, becomes the player's open menu, and the screen registered for the type opens over it.
     */
    private static void openScreen(MenuType<?> type, int windowId, Component title, FriendlyByteBuf extraData) {
        Minecraft mc = Minecraft.m_91087_();
        if (type == null || mc.player == null) return;
        AbstractContainerMenu menu = type.create(windowId, mc.player.m_150109_(), extraData);
        Screen screen = MenuScreens.create(type, menu, mc.player.m_150109_(), title);
        if (screen == null) return;
        mc.player.f_36096_ = menu;
        mc.setScreen(screen);
    }

    /** The client joins the server's overworld as the given (joined) player. */
    public static LocalPlayer join(MinecraftServer server, ServerPlayer player) {
        localPlayer = player;
        return Minecraft.m_91087_().joinLevel(server.m_129783_(), player);
    }

    /** Runs the queued packet handlers; returns how many ran. */
    public static int handlePackets() {
        int n = 0;
        for (Runnable r; (r = packets.poll()) != null; n++) r.run();
        packetsHandled += n;
        return n;
    }

    /** The client's part of a tick, after the server's: the queued packet handlers, the client tick, one frame. */
    public static void clientTick(float partialTick) {
        handlePackets();
        Minecraft mc = Minecraft.m_91087_();
        mc.tick();
        mc.renderFrame(partialTick);
        frames++;
    }

    /** One whole single player tick: the server's, then the client's. */
    public static void tick(MinecraftServer server, float partialTick) {
        server.tickServer();
        clientTick(partialTick);
    }

    public static long packetsHandled() { return packetsHandled; }

    public static long frames() { return frames; }

    /** Leaves the level and disconnects the packet routing. */
    public static void leave() {
        Minecraft.m_91087_().clearLevel();
        SimpleChannel.clientReceiver = null;
        SimpleChannel.localPlayer = null;
        NetworkHooks.clientScreenOpener = null;
        localPlayer = null;
        packets.clear();
    }
}
