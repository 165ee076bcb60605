// Stand-in for Minecraft 1.20.1's ServerPlayerGameMode: a player's game mode and how it uses and breaks blocks.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.Event;

public class ServerPlayerGameMode {
    protected final ServerPlayer f_9245_; // player
    private GameType gameType = GameType.SURVIVAL;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.f_9245_ = player;
    }

    public GameType m_9290_() { return gameType; } // getGameModeForPlayer

    public boolean m_143473_(GameType type) { // changeGameModeForPlayer
        if (type == gameType) return false;
        gameType = type;
        var abilities = f_9245_.m_150110_();
        boolean flies = type == GameType.CREATIVE || type == GameType.SPECTATOR;
        abilities.f_35937_ = type == GameType.CREATIVE; // instabuild
        abilities.f_35934_ = flies; // invulnerable
        abilities.f_35936_ = flies; // mayfly
        abilities.f_35935_ = type == GameType.SPECTATOR || (flies && abilities.f_35935_); // flying
        // Unlike Minecraft, this stub tells no client about the change. It sends no abilities
        // update and no player-info packet to other players, and it posts no Forge
        // game-mode-change event that could cancel it.
        abilities.f_35938_ = !type.m_46408_(); // mayBuild
        return true;
    }

    public boolean m_9295_() { return gameType == GameType.CREATIVE; } // isCreative

    /** Right-click with an item in the air: Item.use through ItemStack.use; the returned stack goes in the hand. */
    public InteractionResult m_6261_(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand) { // useItem
        if (gameType == GameType.SPECTATOR || stack.m_41619_()) return InteractionResult.PASS;
        if (player.m_36335_().m_41519_(stack.m_41720_())) return InteractionResult.PASS;
        InteractionResult cancelled = ForgeHooks.onItemRightClick(player, hand);
        if (cancelled != null) return cancelled;
        int count = stack.m_41613_();
        InteractionResultHolder<ItemStack> result = stack.m_41682_(level, player, hand);
        ItemStack out = result.m_19095_();
        if (out == stack && out.m_41613_() == count && !result.m_19089_().m_19077_()) return result.m_19089_();
        if (gameType == GameType.CREATIVE && out == stack) out.m_41764_(count);
        player.m_21008_(hand, out);
        return result.m_19089_();
    }

    /** Right-click on a block: the block's use first (unless sneaking with items), then the item's useOn. */
    public InteractionResult m_7179_(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hit) { // useItemOn
        BlockPos pos = hit.m_82425_();
        BlockState state = level.m_8055_(pos);
        if (gameType == GameType.SPECTATOR) return InteractionResult.PASS;
        PlayerInteractEvent.RightClickBlock event = ForgeHooks.onRightClickBlock(player, hand, pos, hit);
        if (event.isCanceled()) return event.getCancellationResult();
        boolean holding = !player.m_21205_().m_41619_() || !player.m_21206_().m_41619_();
        if (event.getUseBlock() != Event.Result.DENY && (event.getUseBlock() == Event.Result.ALLOW || !(player.m_6144_() && holding))) {
            InteractionResult r = state.m_60734_().m_6227_(state, level, pos, player, hand, hit);
            if (r.m_19077_()) return r;
        }
        if (event.getUseItem() == Event.Result.DENY) return InteractionResult.PASS;
        if (stack.m_41619_() || player.m_36335_().m_41519_(stack.m_41720_())) return InteractionResult.PASS;
        int count = stack.m_41613_();
        InteractionResult r = stack.m_41661_(new UseOnContext(player, hand, hit));
        if (gameType == GameType.CREATIVE) stack.m_41764_(count);
        return r;
    }

    /** Breaks a block as the player: playerWillDestroy, removal, then playerDestroy (drops) unless creative. */
    public boolean m_9280_(BlockPos pos) { // destroyBlock
        Level level = f_9245_.m_9236_();
        BlockState state = level.m_8055_(pos);
        if (state.m_60795_() || gameType == GameType.SPECTATOR) return false;
        if (gameType != GameType.CREATIVE && state.m_60800_(level, pos) < 0) return false;
        BlockEntity be = level.m_7702_(pos);
        Block block = state.m_60734_();
        block.m_5707_(level, pos, state, f_9245_);
        boolean removed = level.m_7731_(pos, level.m_6425_(pos).m_76188_(), 11);
        // Minecraft also wears the held tool (mineBlock) and checks whether the block can be
        // harvested before calling playerDestroy, and Forge first posts a block-break event that
        // can cancel the break. This stub does none of these, so drops come whenever the block is
        // removed outside creative.
        if (removed && gameType != GameType.CREATIVE) {
            ItemStack tool = f_9245_.m_21205_();
            block.m_6240_(level, f_9245_, pos, state, be, tool.m_41777_());
        }
        return removed;
    }

    /**
     * Empty in this stub. In Minecraft, tick advances the player's block-breaking progress each
     * server tick.
     */
    public void tick() {
    }
}
