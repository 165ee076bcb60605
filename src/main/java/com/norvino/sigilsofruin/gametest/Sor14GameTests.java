package com.norvino.sigilsofruin.gametest;

import com.norvino.sigilsofruin.block.utility.BlastDoorBlock;
import com.norvino.sigilsofruin.config.SorConfig;
import com.norvino.sigilsofruin.disaster.Disaster;
import com.norvino.sigilsofruin.disaster.DisasterManager;
import com.norvino.sigilsofruin.disaster.DisasterType;
import com.norvino.sigilsofruin.disaster.RadiationZone;
import com.norvino.sigilsofruin.disaster.WorldHarm;
import com.norvino.sigilsofruin.disaster.impl.DoomsdayDisaster;
import com.norvino.sigilsofruin.disaster.impl.ExtinctionAsteroidDisaster;
import com.norvino.sigilsofruin.registry.ModBlocks;
import com.norvino.sigilsofruin.registry.ModDamageTypes;
import com.norvino.sigilsofruin.world.field.DeformationField;
import com.norvino.sigilsofruin.world.field.FieldManager;
import com.norvino.sigilsofruin.world.field.FieldMarker;
import com.norvino.sigilsofruin.world.field.FieldMaterials;
import com.norvino.sigilsofruin.world.field.ImpactShape;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

/**
 * Game tests for the deformation fields and the disasters that depend on them.
 *
 * <p>All tests run on the {@link #PAD} structure around the same relative {@link #CENTER}.</p>
 */
@GameTestHolder("sigilsofruin")
@PrefixGameTestTemplate(false)
public final class Sor14GameTests {

    /** The structure every test runs on. */
    private static final String PAD = "gametest/platform_large";

    /** Relative to the structure's origin. */
    private static final BlockPos CENTER = new BlockPos(16, 4, 16);

    private Sor14GameTests() {
    }

    /** A crater field of radius {@code r} centred on {@link #CENTER}. */
    private static DeformationField crater(GameTestHelper h, double r, FieldMaterials materials, long seed) {
        // Every size and position here derives from the single CENTER, so all tests share one
        // centre column.
        BlockPos c = h.m_177449_(CENTER);
        ServerLevel level = h.m_177100_();
        // The centre is shifted by 0.5 to the middle of the block. All other sizes scale with r,
        // and the two Math.max terms set minimums of 4 and 2 for small radii. For r = 14 they give
        // 4.2 and 2.1, and for r = 10 exactly 4 and 2.
        ImpactShape shape = new ImpactShape(c.m_123341_() + 0.5, c.m_123343_() + 0.5, c.m_123342_(), seed,
                r, Math.max(4.0, r * 0.3), Math.max(2.0, r * 0.15),
                r * 1.6, r * 1.8, r * 1.2, r * 1.5, r * 1.8, r * 2.0,
                true, level.m_141937_() + 8);
        return new DeformationField(UUID.randomUUID(), DeformationField.Kind.CRATER, materials,
                shape, level.m_46467_(), 2000f, null);
    }

    /**
     * The loaded chunks a field covers, searched within the shape's reach.
     */
    private static List<LevelChunk> covered(GameTestHelper h, DeformationField f) {
        List<LevelChunk> out = new ArrayList<>();
        // Chunk radius to scan, with one extra chunk of margin. For example, a reach of 25.2 gives
        // ceil(1.575) + 1 = 3, so a 7 by 7 block of chunks is searched.
        int r = (int) Math.ceil(f.shape.reach() / 16.0) + 1;
        // Flooring before the shift keeps negative coordinates in the right chunk: -0.5 floors to
        // -1, and -1 >> 4 is chunk -1, where a plain cast would give 0 and chunk 0.
        int cx = (int) Math.floor(f.shape.cx()) >> 4;
        int cz = (int) Math.floor(f.shape.cz()) >> 4;
        for (int x = cx - r; x <= cx + r; x++) {
            for (int z = cz - r; z <= cz + r; z++) {
                LevelChunk chunk = h.m_177100_().m_7726_().m_7131_(x, z);
                // Only chunks the lookup returned and the field covers are kept, so the assertions
                // never count chunks outside the field.
                if (chunk != null && f.covers(x, z)) {
                    out.add(chunk);
                }
            }
        }
        return out;
    }

