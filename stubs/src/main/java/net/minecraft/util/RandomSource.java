// Stand-in for Minecraft 1.20.1's RandomSource: a seeded, deterministic random number source.
package net.minecraft.util;

import java.util.concurrent.ThreadLocalRandom;

/**
 * The same seed gives different numbers than in Minecraft, where create(seed) returns a
 * LegacyRandomSource using the java.util.Random algorithm. Here every source is the Seeded
 * generator below, so seeded sequences won't match the game.
 */
public interface RandomSource {
    static RandomSource m_216327_() { // create
        return m_216335_(ThreadLocalRandom.current().nextLong());
    }

    static RandomSource m_216335_(long seed) { // create
        return new Seeded(seed);
    }

    static RandomSource create() {
        return m_216327_();
    }

    static RandomSource create(long seed) {
        return m_216335_(seed);
    }

    void setSeed(long seed);

    RandomSource fork();

    int nextInt();

    int m_188503_(int bound); // nextInt

    long m_188505_(); // nextLong

    boolean m_188499_(); // nextBoolean

    float m_188501_(); // nextFloat

    double m_188500_(); // nextDouble

    double m_188583_(); // nextGaussian

    default int nextInt(int bound) {
        return m_188503_(bound);
    }

    default int nextInt(int lo, int hiExclusive) {
        return lo + m_188503_(hiExclusive - lo);
    }

    default int nextIntBetweenInclusive(int lo, int hi) {
        return lo + m_188503_(hi - lo + 1);
    }

    default long nextLong() {
        return m_188505_();
    }

    default boolean nextBoolean() {
        return m_188499_();
    }

    default float nextFloat() {
        return m_188501_();
    }

    default double nextDouble() {
        return m_188500_();
    }

    default double nextGaussian() {
        return m_188583_();
    }

    default double triangle(double mid, double spread) {
        return mid + spread * (m_188500_() - m_188500_());
    }

    /** SplitMix64-seeded xorshift generator; the same seed always yields the same sequence. */
    final class Seeded implements RandomSource {
        private long state;
        private double nextGaussian;
        private boolean haveGaussian;

        public Seeded(long seed) {
            setSeed(seed);
        }

        @Override
        public void setSeed(long seed) {
            long z = seed + 0x9E3779B97F4A7C15L;
            z = (z ^ (z >>> 30)) * 0xBF58476D1CE4E5B9L;
            z = (z ^ (z >>> 27)) * 0x94D049BB133111EBL;
            state = (z ^ (z >>> 31)) | 1L;
            haveGaussian = false;
        }

        @Override
        public RandomSource fork() {
            return new Seeded(m_188505_());
        }

        @Override
        public long m_188505_() {
            long x = state;
            x ^= x << 13;
            x ^= x >>> 7;
            x ^= x << 17;
            state = x;
            return x * 0x2545F4914F6CDD1DL;
        }

        @Override
        public int nextInt() {
            return (int) (m_188505_() >>> 32);
        }

        @Override
        public int m_188503_(int bound) {
            if (bound <= 0) throw new IllegalArgumentException("Bound must be positive");
            return (int) (((m_188505_() >>> 33) * bound) >>> 31);
        }

        @Override
        public boolean m_188499_() {
            return m_188505_() < 0;
        }

        @Override
        public float m_188501_() {
            return (m_188505_() >>> 40) * 0x1.0p-24f;
        }

        @Override
        public double m_188500_() {
            return (m_188505_() >>> 11) * 0x1.0p-53;
        }

        @Override
        public double m_188583_() {
            if (haveGaussian) {
                haveGaussian = false;
                return nextGaussian;
            }
            double u, v, s;
            do {
                u = 2 * m_188500_() - 1;
                v = 2 * m_188500_() - 1;
                s = u * u + v * v;
            } while (s >= 1 || s == 0);
            double mul = Math.sqrt(-2 * Math.log(s) / s);
            nextGaussian = v * mul;
            haveGaussian = true;
            return u * mul;
        }
    }
}
