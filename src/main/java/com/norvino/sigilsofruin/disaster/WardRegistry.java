/*
 * Keeps a level's ward positions as long keys in a hash set, plus a map from chunk key to the ward
 * keys inside that chunk. Adding, removing and loading update both structures together, so each
 * stored key sits in exactly one chunk list. Saving writes only the flat set, and load rebuilds
 * the chunk index through addInternal. isWarded uses the index to test only the chunks that
 * overlap its search square.
 */
package com.norvino.sigilsofruin.disaster;

import com.norvino.sigilsofruin.config.SorConfig;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongArrayList;
import it.unimi.dsi.fastutil.longs.LongList;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * The saved set of ward positions in a level.
 *
 * <p>Indexed by chunk, so a radius lookup only scans the chunks the radius touches instead of
 * every ward in the level.
 */
public final class WardRegistry extends SavedData {
    private static final String NAME = "sigilsofruin_wards";

    private final LongSet wards = new LongOpenHashSet();
    /**
     * Maps a chunk key to the ward keys in that chunk; remove drops a list once it empties, so
     * every listed chunk holds at least one ward.
     */
    private final Long2ObjectOpenHashMap<LongList> byChunk = new Long2ObjectOpenHashMap<>();

    public static WardRegistry get(ServerLevel level) {
        return level.m_8895_().m_164861_(WardRegistry::load, WardRegistry::new, NAME);
    }

    private static WardRegistry load(CompoundTag tag) {
        WardRegistry registry = new WardRegistry();
        for (long pos : tag.m_128467_("Wards")) registry.addInternal(pos);
        return registry;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128388_("Wards", wards.toLongArray());
        return tag;
    }

    public void add(BlockPos pos) {
        if (addInternal(pos.m_121878_())) m_77762_();
    }

    public void remove(BlockPos pos) {
        long key = pos.m_121878_();
        if (!wards.remove(key)) return;
        // Uses the same x and z shift by 4 as addInternal so the matching list is found; the shift
        // floors, so x = -1 gives chunk -1.
        long chunk = ChunkPos.m_45589_(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
        LongList list = byChunk.get(chunk);
        if (list != null) {
            list.rem(key);
            if (list.isEmpty()) byChunk.remove(chunk);
        }
        m_77762_();
    }

    private boolean addInternal(long key) {
        // A duplicate key returns false here, so it is never listed twice and add skips its
        // follow-up call.
        if (!wards.add(key)) return false;
        BlockPos pos = BlockPos.m_122022_(key);
        byChunk.computeIfAbsent(ChunkPos.m_45589_(pos.m_123341_() >> 4, pos.m_123343_() >> 4),
                k -> new LongArrayList()).add(key);
        return true;
    }

    public boolean isEmpty() { return wards.isEmpty(); }

    /** Whether any ward stands within {@code wardRadius} of {@code pos}. */
    public boolean isWarded(BlockPos pos) {
        // Skips the config read and the chunk scan when the level has no wards.
        if (wards.isEmpty()) return false;
        int r = SorConfig.COMMON.wardRadius.get();
        int r2 = r * r;
        // Chunks covering x-r to x+r and z-r to z+r; e.g. x = 10, r = 8 gives chunks 0 to 1.
        // Height is not bounded here but is checked by the distance test.
        int cx0 = (pos.m_123341_() - r) >> 4;
        int cx1 = (pos.m_123341_() + r) >> 4;
        int cz0 = (pos.m_123343_() - r) >> 4;
        int cz1 = (pos.m_123343_() + r) >> 4;
        for (int cx = cx0; cx <= cx1; cx++) {
            for (int cz = cz0; cz <= cz1; cz++) {
                LongList list = byChunk.get(ChunkPos.m_45589_(cx, cz));
                if (list == null) continue;
                for (int i = 0; i < list.size(); i++) {
                    long w = list.getLong(i);
                    int dx = BlockPos.m_121983_(w) - pos.m_123341_();
                    int dy = BlockPos.m_122008_(w) - pos.m_123342_();
                    int dz = BlockPos.m_122015_(w) - pos.m_123343_();
                    // Comparing the squared distance with r squared avoids a square root; a ward
                    // exactly r blocks away still counts.
                    if (dx * dx + dy * dy + dz * dz <= r2) return true;
                }
            }
        }
        return false;
    }
}
