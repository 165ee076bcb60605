package com.norvino.sigilsofruin.client.vfx;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.norvino.sigilsofruin.client.animation.SorAnimations;
import com.norvino.sigilsofruin.client.model.GeoModel;
import com.norvino.sigilsofruin.client.model.ModLayers;
import com.norvino.sigilsofruin.client.renderer.Tex;
import com.norvino.sigilsofruin.entity.BurningMountainEntity;
import com.norvino.sigilsofruin.entity.ColossalMeteorEntity;
import com.norvino.sigilsofruin.entity.SkyBodyEntity;
import com.norvino.sigilsofruin.entity.WormwoodStarEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * Visual half of the falling sky bodies: a ground shadow spreading under the target, the body's
 * <b>model</b>, and its <b>flame trail</b> and <b>glow</b>.
 */
public final class SkyBodyFx {

	private SkyBodyFx() {
	}

	private static final ResourceLocation METEOR = Tex.of("colossal_meteor/colossal_meteor");

	private static final ResourceLocation[] METEOR_GLOW = Tex.frames("colossal_meteor/colossal_meteor_glow", 4);
	private static final ResourceLocation METEOR_LOD = Tex.of("colossal_meteor/colossal_meteor_lod");
	private static final ResourceLocation METEOR_LOD_GLOW = Tex.of("colossal_meteor/colossal_meteor_lod_glow");
	private static final ResourceLocation MOUNTAIN = Tex.of("burning_mountain/burning_mountain");
	private static final ResourceLocation[] MOUNTAIN_GLOW = Tex.frames("burning_mountain/burning_mountain_glow", 4);
	private static final ResourceLocation STAR = Tex.of("wormwood_star/wormwood_star");
	private static final ResourceLocation STAR_GLOW = Tex.of("wormwood_star/wormwood_star_glow");
	private static MultiBufferSource.BufferSource buffers;
	private static GeoModel<Entity> meteor;
	private static GeoModel<Entity> meteorLod;
	private static GeoModel<Entity> mountain;
	private static GeoModel<Entity> star;

	private static void models() {
		// Only model() calls this, and meteor alone guards the whole set, so every field here must
		// be assigned in the same call.
		if (meteor != null) return;
		EntityModelSet set = Minecraft.m_91087_().m_167973_();
		meteor = new GeoModel<>(set.m_171103_(ModLayers.COLOSSAL_METEOR));
		meteorLod = new GeoModel<>(set.m_171103_(ModLayers.COLOSSAL_METEOR_LOD));
		mountain = new GeoModel<>(set.m_171103_(ModLayers.BURNING_MOUNTAIN));
		star = new GeoModel<>(set.m_171103_(ModLayers.WORMWOOD_STAR));
		buffers = MultiBufferSource.m_109898_(new BufferBuilder(65536));
	}

