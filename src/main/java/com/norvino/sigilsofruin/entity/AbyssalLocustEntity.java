/*
 * A flying Monster that swarms around an optional home position and attacks by repeated dives.
 * Goals choose points to fly to, and LocustMoveControl turns those points into velocity. In
 * m_8119_, the branch where the level's f_46443_ is set drives the animations and particles from
 * the synced DIVING and STING values, while the other branch counts timers down. DiveGoal cycles
 * through circling, diving and retreating, and calls sting, which is gated by the 40-tick
 * stingCooldown. home is saved in NBT under "Home".
 */
package com.norvino.sigilsofruin.entity;

import com.norvino.sigilsofruin.effect.TormentEffect;
import com.norvino.sigilsofruin.registry.ModDamageTypes;
import com.norvino.sigilsofruin.registry.ModEffects;
import com.norvino.sigilsofruin.registry.ModParticles;
import com.norvino.sigilsofruin.registry.ModSounds;

import java.util.EnumSet;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.AnimationState;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Flying monster that swarms around its home position and dives at targets to sting them
 * with torment.
 */
public class AbyssalLocustEntity extends Monster {
	/**
	 * Set by DiveGoal when a dive starts and cleared when the dive ends or the goal stops;
	 * isDiving reads it to drive diveAnimation.
	 */
	private static final EntityDataAccessor<Boolean> DIVING =
			SynchedEntityData.m_135353_(AbyssalLocustEntity.class, EntityDataSerializers.f_135035_);
	/** Sting animation timer: positive while stinging. */
	private static final EntityDataAccessor<Integer> STING =
			SynchedEntityData.m_135353_(AbyssalLocustEntity.class, EntityDataSerializers.f_135028_);

	/**
	 * Advanced only in the f_46443_ branch of m_8119_, except deathAnimation, which m_7822_ starts
	 * on entity event 3.
	 */
	public final AnimationState flyAnimation = new AnimationState();
	public final AnimationState diveAnimation = new AnimationState();
	public final AnimationState stingAnimation = new AnimationState();
	public final AnimationState deathAnimation = new AnimationState();

	/**
	 * Centre for SwarmGoal points; while null, SwarmGoal centres on the locust's current block
	 * position.
	 */
	@Nullable private BlockPos home;
	/**
	 * Ticks left before sting can hit again: set to 40 on a hit and decremented in m_8119_.
	 * DiveGoal only starts a dive while it is 0.
	 */
	private int stingCooldown;

	public AbyssalLocustEntity(EntityType<? extends AbyssalLocustEntity> type, Level level) {
		super(type, level);
		this.f_21342_ = new LocustMoveControl(this);
		this.f_21364_ = 6;
		// m_8119_ sets the same flag again before every tick.
		this.m_20242_(true);
	}

	public static AttributeSupplier.Builder attributes() {
		return Monster.m_33035_()
				.m_22268_(Attributes.f_22276_, 20.0)
				.m_22268_(Attributes.f_22279_, 0.3)
				.m_22268_(Attributes.f_22280_, 0.6)
				.m_22268_(Attributes.f_22281_, 2.0)
				.m_22268_(Attributes.f_22277_, 48.0);
	}

	@Override
	protected void m_8097_() {
		super.m_8097_();
		this.f_19804_.m_135372_(DIVING, false);
		this.f_19804_.m_135372_(STING, 0);
	}

	@Override
	protected void m_8099_() {
		this.f_21345_.m_25352_(1, new DiveGoal());
		this.f_21345_.m_25352_(3, new SwarmGoal());
		this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
		this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
	}

	public void setHome(BlockPos home) {
		this.home = home.m_7949_();
	}

	public boolean isDiving() {
		return this.f_19804_.m_135370_(DIVING);
	}

	@Override
	public void m_8119_() {
		this.m_20242_(true);
		super.m_8119_();
		if (this.m_9236_().f_46443_) {
			this.flyAnimation.m_216982_(this.f_19797_);
			this.diveAnimation.m_246184_(this.isDiving(), this.f_19797_);
			// A STING value above 0 starts the animation once, unless it is already running, and 0
			// stops it, so one sting plays across its 12-tick countdown.
			if (this.f_19804_.m_135370_(STING) > 0 && !this.stingAnimation.m_216984_())
				this.stingAnimation.m_216977_(this.f_19797_);
			else if (this.f_19804_.m_135370_(STING) == 0)
				this.stingAnimation.m_216973_();
			// About one tick in three spawns a wing-blur particle up to 0.6 blocks either side
			// horizontally and 0.9 above the locust's y.
			if (this.f_19796_.m_188503_(3) == 0)
				this.m_9236_().m_7106_(ModParticles.LOCUST_WING_BLUR.get(), this.m_20185_() + (f_19796_.m_188500_() - 0.5) * 1.2,
						this.m_20186_() + 0.9, this.m_20189_() + (f_19796_.m_188500_() - 0.5) * 1.2, 0, 0, 0);
		} else {
			// Counts the 12-tick STING value down to 0, which ends the sting animation in the
			// other branch.
			if (this.f_19804_.m_135370_(STING) > 0)
				this.f_19804_.m_135381_(STING, this.f_19804_.m_135370_(STING) - 1);
			if (this.stingCooldown > 0)
				this.stingCooldown--;
			if (this.f_19797_ % 20 == 0)
				EventMobs.checkOrphan(this);
		}
	}

