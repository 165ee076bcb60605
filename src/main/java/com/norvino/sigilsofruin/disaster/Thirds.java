package com.norvino.sigilsofruin.disaster;

import java.util.UUID;

import net.minecraft.util.Mth;

/** Deterministic hashing that picks roughly 1/3 of anything by seed and key. */
public final class Thirds {
    private Thirds() {}

    /** Whether the column at x, z is chosen for the given seed. */
    public static boolean chosen(long seed, int x, int z) {
        long h = Mth.m_14130_(x, 0, z) ^ (seed * 0x9E3779B97F4A7C15L);
        h ^= h >>> 29;
        h *= 0xBF58476D1CE4E5B9L;
        h ^= h >>> 32;
        return Math.floorMod(h, 3) == 0;
    }

    /** Same selection keyed by UUID. */
    public static boolean chosen(long seed, UUID id) {
        long h = id.getMostSignificantBits() ^ id.getLeastSignificantBits() ^ seed;
        h ^= h >>> 31;
        h *= 0x94D049BB133111EBL;
        h ^= h >>> 29;
        return Math.floorMod(h, 3) == 0;
    }
}
