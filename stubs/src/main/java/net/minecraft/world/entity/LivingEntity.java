// Stand-in for Minecraft 1.20.1's LivingEntity: health, attributes, damage with armour, effects, equipment, death, walking physics.
package net.minecraft.world.entity;

import com.google.common.collect.Multimap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

/**
 * Keeps health, attributes, effects and equipment for a living entity and runs damage through
 * Forge's attack and hurt events, then armour, resistance and absorption; unlike Minecraft's class
 * it has no totems, shields, death loot or combat tracking, and it leaves out more as noted below.
 */
public abstract class LivingEntity extends Entity {
    private static final EntityDataAccessor<Float> DATA_HEALTH_ID = SynchedEntityData.m_135353_(LivingEntity.class, EntityDataSerializers.f_135029_);
    private static final TagKey<DamageType> BYPASSES_ARMOR = damageTag("bypasses_armor");
    private static final TagKey<DamageType> IS_FIRE = damageTag("is_fire");
    private static final TagKey<DamageType> BYPASSES_RESISTANCE = damageTag("bypasses_resistance");
    private static final TagKey<DamageType> BYPASSES_EFFECTS = damageTag("bypasses_effects");
    private static final Set<ResourceKey<DamageType>> FIRE_TYPES = Set.of(DamageTypes.IN_FIRE, DamageTypes.ON_FIRE, DamageTypes.LAVA, DamageTypes.HOT_FLOOR);
    private static final Set<ResourceKey<DamageType>> ARMOR_BYPASSING = Set.of(DamageTypes.ON_FIRE, DamageTypes.IN_WALL, DamageTypes.DROWN,
            DamageTypes.STARVE, DamageTypes.FALL, DamageTypes.FELL_OUT_OF_WORLD, DamageTypes.GENERIC_KILL, DamageTypes.MAGIC, DamageTypes.WITHER, DamageTypes.FREEZE);

