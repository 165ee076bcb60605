/*
 * Draws the client's distant catastrophe effects into the world once per frame, using the events
 * held by FarEventsClient. onRenderStage picks a single render stage from the depth-mode option.
 * It gathers the camera position, a partial-tick time, a far distance, the camera's left and up
 * vectors and a sun direction. It then makes three passes over the same event list inside a block
 * where fog is switched off. sunDirection supplies the light direction used by the asteroid
 * approach.
 */
package com.norvino.sigilsofruin.client.far;

import com.norvino.sigilsofruin.client.vfx.VfxDraw;
import com.norvino.sigilsofruin.client.vfx.VolumetricClouds;
import com.norvino.sigilsofruin.config.SorConfig;
import com.norvino.sigilsofruin.world.far.FarEvent;
import com.norvino.sigilsofruin.world.far.FarEventType;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Vector3f;

@Mod.EventBusSubscriber(modid = "sigilsofruin", value = Dist.CLIENT)
public final class FarEventRenderer {
    private FarEventRenderer() {}

    @SubscribeEvent
    public static void onRenderStage(RenderLevelStageEvent event) {
        // Skips all work, including the stage check, while no events are held.
        if (FarEventsClient.isEmpty()) {
            return;
        }
        // The pass runs in exactly one stage, chosen by the depth mode option.
        boolean depth = SorConfig.CLIENT.farEventDepthMode.get() == SorConfig.FarDepthMode.DEPTH;
        // Only one of the two stages can match, so the effects are drawn once per frame rather
        // than at every stage this event fires for.
        RenderLevelStageEvent.Stage want = depth
                ? RenderLevelStageEvent.Stage.AFTER_PARTICLES
                : RenderLevelStageEvent.Stage.AFTER_SKY;
        if (event.getStage() != want) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        ClientLevel level = mc.f_91073_;
        if (level == null) {
            return;
        }
        Camera camera = event.getCamera();
        Vec3 cam = camera.m_90583_();
        float partial = event.getPartialTick();
        // A fractional time lets animations move smoothly between ticks, and every effect below
        // receives the same value.
        double time = level.m_46467_() + partial;
        double far = mc.f_91063_.m_172790_();
        // These are copied into new vectors, so the effect calls receive their own instances
        // rather than the camera's.
        Vector3f left = new Vector3f(camera.m_252775_());
        Vector3f up = new Vector3f(camera.m_253028_());
        Vec3 sun = sunDirection(level, partial);

        VfxDraw.setup(event.getPoseStack(), cam);
        VfxDraw.fogOff();
        try {
            // Volumetric clouds are queued and drawn first, then the sky
            // bodies, then the falling objects and their blasts.
            VolumetricClouds.beginFrame(cam);
            for (FarEvent e : FarEventsClient.all()) {
                if (e.type() == FarEventType.EXTINCTION) {
                    AsteroidFx.plume(e, time);
                } else if (e.type() == FarEventType.DOOMSDAY) {
                    DoomsdayFx.cloud(e, time);
                }
            }
            VolumetricClouds.draw(left, up);

            for (FarEvent e : FarEventsClient.all()) {
                if (e.type() == FarEventType.SOLAR) {
                    SunFx.draw(e, time, cam, far);
                } else if (e.type() == FarEventType.MOONFALL) {
                    MoonFx.draw(e, time, cam, far, left, up);
                }
            }
            // For each event the approach is drawn before the impact, and the warhead before the
            // detonation; every warhead call here passes false.
            for (FarEvent e : FarEventsClient.all()) {
                if (e.type() == FarEventType.EXTINCTION) {
                    AsteroidFx.approach(e, time, cam, far, left, up, sun);
                    AsteroidFx.impact(e, time, cam, far, left, up);
                } else if (e.type() == FarEventType.DOOMSDAY) {
                    DoomsdayFx.warhead(e, time, cam, far, left, up, false);
                    DoomsdayFx.detonation(e, time, cam, far, left, up);
                }
            }
        } finally {
            // Restore fog even if a draw throws mid-pass.
            VfxDraw.fogRestore();
        }
    }

    /** Direction to the sun, from the level's sun angle. */
    static Vec3 sunDirection(ClientLevel level, float partial) {
        // The direction lies in the x-y plane: an angle of 0 gives (0, 1, 0), straight up, and π/2
        // gives (-1, 0, 0). Normalizing keeps it at unit length.
        float a = level.m_46490_(partial);
        return new Vec3(-Math.sin(a), Math.cos(a), 0).m_82541_();
    }
}
