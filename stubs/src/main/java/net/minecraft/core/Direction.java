// Stand-in for Minecraft 1.20.1's Direction: the six block faces with their axis, steps and rotations.
package net.minecraft.core;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;
import java.util.function.Predicate;
import net.minecraft.util.RandomSource;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.phys.Vec3;

public enum Direction implements StringRepresentable {
    DOWN(0, -1, 0, Axis.Y, AxisDirection.NEGATIVE, -1),
    UP(0, 1, 0, Axis.Y, AxisDirection.POSITIVE, -1),
    NORTH(0, 0, -1, Axis.Z, AxisDirection.NEGATIVE, 2),
    SOUTH(0, 0, 1, Axis.Z, AxisDirection.POSITIVE, 0),
    WEST(-1, 0, 0, Axis.X, AxisDirection.NEGATIVE, 1),
    EAST(1, 0, 0, Axis.X, AxisDirection.POSITIVE, 3);

    private final int stepX, stepY, stepZ, data2d;
    private final Axis axis;
    private final AxisDirection axisDirection;

    Direction(int sx, int sy, int sz, Axis axis, AxisDirection ad, int data2d) {
        this.stepX = sx;
        this.stepY = sy;
        this.stepZ = sz;
        this.axis = axis;
        this.axisDirection = ad;
        this.data2d = data2d;
    }

    public int m_122429_() { // getStepX
        return stepX;
    }

    public int m_122430_() { // getStepY
        return stepY;
    }

    public int m_122431_() { // getStepZ
        return stepZ;
    }

    public int getStepX() {
        return stepX;
    }

    public int getStepY() {
        return stepY;
    }

    public int getStepZ() {
        return stepZ;
    }

    public Vec3i getNormal() {
        return new Vec3i(stepX, stepY, stepZ);
    }

    public Axis getAxis() {
        return axis;
    }

    public AxisDirection getAxisDirection() {
        return axisDirection;
    }

    public int get3DDataValue() {
        return ordinal();
    }

    /** 0 south, 1 west, 2 north, 3 east; -1 for up and down. */
    public int get2DDataValue() {
        return data2d;
    }

    /**
     * Negative values wrap by floorMod here, so -1 gives EAST; the game takes the absolute
     * remainder, so -1 gives WEST there.
     */
    public static Direction from2DDataValue(int v) {
        return switch (Math.floorMod(v, 4)) {
            case 0 -> SOUTH;
            case 1 -> WEST;
            case 2 -> NORTH;
            default -> EAST;
        };
    }

    /**
     * Negative values wrap by floorMod here, so -1 gives EAST; the game takes the absolute
     * remainder and gives UP.
     */
    public static Direction from3DDataValue(int v) {
        return values()[Math.floorMod(v, 6)];
    }

    public Direction m_122424_() { // getOpposite
        return switch (this) {
            case DOWN -> UP;
            case UP -> DOWN;
            case NORTH -> SOUTH;
            case SOUTH -> NORTH;
            case WEST -> EAST;
            case EAST -> WEST;
        };
    }

    public Direction getOpposite() {
        return m_122424_();
    }

    /** Turned a quarter clockwise around the y axis, seen from above. */
    public Direction getClockWise() {
        return switch (this) {
            case NORTH -> EAST;
            case EAST -> SOUTH;
            case SOUTH -> WEST;
            case WEST -> NORTH;
            default -> throw new IllegalStateException("No y-rotation of " + this);
        };
    }

    public Direction m_122428_() { // getCounterClockWise
        return getClockWise().m_122424_();
    }

    public Direction getCounterClockWise() {
        return m_122428_();
    }

    /** Yaw in degrees (south 0, west 90, north 180, east 270). */
    public float m_122435_() { // toYRot
        return (float) ((data2d & 3) * 90);
    }

    public float toYRot() {
        return m_122435_();
    }

    public static Direction fromYRot(double yaw) {
        return from2DDataValue((int) Math.floor(yaw / 90.0 + 0.5));
    }

    public static Direction m_235672_(RandomSource random) { // getRandom
        return values()[random.m_188503_(6)];
    }

    /**
     * A zero vector gives DOWN here, since each dot of 0 beats -Double.MAX_VALUE; the game starts
     * from Float.MIN_VALUE and returns NORTH.
     */
    public static Direction getNearest(double x, double y, double z) {
        Direction best = NORTH;
        double bestDot = -Double.MAX_VALUE;
        for (Direction d : values()) {
            double dot = x * d.stepX + y * d.stepY + z * d.stepZ;
            if (dot > bestDot) {
                bestDot = dot;
                best = d;
            }
        }
        return best;
    }

    public static Direction fromAxisAndDirection(Axis axis, AxisDirection ad) {
        for (Direction d : values()) if (d.axis == axis && d.axisDirection == ad) return d;
        throw new IllegalArgumentException();
    }

    public static Direction byName(String name) {
        for (Direction d : values()) if (d.getName().equals(name)) return d;
        return null;
    }

    /**
     * Returns a double Vec3, where the game's method returns a float Vector3f.
     */
    public Vec3 step() {
        return new Vec3(stepX, stepY, stepZ);
    }

    public String getName() {
        return name().toLowerCase(Locale.ROOT);
    }

    @Override
    public String m_7912_() { // getSerializedName
        return getName();
    }

    @Override
    public String toString() {
        return getName();
    }

    public enum Axis implements StringRepresentable, Predicate<Direction> {
        X, Y, Z;

        public String getName() {
            return name().toLowerCase(Locale.ROOT);
        }

        public boolean isHorizontal() {
            return this != Y;
        }

        public boolean isVertical() {
            return this == Y;
        }

        public int choose(int x, int y, int z) {
            return this == X ? x : this == Y ? y : z;
        }

        public double choose(double x, double y, double z) {
            return this == X ? x : this == Y ? y : z;
        }

        @Override
        public boolean test(Direction d) {
            return d != null && d.getAxis() == this;
        }

        @Override
        public String m_7912_() {
            return getName();
        }

        @Override
        public String toString() {
            return getName();
        }
    }

    public enum AxisDirection {
        POSITIVE(1), NEGATIVE(-1);

        private final int step;

        AxisDirection(int step) {
            this.step = step;
        }

        public int getStep() {
            return step;
        }

        public AxisDirection opposite() {
            return this == POSITIVE ? NEGATIVE : POSITIVE;
        }
    }

    public enum Plane implements Iterable<Direction>, Predicate<Direction> {
        HORIZONTAL(NORTH, EAST, SOUTH, WEST), VERTICAL(UP, DOWN);

        private final Direction[] faces;

        Plane(Direction... faces) {
            this.faces = faces;
        }

        public Direction m_235690_(RandomSource random) { // getRandomDirection
            return faces[random.m_188503_(faces.length)];
        }

        @Override
        public boolean test(Direction d) {
            return d != null && Arrays.asList(faces).contains(d);
        }

        @Override
        public Iterator<Direction> iterator() {
            return Arrays.asList(faces).iterator();
        }
    }
}
