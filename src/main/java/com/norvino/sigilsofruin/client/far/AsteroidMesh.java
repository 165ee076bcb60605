/*
 * Builds a seeded, repeatable asteroid mesh. It starts from a normalized icosahedron and splits
 * every triangle into four per subdivision, pushing shared edge midpoints back onto the unit
 * sphere. Each vertex then gets a radius from value-noise FBM, lobe bumps and craters, followed by
 * a per-axis scale. Fracture, tone and UVs come from the undisplaced unit direction. All
 * randomness flows through h, keyed by the seed plus small integer slots, so each feature reads
 * its own stream from one seed.
 */
package com.norvino.sigilsofruin.client.far;

import it.unimi.dsi.fastutil.longs.Long2IntOpenHashMap;

import java.util.ArrayList;
import java.util.List;

/**
 * Procedural icosphere-derived asteroid: a unit sphere subdivided a given number of times,
 * displaced by FBM, a few smooth lobe bumps and a crater field, then stretched per axis.
 * Everything (silhouette, craters, fracture mask, tone) is derived from the per-asteroid seed
 * in body-space, so the same seed always yields the same mesh.
 *
 * <p>Geometry is packed into flat float/int arrays.
 */
public final class AsteroidMesh {

    // pos/normal: 3 floats per vertex; fracture/tone/u/v: 1 float per vertex; tris: 3 ints each.
    public final float[] pos;       // unit-sphere-derived, displaced and scaled per axis
    public final float[] normal;    // smooth (point-normal) normals
    public final float[] fracture;  // 0=flat ... 1=deep seam (from the unit direction, undisplaced)
    public final float[] tone;      // 0=dark ... 1=bright
    public final float[] u;         // [0,1] equirect texture coordinate
    public final float[] v;
    public final int[]   tris;

    private AsteroidMesh(float[] pos, float[] normal, float[] fracture, float[] tone,
                         float[] u, float[] v, int[] tris) {
        this.pos = pos; this.normal = normal; this.fracture = fracture;
        this.tone = tone; this.u = u; this.v = v; this.tris = tris;
    }

    public int vertexCount() { return pos.length / 3; }

