package com.norvino.sigilsofruin.titan.terrain;

import com.norvino.sigilsofruin.registry.ModBlocks;

import it.unimi.dsi.fastutil.longs.Long2FloatLinkedOpenHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A trench along a line segment: one 0..1 sweep along the axis, every column within the channel
 * carved down. A PLOUGH trench throws up a rubble bank beside it; a GLASSY one lines its bed and
 * scorches its lip.
 */
public final class TrenchOp extends ShapeOp {

    public enum Style { PLOUGH, GLASSY }

    private final int x0;
    private final int z0;
    private final int x1;
    private final int z1;
    private final int ref;
    private final float width;
    private final float depth;
    /** Height of the rubble bank beside a ploughed trench. */
    private final float ridge;
    private final Style style;

    public TrenchOp(int x0, int z0, int x1, int z1, int ref, float width, float depth,
                    float ridge, Style style) {
        this.x0 = x0;
        this.z0 = z0;
        this.x1 = x1;
        this.z1 = z1;
        this.ref = ref;
        this.width = Math.max(1.5f, width);
        this.depth = depth;
        this.ridge = ridge;
        this.style = style;
    }

    /** Half-width plus the margin beyond the channel that the op still visits. */
    private float reach() {
        return width / 2f + Math.max(2f, width * 0.35f);
    }

    @Override
    protected void rasterize(Long2FloatLinkedOpenHashMap out) {
        float dx = x1 - x0;
        float dz = z1 - z0;
        float len = Mth.m_14116_(dx * dx + dz * dz);
        float ux = len < 1e-3f ? 1f : dx / len;
        float uz = len < 1e-3f ? 0f : dz / len;
        float reach = reach();
        for (float a = 0; a <= len; a += 0.5f) {
            for (float b = -reach; b <= reach; b += 0.5f) {
                int x = Mth.m_14143_(x0 + 0.5f + ux * a - uz * b);
                int z = Mth.m_14143_(z0 + 0.5f + uz * a + ux * b);
                putMax(out, x, z, a / Math.max(1f, len));
            }
        }
    }

    /** Distance from column (x,z) to the segment, in half-widths. */
    private float across(int x, int z) {
        float dx = x1 - x0;
        float dz = z1 - z0;
        float len2 = dx * dx + dz * dz;
        float px = x - x0;
        float pz = z - z0;
        float t = len2 < 1e-3f ? 0f : Mth.m_14036_((px * dx + pz * dz) / len2, 0f, 1f);
        float qx = px - dx * t;
        float qz = pz - dz * t;
        return Mth.m_14116_(qx * qx + qz * qz) / (width / 2f);
    }

    @Override
    protected void visit(TerrainCtx ctx, int x, int z, int i) {
        float b = across(x, z);
        float along = value(i);
        // Taper the ends so a trench ARRIVES and FADES rather than starting and stopping abruptly.
        float taper = Math.min(1f, Math.min(along, 1f - along) * 6f + 0.35f);
        int ground = ctx.ground(x, z, ref);
        int top = Math.max(ctx.top(x, z, ref), ground + 1);
        float h = ctx.hash(x, z, 41);

        if (b < 1f) {
            // The channel: a parabolic bed, deepest on the axis.
            int d = Math.max(1, Math.round(depth * taper * (1f - b * b)));
            int floor = ground - d;
            ctx.clearDown(x, z, top, floor);
            BlockState was = ctx.state(x, floor, z);
            if (was.m_60795_() || !was.m_60819_().m_76178_()) {
                return;
            }
            if (style == Style.GLASSY) {
                // Glassy lining, denser toward the channel's centre.
                BlockState lining = (b < 0.5f ? h < 0.55f : h < 0.25f)
                        ? ModBlocks.FULGURITE.get().m_49966_()
                        : ModBlocks.SCORCHED_STONE.get().m_49966_();
                ctx.set(x, floor, z, lining);
                if (b < 0.4f && h > 0.9f) {
                    ctx.set(x, floor, z, ModBlocks.STORMGLASS.get().m_49966_());
                }
            } else {
                ctx.set(x, floor, z, ctx.floorFor(was, h));
            }
        } else if (style == Style.GLASSY) {
            // Scorched lip just outside the channel, with occasional fire on top.
            float s = (b - 1f) / (reach() / (width / 2f) - 1f);
            if (s < 0.6f) {
                for (int k = 0; k < 2; k++) {
                    BlockState live = ctx.state(x, ground - k, z);
                    if (TerrainCtx.isTerrain(live)) {
                        ctx.replace(x, ground - k, z, live,
                                (h < 0.5f ? ModBlocks.FULGURITE.get() : ModBlocks.SCORCHED_STONE.get()).m_49966_());
                    }
                }
                if (h < 0.18f && ctx.state(x, ground + 1, z).m_60795_()) {
                    ctx.fire(x, ground + 1, z);
                }
            }
        } else if (ridge > 0f) {
            // The spoil bank beside the channel, tapering out to nothing at the outer edge.
            float s = (b - 1f) / (reach() / (width / 2f) - 1f);
            int hgt = Math.round(ridge * taper * (1f - s) + (h - 0.5f));
            for (int k = 1; k <= hgt; k++) {
                ctx.pile(x, ground + k, z, ctx.rubble(ctx.hash(x, z, 50 + k)));
            }
        }
    }

    @Override
    protected String id() {
        return "trench";
    }

    @Override
    protected void saveParams(CompoundTag tag) {
        tag.m_128385_("Line", new int[]{x0, z0, x1, z1, ref});
        tag.m_128350_("Width", width);
        tag.m_128350_("Depth", depth);
        tag.m_128350_("Ridge", ridge);
        tag.m_128405_("Style", style.ordinal());
    }

    static TrenchOp read(CompoundTag tag) {
        int[] line = tag.m_128465_("Line");
        return new TrenchOp(line[0], line[1], line[2], line[3], line[4],
                tag.m_128457_("Width"), tag.m_128457_("Depth"), tag.m_128457_("Ridge"),
                Style.values()[Math.floorMod(tag.m_128451_("Style"), 2)]);
    }
}
