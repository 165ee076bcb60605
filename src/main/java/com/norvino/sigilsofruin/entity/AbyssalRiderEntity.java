/*
 * Defines a hostile mob whose server tick counts down three synced integers (breath kind, rear
 * ticks, whip ticks) and private cooldowns, while its client tick only turns those synced values
 * into animation states and particles. Two custom goals drive combat. BreathGoal has the higher
 * priority: it picks a random breath kind and applies effects to a forward cone every other tick.
 * ChargeGoal runs only while no breath is active: it rears for 20 ticks, then runs at the target
 * and strikes when in reach. Separately, a tail whip checks every fifth tick for players standing
 * behind the body.
 */
package com.norvino.sigilsofruin.entity;

import com.norvino.sigilsofruin.registry.ModDamageTypes;
import com.norvino.sigilsofruin.registry.ModParticles;
import com.norvino.sigilsofruin.registry.ModSounds;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.AnimationState;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** A mounted monster that hunts players.
 *
 *  Abilities:
 *  · charge — rears up, then runs at its target with heavy melee strikes
 *  · tail whip — hits players standing behind it
 *  · breath — a cone of flame, smoke or sulfur, picked at random.
 *    The sulfur breath leaves lingering effect clouds on those it hits.
 * */
public class AbyssalRiderEntity extends Monster {
    /**
     * Breath kinds stored in BREATH, where 0 means no breath; BreathGoal draws 1 to 3, and any
     * kind other than FIRE or SMOKE is handled as sulfur.
     */
    public static final int FIRE = 1, SMOKE = 2, SULFUR = 3;

