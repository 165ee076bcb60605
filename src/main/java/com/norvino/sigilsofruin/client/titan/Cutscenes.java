package com.norvino.sigilsofruin.client.titan;

import com.mojang.blaze3d.platform.InputConstants;
import com.norvino.sigilsofruin.config.SorConfig;
import com.norvino.sigilsofruin.entity.CutsceneCameraEntity;
import com.norvino.sigilsofruin.entity.TitanEntity;
import com.norvino.sigilsofruin.network.CutsceneAckPacket;
import com.norvino.sigilsofruin.network.CutscenePacket;
import com.norvino.sigilsofruin.network.ModNetwork;
import com.norvino.sigilsofruin.registry.ModEntities;
import com.norvino.sigilsofruin.titan.CutsceneSession;

import javax.annotation.Nullable;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.gui.overlay.ForgeGui;

/**
 * The titans' death scenes ({@link CutscenePacket#FALL_OF_VOLTHYRAX},
 * {@link CutscenePacket#FALL_OF_TERRAKAR}), played by the rules of {@link CutsceneSession}.
 *
 * <p><b>SOFT</b> (the default): the player keeps the camera and the controls; with the assist
 * option the view is eased toward the falling titan while the mouse is still. <b>HARD</b>: a
 * {@link CutsceneCameraEntity} takes the view and circles the falling titan, the controls are
 * held, and holding Enter for {@link CutsceneSession#SKIP_HOLD} ticks skips the scene.
 *
 * <p>Either way the scene dims and desaturates the picture, ducks other sounds and, with the
 * letterbox option, shows the bars. The server is told when a scene starts (whether HARD, so it
 * shields the player) and when it ends.
 */
public final class Cutscenes {

    private static final CutsceneSession SESSION = new CutsceneSession();

    // Per scene, indexed by the packet's scene id: orbit speed (radians per tick), camera
    // distance and height in titan heights, and how far the picture is desaturated. The storm
    // wyrm is watched from low and close as it breaks; the stone titan from high and wide as
    // it kneels and turns to stone.
    private static final float[] ORBIT = {0.0025F, 0.0018F};
    private static final float[] DISTANCE = {1.4F, 1.9F};
    private static final float[] HEIGHT = {0.2F, 0.65F};
    private static final float[] DESATURATE = {0.35F, 0.7F};

    private static int scene;
    private static int titanId = -1;
    /** Null unless a HARD scene holds the view. */
    @Nullable
    private static CutsceneCameraEntity camera;
    private static float angle;
    /** The view the assist left last tick: any other view means the mouse moved. */
    private static float assistYaw, assistPitch;

    private Cutscenes() {}

    public static CutsceneSession session() {
        return SESSION;
    }

    /** A start or stop from the server. */
    public static void accept(CutscenePacket packet) {
        if (packet.start()) {
            start(packet);
        } else if (SESSION.active()) {
            finish();
        }
    }

    private static void start(CutscenePacket packet) {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null || mc.f_91073_ == null) return;
        if (SESSION.active()) finish();

        boolean hard = SorConfig.CLIENT.deathCutsceneMode.get() == SorConfig.CutsceneMode.HARD;
        SESSION.start(hard ? CutsceneSession.Mode.HARD : CutsceneSession.Mode.SOFT, packet.ticks());
        scene = Mth.m_14045_(packet.scene(), 0, ORBIT.length - 1);
        titanId = packet.titanId();
        assistYaw = player.m_146908_();
        assistPitch = player.m_146909_();

