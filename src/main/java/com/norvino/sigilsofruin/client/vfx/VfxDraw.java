/*
 * Batches world-space textured quads into one shared static buffer and draws each batch in a
 * single upload with a chosen blend mode. A frame calls setup or setupRaw first to fix the matrix
 * and camera origin, then begin to open the buffer and zero the quad count. Next come v, quad or
 * billboard to append vertices, and then end or endSolid to draw or discard the batch. All of this
 * state is static, so only one batch can be open at a time. fogOff and fogRestore form a pair
 * around drawing, while hash and smooth are small math helpers for callers.
 */
package com.norvino.sigilsofruin.client.vfx;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.norvino.sigilsofruin.SigilsOfRuin;

import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/** Immediate-mode world-space textured quads. */
public final class VfxDraw {

	private VfxDraw() {
	}

	public static final ResourceLocation CLOUDS = tex("cloud_puffs");
	public static final ResourceLocation PLASMA = tex("fireball_plasma");
	public static final ResourceLocation FLAME = tex("entry_flame");
	public static final ResourceLocation SHOCK_RING = tex("shockwave_ring");
	public static final ResourceLocation DOME = tex("condensation_dome");
	public static final ResourceLocation SHADOW = tex("ground_shadow");
	public static final ResourceLocation GLOW = tex("glow");
	public static final ResourceLocation HERALD = tex("herald");
	public static final ResourceLocation HERALD_WING = tex("herald_wing");
	public static final ResourceLocation HERALD_TRUMPET = tex("herald_trumpet");
	public static final ResourceLocation SKY_SPLIT = tex("sky_split");
	public static final ResourceLocation FLASH = tex("flash_overlay");
	public static final ResourceLocation CATACLYSM_PULSE = tex("cataclysm_pulse");

	private static ResourceLocation tex(String name) {
		return SigilsOfRuin.id("textures/fx/" + name + ".png");
	}

	/**
	 * Every vertex first has cx/cy/cz subtracted and is then transformed by pose, so large world
	 * coordinates become small camera-relative floats before the float cast.
	 */
	private static Matrix4f pose = new Matrix4f();
	private static double cx, cy, cz;
	private static BufferBuilder buf;
	/**
	 * Quads queued since begin; end and endSolid skip drawing when it is zero. v alone never
	 * increments it, so callers writing raw vertices must call addQuads.
	 */
	private static int quads;

	private static float fogStart, fogEnd;

	/**
	 * Pushes the shader fog out of reach, remembering the current values for {@link #fogRestore()}.
	 */
	public static void fogOff() {
		// The saved values live in single static fields, so calling fogOff twice before fogRestore
		// overwrites them with the far values.
		fogStart = RenderSystem.getShaderFogStart();
		fogEnd = RenderSystem.getShaderFogEnd();
		RenderSystem.setShaderFogStart(1_000_000_000f);
		RenderSystem.setShaderFogEnd(2_000_000_000f);
	}

	public static void fogRestore() {
		RenderSystem.setShaderFogStart(fogStart);
		RenderSystem.setShaderFogEnd(fogEnd);
	}

	public static void setup(PoseStack poseStack, Vec3 camera) {
		// Copies the matrix into a new Matrix4f, so later changes to the pose stack do not move
		// vertices already being queued.
		pose = new Matrix4f(poseStack.m_85850_().m_252922_());
		cx = camera.f_82479_;
		cy = camera.f_82480_;
		cz = camera.f_82481_;
	}

	/**
	 * Uses the given matrix as is, with no camera offset: positions passed in are already relative to it.
	 */
	public static void setupRaw(Matrix4f matrix) {
		pose = new Matrix4f(matrix);
		cx = cy = cz = 0;
	}

	public enum Blend {
		PREMULT,
		ADD,
		ALPHA,
		DARKEN
	}