    /**
     * BreathGoal sets this and the server tick resets it to 0 when breathTicks runs out; clients
     * read it for the breath animation and particles, and ChargeGoal runs only while it is 0.
     */
    private static final EntityDataAccessor<Integer> BREATH = SynchedEntityData.m_135353_(AbyssalRiderEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Set to 20 by ChargeGoal and decremented once per server tick, so isRearing holds for 20
     * ticks.
     */
    private static final EntityDataAccessor<Integer> REAR = SynchedEntityData.m_135353_(AbyssalRiderEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Set to 12 by a landed tail whip and counted down like REAR; only the whip animation reads
     * it.
     */
    private static final EntityDataAccessor<Integer> WHIP = SynchedEntityData.m_135353_(AbyssalRiderEntity.class, EntityDataSerializers.f_135028_);

    public final AnimationState idleAnimation = new AnimationState();
    public final AnimationState rearAnimation = new AnimationState();
    public final AnimationState breathAnimation = new AnimationState();
    public final AnimationState whipAnimation = new AnimationState();
    public final AnimationState deathAnimation = new AnimationState();

    /**
     * Length left of the current breath, 40 at start; reaching 0 clears BREATH and ends
     * BreathGoal.
     */
    private int breathTicks;
    /**
     * Starting at 60 means a new rider cannot breathe during its first 60 server ticks.
     */
    private int breathCooldown = 60;
    private int whipCooldown;

    public AbyssalRiderEntity(EntityType<? extends AbyssalRiderEntity> type, Level level) {
        super(type, level);
        this.f_21364_ = 15;
        this.m_274367_(1.25f);
    }

    public static AttributeSupplier.Builder attributes() {
        // The 7.0 given to f_22281_ is what m_7327_ reads back as melee damage.
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 60.0)
                .m_22268_(Attributes.f_22279_, 0.30)
                .m_22268_(Attributes.f_22281_, 7.0)
                .m_22268_(Attributes.f_22282_, 1.2)
                .m_22268_(Attributes.f_22278_, 0.6)
                .m_22268_(Attributes.f_22277_, 48.0)
                .m_22268_(Attributes.f_22284_, 6.0);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(BREATH, 0);
        this.f_19804_.m_135372_(REAR, 0);
        this.f_19804_.m_135372_(WHIP, 0);
    }

    @Override
    protected void m_8099_() {
        // Both combat goals claim MOVE and LOOK, and breath has the better priority value, so
        // breath can take over from a running charge.
        this.f_21345_.m_25352_(1, new BreathGoal());
        this.f_21345_.m_25352_(2, new ChargeGoal());
        this.f_21345_.m_25352_(5, new WaterAvoidingRandomStrollGoal(this, 0.8));
        this.f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 16.0f));
        this.f_21345_.m_25352_(7, new RandomLookAroundGoal(this));
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    public AnimationState idleAnimationState() { return idleAnimation; }
    public int breath() { return this.f_19804_.m_135370_(BREATH); }
    public boolean isRearing() { return this.f_19804_.m_135370_(REAR) > 0; }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // The client branch handles only visuals and then returns, so on the client the counters
        // change only through synced data.
        if (this.m_9236_().f_46443_) {
            // The idle animation is kept running, and the other three animations follow their
            // synced flags each tick.
            idleAnimation.m_216982_(this.f_19797_);
            rearAnimation.m_246184_(isRearing(), this.f_19797_);
            breathAnimation.m_246184_(breath() > 0, this.f_19797_);
            whipAnimation.m_246184_(this.f_19804_.m_135370_(WHIP) > 0, this.f_19797_);
            if (breath() > 0) breathParticles();
            if (this.m_20184_().m_165925_() > 0.02 && this.m_20096_() && this.f_19796_.m_188503_(3) == 0)
                this.m_9236_().m_7106_(ParticleTypes.f_123744_, this.m_20185_() + (this.f_19796_.m_188500_() - 0.5), this.m_20186_() + 0.1, this.m_20189_() + (this.f_19796_.m_188500_() - 0.5), 0.0, 0.02, 0.0);
            return;
        }
        // Counts REAR and WHIP down by one per server tick and stops at 0, so a value of 20 lasts
        // exactly 20 ticks.
        for (EntityDataAccessor<Integer> key : List.of(REAR, WHIP)) if (this.f_19804_.m_135370_(key) > 0) this.f_19804_.m_135381_(key, this.f_19804_.m_135370_(key) - 1);
        if (breathCooldown > 0) breathCooldown--;
        if (whipCooldown > 0) whipCooldown--;
        // Because of the pre-decrement, BREATH is cleared on the same tick the counter reaches 0,
        // which is 40 server ticks after a breath starts.
        if (breathTicks > 0 && --breathTicks == 0) this.f_19804_.m_135381_(BREATH, 0);
        // once a second, let the event bookkeeping check whether this rider is orphaned
        if (this.f_19797_ % 20 == 0) EventMobs.checkOrphan(this);
        // the tail whip — auto when someone prods from behind
        if (whipCooldown == 0 && this.f_19797_ % 5 == 0) tailWhip();
        if (this.m_20184_().m_165925_() > 0.03 && this.f_19797_ % 12 == 0)
            this.m_5496_(ModSounds.RIDER_GALLOP.get(), 0.8F, 0.9F + this.f_19796_.m_188501_() * 0.2F);
    }

    // ── breath ────────────────────────────────────────────────────
    // the point in front of the body where the breath starts
    public Vec3 mouth() {
        float yaw = this.f_20883_ * 0.017453292F;
        // Offsets 1.6 blocks along the body's forward direction and 2 blocks up; at yaw 0 the
        // forward direction is (0, 0, 1), giving position + (0, 2, 1.6).
        return this.m_20182_().m_82520_(-Mth.m_14031_(yaw) * 1.6, 2.0, Mth.m_14089_(yaw) * 1.6);
    }
    private Vec3 facing() {
        // Unlike mouth, this reads m_6080_, so the cone's direction can differ from the body's.
        float yaw = this.m_6080_() * 0.017453292F;
        // Tilts the forward direction down by 0.15 and normalises it; at yaw 90 this gives about
        // (-0.989, -0.148, 0).
        return new Vec3(-Mth.m_14031_(yaw), -0.15, Mth.m_14089_(yaw)).m_82541_();
    }

    private void breathParticles() {
        Vec3 m = mouth(); Vec3 f = facing();
        int kind = breath();
        for (int i = 0; i < 4; i++) {
            // Each particle moves along the facing direction at 0.35 to 0.75, with a small random
            // sideways and vertical spread.
            double sp = 0.35 + this.f_19796_.m_188500_() * 0.4;
            Vec3 v = f.m_82490_(sp).m_82520_((this.f_19796_.m_188500_()-0.5)*0.18, (this.f_19796_.m_188500_()-0.5)*0.12, (this.f_19796_.m_188500_()-0.5)*0.18);
            SimpleParticleType p = kind == FIRE ? ParticleTypes.f_123744_ : kind == SMOKE ? ParticleTypes.f_123755_ : ModParticles.SULFUR_SMOKE.get();
            this.m_9236_().m_7106_(p, m.f_82479_, m.f_82480_, m.f_82481_, v.f_82479_, v.f_82480_, v.f_82481_);
        }
    }

    private void breathTick() {
        int kind = breath();
        Vec3 m = mouth(); Vec3 f = facing();
        // a cone in front, up to 9 blocks from the mouth
        for (LivingEntity e : this.m_9236_().m_6443_(LivingEntity.class, this.m_20191_().m_82400_(10.0), candidate ->
                candidate != this && candidate.m_6084_()
                        && !(candidate instanceof AbyssalRiderEntity)
                        && !(candidate instanceof AbyssalLocustEntity)
                        && !(candidate instanceof Player p && (p.m_7500_() || p.m_5833_())))) {
            // Candidates exclude the rider itself, dead entities, other riders, locusts, and
            // players for whom m_7500_ or m_5833_ holds; the vector aims at the middle of each
            // candidate's height.
            Vec3 to = e.m_20182_().m_82520_(0, e.m_20206_() / 2f, 0).m_82546_(m);
            double d = to.m_82553_();
            // Skipping distances under 0.01 keeps the normalising division below from dividing by
            // a near-zero length.
            if (d > 9.0 || d < 0.01) continue;
            // A target straight ahead scores about 1.0, while one 45 degrees off to the side
            // scores about 0.71 and is skipped.
            if (to.m_82490_(1.0 / d).m_82526_(f) < 0.8) continue; // ~37° cone
            switch (kind) {
                // breathTick runs only on even breathTicks, so over a 40-tick breath the fire
                // damage of 3 lands about 20 times.
                case FIRE -> { e.m_20254_(5); e.m_6469_(ModDamageTypes.source(this.m_9236_(), ModDamageTypes.RIDER_BREATH, this), 3.0f); }
                // dense smoke blinds and slows
                case SMOKE -> { e.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 80, 0)); e.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 1)); }
                // sulfur leaves a lingering effect cloud where the target stands
                default -> {
                    // Cloud spawning is limited to ticks whose count is a multiple of 10 rather
                    // than every call; each cloud sits at the target's feet.
                    if (this.f_19797_ % 10 == 0) {
                        AreaEffectCloud cloud = new AreaEffectCloud(this.m_9236_(), e.m_20185_(), e.m_20186_(), e.m_20189_());
                        // The cloud is tied to this rider and given the sulfur particle and one
                        // effect of 100 ticks at amplifier 1.
                        cloud.m_19718_(this);
                        cloud.m_19712_(2.5f);
                        cloud.m_19734_(100);
                        cloud.m_19738_(-0.01f);
                        cloud.m_19724_(ModParticles.SULFUR_SMOKE.get());
                        cloud.m_19716_(new MobEffectInstance(MobEffects.f_19614_, 100, 1));
                        this.m_9236_().m_7967_(cloud);
                    }
                }
            }
        }
    }

    // ── tail whip ─────────────────────────────────────────────────
    private void tailWhip() {
        float yaw = this.f_20883_ * 0.017453292F;
        // Reverses the forward direction used by mouth, so this points from the centre toward the
        // tail.
        Vec3 back = new Vec3(Mth.m_14031_(yaw), 0, -Mth.m_14089_(yaw)); // the tail end
        for (LivingEntity e : this.m_9236_().m_6443_(LivingEntity.class, this.m_20191_().m_82400_(3.0), en -> en instanceof Player p && !p.m_7500_() && !p.m_5833_())) {
            // The y component is zeroed, so height differences do not affect range or angle.
            Vec3 to = e.m_20182_().m_82546_(this.m_20182_()).m_82542_(1, 0, 1);
            // A hit needs a horizontal distance of at most 3.5 and a dot product of at least 0.3,
            // roughly 72 degrees either side of straight behind; a player level with the rider's
            // side scores 0 and is ignored.
            if (to.m_82553_() > 3.5 || to.m_82541_().m_82526_(back) < 0.3) continue; // behind it
            // Only the first qualifying player is hit; together with the every-fifth-tick check,
            // the 30-tick cooldown allows at most one whip per 30 ticks.
            this.f_19804_.m_135381_(WHIP, 12);
            whipCooldown = 30;
            e.m_6469_(ModDamageTypes.source(this.m_9236_(), ModDamageTypes.ABYSSAL_RIDER, this), 4.0f);
            // This passes the negated back vector, whereas the melee hit passes the back direction
            // itself.
            e.m_147240_(1.0, -back.f_82479_, -back.f_82481_);
            this.m_5496_(SoundEvents.f_12317_, 1.0F, 0.6F);
            return;
        }
    }

    @Override
    public boolean m_7327_(Entity target) {
        // Damage is the current f_22281_ value under the rider's own damage type.
        boolean hit = target.m_6469_(ModDamageTypes.source(this.m_9236_(), ModDamageTypes.ABYSSAL_RIDER, this), (float) this.m_21133_(Attributes.f_22281_));
        // Knockback applies only when the hit registered on a LivingEntity, and the result tells
        // callers whether damage landed.
        if (hit && target instanceof LivingEntity living) {
            float yaw = this.m_146908_() * 0.017453292F;
            living.m_147240_(1.2, Mth.m_14031_(yaw), -Mth.m_14089_(yaw));
        }
        return hit;
    }

    @Override
    public void m_7822_(byte id) {
        // Status id 3 starts the death animation before normal handling continues.
        if (id == 3) deathAnimation.m_216977_(this.f_19797_);
        super.m_7822_(id);
    }

    @Override protected SoundEvent m_7515_() { return ModSounds.RIDER_AMBIENT.get(); }
    @Override protected SoundEvent m_7975_(DamageSource source) { return ModSounds.RIDER_HURT.get(); }
    @Override protected SoundEvent m_5592_() { return ModSounds.RIDER_DEATH.get(); }
    // riders that belong to an event are not despawned for distance
    @Override public boolean m_6785_(double distance) { return EventMobs.event(this) == null && super.m_6785_(distance); }

    // ── goals ─────────────────────────────────────────────────────

    private final class BreathGoal extends Goal {
        BreathGoal() { this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK)); }
        @Override public boolean m_8036_() {
            LivingEntity t = AbyssalRiderEntity.this.m_5448_();
            // Requires a target, an expired cooldown and a passing m_142582_ check.
            if (t == null || AbyssalRiderEntity.this.breathCooldown > 0 || !AbyssalRiderEntity.this.m_142582_(t)) return false;
            double d = AbyssalRiderEntity.this.m_20270_(t);
            // Works only at mid range, strictly between 3 and 10 blocks; a target 2.5 away is left
            // to the charge.
            return d > 3.0 && d < 10.0;
        }
        @Override public void m_8056_() {
            // Adding 1 to a draw of 0 to 2 gives exactly FIRE, SMOKE or SULFUR.
            int kind = 1 + AbyssalRiderEntity.this.f_19796_.m_188503_(3);
            AbyssalRiderEntity.this.f_19804_.m_135381_(BREATH, kind);
            AbyssalRiderEntity.this.breathTicks = 40;
            // The cooldown of 120 to 179 ticks counts from the start of the breath, so at least 80
            // ticks pass after a breath ends before the next one.
            AbyssalRiderEntity.this.breathCooldown = 120 + AbyssalRiderEntity.this.f_19796_.m_188503_(60);
            // Stops navigation so the rider holds its position while breathing.
            AbyssalRiderEntity.this.m_21573_().m_26573_();
            AbyssalRiderEntity.this.m_5496_(ModSounds.RIDER_BREATH.get(), 2.0F, kind == FIRE ? 0.8F : kind == SMOKE ? 0.6F : 0.7F);
        }
        /**
         * If the target is lost, the goal ends, but BREATH still stays set until the counter
         * expires.
         */
        @Override public boolean m_8045_() { return AbyssalRiderEntity.this.breathTicks > 0 && AbyssalRiderEntity.this.m_5448_() != null; }
        @Override public boolean m_183429_() { return true; }
        @Override public void m_8037_() {
            LivingEntity t = AbyssalRiderEntity.this.m_5448_();
            if (t != null) AbyssalRiderEntity.this.m_21563_().m_24960_(t, 20, 20);
            // The cone applies only on even counter values, so effects land every other tick.
            if (AbyssalRiderEntity.this.breathTicks % 2 == 0) AbyssalRiderEntity.this.breathTick();
        }
    }

    private final class ChargeGoal extends Goal {
        /**
         * Counts ticks since the charge began or last re-reared, including the ticks spent
         * rearing.
         */
        private int timer;
        ChargeGoal() { this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK)); }
        @Override public boolean m_8036_() {
            LivingEntity t = AbyssalRiderEntity.this.m_5448_();
            // Any living target qualifies while no breath is active, so the charge is the fallback
            // whenever the breath's conditions fail.
            return t != null && t.m_6084_() && AbyssalRiderEntity.this.breath() == 0;
        }
        @Override public void m_8056_() {
            this.timer = 0;
            AbyssalRiderEntity.this.f_19804_.m_135381_(REAR, 20);
            AbyssalRiderEntity.this.m_5496_(ModSounds.RIDER_ROAR.get(), 2.0F, 0.8F + AbyssalRiderEntity.this.f_19796_.m_188501_() * 0.2F);
        }
        /**
         * Continuing uses the same test, so the charge ends when the target dies or is lost, or
         * when a breath sets BREATH.
         */
        @Override public boolean m_8045_() { return m_8036_(); }
        @Override public boolean m_183429_() { return true; }
        @Override public void m_8037_() {
            LivingEntity t = AbyssalRiderEntity.this.m_5448_();
            if (t == null) return;
            timer++;
            AbyssalRiderEntity.this.m_21563_().m_24960_(t, 30.0F, 30.0F);
            // While rearing, the rider keeps looking at the target but neither moves nor attacks.
            if (AbyssalRiderEntity.this.isRearing()) { AbyssalRiderEntity.this.m_21573_().m_26573_(); return; }
            AbyssalRiderEntity.this.m_21573_().m_5624_(t, 1.8);
            // Reach grows with both widths; a rider 1.5 wide and a target 0.6 wide give 1.5 * 1.6
            // + 0.6 = 3.0, which is compared against the squared distance 9.0.
            double reach = AbyssalRiderEntity.this.m_20205_() * 1.6 + t.m_20205_();
            // Strikes happen only on every 15th timer tick, and since the timer also runs during
            // the rear, the first strikes usually come after it.
            if (AbyssalRiderEntity.this.m_20280_(t) < reach * reach && timer % 15 == 0) {
                AbyssalRiderEntity.this.m_6674_(InteractionHand.MAIN_HAND);
                AbyssalRiderEntity.this.m_7327_(t);
            }
            // now and then it rears and re-gathers instead of pure charging
            if (timer > 200 && AbyssalRiderEntity.this.f_19796_.m_188503_(60) == 0) {
                // After 200 timer ticks, a 1-in-60 chance each tick re-rears the rider and
                // restarts the timer.
                AbyssalRiderEntity.this.f_19804_.m_135381_(REAR, 20);
                this.timer = 0;
            }
        }
    }
}
