package com.norvino.sigilsofruin.world.field;

import com.norvino.sigilsofruin.config.SorConfig;
import com.norvino.sigilsofruin.disaster.StateCache;
import com.norvino.sigilsofruin.disaster.WardRegistry;
import com.norvino.sigilsofruin.disaster.impl.AnnihilationDisaster;
import com.norvino.sigilsofruin.registry.ModBlocks;
import com.norvino.sigilsofruin.registry.ModTags;

import it.unimi.dsi.fastutil.longs.LongArrayList;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.Arrays;
import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.SectionPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.protocol.game.ClientboundLevelChunkWithLightPacket;
import net.minecraft.server.level.ServerChunkCache;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ThreadedLevelLightEngine;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.lighting.LevelLightEngine;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.Tags;

/**
 * Rewrites one chunk inside a deformation field.
 *
 * <p>Each column is classified by {@link ImpactShape} from its global position, so every chunk can
 * be processed on its own. Changed column spans and glowing blocks are recorded so the chunk can
 * be relit afterwards and re-sent to the players watching it.
 */
public final class FieldApplier {

    private static final StateCache LOG = StateCache.of(s -> s.m_204336_(BlockTags.f_13106_));

    /** Soft blocks that give way easily to blasts and heat and count as clear space. */
    private static final StateCache SOFT = StateCache.of(s ->
            s.m_204336_(BlockTags.f_13035_)
                    || s.m_204336_(BlockTags.f_13041_)
                    || s.m_204336_(BlockTags.f_13104_)
                    || s.m_204336_(BlockTags.f_278394_)
                    || s.m_204336_(BlockTags.f_13073_)
                    || s.m_60713_(Blocks.f_50125_)
                    || s.m_204336_(BlockTags.f_215838_));

    private static final StateCache GLASS = StateCache.of(s ->
            s.m_204336_(Tags.Blocks.GLASS) || s.m_204336_(Tags.Blocks.GLASS_PANES));

    private static final StateCache GRASSY = StateCache.of(s ->
            s.m_60713_(Blocks.f_50440_) || s.m_60713_(Blocks.f_50599_) || s.m_60713_(Blocks.f_50195_)
                    || s.m_60713_(Blocks.f_50493_) || s.m_60713_(Blocks.f_50546_)
                    || s.m_60713_(Blocks.f_152549_) || s.m_60713_(Blocks.f_152544_));

    private final ServerLevel level;
    private final LevelChunk chunk;
    private final DeformationField field;

    /** Reused per column: the shape's classification of the column being rewritten. */
    private final ImpactShape.Column col = new ImpactShape.Column();
    /** Changed y-range per column of the chunk (min > max when unchanged), used for relighting. */
    private final int[] colMin = new int[256];
    private final int[] colMax = new int[256];
    private final LongArrayList glowing = new LongArrayList();

    private final BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
    private final boolean containers;
    private final int minY;
    private final int maxY;
    private final WardRegistry wards;

    private int changes;

    private FieldApplier(ServerLevel level, LevelChunk chunk, DeformationField field) {
        this.level = level;
        this.chunk = chunk;
        this.field = field;
        this.containers = SorConfig.COMMON.destroyContainers.get();
        this.minY = level.m_141937_();
        // Both minY and maxY are inclusive block heights.
        this.maxY = level.m_151558_() - 1;
        this.wards = WardRegistry.get(level);
        Arrays.fill(colMin, Integer.MAX_VALUE);
        Arrays.fill(colMax, Integer.MIN_VALUE);
    }

    /** Rewrites one chunk's worth of the field. Returns how many blocks changed. */
    public static int apply(ServerLevel level, LevelChunk chunk, DeformationField field) {
        FieldApplier applier = new FieldApplier(level, chunk, field);
        applier.run();
        return applier.changes;
    }