    /**
     * Every loaded chunk the field reaches is changed exactly once and gets its marker, and the
     * crater floor lands at the expected depth, made of impact material and open to the sky.
     */
    @GameTest(m_177046_ = PAD, m_177042_ = 200, m_177043_ = "field_apply")
    public static void fieldAppliesOnceToEveryLoadedChunk(GameTestHelper h) {
        FieldManager fm = FieldManager.get(h.m_177100_());
        DeformationField f = fm.add(crater(h, 14, FieldMaterials.EXTINCTION, 1401L));
        h.m_246336_(f != null, "the field was refused");
        List<LevelChunk> chunks = covered(h, f);
        h.m_246336_(!chunks.isEmpty(), "no loaded chunks around the pad");

        // The counter keeps growing across fields in the same manager, so only the difference from
        // this baseline is compared with the chunk count.
        long before = fm.chunksApplied;
        h.m_177361_(() -> {
            for (LevelChunk c : chunks) {
                FieldMarker marker = FieldMarker.of(c);
                h.m_246336_(f.isApplied(c.m_7697_().f_45578_, c.m_7697_().f_45579_),
                        "chunk " + c.m_7697_() + " was not reached (" + f.appliedCount() + "/" + chunks.size() + ")");
                h.m_246336_(marker != null && marker.has(f.id),
                        "chunk " + c.m_7697_() + " carries no marker");
            }
            h.m_246336_(fm.chunksApplied - before == chunks.size(),
                    "applied " + (fm.chunksApplied - before) + " times to " + chunks.size() + " chunks");

            BlockPos c = h.m_177449_(CENTER);
            // OCEAN_FLOOR gives the first height above the top solid block, so subtracting one
            // reads the floor block itself.
            int floorY = h.m_177100_().m_6924_(Heightmap.Types.OCEAN_FLOOR,
                    c.m_123341_(), c.m_123343_()) - 1;
            BlockState floor = h.m_177100_().m_8055_(new BlockPos(c.m_123341_(), floorY, c.m_123343_()));
            // The floor may sit anywhere from minBuildHeight + 8 up to three blocks above the
            // expected depth. For example, with the centre at y -60 and minBuildHeight -64, the
            // expected depth is max(-64, -56) = -56, and floors from -56 to -53 pass.
            int lowest = Math.max(c.m_123342_() - 4, h.m_177100_().m_141937_() + 8);
            h.m_246336_(floorY >= h.m_177100_().m_141937_() + 8 && floorY <= lowest + 3,
                    "the crater floor is at " + floorY + " (expected about " + lowest + ")");
            h.m_246336_(floor.m_60713_(ModBlocks.IMPACT_MELT.get())
                            || floor.m_60713_(ModBlocks.IMPACT_ROCK.get())
                            || floor.m_60713_(ModBlocks.IMPACT_GLASS.get())
                            || floor.m_60713_(ModBlocks.SHOCKED_STONE.get()),
                    "the crater floor is " + floor);

            // The bottom of the crater must be open to the sky, read on the centre column.
            int open = h.m_177100_().m_6924_(Heightmap.Types.WORLD_SURFACE, c.m_123341_(), c.m_123343_());
            // Sky light is read at the WORLD_SURFACE height, the first open position above the
            // column. Accepting 14 rather than the full 15 leaves one level of slack.
            int sky = h.m_177100_().m_45517_(LightLayer.SKY, new BlockPos(c.m_123341_(), open, c.m_123343_()));
            h.m_246336_(sky >= 14, "the bottom of the crater is dark (sky light " + sky + " at y " + open + ")");

            fm.cancel(f);
        });
    }

