// Stand-in for Minecraft 1.20.1's WorldBorder: a square around a centre; positions inside are in bounds.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;

public class WorldBorder {
    private double centerX, centerZ;
    private double size = 5.9999968E7;

    public boolean m_61937_(BlockPos pos) { // isWithinBounds
        double half = size / 2;
        return pos.m_123341_() + 1 > centerX - half && pos.m_123341_() < centerX + half
                && pos.m_123343_() + 1 > centerZ - half && pos.m_123343_() < centerZ + half;
    }

    public void m_61949_(double x, double z) { // setCenter
        centerX = x;
        centerZ = z;
    }

    public void m_61917_(double size) { // setSize
        this.size = size;
    }

    public double m_61959_() { return size; } // getSize
}