    private void run() {
        ChunkPos cp = chunk.m_7697_();
        LevelChunkSection[] sections = chunk.m_7103_();
        // Emptiness is captured before any column is rewritten, so only sections whose emptiness
        // flips are reported to the light engine afterwards.
        boolean[] wasEmpty = new boolean[sections.length];
        for (int i = 0; i < sections.length; i++) wasEmpty[i] = sections[i].m_188008_();
        int sea = level.m_5736_();

        for (int lx = 0; lx < 16; lx++) {
            for (int lz = 0; lz < 16; lz++) {
                column(cp.m_45604_() + lx, cp.m_45605_() + lz, sea);
            }
        }

        // Record that this field has been applied to the chunk.
        FieldMarker marker = FieldMarker.of(chunk);
        if (marker != null) marker.add(field.id);
        chunk.m_8092_(true);
        // The marker and the flag above are set even when nothing changed. Relighting and
        // resending happen only when something did.
        if (changes == 0) return;

        ThreadedLevelLightEngine light = level.m_7726_().m_7827_();
        for (int i = 0; i < sections.length; i++) {
            boolean empty = sections[i].m_188008_();
            if (empty != wasEmpty[i]) {
                light.m_6191_(SectionPos.m_123196_(cp, chunk.m_151568_(i)), empty);
            }
        }
        // Heightmaps are rebuilt only here, after every column is done. Until then they still
        // describe the old terrain, which is why surface() steps down through air.
        Heightmap.m_64256_(chunk, EnumSet.of(
                Heightmap.Types.WORLD_SURFACE,
                Heightmap.Types.OCEAN_FLOOR,
                Heightmap.Types.MOTION_BLOCKING,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES));
        chunk.m_284190_();
        relight(light);

        ServerChunkCache cache = level.m_7726_();
        for (ServerPlayer player : cache.f_8325_.m_183262_(cp, false)) {
            player.f_8906_.m_9829_(new ClientboundLevelChunkWithLightPacket(chunk, light, null, null));
        }
        // Lift anything caught in the footprint so it isn't buried in the new surface.
        liftEntities(cp);
        // Raise the monolith if the impact point lies in this chunk.
        monument(cp);
    }

    // <editor-fold defaultstate="collapsed" desc="column rewrite">

    private void monument(ChunkPos cp) {
        if (field.monument == null) return;
        // Floor before shifting so negative coordinates land in the right chunk: cx=-0.5 gives -1,
        // which is chunk -1, while a plain cast would give chunk 0.
        int ix = (int) Math.floor(field.shape.cx());
        int iz = (int) Math.floor(field.shape.cz());
        if ((ix >> 4) != cp.f_45578_ || (iz >> 4) != cp.f_45579_) return;
        BlockState sigilState = NbtUtils.m_247651_(level.m_246945_(Registries.f_256747_), field.monument);
        int surface = chunk.m_5885_(Heightmap.Types.MOTION_BLOCKING, ix & 15, iz & 15);
        // The monolith sits at surface+1 and the sigil block at surface+2. The check also leaves
        // one more layer free above them.
        if (surface + 3 > maxY) return;
        BlockPos base = new BlockPos(ix, surface + 1, iz);
        level.m_7731_(base, ModBlocks.IMPACT_MONOLITH.get().m_49966_(), 3);
        if (!sigilState.m_60795_()) level.m_7731_(base.m_7494_(), sigilState, 3);
    }

