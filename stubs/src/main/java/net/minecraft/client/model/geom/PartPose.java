// Stand-in for Minecraft 1.20.1's PartPose: a model part's offset (pixels) and rotation (radians).
package net.minecraft.client.model.geom;

public final class PartPose {
    public static final PartPose f_171404_ = new PartPose(0, 0, 0, 0, 0, 0); // ZERO
    public static final PartPose ZERO = f_171404_;

    public final float x, y, z, xRot, yRot, zRot;

    private PartPose(float x, float y, float z, float xRot, float yRot, float zRot) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.xRot = xRot;
        this.yRot = yRot;
        this.zRot = zRot;
    }

    public static PartPose m_171423_(float x, float y, float z, float xRot, float yRot, float zRot) { // offsetAndRotation
        return new PartPose(x, y, z, xRot, yRot, zRot);
    }

    @Override
    public String toString() {
        return "PartPose[" + x + ", " + y + ", " + z + " / " + xRot + ", " + yRot + ", " + zRot + "]";
    }
}
