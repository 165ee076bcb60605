package com.norvino.sigilsofruin.client.vfx;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.norvino.sigilsofruin.client.fx.ClientDisasters;
import com.norvino.sigilsofruin.disaster.DisasterType;
import com.norvino.sigilsofruin.network.DisasterSyncPacket;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * The heralds of the Seven Trumpets. Each trumpet opens a split in the sky, and an angel with
 * its trumpet appears high over the Sigil to sound it, then withdraws. During the fourth
 * trumpet a third of the sun and of the moon is struck dark.
 *
 * <p>The synced stage value ({@code fxExtra}) is the trumpet number plus the progress through
 * its stage: 0 before the first, 8 once all have sounded.
 */
public final class HeraldFx {

    /** Height of the herald above the Sigil, in blocks. */
    private static final double ALTITUDE = 90.0;
    /** Half-height of the herald figure, in blocks. */
    private static final float SIZE = 14f;
    /** Beyond this distance from the camera the herald is not drawn. */
    private static final double VIEW = 1024.0;

    private HeraldFx() {
    }

    /** The active Seven Trumpets event, if any. */
    @Nullable
    private static DisasterSyncPacket.Entry trumpets() {
        for (DisasterSyncPacket.Entry e : ClientDisasters.all()) {
            if (e.type() == DisasterType.SEVEN_TRUMPETS) {
                return e;
            }
        }
        return null;
    }

    /** How far the herald of the current trumpet is shown: in over its first moments, out after a third of the stage. */
    private static float presence(float stage) {
        if (stage < 1f || stage >= 8f) {
            return 0f;
        }
        float k = stage - (int) stage;
        return VfxDraw.smooth(0f, 0.04f, k) * VfxDraw.smooth(0.35f, 0.22f, k);
    }

    /**
     * Drawn with the sky (fog off, camera-centred): the split in the sky while a herald is
     * present, and the darkened third of the sun and moon during the fourth trumpet.
     */
    static void sunOverlay(PoseStack pose, float partial) {
        DisasterSyncPacket.Entry e = trumpets();
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (e == null || level == null) {
            return;
        }
        float stage = e.fxExtra();
        float present = presence(stage);
        int trumpet = (int) stage;

        // The split: a bright seam across the zenith, opening while the herald is present.
        if (present > 0.01f) {
            VfxDraw.setupRaw(pose.m_85850_().m_252922_());
            float w = 60f * present, l = 160f;
            VfxDraw.begin();
            VfxDraw.v(-l, 100, -w, present, present * 0.92f, present * 0.7f, 1, 0, 1);
            VfxDraw.v(l, 100, -w, present, present * 0.92f, present * 0.7f, 1, 1, 1);
            VfxDraw.v(l, 100, w, present, present * 0.92f, present * 0.7f, 1, 1, 0);
            VfxDraw.v(-l, 100, w, present, present * 0.92f, present * 0.7f, 1, 0, 0);
            VfxDraw.addQuads(1);
            VfxDraw.end(VfxDraw.SKY_SPLIT, VfxDraw.Blend.ADD);
        }

        // The fourth trumpet: one third of each disc struck dark, fading in and out with the stage.
        if (trumpet == 4) {
            float k = stage - 4f;
            float dark = 0.85f * VfxDraw.smooth(0f, 0.08f, k) * VfxDraw.smooth(1f, 0.9f, k);
            pose.m_85836_();
            // The sky's own rotation: the sun at +Y, the moon at -Y.
            pose.m_252781_(Axis.f_252436_.m_252977_(-90f));
            pose.m_252781_(Axis.f_252529_.m_252977_(level.m_46942_(partial) * 360f));
            VfxDraw.setupRaw(pose.m_85850_().m_252922_());
            VfxDraw.begin();
            third(100f, 30f, dark, false);
            third(-100f, 20f, dark, true);
            VfxDraw.end(VfxDraw.GLOW, VfxDraw.Blend.DARKEN);
            pose.m_85849_();
        }
    }

    /** The first third across a sky disc of half-size {@code k} at height {@code y}. */
    private static void third(float y, float k, float dark, boolean below) {
        float x0 = -k, x1 = -k + 2f * k / 3f;
        float u1 = 1f / 3f;
        // The moon quad faces down: wind it the other way.
        float z0 = below ? k : -k, z1 = below ? -k : k;
        VfxDraw.v(x0, y, z0, dark, dark, dark, 1, 0, 0);
        VfxDraw.v(x1, y, z0, dark, dark, dark, 1, u1, 0);
        VfxDraw.v(x1, y, z1, dark, dark, dark, 1, u1, 1);
        VfxDraw.v(x0, y, z1, dark, dark, dark, 1, 0, 1);
        VfxDraw.addQuads(1);
    }

    /**
     * Drawn in the world after the particles: the herald over each Seven Trumpets Sigil, its
     * halo, its beating wings and its raised trumpet.
     */
    static void render(float partial, Vec3 cam) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) {
            return;
        }
        Vector3f left = VfxRenderer.left(), up = VfxRenderer.up();
        float time = (level.m_46467_() + partial) / 20f;
        for (DisasterSyncPacket.Entry e : ClientDisasters.all()) {
            if (e.type() != DisasterType.SEVEN_TRUMPETS) {
                continue;
            }
            float a = presence(e.fxExtra());
            if (a <= 0.01f) {
                continue;
            }
            Vec3 at = e.origin().m_82520_(0, ALTITUDE + Math.sin(time * 0.6) * 1.5, 0);
            if (at.m_82554_(cam) > VIEW) {
                continue;
            }
            double x = at.f_82479_, y = at.f_82480_, z = at.f_82481_;

            // The halo.
            VfxDraw.begin();
            VfxDraw.billboard(x, y + SIZE * 0.3, z, SIZE * 2.6f, 0, left, up,
                    a, a * 0.9f, a * 0.65f, 1, 0, 0, 1, 1);
            VfxDraw.end(VfxDraw.GLOW, VfxDraw.Blend.ADD);

            // The wings, one each side, beating slowly; the right one mirrored.
            float beat = 0.35f + 0.25f * (float) Math.sin(time * 2.2);
            VfxDraw.begin();
            for (int side = -1; side <= 1; side += 2) {
                double wx = x + left.x() * side * SIZE * 0.8;
                double wy = y + left.y() * side * SIZE * 0.8 + SIZE * 0.35;
                double wz = z + left.z() * side * SIZE * 0.8;
                VfxDraw.billboard(wx, wy, wz, SIZE, side * beat, left, up,
                        1, 1, 1, a, side < 0 ? 0 : 1, 0, side < 0 ? 1 : 0, 1);
            }
            VfxDraw.end(VfxDraw.HERALD_WING, VfxDraw.Blend.ALPHA);

            // The figure, then the trumpet raised to its lips.
            VfxDraw.begin();
            VfxDraw.billboard(x, y, z, SIZE, 0, left, up, 1, 1, 1, a, 0, 0, 1, 1);
            VfxDraw.end(VfxDraw.HERALD, VfxDraw.Blend.ALPHA);
            VfxDraw.begin();
            double tx = x - left.x() * SIZE * 0.45, ty = y + SIZE * 0.55 - left.y() * SIZE * 0.45;
            double tz = z - left.z() * SIZE * 0.45;
            VfxDraw.billboard(tx, ty, tz, SIZE * 0.5f, -0.5f, left, up, 1, 1, 1, a, 0, 0, 1, 1);
            VfxDraw.end(VfxDraw.HERALD_TRUMPET, VfxDraw.Blend.ALPHA);
        }
    }
}
