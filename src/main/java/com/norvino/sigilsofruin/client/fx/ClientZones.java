/*
 * Keeps the radiation zones last synced from the server in one static list, which accept replaces
 * wholesale and clear empties, and answers position queries with the strongest zone level at the
 * level's current time.
 */
package com.norvino.sigilsofruin.client.fx;

import com.norvino.sigilsofruin.disaster.RadiationZone;
import com.norvino.sigilsofruin.network.ZoneSyncPacket;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.phys.Vec3;

/** Client-side store for active radiation zones (synced from the server). */
public final class ClientZones {
    private static List<RadiationZone> zones = List.of();

    private ClientZones() {
    }

    public static void accept(ZoneSyncPacket packet) {
        // Copying means later changes to the packet's list cannot alter the stored zones.
        zones = new ArrayList<>(packet.zones());
    }

    public static void clear() {
        zones = List.of();
    }

    public static boolean isEmpty() {
        return zones.isEmpty();
    }

    public static List<RadiationZone> all() {
        return zones;
    }

    /** Highest radiation level over this position (by game time). */
    public static float levelAt(Vec3 pos) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        // Returns 0 without a level or zones; since best starts at 0, negative zone levels also
        // report 0.
        if (level == null || zones.isEmpty()) {
            return 0;
        }
        long now = level.m_46467_();
        float best = 0;
        for (RadiationZone zone : zones) {
            // Zones reporting 0.3 and 0.7 here yield 0.7.
            best = Math.max(best, zone.levelAt(pos, now));
        }
        return best;
    }
}
