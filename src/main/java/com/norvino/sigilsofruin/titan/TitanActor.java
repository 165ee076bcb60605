/*
 * Holds the state of one titan in a scripted scene: placement, animation, visual factors and the
 * current scripted move. The setters line, arc, orbit and vertical take the current pos and lift
 * as the start and store a target, start time and duration. progress(now) turns elapsed time into
 * a 0..1 fraction, which ease can reshape. save and load write and read every field except kind
 * and groundY as CompoundTag entries, and putVec and getVec split each vector into three doubles.
 */
package com.norvino.sigilsofruin.titan;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

public final class TitanActor {

	public enum Move {
		HOLD, LINE, ARC, ORBIT, CARRIED, VERTICAL
	}

	public enum Face {
		OTHER, MOVE, FIXED
	}

	public final TitanKind kind;

	@Nullable
	public UUID entity;
	public boolean present;

	public Vec3 pos = Vec3.f_82478_;
	public float lift;
	public float yaw;

	public String anim = "idle";
	public int animStart;
	public float animSpeed = 1f;

	public int glow;
	public float vitality = 1f;
	public float fade = 1f;
	public float petrify;

	/**
	 * NaN until something sets it. save does not write it, so a loaded actor keeps whatever value
	 * the instance already held.
	 */
	public double groundY = Double.NaN;

	public Move move = Move.HOLD;
	public Face face = Face.OTHER;
	public float faceYaw;
	public Vec3 from = Vec3.f_82478_;
	public Vec3 to = Vec3.f_82478_;
	public float liftFrom;
	public float liftTo;
	public float arc;
	public int moveStart;
	public int moveTicks = 1;
	public Vec3 orbitCenter = Vec3.f_82478_;
	public float orbitStart;
	public float orbitSweep;
	public float orbitRadius;
	public int ease = 1;
	public float turnRate = 4f;

	public TitanActor(TitanKind kind) {
		this.kind = kind;
	}

	public float progress(int now) {
		// Divides elapsed ticks by the duration and bounds the result with Mth.m_14036_ to 0 and
		// 1. For example, with moveStart 100 and moveTicks 40, now 110 gives 0.25 and any now past
		// 140 gives 1. Math.max keeps the divisor at least 1 even if moveTicks was set directly to
		// 0.
		return Mth.m_14036_((now - moveStart) / (float) Math.max(1, moveTicks), 0f, 1f);
	}

	// 0 = linear, 2 = cubic ease-out, 3 = quadratic ease-in, anything else = smoothstep
	public static float ease(int mode, float t) {
		// At t = 0.5: mode 0 gives 0.5, mode 3 gives 0.25, mode 2 gives 0.875, and smoothstep
		// gives 0.5.
		return switch (mode) {
			case 0 -> t;
			case 3 -> t * t;
			case 2 -> 1f - (1f - t) * (1f - t) * (1f - t);
			default -> t * t * (3f - 2f * t);
		};
	}

	public void hold() {
		this.move = Move.HOLD;
	}

	public void line(Vec3 target, int now, int ticks, int ease) {
		this.move = Move.LINE;
		this.from = this.pos;
		// Only the target's x and z are used, and y stays at the current height. Lift stays
		// unchanged because both lift ends are set to the current value.
		this.to = new Vec3(target.f_82479_, this.pos.f_82480_, target.f_82481_);
		this.liftFrom = this.lift;
		this.liftTo = this.lift;
		this.moveStart = now;
		this.moveTicks = Math.max(1, ticks);
		this.ease = ease;
	}

	public void arc(Vec3 target, float heightBoost, float lift, int now, int ticks) {
		this.move = Move.ARC;
		this.from = this.pos;
		this.to = new Vec3(target.f_82479_, this.pos.f_82480_, target.f_82481_);
		this.liftFrom = this.lift;
		this.liftTo = lift;
		this.arc = heightBoost;
		this.moveStart = now;
		this.moveTicks = Math.max(1, ticks);
		// Arcs always use linear timing. heightBoost is kept in arc, and lift moves from the
		// current value to the given one.
		this.ease = 0;
	}

	public void orbit(Vec3 center, float degrees, int now, int ticks) {
		this.move = Move.ORBIT;
		this.orbitCenter = center;
		// The start angle is in radians from atan2 of the z and x offsets, while the sweep is
		// stored as given in degrees. For example, with pos (13, y, 14) and center (10, y, 10) the
		// offsets are 3 and 4, so the radius is 5 and the start is about 0.927.
		this.orbitStart = (float) Math.atan2(this.pos.f_82481_ - center.f_82481_, this.pos.f_82479_ - center.f_82479_);
		this.orbitSweep = degrees;
		this.orbitRadius = (float) Math.sqrt((this.pos.f_82479_ - center.f_82479_) * (this.pos.f_82479_ - center.f_82479_)
				+ (this.pos.f_82481_ - center.f_82481_) * (this.pos.f_82481_ - center.f_82481_));
		this.moveStart = now;
		this.moveTicks = Math.max(1, ticks);
		this.ease = 1;
	}

