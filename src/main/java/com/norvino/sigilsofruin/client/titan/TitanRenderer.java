/*
 * Draws a titan entity with one of two baked models, switching to the low-detail model and
 * textures once the camera is more than 160 blocks plus the titan's height away. The constructor
 * builds every texture location up front from the kind's id, including a 3×2 grid of glow textures
 * for three glow states and two animation frames. Each frame the chosen model is posed at a
 * lag-adjusted time and lit from a point 60% up the body. It is then drawn either as a translucent
 * fade pass or as an opaque pass tinted by petrification, followed by a fullbright glow pass
 * scaled by glowStrength.
 */
package com.norvino.sigilsofruin.client.titan;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.norvino.sigilsofruin.client.model.ModLayers;
import com.norvino.sigilsofruin.client.renderer.Tex;
import com.norvino.sigilsofruin.entity.TitanEntity;
import com.norvino.sigilsofruin.titan.TitanKind;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/** Renders a titan: a close model and a LOD model picked by camera distance, a fade-in/out
 *  translucent pass, petrification tinting (with a stone overlay for Terrakar), and an
 *  animated fullbright glow overlay that dies out during the death animation. */
public class TitanRenderer extends EntityRenderer<TitanEntity> {

    /**
     * Order matters: the first index of glow is the clamped titan.glow() value, so 0, 1 and 2 map
     * to these names in this order.
     */
    private static final String[] STATES = {"calm", "charging", "overload"};

    private final TitanKind kind;
    private final TitanModel model;
    private final TitanModel lod;
    private final ResourceLocation skin;
    private final ResourceLocation skinLod;
    /**
     * Indexed [glow state][animation frame]; only the close model uses it, while the LOD model
     * uses the single glowLod texture.
     */
    private final ResourceLocation[][] glow = new ResourceLocation[3][2];
    private final ResourceLocation glowLod;
    private final ResourceLocation stone;
    private final ResourceLocation stoneLod;

    public TitanRenderer(EntityRendererProvider.Context ctx, TitanKind kind) {
        super(ctx);
        this.kind = kind;
        boolean terrakar = kind == TitanKind.TERRAKAR;
        this.model = new TitanModel(ctx.m_174023_(terrakar ? ModLayers.TERRAKAR : ModLayers.VOLTHYRAX));
        this.lod = new TitanModel(ctx.m_174023_(terrakar ? ModLayers.TERRAKAR_LOD : ModLayers.VOLTHYRAX_LOD));
        String name = kind.id;
        this.skin = Tex.of("titan/" + name);
        this.skinLod = Tex.of("titan/" + name + "_lod");
        for (int state = 0; state < 3; state++) {
            for (int frame = 0; frame < 2; frame++) {
                this.glow[state][frame] = Tex.of("titan/" + name + "_glow_" + STATES[state] + "_" + frame);
            }
        }
        this.glowLod = Tex.of("titan/" + name + "_lod_glow");
        // Only Terrakar has petrified textures; other kinds fall back to their normal skin.
        this.stone = terrakar ? Tex.of("titan/terrakar_petrified") : skin;
        this.stoneLod = terrakar ? Tex.of("titan/terrakar_lod_petrified") : skinLod;
        this.f_114477_ = 0.0F; // no vanilla shadow
    }

    @Override
    public boolean m_5523_(TitanEntity entity, Frustum frustum, double x, double y, double z) {
        // Both the entity's own check on the camera position and the frustum test must pass for
        // the titan to be drawn.
        return entity.m_6000_(x, y, z) && frustum.m_113029_(entity.m_6921_());
    }