	/** Dark ground shadow beneath the body, spreading as it nears. */
	static void shadow(SkyBodyEntity e, float partial) {
		float u = e.progress(partial);
		if (u >= 1f)
			return;
		ClientLevel level = Minecraft.m_91087_().f_91073_;
		Vec3 t = e.target();
		float size = e.size();
		// The shadow grows as the body nears. With size 10 it starts at radius 6, reaches 18 at u
		// 0.5 and 30 at u 1.
		float radius = size * (0.6f + 2.4f * u);
		// Darkness rises from 0.10 at u 0 to 0.72 at u 1, steepening toward impact.
		float dark = 0.10f + 0.62f * (float) Math.pow(u, 1.5);
		// A cell is never smaller than 2 blocks, and about 22 cells span the radius. For example,
		// radius 18 gives cell 2 and n 9, and radius 66 gives cell 3 and n 22.
		float cell = Math.max(2f, radius / 22f);
		int n = (int) Math.ceil(radius / cell);
		VfxDraw.begin();
		// The loop runs from -n to n-1 because each cell extends one cell size past its start,
		// which covers -n*cell to n*cell.
		for (int i = -n; i < n; i++)
			for (int j = -n; j < n; j++) {
				double x0 = t.f_82479_ + i * cell, z0 = t.f_82481_ + j * cell, x1 = x0 + cell, z1 = z0 + cell;
				double mx = (x0 + x1) / 2 - t.f_82479_, mz = (z0 + z1) / 2 - t.f_82481_;
				// Only cells whose centre lies within the radius are drawn, so the grid reads as a
				// disc. The 1.05 applies to the squared radius, giving about 2.5% slack on
				// distance.
				if (mx * mx + mz * mz > radius * radius * 1.05)
					continue;
				// Each corner samples its own column, so the quad follows steps in the terrain
				// instead of lying flat.
				double y00 = height(level, x0, z0), y10 = height(level, x1, z0);
				double y11 = height(level, x1, z1), y01 = height(level, x0, z1);
				// UVs map the span from -radius to +radius onto 0..1, with the target at 0.5.
				float u0 = (float) ((x0 - t.f_82479_) / (2f * radius) + 0.5);
				float u1 = (float) ((x1 - t.f_82479_) / (2f * radius) + 0.5);
				float v0 = (float) ((z0 - t.f_82481_) / (2f * radius) + 0.5);
				float v1 = (float) ((z1 - t.f_82481_) / (2f * radius) + 0.5);
				VfxDraw.v(x0, y00, z0, 0, 0, 0, dark, u0, v0);
				VfxDraw.v(x0, y01, z1, 0, 0, 0, dark, u0, v1);
				VfxDraw.v(x1, y11, z1, 0, 0, 0, dark, u1, v1);
				VfxDraw.v(x1, y10, z0, 0, 0, 0, dark, u1, v0);
				VfxDraw.addQuads(1);
			}
		VfxDraw.end(VfxDraw.SHADOW, VfxDraw.Blend.ALPHA);
	}

	private static double height(ClientLevel level, double x, double z) {
		return level.m_6924_(Heightmap.Types.MOTION_BLOCKING,
				Mth.m_14107_(x), Mth.m_14107_(z)) + 0.06;
	}

	/** The falling model (the meteor swaps to its LOD when far), plus an emissive glow pass. */
	static void model(SkyBodyEntity e, float partial, PoseStack pose, Vec3 cam) {
		float u = e.progress(partial);
		if (u >= 1f)
			return;
		models();
		Vec3 p = e.bodyPos(partial);
		float size = e.size();
		// Beyond 128 blocks from the camera the meteor uses its LOD model and texture.
		boolean far = p.m_82554_(cam) > 128.0;
		float age = e.ageTicks(partial);

		// Which body, what its model spans in blocks, and a tint on its glow.
		GeoModel<Entity> model;
		ResourceLocation tex, glow;
		float modelBlocks;
		float gr = 1f, gg = 1f, gb = 1f;
		if (e instanceof BurningMountainEntity) {
			model = mountain;
			tex = MOUNTAIN;
			glow = Tex.frame(MOUNTAIN_GLOW, e.f_19797_, 3);
			modelBlocks = 2.5f;
		} else if (e instanceof WormwoodStarEntity w) {
			model = star;
			tex = STAR;
			glow = STAR_GLOW;
			modelBlocks = 1.5f;
			if (w.variant() == WormwoodStarEntity.ABYSS) {
				// The abyss twin glows orange.
				gr = 1.0f;
				gg = 0.45f;
				gb = 0.20f;
			}
		} else {
			model = far ? meteorLod : meteor;
			tex = far ? METEOR_LOD : METEOR;
			glow = far ? METEOR_LOD_GLOW : Tex.frame(METEOR_GLOW, e.f_19797_, 3);
			modelBlocks = 2.0f;
		}
		// The scale makes the model span size blocks. For example, a meteor of size 10 over a
		// 2-block model scales by 5.
		float scale = size / modelBlocks;

		pose.m_85836_();
		pose.m_85837_(p.f_82479_ - cam.f_82479_, p.f_82480_ - cam.f_82480_, p.f_82481_ - cam.f_82481_);
		// The second angle term, scaled by 37, offsets each body's starting spin so that bodies of
		// the same age do not turn in step.
		pose.m_252781_(Axis.f_252436_.m_252977_(age * 0.35f + e.m_19879_() * 37));
		pose.m_252781_(Axis.f_252529_.m_252977_(age * 0.22f));
		pose.m_85841_(scale, scale, scale);
		// The flip on X and Y after scaling follows the vanilla entity model convention, where
		// model space has Y pointing down.
		pose.m_85841_(-1f, -1f, 1f);

		model.pose(SorAnimations.COLOSSAL_TUMBLE, age);
		// Full-bright packed light.
		final int light = 15728880;
		model.m_7695_(pose, buffers.m_6299_(RenderType.m_110458_(tex)),
				light, OverlayTexture.f_118083_, 1f, 1f, 1f, 1f);
		// The meteor's glow rises to full brightness as the impact nears.
		float heat = e instanceof ColossalMeteorEntity ? 0.30f + 0.70f * u : 1f;
		// The flicker swings between 0.70 and 1.00.
		float flicker = 0.85f + 0.15f * Mth.m_14031_(age * 0.7f);
		model.m_7695_(pose, buffers.m_6299_(RenderType.m_110488_(glow)),
				light, OverlayTexture.f_118083_, gr * heat * flicker, gg * heat * flicker, gb * heat * flicker, 1f);

		pose.m_85849_();
		buffers.m_109911_();
	}