    private final AttributeMap attributes;
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final NonNullList<ItemStack> handItems = NonNullList.m_122780_(2, ItemStack.f_41583_);
    private final NonNullList<ItemStack> armorItems = NonNullList.m_122780_(4, ItemStack.f_41583_);
    private final Map<EquipmentSlot, ItemStack> lastEquipment = new EnumMap<>(EquipmentSlot.class);
    public float f_20883_, f_20884_; // yBodyRot, yBodyRotO
    public float f_20885_, f_20886_; // yHeadRot, yHeadRotO
    public int f_20916_, f_20917_; // hurtTime, hurtDuration
    public int f_20919_; // deathTime
    protected boolean f_20890_; // dead
    public float f_20900_, f_20901_, f_20902_; // xxa, yya, zza
    protected boolean f_20899_; // jumping
    private int noJumpDelay;
    private float speed;
    protected float f_20898_; // lastHurt
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    private LivingEntity lastHurtMob;
    protected ItemStack f_20935_ = ItemStack.f_41583_; // useItem
    protected int f_20936_; // useItemRemaining
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;
    public boolean f_20911_; // swinging
    public InteractionHand f_20912_; // swingingArm
    private float absorption;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = new AttributeMap(DefaultAttributes.forEntity(this));
        m_21153_(m_21233_());
        this.f_20885_ = this.f_20883_ = m_146908_();
        m_274367_(0.6F);
    }

    private static TagKey<DamageType> damageTag(String path) {
        return TagKey.m_203882_(Registries.f_268580_, new ResourceLocation("minecraft", path));
    }

    @Override
    protected void m_8097_() { // defineSynchedData
        f_19804_.m_135372_(DATA_HEALTH_ID, 1.0F);
    }

    public static AttributeSupplier.Builder m_21183_() { // createLivingAttributes
        return AttributeSupplier.m_22244_().m_22266_(Attributes.f_22276_).m_22266_(Attributes.f_22278_).m_22266_(Attributes.f_22279_)
                .m_22266_(Attributes.f_22284_).m_22266_(Attributes.f_22285_).m_22266_(ForgeMod.ENTITY_GRAVITY.get());
    }

    // ---- attributes and health

    public AttributeMap m_21204_() { return attributes; } // getAttributes
    public AttributeInstance m_21051_(Attribute attribute) { return attributes.m_22146_(attribute); } // getAttribute
    public double m_21133_(Attribute attribute) { return attributes.m_22181_(attribute); } // getAttributeValue
    public double m_21172_(Attribute attribute) { return attributes.m_22185_(attribute); } // getAttributeBaseValue
    public float m_21223_() { return f_19804_.m_135370_(DATA_HEALTH_ID); } // getHealth
    public float getHealth() { return m_21223_(); }
    public void m_21153_(float health) { f_19804_.m_135381_(DATA_HEALTH_ID, Mth.m_14036_(health, 0.0F, m_21233_())); } // setHealth
    public float m_21233_() { return (float) m_21133_(Attributes.f_22276_); } // getMaxHealth
    public boolean m_21224_() { return m_21223_() <= 0.0F; } // isDeadOrDying
    public int m_21230_() { return Mth.m_14107_(m_21133_(Attributes.f_22284_)); } // getArmorValue
    public float m_6103_() { return absorption; } // getAbsorptionAmount
    public void m_7911_(float amount) { absorption = Math.max(0, amount); } // setAbsorptionAmount

    /**
     * Unlike Forge's version, no heal event is posted, so nothing can change or cancel the amount.
     */
    public void m_5634_(float amount) { // heal
        float h = m_21223_();
        if (h > 0.0F) m_21153_(h + amount);
    }

    @Override
    public boolean m_6084_() { return !m_213877_() && m_21223_() > 0.0F; } // isAlive

    public float m_6113_() { return speed; } // getSpeed
    public void m_7910_(float speed) { this.speed = speed; } // setSpeed
    public void m_21564_(float zza) { this.f_20902_ = zza; } // setZza
    public void m_21570_(float xxa) { this.f_20900_ = xxa; } // setXxa
    public void m_21567_(float yya) { this.f_20901_ = yya; } // setYya
    public void m_6862_(boolean jumping) { this.f_20899_ = jumping; } // setJumping

    @Override public float m_6080_() { return f_20885_; } // getYHeadRot
    @Override public void m_5616_(float rot) { f_20885_ = rot; } // setYHeadRot
    @Override public void m_5618_(float rot) { f_20883_ = rot; } // setYBodyRot

    public boolean m_21515_() { return !m_9236_().f_46443_; } // isEffectiveAi
    /**
     * Minecraft also returns false while any freeze-immune armour piece, such as leather boots, is
     * worn; this stub ignores equipment.
     */
    public boolean m_142079_() { return !m_5833_(); } // canFreeze
    /**
     * Both are fixed here, whereas Minecraft checks the block for ladders and vines and lets
     * undead mobs breathe underwater.
     */
    public boolean m_6147_() { return false; } // onClimbable
    public boolean m_6040_() { return false; } // canBreatheUnderwater

    // ---- effects

    public Collection<MobEffectInstance> m_21220_() { return Collections.unmodifiableCollection(activeEffects.values()); } // getActiveEffects
    public Map<MobEffect, MobEffectInstance> m_21221_() { return activeEffects; } // getActiveEffectsMap
    public boolean m_21023_(MobEffect effect) { return activeEffects.containsKey(effect); } // hasEffect
    public boolean hasEffect(MobEffect effect) { return m_21023_(effect); }
    public MobEffectInstance m_21124_(MobEffect effect) { return activeEffects.get(effect); } // getEffect
    /**
     * Always true here; Minecraft refuses regeneration and poison on undead mobs and lets Forge
     * veto the effect.
     */
    public boolean m_7301_(MobEffectInstance effect) { return true; } // canBeAffected

    public boolean m_7292_(MobEffectInstance effect) { return m_147207_(effect, null); } // addEffect
    public boolean addEffect(MobEffectInstance effect) { return m_7292_(effect); }

    public boolean m_147207_(MobEffectInstance effect, Entity source) { // addEffect
        if (!m_7301_(effect)) return false;
        MobEffectInstance old = activeEffects.get(effect.m_19544_());
        if (old == null) {
            activeEffects.put(effect.m_19544_(), effect);
            onEffectAdded(effect);
            return true;
        }
        if (old.m_19558_(effect)) {
            onEffectUpdated(old);
            return true;
        }
        return false;
    }

    public void m_147215_(MobEffectInstance effect, Entity source) { // forceAddEffect
        MobEffectInstance old = activeEffects.put(effect.m_19544_(), effect);
        if (old != null) onEffectRemoved(old);
        onEffectAdded(effect);
    }

    public MobEffectInstance m_6234_(MobEffect effect) { // removeEffectNoUpdate
        return activeEffects.remove(effect);
    }

    public boolean m_21195_(MobEffect effect) { // removeEffect
        MobEffectInstance removed = m_6234_(effect);
        if (removed == null) return false;
        onEffectRemoved(removed);
        return true;
    }

    public boolean m_21219_() { // removeAllEffects
        if (activeEffects.isEmpty()) return false;
        for (MobEffectInstance e : new ArrayList<>(activeEffects.values())) m_21195_(e.m_19544_());
        return true;
    }

    protected void onEffectAdded(MobEffectInstance e) {
        if (!m_9236_().f_46443_) e.m_19544_().m_6385_(this, attributes, e.m_19564_());
    }

    protected void onEffectUpdated(MobEffectInstance e) {
        if (!m_9236_().f_46443_) {
            e.m_19544_().m_6386_(this, attributes, e.m_19564_());
            e.m_19544_().m_6385_(this, attributes, e.m_19564_());
        }
    }

    protected void onEffectRemoved(MobEffectInstance e) {
        if (!m_9236_().f_46443_) e.m_19544_().m_6386_(this, attributes, e.m_19564_());
    }

    protected void m_21217_() { // tickEffects
        Iterator<MobEffect> it = new ArrayList<>(activeEffects.keySet()).iterator();
        while (it.hasNext()) {
            MobEffect effect = it.next();
            MobEffectInstance inst = activeEffects.get(effect);
            if (inst == null) continue;
            if (!inst.m_19552_(this, () -> onEffectUpdated(inst)) && !m_9236_().f_46443_ && activeEffects.get(effect) == inst) {
                activeEffects.remove(effect);
                onEffectRemoved(inst);
            }
        }
    }

    // ---- equipment

    public ItemStack m_6844_(EquipmentSlot slot) { // getItemBySlot
        return slot.m_20743_() == EquipmentSlot.Type.HAND ? handItems.get(slot.m_20749_()) : armorItems.get(slot.m_20749_());
    }

    public void m_8061_(EquipmentSlot slot, ItemStack stack) { // setItemSlot
        if (slot.m_20743_() == EquipmentSlot.Type.HAND) handItems.set(slot.m_20749_(), stack);
        else armorItems.set(slot.m_20749_(), stack);
    }

    public Iterable<ItemStack> m_6168_() { // getArmorSlots
        List<ItemStack> out = new ArrayList<>(4);
        for (EquipmentSlot s : EquipmentSlot.values()) if (s.m_20743_() == EquipmentSlot.Type.ARMOR) out.add(m_6844_(s));
        return out;
    }

    public Iterable<ItemStack> getArmorSlots() { return m_6168_(); }

    public ItemStack m_21120_(InteractionHand hand) { // getItemInHand
        return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void m_21008_(InteractionHand hand, ItemStack stack) { // setItemInHand
        m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) { m_21008_(hand, stack); }
    public ItemStack m_21205_() { return m_6844_(EquipmentSlot.MAINHAND); } // getMainHandItem
    public ItemStack m_21206_() { return m_6844_(EquipmentSlot.OFFHAND); } // getOffhandItem

    /** Moves the attribute modifiers of changed equipment from the old stack to the new one. */
    private void detectEquipmentUpdates() {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack now = m_6844_(slot);
            ItemStack before = lastEquipment.getOrDefault(slot, ItemStack.f_41583_);
            // Stacks are compared by reference, so a stack changed in place keeps its old
            // modifiers; Minecraft compares stored copies by content and also posts Forge's
            // equipment change event.
            if (now == before) continue;
            if (!before.m_41619_()) attributes.m_22161_(before.getAttributeModifiers(slot));
            if (!now.m_41619_()) attributes.m_22178_(now.getAttributeModifiers(slot));
            lastEquipment.put(slot, now);
        }
    }

    // ---- using items

    public boolean m_6117_() { return !f_20935_.m_41619_(); } // isUsingItem
    public ItemStack m_21211_() { return f_20935_; } // getUseItem
    public int m_21212_() { return f_20936_; } // getUseItemRemainingTicks
    public int m_21252_() { return m_6117_() ? f_20935_.m_41779_() - f_20936_ : 0; } // getTicksUsingItem
    public InteractionHand m_7655_() { return usedHand; } // getUsedItemHand

    public void m_6672_(InteractionHand hand) { // startUsingItem
        ItemStack stack = m_21120_(hand);
        if (stack.m_41619_() || m_6117_()) return;
        f_20935_ = stack;
        f_20936_ = stack.m_41779_();
        usedHand = hand;
    }

    public void m_5810_() { // stopUsingItem
        f_20935_ = ItemStack.f_41583_;
        f_20936_ = 0;
    }

    public void m_21253_() { // releaseUsingItem
        if (!f_20935_.m_41619_()) f_20935_.m_41674_(m_9236_(), this, f_20936_);
        m_5810_();
    }

    private void updateUsingItem() {
        if (!m_6117_()) return;
        if (m_21120_(usedHand) != f_20935_) {
            m_5810_();
            return;
        }
        if (--f_20936_ <= 0 && !m_9236_().f_46443_) {
            ItemStack result = f_20935_.m_41671_(m_9236_(), this);
            InteractionHand hand = usedHand;
            m_5810_();
            m_21008_(hand, result);
        }
    }

    public void m_6674_(InteractionHand hand) { // swing
        f_20911_ = true;
        f_20912_ = hand;
    }

    // ---- damage and death

    public boolean m_21254_() { return false; } // isBlocking

    @Override
    public boolean m_6469_(DamageSource source, float amount) { // hurt
        if (m_6673_(source) || m_9236_().f_46443_ || m_21224_()) return false;
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) return false;
        if (isFire(source) && m_21023_(MobEffects.f_19607_)) return false;
        boolean full = true;
        if (f_19802_ > 10) {
            if (amount <= f_20898_) return false;
            m_6475_(source, amount - f_20898_);
            f_20898_ = amount;
            full = false;
        } else {
            f_20898_ = amount;
            f_19802_ = 20;
            m_6475_(source, amount);
            f_20917_ = f_20916_ = 10;
        }
        Entity attacker = source.m_7639_();
        if (attacker instanceof LivingEntity living) m_6703_(living);
        if (full) {
            m_9236_().m_7605_(this, (byte) 2);
            f_19864_ = true;
            Entity direct = source.m_7640_();
            if (direct != null && !source.m_276093_(DamageTypes.FALL)) {
                double dx = direct.m_20185_() - m_20185_(), dz = direct.m_20189_() - m_20189_();
                while (dx * dx + dz * dz < 1.0E-4) {
                    dx = (Math.random() - Math.random()) * 0.01;
                    dz = (Math.random() - Math.random()) * 0.01;
                }
                m_147240_(0.4, dx, dz);
            }
        }
        // Minecraft first tries a totem of undying before dying; this stub always dies at zero
        // health.
        if (m_21224_()) {
            m_6667_(source);
        } else if (full) {
            m_5496_(m_7975_(source), 1.0F, 1.0F);
        }
        return true;
    }

    public boolean hurt(DamageSource source, float amount) { return m_6469_(source, amount); }

    protected static boolean isFire(DamageSource source) {
        if (source.m_269533_(IS_FIRE)) return true;
        for (ResourceKey<DamageType> k : FIRE_TYPES) if (source.m_276093_(k)) return true;
        return false;
    }

    private static boolean bypassesArmor(DamageSource source) {
        if (source.m_269533_(BYPASSES_ARMOR)) return true;
        for (ResourceKey<DamageType> k : ARMOR_BYPASSING) if (source.m_276093_(k)) return true;
        return false;
    }

    /** Applies the damage: Forge's hurt event, armour, resistance, absorption, then health. */
    protected void m_6475_(DamageSource source, float amount) { // actuallyHurt
        if (m_6673_(source)) return;
        LivingHurtEvent event = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        amount = event.getAmount();
        if (amount <= 0) return;
        amount = m_21161_(source, amount);
        amount = m_6515_(source, amount);
        float absorbed = Math.min(amount, absorption);
        absorption -= absorbed;
        amount -= absorbed;
        // Minecraft posts Forge's damage event and records the hit in the combat tracker before
        // lowering health; this stub does neither.
        if (amount > 0) m_21153_(m_21223_() - amount);
    }

    protected float m_21161_(DamageSource source, float amount) { // getDamageAfterArmorAbsorb
        // Minecraft also wears down the armour here and uses the floored armour value rather than
        // the raw attribute.
        if (bypassesArmor(source)) return amount;
        float armor = (float) m_21133_(Attributes.f_22284_), toughness = (float) m_21133_(Attributes.f_22285_);
        float t = 2.0F + toughness / 4.0F;
        float reduced = Mth.m_14036_(armor - amount / t, armor * 0.2F, 20.0F);
        return amount * (1.0F - reduced / 25.0F);
    }

    protected float m_6515_(DamageSource source, float amount) { // getDamageAfterMagicAbsorb
        if (source.m_269533_(BYPASSES_EFFECTS) || source.m_269533_(BYPASSES_RESISTANCE) || isBypassingInvulnerability(source)) return amount;
        MobEffectInstance res = m_21124_(MobEffects.f_19606_);
        if (res != null) amount = Math.max(amount * (25 - (res.m_19564_() + 1) * 5) / 25.0F, 0.0F);
        // Protection enchantments on armour are not applied here, unlike Minecraft.
        return amount;
    }

    public void m_147240_(double strength, double x, double z) { // knockback
        // No Forge knockback event is posted, so nothing can change or cancel the push as it can
        // in Minecraft.
        strength *= 1.0 - m_21133_(Attributes.f_22278_);
        if (strength <= 0.0) return;
        f_19812_ = hasImpulse = true;
        Vec3 v = m_20184_();
        Vec3 push = new Vec3(x, 0.0, z).m_82541_().m_82490_(strength);
        m_20334_(v.f_82479_ / 2.0 - push.f_82479_, m_20096_() ? Math.min(0.4, v.f_82480_ / 2.0 + strength) : v.f_82480_, v.f_82481_ / 2.0 - push.f_82481_);
    }

    public LivingEntity m_21188_() { return lastHurtByMob; } // getLastHurtByMob
    public int m_21213_() { return lastHurtByMobTimestamp; } // getLastHurtByMobTimestamp

    public void m_6703_(LivingEntity mob) { // setLastHurtByMob
        lastHurtByMob = mob;
        lastHurtByMobTimestamp = f_19797_;
    }

    public LivingEntity m_21214_() { return lastHurtMob; } // getLastHurtMob
    public void m_21335_(Entity target) { if (target instanceof LivingEntity l) lastHurtMob = l; } // setLastHurtMob

    @Override
    public void m_6074_() { // kill
        m_6469_(m_269291_().m_287172_(), Float.MAX_VALUE);
    }

    public void m_6667_(DamageSource source) { // die
        // No loot or experience drops and no kill is credited here; Minecraft does both before
        // sending the death event.
        if (m_213877_() || f_20890_ || net.minecraftforge.common.ForgeHooks.onLivingDeath(this, source)) return;
        f_20890_ = true;
        m_5496_(m_5592_(), 1.0F, 1.0F);
        m_9236_().m_7605_(this, (byte) 3);
        m_20124_(Pose.DYING);
    }

    protected void m_6153_() { // tickDeath
        if (++f_20919_ >= 20 && !m_9236_().f_46443_ && !m_213877_()) {
            m_9236_().m_7605_(this, (byte) 60);
            m_142687_(RemovalReason.KILLED);
        }
    }

    /**
     * Both return null, so no sound plays; Minecraft gives the generic hurt and death sounds.
     */
    protected SoundEvent m_7975_(DamageSource source) { return null; } // getHurtSound
    protected SoundEvent m_5592_() { return null; } // getDeathSound

    @Override
    public boolean m_142535_(float distance, float multiplier, DamageSource source) { // causeFallDamage
        LivingFallEvent event = new LivingFallEvent(this, distance, multiplier);
        if (MinecraftForge.EVENT_BUS.post(event)) return false;
        distance = event.getDistance();
        multiplier = event.getDamageMultiplier();
        // Jump Boost is ignored, and no fall sounds play; Minecraft subtracts the effect's level
        // plus one from the distance before multiplying.
        int damage = Mth.m_14167_((distance - 3.0F) * multiplier);
        if (damage > 0) {
            m_6469_(source, damage);
            return true;
        }
        return false;
    }

    @Override
    protected void m_7840_(double dy, boolean onGround, BlockState state, BlockPos pos) { // checkFallDamage
        super.m_7840_(dy, onGround, state, pos);
    }

    public boolean m_142582_(Entity target) { // hasLineOfSight
        if (target.m_9236_() != m_9236_()) return false;
        Vec3 from = m_146892_(), to = target.m_146892_();
        if (to.m_82554_(from) > 128.0) return false;
        return m_9236_().m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this)).m_6662_() == HitResult.Type.MISS;
    }

    // ---- ticking and movement

    @Override
    public void m_8119_() { // tick
        syncAliases();
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this))) return;
        super.m_8119_();
        updateUsingItem();
        if (!m_9236_().f_46443_) detectEquipmentUpdates();
        m_8107_();
        f_20884_ = f_20883_;
        f_20886_ = f_20885_;
        float dx = (float) (m_20185_() - f_19854_), dz = (float) (m_20189_() - f_19856_);
        if (dx * dx + dz * dz > 0.0025F) f_20883_ = Mth.m_14177_((float) (Mth.m_14136_(dz, dx) * (180F / Math.PI)) - 90.0F);
    }

    @Override
    public void m_6075_() { // baseTick
        super.m_6075_();
        if (f_20916_ > 0) f_20916_--;
        if (f_19802_ > 0) f_19802_--;
        if (m_21224_() && m_9236_().m_46749_(m_20183_())) m_6153_();
        if (!m_9236_().f_46443_) {
            m_21217_();
            if (m_146888_() > 0 && m_142079_()) {
                // Always 1 damage here; Minecraft deals 5 to types that take extra freeze damage.
                if (m_146890_() && f_19797_ % 40 == 0) m_6469_(m_269291_().freeze(), 1.0F);
            }
            // This method only lowers frozen ticks; Minecraft also raises them by one each tick
            // while the entity stands in powder snow.
            if (m_146888_() > 0) m_146917_(Math.max(0, m_146888_() - 2));
        }
        if (lastHurtByMob != null && (!lastHurtByMob.m_6084_() || f_19797_ - lastHurtByMobTimestamp > 100)) lastHurtByMob = null;
    }

    public void m_8107_() { // aiStep
        if (noJumpDelay > 0) noJumpDelay--;
        if (m_21224_()) {
            f_20899_ = false;
            f_20900_ = f_20902_ = 0.0F;
        } else if (m_21515_()) {
            m_6140_();
        }
        // Jumping in water does nothing here, whereas Minecraft swims the entity upward; the jump
        // delay also isn't reset while not jumping.
        if (f_20899_ && m_20096_() && noJumpDelay == 0 && !m_20069_()) {
            m_6135_();
            noJumpDelay = 10;
        }
        f_20900_ *= 0.98F;
        f_20902_ *= 0.98F;
        m_7023_(new Vec3(f_20900_, f_20901_, f_20902_));
        if (!m_9236_().f_46443_) m_6138_();
    }

    protected void m_6140_() { // serverAiStep
    }

    protected float m_6118_() { return 0.42F; } // getJumpPower

    protected void m_6135_() { // jumpFromGround
        Vec3 v = m_20184_();
        float jumpFactor = m_9236_().m_8055_(m_20183_()).m_60734_().getJumpFactor();
        if (jumpFactor == 1.0F) jumpFactor = m_9236_().m_8055_(m_20097_()).m_60734_().getJumpFactor();
        // Jump Boost and the forward push of a sprint jump are left out, unlike Minecraft.
        m_20334_(v.f_82479_, m_6118_() * jumpFactor, v.f_82481_);
        f_19812_ = hasImpulse = true;
        MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingJumpEvent(this));
    }

    protected double gravity() {
        return m_20068_() ? 0.0 : m_21133_(ForgeMod.ENTITY_GRAVITY.get());
    }

    /** Walks, swims or falls by the movement input, under gravity, friction and block collisions. */
    public void m_7023_(Vec3 input) { // travel
        double g = gravity();
        if (m_20069_() && !m_6040_() || m_20077_()) {
            m_19920_(0.02F, input);
            m_6478_(MoverType.SELF, m_20184_());
            Vec3 v = m_20184_().m_82490_(m_20077_() ? 0.5 : 0.8);
            // Water uses the same g/4 sink as lava here; Minecraft sinks by g/16 in water.
            m_20256_(v.m_82520_(0, -g / 4.0, 0));
            return;
        }
        boolean ground = m_20096_();
        float blockFriction = ground ? m_9236_().m_8055_(BlockPos.m_274561_(m_20185_(), m_20191_().f_82289_ - 0.5000001, m_20189_())).m_60734_().getFriction() : 1.0F;
        float friction = ground ? blockFriction * 0.91F : 0.91F;
        float moveSpeed = ground ? m_6113_() * (0.21600002F / (blockFriction * blockFriction * blockFriction)) : (m_20068_() ? m_6113_() : 0.02F);
        m_19920_(moveSpeed, input);
        m_6478_(MoverType.SELF, m_20184_());
        Vec3 v = m_20184_();
        // Slow Falling and Levitation are ignored, unlike Minecraft.
        m_20334_(v.f_82479_ * friction, (v.f_82480_ - g) * 0.98, v.f_82481_ * friction);
    }

    public void m_19920_(float speed, Vec3 input) { // moveRelative
        double len = input.m_82556_();
        if (len < 1.0E-7) return;
        Vec3 in = (len > 1.0 ? input.m_82541_() : input).m_82490_(speed);
        float s = Mth.m_14031_(m_146908_() * ((float) Math.PI / 180F)), c = Mth.m_14089_(m_146908_() * ((float) Math.PI / 180F));
        m_20256_(m_20184_().m_82520_(in.f_82479_ * c - in.f_82481_ * s, in.f_82480_, in.f_82481_ * c + in.f_82479_ * s));
    }

    protected void m_6138_() { // pushEntities
        for (Entity e : m_9236_().m_6249_(this, m_20191_(), x -> x.m_6094_() && !(x instanceof Player))) m_7324_(e);
    }

    protected void m_7324_(Entity other) { other.m_7334_(this); } // doPush

    @Override
    public boolean m_6094_() { return m_6084_() && !m_5833_(); } // isPushable

    @Override
    public boolean m_6087_() { return !m_213877_(); } // isPickable

    @Override
    public void m_7822_(byte id) { // handleEntityEvent
        if (id == 3) m_6667_(m_269291_().m_269264_());
        if (id == 2) f_20916_ = f_20917_ = 10;
    }

    // ---- saving

    @Override
    public void m_7380_(CompoundTag tag) { // addAdditionalSaveData
        tag.m_128350_("Health", m_21223_());
        tag.m_128405_("HurtTime", f_20916_);
        tag.m_128405_("DeathTime", f_20919_);
        tag.m_128350_("AbsorptionAmount", absorption);
        tag.m_128365_("Attributes", attributes.m_22180_());
        ListTag effects = new ListTag();
        for (MobEffectInstance e : activeEffects.values()) effects.add(e.m_19555_(new CompoundTag()));
        if (!effects.isEmpty()) tag.m_128365_("ActiveEffects", effects);
        tag.m_128365_("HandItems", saveStacks(handItems));
        tag.m_128365_("ArmorItems", saveStacks(armorItems));
    }

    @Override
    public void m_7378_(CompoundTag tag) { // readAdditionalSaveData
        if (tag.m_128441_("Attributes")) attributes.m_22168_(tag.m_128437_("Attributes", 10));
        if (tag.m_128441_("ActiveEffects")) {
            ListTag list = tag.m_128437_("ActiveEffects", 10);
            for (int i = 0; i < list.size(); i++) {
                MobEffectInstance e = MobEffectInstance.m_19560_(list.m_128728_(i));
                if (e != null) m_147215_(e, null);
            }
        }
        if (tag.m_128441_("Health")) m_21153_(tag.m_128457_("Health"));
        f_20916_ = tag.m_128451_("HurtTime");
        f_20919_ = tag.m_128451_("DeathTime");
        absorption = tag.m_128457_("AbsorptionAmount");
        loadStacks(tag.m_128437_("HandItems", 10), handItems);
        loadStacks(tag.m_128437_("ArmorItems", 10), armorItems);
    }

    private static ListTag saveStacks(NonNullList<ItemStack> stacks) {
        ListTag list = new ListTag();
        for (ItemStack s : stacks) list.add(s.m_41619_() ? new CompoundTag() : s.m_41739_(new CompoundTag()));
        return list;
    }

    private static void loadStacks(ListTag list, NonNullList<ItemStack> into) {
        for (int i = 0; i < into.size() && i < list.size(); i++) {
            CompoundTag t = list.m_128728_(i);
            into.set(i, t.m_128456_() ? ItemStack.f_41583_ : ItemStack.m_41712_(t));
        }
    }
}
