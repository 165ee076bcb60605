// Stand-in for Minecraft 1.20.1's Minecraft: the one client instance with its level, player, options and services.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.MainTarget;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.shaders.FogShape;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.FogRenderer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import java.util.List;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.ComputeFovModifierEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.LevelEvent;

public class Minecraft {
    private static Minecraft instance;

    public final Options f_91066_ = new Options(); // options
    public final Options options = f_91066_;
    public final Font f_91062_ = new Font(); // font
    public final Font font = f_91062_;
    public final GameRenderer f_91063_ = new GameRenderer(); // gameRenderer
    public final GameRenderer gameRenderer = f_91063_;
    // level and player under both names: set them with setLevel / setPlayer
    public ClientLevel f_91073_; // level
    public ClientLevel level;
    public LocalPlayer f_91074_; // player
    public LocalPlayer player;
    public final ParticleEngine f_91061_ = new ParticleEngine(null); // particleEngine
    private Entity cameraEntity;
    private final Window window = new Window(854, 480);
    private final RenderTarget mainRenderTarget = new MainTarget(854, 480);
    private final SoundManager soundManager = new SoundManager();
    private final ResourceManager resourceManager = ResourceManager.classpath("assets");
    private final TextureManager textureManager = new TextureManager();
    private final EntityModelSet entityModels = new EntityModelSet();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher(blockRenderer, entityModels);
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher(blockRenderer, entityModels);
    private boolean paused;
    private float partialTick;
    private ForgeGui gui;
    private Screen screen;
    private int renderTick;

    public static Minecraft m_91087_() { // getInstance
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    public static Minecraft getInstance() { return m_91087_(); }

    public void setLevel(ClientLevel level) {
        this.f_91073_ = this.level = level;
        f_91061_.m_107342_(level);
    }

    public void setPlayer(LocalPlayer player) {
        this.f_91074_ = this.player = player;
        if (cameraEntity == null || cameraEntity.m_213877_()) cameraEntity = player;
    }

    /**
     * Joins the client to a level as the given (server) player, as logging in does: a ClientLevel showing the level, a
     * LocalPlayer following the player; posts LevelEvent.Load and ClientPlayerNetworkEvent.LoggingIn.
     */
    public LocalPlayer joinLevel(Level source, Player sourcePlayer) {
        ClientLevel clientLevel = new ClientLevel(source);
        LocalPlayer local = new LocalPlayer(clientLevel, sourcePlayer.m_36316_());
        local.follow(sourcePlayer);
        clientLevel.addEntity(local);
        setLevel(clientLevel);
        cameraEntity = null;
        setPlayer(local);
        MinecraftForge.EVENT_BUS.post(new LevelEvent.Load(clientLevel));
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(local));
        return local;
    }