	/**
	 * The body's light: a <b>flame trail</b> of nested cones streaming behind it along its direction of
	 * travel, and its <b>glow</b>, a hot core plus a wide halo.
	 */
	static void light(SkyBodyEntity e, float partial, Vec3 cam, Vector3f left, Vector3f up) {
		float u = e.progress(partial);
		if (u >= 1f)
			return;
		Vec3 p = e.bodyPos(partial);
		float size = e.size();
		float r = size / 2f;

		boolean star = e instanceof WormwoodStarEntity;
		boolean abyss = star && ((WormwoodStarEntity) e).variant() == WormwoodStarEntity.ABYSS;
		boolean mountain = e instanceof BurningMountainEntity;
		// Only the meteor heats up as it falls; the star and mountain burn at full strength.
		float heat = (star || mountain) ? 1f : (0.35f + 0.65f * u);
		Vec3 dir = e.direction();
		float t = e.ageTicks(partial) / 20f;
		VfxDraw.begin();

		// --- The flame trail: outer flame, bright core, hot axis.  {scale, r, g, b} ---
		float[][] layers = star
				? (abyss
				? new float[][] { { 1.25f, 1.00f, 0.40f, 0.12f }, { 0.95f, 1.0f, 0.65f, 0.30f }, { 0.70f, 1.0f, 0.90f, 0.70f } }
				: new float[][] { { 1.25f, 0.45f, 0.70f, 1.00f }, { 0.95f, 0.70f, 0.88f, 1.00f }, { 0.70f, 0.95f, 0.98f, 1.00f } })
				: new float[][] { { 1.30f, 1.00f, 0.28f, 0.08f },   // amber flame
				{ 1.05f, 1.00f, 0.55f, 0.15f }, { 0.80f, 1.00f, 0.90f, 0.60f } };
		// Trail length; the meteor's grows as it falls.
		float length = r * (star ? 5.0f : mountain ? 3.2f : 1.8f + 2.6f * u);
		for (int li = 0; li < layers.length; li++) {
			float[] l = layers[li];
			// Each layer starts 0.35r ahead of the centre. Inner layers are shorter (length times
			// 1.1, 0.92, 0.74), more opaque (0.45, 0.60, 0.75 times heat) and scroll faster (0.9,
			// 1.2, 1.5), each with its own phase.
			cone(p.m_82549_(dir.m_82490_(r * 0.35)), dir, r * l[0], length * (1.1f - li * 0.18f),
					l[1], l[2], l[3], (0.45f + 0.15f * li) * heat, t * (0.9f + li * 0.3f) + li * 0.33f);
		}
		VfxDraw.end(VfxDraw.FLAME, VfxDraw.Blend.ADD);

		// --- The glow: a hot core and a wide halo. ---
		VfxDraw.begin();
		float gr = star ? (abyss ? 1f : 0.75f) : 1f;
		float gg = star ? (abyss ? 0.45f : 0.88f) : 0.55f;
		float gb = star ? (abyss ? 0.15f : 1f) : 0.20f;
		// The core halo spans 1.6 times size at u 0 and 3.0 times size at u 1.
		VfxDraw.billboard(p.f_82479_, p.f_82480_, p.f_82481_, size * (1.6f + 1.4f * u), 0, left, up,
				gr, gg, gb, 0.60f * heat, 0, 0, 1, 1);
		// Far glow: how a thing of this size reads across the map.
		VfxDraw.billboard(p.f_82479_, p.f_82480_, p.f_82481_, size * 9.0f, 0, left, up,
				gr, gg * 0.8f, gb * 0.7f, (0.12f + 0.22f * u) * heat, 0, 0, 1, 1);
		VfxDraw.end(VfxDraw.GLOW, VfxDraw.Blend.ADD);
	}

