// Stand-in for Minecraft 1.20.1's ItemStack: an item with a count, an NBT tag and damage.
package net.minecraft.world.item;

import com.google.common.collect.Multimap;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;
import javax.annotation.Nullable;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack((Item) null); // EMPTY
    public static final String f_150907_ = "Damage"; // TAG_DAMAGE
    public static final String f_150914_ = "Enchantments"; // TAG_ENCH
    public static final String f_150910_ = "display"; // TAG_DISPLAY
    public static final String f_150911_ = "Name"; // TAG_DISPLAY_NAME

    @Nullable private final Item item;
    private int count;
    @Nullable private CompoundTag tag;
    @Nullable private Entity entityRepresentation;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this(item, count, null);
    }

    public ItemStack(ItemLike item, int count, @Nullable CompoundTag tag) {
        this.item = item == null ? null : item.m_5456_();
        this.count = count;
        if (tag != null) this.tag = tag.m_6426_();
        if (this.item != null && this.item.m_41465_()) m_41721_(m_41773_());
    }

    private ItemStack(CompoundTag saved) {
        ResourceLocation id = ResourceLocation.parse(saved.m_128461_("id"));
        this.item = BuiltInRegistries.f_257033_.m_7745_(id);
        this.count = saved.m_128445_("Count");
        if (saved.m_128425_("tag", 10)) this.tag = saved.m_128469_("tag").m_6426_();
    }

    public static ItemStack m_41712_(CompoundTag saved) { // of
        try {
            ItemStack s = new ItemStack(saved);
            return s.item == null ? f_41583_ : s;
        } catch (RuntimeException e) {
            return f_41583_;
        }
    }

    public CompoundTag m_41739_(CompoundTag out) { // save
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(m_41720_());
        out.m_128359_("id", id == null ? "minecraft:air" : id.toString());
        out.m_128344_("Count", (byte) count);
        if (tag != null) out.m_128365_("tag", tag.m_6426_());
        return out;
    }

    public boolean m_41619_() { // isEmpty
        return this == f_41583_ || item == null || item == Items.f_41852_ || count <= 0;
    }

    public Item m_41720_() { // getItem
        return m_41619_() ? Items.f_41852_ : item;
    }

    public Item getItem() {
        return m_41720_();
    }

    public int m_41613_() { return m_41619_() ? 0 : count; } // getCount
    public void m_41764_(int count) { this.count = count; } // setCount
    public void m_41769_(int amount) { m_41764_(count + amount); } // grow
    public void m_41774_(int amount) { m_41769_(-amount); } // shrink

    public ItemStack m_41620_(int amount) { // split
        int n = Math.min(amount, m_41613_());
        ItemStack out = m_255036_(n);
        m_41774_(n);
        return out;
    }

    public ItemStack m_41777_() { // copy
        if (m_41619_()) return f_41583_;
        ItemStack s = new ItemStack(item, count);
        if (tag != null) s.tag = tag.m_6426_();
        return s;
    }

    public ItemStack m_255036_(int count) { // copyWithCount
        if (m_41619_()) return f_41583_;
        ItemStack s = m_41777_();
        s.m_41764_(count);
        return s;
    }

    public int m_41741_() { return m_41720_().getMaxStackSize(this); } // getMaxStackSize
    public boolean m_41753_() { return m_41741_() > 1 && (!m_41763_() || !m_41768_()); } // isStackable

    public boolean m_150930_(Item item) { return m_41720_() == item; } // is(Item)
    public boolean is(Item item) { return m_150930_(item); }
    public boolean m_204117_(TagKey<Item> tag) { return tag.contains(m_41720_()); } // is(TagKey)
    public boolean is(TagKey<Item> tag) { return m_204117_(tag); }

    // ---- NBT ----
    public boolean m_41782_() { return !m_41619_() && tag != null; } // hasTag
    @Nullable public CompoundTag m_41783_() { return tag; } // getTag
    /**
     * Only stores the tag; vanilla also re-applies the damage value for damageable items and lets
     * the item verify the tag.
     */
    public void m_41751_(@Nullable CompoundTag tag) { this.tag = tag; } // setTag

    public CompoundTag m_41784_() { // getOrCreateTag
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    @Nullable
    public CompoundTag m_41737_(String key) { // getTagElement
        return tag != null && tag.m_128425_(key, 10) ? tag.m_128469_(key) : null;
    }

    public CompoundTag m_41698_(String key) { // getOrCreateTagElement
        if (tag != null && tag.m_128425_(key, 10)) return tag.m_128469_(key);
        CompoundTag t = new CompoundTag();
        m_41700_(key, t);
        return t;
    }

    public void m_41700_(String key, net.minecraft.nbt.Tag value) { m_41784_().m_128365_(key, value); } // addTagElement

    public void m_41749_(String key) { // removeTagKey
        if (tag != null) {
            tag.m_128473_(key);
            if (tag.m_128456_()) tag = null;
        }
    }

    // ---- damage ----
    public boolean m_41763_() { return !m_41619_() && m_41720_().isDamageable(this) && (tag == null || !tag.m_128471_("Unbreakable")); } // isDamageableItem
    public boolean m_41768_() { return m_41763_() && m_41773_() > 0; } // isDamaged
    public int m_41773_() { return tag == null ? 0 : tag.m_128451_(f_150907_); } // getDamageValue
    public void m_41721_(int damage) { m_41784_().m_128405_(f_150907_, Math.max(0, damage)); } // setDamageValue
    public int m_41776_() { return m_41720_().getMaxDamage(this); } // getMaxDamage

    public boolean m_220157_(int amount, RandomSource random, @Nullable ServerPlayer player) { // hurt
        // Matches vanilla's Unbreaking roll for non-armour items, but armour's extra 60% chance of
        // losing durability anyway and the durability advancement trigger are missing, and a zero
        // or negative amount returns early where vanilla adds it to the damage.
        if (!m_41763_() || amount <= 0) return false;
        int unbreaking = EnchantmentHelper.m_44843_(net.minecraft.world.item.enchantment.Enchantments.f_44986_, this);
        int taken = 0;
        for (int i = 0; i < amount; i++) {
            if (unbreaking <= 0 || random.m_188503_(unbreaking + 1) == 0) taken++;
        }
        if (taken <= 0) return false;
        int damage = m_41773_() + taken;
        m_41721_(damage);
        return damage >= m_41776_();
    }

    public <T extends LivingEntity> void m_41622_(int amount, T entity, Consumer<T> onBroken) { // hurtAndBreak
        if (entity.m_9236_().f_46443_) return;
        if (entity instanceof Player p && p.m_150110_().f_35937_) return;
        if (!m_41763_()) return;
        // Uses the level's random, not the entity's, and skips Forge's damageItem hook and
        // vanilla's item-broken stat.
        if (m_220157_(amount, entity.m_9236_().f_46441_, entity instanceof ServerPlayer sp ? sp : null)) {
            onBroken.accept(entity);
            m_41774_(1);
            m_41721_(0);
        }
    }

    // ---- enchantments, names ----
    public boolean m_41793_() { // isEnchanted
        return tag != null && tag.m_128425_(f_150914_, 9) && !tag.m_128437_(f_150914_, 10).isEmpty();
    }

    public ListTag m_41785_() { // getEnchantmentTags
        return tag != null ? tag.m_128437_(f_150914_, 10) : new ListTag();
    }

    public void m_41663_(Enchantment enchantment, int level) { // enchant
        CompoundTag t = m_41784_();
        if (!t.m_128425_(f_150914_, 9)) t.m_128365_(f_150914_, new ListTag());
        ListTag list = t.m_128437_(f_150914_, 10);
        list.add(EnchantmentHelper.m_182443_(EnchantmentHelper.m_182432_(enchantment), level));
    }

    public boolean m_41790_() { return m_41720_().m_5812_(this); } // hasFoil
    public Rarity m_41791_() { return m_41720_().m_41460_(this); } // getRarity

    public Component m_41786_() { // getHoverName
        CompoundTag display = m_41737_(f_150910_);
        if (display != null && display.m_128425_(f_150911_, 8)) {
            // The stored name is shown as literal text; vanilla parses it as a JSON text
            // component.
            return Component.m_237113_(display.m_128461_(f_150911_));
        }
        return m_41720_().m_7626_(this);
    }

    public ItemStack m_41714_(@Nullable Component name) { // setHoverName
        if (name == null) {
            CompoundTag display = m_41737_(f_150910_);
            if (display != null) display.m_128473_(f_150911_);
        } else {
            // Writes the plain string, dropping styling; vanilla stores JSON, so a vanilla-written
            // name shows here as raw JSON.
            m_41698_(f_150910_).m_128359_(f_150911_, name.getString());
        }
        return this;
    }

    public boolean m_41788_() { // hasCustomHoverName
        CompoundTag display = m_41737_(f_150910_);
        return display != null && display.m_128425_(f_150911_, 8);
    }

    public String m_41778_() { return m_41720_().m_5671_(this); } // getDescriptionId

    public List<Component> m_41651_(@Nullable Player player, TooltipFlag flag) { // getTooltipLines
        List<Component> lines = new ArrayList<>();
        // Only the name and the item's own lines are added; vanilla also adds enchantment,
        // attribute modifier and other standard lines.
        lines.add(m_41786_());
        m_41720_().m_7373_(this, player == null ? null : player.m_9236_(), lines, flag);
        return lines;
    }

    // ---- use dispatch ----
    public InteractionResult m_41661_(UseOnContext ctx) { // useOn
        // No adventure-mode placement check or Forge placement hook runs before the item's useOn,
        // unlike vanilla Forge.
        InteractionResult result = m_41720_().m_6225_(ctx);
        if (ctx.m_43723_() != null && result.m_19077_()) ctx.m_43723_().m_36246_(net.minecraft.stats.Stats.f_12982_.m_12902_(m_41720_()));
        return result;
    }

    public InteractionResultHolder<ItemStack> m_41682_(Level level, Player player, InteractionHand hand) { // use
        // Checks the cooldown here and returns early without calling the item; vanilla's
        // ItemStack.use calls the item directly and checks cooldowns elsewhere.
        if (player.m_36335_().m_41519_(m_41720_())) return InteractionResultHolder.m_19098_(this);
        return m_41720_().m_7203_(level, player, hand);
    }

    public InteractionResult m_41647_(Player player, LivingEntity target, InteractionHand hand) { // interactLivingEntity
        return m_41720_().m_6880_(this, player, target, hand);
    }

    public ItemStack m_41671_(Level level, LivingEntity entity) { // finishUsingItem
        return m_41720_().m_5922_(this, level, entity);
    }

    public void m_41674_(Level level, LivingEntity entity, int timeLeft) { // releaseUsing
        m_41720_().m_5929_(this, level, entity, timeLeft);
    }

    public void m_41731_(Level level, LivingEntity entity, int remaining) { // onUseTick
        m_41720_().m_5551_(level, entity, this, remaining);
    }

    public int m_41779_() { return m_41720_().m_8105_(this); } // getUseDuration
    public UseAnim m_41780_() { return m_41720_().m_6164_(this); } // getUseAnimation

    public void m_41666_(Level level, Entity entity, int slot, boolean selected) { // inventoryTick
        if (!m_41619_()) m_41720_().m_6883_(this, level, entity, slot, selected);
    }

    public void m_41678_(Level level, Player player, int amount) { // onCraftedBy
        // The amount is ignored and no crafted stat is awarded; vanilla awards the item-crafted
        // stat by amount.
        m_41720_().m_7836_(this, level, player);
    }

    public float m_41691_(BlockState state) { return m_41720_().m_8102_(this, state); } // getDestroySpeed
    public boolean m_41735_(BlockState state) { return m_41720_().isCorrectToolForDrops(this, state); } // isCorrectToolForDrops

    public void m_41640_(LivingEntity target, Player attacker) { // hurtEnemy
        // Vanilla awards the item-used stat when the item's hurtEnemy returns true; here the
        // result is dropped, as in mineBlock below.
        m_41720_().m_7579_(this, target, attacker);
    }

    public void m_41686_(Level level, BlockState state, net.minecraft.core.BlockPos pos, Player miner) { // mineBlock
        m_41720_().m_6813_(this, level, state, pos, miner);
    }

    // ---- Forge extensions ----
    public ItemStack getCraftingRemainingItem() { return m_41720_().getCraftingRemainingItem(this); }
    public boolean hasCraftingRemainingItem() { return m_41720_().hasCraftingRemainingItem(this); }

    @Nullable public Entity getEntityRepresentation() { return entityRepresentation; }
    public void m_41636_(@Nullable Entity entity) { this.entityRepresentation = entity; } // setEntityRepresentation

    public Multimap<Attribute, AttributeModifier> getAttributeModifiers(EquipmentSlot slot) {
        return m_41720_().getAttributeModifiers(slot, this);
    }

    @Nullable public EquipmentSlot getEquipmentSlot() { return m_41720_().getEquipmentSlot(this); }

    // ---- comparisons ----
    public static boolean m_41728_(ItemStack a, ItemStack b) { // matches
        if (a == b) return true;
        return a.m_41613_() == b.m_41613_() && m_150942_(a, b);
    }

    public static boolean m_150942_(ItemStack a, ItemStack b) { // isSameItemSameTags
        if (!a.m_150930_(b.m_41720_())) return false;
        if (a.m_41619_() && b.m_41619_()) return true;
        return Objects.equals(a.tag, b.tag);
    }

    public static boolean m_41656_(ItemStack a, ItemStack b) { // isSameItem
        return a.m_150930_(b.m_41720_());
    }

    @Override
    public String toString() {
        return m_41613_() + " " + m_41720_();
    }
}
