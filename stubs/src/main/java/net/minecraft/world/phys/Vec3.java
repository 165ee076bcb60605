// Stand-in for Minecraft 1.20.1's Vec3: an immutable double vector (positions, motion, directions).
package net.minecraft.world.phys;

import net.minecraft.core.Direction;
import net.minecraft.core.Position;
import net.minecraft.core.Vec3i;
import net.minecraft.util.Mth;
import org.joml.Vector3f;

public class Vec3 implements Position {
    public static final Vec3 f_82478_ = new Vec3(0, 0, 0); // ZERO
    public static final Vec3 ZERO = f_82478_;
    public final double f_82479_, f_82480_, f_82481_; // x, y, z
    public final double x, y, z;

    public Vec3(double x, double y, double z) {
        this.f_82479_ = this.x = x;
        this.f_82480_ = this.y = y;
        this.f_82481_ = this.z = z;
    }

    public Vec3(Vector3f v) {
        this(v.x(), v.y(), v.z());
    }

    public static Vec3 m_82512_(Vec3i p) { // atCenterOf
        return new Vec3(p.getX() + 0.5, p.getY() + 0.5, p.getZ() + 0.5);
    }

    public static Vec3 atCenterOf(Vec3i p) {
        return m_82512_(p);
    }

    public static Vec3 m_82539_(Vec3i p) { // atBottomCenterOf
        return new Vec3(p.getX() + 0.5, p.getY(), p.getZ() + 0.5);
    }

    public static Vec3 atLowerCornerOf(Vec3i p) {
        return new Vec3(p.getX(), p.getY(), p.getZ());
    }

    /** Unit look vector for a pitch and yaw in degrees. */
    public static Vec3 directionFromRotation(float xRot, float yRot) {
        float cy = Mth.m_14089_(-yRot * Mth.DEG_TO_RAD - (float) Math.PI), sy = Mth.m_14031_(-yRot * Mth.DEG_TO_RAD - (float) Math.PI);
        float cp = -Mth.m_14089_(-xRot * Mth.DEG_TO_RAD), sp = Mth.m_14031_(-xRot * Mth.DEG_TO_RAD);
        return new Vec3(sy * cp, sp, cy * cp);
    }

    @Override
    public double x() {
        return x;
    }

    @Override
    public double y() {
        return y;
    }

    @Override
    public double z() {
        return z;
    }

    public double get(Direction.Axis axis) {
        return axis.choose(x, y, z);
    }

    public Vec3 m_82520_(double dx, double dy, double dz) { // add
        return new Vec3(x + dx, y + dy, z + dz);
    }

    public Vec3 add(double dx, double dy, double dz) {
        return m_82520_(dx, dy, dz);
    }

    public Vec3 m_82549_(Vec3 o) { // add
        return m_82520_(o.x, o.y, o.z);
    }

    public Vec3 add(Vec3 o) {
        return m_82549_(o);
    }

    public Vec3 m_82492_(double dx, double dy, double dz) { // subtract
        return m_82520_(-dx, -dy, -dz);
    }

    public Vec3 m_82546_(Vec3 o) { // subtract
        return m_82520_(-o.x, -o.y, -o.z);
    }

    public Vec3 subtract(Vec3 o) {
        return m_82546_(o);
    }

    public Vec3 m_82490_(double f) { // scale
        return new Vec3(x * f, y * f, z * f);
    }

    public Vec3 scale(double f) {
        return m_82490_(f);
    }

    public Vec3 m_82542_(double fx, double fy, double fz) { // multiply
        return new Vec3(x * fx, y * fy, z * fz);
    }

    public Vec3 multiply(Vec3 o) {
        return m_82542_(o.x, o.y, o.z);
    }

    public Vec3 reverse() {
        return m_82490_(-1);
    }

    public double m_82526_(Vec3 o) { // dot
        return x * o.x + y * o.y + z * o.z;
    }

    public Vec3 m_82537_(Vec3 o) { // cross
        return new Vec3(y * o.z - z * o.y, z * o.x - x * o.z, x * o.y - y * o.x);
    }

    public Vec3 m_82541_() { // normalize
        double len = m_82553_();
        return len < 1.0E-4 ? ZERO : new Vec3(x / len, y / len, z / len);
    }

    public Vec3 normalize() {
        return m_82541_();
    }

    public double m_82553_() { // length
        return Math.sqrt(m_82556_());
    }

    public double length() {
        return m_82553_();
    }

    public double m_82556_() { // lengthSqr
        return x * x + y * y + z * z;
    }

    public double lengthSqr() {
        return m_82556_();
    }

    public double m_165925_() { // horizontalDistanceSqr
        return x * x + z * z;
    }

    public double horizontalDistance() {
        return Math.sqrt(m_165925_());
    }

    public double m_82531_(double px, double py, double pz) { // distanceToSqr
        double dx = x - px, dy = y - py, dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    public double m_82557_(Vec3 o) { // distanceToSqr
        return m_82531_(o.x, o.y, o.z);
    }

    public double distanceToSqr(Vec3 o) {
        return m_82557_(o);
    }

    public double m_82554_(Vec3 o) { // distanceTo
        return Math.sqrt(m_82557_(o));
    }

    public double distanceTo(Vec3 o) {
        return m_82554_(o);
    }

    public boolean m_82509_(Position p, double dist) { // closerThan
        return m_82531_(p.x(), p.y(), p.z()) < dist * dist;
    }

    public Vec3 lerp(Vec3 to, double t) {
        return new Vec3(Mth.m_14139_(t, x, to.x), Mth.m_14139_(t, y, to.y), Mth.m_14139_(t, z, to.z));
    }

    /** Rotated around the x axis by an angle in radians. */
    public Vec3 xRot(float a) {
        // This uses exact Math.cos and Math.sin, where the game uses Mth's table-based float sine
        // and cosine, so rotated vectors can differ slightly in the last digits.
        double c = Math.cos(a), s = Math.sin(a);
        return new Vec3(x, y * c + z * s, z * c - y * s);
    }

    /** Rotated around the y axis by an angle in radians. */
    public Vec3 yRot(float a) {
        // This has the same rotation formula as the game, but with exact Math.cos and Math.sin in
        // place of Mth's table lookup, so results can differ slightly.
        double c = Math.cos(a), s = Math.sin(a);
        return new Vec3(x * c + z * s, y, z * c - x * s);
    }

    public Vector3f m_252839_() { // toVector3f
        return new Vector3f((float) x, (float) y, (float) z);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Vec3 v && Double.compare(v.x, x) == 0 && Double.compare(v.y, y) == 0 && Double.compare(v.z, z) == 0;
    }

    @Override
    public int hashCode() {
        // This hash mixes the components differently from the game's Vec3, which folds the long
        // bits of each component, so hash values differ even where equals agrees.
        return Double.hashCode(x) * 961 + Double.hashCode(y) * 31 + Double.hashCode(z);
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ", " + z + ")";
    }
}
