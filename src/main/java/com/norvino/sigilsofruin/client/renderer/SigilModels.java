/*
 * Draws one Sigil per call from models built once in the constructor: a ring, the key's core, and
 * extra pieces chosen by the key string. The eleven-argument render does all the work, and the
 * shorter overloads pass cataclysm false, stage 0 and mega false. Keys claimed by WorldSigilCores
 * are handed over whole. For the rest, the pose is mirrored, then the ring or the trumpets, the
 * Titans crystals and the key's core are drawn, and mega adds an outer ring and a spoked core.
 * Each piece is drawn twice, with a base texture and then a glow texture tinted by a brightness
 * computed once per call. The models and their parts are shared and mutable, and each draw
 * re-poses them before use.
 */
package com.norvino.sigilsofruin.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.norvino.sigilsofruin.SigilsOfRuin;
import com.norvino.sigilsofruin.client.animation.SorAnimations;
import com.norvino.sigilsofruin.client.model.GeoModel;
import com.norvino.sigilsofruin.client.model.ModLayers;
import com.norvino.sigilsofruin.disaster.DisasterType;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.animation.AnimationDefinition;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;

/**
 * The Sigil's models: the glyph ring, the annihilation hazard ring, the Trumpets' circling horns,
 * the Titans' twin-crystal core, and a core per disaster. Each is posed with its own animation
 * and drawn with its matching texture.
 */
@SuppressWarnings({ "PMD.ExcessiveImports", "PMD.CouplingBetweenObjects" })
public final class SigilModels {

    /** Per-core loop animation. */
    private static final Map<String, AnimationDefinition> CORE_ANIMS = Map.ofEntries(
            Map.entry("volcano", SorAnimations.CORE_VOLCANO),
            Map.entry("tornado", SorAnimations.CORE_TORNADO),
            Map.entry("earthquake", SorAnimations.CORE_EARTHQUAKE),
            Map.entry("tsunami", SorAnimations.CORE_TSUNAMI),
            Map.entry("meteor_shower", SorAnimations.CORE_METEOR),
            Map.entry("blizzard", SorAnimations.CORE_BLIZZARD),
            Map.entry("supercell", SorAnimations.CORE_SUPERCELL),
            Map.entry("wildfire", SorAnimations.CORE_WILDFIRE),
            Map.entry("calming", SorAnimations.CORE_CALMING),
            Map.entry("annihilation", SorAnimations.CORE_ANNIHILATION),
            Map.entry("seven_trumpets", SorAnimations.CORE_SEVEN_TRUMPETS));

    // Standard glyph ring model, reused for the cataclysm ring. Its "ring" part is adjusted in
    // place on every draw.
    private final GeoModel<Entity> ring;
    // Hazard ring for the annihilation key, drawn a second time, wider, by doomsdayRing.
    private final GeoModel<Entity> hazardRing;
    private final GeoModel<Entity> trumpet;
    private final GeoModel<Entity> titansCore;
    // Parts of titansCore that titansCore sets by hand each frame. Blue is always derived from
    // Amber, so Amber must be set first.
    private final ModelPart crystalAmber, crystalBlue;
    // One core model per id in ModLayers.CORE. A key with no entry here is drawn without a core.
    private final Map<String, GeoModel<Entity>> cores = new HashMap<>();

    // Looked up once in the constructor so that each frame can add spin and tilt without searching
    // the model again.
    private final net.minecraft.client.model.geom.ModelPart ringPart;
    private final net.minecraft.client.model.geom.ModelPart hazardRingPart;

    // Every model and part is resolved here from the baked layer set. The part lookups by name,
    // "ring", "crystal_amber" and "crystal_blue", depend on what those layers define.
    public SigilModels(EntityModelSet models) {
        this.ring = new GeoModel<>(models.m_171103_(ModLayers.SIGIL_RING));
        this.ringPart = this.ring.part("ring");
        this.hazardRing = new GeoModel<>(models.m_171103_(ModLayers.SIGIL_RING_ANNIHILATION));
        this.hazardRingPart = this.hazardRing.part("ring");
        this.trumpet = new GeoModel<>(models.m_171103_(ModLayers.SIGIL_TRUMPET));
        this.titansCore = new GeoModel<>(models.m_171103_(ModLayers.SIGIL_CORE_TITANS));
        this.crystalAmber = this.titansCore.part("crystal_amber");
        this.crystalBlue = this.titansCore.part("crystal_blue");
        ModLayers.CORE.forEach((id, layer) -> this.cores.put(id, new GeoModel<>(models.m_171103_(layer))));
    }

