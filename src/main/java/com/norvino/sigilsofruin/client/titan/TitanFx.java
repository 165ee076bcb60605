/*
 * Client-side manager for the titan fight's visual effects: accept() turns each TitanFxPacket into
 * either a timed Fx object in the shared ACTIVE list, an immediate scatter of particles, or a call
 * into TitanPresentation. tick() advances every Fx by one tick and drops the ones that report they
 * are finished. onRenderStage draws the survivors each frame, in insertion order, after vanilla
 * particles. Each Fx draws by opening VfxDraw batches, emitting four vertices per quad, counting
 * them with addQuads and closing with a texture and blend mode. Ages and lifetimes are counted in
 * ticks, and render() interpolates between them with the frame's partial tick.
 */
package com.norvino.sigilsofruin.client.titan;

import com.norvino.sigilsofruin.SigilsOfRuin;
import com.norvino.sigilsofruin.client.vfx.VfxDraw;
import com.norvino.sigilsofruin.config.SorConfig;
import com.norvino.sigilsofruin.network.TitanFxPacket;
import com.norvino.sigilsofruin.registry.ModParticles;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Vector3f;

/**
 * Registered on the client event bus only, so onRenderStage receives render-stage events; all
 * state in this class is static.
 */
@Mod.EventBusSubscriber(modid = "sigilsofruin", value = Dist.CLIENT)
public final class TitanFx {

	/**
	 * Resolved once at class load through tex(), so each name maps to textures/fx/<name>.png in
	 * the mod namespace.
	 */
	static final ResourceLocation RING = tex("titan_shock_ring");
	static final ResourceLocation TELEGRAPH = tex("telegraph_ring");
	static final ResourceLocation BEAM_CORE = tex("beam_core");
	static final ResourceLocation BEAM_GLOW = tex("beam_glow");
	static final ResourceLocation BOLT = tex("lightning_segment");
	static final ResourceLocation BURST = tex("impact_burst");
	static final ResourceLocation PUFF = tex("dust_puff_0");
	/**
	 * Holds crack_decal_0 to crack_decal_5; Cracks stores a random index 0..5 into this array and
	 * batches over six indices, so the array size, that random bound and that loop must stay
	 * equal.
	 */
	static final ResourceLocation[] CRACKS = new ResourceLocation[6];

	static {
		for (int i = 0; i < 6; i++)
			CRACKS[i] = tex("crack_decal_" + i);
	}

	/**
	 * For example "beam_core" becomes the mod id's textures/fx/beam_core.png.
	 */
	private static ResourceLocation tex(String name) {
		return SigilsOfRuin.id("textures/fx/" + name + ".png");
	}

	private TitanFx() {}

	// ===== Active effects =====

	private static final List<Fx> ACTIVE = new ArrayList<>();
	/**
	 * One random source shared by accept's scatters, effect constructors and per-tick emitters, so
	 * every effect's randomness depends on the order in which they draw from it.
	 */
	private static final RandomSource RANDOM = RandomSource.m_216327_();

	/** Scale multiplier for particle counts / cloud puff counts. */
	static float quality() {
		// Read on every call, so a changed quality setting reaches running effects on their next
		// tick or frame.
		return SorConfig.CLIENT.vfxQuality.get().puffs;
	}

	// ===== Entry point =====