    /**
     * A field that lost its bitmap cannot change a chunk twice: the chunks' own markers stop it.
     */
    @GameTest(m_177046_ = PAD, m_177042_ = 200, m_177043_ = "field_idempotent")
    public static void aLostBitmapNeverReappliesAField(GameTestHelper h) {
        FieldManager fm = FieldManager.get(h.m_177100_());
        DeformationField f = fm.add(crater(h, 10, FieldMaterials.DOOMSDAY, 1402L));
        h.m_246336_(f != null, "the field was refused");
        List<LevelChunk> chunks = covered(h, f);

        h.m_177361_(() -> {
            for (LevelChunk c : chunks) {
                h.m_246336_(f.isApplied(c.m_7697_().f_45578_, c.m_7697_().f_45579_), "not applied yet");
            }
            long applied = fm.chunksApplied;
            CompoundTag saved = f.save();

            // Reload the field without its Applied bitmap.
            saved.m_128473_("Applied");
            DeformationField copy = DeformationField.load(saved);
            h.m_246336_(copy != null && copy.appliedCount() == 0 && copy.id.equals(f.id),
                    "the copy should have an empty bitmap");

            BlockPos c = h.m_177449_(CENTER);
            // The column is captured before the second pass so any block change the copy makes
            // shows up as a difference.
            List<BlockState> snapshot = column(h, c);

            // Replace the original with the copy and offer it the covered chunks again.
            fm.cancel(f);
            fm.fields().add(copy);
            for (LevelChunk ch : chunks) {
                fm.consider(ch.m_7697_().f_45578_, ch.m_7697_().f_45579_);
            }
            // Two ticks give the re-offered chunks a chance to be processed. The applied counter
            // must still not move, and the copy's bitmap must be refilled from the markers.
            fm.tick();
            fm.tick();

            h.m_246336_(fm.chunksApplied == applied,
                    "a chunk's own marker did not stop the field being applied again");
            for (LevelChunk ch : chunks) {
                h.m_246336_(copy.isApplied(ch.m_7697_().f_45578_, ch.m_7697_().f_45579_),
                        "the bitmap was not rebuilt from the chunk markers");
            }
            h.m_246336_(snapshot.equals(column(h, c)), "the blocks changed on a second pass");
            fm.cancel(copy);
        });
    }

    private static List<BlockState> column(GameTestHelper h, BlockPos c) {
        List<BlockState> out = new ArrayList<>();
        // This samples 50 blocks, from 10 below the centre up to 39 above it.
        for (int y = c.m_123342_() - 10; y < c.m_123342_() + 40; y++) {
            out.add(h.m_177100_().m_8055_(new BlockPos(c.m_123341_(), y, c.m_123343_())));
        }
        return out;
    }

    /**
     * A field never loads a chunk on its own: one far away from anything loaded stays unapplied,
     * and still round-trips through NBT.
     */
    @GameTest(m_177046_ = PAD, m_177042_ = 60, m_177043_ = "field_unloaded")
    public static void fieldsNeverLoadChunks(GameTestHelper h) {
        FieldManager fm = FieldManager.get(h.m_177100_());
        ServerLevel level = h.m_177100_();

        // Far from any loaded chunk.
        BlockPos far = h.m_177449_(CENTER).m_7918_(60000, 0, 60000);
        // The radius of 200 is checked again after the NBT round-trip below.
        ImpactShape shape = new ImpactShape(far.m_123341_(), far.m_123343_(), 64,
                1403L, 200, 40, 20, 320, 360, 240, 300, 360, 400,
                true, level.m_141937_() + 8);
        DeformationField f = fm.add(new DeformationField(UUID.randomUUID(), DeformationField.Kind.CRATER,
                FieldMaterials.EXTINCTION, shape, level.m_46467_(), 2000f, null));
        h.m_246336_(f != null, "the field was refused");
        ChunkPos cp = new ChunkPos(far);

        h.m_177127_(40L, () -> {
            // The chunk under the far centre must still be absent after the 40-tick wait, which is
            // inside the 60-tick limit.
            h.m_246336_(!level.m_7232_(cp.f_45578_, cp.f_45579_), "the field loaded a chunk");
            h.m_246336_(f.appliedCount() == 0, "the field changed chunks nobody loaded");

            // The field still exists and survives a save.
            DeformationField copy = DeformationField.load(f.save());
            // The pattern match also confirms the shape comes back as an ImpactShape, not just any
            // shape.
            h.m_246336_(copy != null && copy.shape instanceof ImpactShape cs
                            && cs.radius == 200 && copy.impactTime == f.impactTime,
                    "the field did not round-trip through NBT");
            fm.cancel(f);
            h.m_177412_();
        });
    }