    /** Build a mesh from a per-asteroid seed. {@code subdivisions} 2 ≈ 162 verts, 3 ≈ 642 verts. */
    public static AsteroidMesh build(long seed, int subdivisions) {
        // --- icosahedron base ---
        List<float[]> verts = new ArrayList<>();
        List<int[]>   faces = new ArrayList<>();
        icosahedron(verts, faces);
        // Each pass quadruples the face count and adds one vertex per edge, so vertex counts go
        // 12, 42, 162, 642, i.e. 10·4^s+2; zero or negative subdivisions leave the bare
        // icosahedron.
        for (int s = 0; s < subdivisions; s++) faces = subdivide(verts, faces);

        // Read only after subdividing, because midpoint appends new vertices to verts.
        int n = verts.size();
        float[] pos      = new float[n * 3];
        float[] fracture = new float[n];
        float[] tone     = new float[n];
        float[] u        = new float[n];
        float[] v        = new float[n];

        // --- lobes: smooth protruding bumps in random directions ---
        int lobes = 3 + (int) (h(seed, 1, 0) * 3);           // 3..5 protrusions
        // h returns values in [0,1), so (int)(h*3) is 0..2 and the lobe count is 3..5.
        float[][] lobe = new float[lobes][4];                // x,y,z,amplitude
        for (int i = 0; i < lobes; i++) {
            float[] d = randomDir(seed, 10 + i);
            lobe[i] = new float[]{ d[0], d[1], d[2], 0.12f + 0.16f * h(seed, 20 + i, 0) };
        }

        // --- crater field: centres + radii in unit-space from the base seed ---
        int craters = 14 + (int) (h(seed, 2, 0) * 10);      // 14..23
        float[][] crater = new float[craters][5];            // cx,cy,cz,radius,depth
        for (int i = 0; i < craters; i++) {
            float[] d = randomDir(seed, 40 + i);
            crater[i] = new float[]{ d[0], d[1], d[2],
                    0.12f + 0.32f * h(seed, 60 + i, 0) * h(seed, 61 + i, 0), // skewed -> mostly small, few big
                    0.04f + 0.06f * h(seed, 62 + i, 0) };
        }

        // --- per-axis stretch: elongated along X, flattened along Y ---
        float sx = 1.12f + 0.12f * h(seed, 3, 0);
        // Ranges are X 1.12..1.24, Y 0.78..0.88 and Z 0.95..1.05, so X is always the longest axis
        // and Y the shortest.
        float sy = 0.78f + 0.1f * h(seed, 4, 0);
        float sz = 0.95f + 0.1f * h(seed, 5, 0);

        for (int i = 0; i < n; i++) {
            float[] p = verts.get(i);
            float x = p[0], y = p[1], z = p[2];                 // unit direction (pre-displacement)

            float r = 1.0f
                    + 0.13f * fbm(x * 1.7f, y * 1.7f, z * 1.7f, seed, 4)    // large-scale lumps
                    + 0.04f * fbm(x * 6.0f, y * 6.0f, z * 6.0f, seed + 7, 2);// mid scallop
            // smooth protruding bumps from the lobes
            for (float[] l : lobe) {
                float dot = x * l[0] + y * l[1] + z * l[2];
                // Only directions within acos(0.6) ≈ 53° of the lobe are raised. For example,
                // dot=0.8 gives tt=0.5, smoothstep 0.5, and half the lobe amplitude; at the centre
                // the full l[3] is added.
                if (dot > 0.6f) {
                    float tt = (dot - 0.6f) / 0.4f;              // smoothstep falloff toward lobe centre
                    r += l[3] * tt * tt * (3 - 2 * tt);
                }
            }
            // craters: inward dimple inside the radius, gentle rim swell just outside it
            for (float[] c : crater) {
                float dot = x * c[0] + y * c[1] + z * c[2];
                // The clamp stops float rounding from pushing dot slightly past ±1, where acos
                // would return NaN.
                float ang = (float) Math.acos(Math.max(-1f, Math.min(1f, dot)));
                float rad = c[3];
                // Inside the radius the dimple runs from -depth at the centre to 0 at tt=1. The
                // rim then starts at +0.35·depth and falls linearly to 0 at tt=1.3. Example: depth
                // 0.05, tt=1.15 gives 0.05·0.35·0.5 = +0.00875.
                if (ang < rad * 1.3f) {
                    float tt = ang / rad;
                    r += tt < 1.0f ? -c[4] * (1.0f - tt * tt) : c[4] * 0.35f * (1.0f - (tt - 1.0f) / 0.3f);
                }
            }

            // The final position is the unit direction times the displaced radius times the axis
            // scale, so displacement is applied before stretching.
            pos[i * 3]     = x * r * sx;
            pos[i * 3 + 1] = y * r * sy;
            pos[i * 3 + 2] = z * r * sz;

            // Fracture mask: thin bands where low-frequency noise crosses zero.
            float rid = Math.abs(fbm(x * 3.1f + 11f, y * 3.1f, z * 3.1f, seed + 13, 3));
            // Only |noise| below 0.05 counts as a seam. For example, rid=0.02 gives 1−0.4 = 0.6,
            // and rid=0 gives 1.
            fracture[i] = rid < 0.05f ? 1.0f - rid / 0.05f : 0.0f;

            // Large bright/dark splotches.
            tone[i] = 0.5f + 0.5f * fbm(x * 2.3f, y * 2.3f + 5f, z * 2.3f, seed + 17, 3);
            // atan2 spans [−π, π], so u lies in [0,1]. v is the polar angle from +Y over π, so it
            // is 0 at the +Y pole and 1 at the −Y pole.
            u[i] = (float) (Math.atan2(z, x) / (2.0 * Math.PI) + 0.5);
            v[i] = (float) (Math.acos(Math.max(-1f, Math.min(1f, y))) / Math.PI);
        }

        // --- face normals -> smooth vertex normals (accumulate, normalize) ---
        int[] tris = new int[faces.size() * 3];
        float[] normal = new float[n * 3];
        // The cross product (p1−p0)×(p2−p0) is left unnormalized; its length is twice the face
        // area, so larger faces weigh more in each vertex's sum.
        for (int f = 0; f < faces.size(); f++) {
            int[] t = faces.get(f);
            tris[f * 3]     = t[0];
            tris[f * 3 + 1] = t[1];
            tris[f * 3 + 2] = t[2];
            float ax = pos[t[1] * 3    ] - pos[t[0] * 3    ];
            float ay = pos[t[1] * 3 + 1] - pos[t[0] * 3 + 1];
            float az = pos[t[1] * 3 + 2] - pos[t[0] * 3 + 2];
            float bx = pos[t[2] * 3    ] - pos[t[0] * 3    ];
            float by = pos[t[2] * 3 + 1] - pos[t[0] * 3 + 1];
            float bz = pos[t[2] * 3 + 2] - pos[t[0] * 3 + 2];
            float nx = ay * bz - az * by;
            float ny = az * bx - ax * bz;
            float nz = ax * by - ay * bx;
            for (int k = 0; k < 3; k++) {
                normal[t[k] * 3]     += nx;
                normal[t[k] * 3 + 1] += ny;
                normal[t[k] * 3 + 2] += nz;
            }
        }
        for (int i = 0; i < n; i++) {
            float l = (float) Math.sqrt(normal[i * 3] * normal[i * 3]
                    + normal[i * 3 + 1] * normal[i * 3 + 1] + normal[i * 3 + 2] * normal[i * 3 + 2]);
            // The l>0 guard leaves a zero-sum normal as zeros instead of dividing by zero.
            if (l > 0) { normal[i * 3] /= l; normal[i * 3 + 1] /= l; normal[i * 3 + 2] /= l; }
        }
        return new AsteroidMesh(pos, normal, fracture, tone, u, v, tris);
    }

