// Stand-in for Minecraft 1.20.1's FeatureFlag: one experimental feature toggle.
package net.minecraft.world.flag;

public final class FeatureFlag {
    final int index;

    FeatureFlag(int index) {
        this.index = index;
    }
}