    /** The texture/model key for a disaster — {@code "calming"} when nothing is brewing. */
    public static String key(@Nullable DisasterType type) {
        // The result is used as a texture suffix and as a lookup key in cores and CORE_ANIMS. For
        // example, a non-null type whose m_7912_ is "volcano" selects ring_volcano, core_volcano
        // and CORE_VOLCANO.
        return type == null ? "calming" : type.m_7912_();
    }

    // ---------------- Render ----------------

    private static ResourceLocation tex(String path) {
        // Every Sigil texture is read from textures/entity/sigil/. For example,
        // tex("ring_tsunami_glow") builds the path textures/entity/sigil/ring_tsunami_glow.png and
        // passes it to SigilsOfRuin.id.
        return SigilsOfRuin.id("textures/entity/sigil/" + path + ".png");
    }

    /**
     * Draws the Sigil for {@code key} at the current pose origin.
     *
     * @param age      animation age in ticks.
     * @param spin     accumulated ring rotation in degrees.
     * @param glow     base brightness.
     * @param progress 0..1 countdown progress — drives tilt, speed and size.
     */
    public void render(PoseStack pose, MultiBufferSource buffers, int light, String key,
            float age, float spin, float glow, float progress) {
        // Plain Sigil: no cataclysm ring, trumpet stage 0 and no mega extras.
        render(pose, buffers, light, key, age, spin, glow, progress, false, 0.0F);
    }

    // With stage 0 in the trumpets path, no horn has reached its verse, so all seven are drawn at
    // full alpha.
    public void render(PoseStack pose, MultiBufferSource buffers, int light, String key,
            float age, float spin, float glow, float progress, boolean cataclysm, float stage) {
        render(pose, buffers, light, key, age, spin, glow, progress, cataclysm, stage, false);
    }

