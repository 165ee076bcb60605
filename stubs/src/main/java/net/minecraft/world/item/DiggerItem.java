// Stand-in for Minecraft 1.20.1's DiggerItem: a tool that mines the blocks of one mineable tag faster.
package net.minecraft.world.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.TierSortingRegistry;

public class DiggerItem extends TieredItem {
    /**
     * These UUIDs are name-based in this stub, so they differ from the game's fixed UUID constants
     * for the tool damage and speed modifiers.
     */
    static final UUID f_41374_ = UUID.nameUUIDFromBytes("standin:attack_damage".getBytes()); // BASE_ATTACK_DAMAGE_UUID
    static final UUID f_41375_ = UUID.nameUUIDFromBytes("standin:attack_speed".getBytes()); // BASE_ATTACK_SPEED_UUID

    private final TagKey<Block> blocks;
    protected final float f_40980_; // speed
    private final float attackDamageBaseline;
    private final Multimap<Attribute, AttributeModifier> defaultModifiers;

    public DiggerItem(float attackDamage, float attackSpeed, Tier tier, TagKey<Block> blocks, Item.Properties props) {
        super(tier, props);
        this.blocks = blocks;
        this.f_40980_ = tier.m_6624_();
        this.attackDamageBaseline = attackDamage + tier.m_6631_();
        this.defaultModifiers = attackModifiers(attackDamageBaseline, attackSpeed);
    }

    static TagKey<Block> mineable(String tool) {
        return TagKey.m_203882_(Registries.f_256747_, ResourceLocation.fromNamespaceAndPath("minecraft", "mineable/" + tool));
    }

    static Multimap<Attribute, AttributeModifier> attackModifiers(double damage, double speed) {
        ImmutableMultimap.Builder<Attribute, AttributeModifier> b = ImmutableMultimap.builder();
        b.put(Attributes.f_22281_, new AttributeModifier(f_41374_, "Tool modifier", damage, AttributeModifier.Operation.ADDITION));
        b.put(Attributes.f_22283_, new AttributeModifier(f_41375_, "Tool modifier", speed, AttributeModifier.Operation.ADDITION));
        return b.build();
    }

    public float m_40992_() { return attackDamageBaseline; } // getAttackDamage

    @Override
    public float m_8102_(ItemStack stack, BlockState state) { // getDestroySpeed
        return state.m_204336_(blocks) ? f_40980_ : 1.0F;
    }

    @Override
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) { // hurtEnemy
        // The break callback is empty, so no break event is broadcast when the tool breaks, unlike
        // the game.
        stack.m_41622_(2, attacker, e -> { });
        return true;
    }

    @Override
    public boolean m_6813_(ItemStack stack, Level level, BlockState state, BlockPos pos, LivingEntity miner) { // mineBlock
        // The game skips wear on blocks that break instantly (destroy speed 0); this stub wears
        // the tool on every block.
        if (!level.f_46443_) stack.m_41622_(1, miner, e -> { });
        return true;
    }

    @Override
    public boolean isCorrectToolForDrops(ItemStack stack, BlockState state) {
        return state.m_204336_(blocks) && TierSortingRegistry.isCorrectTierForDrops(m_43314_(), state);
    }

    @Override
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) { // getDefaultAttributeModifiers
        return slot == EquipmentSlot.MAINHAND ? defaultModifiers : super.m_7167_(slot);
    }
}
