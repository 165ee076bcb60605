/*
 * Adds a movement-speed penalty to Titanstone armor on top of its normal attribute modifiers.
 * getAttributeModifiers copies the base modifiers into a new immutable map and adds one
 * multiplicative -3% speed modifier. It adds the penalty only when asked about the piece's own
 * armor slot, so a piece held in a hand adds nothing. Each armor type has its own fixed UUID, so
 * pieces in different slots stack rather than replace each other.
 */
package com.norvino.sigilsofruin.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.util.UUID;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Titan armor. The Titanstone tier slows its wearer by 3% per piece
 * (multiplicative, one modifier per armor slot).
 */
public class TitanArmorItem extends ArmorItem {
    /**
     * Indexed by the armor type's ordinal; fixed values keep each piece's modifier identity the
     * same across loads.
     */
    private static final UUID[] SLOW = {
            UUID.fromString("9c3e7a1e-5d1b-4e02-9f0e-1b13c0a0b001"),
            UUID.fromString("9c3e7a1e-5d1b-4e02-9f0e-1b13c0a0b002"),
            UUID.fromString("9c3e7a1e-5d1b-4e02-9f0e-1b13c0a0b003"),
            UUID.fromString("9c3e7a1e-5d1b-4e02-9f0e-1b13c0a0b004")};

    public TitanArmorItem(ArmorMaterial mat, ArmorItem.Type type, Item.Properties props) {
        super(mat, type, props);
    }

    public boolean isTitanstone() { return m_40401_() == ModArmorMaterials.TITANSTONE; }

    @Override
    public Multimap<Attribute, AttributeModifier> getAttributeModifiers(EquipmentSlot slot, ItemStack stack) {
        Multimap<Attribute, AttributeModifier> base = super.getAttributeModifiers(slot, stack);
        // Other materials, and queries for any slot but this piece's own, return the base map
        // unchanged.
        if (!isTitanstone() || slot != this.m_40402_()) return base;
        ImmutableMultimap.Builder<Attribute, AttributeModifier> b = ImmutableMultimap.builder();
        b.putAll(base);
        // MULTIPLY_TOTAL scales final speed by 0.97 per piece, so four pieces give 0.97^4 ≈ 0.885,
        // about 11.5% slower.
        b.put(Attributes.f_22279_, new AttributeModifier(SLOW[m_266204_().ordinal()],
                "Titanstone weight", -0.03, AttributeModifier.Operation.MULTIPLY_TOTAL));
        return b.build();
    }
}