    // ---- icosahedron + subdivision ------------------------------------------------------------

    private static void icosahedron(List<float[]> verts, List<int[]> faces) {
        // t is the golden ratio; the twelve points (0,±1,±t) and their cyclic permutations are the
        // icosahedron corners, normalized onto the unit sphere below.
        float t = (float) ((1.0 + Math.sqrt(5.0)) / 2.0);
        float[][] raw = {
                {-1, t, 0}, {1, t, 0}, {-1, -t, 0}, {1, -t, 0},
                {0, -1, t}, {0, 1, t}, {0, -1, -t}, {0, 1, -t},
                {t, 0, -1}, {t, 0, 1}, {-t, 0, -1}, {-t, 0, 1}};
        for (float[] p : raw) verts.add(normalize(p));
        int[][] f = {
                {0, 11, 5}, {0, 5, 1}, {0, 1, 7}, {0, 7, 10}, {0, 10, 11},
                {1, 5, 9}, {5, 11, 4}, {11, 10, 2}, {10, 7, 6}, {7, 1, 8},
                {3, 9, 4}, {3, 4, 2}, {3, 2, 6}, {3, 6, 8}, {3, 8, 9},
                {4, 9, 5}, {2, 4, 11}, {6, 2, 10}, {8, 6, 7}, {9, 8, 1}};
        for (int[] face : f) faces.add(face);
    }

    private static List<int[]> subdivide(List<float[]> verts, List<int[]> faces) {
        // Keyed by edge, so the two faces sharing an edge reuse one midpoint vertex and the mesh
        // stays connected. The map is rebuilt each level because the previous level's edges no
        // longer exist.
        Long2IntOpenHashMap mid = new Long2IntOpenHashMap();
        // Valid indices are ≥0, so −1 marks an edge with no midpoint yet.
        mid.defaultReturnValue(-1);
        List<int[]> out = new ArrayList<>(faces.size() * 4);
        for (int[] f : faces) {
            int a = midpoint(verts, mid, f[0], f[1]);
            int b = midpoint(verts, mid, f[1], f[2]);
            int c = midpoint(verts, mid, f[2], f[0]);
            // Three corner triangles plus the central one, each keeping the parent's vertex order,
            // so winding is preserved.
            out.add(new int[]{f[0], a, c});
            out.add(new int[]{f[1], b, a});
            out.add(new int[]{f[2], c, b});
            out.add(new int[]{a, b, c});
        }
        return out;
    }

    private static int midpoint(List<float[]> verts, Long2IntOpenHashMap mid, int i, int j) {
        // The smaller index goes into the high 32 bits, so (i,j) and (j,i) share one key; this
        // relies on indices being non-negative.
        long key = i < j ? (((long) i) << 32) | j : (((long) j) << 32) | i;
        int got = mid.get(key);
        if (got >= 0) return got;
        float[] a = verts.get(i), b = verts.get(j);
        verts.add(normalize(new float[]{(a[0] + b[0]) / 2f, (a[1] + b[1]) / 2f, (a[2] + b[2]) / 2f}));
        int idx = verts.size() - 1;
        mid.put(key, idx);
        return idx;
    }

