package com.norvino.sigilsofruin.titan.terrain;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Undermines everything inside a radius: any breakable, non-fluid block
 * without a block entity that has air directly below it is queued to fall,
 * up to a fixed number of falls per tick.
 */
public final class CollapseOp extends RadialOp {
    private static final int MAX_FALLS_PER_TICK = 48;
    private final float radius;

    public CollapseOp(int cx, int cz, int ref, float radius) {
        super(cx, cz, ref, radius);
        this.radius = radius;
    }

    @Override
    protected void visit(TerrainCtx ctx, int x, int z, int i) {
        int top = ctx.top(x, z, ref);
        int bottom = ref - 24;
        for (int y = bottom; y <= top; y++) {
            if (ctx.fallsThisTick >= MAX_FALLS_PER_TICK) return;
            BlockState st = ctx.state(x, y, z);
            if (st.m_60795_() || !st.m_60819_().m_76178_()) continue;
            if (st.m_60800_(ctx.level, BlockPos.f_121853_) < 0) continue; // unbreakable
            if (st.m_155947_()) continue;                                  // chests, signs...
            if (!ctx.state(x, y - 1, z).m_60795_()) continue;              // supported
            ctx.fallsThisTick++;
            ctx.queue.fall(ctx.key, new BlockPos(x, y, z), s -> s == st);
        }
    }

    @Override protected String id() { return "collapse"; }

    @Override
    protected void saveParams(CompoundTag tag) {
        saveCenter(tag);
        tag.m_128350_("Radius", radius);
    }

    static CollapseOp read(CompoundTag tag) {
        return new CollapseOp(tag.m_128451_("X"), tag.m_128451_("Z"), tag.m_128451_("Ref"),
                tag.m_128457_("Radius"));
    }
}
