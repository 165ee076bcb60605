// Stand-in for Minecraft 1.20.1's BlockItem: an item that places its block.
package net.minecraft.world.item;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Item.Properties props) {
        super(props);
        this.block = block;
        f_41373_.put(block, this);
    }

    public Block m_40614_() { // getBlock
        return block;
    }

    @Override
    public InteractionResult m_6225_(UseOnContext ctx) { // useOn
        return m_40576_(new BlockPlaceContext(ctx));
    }

    public InteractionResult m_40576_(BlockPlaceContext ctx) { // place
        if (!ctx.m_7059_()) return InteractionResult.FAIL;
        BlockPlaceContext c = m_7732_(ctx);
        if (c == null) return InteractionResult.FAIL;
        BlockState state = m_5965_(c);
        if (state == null) return InteractionResult.FAIL;
        if (!m_7429_(c, state)) return InteractionResult.FAIL;
        BlockPos pos = c.m_8083_();
        Level level = c.m_43725_();
        Player player = c.m_43723_();
        ItemStack stack = c.m_43722_();
        BlockState placed = level.m_8055_(pos);
        // The game also applies the stack's block-state and block-entity tags before setPlacedBy;
        // this stub only calls setPlacedBy.
        if (placed.m_60713_(state.m_60734_())) {
            placed.m_60734_().m_6402_(level, pos, placed, player, stack);
        }
        // The game scales the sound from the block's sound type, with volume (volume + 1) / 2 and
        // pitch times 0.8. This stub uses a fixed 1.0 and 0.8.
        level.m_5594_(player, pos, placed.m_60827_().m_56777_(), SoundSource.BLOCKS, 1.0F, 0.8F);
        if (player == null || !player.m_150110_().f_35937_) stack.m_41774_(1);
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Nullable
    public BlockPlaceContext m_7732_(BlockPlaceContext ctx) { // updatePlacementContext
        return ctx;
    }

    @Nullable
    protected BlockState m_5965_(BlockPlaceContext ctx) { // getPlacementState
        BlockState state = block.m_5573_(ctx);
        return state != null && m_40610_(ctx, state) ? state : null;
    }

    /**
     * The game also refuses spots blocked by entities; this stub only asks whether the state can
     * survive there.
     */
    protected boolean m_40610_(BlockPlaceContext ctx, BlockState state) { // canPlace
        return state.m_60710_(ctx.m_43725_(), ctx.m_8083_());
    }

    protected boolean m_7429_(BlockPlaceContext ctx, BlockState state) { // placeBlock
        return ctx.m_43725_().m_7731_(ctx.m_8083_(), state, 11);
    }

    @Override
    public String m_5524_() { // getDescriptionId
        ResourceLocation id = BuiltInRegistries.f_256975_.m_7981_(block);
        return id == null ? super.m_5524_() : "block." + id.m_135827_() + "." + id.m_135815_().replace('/', '.');
    }
}
