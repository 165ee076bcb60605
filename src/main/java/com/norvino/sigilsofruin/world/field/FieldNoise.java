/*
 * Provides the seeded integer hash that all the noise here is built from, the mapping of that hash
 * to a fraction, and smooth variation over an angle or a 2-D grid. `smooth` is an independent
 * easing helper.
 */
package com.norvino.sigilsofruin.world.field;

/**
 * Deterministic noise primitives shared by field shapes. Everything is a pure
 * function of (seed, coordinates, salts).
 */
public final class FieldNoise {
    private FieldNoise() {}

    public static long hash(long seed, long a, long b, long c, long d) {
        // The seed is scaled by the 64-bit golden-ratio constant, then each argument, offset by
        // its own constant, is folded in through `mix`.
        long h = seed * 0x9E3779B97F4A7C15L;
        h = mix(h ^ a);
        h = mix(h ^ (b + 7146057691288625177L));
        h = mix(h ^ (c + 2232777461L));
        h = mix(h ^ (d + 2685821657736338717L));
        return h;
    }

    private static long mix(long z) {
        // These are the MurmurHash3 64-bit finalizer steps.
        z = (z ^ (z >>> 33)) * 0xFF51AFD7ED558CCDL;
        z = (z ^ (z >>> 33)) * 0xC4CEB9FE1A85EC53L;
        return z ^ (z >>> 33);
    }

    /** Uniform hash in [0, 1). */
    public static double unit(long seed, long a, long b, long c, long d) {
        // Keeping the top 53 bits and scaling by 2^-53 gives exact double multiples of 2^-53 below
        // 1.
        return (hash(seed, a, b, c, d) >>> 11) * (1.0 / (1L << 53));
    }

    /** Angular perturbation: a normalised sum of seeded harmonics in theta, scaled by amplitude. */
    public static double angular(double theta, long seed, double amplitude) {
        double v = 0, amp = 1.0, norm = 0;
        // Six bases with two harmonics each give twelve terms. The second harmonic adds base/3+1,
        // so base 8 also gives 11, and weights shrink by 0.55 per base.
        int[] bases = {3, 5, 8, 13, 21, 34};
        for (int o = 0; o < bases.length; o++) {
            for (int j = 0; j < 2; j++) {
                double phase = unit(seed, 17, o, j, 0) * Math.PI * 2.0;
                int freq = bases[o] + j * (bases[o] / 3 + 1);
                double w = amp * (0.6 + 0.8 * unit(seed, 18, o, j, 0));
                v += w * Math.sin(theta * freq + phase);
                norm += w;
            }
            amp *= 0.55;
        }
        // Dividing by the weight sum bounds the result to ±1.6 × amplitude.
        return (v / norm) * 1.6 * amplitude;
    }

    /** 2-D value noise in [-1, 1), hermite-smoothed. */
    public static double value2(double x, double z, long seed) {
        // Using `Math.floor` keeps negative coordinates on the correct cell.
        int x0 = (int) Math.floor(x), z0 = (int) Math.floor(z);
        double fx = x - x0, fz = z - z0;
        fx = fx * fx * (3 - 2 * fx);
        fz = fz * fz * (3 - 2 * fz);
        double a = unit(seed, x0, z0, 3, 0), b = unit(seed, x0 + 1, z0, 3, 0);
        double c = unit(seed, x0, z0 + 1, 3, 0), d = unit(seed, x0 + 1, z0 + 1, 3, 0);
        double ab = a + (b - a) * fx;
        double cd = c + (d - c) * fx;
        // Rescales the blended [0, 1) corner values to [-1, 1).
        return (ab + (cd - ab) * fz) * 2.0 - 1.0;
    }

    /** Clamped smoothstep in [0, 1]. */
    public static double smooth(double t) {
        t = Math.min(1.0, Math.max(0.0, t));
        return t * t * (3 - 2 * t);
    }
}