    /** Mega-Sigil variant: adds a fragment ring or a second hazard ring, and a larger core. */
    public void render(PoseStack pose, MultiBufferSource buffers, int light, String key,
            float age, float spin, float glow, float progress,
            boolean cataclysm, float stage, boolean mega) {
        // Pulse: slow while idle, faster as the countdown advances.
        float breathe = progress > 0F ? 0.5F + 0.5F * Mth.m_14031_(age * (0.3F + progress * 0.9F))
                : 0.5F + 0.5F * Mth.m_14031_(age * 0.08F);
        // The result is capped at 1 so that the glow tint cannot pass full colour. For example,
        // glow 0.8, breathe 1 and progress 0.5 give 0.8 + 0.25 = 1.05, which is clamped to 1.
        float bright = Mth.m_14036_(glow * (0.75F + 0.25F * breathe) + progress * 0.5F, 0F, 1F);

        // The return comes before the mirror scale is pushed, so these keys receive the unflipped
        // pose. They also receive the already computed brightness in place of the raw glow.
        if (WorldSigilCores.handles(key)) { // these keys are drawn by WorldSigilCores instead
            WorldSigilCores.render(pose, buffers, light, key, age, spin, bright, progress);
            return;
        }

        // Flip X and Y for everything below.
        pose.m_85836_();
        // This mirror is undone only by the final m_85849_ at the end of the method, so every
        // branch below must leave the pose stack balanced.
        pose.m_85841_(-1F, -1F, 1F);

        // Trumpets replace the ring for this key. No ring or fragment ring is drawn, and mega has
        // no effect on the ring layer.
        if (key.equals("seven_trumpets")) {
            trumpets(pose, buffers, light, age, spin, bright, stage);
        } else if (key.equals("annihilation")) {
            // The annihilation sigil uses its own hazard ring model.
            this.hazardRing.pose(SorAnimations.RING_ANNIHILATION, age);
            // These adjustments are made only after pose(...) has run for this draw, so they build
            // on the animation's values. Spin arrives in degrees and is multiplied by π/180.
            this.hazardRingPart.f_104204_ += spin * 0.017453292F;
            this.hazardRingPart.f_104203_ += progress * 0.25F * Mth.m_14031_(age * 0.2F);
            this.hazardRing.m_7695_(pose, buffers.m_6299_(RenderType.m_110458_(tex("ring_annihilation"))), light, OverlayTexture.f_118083_, 1F, 1F, 1F, 1F);
            // Glow pass: it uses a fixed light value in place of the caller's light, and it is
            // tinted by bright. For example, bright 0.6 multiplies each colour channel by 0.6.
            this.hazardRing.m_7695_(pose, buffers.m_6299_(RenderType.m_110488_(tex("ring_annihilation_glow"))), 15728880, OverlayTexture.f_118083_, bright, bright, bright, 1F);
            // Mega annihilation gets a second hazard ring. The fragment ring is used only for the
            // other keys.
            if (mega) doomsdayRing(pose, buffers, light, age, spin, bright, progress);
        } else {
            this.ring.pose(SorAnimations.SIGIL_RING_BOB, age); // slow bob
            this.ringPart.f_104204_ += spin * 0.017453292F;    // accumulated spin
            this.ringPart.f_104203_ += progress * 0.25F * Mth.m_14031_(age * 0.2F); // tilt up to ~14°
            this.ring.m_7695_(pose, buffers.m_6299_(RenderType.m_110458_(tex("ring_" + key))),
                    light, OverlayTexture.f_118083_, 1F, 1F, 1F, 1F);
            this.ring.m_7695_(pose, buffers.m_6299_(RenderType.m_110488_(tex("ring_" + key + "_glow"))),
                    15728880, OverlayTexture.f_118083_, bright, bright, bright, 1F);
            if (cataclysm) { // a larger, counter-rotating cataclysm ring over the standard ring
                pose.m_85836_();
                pose.m_85841_(1.6F, 1.6F, 1.6F);
                // The ring is posed again, 40 ticks ahead. This replaces the first ring's part
                // values, so the first ring must be drawn before this point.
                this.ring.pose(SorAnimations.SIGIL_RING_BOB, age + 40F);
                // Counter-rotation at 60% of the spin. For example, spin 90 gives a yaw of −54°
                // (in radians) on top of the re-posed value.
                this.ringPart.f_104204_ -= spin * 0.6F * 0.017453292F;
                this.ringPart.f_104205_ += 0.18F * Mth.m_14031_(age * 0.05F);
                this.ring.m_7695_(pose, buffers.m_6299_(RenderType.m_110458_(tex("ring_cataclysm"))), light, OverlayTexture.f_118083_, 1F, 1F, 1F, 1F);
                // Made 20% brighter than the inner ring and then capped. For example, bright 0.9
                // gives 1.08, which becomes 1.
                float gb = Mth.m_14036_(bright * 1.2F, 0F, 1F);
                this.ring.m_7695_(pose, buffers.m_6299_(RenderType.m_110488_(tex("ring_cataclysm_glow"))), 15728880, OverlayTexture.f_118083_, gb, gb, gb, 1F);
                pose.m_85849_();
            }
            // Mega rings for keys other than annihilation and the trumpets. It runs inside the
            // mirrored pose, so the fragments orbit in flipped space.
            if (mega) fragmentRing(pose, buffers, light, age, spin, bright, progress);
        }

        // The Titans key draws its crystal pair in addition to any entry it may have in cores.
        if (key.equals("titans")) {
            titansCore(pose, buffers, age, bright, progress);
        }

        // The core is scaled directly on the mirrored pose, without a separate push. This is why
        // the core is drawn last, before the final pop.
        GeoModel<Entity> core = this.cores.get(key);
        if (core != null && mega) {
            megaCore(pose, buffers, core, key, age, bright, progress, breathe);
        } else if (core != null) {
            // Core size grows with progress, adds a breathing term only while counting down, and
            // doubles for cataclysm. For example, progress 0.5 and breathe 1 give 1 + 0.175 + 0.08
            // = 1.255, or 2.51 with cataclysm. Progress 0 gives exactly 1.
            float s = (1F + progress * 0.35F + (progress > 0F ? 0.08F * breathe : 0F)) * (cataclysm ? 2F : 1F);
            pose.m_85841_(s, s, s);
            // Only the annihilation core flickers. The product of two unrelated rates varies the
            // glow between 0.5 and 1. Every other key uses a steady 1.
            float flicker = key.equals("annihilation")
                    ? 0.75F + 0.25F * Mth.m_14031_(age * 1.7F) * Mth.m_14031_(age * 0.53F) : 1F;
            // Animation time runs faster as the countdown advances. For example, progress 0.5
            // doubles the playback rate, and progress 1 triples it.
            core.pose(CORE_ANIMS.get(key), age * (1F + progress * 2F));
            core.m_7695_(pose, buffers.m_6299_(RenderType.m_110473_(tex("core_" + key))),
                    15728880, OverlayTexture.f_118083_, 1F, 1F, 1F, 0.95F);
            // The cataclysm tint keeps red at full strength and cuts green to 45% and blue to 30%.
            // For example, cb 1 gives (1, 0.45, 0.3).
            float cb = bright * flicker;
            if (cataclysm) { // tinted red-orange
                core.m_7695_(pose, buffers.m_6299_(RenderType.m_110488_(tex("core_" + key + "_glow"))),
                        15728880, OverlayTexture.f_118083_, cb, cb * 0.45F, cb * 0.3F, 1F);
            } else {
                core.m_7695_(pose, buffers.m_6299_(RenderType.m_110488_(tex("core_" + key + "_glow"))),
                        15728880, OverlayTexture.f_118083_, cb, cb, cb, 1F);
            }
        }
        pose.m_85849_();
    }

