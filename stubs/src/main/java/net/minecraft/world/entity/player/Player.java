// Stand-in for Minecraft 1.20.1's Player: inventory, abilities, cooldowns and messages of a player; the server does not simulate its walking.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stat;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    private final GameProfile gameProfile;
    public AbstractContainerMenu f_36096_; // containerMenu
    private float exhaustion;

    public Player(Level level, BlockPos pos, float yRot, GameProfile profile) {
        super(EntityType.f_20532_, level);
        this.gameProfile = profile;
        m_20084_(profile.getId());
        m_7678_(pos.m_123341_() + 0.5, pos.m_123342_() + 1, pos.m_123343_() + 0.5, yRot, 0.0F);
    }

    public static AttributeSupplier.Builder m_36340_() { // createAttributes
        return LivingEntity.m_21183_().m_22268_(Attributes.f_22281_, 1.0).m_22268_(Attributes.f_22279_, 0.1)
                .m_22266_(Attributes.f_22283_).m_22266_(Attributes.f_22286_);
    }

    public GameProfile m_36316_() { return gameProfile; } // getGameProfile
    public Inventory m_150109_() { return inventory; } // getInventory
    public Abilities m_150110_() { return abilities; } // getAbilities
    public ItemCooldowns m_36335_() { return cooldowns; } // getCooldowns

    public abstract boolean m_7500_(); // isCreative
    public boolean isCreative() { return m_7500_(); }
    @Override public abstract boolean m_5833_(); // isSpectator
    public boolean isSpectator() { return m_5833_(); }

    public void m_213846_(Component message) { // sendSystemMessage
    }

    public void m_5661_(Component message, boolean actionBar) { // displayClientMessage
    }

    @Override
    public Component m_7755_() { return Component.m_237113_(gameProfile.getName()); } // getName

    public void m_36246_(Stat<?> stat) { m_36222_(stat, 1); } // awardStat

    public void m_36222_(Stat<?> stat, int amount) { // awardStat
        if (this instanceof ServerPlayer sp) sp.m_8951_().m_13023_(this, stat, amount);
    }

    @Override
    public void m_6667_(DamageSource source) { // die
        boolean wasDead = f_20890_;
        super.m_6667_(source);
        if (!wasDead && f_20890_) m_36246_(Stats.f_12988_.m_12902_(Stats.f_12935_));
    }

    public void m_36399_(float amount) { // causeFoodExhaustion
        if (!abilities.f_35934_ && !m_9236_().f_46443_) exhaustion = Math.min(exhaustion + amount, 40.0F);
    }

    public float exhaustion() { return exhaustion; }

    /** Throws the stack from the player's eyes; returns the dropped item entity. */
    public ItemEntity m_36176_(ItemStack stack, boolean includeThrower) { // drop
        if (stack.m_41619_()) return null;
        ItemEntity item = new ItemEntity(m_9236_(), m_20185_(), m_20188_() - 0.3, m_20189_(), stack);
        item.m_32010_(40);
        if (includeThrower) item.m_32052_(m_20148_());
        // The throw speed is the look vector scaled by 0.3, plus a 0.1 lift, with none of the
        // random scatter Minecraft adds to dropped items.
        Vec3 look = m_20154_().m_82490_(0.3);
        item.m_20334_(look.f_82479_, look.f_82480_ + 0.1, look.f_82481_);
        m_9236_().m_7967_(item);
        return item;
    }

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) { // getItemBySlot
        return switch (slot) {
            case MAINHAND -> inventory.m_36056_();
            case OFFHAND -> inventory.f_35976_.get(0);
            default -> inventory.f_35975_.get(slot.m_20749_());
        };
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) { // setItemSlot
        switch (slot) {
            case MAINHAND -> inventory.f_35974_.set(inventory.f_35977_, stack);
            case OFFHAND -> inventory.f_35976_.set(0, stack);
            default -> inventory.f_35975_.set(slot.m_20749_(), stack);
        }
    }

    @Override
    public void setItemInHand(InteractionHand hand, ItemStack stack) { m_21008_(hand, stack); }

    @Override
    public boolean m_6673_(DamageSource source) { // isInvulnerableTo
        return super.m_6673_(source) || abilities.f_35934_ && !isBypassingInvulnerability(source);
    }

    /**
     * Only the inventory and item cooldowns advance here. Minecraft's Player.tick also updates
     * food, sleep, the open menu and more.
     */
    @Override
    public void m_8119_() { // tick
        super.m_8119_();
        if (!m_9236_().f_46443_) {
            inventory.m_36068_();
            cooldowns.m_41518_();
        }
    }

    /** The server keeps a player where the client (or a command) put it. */
    @Override
    public void m_7023_(Vec3 input) { // travel
    }

    /**
     * Only the death timer grows here. A Minecraft player inherits LivingEntity's version, which
     * also removes the entity once the timer reaches twenty.
     */
    @Override
    protected void m_6153_() { // tickDeath
        f_20919_++;
    }

    /**
     * Beyond LivingEntity's data, only the inventory, selected slot and abilities are written, and
     * exhaustion is not saved. Minecraft's Player also stores food, experience, score and more.
     */
    @Override
    public void m_7380_(CompoundTag tag) { // addAdditionalSaveData
        super.m_7380_(tag);
        tag.m_128365_("Inventory", inventory.m_36026_(new net.minecraft.nbt.ListTag()));
        tag.m_128405_("SelectedItemSlot", inventory.f_35977_);
        abilities.m_35945_(tag);
    }

    @Override
    public void m_7378_(CompoundTag tag) { // readAdditionalSaveData
        super.m_7378_(tag);
        inventory.m_36035_(tag.m_128437_("Inventory", 10));
        inventory.f_35977_ = tag.m_128451_("SelectedItemSlot");
        abilities.m_35950_(tag);
    }
}