	public void vertical(float lift, int now, int ticks, int ease) {
		this.move = Move.VERTICAL;
		this.from = this.pos;
		this.to = this.pos;
		this.liftFrom = this.lift;
		this.liftTo = lift;
		this.moveStart = now;
		this.moveTicks = Math.max(1, ticks);
		this.ease = ease;
	}

	public CompoundTag save() {
		CompoundTag t = new CompoundTag();
		if (entity != null) {
			t.m_128362_("Entity", entity);
		}
		t.m_128379_("Present", present);
		putVec(t, "Pos", pos);
		t.m_128350_("Lift", lift);
		t.m_128350_("Yaw", yaw);
		t.m_128359_("Anim", anim);
		t.m_128405_("AnimStart", animStart);
		t.m_128350_("AnimSpeed", animSpeed);
		t.m_128405_("Glow", glow);
		t.m_128350_("Vitality", vitality);
		t.m_128350_("Fade", fade);
		t.m_128350_("Petrify", petrify);
		t.m_128405_("Move", move.ordinal());
		t.m_128405_("Face", face.ordinal());
		t.m_128350_("FaceYaw", faceYaw);
		putVec(t, "From", from);
		putVec(t, "To", to);
		t.m_128350_("LiftFrom", liftFrom);
		t.m_128350_("LiftTo", liftTo);
		t.m_128350_("Arc", arc);
		t.m_128405_("MoveStart", moveStart);
		t.m_128405_("MoveTicks", moveTicks);
		putVec(t, "OrbitCenter", orbitCenter);
		t.m_128350_("OrbitStart", orbitStart);
		t.m_128350_("OrbitSweep", orbitSweep);
		t.m_128350_("OrbitRadius", orbitRadius);
		t.m_128405_("Ease", ease);
		t.m_128350_("TurnRate", turnRate);
		return t;
	}

	public void load(CompoundTag t) {
		entity = t.m_128403_("Entity") ? t.m_128342_("Entity") : null;
		present = t.m_128471_("Present");
		pos = getVec(t, "Pos");
		lift = t.m_128457_("Lift");
		yaw = t.m_128457_("Yaw");
		anim = t.m_128461_("Anim").isEmpty() ? "idle" : t.m_128461_("Anim");
		animStart = t.m_128451_("AnimStart");
		// AnimSpeed, Fade and TurnRate fall back to 1, 1 and 4 when the m_128441_ check on the key
		// fails. These match the field initializers.
		animSpeed = t.m_128441_("AnimSpeed") ? t.m_128457_("AnimSpeed") : 1f;
		glow = t.m_128451_("Glow");
		vitality = t.m_128457_("Vitality");
		fade = t.m_128441_("Fade") ? t.m_128457_("Fade") : 1f;
		petrify = t.m_128457_("Petrify");
		// Stored ordinals are wrapped with floorMod, so any int, including a negative one, maps to
		// a valid constant. For example, a stored 7 for Move gives index 1, which is LINE.
		move = Move.values()[Math.floorMod(t.m_128451_("Move"), Move.values().length)];
		face = Face.values()[Math.floorMod(t.m_128451_("Face"), Face.values().length)];
		faceYaw = t.m_128457_("FaceYaw");
		from = getVec(t, "From");
		to = getVec(t, "To");
		liftFrom = t.m_128457_("LiftFrom");
		liftTo = t.m_128457_("LiftTo");
		arc = t.m_128457_("Arc");
		moveStart = t.m_128451_("MoveStart");
		moveTicks = Math.max(1, t.m_128451_("MoveTicks"));
		orbitCenter = getVec(t, "OrbitCenter");
		orbitStart = t.m_128457_("OrbitStart");
		orbitSweep = t.m_128457_("OrbitSweep");
		orbitRadius = t.m_128457_("OrbitRadius");
		ease = t.m_128451_("Ease");
		turnRate = t.m_128441_("TurnRate") ? t.m_128457_("TurnRate") : 4f;
	}

	static void putVec(CompoundTag t, String key, Vec3 v) {
		// Each vector becomes three double entries with X, Y and Z appended to the key, such as
		// PosX, PosY and PosZ. getVec reads the same three keys back.
		t.m_128347_(key + "X", v.f_82479_);
		t.m_128347_(key + "Y", v.f_82480_);
		t.m_128347_(key + "Z", v.f_82481_);
	}

	static Vec3 getVec(CompoundTag t, String key) {
		return new Vec3(t.m_128459_(key + "X"), t.m_128459_(key + "Y"), t.m_128459_(key + "Z"));
	}
}