	@Override
	public boolean canTrample(BlockState state, BlockPos pos, float fallDistance) {
		return false;
	}

	@Override
	public boolean m_142535_(float distance, float multiplier, DamageSource source) {
		return false;
	}

	@Override
	protected void m_7840_(double y, boolean onGround, BlockState state, BlockPos pos) {
	}

	@Override
	public boolean m_6090_() {
		return true;
	}

	/**
	 * Does nothing and returns false while on cooldown or when the target's m_6084_ is false.
	 * Otherwise it sets the 40-tick cooldown and 12-tick STING timer, deals 2 LOCUST damage
	 * credited to this locust, applies torment for 300, and plays the sting sound at a pitch from
	 * 0.9 up to 1.2.
	 */
	boolean sting(LivingEntity target) {
		if (this.stingCooldown <= 0 && target.m_6084_()) {
			this.stingCooldown = 40;
			this.f_19804_.m_135381_(STING, 12);
			target.m_6469_(ModDamageTypes.source(this.m_9236_(), ModDamageTypes.LOCUST, this), 2.0F);
			TormentEffect.sting(target, ModEffects.TORMENT.get(), 300);
			this.m_5496_(ModSounds.LOCUST_STING.get(), 1.0F, 0.9F + this.f_19796_.m_188501_() * 0.3F);
			return true;
		}
		return false;
	}

	@Override
	public void m_7822_(byte id) {
		if (id == 3)
			this.deathAnimation.m_216977_(this.f_19797_);
		super.m_7822_(id);
	}

	@Override
	protected SoundEvent m_7515_() {
		return ModSounds.LOCUST_SWARM.get();
	}

	@Override
	public int m_8100_() {
		return 40;
	}

	@Override
	protected SoundEvent m_7975_(DamageSource source) {
		return ModSounds.LOCUST_HURT.get();
	}

	@Override
	protected SoundEvent m_5592_() {
		return ModSounds.LOCUST_DEATH.get();
	}

	@Override
	public boolean m_6785_(double distance) {
		// Returns false whenever EventMobs.event returns a value for this locust; otherwise it
		// returns the superclass answer.
		return EventMobs.event(this) == null && super.m_6785_(distance);
	}

	@Override
	public void m_7380_(CompoundTag tag) {
		super.m_7380_(tag);
		// Written only when set, and m_7378_ resets home to null when the tag lacks it.
		if (this.home != null)
			tag.m_128365_("Home", NbtUtils.m_129224_(this.home));
	}

	@Override
	public void m_7378_(CompoundTag tag) {
		super.m_7378_(tag);
		this.home = tag.m_128441_("Home") ? NbtUtils.m_129239_(tag.m_128469_("Home")) : null;
	}

	private static final class LocustMoveControl extends MoveControl {
		private final AbyssalLocustEntity locust;

		LocustMoveControl(AbyssalLocustEntity locust) {
			super(locust);
			this.locust = locust;
		}

		@Override
		public void m_8126_() {
			// With no active MOVE_TO target, velocity keeps 90% each call, so the locust slows
			// gradually.
			if (this.f_24981_ != Operation.MOVE_TO) {
				this.locust.m_20256_(this.locust.m_20184_().m_82490_(0.9));
				return;
			}
			Vec3 to = new Vec3(this.f_24975_ - this.locust.m_20185_(), this.f_24976_ - this.locust.m_20186_(),
					this.f_24977_ - this.locust.m_20189_());
			double distance = to.m_82553_();
			// Within 0.8 blocks the point counts as reached, and switching to WAIT sends later
			// calls into the damping branch.
			if (distance < 0.8) {
				this.f_24981_ = Operation.WAIT;
				return;
			}
			// Wanted speed times attribute f_22280_ times 0.12; with modifier 1.0 and the 0.6
			// default this adds 0.072 per call.
			double speed = this.f_24978_ * this.locust.m_21133_(Attributes.f_22280_) * 0.12;
			// Keeps 92% of the old velocity and adds a push of length speed, because to divided by
			// distance has unit length.
			this.locust.m_20256_(this.locust.m_20184_().m_82490_(0.92).m_82549_(to.m_82490_(speed / distance)));
			Vec3 velocity = this.locust.m_20184_();
			// Turns the yaw toward the horizontal velocity: atan2(x, z) is negated and multiplied
			// by 57.295776 to convert radians to degrees, then copied to f_20883_.
			this.locust.m_146922_(-((float) Mth.m_14136_(velocity.f_82479_, velocity.f_82481_)) * 57.295776F);
			this.locust.f_20883_ = this.locust.m_146908_();
		}
	}

	/** Without a target, flies to random points above and around the home position. */
	private final class SwarmGoal extends Goal {
		SwarmGoal() {
			this.m_7021_(EnumSet.of(Flag.MOVE));
		}

