// Stand-in for Minecraft 1.20.1's BlockGetter: reads blocks, fluids and block entities; block raycasts.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public interface BlockGetter extends LevelHeightAccessor {
    BlockState m_8055_(BlockPos pos); // getBlockState

    default FluidState m_6425_(BlockPos pos) { // getFluidState
        return m_8055_(pos).m_60819_();
    }

    BlockEntity m_7702_(BlockPos pos); // getBlockEntity

    default BlockState getBlockState(BlockPos pos) { return m_8055_(pos); }

    default BlockEntity getBlockEntity(BlockPos pos) { return m_7702_(pos); }

    default int m_7146_(BlockPos pos) { // getLightEmission
        return m_8055_(pos).m_60791_();
    }

    default BlockHitResult clip(ClipContext ctx) { return m_45547_(ctx); }

    /** Walks the ray block by block and tests each block's (and fluid's) shape. */
    default BlockHitResult m_45547_(ClipContext ctx) { // clip
        Vec3 from = ctx.m_45702_(), to = ctx.m_45693_();
        double dx = to.f_82479_ - from.f_82479_, dy = to.f_82480_ - from.f_82480_, dz = to.f_82481_ - from.f_82481_;
        if (dx == 0 && dy == 0 && dz == 0) return missAt(from, to);
        int x = (int) Math.floor(from.f_82479_), y = (int) Math.floor(from.f_82480_), z = (int) Math.floor(from.f_82481_);
        int ex = (int) Math.floor(to.f_82479_), ey = (int) Math.floor(to.f_82480_), ez = (int) Math.floor(to.f_82481_);
        int sx = (int) Math.signum(dx), sy = (int) Math.signum(dy), sz = (int) Math.signum(dz);
        double tdx = sx == 0 ? Double.MAX_VALUE : sx / dx, tdy = sy == 0 ? Double.MAX_VALUE : sy / dy, tdz = sz == 0 ? Double.MAX_VALUE : sz / dz;
        double tx = sx == 0 ? Double.MAX_VALUE : tdx * (sx > 0 ? 1 - frac(from.f_82479_) : frac(from.f_82479_));
        double ty = sy == 0 ? Double.MAX_VALUE : tdy * (sy > 0 ? 1 - frac(from.f_82480_) : frac(from.f_82480_));
        double tz = sz == 0 ? Double.MAX_VALUE : tdz * (sz > 0 ? 1 - frac(from.f_82481_) : frac(from.f_82481_));
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        // The walk stops after 4096 blocks and reports a miss, while vanilla traverses the whole
        // ray.
        for (int steps = 0; steps < 4096; steps++) {
            pos.m_122178_(x, y, z);
            BlockHitResult hit = clipBlock(ctx, from, to, pos.m_7949_());
            if (hit != null) return hit;
            if (x == ex && y == ey && z == ez) break;
            if (tx < ty && tx < tz) { if (tx > 1) break; x += sx; tx += tdx; }
            else if (ty < tz) { if (ty > 1) break; y += sy; ty += tdy; }
            else { if (tz > 1) break; z += sz; tz += tdz; }
        }
        return missAt(from, to);
    }

    private static double frac(double v) { return v - Math.floor(v); }

    private static BlockHitResult missAt(Vec3 from, Vec3 to) {
        Vec3 d = from.m_82546_(to);
        double ax = Math.abs(d.f_82479_), ay = Math.abs(d.f_82480_), az = Math.abs(d.f_82481_);
        Direction face = ax >= ay && ax >= az ? (d.f_82479_ > 0 ? Direction.EAST : Direction.WEST)
                : ay >= az ? (d.f_82480_ > 0 ? Direction.UP : Direction.DOWN) : (d.f_82481_ > 0 ? Direction.SOUTH : Direction.NORTH);
        return BlockHitResult.m_82426_(to, face, BlockPos.m_274446_(to));
    }

    private BlockHitResult clipBlock(ClipContext ctx, Vec3 from, Vec3 to, BlockPos pos) {
        BlockState state = m_8055_(pos);
        BlockHitResult best = clipShape(ctx.m_45694_(state, this, pos), from, to, pos);
        FluidState fluid = state.m_60819_();
        if (ctx.m_45697_(fluid)) {
            // Any fluid that stops the ray is tested as a full block here, where vanilla uses the
            // fluid's own shape, which is lower than a full block for most flowing fluid.
            BlockHitResult f = clipShape(null, from, to, pos);
            if (f != null && (best == null || from.m_82557_(f.m_82450_()) < from.m_82557_(best.m_82450_()))) best = f;
        }
        return best;
    }

    /** Ray against the boxes of a shape (null = the full block); the nearest entry point. */
    private static BlockHitResult clipShape(VoxelShape shape, Vec3 from, Vec3 to, BlockPos pos) {
        java.util.List<AABB> boxes;
        if (shape == null) boxes = java.util.List.of(new AABB(0, 0, 0, 1, 1, 1));
        else if (shape.m_83281_()) return null;
        else boxes = shape.m_83299_();
        BlockHitResult best = null;
        double bestT = Double.MAX_VALUE;
        double[] o = {from.f_82479_ - pos.m_123341_(), from.f_82480_ - pos.m_123342_(), from.f_82481_ - pos.m_123343_()};
        double[] d = {to.f_82479_ - from.f_82479_, to.f_82480_ - from.f_82480_, to.f_82481_ - from.f_82481_};
        for (AABB b : boxes) {
            double[] lo = {b.f_82288_, b.f_82289_, b.f_82290_}, hi = {b.f_82291_, b.f_82292_, b.f_82293_};
            double tmin = 0, tmax = 1;
            int axis = -1;
            boolean ok = true;
            for (int a = 0; a < 3 && ok; a++) {
                if (d[a] == 0) { if (o[a] < lo[a] || o[a] > hi[a]) ok = false; continue; }
                double t1 = (lo[a] - o[a]) / d[a], t2 = (hi[a] - o[a]) / d[a];
                if (t1 > t2) { double t = t1; t1 = t2; t2 = t; }
                if (t1 > tmin) { tmin = t1; axis = a; }
                if (t2 < tmax) tmax = t2;
                if (tmin > tmax) ok = false;
            }
            if (!ok || tmin >= bestT) continue;
            bestT = tmin;
            Vec3 at = new Vec3(from.f_82479_ + d[0] * tmin, from.f_82480_ + d[1] * tmin, from.f_82481_ + d[2] * tmin);
            Direction face = switch (axis) {
                case 0 -> d[0] > 0 ? Direction.WEST : Direction.EAST;
                case 1 -> d[1] > 0 ? Direction.DOWN : Direction.UP;
                case 2 -> d[2] > 0 ? Direction.NORTH : Direction.SOUTH;
                // A ray that starts inside a box gets face UP here, where vanilla gives the face
                // opposite the ray's main direction.
                default -> Direction.UP;
            };
            best = new BlockHitResult(at, face, pos.m_7949_(), axis < 0);
        }
        return best;
    }
}
