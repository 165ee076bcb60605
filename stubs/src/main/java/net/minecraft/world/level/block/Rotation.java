// Stand-in for Minecraft 1.20.1's Rotation: quarter turns around the y axis for blocks and templates.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public enum Rotation {
    NONE, CLOCKWISE_90, CLOCKWISE_180, COUNTERCLOCKWISE_90;

    public Rotation getRotated(Rotation r) {
        return values()[(ordinal() + r.ordinal()) & 3];
    }

    public Direction rotate(Direction d) {
        if (d.getAxis() == Direction.Axis.Y) return d;
        for (int i = 0; i < ordinal(); i++) d = d.getClockWise();
        return d;
    }

    /** Rotates a 0..n-1 index (such as 16 sign rotations) by this many quarters of n. */
    public int rotate(int value, int n) {
        return Math.floorMod(value + n / 4 * ordinal(), n);
    }

    /** Rotates a position around the origin (clockwise seen from above, x east, z south). */
    public BlockPos rotate(BlockPos p) {
        return switch (this) {
            case NONE -> p;
            case CLOCKWISE_90 -> new BlockPos(-p.getZ(), p.getY(), p.getX());
            case CLOCKWISE_180 -> new BlockPos(-p.getX(), p.getY(), -p.getZ());
            case COUNTERCLOCKWISE_90 -> new BlockPos(p.getZ(), p.getY(), -p.getX());
        };
    }
}