	public static void accept(TitanFxPacket p) {
		// With no loaded level the packet is dropped outright; nothing is queued for later.
		ClientLevel level = Minecraft.m_91087_().f_91073_;
		if (level == null) return;
		// Used only by the one-shot particle loops below; effects added to ACTIVE call quality()
		// themselves when they tick or render.
		float q = quality();
		switch (p.kind()) {
			case TELEGRAPH -> ACTIVE.add(new Telegraph(p.pos(), p.a(), p.ticks()));
			case TELEGRAPH_LINE -> ACTIVE.add(new TelegraphLine(p.pos(), p.vec(), p.a(), p.ticks()));
			// b is decoded into a packed RGB int by TitanFxPacket.color before rgb() splits it
			// into channels.
			case GROUND_RING -> ACTIVE.add(new GroundRing(p.pos(), p.a(), TitanFxPacket.color(p.b()), p.ticks()));
			case AIR_RING -> ACTIVE.add(new AirRing(p.pos(), p.vec(), p.a(), TitanFxPacket.color(p.b()), p.ticks()));
			case BEAM -> ACTIVE.add(new Beam(p.pos(), p.vec(), p.a(), p.ticks()));
			// Bolt takes no tick count; it always lives for a fixed 10 ticks.
			case BOLT -> ACTIVE.add(new Bolt(p.pos(), p.vec(), p.a(), TitanFxPacket.color(p.b())));
			case GROUND_ARCS -> ACTIVE.add(new GroundArcs(p.pos(), p.a(), p.ticks()));
			case CRACK_DECALS -> ACTIVE.add(new Cracks(p.pos(), p.a(), p.ticks()));
			case STORM_CLOUDS -> ACTIVE.add(new StormClouds(p.pos(), p.a(), p.ticks()));
			// A Burst flash plus three one-shot particle sets: round(b*q) dust plumes, about 12*q
			// shockwave particles and round(0.4*b*q) rock chunks.
			case DUST -> {
				ACTIVE.add(new Burst(p.pos(), p.a()));
				// For example b=40 and q=0.5 give 20 plumes.
				int n = Math.round(p.b() * q);
				for (int i = 0; i < n; i++) {
					double a = RANDOM.m_188500_() * Math.PI * 2;
					// Taking the square root of a uniform value spreads points evenly over the
					// disc of radius a instead of crowding them at the centre.
					double r = Math.sqrt(RANDOM.m_188500_()) * p.a();
					// Outward speed 0.15..0.5 along the same angle a, so each plume drifts away
					// from the centre.
					double out = 0.15 + RANDOM.m_188500_() * 0.35;
					level.m_7106_(ModParticles.DUST_PLUME.get(),
						p.pos().f_82479_ + Math.cos(a) * r, p.pos().f_82480_ + RANDOM.m_188500_() * 2.0, p.pos().f_82481_ + Math.sin(a) * r,
						Math.cos(a) * out, 0.05 + RANDOM.m_188500_() * 0.15, Math.sin(a) * out);
				}
				// Particles are spaced evenly around a circle of radius a/2; with q=0.5 the count
				// rounds to 6, one every 60 degrees, each moving outward.
				for (int i = 0; i < Math.round(12 * q); i++) {
					double a = i * Math.PI * 2 / Math.max(1, Math.round(12 * q));
					level.m_7106_(ModParticles.STOMP_SHOCKWAVE.get(), p.pos().f_82479_ + Math.cos(a) * p.a() * 0.5, p.pos().f_82480_ + 0.3, p.pos().f_82481_ + Math.sin(a) * p.a() * 0.5,
						Math.cos(a) * 0.5, 0.02, Math.sin(a) * 0.5);
				}
				// All chunks start at one point 1 block above the centre, with gaussian sideways
				// speed and upward speed 0.4..1.2.
				for (int i = 0; i < Math.round(p.b() * 0.4f * q); i++)
					level.m_7106_(ModParticles.ROCK_CHUNK.get(), p.pos().f_82479_, p.pos().f_82480_ + 1.0, p.pos().f_82481_,
						RANDOM.m_188583_() * 0.5, 0.4 + RANDOM.m_188500_() * 0.8, RANDOM.m_188583_() * 0.5);
			}
			case SPLASH -> {
				// Count is a fixed 60 scaled by quality; b is not used for this kind.
				int n = Math.round(60 * q);
				for (int i = 0; i < n; i++) {
					double a = RANDOM.m_188500_() * Math.PI * 2;
					// r lies in 0.6a..a; spray starts near the centre at 0.3r and flies out and
					// up, while foam sits at the full r and barely moves.
					double r = p.a() * (0.6 + RANDOM.m_188500_() * 0.4);
					level.m_7106_(ModParticles.SPRAY.get(), p.pos().f_82479_ + Math.cos(a) * r * 0.3, p.pos().f_82480_ + 0.5, p.pos().f_82481_ + Math.sin(a) * r * 0.3,
						Math.cos(a) * 0.6, 0.6 + RANDOM.m_188500_() * 0.8, Math.sin(a) * 0.6);
					level.m_7106_(ModParticles.FOAM.get(), p.pos().f_82479_ + Math.cos(a) * r, p.pos().f_82480_ + 0.2, p.pos().f_82481_ + Math.sin(a) * r, 0.0, 0.02, 0.0);
				}
				// Always a pale ring lasting 40 ticks, whatever the packet's ticks value.
				ACTIVE.add(new GroundRing(p.pos(), p.a(), 0xD8EEFA, 40));
			}
			case MOTES -> {
				int c = TitanFxPacket.color(p.b());
				// Amber when the red byte exceeds the blue byte: 0xFFAA00 gives 255 > 0, so amber;
				// 0x40A0FF gives 64 < 255, so blue.
				boolean amber = ((c >> 16) & 0xFF) > (c & 0xFF);
				ACTIVE.add(new Emitter(p.pos(), p.ticks(), amber ? ModParticles.TITAN_MOTE_AMBER.get() : ModParticles.TITAN_MOTE_BLUE.get(), p.a(), 8, 0.12));
			}
			case MAGMA_SPRAY -> {
				// Two emitters: embers at radius a for the full duration, and a vanilla particle
				// at half the radius for half the ticks (at least 1), two per tick.
				ACTIVE.add(new Emitter(p.pos(), p.ticks(), ModParticles.EMBER_SPRAY.get(), p.a(), 10, 0.25));
				ACTIVE.add(new Emitter(p.pos(), Math.max(1, p.ticks() / 2), ParticleTypes.f_123756_, p.a() * 0.5f, 2, 0.3));
			}
			// These four kinds create no Fx; their values pass straight through to
			// TitanPresentation.
			case HITSTOP -> TitanPresentation.hitstop(p.ticks(), p.a(), p.pos());
			case FOV_PUNCH -> TitanPresentation.fovPunch(p.a(), p.pos(), p.b());
			case LETTERBOX -> TitanPresentation.letterbox(p.ticks());
			case SLOWMO -> TitanPresentation.slowmo(p.ticks(), p.a());
		}
	}

	/**
	 * Each Fx.tick both advances the effect and reports whether it should stay, so removeIf ages
	 * and prunes in one pass.
	 */
	public static void tick() {
		ClientLevel level = Minecraft.m_91087_().f_91073_;
		if (level == null) {
			// Without a level every effect is discarded, so none carries over into the next world.
			ACTIVE.clear();
			return;
		}
		ACTIVE.removeIf(fx -> !fx.tick(level));
	}

	/**
	 * Discards every active effect at once, without a final frame.
	 */
	public static void clear() {
		ACTIVE.clear();
	}

	// ===== Render =====

