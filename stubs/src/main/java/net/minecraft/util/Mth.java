// Stand-in for Minecraft 1.20.1's Mth: the float/double maths helpers the mod uses.
package net.minecraft.util;

import net.minecraft.core.Vec3i;

public final class Mth {
    public static final float PI = (float) Math.PI;
    public static final float DEG_TO_RAD = PI / 180f;
    public static final float RAD_TO_DEG = 180f / PI;

    private Mth() {
    }

    /**
     * Computed exactly with Math.sin here. Minecraft's Mth.sin and cos read a precomputed lookup
     * table, so its results differ slightly from these, and m_14089_ below differs the same way.
     */
    public static float m_14031_(float a) { // sin
        return (float) Math.sin(a);
    }

    public static float m_14089_(float a) { // cos
        return (float) Math.cos(a);
    }

    public static float sin(float a) {
        return m_14031_(a);
    }

    public static float cos(float a) {
        return m_14089_(a);
    }

    public static float m_14116_(float v) { // sqrt
        return (float) Math.sqrt(v);
    }

    public static int m_14107_(double v) { // floor
        return (int) Math.floor(v);
    }

    public static int m_14143_(float v) { // floor
        return (int) Math.floor(v);
    }

    public static int floor(double v) {
        return m_14107_(v);
    }

    public static int floor(float v) {
        return m_14143_(v);
    }

    public static int m_14167_(float v) { // ceil
        return (int) Math.ceil(v);
    }

    public static int ceil(double v) {
        return (int) Math.ceil(v);
    }

    public static double m_14008_(double v, double lo, double hi) { // clamp
        return v < lo ? lo : Math.min(v, hi);
    }

    public static float m_14036_(float v, float lo, float hi) { // clamp
        return v < lo ? lo : Math.min(v, hi);
    }

    public static int m_14045_(int v, int lo, int hi) { // clamp
        return Math.min(Math.max(v, lo), hi);
    }

    public static double clamp(double v, double lo, double hi) {
        return m_14008_(v, lo, hi);
    }

    public static float clamp(float v, float lo, float hi) {
        return m_14036_(v, lo, hi);
    }

    public static int clamp(int v, int lo, int hi) {
        return m_14045_(v, lo, hi);
    }

    public static long clamp(long v, long lo, long hi) {
        return Math.min(Math.max(v, lo), hi);
    }

    public static float m_14179_(float t, float a, float b) { // lerp
        return a + t * (b - a);
    }

    public static double m_14139_(double t, double a, double b) { // lerp
        return a + t * (b - a);
    }

    public static float lerp(float t, float a, float b) {
        return m_14179_(t, a, b);
    }

    public static double lerp(double t, double a, double b) {
        return m_14139_(t, a, b);
    }

    public static float m_14177_(float deg) { // wrapDegrees
        float w = deg % 360f;
        if (w >= 180f) w -= 360f;
        if (w < -180f) w += 360f;
        return w;
    }

    public static float wrapDegrees(float deg) {
        return m_14177_(deg);
    }

    public static double wrapDegrees(double deg) {
        double w = deg % 360.0;
        if (w >= 180.0) w -= 360.0;
        if (w < -180.0) w += 360.0;
        return w;
    }

    public static int wrapDegrees(int deg) {
        int w = deg % 360;
        if (w >= 180) w -= 360;
        if (w < -180) w += 360;
        return w;
    }

    /** Interpolates between two angles in degrees along the shorter way. */
    public static float m_14189_(float t, float from, float to) { // rotLerp
        return from + t * m_14177_(to - from);
    }

    public static float rotLerp(float t, float from, float to) {
        return m_14189_(t, from, to);
    }

    public static float approachDegrees(float from, float to, float step) {
        float d = m_14177_(to - from);
        return from + m_14036_(d, -step, step);
    }

    public static double m_14136_(double y, double x) { // atan2
        return Math.atan2(y, x);
    }

    public static double atan2(double y, double x) {
        return m_14136_(y, x);
    }

    public static double positiveModulo(double v, double m) {
        return (v % m + m) % m;
    }

    public static float positiveModulo(float v, float m) {
        return (v % m + m) % m;
    }

    public static int positiveModulo(int v, int m) {
        return Math.floorMod(v, m);
    }

    public static float abs(float v) {
        return Math.abs(v);
    }

    public static int abs(int v) {
        return Math.abs(v);
    }

    public static double square(double v) {
        return v * v;
    }

    public static float square(float v) {
        return v * v;
    }

    public static int square(int v) {
        return v * v;
    }

    public static double inverseLerp(double v, double a, double b) {
        return (v - a) / (b - a);
    }

    public static int nextInt(RandomSource r, int lo, int hi) {
        return lo >= hi ? lo : r.m_188503_(hi - lo + 1) + lo;
    }

    public static float nextFloat(RandomSource r, float lo, float hi) {
        return lo >= hi ? lo : r.m_188501_() * (hi - lo) + lo;
    }

    public static double nextDouble(RandomSource r, double lo, double hi) {
        return lo >= hi ? lo : r.m_188500_() * (hi - lo) + lo;
    }

    /** A well-mixed pseudo-random 64-bit value that depends only on the three coordinates. */
    public static long m_14130_(int x, int y, int z) { // getSeed
        // x is multiplied as a long here, while Minecraft's getSeed multiplies it as an int before
        // widening. The two agree only while x*3129871 fits in an int, that is for |x| up to 686.
        // At x = 687 the product is 2150221377, which is past the int maximum of 2147483647, so
        // the seeds differ.
        long h = x * 3129871L ^ z * 116129781L ^ y;
        h = h * h * 42317861L + h * 11L;
        return h >> 16;
    }

    public static long m_14057_(Vec3i p) { // getSeed
        return m_14130_(p.getX(), p.getY(), p.getZ());
    }

    public static long getSeed(int x, int y, int z) {
        return m_14130_(x, y, z);
    }

    public static boolean equal(double a, double b) {
        return Math.abs(b - a) < 1.0E-5;
    }

    public static boolean equal(float a, float b) {
        return Math.abs(b - a) < 1.0E-5f;
    }

    public static int ceillog2(int v) {
        return v <= 1 ? 0 : 32 - Integer.numberOfLeadingZeros(v - 1);
    }

    public static int color(float r, float g, float b) {
        return ((int) (r * 255) & 255) << 16 | ((int) (g * 255) & 255) << 8 | ((int) (b * 255) & 255);
    }
}
