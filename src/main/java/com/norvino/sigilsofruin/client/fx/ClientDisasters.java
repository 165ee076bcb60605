package com.norvino.sigilsofruin.client.fx;

import com.norvino.sigilsofruin.network.DisasterSyncPacket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.world.phys.Vec3;

/** Client cache of the active disasters, refreshed by the server sync packet. */
public final class ClientDisasters {

    private ClientDisasters() {}

    private static List<DisasterSyncPacket.Entry> entries = List.of();
    private static int ticksSinceSync;

    public static void accept(DisasterSyncPacket packet) {
        entries = new ArrayList<>(packet.entries());
        ticksSinceSync = 0;
        for (DisasterSyncPacket.Entry e : entries) {
            LONGEST.merge(e.netId(), e.ticksLeft(), Math::max);
        }
        LONGEST.keySet().removeIf(id -> entries.stream().noneMatch(e -> e.netId() == id));
    }

    public static void clear() {
        entries = List.of();
        LONGEST.clear();
    }

    /** Longest remaining duration seen for each active disaster. */
    private static final Map<Integer, Integer> LONGEST = new HashMap<>();
    public static int longestSeen(DisasterSyncPacket.Entry e) {
        return LONGEST.getOrDefault(e.netId(), e.ticksLeft());
    }

    public static void tick() {
        ticksSinceSync++;
    }

    public static List<DisasterSyncPacket.Entry> all() {
        return entries;
    }

    public static boolean isEmpty() {
        return entries.isEmpty();
    }

    /** Ticks remaining, projected forward from the last sync. */
    public static int ticksLeft(DisasterSyncPacket.Entry e) {
        return Math.max(0, e.ticksLeft() - ticksSinceSync);
    }

    /** Horizontal distance to the nearer of the event's two focus points:
     *  its origin or its effect position. */
    public static double distance(DisasterSyncPacket.Entry e, Vec3 pos) {
        return Math.min(horizontal(e.origin(), pos), horizontal(e.fxPos(), pos));
    }

    private static double horizontal(Vec3 a, Vec3 b) {
        double dx = a.f_82479_ - b.f_82479_, dz = a.f_82481_ - b.f_82481_;
        return Math.sqrt(dx * dx + dz * dz);
    }

    /** How much of the event is felt from {@code pos}: full inside the rim,
     *  fading out beyond it. */
    public static float presence(DisasterSyncPacket.Entry e, Vec3 pos) {
        double d = distance(e, pos);
        double rim = Math.max(8, e.radius());
        if (d <= rim) return 1.0F;
        return (float) Math.max(0, 1.0 - (d - rim) / (rim * 0.6));
    }

    /** The event whose footprint is nearest this position. */
    @Nullable
    public static DisasterSyncPacket.Entry nearest(Vec3 pos) {
        DisasterSyncPacket.Entry best = null;
        double bestD = Double.MAX_VALUE;
        for (DisasterSyncPacket.Entry e : entries) {
            double d = distance(e, pos);
            if (d < bestD) { bestD = d; best = e; }
        }
        return best;
    }

    /** The nearest event whose rim contains {@code pos}, if any. */
    @Nullable
    public static DisasterSyncPacket.Entry inside(Vec3 pos) {
        DisasterSyncPacket.Entry best = null;
        double bestD = Double.MAX_VALUE;
        for (DisasterSyncPacket.Entry e : entries) {
            double d = distance(e, pos);
            if (d <= Math.max(8, e.radius()) && d < bestD) { bestD = d; best = e; }
        }
        return best;
    }
}