    private void column(int x, int z, int sea) {
        int surface = chunk.m_5885_(Heightmap.Types.WORLD_SURFACE, x & 15, z & 15);
        // A WORLD_SURFACE height below minY means the column holds no blocks.
        if (surface < minY) return;

        // Scan down to the first terrain block, noting the top of any water on the way.
        int water = Integer.MIN_VALUE;
        int floor = surface;
        int scanned = 0;
        // Looks at most 96 blocks below the surface. Fluid does not lower floor, and each
        // non-terrain block pushes floor one below it. If no terrain is found, floor stays at the
        // last value set.
        for (int y = surface; y >= minY && scanned < 96; y--, scanned++) {
            BlockState state = get(x, y, z);
            if (!state.m_60819_().m_76178_()) {
                if (water == Integer.MIN_VALUE) water = y;
            } else if (!AnnihilationDisaster.isTerrain(state)) {
                floor = y - 1;
            } else {
                floor = y;
                break;
            }
        }
        field.shape.column(x, z, floor, sea, col);
        if (col.zone == ImpactShape.Zone.NONE) return;
        // The ward check is made at the column's floor, clamped to the world bottom.
        if (wards.isWarded(pos.m_122178_(x, Math.max(floor, minY), z))) return;

        // Roll is drawn once per column (salts 41, 0), while hash() varies per block (salt 43).
        // Both depend only on the seed and global position, so neighbouring chunks agree.
        float roll = (float) FieldNoise.unit(field.shape.seed(), x, z, 41L, 0L);
        switch (col.zone) {
            case BLAST -> blast(x, z, surface, floor, roll);
            case EJECTA -> {
                int base = blast(x, z, surface, floor, roll);
                // Counts as submerged when the top fluid block is at or above the blast floor.
                boolean submerged = water != Integer.MIN_VALUE && water >= base;
                if (!submerged) { // no ejecta over standing water
                    // Ejecta fills clear slots from base+1 upward and stops at the world top. Only
                    // the top slot is flagged as the last one.
                    for (int i = 1; i <= col.ejecta && base + i <= maxY; i++) {
                        BlockState slot = get(x, base + i, z);
                        if (isClear(slot)) set(x, base + i, z, field.materials.ejecta(i == col.ejecta, col.ray, hash(x, base + i, z)));
                    }
                }
            }
            case RIM -> rim(x, z, surface, floor, water, roll);
            case BOWL -> bowl(x, z, surface, floor, roll);
            case SHIFT -> shift(x, z, surface, floor, col.shift);
            case SCATTER -> scatter(x, z, floor, roll);
            case MELT -> melt(x, z, surface, roll);
            default -> { }
        }
    }

    // </editor-fold>

    /** Slides the column's block stack, from up to 24 blocks below the ground to the top, by
     *  {@code dy}. A protected block anywhere in the stack leaves the column untouched. */
    private void shift(int x, int z, int surface, int floor, int dy) {
        int lo = Math.max(minY + 1, floor - 24);
        int hi = surface;
        // Bounds keep the moved stack inside the world. Raising needs hi+dy <= maxY; lowering
        // needs lo+dy > minY, so the bottom layer is never overwritten.
        if (dy == 0 || hi + Math.max(0, dy) > maxY || lo + Math.min(0, dy) <= minY) return;
        for (int y = lo; y <= hi; y++) {
            if (isProtected(get(x, y, z))) return;
        }
        if (dy > 0) {
            // Raising copies from the top down so no source block is overwritten before it is
            // read. With dy=2, lo=10 and hi=20, block 20 goes to 22 first and block 10 to 12 last;
            // 10 and 11 are then filled with the old bottom block.
            for (int y = hi; y >= lo; y--) set(x, y + dy, z, get(x, y, z));
            BlockState under = get(x, lo, z);
            for (int y = lo; y < lo + dy; y++) set(x, y, z, under);
        } else {
            // Lowering copies from the bottom up for the same reason. With dy=-2, blocks 10..20
            // land on 8..18, and 19..20 become air.
            for (int y = lo; y <= hi; y++) set(x, y + dy, z, get(x, y, z));
            for (int y = hi + dy + 1; y <= hi; y++) set(x, y, z, Blocks.f_50016_.m_49966_());
        }
    }

