// Stand-in for Minecraft 1.20.1's UniformInt: an int drawn evenly from an inclusive range.
package net.minecraft.util.valueproviders;

import net.minecraft.util.RandomSource;

public class UniformInt extends IntProvider {
    private final int min, max;

    private UniformInt(int min, int max) {
        this.min = min;
        this.max = max;
    }

    public static UniformInt m_146622_(int min, int max) { // of
        // Vanilla's of doesn't throw here; only its codec rejects max below min.
        if (max < min) throw new IllegalArgumentException("max < min: " + min + ", " + max);
        return new UniformInt(min, max);
    }

    public static UniformInt of(int min, int max) {
        return m_146622_(min, max);
    }

    @Override
    public int sample(RandomSource random) {
        return min + random.m_188503_(max - min + 1);
    }

    @Override
    public int getMinValue() {
        return min;
    }

    @Override
    public int getMaxValue() {
        return max;
    }
}
