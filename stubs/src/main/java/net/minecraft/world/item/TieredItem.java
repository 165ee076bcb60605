// Stand-in for Minecraft 1.20.1's TieredItem: an item made of a tool tier.
package net.minecraft.world.item;

public class TieredItem extends Item {
    private final Tier tier;

    public TieredItem(Tier tier, Item.Properties props) {
        super(props.m_41499_(tier.m_6609_()));
        this.tier = tier;
    }

    public Tier m_43314_() { return tier; } // getTier
    @Override public int m_6473_() { return tier.m_6601_(); } // getEnchantmentValue
    @Override public boolean m_6832_(ItemStack stack, ItemStack repair) { return tier.m_6282_().test(repair); } // isValidRepairItem
}
