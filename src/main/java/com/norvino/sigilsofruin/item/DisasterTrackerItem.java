/*
 * Runs on the server for a player holding the tracker. Every tenth game tick it asks the level's
 * DisasterManager for the disaster nearest the player. It then sends either a grey 'none' message
 * or a line with the disaster's coloured bold name, roman-numeral intensity, horizontal distance,
 * eight-point direction and remaining time.
 */
package com.norvino.sigilsofruin.item;

import com.norvino.sigilsofruin.disaster.Disaster;
import com.norvino.sigilsofruin.disaster.DisasterManager;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Disaster Tracker — while held, shows an actionbar readout of the nearest disaster (type, intensity,
 * horizontal distance, compass direction, time left).
 */
public class DisasterTrackerItem extends Item {

    /**
     * Ordered clockwise from north, so the octant index computed below maps directly onto its
     * label.
     */
    private static final String[] DIRS = {"N", "NE", "E", "SE", "S", "SW", "W", "NW"};

    public DisasterTrackerItem(Properties props) { super(props); }

    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        if (!(level instanceof ServerLevel sl) || !(entity instanceof ServerPlayer player)) return;
        // Game time is shared by the level, so every carried tracker refreshes on the same ticks.
        if (level.m_46467_() % 10 != 0) return; // update the readout twice a second
        // Only do the search when held in the main hand or the offhand.
        if (!selected && player.m_21206_() != stack) return;

        Disaster d = DisasterManager.get(sl).nearest(player.m_20182_());
        if (d == null) {
            player.m_5661_(
                    Component.m_237115_("actionbar.sigilsofruin.tracker_none").m_130940_(ChatFormatting.GRAY), true);
            return;
        }
        Vec3 delta = d.fxPos().m_82546_(player.m_20182_());
        // Only X and Z count, so height difference does not change the distance shown.
        int horizontalDistance = (int) Math.round(Math.sqrt(delta.f_82479_ * delta.f_82479_ + delta.f_82481_ * delta.f_82481_));
        // Compass azimuth: 0 = north (-Z), increasing clockwise to east = +X.
        double azimuth = Math.toDegrees(Math.atan2(delta.f_82479_, -delta.f_82481_));
        // Each label covers 45 degrees centred on its direction. For example, azimuth -30 gives
        // round(-0.67) = -1, and floorMod turns that into 7, which is NW.
        int octant = Math.floorMod((int) Math.round(azimuth / 45.0), 8);
        int secondsLeft = d.ticksLeft() / 20;
        // Integer division truncates: 1850 ticks is 92 seconds, shown as 1:32.
        String time = String.format("%d:%02d", secondsLeft / 60, secondsLeft % 60);
        Component name = d.type().displayName().m_130948_(
                Style.f_131099_.m_131148_(TextColor.m_131266_(d.type().color)).m_131136_(true));
        player.m_5661_(Component.m_237110_("actionbar.sigilsofruin.tracker",
                name, SigilItem.roman(d.intensity()), horizontalDistance, DIRS[octant], time), true);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("tooltip.sigilsofruin.disaster_tracker").m_130940_(ChatFormatting.GRAY));
    }
}
