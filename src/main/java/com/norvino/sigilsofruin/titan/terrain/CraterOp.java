/*
 * Digs an impact crater around a centre and raises a rubble rim in the band just outside it.
 * Columns closer than radius are dug to a depth that falls off toward the edge and are lined
 * according to Lining, with an optional lava core. Columns from radius out to 1.4 × radius get
 * cleared of non-terrain blocks and then have rubble piled on top. One hash value per column
 * drives the jitter, lining choice and lava test, so the same inputs give the same shape.
 */
package com.norvino.sigilsofruin.titan.terrain;

import com.norvino.sigilsofruin.registry.ModBlocks;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Impact hollow plus a raised rim of rubble just outside its radius. Rim
 * blocks are piled on the ground, never replacing it.
 */
public final class CraterOp extends RadialOp {
    public enum Lining { RUBBLE, SCORCHED, GLASS }

    private final float radius;
    private final float depth;
    private final float rim;
    private final Lining lining;
    private final boolean lava;

    public CraterOp(int cx, int cz, int ref, float radius, float depth, float rim,
                    Lining lining, boolean lava) {
        // The radial bound of 1.4 × radius matches the rim band, which brim scales from 0 at
        // radius to 1 at that bound.
        super(cx, cz, ref, radius * 1.4F);
        this.radius = Math.max(1.5F, radius);
        this.depth = depth;
        this.rim = rim;
        this.lining = lining;
        this.lava = lava;
    }

    @Override
    protected void visit(TerrainCtx ctx, int x, int z, int i) {
        float d = distance(i);
        int ground = ctx.ground(x, z, ref);
        // Forcing top above ground makes the clearing loops run even when ctx.top reports a height
        // at or below the ground.
        int top = Math.max(ctx.top(x, z, ref), ground + 1);
        float roll = ctx.hash(x, z, 7);
        if (d < radius) {
            float t = d / radius;
            // Depth eases off with the square of t. For example, depth 8 at t = 0.5 with roll 0.5
            // gives 8 × 0.75 = 6. The roll jitter spans ±0.75, and dig never drops below 1.
            int dig = Math.max(1, Math.round(depth * (1.0F - t * t) + (roll - 0.5F) * 1.5F));
            int floor = ground - dig;
            ctx.clearDown(x, z, top, floor);
            BlockState before = ctx.state(x, floor, z);
            BlockState skin = switch (lining) {
                case RUBBLE -> ctx.floorFor(before, roll);
                case SCORCHED -> roll < 0.6F
                        ? ModBlocks.SCORCHED_STONE.get().m_49966_()
                        : ModBlocks.CRATER_RUBBLE.get().m_49966_();
                case GLASS -> roll < 0.5F
                        ? ModBlocks.FULGURITE.get().m_49966_()
                        : ModBlocks.SCORCHED_STONE.get().m_49966_();
            };
            // Lava needs a column near the centre (t < 0.18), dug at least 6 deep, that also wins
            // the roll. The block below it becomes magma seam stone.
            if (lava && t < 0.18F && dig >= 6 && roll < 0.5F) {
                // melt through to lava at the heart of deep craters
                ctx.set(x, floor, z, Blocks.f_49991_.m_49966_());
                ctx.set(x, floor - 1, z, ModBlocks.MAGMA_SEAM_STONE.get().m_49966_());
            } else if (!before.m_60795_()) {
                ctx.set(x, floor, z, skin);
            }
            return;
        }
        float brim = (d - radius) / (radius * 0.4F);
        // u is 1 at brim 0.3, falls to about 0.57 at the inner edge and to 0 at brim 1.0. For
        // example, rim 3 at brim 0.3 with roll 0.5 gives a ramp of 3 blocks.
        float u = Math.max(0.0F, 1.0F - Math.abs(brim - 0.3F) / 0.7F);
        int ramp = Math.round(rim * u + (roll - 0.5F));
        // A ramp of zero or less leaves the rim column untouched.
        if (ramp <= 0) return;
        // clear anything above the ground that isn't terrain, then stack
        // rubble on the surface
        for (int y = top; y > ground; y--) {
            BlockState st = ctx.state(x, y, z);
            if (!st.m_60795_() && !TerrainCtx.isTerrain(st) && st.m_60819_().m_76178_()) {
                ctx.set(x, y, z, Blocks.f_50016_.m_49966_());
            }
        }
        for (int k = 1; k <= ramp; k++) {
            // Each layer uses its own salt, 11 + k, so stacked rubble varies by height.
            ctx.pile(x, ground + k, z, ctx.rubble(ctx.hash(x, z, 11 + k)));
        }
    }

    @Override protected String id() { return "crater"; }

    @Override
    protected void saveParams(CompoundTag tag) {
        saveCenter(tag);
        tag.m_128350_("Radius", radius);
        tag.m_128350_("Depth", depth);
        tag.m_128350_("Rim", rim);
        // Lining is saved by ordinal, so reordering the enum changes what existing saved data
        // means.
        tag.m_128405_("Lining", lining.ordinal());
        tag.m_128379_("Lava", lava);
    }

    /**
     * floorMod wraps any stored Lining int, even a negative or out-of-range one, onto a valid enum
     * value instead of throwing.
     */
    static CraterOp read(CompoundTag tag) {
        return new CraterOp(tag.m_128451_("X"), tag.m_128451_("Z"), tag.m_128451_("Ref"),
                tag.m_128457_("Radius"), tag.m_128457_("Depth"), tag.m_128457_("Rim"),
                Lining.values()[Math.floorMod(tag.m_128451_("Lining"), Lining.values().length)],
                tag.m_128471_("Lava"));
    }
}
