// Stand-in for Minecraft 1.20.1's HitResult: where a ray trace ended and what it hit.
package net.minecraft.world.phys;

public abstract class HitResult {
    protected final Vec3 location;

    protected HitResult(Vec3 location) {
        this.location = location;
    }

    public abstract Type m_6662_(); // getType

    public Type getType() {
        return m_6662_();
    }

    public Vec3 m_82450_() { // getLocation
        return location;
    }

    public Vec3 getLocation() {
        return location;
    }

    public enum Type {
        MISS, BLOCK, ENTITY
    }
}
