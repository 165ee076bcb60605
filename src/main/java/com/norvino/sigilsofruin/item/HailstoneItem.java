/*
 * Throws a hailstone from the player's view. The throw sound plays on both sides, but the entity
 * is created and launched only on the server. The use is then counted, the stack shrinks outside
 * creative mode and a short cooldown is set.
 */
package com.norvino.sigilsofruin.item;

import com.norvino.sigilsofruin.entity.HailstoneEntity;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Throwable hailstone. */
public class HailstoneItem extends Item {
    public HailstoneItem(Properties props) { super(props); }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_12473_, SoundSource.NEUTRAL, 0.5F, 0.6F);
        if (!level.f_46443_) {
            HailstoneEntity hail = HailstoneEntity.thrown(level, player);
            // Aims along the player's pitch and yaw at speed 1.6 with inaccuracy 1.0. The 0.0 adds
            // no extra angle offset.
            hail.m_37251_(player, player.m_146909_(), player.m_146908_(), 0.0F, 1.6F, 1.0F);
            level.m_7967_(hail);
        }
        player.m_36246_(Stats.f_12982_.m_12902_(this));
        if (!player.m_150110_().f_35937_) stack.m_41774_(1);
        // Short cooldown between throws.
        player.m_36335_().m_41524_(this, 6);
        // The result differs between client and server so each side handles the swing and use
        // correctly.
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }
}