    /** Melts the column from the top down: fluids boil away, soft blocks burn off, wood chars and
     *  the first solid block melts. */
    private void melt(int x, int z, int surface, float roll) {
        float heat = col.heat;
        // Boil depth runs from 1 block at heat 0 to 15 at heat 1. Heat 0.5 boils 1 + round(7) = 8
        // fluid blocks.
        int boilDepth = 1 + Math.round(14f * heat);
        int boiled = 0;
        int scanned = 0;
        // Never reaches the bottom layer, and scans at most 48 blocks.
        for (int y = surface; y > minY && scanned < 48; y--, scanned++) {
            BlockState state = get(x, y, z);
            if (state.m_60795_()) continue;
            if (isProtected(state)) return;
            if (!state.m_60819_().m_76178_()) {
                // Fluids boil away down to a depth set by the heat.
                if (state.m_60819_().m_205070_(FluidTags.f_13132_)) return;
                if (boiled >= boilDepth) return;
                set(x, y, z, Blocks.f_50016_.m_49966_());
                boiled++;
            } else if (SOFT.test(state) || state.m_204336_(BlockTags.f_13047_) || state.m_60713_(Blocks.f_50127_)
                    || state.m_60713_(Blocks.f_152499_) || state.m_60812_(level, pos.m_122178_(x, y, z)).m_83281_()) {
                set(x, y, z, Blocks.f_50016_.m_49966_());
            } else if (LOG.test(state)) {
                set(x, y, z, ModBlocks.CHARRED_LOG.get().m_49966_()
                        .m_61124_(RotatedPillarBlock.f_55923_,
                                state.m_61138_(RotatedPillarBlock.f_55923_)
                                        ? state.m_61143_(RotatedPillarBlock.f_55923_) : Direction.Axis.Y));
            } else if (state.m_204336_(BlockTags.f_13090_) || state.m_204336_(BlockTags.f_13089_)
                    || state.m_60713_(Blocks.f_50335_)) {
                set(x, y, z, heat > 0.6f ? Blocks.f_50016_.m_49966_()
                        : ModBlocks.CHARRED_PLANKS.get().m_49966_());
                // At heat 0.6 or below the planks char and melting stops. Hotter columns burn them
                // away and continue down.
                if (!(heat > 0.6f)) return;
            } else {
                // Ground under boiled-off water dries to salt.
                if (boiled > 0) {
                    set(x, y, z, ModBlocks.SALT_FLAT.get().m_49966_());
                    return;
                }
                BlockState melted = field.materials.melted(state, heat, roll);
                if (melted != null) {
                    set(x, y, z, melted);
                    // Very hot columns melt a second block as well. Where hash at y-2 is under
                    // 0.02, that block becomes sunstone ore instead.
                    if (heat > 0.8f && y - 1 > minY) {
                        BlockState below = get(x, y - 1, z);
                        BlockState meltedBelow = isProtected(below) ? null
                                : field.materials.melted(below, heat, hash(x, y - 1, z));
                        if (meltedBelow != null) {
                            set(x, y - 1, z, hash(x, y - 2, z) < 0.02f
                                    ? ModBlocks.SUNSTONE_ORE.get().m_49966_() : meltedBelow);
                        }
                    }
                }
                return;
            }
        }
    }

    /** Drops a single ejecta block onto the ground in a noise-picked share of columns. */
    private void scatter(int x, int z, int floor, float roll) {
        // Columns whose roll is above 0.3 get no scatter block.
        if (roll > 0.3f || floor + 1 > maxY) return;
        BlockState above = get(x, floor + 1, z);
        if (isClear(above) && above.m_60819_().m_76178_()) {
            set(x, floor + 1, z, field.materials.ejecta(true, 0f, hash(x, floor + 1, z)));
        }
    }

    private void bowl(int x, int z, int surface, int floor, float roll) {
        // The basin floor is clamped to minY+8..maxY-1.
        int floorY = Math.max(minY + 8, Math.min(maxY - 1, col.target));
        // Excavate: everything above the basin floor goes.
        for (int y = surface; y > floorY; y--) clear(x, y, z);
        // Fill any gap between the old ground and the basin floor.
        for (int y = floor + 1; y < floorY; y++) setIfFree(x, y, z, field.materials.lining(col.rel, 3, hash(x, y, z)));
        setSolid(x, floorY, z, field.materials.bowlSurface(col.rel, roll));
        // Line the floor downward, stopping short of the bottom of the world.
        for (int d = 1; d <= field.materials.liningDepth(); d++) {
            int y = floorY - d;
            // Lining stops above minY+1.
            if (y <= minY + 1) break;
            setSolid(x, y, z, field.materials.lining(col.rel, d, hash(x, y, z)));
        }
    }

