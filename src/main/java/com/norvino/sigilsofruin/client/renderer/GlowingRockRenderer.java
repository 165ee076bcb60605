/*
 * Renders falling hazard entities with an animated model, drawn twice with the same transform. A
 * base skin is drawn first. A matching "_glow" skin is drawn over it with a tint that pulses over
 * time. An optional predicate switches both passes to a second texture pair, tested again on every
 * frame. The model is sized from a per-entity scale function divided by the model's own size in
 * blocks.
 */
package com.norvino.sigilsofruin.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.norvino.sigilsofruin.client.model.SimpleAnimatedModel;
import com.norvino.sigilsofruin.entity.FallingHazardEntity;

import java.util.function.Predicate;
import java.util.function.ToDoubleFunction;

import javax.annotation.Nullable;

import net.minecraft.client.animation.AnimationDefinition;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * Shared presentation for falling rock-like hazards: the base skin is drawn
 * fullbright in a cutout pass, then the matching _glow skin is drawn over it
 * with a pulsing tint. The model is scaled so that its size in blocks matches
 * the entity's scale.
 */
public class GlowingRockRenderer<T extends FallingHazardEntity> extends EntityRenderer<T> {

    private final SimpleAnimatedModel<T> model;
    private final ResourceLocation texture;
    private final ResourceLocation glow;
    private final ToDoubleFunction<T> scale;
    /**
     * Size of the unscaled model in blocks. The render method divides by it, so it must not be
     * zero.
     */
    private final float modelBlocks;

    /** Optional condition under which the alternate texture pair is used. */
    @Nullable private Predicate<T> alternate;
    /**
     * Both alternate paths are set only by withAlternate and are read only when the predicate is
     * non-null and passes.
     */
    private ResourceLocation altTexture;
    private ResourceLocation altGlow;

    public GlowingRockRenderer(EntityRendererProvider.Context ctx, ModelLayerLocation layer,
                               AnimationDefinition anim, String texturePath,
                               ToDoubleFunction<T> scale, float modelBlocks) {
        super(ctx);
        this.model = new SimpleAnimatedModel<>(ctx.m_174023_(layer), anim, e -> e.animation);
        this.texture = Tex.of(texturePath);
        // The glow path is the base path with "_glow" appended, so "rock/ember" pairs with
        // "rock/ember_glow".
        this.glow = Tex.of(texturePath + "_glow");
        this.scale = scale;
        this.modelBlocks = modelBlocks;
        this.f_114477_ = 0.3f;
    }

    /**
     * Returns this so it can be chained on the constructor. A later call replaces the earlier
     * predicate and textures.
     */
    public GlowingRockRenderer<T> withAlternate(Predicate<T> when, String texturePath) {
        this.alternate = when;
        this.altTexture = Tex.of(texturePath);
        this.altGlow = Tex.of(texturePath + "_glow");
        return this;
    }

    @Override
    public void m_7392_(T e, float yaw, float partialTick, PoseStack pose,
                       MultiBufferSource buffers, int light) {
        boolean alt = alternate != null && alternate.test(e);
        ResourceLocation tex = alt ? altTexture : texture;
        ResourceLocation gl = alt ? altGlow : glow;
        // The per-entity target size in blocks, read fresh on every frame so a changing scale
        // takes effect at once.
        float target = (float) scale.applyAsDouble(e);
        // Example: a target of 3 blocks with a 1.5-block model gives s = 2.
        float s = target / modelBlocks;
        pose.m_85836_();
        // s * modelBlocks * 0.5 equals target / 2, so the lift is half the rendered size; a
        // 3-block rock rises 1.5 blocks.
        pose.m_85837_(0.0, s * modelBlocks * 0.5, 0.0);
        pose.m_85841_(s, s, s);
        // The negative factors flip X and Y after the size scale, turning the model's coordinate
        // system to match the world.
        pose.m_85841_(-1.0f, -1.0f, 1.0f);
        // Animation time is the entity's tick count plus the partial tick, so it advances smoothly
        // between ticks.
        model.m_6973_(e, 0, 0, e.f_19797_ + partialTick, 0, 0);
        // Both passes use the constant 15728880 in place of the light argument, so the world light
        // level does not change either skin.
        model.m_7695_(pose, buffers.m_6299_(RenderType.m_110458_(tex)),
                15728880, OverlayTexture.f_118083_, 1, 1, 1, 1);
        // With a sine input between -1 and 1, the pulse runs between 0.5 and 1.0. Adding
        // e.m_19879_() to the phase keeps neighbouring rocks from pulsing together.
        float pulse = 0.75f + 0.25f * Mth.m_14031_((e.f_19797_ + partialTick) * 0.6f + e.m_19879_());
        model.m_7695_(pose, buffers.m_6299_(RenderType.m_110488_(gl)),
                15728880, OverlayTexture.f_118083_, pulse, pulse, pulse, 1);
        pose.m_85849_();
    }

    @Override
    public ResourceLocation m_5478_(T entity) { return texture; }
}
