// Stand-in for Minecraft 1.20.1's Vec2: an immutable float pair (e.g. a pitch/yaw rotation).
package net.minecraft.world.phys;

public class Vec2 {
    public static final Vec2 ZERO = new Vec2(0f, 0f);
    public final float x, y;

    public Vec2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Unlike Minecraft's Vec2, which has only equals(Vec2), this overrides Object.equals and
     * hashCode.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof Vec2 v && v.x == x && v.y == y;
    }

    @Override
    public int hashCode() {
        return Float.hashCode(x) * 31 + Float.hashCode(y);
    }
}
