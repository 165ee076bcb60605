// Stand-in for Forge's ForgeEventFactory: posts the sapling, bone meal and player tick events and returns their outcome.
package net.minecraftforge.event;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.BonemealEvent;
import net.minecraftforge.event.level.SaplingGrowTreeEvent;
import net.minecraftforge.eventbus.api.Event;

public final class ForgeEventFactory {
    private ForgeEventFactory() {}

    // true when the sapling may grow into its tree (no handler denied it)
    public static boolean saplingGrowTree(LevelAccessor level, RandomSource random, BlockPos pos) {
        SaplingGrowTreeEvent event = new SaplingGrowTreeEvent(level, random, pos);
        MinecraftForge.EVENT_BUS.post(event);
        return event.getResult() != Event.Result.DENY;
    }

    // -1: cancelled, do nothing; 1: a handler used the bone meal (shrink the stack, no growth); 0: grow as usual
    public static int onApplyBonemeal(Player player, Level level, BlockPos pos, BlockState state, ItemStack stack) {
        BonemealEvent event = new BonemealEvent(player, level, pos, state, stack);
        if (MinecraftForge.EVENT_BUS.post(event)) return -1;
        if (event.getResult() == Event.Result.ALLOW) {
            if (!level.f_46443_) stack.m_41774_(1);
            return 1;
        }
        return 0;
    }

    public static void onPlayerPreTick(Player player) {
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, player));
    }

    public static void onPlayerPostTick(Player player) {
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
    }
}
