// Stand-in for Minecraft 1.20.1's SpawnEggItem: spawns its entity on the clicked block.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

public class SpawnEggItem extends Item {
    private final int backgroundColor;
    private final int highlightColor;
    private final EntityType<?> defaultType;

    public SpawnEggItem(EntityType<?> type, int backgroundColor, int highlightColor, Item.Properties props) {
        super(props);
        this.defaultType = type;
        this.backgroundColor = backgroundColor;
        this.highlightColor = highlightColor;
    }

    public int m_43211_(int layer) { return layer == 0 ? backgroundColor : highlightColor; } // getColor

    /**
     * The tag argument is ignored here, unlike vanilla, which reads an entity id from the stack's
     * EntityTag before falling back to the default type.
     */
    public EntityType<?> m_43228_(net.minecraft.nbt.CompoundTag tag) { // getType
        return getDefaultType();
    }

    protected EntityType<?> getDefaultType() {
        return defaultType;
    }

    @Override
    public InteractionResult m_6225_(UseOnContext ctx) { // useOn
        Level level = ctx.m_43725_();
        if (level.f_46443_) return InteractionResult.SUCCESS;
        ItemStack stack = ctx.m_43722_();
        BlockPos pos = ctx.m_8083_();
        BlockPos at = level.m_8055_(pos).m_247087_() ? pos : pos.m_121945_(ctx.m_43719_());
        Entity e = m_43228_(stack.m_41783_()).m_20615_(level);
        if (e == null) return InteractionResult.PASS;
        e.m_7678_(at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5, level.f_46441_.m_188501_() * 360.0F, 0.0F);
        level.m_7967_(e);
        Player player = ctx.m_43723_();
        if (player == null || !player.m_150110_().f_35937_) stack.m_41774_(1);
        return InteractionResult.CONSUME;
    }
}