	@SubscribeEvent
	public static void onRenderStage(RenderLevelStageEvent event) {
		// Drawing only at AFTER_PARTICLES puts these effects over vanilla particles; an empty list
		// skips camera and VfxDraw setup altogether.
		if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES || ACTIVE.isEmpty()) return;
		Camera camera = event.getCamera();
		Vec3 cam = camera.m_90583_();
		// Camera left and up are copied into fresh vectors and handed to every effect for
		// billboard orientation.
		Vector3f left = new Vector3f(camera.m_252775_());
		Vector3f up = new Vector3f(camera.m_253028_());
		VfxDraw.setup(event.getPoseStack(), cam);
		VfxDraw.fogOff();
		// The finally block restores fog even if an effect's render throws, so world rendering
		// after this stage keeps its fog.
		try {
			float partial = event.getPartialTick();
			for (Fx fx : ACTIVE)
				fx.render(partial, cam, left, up);
		} finally {
			VfxDraw.fogRestore();
		}
	}

	// ===== Geometry helpers =====

	/** Terrain surface height under (x, z), or the fallback when the chunk isn't loaded. */
	static double ground(double x, double z, double fallback) {
		// Falls back when there is no level or the chunk under the point is not loaded, so effects
		// near unloaded terrain still get a height.
		ClientLevel level = Minecraft.m_91087_().f_91073_;
		if (level == null) return fallback;
		// Coordinates are floored to block columns, and >>4 gives the chunk coordinate; x=-0.5
		// floors to -1, and -1>>4 stays -1 because the shift rounds down.
		int bx = Mth.m_14107_(x), bz = Mth.m_14107_(z);
		if (!level.m_7232_(bx >> 4, bz >> 4)) return fallback;
		// Top of the motion-blocking surface in that column, the height every draped ring, line
		// and crack follows.
		return level.m_6924_(Heightmap.Types.MOTION_BLOCKING, bx, bz);
	}

	static float[] rgb(int c) {
		// Splits 0xRRGGBB into 0..1 floats and ignores any alpha byte; 0x9AD4FF gives about
		// {0.604, 0.831, 1.0}.
		return new float[] {((c >> 16) & 0xFF) / 255f, ((c >> 8) & 0xFF) / 255f, (c & 0xFF) / 255f};
	}

	/**
	 * Emits an annulus of segments quads whose corners each sit on the terrain plus lift, so the
	 * ring drapes over uneven ground; callers must wrap it in VfxDraw.begin and end.
	 */
	static void groundRing(Vec3 c, float r, float w, float[] col, float alpha, int segments, float lift) {
		for (int i = 0; i < segments; i++) {
			double a0 = Math.PI * 2 * i / segments;
			double a1 = Math.PI * 2 * (i + 1) / segments;
			// The inner radius is clamped at 0, so a width over twice the radius fills a disc:
			// Telegraph's fill passes r=0.5R, w=R, giving inner 0 and outer R.
			double ri = Math.max(0, r - w / 2), ro = r + w / 2;
			double x0i = c.f_82479_ + Math.cos(a0) * ri, z0i = c.f_82481_ + Math.sin(a0) * ri;
			double x1i = c.f_82479_ + Math.cos(a1) * ri, z1i = c.f_82481_ + Math.sin(a1) * ri;
			double x0o = c.f_82479_ + Math.cos(a0) * ro, z0o = c.f_82481_ + Math.sin(a0) * ro;
			double x1o = c.f_82479_ + Math.cos(a1) * ro, z1o = c.f_82481_ + Math.sin(a1) * ro;
			// Four heightmap lookups per quad, so cost grows with the segment count; unloaded
			// columns use the centre's y.
			double y0i = ground(x0i, z0i, c.f_82480_) + lift, y1i = ground(x1i, z1i, c.f_82480_) + lift;
			double y0o = ground(x0o, z0o, c.f_82480_) + lift, y1o = ground(x1o, z1o, c.f_82480_) + lift;
			// v runs 0..1 once around the ring, and u goes from 0 at the inner edge to 1 at the
			// outer edge.
			float v0 = (float) i / segments, v1 = (float) (i + 1) / segments;
			VfxDraw.v(x0i, y0i, z0i, col[0], col[1], col[2], alpha, 0, v0);
			VfxDraw.v(x1i, y1i, z1i, col[0], col[1], col[2], alpha, 0, v1);
			VfxDraw.v(x1o, y1o, z1o, col[0], col[1], col[2], alpha, 1, v1);
			VfxDraw.v(x0o, y0o, z0o, col[0], col[1], col[2], alpha, 1, v0);
			VfxDraw.addQuads(1);
		}
	}

	/** Camera-facing ribbon along a polyline (UV u scrolls along it). */
	static void ribbon(List<Vec3> pts, float width, Vec3 cam, float[] col, float alpha, float scroll) {
		// total carries the u coordinate from segment to segment so the texture continues across
		// joints.
		float total = 0;
		for (int i = 0; i + 1 < pts.size(); i++) {
			Vec3 a = pts.get(i), b = pts.get(i + 1);
			Vec3 d = b.m_82546_(a);
			// Crossing the segment direction with the direction to the camera gives a side vector
			// perpendicular to both, turning the quad toward the viewer; a segment pointing at the
			// camera has no such side and is skipped.
			Vec3 side = d.m_82537_(cam.m_82546_(a));
			double len = side.m_82553_();
			if (len < 1.0e-6) continue;
			side = side.m_82490_(width / 2 / len);
			// u advances by segment length divided by max(1, 4*width); width 0.5 gives a divisor
			// of 2, so a 3-block segment advances u by 1.5.
			float u0 = total + scroll, u1 = total + (float) d.m_82553_() / Math.max(1, width * 4) + scroll;
			// Kept without scroll so scroll is not added twice; skipped segments leave total
			// unchanged.
			total = u1 - scroll;
			VfxDraw.v(a.f_82479_ - side.f_82479_, a.f_82480_ - side.f_82480_, a.f_82481_ - side.f_82481_, col[0], col[1], col[2], alpha, u0, 0);
			VfxDraw.v(b.f_82479_ - side.f_82479_, b.f_82480_ - side.f_82480_, b.f_82481_ - side.f_82481_, col[0], col[1], col[2], alpha, u1, 0);
			VfxDraw.v(b.f_82479_ + side.f_82479_, b.f_82480_ + side.f_82480_, b.f_82481_ + side.f_82481_, col[0], col[1], col[2], alpha, u1, 1);
			VfxDraw.v(a.f_82479_ + side.f_82479_, a.f_82480_ + side.f_82480_, a.f_82481_ + side.f_82481_, col[0], col[1], col[2], alpha, u0, 1);
			VfxDraw.addQuads(1);
		}
	}

	/** Jagged lightning polyline between two points with random branches. */
	static List<List<Vec3>> jagged(Vec3 a, Vec3 b, float spread, RandomSource random, int branches) {
		// Builds the main path of 15 points from a to b, then up to branches side paths; index 0
		// of the result is always the main path, which Bolt draws wider.
		List<List<Vec3>> out = new ArrayList<>();
		List<Vec3> main = new ArrayList<>();
		int n = 14;
		Vec3 d = b.m_82546_(a);
		// Both perpendiculars come from cross products; if a equals b they are zero vectors and
		// every point collapses onto a.
		Vec3 perp1 = d.m_82537_(new Vec3(0.3, 1, 0.2)).m_82541_();
		Vec3 perp2 = d.m_82537_(perp1).m_82541_();
		for (int i = 0; i <= n; i++) {
			float f = (float) i / n;
			// Endpoints stay exactly on a and b; interior jitter peaks midway, so spread 4 at i=7
			// lets each perpendicular offset reach almost ±2.
			double off = (i == 0 || i == n) ? 0 : spread * Math.sin(f * Math.PI);
			main.add(a.m_82549_(d.m_82490_(f)).m_82549_(perp1.m_82490_((random.m_188500_() - 0.5) * off))
				.m_82549_(perp2.m_82490_((random.m_188500_() - 0.5) * off)));
		}
		out.add(main);
		for (int k = 0; k < branches; k++) {
			// Start index is 3 plus a value 0..7, so branches leave from points 3..10, never from
			// the first or last three.
			int from = 3 + random.m_188503_(Math.max(1, n - 6));
			Vec3 s = main.get(from);
			// Main direction tilted by up to ±0.5 along each perpendicular, then normalized.
			Vec3 dir = d.m_82541_().m_82549_(perp1.m_82490_(random.m_188500_() - 0.5)).m_82549_(perp2.m_82490_(random.m_188500_() - 0.5)).m_82541_();
			List<Vec3> br = new ArrayList<>();
			br.add(s);
			// Each of the 5 steps is 0.8 of a main segment, so a branch covers about four main
			// segments with extra sideways jitter.
			double step = d.m_82553_() / n * 0.8;
			for (int j = 1; j <= 5; j++) {
				s = s.m_82549_(dir.m_82490_(step)).m_82549_(perp1.m_82490_((random.m_188500_() - 0.5) * spread * 0.4));
				br.add(s);
			}
			out.add(br);
		}
		return out;
	}

	// ===== Effect types =====

	abstract static class Fx {
		final Vec3 pos;
		int age;
		final int life;

		/**
		 * Subclasses must call this; pos never changes after construction.
		 */
		Fx(Vec3 pos, int life) {
			this.pos = pos;
			// Clamped to at least 1 so t() never divides by zero and a zero or negative tick count
			// still yields a one-tick effect.
			this.life = Math.max(1, life);
		}

		/** @return false when finished. */
		boolean tick(ClientLevel level) {
			// Pre-increment: with life 10 this returns true while age becomes 1..9 and false when
			// it reaches 10, so frames see ages 0..9.
			return ++age < life;
		}

		float t(float partial) {
			// Progress 0..1 including the partial tick; age 5, partial 0.5, life 20 gives 0.275.
			return Mth.m_14036_((age + partial) / life, 0, 1);
		}

		/**
		 * Called every frame between VfxDraw.setup and fogRestore; each implementation opens and
		 * closes its own batches.
		 */
		abstract void render(float partial, Vec3 cam, Vector3f left, Vector3f up);
	}

	static final class GroundRing extends Fx {
		final float radius;
		final float[] col;

		GroundRing(Vec3 pos, float radius, int color, int life) {
			super(pos, life);
			this.radius = radius;
			this.col = TitanFx.rgb(color);
		}

		@Override
		void render(float partial, Vec3 cam, Vector3f left, Vector3f up) {
			float t = t(partial);
			float r = radius * (1 - (1 - t) * (1 - t) * (1 - t)); // ease-out expansion
			// Width is at least 1.5; with radius 20 at t=0.5 (r=17.5) it is 2.45+0.4=2.85.
			float w = Math.max(1.5f, r * 0.14f + radius * 0.02f);
			float a = (float) Math.pow(1 - t, 1.3) * 0.85f;
			// Segments scale with the current radius and quality, clamped 16..180; r=40 at quality
			// 1 gives 36.
			int seg = Mth.m_14045_((int) (r * 0.9f * quality()), 16, 180);
			VfxDraw.begin();
			// Two passes over the same ring: an alpha-blended coloured band, then an additive pale
			// band of half width lifted slightly higher.
			TitanFx.groundRing(pos, r, w, col, a, seg, 0.25f);
			VfxDraw.end(RING, VfxDraw.Blend.ALPHA);
			VfxDraw.begin();
			TitanFx.groundRing(pos, r, w * 0.5f, new float[] {1f, 0.95f, 0.85f}, a * 0.25f, seg, 0.35f);
			VfxDraw.end(RING, VfxDraw.Blend.ADD);
		}
	}

	static final class AirRing extends Fx {
		final float radius;
		final Vec3 normal;
		final float[] col;

		AirRing(Vec3 pos, Vec3 normal, float radius, int color, int life) {
			super(pos, life);
			this.radius = radius;
			// A normal shorter than 0.01 falls back to straight up; otherwise it is normalized so
			// the basis below is unit length.
			this.normal = normal.m_82556_() < 1.0e-4 ? new Vec3(0, 1, 0) : normal.m_82541_();
			this.col = TitanFx.rgb(color);
		}

		@Override
		void render(float partial, Vec3 cam, Vector3f left, Vector3f up) {
			float t = t(partial);
			// Quadratic ease-out for radius, with alpha fading quadratically from 0.8.
			float r = radius * (1 - (1 - t) * (1 - t));
			float w = Math.max(1f, r * 0.20f);
			float a = (1 - t) * (1 - t) * 0.8f;
			// Build a plane basis from the normal.
			Vec3 u = normal.m_82537_(Math.abs(normal.f_82480_) > 0.9 ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0)).m_82541_();
			Vec3 v = normal.m_82537_(u).m_82541_();
			int seg = Mth.m_14045_((int) (r * quality()), 16, 96);
			VfxDraw.begin();
			for (int i = 0; i < seg; i++) {
				double a0 = Math.PI * 2 * i / seg, a1 = Math.PI * 2 * (i + 1) / seg;
				Vec3 d0 = u.m_82490_(Math.cos(a0)).m_82549_(v.m_82490_(Math.sin(a0)));
				Vec3 d1 = u.m_82490_(Math.cos(a1)).m_82549_(v.m_82490_(Math.sin(a1)));
				Vec3 i0 = pos.m_82549_(d0.m_82490_(r - w / 2)), i1 = pos.m_82549_(d1.m_82490_(r - w / 2));
				Vec3 o1 = pos.m_82549_(d1.m_82490_(r + w / 2)), o0 = pos.m_82549_(d0.m_82490_(r + w / 2));
				float v0 = (float) i / seg, v1 = (float) (i + 1) / seg;
				VfxDraw.v(i0.f_82479_, i0.f_82480_, i0.f_82481_, col[0], col[1], col[2], a, 0, v0);
				VfxDraw.v(i1.f_82479_, i1.f_82480_, i1.f_82481_, col[0], col[1], col[2], a, 0, v1);
				VfxDraw.v(o1.f_82479_, o1.f_82480_, o1.f_82481_, col[0], col[1], col[2], a, 1, v1);
				VfxDraw.v(o0.f_82479_, o0.f_82480_, o0.f_82481_, col[0], col[1], col[2], a, 1, v0);
				VfxDraw.addQuads(1);
			}
			VfxDraw.end(RING, VfxDraw.Blend.ADD);
			// Flash covers the first 35% of life, growing from 0.35R to 0.595R while alpha falls
			// from 0.9 to 0.
			if (t < 0.35f) { // inner flash
				VfxDraw.begin();
				float s = radius * 0.35f * (1 + t * 2);
				VfxDraw.billboard(pos.f_82479_, pos.f_82480_, pos.f_82481_, s, t * 3, left, up, 1f, 0.95f, 0.85f, (1 - t / 0.35f) * 0.9f, 0, 0, 1, 1);
				VfxDraw.end(BURST, VfxDraw.Blend.ADD);
			}
		}
	}

	static final class Telegraph extends Fx {
		final float radius;

		Telegraph(Vec3 pos, float radius, int life) {
			super(pos, life);
			this.radius = radius;
		}

		@Override
		void render(float partial, Vec3 cam, Vector3f left, Vector3f up) {
			float t = t(partial);
			// Pulse swings between 0.1 and 1.0, and its rate climbs from 0.3 to 1.2 radians per
			// tick as t goes to 1, so it quickens toward the strike.
			float pulse = 0.55f + 0.45f * Mth.m_14031_((age + partial) * (0.3f + t * 0.9f));
			// Fades in over the first 6 ticks.
			float fadeIn = Math.min(1f, (age + partial) / 6f);
			float[] red = {1f, 0.18f, 0.10f};
			int seg = Mth.m_14045_((int) (radius * 1.2f), 24, 128);
			// Pulsing hazard ring, an inner ring growing toward the edge, and a faint fill.
			VfxDraw.begin();
			TitanFx.groundRing(pos, radius, Math.max(1f, radius * 0.08f), red, 0.75f * pulse * fadeIn, seg, 0.2f);
			// The inner ring's radius follows t, reaching the outer edge exactly when the effect
			// ends.
			TitanFx.groundRing(pos, radius * t, Math.max(0.6f, radius * 0.05f), red, 0.5f * fadeIn, seg, 0.22f);
			VfxDraw.end(TELEGRAPH, VfxDraw.Blend.ALPHA);
			VfxDraw.begin();
			TitanFx.groundRing(pos, radius * 0.5f, radius, red, 0.12f * fadeIn * pulse, seg, 0.18f); // faint fill
			VfxDraw.end(RING, VfxDraw.Blend.ADD);
		}
	}

	/** Danger corridor / line-sweep telegraph: a pulsing flat ribbon along the hazard path. */
	static final class TelegraphLine extends Fx {
		final Vec3 to;
		final float width;

		TelegraphLine(Vec3 from, Vec3 to, float width, int life) {
			super(from, life);
			this.to = to;
			this.width = width;
		}

		@Override
		void render(float partial, Vec3 cam, Vector3f left, Vector3f up) {
			float t = t(partial);
			float pulse = 0.55f + 0.45f * Mth.m_14031_((age + partial) * (0.3f + t * 0.9f));
			Vec3 d = to.m_82546_(pos);
			// Only horizontal distance counts; a path under 1 block draws nothing.
			double len = Math.sqrt(d.f_82479_ * d.f_82479_ + d.f_82481_ * d.f_82481_);
			if (len < 1) return;
			Vec3 dir = new Vec3(d.f_82479_ / len, 0, d.f_82481_ / len);
			// Side vector lies flat in the XZ plane at half the width.
			Vec3 side = new Vec3(-dir.f_82481_, 0, dir.f_82479_).m_82490_(width / 2);
			// One segment per 2 blocks, clamped 2..200; a 30-block path gets 15.
			int seg = Mth.m_14045_((int) (len / 2), 2, 200);
			VfxDraw.begin();
			for (int i = 0; i < seg; i++) {
				double f0 = (double) i / seg, f1 = (double) (i + 1) / seg;
				Vec3 a = pos.m_82549_(dir.m_82490_(len * f0)), b = pos.m_82549_(dir.m_82490_(len * f1));
				double ya = TitanFx.ground(a.f_82479_, a.f_82481_, pos.f_82480_) + 0.2, yb = TitanFx.ground(b.f_82479_, b.f_82481_, pos.f_82480_) + 0.2;
				// Segments starting before progress t draw at 0.6 and the rest at 0.3, so a
				// brighter band sweeps from start to end over the effect's life.
				float alpha = (f0 < t ? 0.6f : 0.3f) * pulse;
				VfxDraw.v(a.f_82479_ - side.f_82479_, ya, a.f_82481_ - side.f_82481_, 1f, 0.2f, 0.1f, alpha, 0, (float) f0);
				VfxDraw.v(b.f_82479_ - side.f_82479_, yb, b.f_82481_ - side.f_82481_, 1f, 0.2f, 0.1f, alpha, 0, (float) f1);
				VfxDraw.v(b.f_82479_ + side.f_82479_, yb, b.f_82481_ + side.f_82481_, 1f, 0.2f, 0.1f, alpha, 1, (float) f1);
				VfxDraw.v(a.f_82479_ + side.f_82479_, ya, a.f_82481_ + side.f_82481_, 1f, 0.2f, 0.1f, alpha, 1, (float) f0);
				VfxDraw.addQuads(1);
			}
			VfxDraw.end(TELEGRAPH, VfxDraw.Blend.ALPHA);
		}
	}

	/** Beam: the grow/flicker curve applies to both the core and the glow halo. */
	static final class Beam extends Fx {
		final Vec3 to;
		final float width;

		Beam(Vec3 from, Vec3 to, float width, int life) {
			super(from, life);
			this.to = to;
			this.width = width;
		}

		@Override
		boolean tick(ClientLevel level) {
			// Every tick sprays at least one spark around the target, scaled by quality, adds an
			// arc half the time, then ages through Fx.tick.
			int n = Math.max(1, (int) (6 * quality()));
			for (int i = 0; i < n; i++)
				level.m_7106_(ModParticles.BEAM_SPARK.get(), to.f_82479_ + RANDOM.m_188583_() * width, to.f_82480_ + RANDOM.m_188500_() * width,
					to.f_82481_ + RANDOM.m_188583_() * width, RANDOM.m_188583_() * 0.3, RANDOM.m_188500_() * 0.5, RANDOM.m_188583_() * 0.3);
			if (RANDOM.m_188503_(2) == 0)
				level.m_7106_(ModParticles.LIGHTNING_ARC.get(), to.f_82479_ + RANDOM.m_188583_() * width * 2, to.f_82480_ + 1, to.f_82481_ + RANDOM.m_188583_() * width * 2, 0, 0, 0);
			return super.tick(level);
		}

		@Override
		void render(float partial, Vec3 cam, Vector3f left, Vector3f up) {
			float t = t(partial);
			// Extension at the start, retraction at the end.
			float grow = Math.min(1f, (age + partial) / 3f) * (t > 0.85f ? (1 - t) / 0.15f : 1f);
			// flicker swings between 0.7 and 1.0.
			float flicker = 0.85f + 0.15f * Mth.m_14031_((age + partial) * 2.7f);
			// Wobbling ribbon from source to target.
			List<Vec3> pts = new ArrayList<>();
			int n = 10;
			Vec3 d = to.m_82546_(pos);
			// Horizontal perpendicular from crossing with up; a purely vertical beam gets a zero
			// vector and so no sideways wobble.
			Vec3 perp = d.m_82537_(new Vec3(0, 1, 0)).m_82541_();
			for (int i = 0; i <= n; i++) {
				float f = (float) i / n;
				// Wobble is keyed on age and point index through VfxDraw.hash rather than RANDOM;
				// endpoints stay fixed.
				double wob = (i == 0 || i == n) ? 0 : (VfxDraw.hash(age, i) - 0.5) * width * 0.6;
				pts.add(pos.m_82549_(d.m_82490_(f)).m_82549_(perp.m_82490_(wob)).m_82520_(0, wob * 0.5, 0));
			}
			// Scroll grows negatively with time so the texture moves along the beam; the glow
			// scrolls at half that rate.
			float scroll = -(age + partial) * 0.25f;
			VfxDraw.begin();
			// Glow is drawn first at 3.2 times the core width, then the core on top.
			TitanFx.ribbon(pts, width * 3.2f * grow * flicker, cam, new float[] {0.45f, 0.7f, 1f}, 0.7f, scroll * 0.5f);
			VfxDraw.end(BEAM_GLOW, VfxDraw.Blend.ADD);
			VfxDraw.begin();
			TitanFx.ribbon(pts, width * grow * flicker, cam, new float[] {0.95f, 0.98f, 1f}, 1f, scroll);
			VfxDraw.end(BEAM_CORE, VfxDraw.Blend.ADD);
			// Muzzle + impact billboards.
			VfxDraw.begin();
			float s = width * 4f * grow * flicker;
			// Impact billboard 1 block above the target and a 0.6-size muzzle billboard at the
			// source, spinning in opposite directions.
			VfxDraw.billboard(to.f_82479_, to.f_82480_ + 1, to.f_82481_, s, (age + partial) * 0.2f, left, up, 0.75f, 0.9f, 1f, 0.9f, 0, 0, 1, 1);
			VfxDraw.billboard(pos.f_82479_, pos.f_82480_, pos.f_82481_, s * 0.6f, -(age + partial) * 0.2f, left, up, 0.75f, 0.9f, 1f, 0.8f, 0, 0, 1, 1);
			VfxDraw.end(BURST, VfxDraw.Blend.ADD);
		}
	}

	/** Single jagged lightning bolt. */
	static final class Bolt extends Fx {
		final List<List<Vec3>> paths;
		final float width;
		final float[] col;

		Bolt(Vec3 from, Vec3 to, float width, int color) {
			super(from, 10);
			this.width = Math.max(0.3f, width);
			this.col = TitanFx.rgb(color);
			// Jitter is 8% of the distance with a floor of 2, so a 50-block bolt gets spread 4;
			// three branches are always added.
			this.paths = TitanFx.jagged(from, to, (float) Math.max(2, from.m_82554_(to) * 0.08), RANDOM, 3);
		}

		@Override
		void render(float partial, Vec3 cam, Vector3f left, Vector3f up) {
			// Flash pattern: full, dim, full, fade.
			float f = switch (age) {
				case 0, 1 -> 1f;
				case 2 -> 0.35f;
				case 3, 4 -> 0.9f;
				default -> Math.max(0, 1 - (age - 4) / 6f) * 0.7f;
			};
			VfxDraw.begin();
			for (int i = 0; i < paths.size(); i++)
				TitanFx.ribbon(paths.get(i), width * (i == 0 ? 3.5f : 1.8f), cam, col, f * 0.5f, 0);
			VfxDraw.end(BEAM_GLOW, VfxDraw.Blend.ADD);
			VfxDraw.begin();
			for (int i = 0; i < paths.size(); i++)
				TitanFx.ribbon(paths.get(i), width * (i == 0 ? 1f : 0.5f), cam, new float[] {1f, 1f, 1f}, f, 0);
			VfxDraw.end(BOLT, VfxDraw.Blend.ADD);
		}
	}

	/** Several random jagged arcs radiating across the ground. */
	static final class GroundArcs extends Fx {
		final float radius;
		final List<Bolt> arcs = new ArrayList<>();

		GroundArcs(Vec3 pos, float radius, int life) {
			super(pos, life);
			this.radius = radius;
		}

		@Override
		boolean tick(ClientLevel level) {
			// Child bolts age first and finished ones are dropped; they live here, not in ACTIVE,
			// and are drawn only through this effect.
			arcs.removeIf(b -> !b.tick(level));
			// New arcs spawn only while age is below life; afterwards the effect lingers until its
			// last arc fades, up to 10 more ticks.
			int n = age < life ? Math.max(1, (int) (3 * quality())) : 0;
			for (int i = 0; i < n; i++) {
				double a = RANDOM.m_188500_() * Math.PI * 2;
				// Start is uniform over the disc, the direction points roughly outward within ±0.6
				// radians, and length is max(2, 0.15 radius) times 0.5..1.5, so radius 30 gives
				// 2.25..6.75 blocks.
				double r = Math.sqrt(RANDOM.m_188500_()) * radius;
				double x = pos.f_82479_ + Math.cos(a) * r, z = pos.f_82481_ + Math.sin(a) * r;
				Vec3 start = new Vec3(x, TitanFx.ground(x, z, pos.f_82480_) + 0.3, z);
				double angle2 = a + (RANDOM.m_188500_() - 0.5) * 1.2;
				double len = Math.max(2, radius * 0.15) * (0.5 + RANDOM.m_188500_());
				double x1 = x + Math.cos(angle2) * len, z1 = z + Math.sin(angle2) * len;
				Vec3 end = new Vec3(x1, TitanFx.ground(x1, z1, pos.f_82480_) + 0.3, z1);
				arcs.add(new Bolt(start, end, 0.25f, 0x9AD4FF));
				level.m_7106_(ModParticles.STATIC_MOTE.get(), start.f_82479_, start.f_82480_, start.f_82481_, 0, 0.05, 0);
			}
			return super.tick(level) || !arcs.isEmpty();
		}

		@Override
		void render(float partial, Vec3 cam, Vector3f left, Vector3f up) {
			for (Bolt b : arcs)
				b.render(partial, cam, left, up);
		}
	}

	static final class Burst extends Fx {
		final float radius;

		Burst(Vec3 pos, float radius) {
			// Always lasts 8 ticks.
			super(pos, 8);
			this.radius = radius;
		}

		@Override
		void render(float partial, Vec3 cam, Vector3f left, Vector3f up) {
			float t = t(partial);
			VfxDraw.begin();
			// Raised 0.3 radius above the centre, growing from 0.6 to 1.6 radius while alpha falls
			// from 0.6 to 0.
			VfxDraw.billboard(pos.f_82479_, pos.f_82480_ + radius * 0.3, pos.f_82481_, radius * (0.6f + t), t * 2, left, up, 1f, 0.85f, 0.6f, (1 - t) * 0.6f, 0, 0, 1, 1);
			VfxDraw.end(BURST, VfxDraw.Blend.ADD);
		}
	}

	/** Ground crack decals radiating from the impact point, fading out at the end. */
	static final class Cracks extends Fx {
		final List<float[]> decals = new ArrayList<>(); // angle, length, texture index

		Cracks(Vec3 pos, float length, int life) {
			super(pos, life);
			// 5..8 cracks spread evenly around the circle with ±0.3 radians of jitter, each 0.5..1
			// of the given length, with its texture index stored as a float.
			int n = 5 + RANDOM.m_188503_(4);
			for (int i = 0; i < n; i++) {
				float a = (float) (i * Math.PI * 2 / n + (RANDOM.m_188500_() - 0.5) * 0.6);
				decals.add(new float[] {a, length * (0.5f + RANDOM.m_188501_() * 0.5f), RANDOM.m_188503_(6)});
			}
		}

		@Override
		void render(float partial, Vec3 cam, Vector3f left, Vector3f up) {
			float t = t(partial);
			// Fades in over 4 ticks, holds until t=0.8, then falls linearly to 0, peaking at 0.85.
			float alpha = (t < 0.8f ? 1f : (1 - t) / 0.2f) * Math.min(1f, (age + partial) / 4f) * 0.85f;
			float spread = Math.min(1f, (age + partial) / 10f); // grows outward over time
			// Each end() binds one texture, so every index gets its own batch, even an index no
			// crack uses.
			for (int k = 0; k < 6; k++) { // batch per texture
				VfxDraw.begin();
				for (float[] d : decals) {
					if ((int) d[2] != k) continue;
					// Crack width is at least 1.2; each crack is 4 segments draped on the terrain
					// 0.06 above it.
					double len = d[1] * spread, w = Math.max(1.2, d[1] * 0.18);
					double dx = Math.cos(d[0]), dz = Math.sin(d[0]);
					double sx = -dz * w / 2, sz = dx * w / 2;
					int seg = 4;
					for (int i = 0; i < seg; i++) {
						double f0 = (double) i / seg, f1 = (double) (i + 1) / seg;
						double ax = pos.f_82479_ + dx * len * f0, az = pos.f_82481_ + dz * len * f0;
						double bx = pos.f_82479_ + dx * len * f1, bz = pos.f_82481_ + dz * len * f1;
						double ya = TitanFx.ground(ax, az, pos.f_82480_) + 0.06, yb = TitanFx.ground(bx, bz, pos.f_82480_) + 0.06;
						VfxDraw.v(ax - sx, ya, az - sz, 1, 1, 1, alpha, 0, (float) f0);
						VfxDraw.v(bx - sx, yb, bz - sz, 1, 1, 1, alpha, 0, (float) f1);
						VfxDraw.v(bx + sx, yb, bz + sz, 1, 1, 1, alpha, 1, (float) f1);
						VfxDraw.v(ax + sx, ya, az + sz, 1, 1, 1, alpha, 1, (float) f0);
						VfxDraw.addQuads(1);
					}
				}
				VfxDraw.end(CRACKS[k], VfxDraw.Blend.ALPHA);
			}
		}
	}

	/** Drifting cloud puffs high above the area, fading in and out over 4s. */
	static final class StormClouds extends Fx {
		final float radius;
		final float[] angles;
		final float[] sizes;

		StormClouds(Vec3 pos, float radius, int life) {
			super(pos, life);
			this.radius = radius;
			// At least 10 puffs; 36 at quality 1.
			int n = Math.max(10, (int) (36 * quality()));
			angles = new float[n];
			sizes = new float[n];
			for (int i = 0; i < n; i++) {
				angles[i] = RANDOM.m_188501_() * 6.2831855f;
				sizes[i] = 0.4f + RANDOM.m_188501_() * 0.6f;
			}
		}

		@Override
		void render(float partial, Vec3 cam, Vector3f left, Vector3f up) {
			float time = age + partial;
			// With life under 160 ticks fade never reaches 1; life 100 at time 50 gives
			// 0.625*0.625, about 0.39.
			float fade = Math.min(1f, time / 80f) * Math.min(1f, (life - time) / 80f); // smooth 4s in/out
			if (fade <= 0) return;
			// The 0.45 radius term takes over above a radius of about 155.6.
			double base = pos.f_82480_ + Math.max(70, radius * 0.45); // at least 70 blocks above the origin
			VfxDraw.begin();
			for (int i = 0; i < angles.length; i++) {
				// Even and odd puffs orbit in opposite directions at 0.0015 radians per tick.
				float a = angles[i] + time * 0.0015f * (i % 2 == 0 ? 1 : -1);
				double r = radius * (0.25 + 0.75 * VfxDraw.hash(i, 7));
				double x = pos.f_82479_ + Math.cos(a) * r, z = pos.f_82481_ + Math.sin(a) * r;
				double y = base + VfxDraw.hash(i, 3) * radius * 0.12;
				float s = radius * 0.22f * sizes[i];
				// Each puff's flash decision changes only every 7 ticks, so flashes hold briefly
				// instead of flickering every frame.
				float glim = VfxDraw.hash(i, (int) (time / 7)) > 0.93f ? 0.35f : 0; // sparse lightning-lit flashes
				VfxDraw.billboard(x, y, z, s, a, left, up, 0.16f + glim, 0.18f + glim, 0.22f + glim * 1.2f, 0.75f * fade, 0, 0, 1, 1);
			}
			VfxDraw.end(PUFF, VfxDraw.Blend.ALPHA);
		}
	}

	/** Continuous particle emitter (motes, embers) — no custom geometry. */
	static final class Emitter extends Fx {
		final ParticleOptions particle;
		final float radius;
		final int perTick;
		final double rise;

		Emitter(Vec3 pos, int life, ParticleOptions particle, float radius, int perTick, double rise) {
			super(pos, life);
			this.particle = particle;
			this.radius = radius;
			this.perTick = perTick;
			this.rise = rise;
		}

		@Override
		boolean tick(ClientLevel level) {
			// At least one particle per tick even when quality rounds the count to 0; perTick 8 at
			// quality 0.5 gives 4.
			int n = Math.max(1, Math.round(perTick * quality()));
			for (int i = 0; i < n; i++) {
				double a = RANDOM.m_188500_() * Math.PI * 2;
				double r = Math.sqrt(RANDOM.m_188500_()) * radius;
				// Spawned within the disc and up to half the radius above pos, rising at rise
				// times 0.5..1.5 with slight sideways drift.
				level.m_7106_(particle, pos.f_82479_ + Math.cos(a) * r, pos.f_82480_ + RANDOM.m_188500_() * radius * 0.5,
					pos.f_82481_ + Math.sin(a) * r, RANDOM.m_188583_() * 0.05, rise * (0.5 + RANDOM.m_188500_()), RANDOM.m_188583_() * 0.05);
			}
			return super.tick(level);
		}

		@Override
		void render(float partial, Vec3 cam, Vector3f left, Vector3f up) {}
	}
}