	public static void begin() {
		// Must run before any v call, because v writes into buf. Resetting quads here keeps counts
		// from an earlier batch out of this one.
		buf = Tesselator.m_85913_().m_85915_();
		buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85818_);
		quads = 0;
	}

	public static void v(double x, double y, double z, float r, float g, float b, float a, float u, float v) {
		// Colour channels are clamped, so r=1.4 is written as 1 and a=-0.2 as 0.
		buf.m_252986_(pose, (float) (x - cx), (float) (y - cy), (float) (z - cz))
		   .m_85950_(clamp(r), clamp(g), clamp(b), clamp(a)).m_7421_(u, v).m_5752_();
	}

	public static void addQuads(int n) {
		quads += n;
	}

	private static float clamp(float c) {
		return c < 0 ? 0 : c > 1 ? 1 : c;
	}

	/** Textured quad through four corners. */
	public static void quad(Vec3 a, Vec3 b, Vec3 c, Vec3 d, float r, float g, float bl, float al,
							float u0, float v0, float u1, float v1) {
		// Corners a, b, c and d take UVs (u0,v1), (u1,v1), (u1,v0) and (u0,v0), so a-b runs along
		// the v1 edge of the texture.
		v(a.f_82479_, a.f_82480_, a.f_82481_, r, g, bl, al, u0, v1);
		v(b.f_82479_, b.f_82480_, b.f_82481_, r, g, bl, al, u1, v1);
		v(c.f_82479_, c.f_82480_, c.f_82481_, r, g, bl, al, u1, v0);
		v(d.f_82479_, d.f_82480_, d.f_82481_, r, g, bl, al, u0, v0);
		quads++;
	}

	/**
	 * Camera-facing quad of half-size {@code half} centred at (x,y,z), spanned by the caller's {@code left}
	 * and {@code up} vectors. {@code roll} twists it in screen space. UV spans u0..u1 / v0..v1.
	 */
	public static void billboard(double x, double y, double z, float half, float roll, Vector3f left, Vector3f up,
						  float r, float g, float b, float a, float u0, float v0, float u1, float v1) {
		// Rotates left and up within their own plane. With roll=0 (cs=1, sn=0) the offsets are
		// just left*half and up*half. With roll=π/2, left turns into up and up turns into -left.
		float cs = (float) Math.cos(roll), sn = (float) Math.sin(roll);
		float lx = (left.x() * cs + up.x() * sn) * half, ly = (left.y() * cs + up.y() * sn) * half, lz = (left.z() * cs + up.z() * sn) * half;
		float ux = (up.x() * cs - left.x() * sn) * half, uy = (up.y() * cs - left.y() * sn) * half, uz = (up.z() * cs - left.z() * sn) * half;
		// Same corner and UV order as quad: +left-up, -left-up, -left+up, +left+up.
		v(x + lx - ux, y + ly - uy, z + lz - uz, r, g, b, a, u0, v1);
		v(x - lx - ux, y - ly - uy, z - lz - uz, r, g, b, a, u1, v1);
		v(x - lx + ux, y - ly + uy, z - lz + uz, r, g, b, a, u1, v0);
		v(x + lx + ux, y + ly + uy, z + lz + uz, r, g, b, a, u0, v0);
		quads++;
	}

	public static void end(ResourceLocation texture, Blend blend) {
		if (quads == 0) {
			// An empty batch is still closed out through the same buffer call used before upload,
			// but no shader, texture or blend state is changed.
			buf.m_231175_().m_231200_();
			return;
		}
		ShaderInstance shader = GameRenderer.m_172685_();
		RenderSystem.setShader(() -> shader);
		RenderSystem.setShaderTexture(0, texture);
		// White shader colour leaves the per-vertex colours as the only tint.
		RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
		shader.m_173363_();
		shader.m_173362_();
		RenderSystem.enableBlend();
		switch (blend) {
			// PREMULT expects rgb already multiplied by alpha; with alpha 0.5, half of the
			// background stays underneath.
			case PREMULT -> RenderSystem.blendFunc(GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);
			case ADD -> RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
			case ALPHA -> RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);
			// Result = dst * (1 - src): what the quad covers goes dark, the rest untouched.
			case DARKEN -> RenderSystem.blendFunc(GlStateManager.SourceFactor.ZERO, GlStateManager.DestFactor.ONE_MINUS_SRC_COLOR);
		}
		// Depth is tested but not written, so translucent quads hide behind solid geometry without
		// hiding each other. Culling is off so either winding shows.
		RenderSystem.enableDepthTest();
		RenderSystem.depthMask(false);
		RenderSystem.disableCull();
		BufferUploader.m_231202_(buf.m_231175_());
		// Cull, depth mask and blend are put back to defaults so later rendering sees the usual
		// state.
		RenderSystem.enableCull();
		RenderSystem.depthMask(true);
		RenderSystem.defaultBlendFunc();
		RenderSystem.disableBlend();
	}

	/**
	 * Opaque sibling of {@link #end(ResourceLocation, Blend)}: no blending, writes depth, culls back faces.
	 */
	public static void endSolid(ResourceLocation texture) {
		if (quads == 0) {
			buf.m_231175_().m_231200_();
			return;
		}
		ShaderInstance shader = GameRenderer.m_172685_();
		RenderSystem.setShader(() -> shader);
		RenderSystem.setShaderTexture(0, texture);
		RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
		shader.m_173363_();
		shader.m_173362_();
		// Unlike end, this leaves cull and depth writes enabled after the draw.
		RenderSystem.disableBlend();
		RenderSystem.enableDepthTest();
		RenderSystem.depthMask(true);
		RenderSystem.enableCull();
		BufferUploader.m_231202_(buf.m_231175_());
		RenderSystem.defaultBlendFunc();
	}

	/**
	 * Deterministic 0..1 value from two ints.
	 */
	public static float hash(int a, int b) {
		int h = a * 0x27D4EB2D ^ b * 0x165667B1;
		h ^= h >>> 15;
		h *= 0x85EBCA6B;
		h ^= h >>> 13;
		// The low 24 bits give 0..16777215, so the result lies in [0, 1); for example 8388608 maps
		// to 0.5. Multiplications wrap on int overflow, and equal inputs always give equal
		// outputs.
		return (h & 0xFFFFFF) / 16777216F;
	}

	/**
	 * A smooth step of {@code x} between 0 and 1 over [e0, e1].
	 */
	public static float smooth(float e0, float e1, float x) {
		// For e0=0 and e1=10: x=5 gives tt=0.5 and a result of 0.5, while x=2.5 gives tt=0.25 and
		// a result of 0.15625. Values of x outside the range clamp to 0 or 1.
		float tt = Math.max(0f, Math.min(1f, (x - e0) / (e1 - e0)));
		return tt * tt * (3f - 2f * tt);
	}
}
