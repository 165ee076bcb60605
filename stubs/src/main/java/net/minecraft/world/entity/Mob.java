// Stand-in for Minecraft 1.20.1's Mob: a living entity with goals, a target, and move/look/jump controls and navigation.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.JumpControl;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

public abstract class Mob extends LivingEntity {
    public final GoalSelector f_21345_ = new GoalSelector(); // goalSelector
    public final GoalSelector f_21346_ = new GoalSelector(); // targetSelector
    public MoveControl f_21342_; // moveControl
    protected LookControl f_21365_; // lookControl
    protected JumpControl f_21343_; // jumpControl
    protected PathNavigation f_21344_; // navigation
    protected int f_21364_; // xpReward
    public int f_21363_; // ambientSoundTime
    private LivingEntity target;
    private boolean persistenceRequired;
    private boolean noAi;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.f_21342_ = new MoveControl(this);
        this.f_21365_ = new LookControl(this);
        this.f_21343_ = new JumpControl(this);
        this.f_21344_ = m_6037_(level);
        if (level != null && !level.f_46443_) m_8099_();
    }

    public static AttributeSupplier.Builder m_21552_() { // createMobAttributes
        return LivingEntity.m_21183_().m_22268_(Attributes.f_22277_, 16.0).m_22266_(Attributes.f_22282_);
    }

    protected PathNavigation m_6037_(Level level) { return new GroundPathNavigation(this, level); } // createNavigation

    protected void m_8099_() { // registerGoals
    }

    public LookControl m_21563_() { return f_21365_; } // getLookControl
    public MoveControl m_21566_() { return f_21342_; } // getMoveControl
    public JumpControl m_21569_() { return f_21343_; } // getJumpControl
    public PathNavigation m_21573_() { return f_21344_; } // getNavigation
    public LivingEntity m_5448_() { return target; } // getTarget
    public void m_6710_(LivingEntity target) { this.target = target; } // setTarget
    public void m_21530_() { persistenceRequired = true; } // setPersistenceRequired
    public boolean m_21532_() { return persistenceRequired; } // isPersistenceRequired
    public void m_21557_(boolean noAi) { this.noAi = noAi; } // setNoAi
    public boolean m_21525_() { return noAi; } // isNoAi
    public boolean m_6785_(double distSqr) { return true; } // removeWhenFarAway
    /**
     * Empty in this stub, whereas Minecraft's checkDespawn discards the mob in peaceful or when it
     * is far from players.
     */
    public void m_6043_() { } // checkDespawn
    public boolean m_6072_() { return true; } // canChangeDimensions
    /**
     * Minecraft's Mob returns false here, and its Monster class overrides it to return true.
     */
    public boolean m_6149_() { return true; } // shouldDespawnInPeaceful
    /**
     * Minecraft refuses a mob that is already leashed or is hostile.
     */
    public boolean m_6052_() { return true; } // canBeLeashed
    public int m_8100_() { return 80; } // getAmbientSoundInterval
    protected SoundEvent m_7515_() { return null; } // getAmbientSound
    public int m_8085_() { return 40; } // getMaxHeadXRot
    public int m_8132_() { return 75; } // getMaxHeadYRot

    @Override
    public boolean m_21515_() { return super.m_21515_() && !noAi; } // isEffectiveAi

    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason, SpawnGroupData data, CompoundTag tag) { // finalizeSpawn
        return data;
    }

    public boolean m_6000_(double x, double y, double z) { return super.m_6000_(x, y, z); } // shouldRender

    /**
     * Sets the head yaw at once and ignores steps, where Minecraft interpolates over them.
     */
    public void m_6541_(float yaw, int steps) { m_5616_(yaw); } // lerpHeadTo

    /**
     * Leaves out the enchantment damage and knockback bonuses and the fire aspect that Minecraft
     * applies.
     */
    public boolean m_7327_(Entity target) { // doHurtTarget
        float damage = (float) m_21133_(Attributes.f_22281_);
        float knockback = (float) m_21133_(Attributes.f_22282_);
        boolean hit = target.m_6469_(m_269291_().mobAttack(this), damage);
        if (hit) {
            if (knockback > 0 && target instanceof LivingEntity l) {
                float r = m_146908_() * ((float) Math.PI / 180F);
                l.m_147240_(knockback * 0.5F, Math.sin(r), -Math.cos(r));
                m_20256_(m_20184_().m_82542_(0.6, 1.0, 0.6));
            }
            m_21335_(target);
        }
        return hit;
    }

    public boolean m_6673_(DamageSource source) { return super.m_6673_(source); } // isInvulnerableTo

    @Override
    public void m_6075_() { // baseTick
        super.m_6075_();
        if (m_6084_() && f_19796_.m_188503_(1000) < f_21363_++) {
            f_21363_ = -m_8100_();
            // Passes a null sound on at volume and pitch 1, where Minecraft skips a null sound and
            // uses the mob's volume and voice pitch.
            m_5496_(m_7515_(), 1.0F, 1.0F);
        }
    }

    @Override
    protected void m_6140_() { // serverAiStep
        // Ticks both selectors fully on every call, where Minecraft does so only on alternate
        // ticks and also ticks sensing.
        f_21346_.m_25373_();
        f_21345_.m_25373_();
        f_21344_.m_7638_();
        m_8024_();
        f_21342_.m_8126_();
        f_21365_.m_8128_();
        f_21343_.m_8124_();
        if (target != null && (!target.m_6084_() || target.m_9236_() != m_9236_())) target = null;
    }

    protected void m_8024_() { // customServerAiStep
    }

    @Override
    public void m_7023_(net.minecraft.world.phys.Vec3 input) { // travel
        if (!noAi) super.m_7023_(input);
    }

    @Override
    public void m_7380_(CompoundTag tag) { // addAdditionalSaveData
        super.m_7380_(tag);
        tag.m_128379_("PersistenceRequired", persistenceRequired);
        if (noAi) tag.m_128379_("NoAI", true);
    }

    @Override
    public void m_7378_(CompoundTag tag) { // readAdditionalSaveData
        super.m_7378_(tag);
        persistenceRequired = tag.m_128471_("PersistenceRequired");
        noAi = tag.m_128471_("NoAI");
    }
}
