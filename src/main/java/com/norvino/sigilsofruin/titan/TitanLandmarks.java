/*
 * Keeps a per-level saved list of markers where a titan fell, shared through the level's data
 * storage under one name. Adding or clearing marks the data dirty so it is written on the next
 * save, and tick checks each online player against every marker's radius to fire the memorial
 * criterion. Markers are stored as NBT compounds, with the fallen kind saved by ordinal.
 */
package com.norvino.sigilsofruin.titan;

import com.norvino.sigilsofruin.disaster.DisasterType;
import com.norvino.sigilsofruin.registry.ModCriteria;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Saved markers of the places where a titan fell: position, fallen kind, radius and the fight it came from.
 */
public final class TitanLandmarks extends SavedData {

    private static final String NAME = "sigilsofruin_titan_landmarks";

    public record Marker(BlockPos pos, TitanKind fallen, int radius, UUID fight) {
    }

    private final List<Marker> markers = new ArrayList<>();

    public static TitanLandmarks get(ServerLevel level) {
        // The storage hands back the cached instance, loading it with load or building an empty
        // one with the constructor when nothing is saved.
        return level.m_8895_().m_164861_(TitanLandmarks::load, TitanLandmarks::new, NAME);
    }

    public void add(Marker marker) {
        this.markers.add(marker);
        this.m_77762_();
    }

    public List<Marker> markers() {
        // Callers get a read-only view, so every change goes through add or clear and is marked
        // dirty.
        return Collections.unmodifiableList(this.markers);
    }

    /** Removes every marker and returns how many there were. */
    public int clear() {
        int count = this.markers.size();
        this.markers.clear();
        this.m_77762_();
        return count;
    }

    /** Fires the memorial criterion for every player within a marker's radius. */
    public void tick(ServerLevel level) {
        if (this.markers.isEmpty()) {
            return;
        }
        for (ServerPlayer player : level.m_6907_()) {
            for (Marker marker : this.markers) {
                // Squared distances are compared, so a radius of 10 matches players whose squared
                // distance is below 100. The break fires the criterion at most once per player per
                // tick, even where markers overlap.
                if (player.m_20183_().m_123331_(marker.pos()) < (double) marker.radius() * marker.radius()) {
                    ModCriteria.DISASTER.trigger(player, "memorial", DisasterType.TITANS);
                    break;
                }
            }
        }
    }

    private static TitanLandmarks load(CompoundTag tag) {
        TitanLandmarks data = new TitanLandmarks();
        // A missing Markers list reads as empty, so the level starts with no markers.
        ListTag list = tag.m_128437_("Markers", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag t = list.m_128728_(i);
            data.markers.add(new Marker(
                    NbtUtils.m_129239_(t.m_128469_("Pos")), TitanKind.byOrdinal(t.m_128451_("Fallen")),
                    t.m_128451_("Radius"), t.m_128403_("Fight") ? t.m_128342_("Fight") : new UUID(0L, 0L)));
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (Marker marker : this.markers) {
            CompoundTag t = new CompoundTag();
            t.m_128365_("Pos", NbtUtils.m_129224_(marker.pos()));
            // The ordinal is saved, so reordering TitanKind would change which kind loads.
            t.m_128405_("Fallen", marker.fallen().ordinal());
            t.m_128405_("Radius", marker.radius());
            t.m_128362_("Fight", marker.fight());
            list.add(t);
        }
        tag.m_128365_("Markers", list);
        return tag;
    }
}
