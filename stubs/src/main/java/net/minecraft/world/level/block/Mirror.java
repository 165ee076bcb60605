// Stand-in for Minecraft 1.20.1's Mirror: flipping blocks and templates front-back or left-right.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

public enum Mirror {
    NONE, LEFT_RIGHT, FRONT_BACK;

    public Direction mirror(Direction d) {
        if (this == FRONT_BACK && d.getAxis() == Direction.Axis.X) return d.getOpposite();
        if (this == LEFT_RIGHT && d.getAxis() == Direction.Axis.Z) return d.getOpposite();
        return d;
    }

    public Rotation getRotation(Direction d) {
        Direction.Axis a = d.getAxis();
        return (this == LEFT_RIGHT && a == Direction.Axis.Z) || (this == FRONT_BACK && a == Direction.Axis.X)
                ? Rotation.CLOCKWISE_180 : Rotation.NONE;
    }

    public int mirror(int value, int n) {
        int half = n / 2;
        int v = value > half ? value - n : value;
        return switch (this) {
            case LEFT_RIGHT -> Math.floorMod(half - v, n);
            case FRONT_BACK -> Math.floorMod(n - v, n);
            default -> value;
        };
    }
}