    private void rim(int x, int z, int surface, int floor, int water, float roll) {
        // The crest height is clamped to minY+8..maxY-1, the same as the basin floor.
        int crestY = Math.max(minY + 8, Math.min(maxY - 1, col.target));
        // Carve down to the crest, but not below the water surface unless the crest reaches it.
        for (int y = surface; y > Math.max(floor, crestY); y--) {
            // When the crest lies below the water surface, carving stops on reaching the water.
            if (water != Integer.MIN_VALUE && y <= water && crestY < water) break;
            clear(x, y, z);
        }
        if (crestY < floor) {
            // Crest below the ground: cut down to it.
            for (int y = floor; y > crestY; y--) clear(x, y, z);
            setSolid(x, crestY, z, field.materials.rim(true, col.ray, roll));
        } else {
            // Crest above the ground: build up to it.
            for (int y = floor + 1; y < crestY; y++) setIfFree(x, y, z, field.materials.rim(false, col.ray, hash(x, y, z)));
            setSolid(x, crestY, z, field.materials.rim(true, col.ray, roll));
        }
    }

    private int blast(int x, int z, int surface, int floor, float roll) {
        float press = col.pressure;
        boolean brokeLog = false;
        boolean brokeThing = false;

        if (press > 0f) {
            // Knock the standing things out first, each against a noisy strength: glass and soft
            // blocks go early, logs later and anything else by its resistance.
            for (int y = surface; y > floor; y--) {
                BlockState state = get(x, y, z);
                if (state.m_60795_()) continue;
                // Fluid or a protected block shields everything beneath it.
                if (!state.m_60819_().m_76178_()) break;
                if (isProtected(state)) break;
                // Each block's strength check is scaled by 0.80 + 0.40*hash. At press 0.25, glass
                // survives with a factor of 0.8 (0.25*0.8 = 0.20, not > 0.20) but breaks with a
                // factor of 1.0.
                float noise = 0.80f + 0.40f * hash(x, y, z);
                boolean broke;
                if (GLASS.test(state) || SOFT.test(state)) {
                    broke = press * noise > 0.20f;
                } else if (LOG.test(state)) {
                    broke = press * noise > 0.55f;
                    brokeLog |= broke;
                } else {
                    // Other blocks break when press*10*factor exceeds their resistance. For
                    // example, press 0.6 at factor 1 gives 6, which breaks anything with
                    // resistance below 6.
                    broke = press * 10f * noise > state.m_60734_().m_7325_();
                    brokeThing |= broke;
                }
                if (broke) clear(x, y, z);
                else break; // the standing column can only be cracked from the top down
            }
            // Scorch grassy soil under full pressure.
            BlockState ground = get(x, floor, z);
            if (press >= 0.99f && GRASSY.test(ground)) {
                set(x, floor, z, field.materials.scorchedSoil(roll));
            }
            // Debris on the crater floor, only where structures actually stood.
            if (press >= 0.99f && brokeThing && roll < 0.4f && isClear(get(x, floor + 1, z))) {
                set(x, floor + 1, z, roll < 0.2f ? ModBlocks.CRATER_RUBBLE.get().m_49966_()
                        : ModBlocks.RUBBLE.get().m_49966_());
            }
            // Logs are felled only under partial pressure. Full pressure (>= 0.99) leaves rubble
            // instead.
            if (brokeLog && press < 0.99f) fell(x, z, floor);
        }
        // Heat scorches the top of the column.
        if (col.heat > 0f && roll < col.heat * 1.4f) scorch(x, z);
        // Blasting never lowers the floor, so ejecta is stacked right on the original ground.
        return floor;
    }

    /** Lays a short charred log on the ground, pointing away from the impact centre. */
    private void fell(int x, int z, int floor) {
        double dx = x + 0.5 - field.shape.cx();
        double dz = z + 0.5 - field.shape.cz();
        // Fall away from the centre, along whichever axis dominates.
        boolean alongX = Math.abs(dx) >= Math.abs(dz);
        int stepX = alongX ? (int) Math.signum(dx) : 0;
        int stepZ = alongX ? 0 : (int) Math.signum(dz);
        BlockState log = ModBlocks.CHARRED_LOG.get().m_49966_()
                .m_61124_(RotatedPillarBlock.f_55923_, alongX ? Direction.Axis.X : Direction.Axis.Z);
        // Length is 2 + (int)(hash*3), so a hash of 0.5 gives 3 blocks. Step 0 lies on the column
        // itself.
        int len = 2 + (int) (hash(x, floor, z) * 3f);
        for (int i = 0; i < len; i++) {
            int tx = x + stepX * i;
            int tz = z + stepZ * i;
            // get and set mask coordinates with & 15, so a position outside this chunk would wrap
            // onto its opposite side. The log stops at the chunk edge instead.
            if ((tx >> 4) != chunk.m_7697_().f_45578_ || (tz >> 4) != chunk.m_7697_().f_45579_) break; // stays in this chunk
            int h = surface(tx, tz) + 1;
            if (Math.abs(h - (floor + 1)) > 2 || !isClear(get(tx, h, tz))) break; // ground rises or blocks
            set(tx, h, tz, log);
        }
    }