		@Override
		public boolean m_8036_() {
			// Runs only without a target, and then either when m_24995_ is false or on a 1-in-30
			// roll, so a locust sometimes leaves its point early for a new one.
			return AbyssalLocustEntity.this.m_5448_() == null
					&& (!AbyssalLocustEntity.this.f_21342_.m_24995_()
					|| AbyssalLocustEntity.this.f_19796_.m_188503_(30) == 0);
		}

		@Override
		public void m_8056_() {
			BlockPos center = AbyssalLocustEntity.this.home != null ? AbyssalLocustEntity.this.home
					: AbyssalLocustEntity.this.m_20183_();
			double angle = AbyssalLocustEntity.this.f_19796_.m_188500_() * Math.PI * 2;
			// The point lies 6 to 28 blocks out at a random angle and 8 to 24 blocks above the
			// centre's y.
			double radius = 6 + AbyssalLocustEntity.this.f_19796_.m_188500_() * 22;
			double height = center.m_123342_() + 8 + AbyssalLocustEntity.this.f_19796_.m_188500_() * 16;
			AbyssalLocustEntity.this.f_21342_.m_6849_(center.m_123341_() + Math.cos(angle) * radius,
					height, center.m_123343_() + Math.sin(angle) * radius, 0.8);
		}

		@Override
		public boolean m_8045_() {
			// Returning false ends the goal once m_8056_ has set one point; the next point comes
			// from m_8036_ passing again.
			return false;
		}
	}

	/** Circles above the target, dives to sting it, then withdraws before circling again. */
	private final class DiveGoal extends Goal {
		private int phase;
		private int timer;

		DiveGoal() {
			this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
		}

		@Override
		public boolean m_8036_() {
			LivingEntity target = AbyssalLocustEntity.this.m_5448_();
			// A target Player for which m_7500_ or m_5833_ is true is never dived on.
			return target != null && target.m_6084_()
					&& !(target instanceof Player p && (p.m_7500_() || p.m_5833_()));
		}

		@Override
		public void m_8056_() {
			this.phase = 0;
			this.timer = 0;
		}

		@Override
		public void m_8041_() {
			// Clearing DIVING here covers a goal that stops mid-dive, such as when the target is
			// lost.
			AbyssalLocustEntity.this.f_19804_.m_135381_(DIVING, false);
		}

		@Override
		public boolean m_183429_() {
			return true;
		}

		@Override
		public void m_8037_() {
			LivingEntity target = AbyssalLocustEntity.this.m_5448_();
			if (target == null)
				return;
			this.timer++;
			AbyssalLocustEntity.this.m_21563_().m_24960_(target, 30, 30);
			switch (this.phase) {
				case 0 -> {
					// The angle advances 0.05 radians per tick and is offset by entity id × 13.
					// Locusts on one target therefore spread around a 7-block circle, 7 blocks
					// above it.
					double angle = (AbyssalLocustEntity.this.f_19797_ + AbyssalLocustEntity.this.m_19879_() * 13) * 0.05;
					AbyssalLocustEntity.this.f_21342_.m_6849_(target.m_20185_() + Math.cos(angle) * 7,
							target.m_20186_() + 7, target.m_20189_() + Math.sin(angle) * 7, 1.0);
					// Rolls a fresh 0 to 39 each tick, so the dive starts somewhere after 41 to 80
					// ticks of circling, and only once stingCooldown is 0.
					if (this.timer > 40 + AbyssalLocustEntity.this.f_19796_.m_188503_(40)
							&& AbyssalLocustEntity.this.stingCooldown == 0) {
						this.phase = 1;
						this.timer = 0;
						AbyssalLocustEntity.this.f_19804_.m_135381_(DIVING, true);
					}
				}
				case 1 -> {
					AbyssalLocustEntity.this.f_21342_.m_6849_(target.m_20185_(),
							target.m_20186_() + target.m_20206_() * 0.5, target.m_20189_(), 1.9);
					// && binds tighter than ||, so the dive ends on a landed sting within 1.9
					// blocks or after 60 ticks. A sting refused by the cooldown keeps the dive
					// going.
					if (AbyssalLocustEntity.this.m_20270_(target) < 1.9
							&& AbyssalLocustEntity.this.sting(target) || this.timer > 60) {
						this.phase = 2;
						this.timer = 0;
						AbyssalLocustEntity.this.f_19804_.m_135381_(DIVING, false);
					}
				}
				default -> {
					// Flattens the target-to-locust offset to a horizontal unit vector and aims 8
					// blocks further along it, 6 above the target's y. After 25 ticks the goal
					// returns to circling.
					Vec3 away = AbyssalLocustEntity.this.m_20182_().m_82546_(target.m_20182_())
							.m_82542_(1, 0, 1).m_82541_();
					AbyssalLocustEntity.this.f_21342_.m_6849_(AbyssalLocustEntity.this.m_20185_() + away.f_82479_ * 8,
							target.m_20186_() + 6, AbyssalLocustEntity.this.m_20189_() + away.f_82481_ * 8, 1.2);
					if (this.timer > 25) {
						this.phase = 0;
						this.timer = 0;
					}
				}
			}
		}
	}
}