    /**
     * A field spares blocks inside a Warding Stone's radius, the Warding Stone itself, bedrock and
     * containers.
     */
    @GameTest(m_177046_ = PAD, m_177042_ = 200, m_177043_ = "field_protection")
    public static void fieldsSpareWardsImmuneBedrockAndContainers(GameTestHelper h) {
        // The ward radius is saved so it can be restored once the field has done its work.
        int oldWard = SorConfig.COMMON.wardRadius.get();
        SorConfig.COMMON.wardRadius.set(3);

        // A ward and a warded block beside the pad, bedrock, and a container on its surface.
        BlockPos ward = new BlockPos(4, 4, 16);
        h.m_177245_(ward, ModBlocks.WARDING_STONE.get());
        // Two blocks from the ward, inside the radius of 3 set above.
        BlockPos guarded = new BlockPos(6, 4, 16);
        h.m_177245_(guarded, Blocks.f_50705_);
        // Four blocks east of the centre and one above, inside the crater's footprint.
        BlockPos immune = new BlockPos(20, 5, 16);
        h.m_177245_(immune, Blocks.f_50752_);
        // Four blocks south of the centre, on the surface, also inside the footprint.
        BlockPos chest = new BlockPos(16, 5, 20);
        h.m_177245_(chest, Blocks.f_50087_);

        FieldManager fm = FieldManager.get(h.m_177100_());
        DeformationField f = fm.add(crater(h, 14, FieldMaterials.EXTINCTION, 1404L));
        h.m_246336_(f != null, "the field was refused");
        List<LevelChunk> chunks = covered(h, f);

        h.m_177361_(() -> {
            for (LevelChunk c : chunks) {
                h.m_246336_(f.isApplied(c.m_7697_().f_45578_, c.m_7697_().f_45579_), "not applied yet");
            }
            SorConfig.COMMON.wardRadius.set(oldWard);
            fm.cancel(f);

            h.m_246336_(h.m_177232_(guarded).m_60713_(Blocks.f_50705_),
                    "a warded block was changed");
            h.m_246336_(h.m_177232_(ward).m_60713_(ModBlocks.WARDING_STONE.get()),
                    "the Warding Stone was destroyed");
            h.m_246336_(h.m_177232_(immune).m_60713_(Blocks.f_50752_),
                    "bedrock was removed");
            h.m_246336_(h.m_177232_(chest).m_60713_(Blocks.f_50087_),
                    "a container was destroyed with destroyContainers=false");
        });
    }

