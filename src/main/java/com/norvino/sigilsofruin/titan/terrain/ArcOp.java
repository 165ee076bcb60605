/*
 * Carves a wedge of a ring around a centre column. For each visited column whose distance lies
 * between inner and outer and whose angle from the centre falls inside the from–to wedge, it
 * clears blocks above the ground and swaps some floor blocks for Blocks.f_50546_. When enough
 * tagged blocks were removed, it also lays logs pointing away from the centre. saveParams and read
 * carry the parameters through a CompoundTag.
 */
package com.norvino.sigilsofruin.titan.terrain;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** Scorched ring confined to an angular wedge. */
public final class ArcOp extends RadialOp {
    private final float inner;
    private final float outer;
    private final float from;
    private final float to;

    public ArcOp(int cx, int cz, int ref, float inner, float outer, float from, float to) {
        // outer is passed to RadialOp as its radial bound, so columns beyond outer are also
        // rejected again by the check in visit.
        super(cx, cz, ref, outer);
        this.inner = inner;
        this.outer = outer;
        this.from = from;
        this.to = to;
    }

    /**
     * Works in radians. Both the wedge span and the offset of a from `from` are turned to degrees,
     * passed through Mth.m_14177_, and turned back. The test then accepts a when its signed offset
     * lies between zero and a signed span, so a negative span makes the wedge run the other way.
     */
    private boolean inArc(float a) {
        float span = Mth.m_14177_((to - from) * 57.295776F) * 0.017453292F;
        float d = Mth.m_14177_((a - from) * 57.295776F) * 0.017453292F;
        return span >= 0 ? d >= 0 && d <= span : d <= 0 && d >= span;
    }

    @Override
    protected void visit(TerrainCtx ctx, int x, int z, int i) {
        float d = distance(i);
        if (d < inner || d > outer) return;
        // atan2 takes z first, so the angle is measured from +x toward +z, in radians like from
        // and to.
        if (!inArc((float) Math.atan2(z - cz, x - cx))) return;
        int ground = ctx.ground(x, z, ref);
        int top = ctx.top(x, z, ref);
        int trunks = 0;
        for (int y = top; y > ground; y--) {
            BlockState st = ctx.state(x, y, z);
            // Skipped blocks are neither cleared nor counted. Every other block between top and
            // ground is set to Blocks.f_50016_, and those matching BlockTags.f_13106_ also add to
            // trunks.
            if (st.m_60795_() || !st.m_60819_().m_76178_()) continue;
            if (st.m_204336_(BlockTags.f_13106_)) trunks++;
            ctx.set(x, y, z, Blocks.f_50016_.m_49966_());
        }
        BlockState floor = ctx.state(x, ground, z);
        if (floor.m_60713_(Blocks.f_50440_) || floor.m_60713_(Blocks.f_50599_) || floor.m_60713_(Blocks.f_50195_)) {
            ctx.replace(x, ground, z, floor, Blocks.f_50546_.m_49966_());
        }
        // charred trunks laid out radially from the centre
        if (trunks >= 2) {
            float ax = x - cx;
            float az = z - cz;
            // The logs follow whichever axis dominates the offset from the centre. For an offset
            // of (3, -5), alongX is false and dz is -1, so logs step along -z and lie on the Z
            // axis.
            boolean alongX = Math.abs(ax) >= Math.abs(az);
            int dx = alongX ? (ax >= 0 ? 1 : -1) : 0;
            int dz = alongX ? 0 : (az >= 0 ? 1 : -1);
            // At most six logs are laid, so nine counted trunks still give a row of six.
            int length = Math.min(trunks, 6);
            for (int k = 1; k <= length; k++) {
                ctx.pile(x + dx * k, ground + 1, z + dz * k,
                        ctx.charredLog(alongX ? Direction.Axis.X : Direction.Axis.Z));
            }
        }
    }

    @Override protected String id() { return "arc"; }

    @Override
    protected void saveParams(CompoundTag tag) {
        saveCenter(tag);
        tag.m_128350_("Inner", inner);
        tag.m_128350_("Outer", outer);
        tag.m_128350_("From", from);
        tag.m_128350_("To", to);
    }

    /**
     * The centre and ref come from keys X, Z and Ref, with the four ring and wedge floats from the
     * keys saveParams writes.
     */
    static ArcOp read(CompoundTag tag) {
        return new ArcOp(tag.m_128451_("X"), tag.m_128451_("Z"), tag.m_128451_("Ref"),
                tag.m_128457_("Inner"), tag.m_128457_("Outer"),
                tag.m_128457_("From"), tag.m_128457_("To"));
    }
}
