// Stand-in for Minecraft 1.20.1's BlockHitResult: a ray trace that hit (or missed) a block face.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class BlockHitResult extends HitResult {
    private final BlockPos blockPos;
    private final Direction direction;
    private final boolean miss, inside;

    public BlockHitResult(Vec3 location, Direction direction, BlockPos pos, boolean inside) {
        this(false, location, direction, pos, inside);
    }

    private BlockHitResult(boolean miss, Vec3 location, Direction direction, BlockPos pos, boolean inside) {
        super(location);
        this.miss = miss;
        this.direction = direction;
        this.blockPos = pos;
        this.inside = inside;
    }

    public static BlockHitResult m_82426_(Vec3 location, Direction direction, BlockPos pos) { // miss
        return new BlockHitResult(true, location, direction, pos, false);
    }

    public static BlockHitResult miss(Vec3 location, Direction direction, BlockPos pos) {
        return m_82426_(location, direction, pos);
    }

    public BlockHitResult withPosition(BlockPos pos) {
        return new BlockHitResult(miss, location, direction, pos, inside);
    }

    public BlockHitResult withDirection(Direction d) {
        return new BlockHitResult(miss, location, d, blockPos, inside);
    }

    public BlockPos m_82425_() { // getBlockPos
        return blockPos;
    }

    public BlockPos getBlockPos() {
        return blockPos;
    }

    public Direction m_82434_() { // getDirection
        return direction;
    }

    public Direction getDirection() {
        return direction;
    }

    public boolean m_82436_() { // isInside
        return inside;
    }

    public boolean isInside() {
        return inside;
    }

    @Override
    public Type m_6662_() {
        return miss ? Type.MISS : Type.BLOCK;
    }
}
