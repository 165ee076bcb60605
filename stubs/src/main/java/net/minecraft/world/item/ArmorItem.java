// Stand-in for Minecraft 1.20.1's ArmorItem: wearable armour giving armour, toughness and knockback resistance.
package net.minecraft.world.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import java.util.UUID;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class ArmorItem extends Item {
    /**
     * These are name-based ids made here, not the fixed per-type ids Minecraft uses, so modifiers
     * keyed by Minecraft's ids do not match them.
     */
    private static final UUID[] MODIFIER_UUIDS = { // by Type ordinal
            UUID.nameUUIDFromBytes("standin:armor/helmet".getBytes()),
            UUID.nameUUIDFromBytes("standin:armor/chestplate".getBytes()),
            UUID.nameUUIDFromBytes("standin:armor/leggings".getBytes()),
            UUID.nameUUIDFromBytes("standin:armor/boots".getBytes())};

    protected final ArmorItem.Type f_265916_; // type
    protected final ArmorMaterial f_40377_; // material
    private final int defense;
    private final float toughness;
    protected final float f_40378_; // knockbackResistance
    private final Multimap<Attribute, AttributeModifier> defaultModifiers;

    public ArmorItem(ArmorMaterial material, ArmorItem.Type type, Item.Properties props) {
        super(props.m_41499_(material.m_266425_(type)));
        this.f_40377_ = material;
        this.f_265916_ = type;
        this.defense = material.m_7366_(type);
        this.toughness = material.m_6651_();
        this.f_40378_ = material.m_6649_();
        UUID uuid = MODIFIER_UUIDS[type.ordinal()];
        ImmutableMultimap.Builder<Attribute, AttributeModifier> b = ImmutableMultimap.builder();
        b.put(Attributes.f_22284_, new AttributeModifier(uuid, "Armor modifier", defense, AttributeModifier.Operation.ADDITION));
        b.put(Attributes.f_22285_, new AttributeModifier(uuid, "Armor toughness", toughness, AttributeModifier.Operation.ADDITION));
        if (f_40378_ > 0) {
            b.put(Attributes.f_22278_, new AttributeModifier(uuid, "Armor knockback resistance", f_40378_, AttributeModifier.Operation.ADDITION));
        }
        this.defaultModifiers = b.build();
    }

    public ArmorItem.Type m_266204_() { return f_265916_; } // getType
    public ArmorMaterial m_40401_() { return f_40377_; } // getMaterial
    public EquipmentSlot m_40402_() { return f_265916_.m_266308_(); } // getEquipmentSlot
    public int m_40404_() { return defense; } // getDefense
    public float m_40405_() { return toughness; } // getToughness

    @Override
    public net.minecraft.world.InteractionResultHolder<ItemStack> m_7203_(net.minecraft.world.level.Level level,
            net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand) { // use: swap with the worn piece
        ItemStack stack = player.m_21120_(hand);
        ItemStack worn = player.m_6844_(m_40402_());
        // Unlike Minecraft, a worn piece with the binding curse is still swapped off, and no
        // item-used statistic is awarded.
        if (ItemStack.m_41728_(stack, worn)) return net.minecraft.world.InteractionResultHolder.m_19100_(stack);
        player.m_8061_(m_40402_(), stack.m_41777_());
        return net.minecraft.world.InteractionResultHolder.m_19092_(worn.m_41619_() ? ItemStack.f_41583_ : worn.m_41777_(), level.f_46443_);
    }

    @Override public int m_6473_() { return f_40377_.m_6646_(); } // getEnchantmentValue
    @Override public boolean m_6832_(ItemStack stack, ItemStack repair) { return f_40377_.m_6230_().test(repair); } // isValidRepairItem
    @Override public EquipmentSlot getEquipmentSlot(ItemStack stack) { return m_40402_(); }

    @Override
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) { // getDefaultAttributeModifiers
        return slot == m_40402_() ? defaultModifiers : super.m_7167_(slot);
    }

    public enum Type {
        HELMET(EquipmentSlot.HEAD, "helmet"),
        CHESTPLATE(EquipmentSlot.CHEST, "chestplate"),
        LEGGINGS(EquipmentSlot.LEGS, "leggings"),
        BOOTS(EquipmentSlot.FEET, "boots");

        private final EquipmentSlot slot;
        private final String name;

        Type(EquipmentSlot slot, String name) {
            this.slot = slot;
            this.name = name;
        }

        public EquipmentSlot m_266308_() { return slot; } // getSlot
        public String m_266355_() { return name; } // getName
    }
}