    @Override
    public void m_7392_(TitanEntity titan, float yaw, float partial, PoseStack pose,
            MultiBufferSource buffers, int packedLight) {
        float fade = titan.fade();
        // A nearly invisible titan skips every pass, including the super call.
        if (fade <= 0.01F) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        double dist = Math.sqrt(mc.f_91063_.m_109153_().m_90583_()
                .m_82531_(titan.m_20185_(), titan.m_20186_(), titan.m_20189_()));
        // For example, a titan 40 blocks tall switches to the LOD model and textures beyond 200
        // blocks.
        boolean far = dist > 160.0F + titan.heightBlocks();
        TitanModel selected = far ? this.lod : this.model;
        // Subtracting the client-side lag shifts the animation clock, and the same time value
        // later drives the death-glow fade.
        float time = titan.m_9236_().m_46467_() + partial - TitanClientState.of(titan).lag(partial);
        selected.pose(titan, time);
        BlockPos chest = BlockPos.m_274561_(titan.m_20185_(), titan.m_20186_() + titan.heightBlocks() * 0.6D,
                titan.m_20189_());
        int light = LevelRenderer.m_109541_(titan.m_9236_(), chest);
        // The first light component is raised to at least 3 and the second is kept as it was.
        light = LightTexture.m_109885_(Math.max(LightTexture.m_109883_(light), 3),
                LightTexture.m_109894_(light));
        float scale = titan.titanScale();
        float bodyYaw = Mth.m_14189_(partial, titan.f_20884_, titan.f_20883_);
        pose.m_85836_();
        pose.m_252781_(com.mojang.math.Axis.f_252436_.m_252977_(180.0F - bodyYaw));
        // Flips X and Y before scaling, so the model's axes line up with the world when rendered.
        pose.m_85841_(-1.0F, -1.0F, 1.0F);
        pose.m_85841_(scale, scale, scale);
        pose.m_252880_(0.0F, -1.501F, 0.0F);

        float petrify = titan.petrify();
        ResourceLocation base = far ? this.skinLod : this.skin;
        // Fades between 0.01 and 0.99 use a single translucent pass, and petrification tinting is
        // not applied in that range.
        if (fade < 0.99F) {
            // Fading in or out: translucent pass with the fade as alpha.
            selected.m_7695_(pose, buffers.m_6299_(RenderType.m_110473_(base)), light,
                    OverlayTexture.f_118083_, 1.0F, 1.0F, 1.0F, fade);
        } else {
            // Petrification darkens the skin; Terrakar also blends in its stone texture.
            float tint = 1.0F - 0.45F * Math.min(1.0F, petrify * 1.4F);
            selected.m_7695_(pose, buffers.m_6299_(RenderType.m_110458_(base)), light,
                    OverlayTexture.f_118083_, tint, tint, tint, 1.0F);
            if (petrify > 0.01F && this.kind == TitanKind.TERRAKAR) {
                // Drawn over the tinted skin with alpha equal to petrify, so the stone texture
                // shows in proportion.
                selected.m_7695_(pose, buffers.m_6299_(RenderType.m_110473_(far ? this.stoneLod : this.stone)),
                        light, OverlayTexture.f_118083_, 1.0F, 1.0F, 1.0F, Math.min(1.0F, petrify));
            }
        }
        // Emissive glow, drawn at full brightness.
        float glowAmount = glowStrength(titan, time) * fade * (1.0F - petrify);
        if (glowAmount > 0.01F) {
            ResourceLocation tex = far ? this.glowLod
                    : this.glow[Mth.m_14045_(titan.glow(), 0, 2)][(titan.f_19797_ / 3) % 2];
            // The LOD glow has one texture, so the glow level sets its brightness instead: 0.6 at
            // level 0 and 1.0 at level 2.
            float glowTint = far ? glowAmount * (0.6F + 0.2F * titan.glow()) : glowAmount;
            selected.m_7695_(pose, buffers.m_6299_(RenderType.m_110488_(tex)), 0xF000F0,
                    OverlayTexture.f_118083_, glowTint, glowTint, glowTint, 1.0F);
        }
        // Pops the push made before the transforms, so the super call runs in the unscaled,
        // unrotated pose.
        pose.m_85849_();
        super.m_7392_(titan, yaw, partial, pose, buffers, packedLight);
    }

    /** Glow strength during the death animation: Volthyrax fades over ~7 s with a sputter,
     *  Terrakar fades over ~9 s. Full strength otherwise. */
    private float glowStrength(TitanEntity titan, float time) {
        if (!"death".equals(titan.anim())) {
            return 1.0F;
        }
        // Game time runs at 20 ticks per second; 70 ticks after the start gives 3.5 s, so
        // Volthyrax's base is 0.5 and Terrakar's is about 0.61.
        float seconds = Math.max(0.0F, time - titan.animStart()) / 20.0F;
        if (this.kind == TitanKind.VOLTHYRAX) {
            float base = Mth.m_14036_(1.0F - seconds / 7.0F, 0.0F, 1.0F);
            // Three of the nine residues dim the glow to 20%, producing an irregular flicker as
            // ticks and seconds advance.
            float sputter = ((titan.f_19797_ * 7 + (int) (seconds * 13.0F)) % 9) < 3 ? 0.2F : 1.0F;
            return base * sputter;
        }
        return Mth.m_14036_(1.0F - seconds / 9.0F, 0.0F, 1.0F);
    }

    @Override
    public ResourceLocation m_5478_(TitanEntity titan) {
        // Returns the close skin even when the LOD model is the one being drawn.
        return this.skin;
    }
}
