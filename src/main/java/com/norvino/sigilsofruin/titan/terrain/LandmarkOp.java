package com.norvino.sigilsofruin.titan.terrain;

import com.norvino.sigilsofruin.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Stamps a committed {@code .nbt} landmark template into the terrain, rotated about its anchor and placed
 * at an origin. Under the lowest filled layer of each column, open or replaceable space is filled with
 * rubble down to solid ground, so the stamp never floats. Heart vein blocks are thinned to roughly the
 * requested number of veins.
 */
public final class LandmarkOp extends TerrainOp {
    private final String template;
    private final int ox;
    private final int oy;
    private final int oz;
    private final Rotation rotation;
    private final int veins;

    private LandmarkTemplate cached;

    public LandmarkOp(String template, BlockPos origin, Rotation rotation, int veins) {
        this.template = template;
        this.ox = origin.m_123341_();
        this.oy = origin.m_123342_();
        this.oz = origin.m_123343_();
        this.rotation = rotation;
        this.veins = veins;
    }

    public LandmarkTemplate template() {
        if (cached == null) cached = LandmarkTemplate.get(template);
        return cached;
    }

    @Override
    public int count() {
        LandmarkTemplate t = template();
        return t.columns.length * t.sy;
    }

    /** An offset from the anchor, rotated about the anchor, placed at the origin — world coordinates. */
    private int[] world(int tx, int tz) {
        LandmarkTemplate t = template();
        int dx = tx - t.ax;
        int dz = tz - t.az;
        int rx;
        int rz;
        switch (rotation) {
            case CLOCKWISE_90 -> { rx = -dz; rz = dx; }
            case CLOCKWISE_180 -> { rx = -dx; rz = -dz; }
            case COUNTERCLOCKWISE_90 -> { rx = dz; rz = -dx; }
            default -> { rx = dx; rz = dz; }
        }
        return new int[] {ox + rx, oz + rz};
    }

    @Override
    protected long column(int i) {
        LandmarkTemplate t = template();
        int c = t.columns[i % t.columns.length];
        int[] w = world(c / 65536, c % 65536);
        return pack(w[0], w[1]);
    }

    @Override
    protected void visit(TerrainCtx ctx, int x, int z, int i) {
        LandmarkTemplate t = template();
        int layer = i / t.columns.length;
        int c = t.columns[i % t.columns.length];
        int tx = c / 65536;
        int tz = c % 65536;
        int y = oy + layer - t.ay;

        // Below this column's lowest filled layer, fill air, fluids and replaceable blocks with rubble
        // (up to 40 blocks) until solid ground is reached.
        if (layer == t.bottom(tx, tz)) {
            for (int k = 1; k <= 40; k++) {
                BlockState below = ctx.state(x, y - k, z);
                if (!below.m_60795_() && below.m_60819_().m_76178_() && !below.m_247087_()) break;
                ctx.set(x, y - k, z, ModBlocks.CRATER_RUBBLE.get().m_49966_());
            }
        }

        int p = t.at(tx, layer, tz);
        if (p == 0) return;
        BlockState state = t.palette[p];

        // Heart veins are thinned to about `veins` of each kind; the rest become titan crystal (amber)
        // or wyrm bone (blue).
        if (state.m_60713_(ModBlocks.TITAN_HEART_AMBER_VEIN.get()) || state.m_60713_(ModBlocks.TITAN_HEART_BLUE_VEIN.get())) {
            int candidates = Math.max(1, countVeins(t, state));
            if (ctx.hash(x, z * 131 + y, 91) >= (float) veins / candidates) {
                state = state.m_60713_(ModBlocks.TITAN_HEART_AMBER_VEIN.get())
                        ? ModBlocks.TITAN_CRYSTAL.get().m_49966_()
                        : ModBlocks.WYRM_BONE_BLOCK.get().m_49966_();
            }
        }
        ctx.set(x, y, z, state.m_60717_(rotation));
    }

    private static int countVeins(LandmarkTemplate t, BlockState vein) {
        int n = 0;
        for (int x = 0; x < t.sx; x++)
            for (int y = 0; y < t.sy; y++)
                for (int z = 0; z < t.sz; z++) {
                    int p = t.at(x, y, z);
                    if (p != 0 && t.palette[p] == vein) n++;
                }
        return n;
    }

    @Override
    protected String id() {
        return "landmark";
    }

    @Override
    protected void saveParams(CompoundTag tag) {
        tag.m_128359_("Template", template);
        tag.m_128385_("Origin", new int[] {ox, oy, oz});
        tag.m_128405_("Rotation", rotation.ordinal());
        tag.m_128405_("Veins", veins);
    }

    static LandmarkOp read(CompoundTag tag) {
        int[] o = tag.m_128465_("Origin");
        return new LandmarkOp(
                tag.m_128461_("Template"),
                new BlockPos(o[0], o[1], o[2]),
                Rotation.values()[Math.floorMod(tag.m_128451_("Rotation"), 4)],
                tag.m_128451_("Veins"));
    }
}
