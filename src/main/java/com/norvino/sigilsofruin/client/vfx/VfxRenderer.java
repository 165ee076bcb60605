package com.norvino.sigilsofruin.client.vfx;

import com.norvino.sigilsofruin.client.fx.ClientDisasters;
import com.norvino.sigilsofruin.disaster.DisasterType;
import com.norvino.sigilsofruin.entity.PlumeEntity;
import com.norvino.sigilsofruin.entity.PyroclasticFlowEntity;
import com.norvino.sigilsofruin.entity.SkyBodyEntity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Vector3f;

/**
 * Orchestrates the disaster visual effects on the bus: the herald sun overlay
 * draws on AFTER_SKY, while sky bodies, volumetric clouds, blast effects and the
 * herald effects draw on AFTER_PARTICLES. The particle stage is skipped when no
 * VFX entity is present and no herald disaster is active.
 */
@Mod.EventBusSubscriber(modid = "sigilsofruin", value = Dist.CLIENT)
public final class VfxRenderer {

    /** The live camera basis for the billboards, captured each frame in {@link #onRenderStage}. */
    private static Vector3f left = new Vector3f(1, 0, 0);
    private static Vector3f up = new Vector3f(0, 1, 0);

    private VfxRenderer() {
    }

    /**
     * The accessors return the vectors from the last particle stage that drew something, or the
     * defaults before one has. Each frame replaces the vectors rather than changing them, so a
     * held reference keeps the older frame's basis.
     */
    static Vector3f left() {
        return left;
    }

    static Vector3f up() {
        return up;
    }

    @SubscribeEvent
    public static void onRenderStage(RenderLevelStageEvent event) {
        Minecraft mc = Minecraft.m_91087_();
        ClientLevel level = mc.f_91073_;
        if (level == null) {
            return;
        }

        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_SKY) {
            // Sun overlay, drawn with fog disabled.
            VfxDraw.fogOff();
            // The try/finally restores fog even if the overlay throws, so later stages do not
            // render with fog left off.
            try {
                HeraldFx.sunOverlay(event.getPoseStack(), event.getPartialTick());
            } finally {
                VfxDraw.fogRestore();
            }
            return;
        }
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
            return;
        }

        List<PlumeEntity> plumes = new ArrayList<>();
        List<SkyBodyEntity> bodies = new ArrayList<>();
        List<PyroclasticFlowEntity> flows = new ArrayList<>();
        // One pass sorts the entities. An entity that matches several types goes only into the
        // first list it matches: plume, then sky body, then flow.
        for (Entity e : level.m_104735_()) {
            if (e instanceof PlumeEntity p) {
                plumes.add(p);
            } else if (e instanceof SkyBodyEntity b) {
                bodies.add(b);
            } else if (e instanceof PyroclasticFlowEntity f) {
                flows.add(f);
            }
        }
        boolean heralds = ClientDisasters.all().stream()
                .anyMatch(d -> d.type() == DisasterType.SEVEN_TRUMPETS);
        // This exit comes before the basis is captured, so left and up keep their previous values
        // on frames with nothing to draw.
        if (plumes.isEmpty() && bodies.isEmpty() && flows.isEmpty() && !heralds) {
            return;
        }

        Camera camera = event.getCamera();
        Vec3 cam = camera.m_90583_();
        float partial = event.getPartialTick();
        left = new Vector3f(camera.m_252775_());
        up = new Vector3f(camera.m_253028_());

        VfxDraw.setup(event.getPoseStack(), cam);
        VfxDraw.fogOff();
        try {
            // Solid sky bodies first.
            for (SkyBodyEntity b : bodies) {
                SkyBodyFx.shadow(b, partial);
            }
            for (SkyBodyEntity b : bodies) {
                SkyBodyFx.model(b, partial, event.getPoseStack(), cam);
            }
            // Volumetrics are collected for the frame and drawn together at the end.
            VolumetricClouds.beginFrame(cam);
            for (PlumeEntity p : plumes) {
                switch (p.kind()) {
                    case PlumeEntity.MUSHROOM -> VolumetricClouds.mushroom(p, partial);
                    case PlumeEntity.ERUPTION -> VolumetricClouds.eruption(p, partial);
                    case PlumeEntity.IMPACT -> VolumetricClouds.impact(p, partial);
                    // Any kind other than the three named ones is drawn as abyss.
                    default -> VolumetricClouds.abyss(p, partial);
                }
            }
            for (PyroclasticFlowEntity f : flows) {
                VolumetricClouds.flow(f, partial);
            }
            for (SkyBodyEntity b : bodies) {
                VolumetricClouds.skyBodyTrail(b, partial);
            }
            VolumetricClouds.draw(left, up);

            // Effects over the clouds: the mushroom's blast, the eruption's
            // lightning, the sky bodies' light, then the herald effects.
            for (PlumeEntity p : plumes) {
                if (p.kind() == PlumeEntity.MUSHROOM) {
                    BlastFx.shockwave(p, partial, cam);
                    BlastFx.fireball(p, partial, cam);
                } else if (p.kind() == PlumeEntity.ERUPTION) {
                    BlastFx.eruptionLightning(p, partial, cam);
                }
            }
            for (SkyBodyEntity b : bodies) {
                SkyBodyFx.light(b, partial, cam, left, up);
            }
            if (heralds) {
                HeraldFx.render(partial, cam);
            }
        } finally {
            VfxDraw.fogRestore();
        }
    }
}
