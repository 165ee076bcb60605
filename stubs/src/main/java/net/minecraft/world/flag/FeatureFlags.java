// Stand-in for Minecraft 1.20.1's FeatureFlags: the vanilla flag set (everything is enabled here).
package net.minecraft.world.flag;

public final class FeatureFlags {
    public static final FeatureFlag f_244571_ = new FeatureFlag(0); // VANILLA
    public static final FeatureFlagSet f_244377_ = new FeatureFlagSet(1L); // VANILLA_SET
    public static final FeatureFlagSet f_244332_ = f_244377_; // DEFAULT_FLAGS
    /**
     * Minecraft's registry also holds the experimental flags, not just the vanilla one.
     */
    public static final FeatureFlagRegistry f_244280_ = new FeatureFlagRegistry(f_244377_); // REGISTRY

    private FeatureFlags() {
    }
}