        if (hard) {
            // The scene's camera replaces the director's eye.
            DirectorCamera.cancel();
            Entity titan = titan();
            angle = titan == null ? 0F : (float) Math.atan2(player.m_20189_() - titan.m_20189_(),
                    player.m_20185_() - titan.m_20185_());
            camera = new CutsceneCameraEntity(ModEntities.CUTSCENE_CAMERA.get(), mc.f_91073_);
            Vec3 eye = player.m_146892_();
            camera.snap(eye.f_82479_, eye.f_82480_, eye.f_82481_, player.m_146908_(), player.m_146909_());
            place(titan, true);
            mc.m_91118_(camera);
        }
        TitanPresentation.sceneLetterbox = SorConfig.CLIENT.deathCutsceneLetterbox.get();
        TitanPresentation.vignetteTarget = 0.6F;
        TitanPresentation.desatTarget = DESATURATE[scene];
        TitanPresentation.zoomTarget = hard ? 0F : 0.15F;
        TitanPresentation.duckTarget = 0.7F;
        ModNetwork.CHANNEL.sendToServer(new CutsceneAckPacket(hard, packet.ticks()));
    }

    /** Per client tick: the skip hold, the camera or the assist, and the end of the scene. */
    public static void tick() {
        if (!SESSION.active()) return;
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null || mc.f_91073_ == null) {
            disconnect();
            return;
        }
        boolean enter = InputConstants.m_84830_(mc.m_91268_().m_85439_(), InputConstants.KEY_RETURN);
        if (!SESSION.tick(enter)) {
            finish();
            return;
        }
        Entity titan = titan();
        if (SESSION.inputLocked()) {
            KeyMapping.m_90847_();
        }
        if (camera != null) {
            angle += ORBIT[scene] * (SorConfig.CLIENT.reduceMotion.get() ? 0.5F : 1F);
            place(titan, false);
        } else if (SorConfig.CLIENT.deathCutsceneAssist.get() && titan != null) {
            assist(player, titan);
        }
    }

    /** Frames the HARD camera on a slow circle around the falling titan. */
    private static void place(@Nullable Entity titan, boolean snap) {
        if (camera == null || titan == null) return;
        float h = titan instanceof TitanEntity t ? Math.max(8F, t.heightBlocks()) : 16F;
        Vec3 centre = titan.m_20182_().m_82520_(0, h * 0.5, 0);
        double r = h * DISTANCE[scene];
        Vec3 pos = new Vec3(centre.f_82479_ + Math.cos(angle) * r,
                titan.m_20186_() + h * HEIGHT[scene] + 2.0,
                centre.f_82481_ + Math.sin(angle) * r);
        Vec3 to = centre.m_82546_(pos);
        float yaw = (float) (Mth.m_14136_(to.f_82481_, to.f_82479_) * 57.29578F) - 90F;
        float pitch = (float) -(Mth.m_14136_(to.f_82480_,
                Math.sqrt(to.f_82479_ * to.f_82479_ + to.f_82481_ * to.f_82481_)) * 57.29578F);
        if (snap) {
            camera.snap(pos.f_82479_, pos.f_82480_, pos.f_82481_, yaw, pitch);
        } else {
            camera.moveCamera(pos.f_82479_, pos.f_82480_, pos.f_82481_, yaw, pitch);
        }
    }

    /** SOFT assist: eases the player's view toward the titan while the mouse is still. */
    private static void assist(LocalPlayer player, Entity titan) {
        boolean still = Math.abs(Mth.m_14177_(player.m_146908_() - assistYaw)) < 0.01F
                && Math.abs(player.m_146909_() - assistPitch) < 0.01F;
        if (still) {
            float h = titan instanceof TitanEntity t ? t.heightBlocks() : 16F;
            Vec3 to = titan.m_20182_().m_82520_(0, h * 0.5, 0).m_82546_(player.m_146892_());
            float yaw = (float) (Mth.m_14136_(to.f_82481_, to.f_82479_) * 57.29578F) - 90F;
            float pitch = (float) -(Mth.m_14136_(to.f_82480_,
                    Math.sqrt(to.f_82479_ * to.f_82479_ + to.f_82481_ * to.f_82481_)) * 57.29578F);
            player.m_146922_(player.m_146908_() + Mth.m_14177_(yaw - player.m_146908_()) * 0.04F);
            player.m_146926_(player.m_146909_() + (pitch - player.m_146909_()) * 0.04F);
        }
        assistYaw = player.m_146908_();
        assistPitch = player.m_146909_();
    }

    @Nullable
    private static Entity titan() {
        Minecraft mc = Minecraft.m_91087_();
        return titanId < 0 || mc.f_91073_ == null ? null : mc.f_91073_.m_6815_(titanId);
    }

    /** Ends the scene, gives the view back and tells the server. */
    private static void finish() {
        int watched = SESSION.tickCount();
        SESSION.stop();
        release();
        ModNetwork.CHANNEL.sendToServer(new CutsceneAckPacket(false, watched));
    }

    /** On disconnect: no scene outlives its world, and there is no server left to tell. */
    public static void disconnect() {
        SESSION.disconnect();
        release();
    }

    private static void release() {
        Minecraft mc = Minecraft.m_91087_();
        if (camera != null) {
            camera = null;
            if (mc.f_91074_ != null) mc.m_91118_(mc.f_91074_);
        }
        titanId = -1;
        TitanPresentation.sceneLetterbox = false;
        TitanPresentation.vignetteTarget = 0F;
        TitanPresentation.desatTarget = 0F;
        TitanPresentation.zoomTarget = 0F;
        TitanPresentation.duckTarget = 0F;
    }

    /** The skip hint of a HARD scene, in the bottom letterbox bar when it fits there. */
    public static void renderOverlay(ForgeGui gui, GuiGraphics g, float partialTick, int width, int height) {
        if (!SESSION.active() || SESSION.mode() != CutsceneSession.Mode.HARD) return;
        Font font = Minecraft.m_91087_().f_91062_;
        Component hint = Component.m_237115_("hud.sigilsofruin.skip_cutscene");
        int tw = font.m_92852_(hint);
        int bar = Math.round(height * 0.085F * TitanPresentation.letterboxAmount());
        int y = bar >= font.f_92710_ + 6
                ? height - bar + (bar - font.f_92710_) / 2
                : height - font.f_92710_ - 8;
        int x = width - tw - 10;
        float held = SESSION.skipProgress() / (float) CutsceneSession.SKIP_HOLD;
        g.m_280614_(font, hint, x, y, held > 0F ? 0xFFFFFF : 0xB0B0B0, true);
        if (held > 0F) {
            // The hold fills a thin line under the hint.
            g.m_280509_(x, y + font.f_92710_ + 1, x + Math.round(tw * held), y + font.f_92710_ + 2, 0xFFFFFFFF);
        }
    }
}