    /**
     * With block destruction off no field is registered; a deep crater never goes below
     * minBuildHeight + 8, and a low crater's rim still rises above sea level.
     */
    @GameTest(m_177046_ = PAD, m_177042_ = 40, m_177043_ = "field_rules")
    public static void fieldRulesHold(GameTestHelper h) {
        FieldManager fm = FieldManager.get(h.m_177100_());

        // The finally block restores the setting even when the assertion fails, so later tests see
        // the old value.
        boolean old = SorConfig.COMMON.blockDestruction.get();
        SorConfig.COMMON.blockDestruction.set(false);
        try {
            h.m_246336_(fm.add(crater(h, 12, FieldMaterials.EXTINCTION, 1405L)) == null,
                    "a field was registered with blockDestruction=false");
        } finally {
            SorConfig.COMMON.blockDestruction.set(old);
        }

        // A very deep bowl, sampled along a line, stays at or above minBuildHeight + 8.
        int minY = h.m_177100_().m_141937_();
        // The second size of 5000 would carve far below the world, so every sample must be clamped
        // at the minBuildHeight + 8 bound.
        ImpactShape deep = new ImpactShape(0, 0, 0, 7L, 400, 5000, 40, 600, 700, 450, 500, 600, 700,
                true, minY + 8);
        ImpactShape.Column col = new ImpactShape.Column();
        // This takes 58 samples, at x = 0, 7, …, 399, reusing the same Column as the output.
        for (int x = 0; x < 400; x += 7) {
            deep.column(x, 3, 70, 63, col);
            h.m_246336_(col.target >= minY + 8,
                    "the crater goes below minBuildHeight + 8 at x=" + x + " (" + col.target + ")");
        }

        // A crater on a low surface (20): the rim crest must still reach sea level + 6.
        ImpactShape low = new ImpactShape(0, 0, 20, 8L, 300, 60, 5, 500, 600, 350, 400, 500, 600,
                true, minY + 8);
        // The highest target over bowl and rim columns is taken as the crest. It starts at
        // MIN_VALUE so that a shape with no such columns fails the check.
        int maxRim = Integer.MIN_VALUE;
        for (int x = 0; x < 360; x++) {
            low.column(x, 0, 20, 63, col);
            if (col.zone == ImpactShape.Zone.BOWL || col.zone == ImpactShape.Zone.RIM) {
                maxRim = Math.max(maxRim, col.target);
            }
        }
        // 69 is sea level 63 plus 6.
        h.m_246336_(maxRim >= 69, "the rim crest is only at " + maxRim + " (sea 63)");
        h.m_177412_();
    }

    // ------------------------------------------------------------------ disasters

    /**
     * A small Extinction from start to finish: the event ends by itself, the asteroid strikes and
     * registers a crater field, a mob in the footprint is vaporized while a creative player is not,
     * and the monolith with the spent sigil stands at the centre.
     */
    @GameTest(m_177046_ = PAD, m_177042_ = 2400, m_177043_ = "extinction_small")
    public static void extinctionRunsItsWholeTimeline(GameTestHelper h) {
        DisasterManager manager = DisasterManager.get(h.m_177100_());
        // Iterating over a copy means stopping an event cannot disturb the list being walked.
        for (Disaster d : new ArrayList<>(manager.active())) {
            manager.stop(d);
        }
        // The crash counter is compared at the end, so an exception thrown while the event ticks
        // fails the test.
        int crashes = manager.crashes;
        boolean oldConfirm = SorConfig.COMMON.world.confirmMegaEvents.get();

        DisasterManager.StartResult result = manager.start(DisasterType.METEOR_SHOWER,
                h.m_177449_(CENTER), 5, null, 0.02f, 0.02f);
        h.m_246336_(result == DisasterManager.StartResult.STARTED, "the Extinction did not start: " + result);
        ExtinctionAsteroidDisaster d = (ExtinctionAsteroidDisaster) manager.lastStarted();
        h.m_246336_(d.farEvent() != null, "no far event");

        // A mob inside the footprint, and a creative player who must survive vaporization.
        Zombie zombie = h.m_177176_(EntityType.f_20501_, new BlockPos(16, 5, 22));
        zombie.m_21530_();
        Player creative = h.m_177368_();
        // Vaporization is applied directly to the creative player before the event runs, and the
        // player must still be alive afterwards.
        WorldHarm.vaporize(h.m_177100_(), creative, ModDamageTypes.EXTINCTION);
        h.m_246336_(creative.m_6084_(), "a creative player was vaporized");

        // This is a one-element array so the per-tick lambda can record the strike.
        boolean[] impacted = {false};
        // The field ids are checked as soon as the impact is seen, not only at the end.
        h.m_177423_(() -> {
            if (!impacted[0] && d.impacted()) {
                impacted[0] = true;
                h.m_246336_(!d.fieldIds().isEmpty(), "the impact registered no crater field");
            }
        });

        h.m_177361_(() -> {
            h.m_246336_(manager.byId(d.id()) == null, "the event is still running: " + d.debugInfo());
            h.m_246336_(impacted[0], "the asteroid never struck");
            h.m_246336_(manager.crashes == crashes, "the event threw while ticking");

            h.m_246336_(!zombie.m_6084_(),
                    "a mob inside the footprint survived the vaporization front");

            // The monolith in the centre column, with the spent sigil on top of it.
            BlockPos c = h.m_177449_(CENTER);
            boolean monolith = false;
            // The whole build height is scanned and the scan stops at the lowest monolith, whose
            // block above must be the spent sigil.
            for (int y = h.m_177100_().m_141937_(); y < h.m_177100_().m_151558_(); y++) {
                if (h.m_177100_().m_8055_(new BlockPos(c.m_123341_(), y, c.m_123343_()))
                        .m_60713_(ModBlocks.IMPACT_MONOLITH.get())) {
                    monolith = true;
                    h.m_246336_(h.m_177100_().m_8055_(new BlockPos(c.m_123341_(), y + 1, c.m_123343_()))
                            .m_60713_(ModBlocks.METEOR_SHOWER_SIGIL.get()),
                            "no spent sigil on the monolith");
                    break;
                }
            }
            h.m_246336_(monolith, "no Impact Monolith at the crater's centre");

            // Cancel the crater fields so they do not accumulate in the test world.
            for (UUID id : d.fieldIds()) {
                DeformationField f = FieldManager.get(h.m_177100_()).byId(id);
                if (f != null) {
                    FieldManager.get(h.m_177100_()).cancel(f);
                }
            }
            SorConfig.COMMON.world.confirmMegaEvents.set(oldConfirm);
        });
    }