    /** A second, wider hazard ring wheeling against the first (mega annihilation). */
    private void doomsdayRing(PoseStack pose, MultiBufferSource buffers, int light,
            float age, float spin, float bright, float progress) {
        // This is pushed and popped locally so that the 1.55 scale does not carry over to the core
        // drawn afterwards.
        pose.m_85836_();
        pose.m_85841_(1.55F, 1.55F, 1.55F);     // a wider hazard ring
        this.hazardRing.pose(SorAnimations.RING_ANNIHILATION, age + 40F);
        // Re-posing 40 ticks ahead replaces the first hazard ring's values, which have already
        // been drawn. The ring then counter-turns at 70% of the spin.
        this.hazardRingPart.f_104204_ -= spin * 0.7F * 0.017453292F; // counter-wheel
        this.hazardRingPart.f_104205_ += 0.15F * Mth.m_14031_(age * 0.05F)
                + progress * 0.2F * Mth.m_14031_(age * 0.3F);
        // The base pass is dimmed to 0.7 so that the outer ring stands back from the inner one.
        // The glow below is tinted green, with red and blue kept at 85%.
        this.hazardRing.m_7695_(pose, buffers.m_6299_(RenderType.m_110458_(tex("ring_annihilation"))), light, OverlayTexture.f_118083_, 0.7F, 0.7F, 0.7F, 1F);
        float gb = Mth.m_14036_(bright * 1.2F, 0F, 1F);
        this.hazardRing.m_7695_(pose, buffers.m_6299_(RenderType.m_110488_(tex("ring_annihilation_glow"))), 15728880, OverlayTexture.f_118083_, gb * 0.85F, gb, gb * 0.85F, 1F);
        pose.m_85849_();
    }