    /** Leaves the level, as logging out does: posts ClientPlayerNetworkEvent.LoggingOut and LevelEvent.Unload. */
    public void clearLevel() {
        if (player != null) MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(player));
        if (level != null) MinecraftForge.EVENT_BUS.post(new LevelEvent.Unload(level));
        setScreen(null);
        setLevel(null);
        setPlayer(null);
        cameraEntity = null;
    }

    public Entity m_91288_() { return cameraEntity; } // getCameraEntity

    public void setCameraEntity(Entity entity) { this.cameraEntity = entity; }

    public void m_91118_(Entity entity) { setCameraEntity(entity); } // setCameraEntity

    public boolean m_91104_() { return paused; } // isPaused

    public void setPaused(boolean paused) { this.paused = paused; }

    public float m_91296_() { return partialTick; } // getFrameTime

    public float getPartialTick() { return partialTick; }

    public void setPartialTick(float partialTick) { this.partialTick = partialTick; }

    /** The HUD whose overlays renderFrame draws (e.g. new ForgeGui(mc, registerGuiOverlaysEvent.getOrderedOverlays())). */
    public void setGui(ForgeGui gui) { this.gui = gui; }

    public ForgeGui gui() { return gui; }

    /** The open screen, or null. */
    public Screen screen() { return screen; }

    /** Opens a screen (null: closes the open one), telling the one it replaces that it was removed. */
    public void setScreen(Screen next) {
        if (screen != null && screen != next) screen.m_7861_();
        screen = next;
        if (next != null) next.m_6575_(this, window.m_85445_(), window.m_85446_());
    }

    public Window m_91268_() { return window; } // getWindow

    public RenderTarget m_91385_() { return mainRenderTarget; } // getMainRenderTarget

    public SoundManager m_91106_() { return soundManager; } // getSoundManager

    public ResourceManager m_91098_() { return resourceManager; } // getResourceManager

    public TextureManager m_91097_() { return textureManager; } // getTextureManager

    public EntityModelSet m_167973_() { return entityModels; } // getEntityModels

    public BlockRenderDispatcher m_91289_() { return blockRenderer; } // getBlockRenderer

    public BlockEntityRenderDispatcher m_167982_() { return blockEntityRenderDispatcher; } // getBlockEntityRenderDispatcher

    public EntityRenderDispatcher m_91290_() { return entityRenderDispatcher; } // getEntityRenderDispatcher

    /**
     * (Re)loads client resources: model layers, then the entity and block entity renderers built from the providers
     * registered so far, then the given listeners (e.g. RegisterClientReloadListenersEvent.getListeners()).
     */
    public void reloadResources(Iterable<? extends PreparableReloadListener> listeners) {
        entityModels.m_6213_(resourceManager);
        entityRenderDispatcher.m_6213_(resourceManager);
        blockEntityRenderDispatcher.m_6213_(resourceManager);
        for (PreparableReloadListener l : listeners) l.reload(resourceManager);
    }

    /** One client tick: ClientTickEvent START, the open screen, the level, player, particles and tickable sounds, ClientTickEvent END. */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (screen != null) screen.m_86600_();
        if (!paused) {
            if (level != null) level.tickClient();
            if (player != null) player.m_8119_();
            f_91061_.m_107388_();
            soundManager.tick();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** Points the main camera at the camera entity for a frame at the given partial tick. */
    public Camera setupCamera(float partialTick) {
        this.partialTick = partialTick;
        Camera camera = f_91063_.m_109153_();
        Entity view = cameraEntity != null ? cameraEntity : player;
        if (view != null && level != null) camera.m_90575_(level, view, false, false, partialTick);
        return camera;
    }

    /**
     * One frame at the given partial tick, firing the client render events in Minecraft's order: FOV modifier,
     * camera angles, FOV, fog colour and distance, each level stage (entities in view through their renderers, living
     * ones between RenderLivingEvent Pre and Post, before AFTER_ENTITIES; block entities of nearby loaded chunks before
     * AFTER_BLOCK_ENTITIES), the hand, the HUD overlays, then the open screen. Nothing is drawn on screen.
     */
    public void renderFrame(float partialTick) {
        if (level == null) return;
        Camera camera = setupCamera(partialTick);
        float fovModifier = 1.0F;
        if (player != null) {
            ComputeFovModifierEvent fovEvent = new ComputeFovModifierEvent(player, 1.0F);
            MinecraftForge.EVENT_BUS.post(fovEvent);
            fovModifier = fovEvent.getNewFovModifier();
        }
        MinecraftForge.EVENT_BUS.post(new ViewportEvent.ComputeCameraAngles(camera, partialTick, camera.m_90590_(), camera.m_90589_(), 0.0F));
        ViewportEvent.ComputeFov fov = new ViewportEvent.ComputeFov(camera, partialTick, f_91066_.m_231837_().m_231551_() * fovModifier, true);
        MinecraftForge.EVENT_BUS.post(fov);
        float sky = 1.0F - level.m_7445_() / 11.0F;
        MinecraftForge.EVENT_BUS.post(new ViewportEvent.ComputeFogColor(camera, partialTick, 0.75F * sky, 0.85F * sky, sky));
        float far = f_91063_.m_109152_();
        MinecraftForge.EVENT_BUS.post(new ViewportEvent.RenderFog(FogRenderer.FogMode.FOG_TERRAIN, camera.m_167685_(), camera,
                partialTick, far - Math.min(far / 10.0F, 32.0F), far, FogShape.SPHERE));

        renderTick++;
        PoseStack pose = new PoseStack(); // holds the view rotation: world directions to view space (looking down -Z)
        pose.m_252781_(new org.joml.Quaternionf().rotationY((float) Math.PI).mul(new org.joml.Quaternionf(camera.m_253121_()).conjugate()));
        org.joml.Matrix4f projection = new org.joml.Matrix4f().perspective((float) Math.toRadians(fov.getFOV()),
                (float) window.m_85441_() / window.m_85442_(), 0.05F, (float) f_91063_.m_172790_());
        MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource(new BufferBuilder(256));
        Vec3 cam = camera.m_90583_();
        entityRenderDispatcher.setCameraRotation(camera.m_90590_(), camera.m_90589_());
        Frustum frustum = new Frustum(pose.m_85850_().m_252922_(), projection);
        frustum.m_113002_(cam.f_82479_, cam.f_82480_, cam.f_82481_);
        for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.ORDER) {
            if (stage == RenderLevelStageEvent.Stage.AFTER_ENTITIES) renderEntities(partialTick, pose, buffers, frustum, cam);
            if (stage == RenderLevelStageEvent.Stage.AFTER_BLOCK_ENTITIES) renderBlockEntities(partialTick, pose, buffers, cam);
            MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, pose, projection, renderTick, partialTick, camera));
        }
        if (player != null)
            MinecraftForge.EVENT_BUS.post(new RenderHandEvent(InteractionHand.MAIN_HAND, pose, partialTick, player.m_21205_()));
        if (gui != null) gui.render(new GuiGraphics(window.m_85445_(), window.m_85446_()), partialTick);
        if (screen != null) screen.m_88315_(new GuiGraphics(window.m_85445_(), window.m_85446_()), 0, 0, partialTick);
        buffers.m_109911_();
    }

    private void renderEntities(float partialTick, PoseStack pose, MultiBufferSource buffers, Frustum frustum, Vec3 cam) {
        for (Entity e : level.m_104735_()) {
            if (e == cameraEntity || !entityRenderDispatcher.m_114397_(e, frustum, cam.f_82479_, cam.f_82480_, cam.f_82481_)) continue;
            Vec3 at = e.m_20318_(partialTick);
            LivingEntity living = e instanceof LivingEntity l ? l : null;
            if (living != null && MinecraftForge.EVENT_BUS.post(new RenderLivingEvent.Pre<>(living, partialTick, pose, buffers, 0xF000F0)))
                continue;
            entityRenderDispatcher.m_114384_(e, at.f_82479_ - cam.f_82479_, at.f_82480_ - cam.f_82480_, at.f_82481_ - cam.f_82481_,
                    e.m_146908_(), partialTick, pose, buffers, 0xF000F0);
            if (living != null) MinecraftForge.EVENT_BUS.post(new RenderLivingEvent.Post<>(living, partialTick, pose, buffers, 0xF000F0));
        }
    }

    /** Block entities of the loaded chunks within the render distance. */
    private void renderBlockEntities(float partialTick, PoseStack pose, MultiBufferSource buffers, Vec3 cam) {
        int r = (int) (f_91063_.m_109152_() / 16), cx = (int) Math.floor(cam.f_82479_) >> 4, cz = (int) Math.floor(cam.f_82481_) >> 4;
        for (int x = cx - r; x <= cx + r; x++)
            for (int z = cz - r; z <= cz + r; z++) {
                LevelChunk chunk = level.m_7726_().m_7131_(x, z);
                if (chunk == null) continue;
                for (BlockEntity be : List.copyOf(chunk.m_62954_().values()))
                    blockEntityRenderDispatcher.m_112267_(be, partialTick, pose, buffers, cam);
            }
    }
}