    private static float[] normalize(float[] p) {
        float l = (float) Math.sqrt(p[0] * p[0] + p[1] * p[1] + p[2] * p[2]);
        return new float[]{p[0] / l, p[1] / l, p[2] / l};
    }

    // ---- seeded hash + lattice value noise (deterministic) --------------------------------------

    private static float h(long seed, int a, int b) {
        // Mixes seed and both slot numbers with multiply and xor-shift rounds. It keeps the top 24
        // bits divided by 2^24, giving a float in [0,1) that is exactly representable.
        long x = seed * 0x9E3779B97F4A7C15L + a * 0xBF58476D1CE4E5B9L + b * 0x94D049BB133111EBL;
        x = (x ^ (x >>> 30)) * 0xBF58476D1CE4E5B9L;
        x = (x ^ (x >>> 27)) * 0x94D049BB133111EBL;
        x ^= (x >>> 31);
        return ((x >>> 40) / (float) (1 << 24));
    }

    private static float[] randomDir(long seed, int i) {
        // The uniform height in [−1,1) and the uniform angle give a direction uniform over the
        // unit sphere; the height becomes y.
        float zz = h(seed, i, 1) * 2f - 1f;
        float a  = h(seed, i, 2) * (float) Math.PI * 2f;
        float r  = (float) Math.sqrt(1f - zz * zz);
        return new float[]{r * (float) Math.cos(a), zz, r * (float) Math.sin(a)};
    }

    private static float noise(float x, float y, float z, long seed) {
        // floor rather than an int cast keeps negative coordinates correct: x=−0.3 gives x0=−1 and
        // fx=0.7.
        int x0 = (int) Math.floor(x), y0 = (int) Math.floor(y), z0 = (int) Math.floor(z);
        float fx = x - x0, fy = y - y0, fz = z - z0;
        // Smoothstep fades the trilinear weights so the noise has no visible creases at lattice
        // cells.
        fx = fx * fx * (3 - 2 * fx);
        fy = fy * fy * (3 - 2 * fy);
        fz = fz * fz * (3 - 2 * fz);
        float c000 = lat(seed, x0,     y0,     z0);
        float c100 = lat(seed, x0 + 1, y0,     z0);
        float c010 = lat(seed, x0,     y0 + 1, z0);
        float c110 = lat(seed, x0 + 1, y0 + 1, z0);
        float c001 = lat(seed, x0,     y0,     z0 + 1);
        float c101 = lat(seed, x0 + 1, y0,     z0 + 1);
        float c011 = lat(seed, x0,     y0 + 1, z0 + 1);
        float c111 = lat(seed, x0 + 1, y0 + 1, z0 + 1);
        float x00 = c000 + (c100 - c000) * fx;
        float x10 = c010 + (c110 - c010) * fx;
        float x01 = c001 + (c101 - c001) * fx;
        float x11 = c011 + (c111 - c011) * fx;
        float y0v = x00 + (x10 - x00) * fy;
        float y1v = x01 + (x11 - x01) * fy;
        // Lattice values lie in [0,1), so the blend is remapped to [−1,1).
        return (y0v + (y1v - y0v) * fz) * 2f - 1f;
    }

    private static float lat(long seed, int x, int y, int z) {
        // x and y are folded into the first slot and z into the second, giving each lattice corner
        // a fixed pseudo-random value per seed.
        return h(seed, x * 73856093 ^ y * 19349663, z * 83492791);
    }

    private static float fbm(float x, float y, float z, long seed, int octaves) {
        float sum = 0f, amp = 1f, norm = 0f, f = 1f;
        for (int o = 0; o < octaves; o++) {
            // Each octave halves the amplitude, multiplies the frequency by 2.03 and shifts the
            // seed by 31. Dividing by the summed amplitudes keeps the result in [−1,1). At least
            // one octave is required, because with none the result is 0/0.
            sum  += amp * noise(x * f, y * f, z * f, seed + o * 31L);
            norm += amp; amp *= 0.5f; f *= 2.03f;
        }
        return sum / norm;
    }
}