    /** The topmost non-air block of a column: the heightmap, stepped down through air it still counts, since it
     *  is primed only after every column is rewritten. */
    private int surface(int x, int z) {
        int y = chunk.m_5885_(Heightmap.Types.WORLD_SURFACE, x & 15, z & 15);
        while (y > minY && get(x, y, z).m_60795_()) y--;
        return y;
    }

    /** Chars the topmost non-soft block of the column, clearing soft blocks above it. */
    private void scorch(int x, int z) {
        int y = surface(x, z);
        int scanned = 0;
        // Passes through at most 6 layers of air or soft blocks. The first other block ends the
        // scan: it is charred if possible, while fluid or protected blocks are left unchanged.
        while (y > minY && scanned < 6) {
            BlockState state = get(x, y, z);
            if (state.m_60795_()) {
                y--;
                scanned++;
                continue;
            }
            if (state.m_60819_().m_76178_() && !isProtected(state)) {
                if (SOFT.test(state)) {
                    clear(x, y, z);
                    y--;
                    scanned++;
                    continue;
                }
                if (LOG.test(state)) {
                    set(x, y, z, ModBlocks.CHARRED_LOG.get().m_49966_()
                            .m_61124_(RotatedPillarBlock.f_55923_,
                                    state.m_61138_(RotatedPillarBlock.f_55923_)
                                            ? state.m_61143_(RotatedPillarBlock.f_55923_) : Direction.Axis.Y));
                } else if (state.m_204336_(BlockTags.f_13090_)) {
                    set(x, y, z, ModBlocks.CHARRED_PLANKS.get().m_49966_());
                } else if (GRASSY.test(state)) {
                    set(x, y, z, ModBlocks.SCORCHED_EARTH.get().m_49966_());
                }
            }
            return;
        }
    }

    // <editor-fold defaultstate="collapsed" desc="block helpers (section-direct, bare update flag)">

    private BlockState get(int x, int y, int z) {
        // Positions outside the build height read as air.
        if (y < minY || y > maxY) return Blocks.f_50016_.m_49966_();
        return chunk.m_183278_(chunk.m_151564_(y)).m_62982_(x & 15, y & 15, z & 15);
    }

    private boolean isProtected(BlockState state) {
        if (state.m_204336_(ModTags.Blocks.DISASTER_IMMUNE)) return true;
        // Blocks with a negative m_155943_ value are protected as well.
        if (state.m_60713_(Blocks.f_50752_) || state.m_60734_().m_155943_() < 0f) return true;
        // With destroyContainers off, states for which m_155947_ holds are never replaced.
        return !containers && state.m_155947_();
    }

    /** Air or a soft block. */
    private static boolean isClear(BlockState state) {
        return state.m_60795_() || SOFT.test(state);
    }

    private void clear(int x, int y, int z) {
        BlockState state = get(x, y, z);
        if (state.m_60795_() || isProtected(state)) return;
        set(x, y, z, Blocks.f_50016_.m_49966_());
    }

    private void setIfFree(int x, int y, int z, BlockState state) {
        BlockState cur = get(x, y, z);
        if ((cur.m_60795_() || !cur.m_60819_().m_76178_() || SOFT.test(cur)) && !isProtected(cur)) {
            set(x, y, z, state);
        }
    }

    private void setSolid(int x, int y, int z, BlockState state) {
        if (!isProtected(get(x, y, z))) set(x, y, z, state);
    }

