/*
 * Draws a thrown or held terrain chunk entity as an n×n×n grid of real block models, taken from
 * the entity's flat cell array and drawn one block at a time through the block render dispatcher.
 * Each frame the pose is lifted so the cube pivots on its centre, optionally stretched along its
 * velocity, spun unless held, scaled, and then each visible cell is drawn at its grid offset.
 */
package com.norvino.sigilsofruin.client.titan;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.norvino.sigilsofruin.entity.TerrainChunkEntity;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Renders a terrain chunk as its real block models, tumbling as one loose
 * cube of blocks.
 */
public class TerrainChunkRenderer extends EntityRenderer<TerrainChunkEntity> {

    private final BlockRenderDispatcher blocks;

    public TerrainChunkRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        this.blocks = ctx.getBlockRenderDispatcher();
        // The shadow is a fixed size and does not grow with the chunk's size or render scale.
        this.shadowRadius = 0.4F;
    }

    @Override
    public void render(TerrainChunkEntity e, float yaw, float partial, PoseStack pose,
                       MultiBufferSource buffers, int light) {
        BlockState[] cells = e.cells();
        int n = e.size();
        // The cell array must hold exactly n³ entries; if it does not, nothing is drawn, not even
        // what the base renderer adds.
        if (cells.length != n * n * n) return;
        float scale = e.renderScale();
        // Blends the previous and current spin by the partial tick, so the tumble stays smooth
        // between game ticks.
        float spin = Mth.lerp(partial, e.spinO, e.spin);

        pose.pushPose();
        // The entity origin is at the cube's base, so lifting by half its scaled height makes it
        // turn about its middle; n = 3 at scale 0.5 lifts 0.75.
        pose.translate(0.0F, n * scale * 0.5F, 0.0F);

        // The motion blur: a thrown chunk points where it's going and
        // stretches like a missile. Orient +Z (local front) along velocity,
        // squash the body, stretch the nose — scaling before the spin so
        // the debris tumble still reads through the trail.
        float stretch = e.stretch();
        if (stretch > 0.01F) {
            Vec3 v = e.getDeltaMovement();
            if (v.lengthSqr() > 1.0e-6) {
                float yawV = (float) Math.atan2(v.x, v.z);
                float pitchV = (float) Math.atan2(v.y, Math.hypot(v.x, v.z));
                // These two turns line local +Z up with the velocity, the scale stretches along
                // it, and the reverse turns undo the first two, so only the stretch stays aligned
                // with the motion and the spin below acts in the usual frame; stretch 0.5 gives
                // 0.7 across and 3.0 along the motion.
                pose.mulPose(Axis.YP.rotation(yawV));
                pose.mulPose(Axis.XP.rotation(-pitchV));
                pose.scale(1.0F - 0.6F * stretch, 1.0F - 0.6F * stretch,
                        1.0F + 4.0F * stretch);
                pose.mulPose(Axis.XP.rotation(pitchV));
                pose.mulPose(Axis.YP.rotation(-yawV));
            }
        }
        // A hot chunk renders at full brightness.
        if (e.heat() > 0.2F) light = LightTexture.FULL_BRIGHT;
        // A held chunk is drawn without the tumble.
        if (!e.held()) {
            pose.mulPose(Axis.YP.rotationDegrees(spin * 0.7F));
            pose.mulPose(Axis.XP.rotationDegrees(spin));
        }
        pose.scale(scale, scale, scale);
        // Moves the grid corner to −n/2 on each axis so the cube is centred on the pivot set
        // above.
        pose.translate(-n / 2.0F, -n / 2.0F, -n / 2.0F);

        for (int x = 0; x < n; x++) {
            for (int y = 0; y < n; y++) {
                for (int z = 0; z < n; z++) {
                    // Cells are stored x-fastest, then y, then z; for n = 3, cell (1, 2, 0) is
                    // index 1 + 2·3 = 7.
                    BlockState cell = cells[x + (y * n) + (z * n * n)];
                    // renderSingleBlock draws block models, so air and cells whose render shape is
                    // not MODEL are skipped.
                    if (cell.isAir() || cell.getRenderShape() != RenderShape.MODEL) continue;
                    pose.pushPose();
                    pose.translate(x, y, z);
                    blocks.renderSingleBlock(cell, pose, buffers, light,
                            OverlayTexture.NO_OVERLAY);
                    pose.popPose();
                }
            }
        }
        pose.popPose();
        // Called after the pose is restored so the base renderer sees the entity's plain pose, but
        // it gets the possibly full-bright light.
        super.render(e, yaw, partial, pose, buffers, light);
    }

    @Override
    public ResourceLocation getTextureLocation(TerrainChunkEntity e) {
        // Every block drawn here takes its textures from the block atlas.
        return TextureAtlas.LOCATION_BLOCKS;
    }
}
