// Stand-in for Minecraft 1.20.1's SimplexNoise: seeded 2D simplex noise in about [-1, 1].
package net.minecraft.world.level.levelgen.synth;

import net.minecraft.util.RandomSource;

public class SimplexNoise {
    /**
     * These eight flat gradients and the backward shuffle below differ from Minecraft, which picks
     * among twelve 3D gradients by index mod 12 and shuffles forward, so one seed gives other
     * noise here.
     */
    private static final int[][] GRAD = {{1, 1}, {-1, 1}, {1, -1}, {-1, -1}, {1, 0}, {-1, 0}, {0, 1}, {0, -1}};
    private static final double F2 = 0.5 * (Math.sqrt(3.0) - 1.0), G2 = (3.0 - Math.sqrt(3.0)) / 6.0;
    private final int[] perm = new int[512];
    public final double xo, yo, zo;

    public SimplexNoise(RandomSource random) {
        xo = random.m_188500_() * 256.0;
        yo = random.m_188500_() * 256.0;
        zo = random.m_188500_() * 256.0;
        int[] p = new int[256];
        for (int i = 0; i < 256; i++) p[i] = i;
        for (int i = 255; i > 0; i--) {
            int j = random.m_188503_(i + 1);
            int t = p[i];
            p[i] = p[j];
            p[j] = t;
        }
        for (int i = 0; i < 512; i++) perm[i] = p[i & 255];
    }

    private double corner(int gi, double x, double y) {
        double t = 0.5 - x * x - y * y;
        if (t < 0) return 0;
        int[] g = GRAD[gi & 7];
        t *= t;
        return t * t * (g[0] * x + g[1] * y);
    }

    public double m_75464_(double x, double y) { // getValue
        double s = (x + y) * F2;
        int i = (int) Math.floor(x + s), j = (int) Math.floor(y + s);
        double t = (i + j) * G2;
        double x0 = x - (i - t), y0 = y - (j - t);
        int i1 = x0 > y0 ? 1 : 0, j1 = 1 - i1;
        double x1 = x0 - i1 + G2, y1 = y0 - j1 + G2;
        double x2 = x0 - 1 + 2 * G2, y2 = y0 - 1 + 2 * G2;
        int ii = i & 255, jj = j & 255;
        double n = corner(perm[ii + perm[jj]], x0, y0)
                + corner(perm[ii + i1 + perm[jj + j1]], x1, y1)
                + corner(perm[ii + 1 + perm[jj + 1]], x2, y2);
        return 70.0 * n;
    }

    public double getValue(double x, double y) {
        return m_75464_(x, y);
    }
}
