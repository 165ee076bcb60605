/*
 * Draws each Sigil block entity every frame. It skips Sigils that are spent or have no level,
 * blends per-tick spin and glow values using the partial tick, and picks a progress value by
 * phase. These values go to SigilModels at an offset above the block. An active Seven Trumpets
 * Sigil also gets its stage from the disaster entries synced into ClientDisasters.
 */
package com.norvino.sigilsofruin.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.norvino.sigilsofruin.block.sigil.SigilPhase;
import com.norvino.sigilsofruin.blockentity.SigilBlockEntity;
import com.norvino.sigilsofruin.client.fx.ClientDisasters;
import com.norvino.sigilsofruin.disaster.DisasterType;
import com.norvino.sigilsofruin.network.DisasterSyncPacket;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/** Draws the Sigil's model (spinning ring + disaster core) above the block. */
public class SigilRenderer implements BlockEntityRenderer<SigilBlockEntity> {

    /**
     * Built once from the provider context in the constructor and reused for every Sigil this
     * renderer draws.
     */
    private final SigilModels models;

    public SigilRenderer(BlockEntityRendererProvider.Context context) {
        this.models = new SigilModels(context.m_173585_());
    }

    @Override
    public void m_6922_(SigilBlockEntity be, float partial, PoseStack pose,
            MultiBufferSource buffers, int light, int overlay) {
        SigilPhase phase = be.phase();
        if (phase == SigilPhase.SPENT || be.m_58904_() == null) {
            return;
        }
        // Adding the low 8 bits of the position hash offsets each block's animation clock by 0 to
        // 255 ticks, so neighbouring Sigils start at different animation phases.
        float age = be.m_58904_().m_46467_() + partial + (be.m_58899_().hashCode() & 0xFF);
        float spin = Mth.m_14179_(partial, be.spinO, be.spin);
        float glow = Mth.m_14179_(partial, be.glowO, be.glow);
        // A Sigil in countdown uses its own progress, an active one uses a fixed 0.35, and any
        // other phase that is not spent uses 0.
        float progress = phase == SigilPhase.COUNTDOWN ? be.countdownProgress(partial)
                : phase == SigilPhase.ACTIVE ? 0.35F : 0F;
        float stage = 0F;
        if (be.disasterType() == DisasterType.SEVEN_TRUMPETS
                && phase == SigilPhase.ACTIVE) {
            stage = trumpetStage(be); // current verse of the trumpet disaster
        }

        pose.m_85836_();
        pose.m_85837_(0.5, 1.32, 0.5); // above the block centre
        this.models.render(pose, buffers, light, SigilModels.key(be.disasterType()),
                age, spin, glow, progress, be.isCataclysm(), stage, be.isMega());
        pose.m_85849_();
    }

    /** The synced stage of the Seven Trumpets disaster at this Sigil, or 0 if there is none. */
    private static float trumpetStage(SigilBlockEntity be) {
        for (DisasterSyncPacket.Entry e : ClientDisasters.all()) {
            // The first Seven Trumpets entry whose origin measures under 4.0 against this block's
            // position wins, so if several are nearby, the list order decides.
            if (e.type() == DisasterType.SEVEN_TRUMPETS
                    && e.origin().m_82557_(Vec3.m_82539_(be.m_58899_())) < 4.0) {
                return e.fxExtra();
            }
        }
        return 0F;
    }

    @Override
    public boolean m_5932_(SigilBlockEntity be) {
        return true; // render even when the block itself is off screen
    }

    public int m_142163_() {
        return 96; // view distance in blocks
    }

    @Override
    public boolean m_142756_(SigilBlockEntity be, Vec3 camera) {
        // The range here is the same 96 returned by m_142163_, measured between the block position
        // and the camera.
        return Vec3.m_82512_(be.m_58899_()).m_82509_(camera, m_142163_());
    }
}
