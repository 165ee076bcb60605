package com.norvino.sigilsofruin.titan;

import com.norvino.sigilsofruin.config.SorConfig;
import com.norvino.sigilsofruin.disaster.DisasterType;
import com.norvino.sigilsofruin.disaster.DisasterUtil;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * The size of a titan clash by intensity tier: the titan's height, the radius of the fight, and the footprint of ground that must be open
 * for it. One table entry per tier.
 */
public final class TitanArena {

    private static final float[] HEIGHT = {40F, 70F, 110F};
    private static final float[] RADIUS = {150F, 280F, 450F};
    private static final int[] FOOTPRINT = {60, 90, 130};

    private TitanArena() {
    }

    private static int tier(int intensity) {
        // Each table holds three tiers, so this index must stay within 0..2; intensity 2 reads
        // index 1.
        return Mth.m_14045_(intensity, 1, 3) - 1;
    }

    /** Height of a titan of this tier, scaled by the configured size multiplier. */
    public static float height(int intensity) {
        return HEIGHT[tier(intensity)] * SorConfig.COMMON.titanSizeMultiplier[tier(intensity)].get().floatValue();
    }

    /** Radius of the fight around the sigil, in blocks, scaled by the configured titan radius and the tier's radius multiplier. */
    public static float fightRadius(int intensity) {
        DisasterType type = DisasterType.TITANS;
        // Scales the tier radius by the configured titan radius relative to its default: tier 1 is
        // 150, or 300 if the configured radius is twice the default.
        float base = RADIUS[tier(intensity)] * SorConfig.COMMON.of(type).radius.get() / type.defaultRadius;
        return base * SorConfig.COMMON.titanRadiusMultiplier[tier(intensity)].get().floatValue();
    }

    /**
     * Whether the ground around the sigil is open enough for a clash: a sample across the footprint, counting only loaded columns, of how many
     * stand within ten blocks of the centre's height and under a canopy at most twelve blocks thick. When fewer than 30% of the samples are
     * loaded the site is accepted.
     */
    public static boolean openEnough(ServerLevel level, BlockPos center, int intensity, float heightScale) {
        // Half the footprint side, never under 4. Tier 2 at heightScale 1 gives 45, so step 5 and
        // 19 by 19 samples.
        int half = Math.max(4, Math.round(FOOTPRINT[tier(intensity)] * heightScale / 2.0F));
        // About 17 samples per axis at any size; at least 1 so the loops always advance.
        int step = Math.max(1, half / 8);
        int sampled = 0;
        int open = 0;
        int total = 0;
        for (int x = -half; x <= half; x += step) {
            for (int z = -half; z <= half; z += step) {
                // Unloaded columns still count here, so the 30% test measures how much of the
                // footprint is loaded.
                total++;
                int wx = center.m_123341_() + x;
                int wz = center.m_123343_() + z;
                if (!DisasterUtil.columnLoaded(level, wx, wz)) {
                    continue;
                }
                sampled++;
                int surface = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, wx, wz);
                int top = level.m_6924_(Heightmap.Types.WORLD_SURFACE, wx, wz);
                boolean flat = Math.abs(surface - center.m_123342_()) <= 10;
                // The gap between the two heightmaps measures leaves stacked above the solid
                // surface.
                boolean thinCanopy = top - surface <= 12;
                if (flat && thinCanopy) {
                    open++;
                }
            }
        }
        if (sampled < total * 0.3) {
            return true; // Mostly unloaded: accept the site.
        }
        return open >= sampled * 0.7;
    }
}
