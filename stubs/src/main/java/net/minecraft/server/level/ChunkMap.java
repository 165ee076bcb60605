// Stand-in for Minecraft 1.20.1's ChunkMap: which players see which chunks.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.level.ChunkPos;

public class ChunkMap {
    public static final int VIEW_DISTANCE = 10;
    private final ServerLevel level;

    public ChunkMap(ServerLevel level) {
        this.level = level;
    }

    /** Players whose view covers the chunk (onlyOnEdge: only those at the edge of their view). */
    public List<ServerPlayer> m_183262_(ChunkPos pos, boolean onlyOnEdge) { // getPlayers
        List<ServerPlayer> out = new ArrayList<>();
        for (ServerPlayer p : level.m_6907_()) {
            ChunkPos at = new ChunkPos(p.m_20183_());
            int d = Math.max(Math.abs(at.f_45578_ - pos.f_45578_), Math.abs(at.f_45579_ - pos.f_45579_));
            if (onlyOnEdge ? d == VIEW_DISTANCE : d <= VIEW_DISTANCE) out.add(p);
        }
        return out;
    }
}
