// Stand-in for Minecraft 1.20.1's FeatureFlagSet: a set of enabled feature flags (a bit mask).
package net.minecraft.world.flag;

public final class FeatureFlagSet {
    private final long mask;

    FeatureFlagSet(long mask) {
        this.mask = mask;
    }

    public static FeatureFlagSet m_246902_() { // of
        return new FeatureFlagSet(0L);
    }

    public boolean m_245372_(FeatureFlagSet other) { // isSubsetOf
        return (mask & ~other.mask) == 0;
    }

    public boolean m_245977_(FeatureFlag flag) { // contains
        return (mask & (1L << flag.index)) != 0;
    }

    public FeatureFlagSet m_247091_(FeatureFlagSet other) { // join
        return new FeatureFlagSet(mask | other.mask);
    }

    @Override public boolean equals(Object o) { return o instanceof FeatureFlagSet f && f.mask == mask; }
    @Override public int hashCode() { return Long.hashCode(mask); }
}