    /**
     * Doomsday with the given burst mode: a blast field with or without a crater, a fallout plume
     * along its angle, a warded block untouched, and a blast door that held.
     */
    private static void doomsday(GameTestHelper h, SorConfig.WorldScale.BurstMode mode) {
        DisasterManager manager = DisasterManager.get(h.m_177100_());
        // Stopping events and clearing radiation first means the plume search below can only find
        // this detonation's zone.
        for (Disaster d : new ArrayList<>(manager.active())) {
            manager.stop(d);
        }
        manager.clearRadiation();
        int crashes = manager.crashes;

        SorConfig.WorldScale.BurstMode oldMode = SorConfig.COMMON.world.doomsdayBurstMode.get();
        SorConfig.COMMON.world.doomsdayBurstMode.set(mode);

        // A ward with a block inside its radius, and a blast door in the open.
        int oldWard = SorConfig.COMMON.wardRadius.get();
        SorConfig.COMMON.wardRadius.set(3);
        BlockPos ward = new BlockPos(3, 4, 3);
        h.m_177245_(ward, ModBlocks.WARDING_STONE.get());
        BlockPos guarded = new BlockPos(5, 4, 4);
        h.m_177245_(guarded, Blocks.f_50705_);
        BlockPos door = new BlockPos(26, 4, 26);
        BlockState doorState = ModBlocks.BLAST_DOOR.get().m_49966_()
                .m_61124_(BlastDoorBlock.FACING, Direction.SOUTH);
        // The door is placed as six parts with the same facing, each tagged with its own PART
        // index.
        for (int part = 0; part < 6; part++) {
            h.m_177252_(BlastDoorBlock.partPos(door, Direction.SOUTH, part),
                    doorState.m_61124_(BlastDoorBlock.PART, part));
        }

        DisasterManager.StartResult result = manager.start(DisasterType.ANNIHILATION,
                h.m_177449_(CENTER), 4, null, 0.05f, 0.02f);
        h.m_246336_(result == DisasterManager.StartResult.STARTED, "Doomsday did not start: " + result);
        DoomsdayDisaster d = (DoomsdayDisaster) manager.lastStarted();

        // Capture the plume as soon as it appears after detonation, since it decays.
        RadiationZone[] plume = new RadiationZone[1];
        BlockPos gz = h.m_177449_(CENTER);
        h.m_177423_(() -> {
            if (plume[0] == null && d.detonated()) {
                plume[0] = manager.radiationZones().stream()
                        .filter(z -> z.plumeLength() > 0 && z.center().m_123341_() == gz.m_123341_()
                                && z.center().m_123343_() == gz.m_123343_())
                        .findFirst().orElse(null);
            }
        });

        h.m_177361_(() -> {
            h.m_246336_(manager.byId(d.id()) == null, "Doomsday is still running: " + d.debugInfo());
            try {
                h.m_246336_(d.detonated(), "the warhead never detonated");
                h.m_246336_(manager.crashes == crashes, "Doomsday threw while ticking");

                h.m_246336_(!d.fieldIds().isEmpty(), "no blast field was registered");
                DeformationField f = FieldManager.get(h.m_177100_()).byId(d.fieldIds().get(0));
                h.m_246336_(f != null && f.appliedCount() > 0, "the blast field reached no chunk");
                double crater = ((ImpactShape) f.shape).radius;
                // An air burst must leave crater radius 0, and a ground burst must leave a
                // positive one.
                h.m_246336_(mode == SorConfig.WorldScale.BurstMode.AIR ? crater == 0 : crater > 0,
                        mode + " burst: crater radius " + crater);

                // The warded block stands.
                h.m_246336_(h.m_177232_(guarded).m_60713_(Blocks.f_50705_),
                        "a warded block was destroyed");
                // The blast door survived.
                for (int part = 0; part < 6; part++) {
                    BlockPos p = BlastDoorBlock.partPos(door, Direction.SOUTH, part);
                    h.m_246336_(h.m_177232_(p).m_60713_(ModBlocks.BLAST_DOOR.get()),
                            "the Blast Door did not survive (part " + part + ")");
                }

                // A plume along its angle: strong downwind, almost nothing crosswind.
                RadiationZone zone = plume[0];
                h.m_246336_(zone != null, "no fallout plume");
                // Unit vector along the plume angle. The crosswind direction used below is its
                // perpendicular (-az, ax).
                double ax = Math.cos(zone.plumeAngle());
                double az = Math.sin(zone.plumeAngle());
                Vec3 c = Vec3.m_82512_(zone.center());
                h.m_177100_().m_46467_();
                h.m_246336_(zone.plumeLength() > zone.radius() * 1.2,
                        "the plume (" + zone.plumeLength() + ") does not reach past the disc ("
                                + zone.radius() + ")");
                // Samples halfway between the disc edge and the plume tip. For example, a radius
                // of 40 and a plume of 100 gives 70 blocks out.
                double at = (zone.radius() + zone.plumeLength()) / 2.0f;
                float down = zone.levelAt(c.m_82520_(ax * at, 0, az * at), zone.start());
                float acrossLevel = zone.levelAt(c.m_82520_(-az * at, 0, ax * at), zone.start());
                h.m_246336_(down > 0.05f && acrossLevel < 0.01f,
                        "plume downwind " + down + ", across " + acrossLevel);

                // The zone survives a save and decays after its duration.
                h.m_246336_(zone.equals(RadiationZone.load(zone.save())), "the plume did not survive a save");
                // One tick past start + duration, the level must be exactly zero.
                h.m_246336_(zone.levelAt(c, zone.start() + zone.duration() + 1L) == 0f, "the zone never decays");

                FieldManager.get(h.m_177100_()).cancel(f);
            } finally {
                SorConfig.COMMON.world.doomsdayBurstMode.set(oldMode);
                SorConfig.COMMON.wardRadius.set(oldWard);
                manager.clearRadiation();
            }
        });
    }

    /**
     * Both burst modes share the same 3000-tick limit and the same checks in doomsday.
     */
    @GameTest(m_177046_ = PAD, m_177042_ = 3000, m_177043_ = "doomsday_ground")
    public static void doomsdayGroundBurst(GameTestHelper h) {
        doomsday(h, SorConfig.WorldScale.BurstMode.GROUND);
    }

    @GameTest(m_177046_ = PAD, m_177042_ = 3000, m_177043_ = "doomsday_air")
    public static void doomsdayAirBurst(GameTestHelper h) {
        doomsday(h, SorConfig.WorldScale.BurstMode.AIR);
    }
}
