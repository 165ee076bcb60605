package com.norvino.sigilsofruin.titan.terrain;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * An oval footprint pressed into the ground along a yaw, with {@code toes}
 * round pads at its front end and a low rubble rim around its edge.
 */
public final class FootprintOp extends RadialOp {
    private final float yaw;
    private final float length;
    private final float width;
    private final float depth;
    private final int toes;

    public FootprintOp(int cx, int cz, int ref, float yaw, float length,
                       float width, float depth, int toes) {
        super(cx, cz, ref, Math.max(length, width) * 0.75F + 2.0F);
        this.yaw = yaw;
        this.length = Math.max(2.0F, length);
        this.width = Math.max(2.0F, width);
        this.depth = depth;
        this.toes = toes;
    }

    /** Normalized distance to the print's outline (below 1 inside); u runs along the stride, v across it. */
    private float shape(float u, float v) {
        float hl = length / 2.0F;
        float hw = width / 2.0F * (0.82F + 0.22F * Mth.m_14036_(u / hl, -1.0F, 1.0F));
        float e = Mth.m_14116_(u / hl * (u / hl) + v / hw * (v / hw));
        float toeR = width * 0.17F;
        for (int k = 0; k < toes; k++) {
            float tv = toes == 1 ? 0.0F
                    : ((float) k / (toes - 1) - 0.5F) * width * 0.7F;
            float du = u - hl * 0.95F;   // toes sit at the front end
            float dv = v - tv;
            float te = Mth.m_14116_(du * du + dv * dv) / toeR;
            e = Math.min(e, te);
        }
        return e;
    }

    @Override
    protected void visit(TerrainCtx ctx, int x, int z, int i) {
        float radians = yaw * 0.017453292F;
        float fx = -Mth.m_14031_(radians), fz = Mth.m_14089_(radians);
        float dx = x + 0.5F - (cx + 0.5F), dz = z + 0.5F - (cz + 0.5F);
        float u = dx * fx + dz * fz;
        float v = dx * fz - dz * fx;
        float e = shape(u, v);
        if (e > 1.3F) return;   // outside the print and its rim
        int ground = ctx.ground(x, z, ref);
        int top = Math.max(ctx.top(x, z, ref), ground + 1);
        float roll = ctx.hash(x, z, 3);
        if (e <= 1.0F) {
            // full depth under the sole, fading toward the edge
            int d = Math.max(1, Math.round(
                    e < 0.75F ? depth
                            : depth * (1.0F - (e - 0.75F) / 0.25F) + 0.6F));
            int floor = ground - d;
            ctx.clearDown(x, z, top, floor);
            BlockState before = ctx.state(x, floor, z);
            if (!before.m_60795_() && before.m_60819_().m_76178_()) {
                ctx.set(x, floor, z, ctx.floorFor(before, roll));
            }
            return;
        }
        // the rim: clear non-terrain blocks above ground, then pile rubble
        // one or two blocks high
        for (int y = top; y > ground; y--) {
            BlockState st = ctx.state(x, y, z);
            if (!st.m_60795_() && !TerrainCtx.isTerrain(st)
                    && st.m_60819_().m_76178_()) {
                ctx.set(x, y, z, Blocks.f_50016_.m_49966_());
            }
        }
        int rim = e < 1.15F ? 2 : 1;
        if (depth < 3.0F) rim = 1;
        for (int k = 1; k <= rim; k++) {
            if (roll > 0.25F || k == 1) {
                ctx.pile(x, ground + k, z, ctx.rubble(ctx.hash(x, z, 20 + k)));
            }
        }
    }

    @Override protected String id() { return "footprint"; }

    @Override
    protected void saveParams(CompoundTag tag) {
        saveCenter(tag);
        tag.m_128350_("Yaw", yaw);
        tag.m_128350_("Length", length);
        tag.m_128350_("Width", width);
        tag.m_128350_("Depth", depth);
        tag.m_128405_("Toes", toes);
    }

    static FootprintOp read(CompoundTag tag) {
        return new FootprintOp(tag.m_128451_("X"), tag.m_128451_("Z"), tag.m_128451_("Ref"),
                tag.m_128457_("Yaw"), tag.m_128457_("Length"),
                tag.m_128457_("Width"), tag.m_128457_("Depth"),
                tag.m_128451_("Toes"));
    }
}
