// Stand-in for Minecraft 1.20.1's PoiManager: finds points of interest among the loaded chunks' blocks.
package net.minecraft.world.entity.ai.village.poi;

import java.util.Optional;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.chunk.LevelChunk;

public class PoiManager {
    private final ServerLevel level;

    public PoiManager(ServerLevel level) {
        this.level = level;
    }

    /** The nearest loaded point of interest of a matching type within the radius. */
    public Optional<BlockPos> m_27192_(Predicate<Holder<PoiType>> type, BlockPos pos, int radius, Occupancy occupancy) { // findClosest
        // The occupancy argument is ignored, so occupied and free points both count, unlike
        // Minecraft, which filters by it.
        BlockPos best = null;
        double bestD = (double) radius * radius;
        for (int cx = (pos.m_123341_() - radius) >> 4; cx <= (pos.m_123341_() + radius) >> 4; cx++)
            for (int cz = (pos.m_123343_() - radius) >> 4; cz <= (pos.m_123343_() + radius) >> 4; cz++) {
                LevelChunk chunk = level.m_7726_().m_7131_(cx, cz);
                if (chunk == null) continue;
                var it = chunk.pointsOfInterest().iterator();
                while (it.hasNext()) {
                    BlockPos p = BlockPos.m_122022_(it.nextLong());
                    double d = p.m_123331_(pos);
                    if (d > bestD) continue;
                    Optional<Holder<PoiType>> h = PoiTypes.m_218075_(chunk.m_8055_(p));
                    if (h.isPresent() && type.test(h.get())) { best = p; bestD = d; }
                }
            }
        return Optional.ofNullable(best);
    }

    public enum Occupancy { HAS_SPACE, IS_OCCUPIED, ANY }
}
