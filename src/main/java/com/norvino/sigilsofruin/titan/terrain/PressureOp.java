package com.norvino.sigilsofruin.titan.terrain;

import com.norvino.sigilsofruin.disaster.StateCache;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.Tags;

/**
 * A pressure wave over a disc. Every kind shatters glass; the roar also knocks out lights and strips
 * leaves, and the static kind starts fires, both weakening toward the edge.
 */
public final class PressureOp extends RadialOp {
    public enum Kind {
        /** Shatters glass, knocks out torches and lanterns, and strips leaves. */
        ROAR,
        /** Shatters glass and starts a fire on the first flammable block of a column. */
        STATIC,
        /** Only shatters glass. */
        GLASS,
    }

    private final float radius;
    private final Kind kind;

    public PressureOp(int cx, int cz, int ref, float radius, Kind kind) {
        super(cx, cz, ref, radius);
        this.radius = radius;
        this.kind = kind;
    }

    private static boolean isGlass(BlockState s) {
        return GLASS.test(s);
    }

    private static final StateCache GLASS = StateCache.of(PressureOp::isGlassUncached);
    private static final StateCache LIGHT = StateCache.of(PressureOp::isLightUncached);
    private static boolean isGlassUncached(BlockState s) {
        return s.m_204336_(Tags.Blocks.GLASS) || s.m_204336_(Tags.Blocks.GLASS_PANES);
    }

    private static boolean isLight(BlockState s) {
        return LIGHT.test(s);
    }

    private static boolean isLightUncached(BlockState s) {
        return s.m_60713_(Blocks.f_50081_) || s.m_60713_(Blocks.f_50082_)
                || s.m_60713_(Blocks.f_50139_) || s.m_60713_(Blocks.f_50140_)
                || s.m_60713_(Blocks.f_50681_) || s.m_60713_(Blocks.f_50682_)
                || s.m_204336_(BlockTags.f_144265_);
    }

    @Override
    protected void visit(TerrainCtx ctx, int x, int z, int i) {
        float falloff = 1f - distance(i) / radius;
        int ground = ctx.ground(x, z, ref);
        int top = ctx.top(x, z, ref);
        float h = ctx.hash(x, z, 31);

        for (int y = top; y > ground - 2 && y > top - 48; y--) {
            BlockState s = ctx.state(x, y, z);
            if (s.m_60795_()) continue;
            BlockPos pos = new BlockPos(x, y, z);

            if (isGlass(s)) {
                ctx.queue.destroy(ctx.key, pos, false, PressureOp::isGlass);
            } else if (kind == Kind.ROAR && isLight(s)) {
                ctx.queue.destroy(ctx.key, pos, true, PressureOp::isLight);
            } else if (kind == Kind.ROAR && s.m_204336_(BlockTags.f_13035_)
                    && ctx.hash(x, y * 31 + z, 5) < 0.35f + 0.6f * falloff) {
                ctx.set(x, y, z, Blocks.f_50016_.m_49966_());
            } else if (kind == Kind.STATIC && y > ground && s.m_278200_() && h < 0.06f + 0.1f * falloff) {
                // Light a fire on top if there is room, then stop at this first flammable block.
                if (ctx.state(x, y + 1, z).m_60795_()) ctx.fire(x, y + 1, z);
                break;
            }
        }
    }

    @Override
    protected String id() {
        return "pressure";
    }

    @Override
    protected void saveParams(CompoundTag tag) {
        saveCenter(tag);
        tag.m_128350_("Radius", radius);
        tag.m_128405_("Kind", kind.ordinal());
    }

    static PressureOp read(CompoundTag tag) {
        return new PressureOp(
                tag.m_128451_("X"), tag.m_128451_("Z"), tag.m_128451_("Ref"),
                tag.m_128457_("Radius"), Kind.values()[Math.floorMod(tag.m_128451_("Kind"), 3)]);
    }
}
