package com.norvino.sigilsofruin.client.world;

import com.norvino.sigilsofruin.SigilsOfRuin;
import com.norvino.sigilsofruin.config.SorConfig;
import com.norvino.sigilsofruin.entity.SingularityEntity;
import com.norvino.sigilsofruin.mixin.PostChainAccessor;
import com.norvino.sigilsofruin.registry.ModParticles;

import java.io.IOException;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.PostChain;
import net.minecraft.client.renderer.PostPass;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.joml.Vector4f;

/**
 * Black hole lensing around the nearest singularity.
 *
 * <ul>
 *   <li><b>Shader mode:</b> a screen-space post chain centred on the hole's
 *       projected position, scaled by its on-screen horizon radius and its flare.
 *       If the chain cannot be loaded or run, it is dropped and the fallback is
 *       used instead.</li>
 *   <li><b>Fallback:</b> stretched streak particles swirling in around the
 *       hole.</li>
 * </ul>
 */
@Mod.EventBusSubscriber(modid = "sigilsofruin", value = Dist.CLIENT)
public final class Lensing {

    @Nullable
    private static PostChain chain;
    /**
     * Once set, this stays set until reload, so a broken chain is not rebuilt every frame.
     */
    private static boolean failed;
    /**
     * -1 forces a resize the first time a chain is used.
     */
    private static int chainW = -1;
    private static int chainH = -1;

    private static final RandomSource RANDOM = RandomSource.m_216327_();

    private Lensing() {
    }

