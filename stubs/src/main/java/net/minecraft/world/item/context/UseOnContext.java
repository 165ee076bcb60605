// Stand-in for Minecraft 1.20.1's UseOnContext: who used which stack on which block face.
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

public class UseOnContext {
    @Nullable private final Player player;
    private final InteractionHand hand;
    private final BlockHitResult hitResult;
    private final Level level;
    private final ItemStack itemStack;

    public UseOnContext(Player player, InteractionHand hand, BlockHitResult hit) {
        this(player.m_9236_(), player, hand, player.m_21120_(hand), hit);
    }

    public UseOnContext(Level level, @Nullable Player player, InteractionHand hand, ItemStack stack, BlockHitResult hit) {
        this.player = player;
        this.hand = hand;
        this.hitResult = hit;
        this.itemStack = stack;
        this.level = level;
    }

    protected final BlockHitResult m_43718_() { return hitResult; } // getHitResult
    public BlockPos m_8083_() { return hitResult.m_82425_(); } // getClickedPos
    public Direction m_43719_() { return hitResult.m_82434_(); } // getClickedFace
    public Vec3 m_43720_() { return hitResult.m_82450_(); } // getClickLocation
    public boolean m_43721_() { return hitResult.m_82436_(); } // isInside
    public ItemStack m_43722_() { return itemStack; } // getItemInHand
    @Nullable public Player m_43723_() { return player; } // getPlayer
    public InteractionHand m_43724_() { return hand; } // getHand
    public Level m_43725_() { return level; } // getLevel

    public Direction m_8125_() { // getHorizontalDirection
        return player == null ? Direction.NORTH : horizontal(player.m_146908_());
    }

    public boolean m_7078_() { return player != null && player.m_6144_(); } // isSecondaryUseActive

    public float m_7074_() { return player == null ? 0.0F : player.m_146908_(); } // getRotation

    static Direction horizontal(float yRot) {
        return switch ((int) Math.floor(yRot / 90.0 + 0.5) & 3) {
            case 0 -> Direction.SOUTH;
            case 1 -> Direction.WEST;
            case 2 -> Direction.NORTH;
            default -> Direction.EAST;
        };
    }
}