    /** The ring of tumbling meteor fragments orbiting a mega Sigil. */
    private void fragmentRing(PoseStack pose, MultiBufferSource buffers, int light,
            float age, float spin, float bright, float progress) {
        // The fragments are copies of the meteor shower core. If that core is not registered, the
        // whole ring is skipped.
        GeoModel<Entity> rock = this.cores.get("meteor_shower");
        if (rock == null) return;
        int n = 9;
        float orbit = 15F - progress * 4F;      // the orbit tightens as the countdown advances
        for (int i = 0; i < n; i++) {
            // The nine rocks are spaced 40° apart and carried round at 80% of the ring's spin. For
            // example, with spin 0, rock 2 sits at 80°.
            float a = (spin * 0.8F + i * 360F / n) * 0.017453292F;
            pose.m_85836_();
            // A slowly rocking tilt of the whole orbit plane, applied before the translation so
            // that each rock is placed on the tilted circle.
            pose.m_252781_(Axis.f_252529_.m_252961_(0.35F + 0.1F * Mth.m_14031_(age * 0.03F)));
            // Sizes are in model units divided by 16. For example, progress 1 gives an orbit of
            // 11, which is a radius of 0.6875. The small vertical term makes each rock bob with
            // its own phase.
            pose.m_252880_(Mth.m_14031_(a) * orbit / 16F,
                    Mth.m_14031_(age * 0.07F + i) * 0.6F / 16F,
                    Mth.m_14089_(a) * orbit / 16F);
            pose.m_252781_(Axis.f_252436_.m_252961_(age * 0.09F + i)); // tumbling
            pose.m_252781_(Axis.f_252529_.m_252961_(age * 0.05F + i * 0.7F));
            // Three sizes repeat along the ring. i·7 mod 3 gives 0, 1, 2, 0 for i = 0 to 3, which
            // yields 0.32, 0.42, 0.52, 0.32.
            float s = 0.32F + 0.10F * (i * 7 % 3);
            pose.m_85841_(s, s, s);
            // A 13-tick offset per rock keeps the copies out of step.
            rock.pose(CORE_ANIMS.get("meteor_shower"), age + i * 13);
            rock.m_7695_(pose, buffers.m_6299_(RenderType.m_110458_(tex("core_meteor_shower"))),
                    light, OverlayTexture.f_118083_, 0.55F, 0.5F, 0.55F, 1F);
            // Each rock's glow has its own phase and stays between 60% and 100% of bright. It is
            // tinted orange, with green at half and blue at a fifth.
            float fb = bright * (0.6F + 0.4F * Mth.m_14031_(age * 0.2F + i));
            rock.m_7695_(pose, buffers.m_6299_(RenderType.m_110488_(tex("core_meteor_shower_glow"))),
                    15728880, OverlayTexture.f_118083_, fb, fb * 0.5F, fb * 0.2F, 1F);
            pose.m_85849_();
        }
    }