    @Nullable
    private static SingularityEntity nearest() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) {
            return null;
        }
        SingularityEntity best = null;
        double bestD = Double.MAX_VALUE;
        for (Entity e : mc.f_91073_.m_104735_()) {
            if (e instanceof SingularityEntity s) {
                // The smallest value wins and ties keep the first one seen. The result is null
                // when there is no singularity.
                double d = s.m_20280_(mc.f_91074_);
                if (d < bestD) {
                    bestD = d;
                    best = s;
                }
            }
        }
        return best;
    }

    /** True while the distortion shader is enabled in the config and has not failed. */
    private static boolean shaderMode() {
        return SorConfig.CLIENT.distortionEffects.get()
                && !failed;
    }

    // ---------- Shader mode: screen-space post chain ----------

    @SubscribeEvent
    public static void onRenderStage(RenderLevelStageEvent event) {
        // Shader mode and the particle fallback are exclusive: the tick handler returns when
        // shaderMode is true.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_LEVEL || !shaderMode()) {
            return;
        }

        SingularityEntity hole = nearest();
        if (hole == null) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        Vec3 cam = event.getCamera().m_90583_();
        float partial = event.getPartialTick();
        Vec3 at = hole.m_20318_(partial);

        // Where the hole sits on screen, and how big its horizon is there.
        Matrix4f view = event.getPoseStack().m_85850_().m_252922_();
        Matrix4f proj = event.getProjectionMatrix();
        // The point is taken relative to the camera with w = 1, then multiplied by view and then
        // by projection, in that order.
        Vector4f clip = new Vector4f(
                (float) (at.f_82479_ - cam.f_82479_), (float) (at.f_82480_ - cam.f_82480_),
                (float) (at.f_82481_ - cam.f_82481_), 1.0F);
        view.transform(clip);
        proj.transform(clip);
        // When w is near zero or negative, the divide below would flip or blow up the coordinates.
        if (clip.w <= 0.1F) {
            return; // behind the camera
        }
        // This maps -1..1 to 0..1. For example, clip.x / clip.w = 0.5 gives u = 0.75.
        float u = clip.x / clip.w * 0.5F + 0.5F;
        float v = clip.y / clip.w * 0.5F + 0.5F;
        // The distance is clamped to at least 1 so the radius stays bounded when the camera is
        // within a block.
        double distance = Math.max(1.0, at.m_82554_(cam));
        // For example, horizon 4, distance 40 and m11 2 give 4 / 40 * 2 * 0.5 = 0.1.
        float radius = (float) (hole.horizon() / distance * proj.m11() * 0.5);
        // Skip holes too small to see, or whose centre lies more than a screen width or height off
        // screen.
        if (radius < 0.0015F || u < -1.0F || u > 2.0F || v < -1.0F || v > 2.0F) {
            return;
        }

        int w = mc.m_91268_().m_85441_();
        int h = mc.m_91268_().m_85442_();
        try {
            if (chain == null) {
                chain = new PostChain(mc.m_91097_(), mc.m_91098_(), mc.m_91385_(),
                        SigilsOfRuin.id("shaders/post/lensing.json"));
                // A new chain has never been sized, so -1 forces the resize below.
                chainW = -1;
            }
            // Resize the chain's targets whenever the window size changes.
            if (w != chainW || h != chainH) {
                chain.m_110025_(w, h);
                chainW = w;
                chainH = h;
            }
            // Flare 0 gives 1.2 and flare 1 gives 3.2.
            float strength = 1.2F + hole.flare() * 2.0F;
            for (PostPass pass : ((PostChainAccessor) chain).sigilsofruin$passes()) {
                pass.m_110074_().m_108960_("Center").m_7971_(u, v);
                pass.m_110074_().m_108960_("Radius").m_5985_(Mth.m_14036_(radius, 0.0F, 0.6F));
                pass.m_110074_().m_108960_("Strength").m_5985_(strength);
                // Math.max avoids dividing by zero when the height is 0.
                pass.m_110074_().m_108960_("Aspect").m_5985_((float) w / Math.max(1, h));
            }
            chain.m_110023_(partial);
            mc.m_91385_().m_83947_(true);
        } catch (IOException | RuntimeException e) {
            SigilsOfRuin.LOGGER.warn("Black hole lensing shader unavailable; using the shader-free stand-in", e);
            failed = true;
            if (chain != null) {
                chain.close();
                chain = null;
            }
        }
    }

    // ---------- Fallback: streak particles ----------

    /** Emits stretched streaks that swirl in toward the nearest hole each tick. */
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END || shaderMode()) {
            return;
        }
        SingularityEntity hole = nearest();
        Minecraft mc = Minecraft.m_91087_();
        if (hole == null || mc.f_91073_ == null || mc.m_91104_()) {
            return;
        }
        float h = hole.horizon();
        // This is 4 per tick scaled by density and rounded. A density of 1.0 gives 4, and 0.1
        // gives 0.
        int n = Math.round(4.0F * SorConfig.CLIENT.particleDensity.get().floatValue());
        for (int i = 0; i < n; i++) {
            // Random point on a shell just outside the horizon.
            double a = RANDOM.m_188500_() * Math.PI * 2.0;
            double b = (RANDOM.m_188500_() - 0.5) * Math.PI;
            // For example, horizon 2 gives r in [3.2, 9.2).
            double r = h * (1.6 + RANDOM.m_188500_() * 3.0);
            double x = hole.m_20185_() + Math.cos(a) * Math.cos(b) * r;
            double y = hole.m_20186_() + Math.sin(b) * r;
            double z = hole.m_20189_() + Math.sin(a) * Math.cos(b) * r;
            // Tangential swirl plus a slight pull toward the hole.
            double tx = -Math.sin(a);
            double tz = Math.cos(a);
            mc.f_91073_.m_7106_(ModParticles.STRETCHED_STREAK.get(), x, y, z,
                    tx * 0.4 - (x - hole.m_20185_()) * 0.01,
                    -(y - hole.m_20186_()) * 0.01,
                    tz * 0.4 - (z - hole.m_20189_()) * 0.01);
        }
    }

    /** Drops the post chain so it is rebuilt on next use, and clears the failure flag. */
    public static void reload() {
        if (chain != null) {
            chain.close();
            chain = null;
        }
        // Clearing failed lets shader mode be tried again. The chain is rebuilt on the next
        // render.
        failed = false;
    }

}