	/** An additive cone of fire from {@code base} (wide) back to its far end (narrow, transparent). */
	private static void cone(Vec3 base, Vec3 dir, float radius, float length,
							 float r, float g, float b, float a, float scroll) {
		Vec3 side = Math.abs(dir.f_82480_) < 0.95
				? dir.m_82537_(new Vec3(0, 1, 0)).m_82541_() : dir.m_82537_(new Vec3(1, 0, 0)).m_82541_();
		Vec3 other = dir.m_82537_(side).m_82541_();
		Vec3 apex = base.m_82546_(dir.m_82490_(length));
		int seg = 14;
		for (int i = 0; i < seg; i++) {
			// This step splits a full turn into 14 equal slices.
			float a0 = i * 6.2831855f / seg, a1 = (i + 1) * 6.2831855f / seg;
			Vec3 p0 = base.m_82549_(side.m_82490_(Mth.m_14089_(a0) * radius)).m_82549_(other.m_82490_(Mth.m_14031_(a0) * radius));
			Vec3 p1 = base.m_82549_(side.m_82490_(Mth.m_14089_(a1) * radius)).m_82549_(other.m_82490_(Mth.m_14031_(a1) * radius));
			// The fire narrows to a point: an almost collapsed far rim, so the flame reads as a flame
			// and not a lit cylinder.
			Vec3 q0 = apex.m_82549_(side.m_82490_(Mth.m_14089_(a0) * radius * 0.15)).m_82549_(other.m_82490_(Mth.m_14031_(a0) * radius * 0.15));
			Vec3 q1 = apex.m_82549_(side.m_82490_(Mth.m_14089_(a1) * radius * 0.15)).m_82549_(other.m_82490_(Mth.m_14031_(a1) * radius * 0.15));
			// The texture repeats three times around the cone.
			float u0 = i * 3f / seg, u1 = (i + 1) * 3f / seg;
			VfxDraw.v(p0.f_82479_, p0.f_82480_, p0.f_82481_, r, g, b, a, u0, scroll);
			VfxDraw.v(p1.f_82479_, p1.f_82480_, p1.f_82481_, r, g, b, a, u1, scroll);
			// The far rim has alpha 0, so each slice fades out toward the tail while the scroll
			// moves one texture length along it.
			VfxDraw.v(q1.f_82479_, q1.f_82480_, q1.f_82481_, r, g, b, 0, u1, scroll + 1f);
			VfxDraw.v(q0.f_82479_, q0.f_82480_, q0.f_82481_, r, g, b, 0, u0, scroll + 1f);
			VfxDraw.addQuads(1);
		}
	}

}