    /**
     * The mega core: for the meteor shower an orbiting rock with a fading trail, otherwise three
     * stretched spokes with glowing tips around an enlarged core.
     */
    private void megaCore(PoseStack pose, MultiBufferSource buffers, GeoModel<Entity> core, String key,
            float age, float bright, float progress, float pulse) {
        // The mega core glows 15% brighter than bright, capped at 1.
        float mb = Mth.m_14036_(bright * 1.15F, 0F, 1F);
        if (key.equals("meteor_shower")) {
            float speed = 0.05F + progress * 0.2F;
            for (int k = 5; k >= 0; k--) { // trail copies first, the rock itself (k == 0) last
                // Each trail copy lags the rock by 0.16 radians per step, so the copy at k = 5
                // trails by 0.8.
                float a = age * speed - k * 0.16F;
                // An orbit radius of 2.5/16 model units, which keeps the rock close to the centre.
                float r = 0.15625F;
                // Each trail step shrinks the copy by 14% of the full size. For example, with
                // progress 0, k = 0 is 1.2 and k = 5 is 1.2 × 0.3 = 0.36.
                float s = (1.2F + progress * 0.4F) * (1F - k * 0.14F);
                // Trail alpha falls off with distance. k = 1 gives about 0.42 and k = 5 gives
                // about 0.083. The rock itself is 0.95.
                float alpha = k == 0 ? 0.95F : 0.5F * (1F - k / 6F);
                pose.m_85836_();
                // Here the cosine is on x and the sine is on z, which is the reverse of
                // fragmentRing's placement.
                pose.m_252880_(Mth.m_14089_(a) * r, Mth.m_14031_(age * 0.06F) * 0.05F, Mth.m_14031_(a) * r);
                pose.m_85841_(s, s, s);
                core.pose(CORE_ANIMS.get(key), age * (1F + progress * 2F));
                // Only the rock has a solid base pass. The trail copies are glow-only ghosts.
                if (k == 0) {
                    core.m_7695_(pose, buffers.m_6299_(RenderType.m_110473_(tex("core_" + key))),
                            15728880, OverlayTexture.f_118083_, 1F, 0.9F, 0.85F, alpha);
                }
                // The trail glow is scaled by its alpha and shifted further toward red than the
                // rock's glow.
                float t = mb * (k == 0 ? 1F : alpha);
                core.m_7695_(pose, buffers.m_6299_(RenderType.m_110488_(tex("core_" + key + "_glow"))),
                        15728880, OverlayTexture.f_118083_,
                        t, t * (k == 0 ? 0.85F : 0.45F), t * (k == 0 ? 0.6F : 0.2F), 1F);
                pose.m_85849_();
            }
            return;
        }
        // Three spokes, with a shaft and a tip each, drawn before the enlarged centre.
        for (int i = 0; i < 3; i++) {
            // i·120 spaces the spokes evenly. The age term turns them at 0.6° per tick.
            float a = (age * 0.6F + i * 120F) * 0.017453292F;
            pose.m_85836_();
            pose.m_252781_(Axis.f_252436_.m_252961_(a));
            // The shaft sits between 5.5 and 7 model units out, depending on progress, and is
            // stretched along z by the 1.1 scale.
            pose.m_252880_(0F, 0F, (5.5F + progress * 1.5F) / 16F);
            pose.m_85841_(0.3F, 0.3F, 1.1F);
            core.pose(CORE_ANIMS.get(key), age);
            core.m_7695_(pose, buffers.m_6299_(RenderType.m_110473_(tex("core_" + key))),
                    15728880, OverlayTexture.f_118083_, 0.5F, 0.55F, 0.5F, 0.95F);
            pose.m_85849_();
            pose.m_85836_();
            pose.m_252781_(Axis.f_252436_.m_252961_(a));
            // The tips sit further out than the shafts, between 9.5 and 12 units. They use a
            // glow-only pass, each pulsing with its own phase.
            pose.m_252880_(0F, 0F, (9.5F + progress * 2.5F) / 16F);
            pose.m_85841_(0.42F, 0.42F, 0.42F);
            core.pose(CORE_ANIMS.get(key), age * 1.5F);
            float tip = mb * (0.7F + 0.3F * Mth.m_14031_(age * 0.4F + i * 2.1F));
            core.m_7695_(pose, buffers.m_6299_(RenderType.m_110488_(tex("core_" + key + "_glow"))),
                    15728880, OverlayTexture.f_118083_, tip * 0.85F, tip, tip * 0.85F, 1F);
            pose.m_85849_();
        }
        // The enlarged centre's size. For example, progress 0 gives 1.8, and progress 1 with pulse
        // 1 gives 1.8 + 0.5 + 0.1 = 2.4.
        float s = 1.8F + progress * 0.5F + (progress > 0F ? 0.1F * pulse : 0F);
        pose.m_85836_();
        pose.m_85841_(s, s, s);
        core.pose(CORE_ANIMS.get(key), age * (1F + progress * 2F));
        core.m_7695_(pose, buffers.m_6299_(RenderType.m_110473_(tex("core_" + key))),
                15728880, OverlayTexture.f_118083_, 0.95F, 1F, 0.95F, 0.95F);
        // A milder flicker than the regular annihilation core: the glow varies between 70% and
        // 100%.
        float flicker = 0.85F + 0.15F * Mth.m_14031_(age * 1.7F) * Mth.m_14031_(age * 0.53F);
        core.m_7695_(pose, buffers.m_6299_(RenderType.m_110488_(tex("core_" + key + "_glow"))),
                15728880, OverlayTexture.f_118083_,
                mb * flicker * 0.9F, mb * flicker, mb * flicker * 0.9F, 1F);
        pose.m_85849_();
    }

    /** The Titans' core: two crystals orbiting each other and drawing together on each clash. */
    private void titansCore(PoseStack pose, MultiBufferSource buffers,
            float age, float bright, float progress) {
        float angularSpeed = 0.06F + progress * 0.3F;          // speeds up with progress
        // The orbit narrows with progress, from 5.5 down to 2 units, and shrinks to 45% during a
        // clash. For example, progress 0 at the peak of a clash gives 5.5 × 0.45 = 2.475.
        float orbit = (5.5F - progress * 3.5F) * (1F - 0.55F * clashPulse(age)); // tightens per clash
        float ang = age * angularSpeed;
        // Both crystals are reset before they are written, because the fields below are assigned
        // absolutely each frame. The x and z values must be set on Amber before Blue copies them.
        this.crystalAmber.m_233569_();
        this.crystalBlue.m_233569_();
        this.crystalAmber.f_104200_ = Mth.m_14089_(ang) * orbit;
        this.crystalAmber.f_104202_ = Mth.m_14031_(ang) * orbit;
        this.crystalAmber.f_104201_ = Mth.m_14031_(age * 0.11F) * 1.2F;
        this.crystalAmber.f_104204_ = -ang;
        this.crystalAmber.f_104205_ = 0.25F;
        // Blue is Amber reflected through the core centre, so the two always stay on opposite
        // sides of the orbit.
        this.crystalBlue.f_104200_ = -this.crystalAmber.f_104200_;
        this.crystalBlue.f_104202_ = -this.crystalAmber.f_104202_;
        this.crystalBlue.f_104201_ = -this.crystalAmber.f_104201_;
        // Adding π turns Blue half a circle relative to Amber, so the two crystals face opposite
        // ways.
        this.crystalBlue.f_104204_ = -ang + 3.1415927F;
        this.crystalBlue.f_104205_ = -0.25F;
        float s = 1F + progress * 0.25F;
        pose.m_85836_();
        pose.m_85841_(s, s, s);
        this.titansCore.m_7695_(pose, buffers.m_6299_(RenderType.m_110473_(tex("core_titans"))),
                15728880, OverlayTexture.f_118083_, 1F, 1F, 1F, 0.95F);
        this.titansCore.m_7695_(pose, buffers.m_6299_(RenderType.m_110488_(tex("core_titans_glow"))),
                15728880, OverlayTexture.f_118083_, bright, bright, bright, 1F);
        pose.m_85849_();
    }