    private void set(int x, int y, int z, BlockState state) {
        if (y < minY || y > maxY) return;
        int si = chunk.m_151564_(y);
        LevelChunkSection section = chunk.m_183278_(si);
        // Writes go straight into the chunk section rather than through the level, so heightmaps,
        // light, block-entity removal and client updates are all handled by hand here and in
        // run().
        BlockState old = section.m_62991_(x & 15, y & 15, z & 15, state, false);
        // Writing a state identical to the current one counts as no change.
        if (old == state) return;
        // Replacing such a state also removes the chunk's entry at that position.
        if (old.m_155947_()) chunk.m_8114_(pos.m_122178_(x, y, z));
        // Column index is lx + lz*16, for example lx=3, lz=2 gives 35. relight() decodes it with c
        // & 15 and c >> 4.
        int c = (x & 15) + (z & 15) * 16;
        if (y < colMin[c]) colMin[c] = y;
        if (y > colMax[c]) colMax[c] = y;
        // Any block that gains or loses emission is relit individually, even inside a span.
        if (state.m_60791_() > 0 || old.m_60791_() > 0) glowing.add(BlockPos.m_121882_(x, y, z));
        changes++;
    }

    /** Deterministic per-position noise, so decisions agree across chunks. */
    private float hash(int x, int y, int z) {
        return (float) FieldNoise.unit(field.shape.seed(), x, y, z, 43L);
    }

    // </editor-fold>

    /** Rechecks block light around each changed column span and at every block whose light
     *  emission changed. */
    private void relight(LevelLightEngine light) {
        ChunkPos cp = chunk.m_7697_();
        LongOpenHashSet done = new LongOpenHashSet();
        int baseX = cp.m_45604_();
        int baseZ = cp.m_45605_();
        for (int c = 0; c < 256; c++) {
            // The sentinels from the constructor make max < min mean the column was never written.
            if (colMax[c] < colMin[c]) continue; // column untouched
            int x = baseX + (c & 15);
            int z = baseZ + (c >> 4);
            int surface = chunk.m_5885_(Heightmap.Types.WORLD_SURFACE, c & 15, c >> 4);
            // The surface and both ends of the changed span, each with its outer neighbour.
            for (int y : new int[] { surface, surface + 1, colMax[c], colMax[c] + 1, colMin[c], colMin[c] - 1 }) {
                if (y >= minY && y <= maxY && done.add(BlockPos.m_121882_(x, y, z))) {
                    light.m_7174_(new BlockPos(x, y, z));
                }
            }
        }
        // Blocks that gained or lost light emission.
        for (int i = 0; i < glowing.size(); i++) {
            if (done.add(glowing.getLong(i))) light.m_7174_(BlockPos.m_122022_(glowing.getLong(i)));
        }
    }

    /** Moves entities whose feet or head ended up inside a block onto the new surface. */
    private void liftEntities(ChunkPos cp) {
        AABB box = new AABB(
                cp.m_45604_(), minY, cp.m_45605_(), cp.m_45608_() + 1, maxY + 1, cp.m_45609_() + 1);
        for (Entity e : level.m_6249_((Entity) null, box,
                en -> !en.m_5833_() && !en.f_19794_)) {
            BlockPos feet = e.m_20183_();
            if (feet.m_123342_() < minY || feet.m_123342_() > maxY) continue;
            boolean inGround = !get(feet.m_123341_(), feet.m_123342_(), feet.m_123343_()).m_60795_()
                    && !get(feet.m_123341_(), feet.m_123342_(), feet.m_123343_()).m_60812_(level, feet).m_83281_();
            // An entity is moved only when its feet block has a collision shape, or the block
            // above its feet does.
            if (!inGround && get(feet.m_123341_(), feet.m_123342_() + 1, feet.m_123343_()).m_60812_(level, feet.m_7494_()).m_83281_()) continue;
            int h = chunk.m_5885_(Heightmap.Types.MOTION_BLOCKING,
                    feet.m_123341_() & 15, feet.m_123343_() & 15);
            // Moved to one above the rebuilt MOTION_BLOCKING height of its own column, with
            // f_19789_ reset to 0.
            e.m_6021_(e.m_20185_(), h + 1, e.m_20189_());
            e.f_19789_ = 0f;
        }
    }
}
