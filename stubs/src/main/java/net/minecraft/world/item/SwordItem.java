// Stand-in for Minecraft 1.20.1's SwordItem.
package net.minecraft.world.item;

import com.google.common.collect.Multimap;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class SwordItem extends TieredItem {
    private final float attackDamage;
    private final Multimap<Attribute, AttributeModifier> defaultModifiers;

    public SwordItem(Tier tier, int attackDamage, float attackSpeed, Item.Properties props) {
        super(tier, props);
        this.attackDamage = attackDamage + tier.m_6631_();
        this.defaultModifiers = DiggerItem.attackModifiers(this.attackDamage, attackSpeed);
    }

    public float m_43299_() { return attackDamage; } // getDamage

    @Override
    public float m_8102_(ItemStack stack, BlockState state) { // getDestroySpeed
        // Returns 1.5 for every non-air block; vanilla returns 15 for cobweb, 1.5 only for
        // sword-efficient blocks and 1.0 otherwise.
        return state.m_60795_() ? 1.0F : 1.5F;
    }

    @Override
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) { // hurtEnemy
        stack.m_41622_(1, attacker, e -> { });
        return true;
    }

    @Override
    public boolean m_6813_(ItemStack stack, Level level, BlockState state, BlockPos pos, LivingEntity miner) { // mineBlock
        stack.m_41622_(2, miner, e -> { });
        return true;
    }

    @Override
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) { // getDefaultAttributeModifiers
        return slot == EquipmentSlot.MAINHAND ? defaultModifiers : super.m_7167_(slot);
    }
}