    /** 0..1 pulse over the last tenth of every 80-tick cycle — the crystals striking. */
    public static float clashPulse(float age) {
        // Java % keeps the sign of age, so a negative age gives a negative t and the pulse stays
        // 0. For example, age 76 gives t = 0.95.
        float t = age % 80F / 80F;
        // The sine argument runs from 0 to π across ticks 72 to 80 of each cycle. At tick 76 it is
        // π/2. Exactly t = 0.9 still returns 0.
        return t > 0.9F ? Mth.m_14031_((t - 0.9F) / 0.1F * 3.1415927F) : 0F;
    }

    /**
     * Seven Trumpets — seven horns circling the ring. {@code stage} is the fractional verse index:
     * as a trumpet's verse plays it sinks and fades, and once the next verse begins it is no
     * longer drawn.
     */
    private void trumpets(PoseStack pose, MultiBufferSource buffers, int light,
            float age, float spin, float bright, float stage) {
        for (int i = 0; i < 7; i++) {
            // With stage 2.5, trumpet 0 (blows 1) is skipped and trumpet 1 (blows 2) is fading.
            // Trumpet 2 and the rest are drawn normally at 0.7 of bright.
            int blows = i + 1; // trumpet i sounds with verse i+1
            float sink = 0F, alpha = 1F, glow = bright * 0.7F;
            // Trumpets whose verse has fully passed are not drawn.
            if (stage >= blows + 1) {
                continue; // already sounded
            } else if (stage >= blows) {
                float bury = stage - blows;               // 0..1 across one verse
                // The horn sinks its full 4 units within the first eighth of its verse. For
                // example, bury 0.5 gives clamp(4) × 4 = 4.
                sink = Mth.m_14036_(bury * 8F, 0F, 1F) * 4F;
                glow = 1F;
                // The fade starts at 20% of the verse and completes at 95%. For example, bury 0.5
                // gives alpha 1 − 0.4 = 0.6.
                alpha = 1F - Mth.m_14036_((bury - 0.2F) / 0.75F, 0F, 1F);
                // Near-invisible horns are skipped rather than drawn at almost zero alpha.
                if (alpha <= 0.02F) continue;
            }
            pose.m_85836_();
            // The seven horns are spaced about 51.4° apart and ride on the ring's spin.
            float a = (spin + i * 360F / 7) * 0.017453292F;
            // Each horn sits on a circle of 7 units, which is 0.4375 in this scaled space, and is
            // lowered by the sink amount.
            pose.m_252880_(Mth.m_14031_(a) * 7F / 16F, -sink / 16F, Mth.m_14089_(a) * 7F / 16F);
            pose.m_252781_(Axis.f_252436_.m_252961_(a)); // point each mouth outward
            this.trumpet.pose(SorAnimations.SIGIL_TRUMPET_BOB, age + i * 11);
            this.trumpet.m_7695_(pose, buffers.m_6299_(RenderType.m_110473_(tex("trumpet"))),
                    light, OverlayTexture.f_118083_, 1F, 1F, 1F, alpha);
            this.trumpet.m_7695_(pose, buffers.m_6299_(RenderType.m_110488_(tex("trumpet_glow"))),
                    15728880, OverlayTexture.f_118083_,
                    glow * alpha, glow * alpha, glow * alpha, 1F);
            pose.m_85849_();
        }
    }
}
