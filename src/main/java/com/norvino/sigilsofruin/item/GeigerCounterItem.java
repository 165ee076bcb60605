package com.norvino.sigilsofruin.item;

import com.norvino.sigilsofruin.disaster.DisasterManager;
import com.norvino.sigilsofruin.disaster.Radiation;
import com.norvino.sigilsofruin.registry.ModSounds;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * Geiger Counter — while held in either hand, clicks more often the stronger the radiation at the
 * player's eyes, and shows the dose rate and how much of it the player's protection blocks.
 */
public class GeigerCounterItem extends Item {

    public GeigerCounterItem(Properties props) { super(props); }

    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        if (level.f_46443_ || !(entity instanceof ServerPlayer player)) return;
        // Only works when held in either hand.
        if (player.m_21205_() != stack && player.m_21206_() != stack) return;
        DisasterManager mgr = DisasterManager.get((ServerLevel) level);
        float rads = mgr.radiationAt(player.m_146892_());
        // Readings at or below this threshold count as clear: no clicks and no dose readout.
        if (rads <= 0.005F) {
            if (level.m_46467_() % 40 == 0) // all-clear message every two seconds
                player.m_5661_(
                        Component.m_237115_("actionbar.sigilsofruin.geiger_clear").m_130940_(ChatFormatting.GREEN), true);
            return;
        }
        // Click chance per tick rises with the dose rate.
        float clickChance = 0.05F + rads * 0.9F;
        if (level.f_46441_.m_188501_() < clickChance)
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), ModSounds.GEIGER_CLICK.get(),
                    SoundSource.PLAYERS, 0.6F, 0.9F + level.f_46441_.m_188501_() * 0.3F);
        // The readout refreshes every 10 ticks while clicks keep rolling every tick.
        if (level.m_46467_() % 10 == 0) {
            // Readout: dose rate and the share of it blocked by protection.
            float sv = Radiation.exposure(mgr, player);
            // The value is scaled by 1000 for the mSv/h label, so 0.25 shows as 250 mSv/h.
            int mSvh = Math.round(rads * 1000F);
            ChatFormatting color = rads > 0.6F ? ChatFormatting.DARK_RED : rads > 0.3F ? ChatFormatting.RED
                    : rads > 0.1F ? ChatFormatting.GOLD : ChatFormatting.YELLOW;
            // Blocked share is 1 minus exposure over dose rate; e.g. a rate of 0.4 with exposure
            // 0.1 shows 75%.
            player.m_5661_(Component.m_237110_("actionbar.sigilsofruin.geiger",
                    Component.m_237113_(mSvh + " mSv/h").m_130940_(color),
                    Component.m_237113_(Math.round((1F - (rads <= 0F ? 0F : sv / rads)) * 100F) + "%").m_130940_(ChatFormatting.AQUA)), true);
        }
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("tooltip.sigilsofruin.geiger_counter").m_130940_(ChatFormatting.GRAY));
    }
}
