// Stand-in for Minecraft 1.20.1's BlockPlaceContext: where and how a block item is being placed.
package net.minecraft.world.item.context;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class BlockPlaceContext extends UseOnContext {
    private final BlockPos relativePos;
    protected boolean f_43628_ = true; // replaceClicked

    public BlockPlaceContext(Player player, InteractionHand hand, ItemStack stack, BlockHitResult hit) {
        this(player.m_9236_(), player, hand, stack, hit);
    }

    public BlockPlaceContext(UseOnContext ctx) {
        this(ctx.m_43725_(), ctx.m_43723_(), ctx.m_43724_(), ctx.m_43722_(), ctx.m_43718_());
    }

    public BlockPlaceContext(Level level, @Nullable Player player, InteractionHand hand, ItemStack stack, BlockHitResult hit) {
        super(level, player, hand, stack, hit);
        this.relativePos = hit.m_82425_().m_121945_(hit.m_82434_());
        // Uses the state's context-free replaceable flag; vanilla asks the state with this
        // placement context, so slabs, snow layers and similar blocks can differ.
        this.f_43628_ = level.m_8055_(hit.m_82425_()).m_247087_();
    }

    public static BlockPlaceContext m_43644_(BlockPlaceContext ctx, BlockPos pos, Direction face) { // at
        Vec3 at = new Vec3(pos.m_123341_() + 0.5 + face.m_122429_() * 0.5, pos.m_123342_() + 0.5 + face.m_122430_() * 0.5,
                pos.m_123343_() + 0.5 + face.m_122431_() * 0.5);
        return new BlockPlaceContext(ctx.m_43725_(), ctx.m_43723_(), ctx.m_43724_(), ctx.m_43722_(),
                new BlockHitResult(at, face, pos, false));
    }

    @Override
    public BlockPos m_8083_() { // getClickedPos
        return f_43628_ ? super.m_8083_() : relativePos;
    }

    public boolean m_7059_() { // canPlace
        return f_43628_ || m_43725_().m_8055_(m_8083_()).m_247087_();
    }

    public boolean m_7058_() { // replacingClickedOnBlock
        return f_43628_;
    }

    public Direction m_7820_() { // getNearestLookingVerticalDirection
        return m_43723_() != null && m_43723_().m_146909_() < 0 ? Direction.UP : Direction.DOWN;
    }

    public Direction m_6232_() { // getNearestLookingDirection
        Direction[] all = m_6925_();
        return all[0];
    }

    public Direction[] m_6925_() { // getNearestLookingDirections
        // The clicked face is never moved to the front here; vanilla, when the clicked block is
        // not replaced, puts the opposite of the clicked face first.
        Player p = m_43723_();
        if (p == null) return new Direction[]{Direction.DOWN, Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST, Direction.UP};
        Direction h = m_8125_();
        Direction v = m_7820_();
        boolean vertFirst = Math.abs(p.m_146909_()) > 45.0F;
        Direction first = vertFirst ? v : h;
        Direction second = vertFirst ? h : v;
        Direction[] out = new Direction[6];
        out[0] = first;
        out[1] = second;
        int i = 2;
        for (Direction d : Direction.values()) {
            if (d != first && d != second && d != first.m_122424_() && d != second.m_122424_()) out[i++] = d;
        }
        out[i++] = second.m_122424_();
        out[i] = first.m_122424_();
        return out;
    }
}
