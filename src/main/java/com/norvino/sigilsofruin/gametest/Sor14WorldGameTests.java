/*
 * Runs in-game checks on the world-scale disaster tier and on the field shapes it carves. The five
 * timeline tests share runs(): it stops any running disasters through clean(), starts one event at
 * the pad centre, samples its phase index, far event and field count while the test runs, and in
 * the end callback compares them with the expected far flag and minimum field count, then hands
 * leftovers to cancelFields(). The other tests build shapes, fields, effects or entities directly
 * and check the results, either at once or in an end callback. Managers are fetched per level, so
 * each test stops or cancels what it started.
 */
package com.norvino.sigilsofruin.gametest;

import com.norvino.sigilsofruin.config.SorConfig;
import com.norvino.sigilsofruin.disaster.Disaster;
import com.norvino.sigilsofruin.disaster.DisasterManager;
import com.norvino.sigilsofruin.disaster.DisasterType;
import com.norvino.sigilsofruin.disaster.MegaEvents;
import com.norvino.sigilsofruin.disaster.WorldHarm;
import com.norvino.sigilsofruin.disaster.WorldScaleDisaster;
import com.norvino.sigilsofruin.disaster.WorldScaleEvents;
import com.norvino.sigilsofruin.disaster.WorldSigilDisaster;
import com.norvino.sigilsofruin.disaster.impl.BlackHoleDisaster;
import com.norvino.sigilsofruin.entity.TerrainChunkEntity;
import com.norvino.sigilsofruin.registry.ModBlocks;
import com.norvino.sigilsofruin.registry.ModEffects;
import com.norvino.sigilsofruin.registry.ModEntities;
import com.norvino.sigilsofruin.world.far.FarEventType;
import com.norvino.sigilsofruin.world.field.DeformationField;
import com.norvino.sigilsofruin.world.field.FieldManager;
import com.norvino.sigilsofruin.world.field.FieldMaterials;
import com.norvino.sigilsofruin.world.field.FieldShape;
import com.norvino.sigilsofruin.world.field.ImpactShape;
import com.norvino.sigilsofruin.world.field.MeltShape;
import com.norvino.sigilsofruin.world.field.PockmarkShape;
import com.norvino.sigilsofruin.world.field.RiftShape;

import java.util.ArrayList;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

/** Proof that the world-scale tier works, and that the shapes do what they promise. */
@GameTestHolder("sigilsofruin")
@PrefixGameTestTemplate(false)
public final class Sor14WorldGameTests {
    /**
     * Holds only static test methods and is never instantiated.
     */
    private Sor14WorldGameTests() {}

    /**
     * Structure template that every test here is placed on.
     */
    private static final String PAD = "gametest/platform_large";

    // ----- run the tier -----------------------------------------------------

    /** Stop every running disaster, so each test starts with none. */
    private static DisasterManager clean(GameTestHelper h) {
        DisasterManager m = DisasterManager.get(h.m_177100_());
        // The active set is copied first so that stop() can change it without disturbing this
        // loop.
        for (Disaster d : new ArrayList<>(m.active())) m.stop(d);
        return m;
    }

    /** Take whatever fields a world event left, so the next test meets an empty world. */
    private static void cancelFields(GameTestHelper h, WorldScaleDisaster d) {
        for (UUID id : d.fieldIds()) {
            // A field that has already finished may be gone, so byId can return null and only
            // fields still held are cancelled.
            DeformationField f = FieldManager.get(h.m_177100_()).byId(id);
            if (f != null) FieldManager.get(h.m_177100_()).cancel(f);
        }
    }

    /** Every named phase is entered, the far event and the fields are as expected, and no exception in the ticker. */
    private static void runs(GameTestHelper h, DisasterType type, boolean far, int minFields) {
        DisasterManager m = clean(h);
        // Snapshot of the ticker's crash count; the end callback fails if it has grown while this
        // disaster ran.
        final int crashes = m.crashes;
        var result = m.start(type, h.m_177449_(CENTER), 1, null, 0.10F, 0.02F);
        h.m_246336_(result == DisasterManager.StartResult.STARTED, type.m_7912_() + " did not start: " + result);
        // The cast requires every type passed to runs() to start a WorldSigilDisaster.
        final WorldSigilDisaster d = (WorldSigilDisaster) m.lastStarted();
        // While the first one runs, a second start of the same type must be refused with
        // ALREADY_RUNNING.
        h.m_246336_(m.canStart(type, 1) == DisasterManager.StartResult.ALREADY_RUNNING, "a second " + type.m_7912_() + " could start");

        final int phases = d.phaseNames().size();
        // Lambdas need effectively final locals, so these arrays serve as mutable cells the
        // callbacks write into.
        final boolean[] seen = new boolean[phases];
        final boolean[] farSeen = {false};
        final int[] fieldsSeen = {0};
        h.m_177423_(() -> {
            // Once the manager no longer knows the id, the disaster's fields describe a finished
            // run and are not sampled.
            if (m.byId(d.id()) == null) return;    // already ended
            // Indexes outside 0..phases-1 are ignored so the array write cannot throw before the
            // first phase or after the last.
            if (d.phaseIndex() >= 0 && d.phaseIndex() < phases) seen[d.phaseIndex()] = true;
            if (d.farEvent() != null) { farSeen[0] = true;
                // MOONFALL must draw a MOONFALL far event and any other type that draws one must
                // draw SOLAR; only MOONFALL and SOLAR_DETONATION are run with far set.
                h.m_246336_(d.farEvent().type() == (type == DisasterType.MOONFALL ? FarEventType.MOONFALL : FarEventType.SOLAR),
                        "wrong far event type");
            }
            // The maximum is kept because fields may finish and leave fieldIds; a rift that held 4
            // at its peak and 0 at the end still meets its minimum of 4.
            fieldsSeen[0] = Math.max(fieldsSeen[0], d.fieldIds().size());
        });
        h.m_177361_(() -> {
            // The disaster must have finished within the test's time limit, 1200 ticks for
            // Moonfall and 600 for the others.
            h.m_246336_(m.byId(d.id()) == null, type.m_7912_() + " is still running: " + d.debugInfo());
            h.m_246336_(m.crashes == crashes, type.m_7912_() + " threw while ticking");
            for (int i = 0; i < phases; i++) h.m_246336_(seen[i], type.m_7912_() + " never entered " + d.phaseNames().get(i));
            h.m_246336_(farSeen[0] == far, type.m_7912_() + (far ? " drew no far event" : " started a far event"));
            h.m_246336_(fieldsSeen[0] >= minFields, type.m_7912_() + " left " + fieldsSeen[0] + " fields, expected " + minFields);
            cancelFields(h, d);
        });
    }
    private static final BlockPos CENTER = new BlockPos(16, 4, 16);

    /**
     * Moonfall gets twice the time of the other events and must draw a far event and leave at
     * least one field.
     */
    @GameTest(m_177046_ = PAD, m_177042_ = 1200, m_177043_ = "world_moonfall")
    public static void moonfallRunsItsWholeTimeline(GameTestHelper h) { runs(h, DisasterType.MOONFALL, true, 1); }

    @GameTest(m_177046_ = PAD, m_177042_ = 600, m_177043_ = "world_black_hole")
    public static void blackHoleRunsItsWholeTimeline(GameTestHelper h) { runs(h, DisasterType.BLACK_HOLE, false, 1); }

    /**
     * The rift is the only event here required to leave at least 4 fields.
     */
    @GameTest(m_177046_ = PAD, m_177042_ = 600, m_177043_ = "world_rift")
    public static void continentalRiftRunsItsWholeTimeline(GameTestHelper h) { runs(h, DisasterType.CONTINENTAL_RIFT, false, 4); }

    @GameTest(m_177046_ = PAD, m_177042_ = 600, m_177043_ = "world_gravity")
    public static void gravityCollapseRunsItsWholeTimeline(GameTestHelper h) { runs(h, DisasterType.GRAVITY_COLLAPSE, false, 1); }

    @GameTest(m_177046_ = PAD, m_177042_ = 600, m_177043_ = "world_solar")
    public static void solarDetonationRunsItsWholeTimeline(GameTestHelper h) { runs(h, DisasterType.SOLAR_DETONATION, true, 1); }

    /** A wider rift is no shallower, it tapers at its end, is deep in the middle, and survives a save. */
    @GameTest(m_177046_ = PAD, m_177042_ = 20, m_177043_ = "world_shapes")
    public static void riftShapeKeepsItsPromises(GameTestHelper h) {
        int ground = 70;
        // The two shapes share origin, ground, seed 77 and the 0.3 that the sampling loop uses as
        // its direction angle in radians; wide has width 40 against 6, 4 branches against 0, and
        // 20.0 and 150.0 where narrow has zeros.
        var narrow = new RiftShape(0.0, 0.0, ground, 77L, 0.3, 200.0, 6.0, 80.0, 0.0, 0.0, 0, -56);
        var wide = new RiftShape(0.0, 0.0, ground, 77L, 0.3, 200.0, 40.0, 80.0, 20.0, 150.0, 4, -56);
        ImpactShape.Column a = new ImpactShape.Column(), b = new ImpactShape.Column();
        // Samples 39 points every 10 blocks along that direction; at u=10, x=round(9.55)=10 and
        // z=round(2.96)=3.
        for (int u = -190; u <= 190; u += 10) {
            int x = (int) Math.round(u * Math.cos(0.3)), z = (int) Math.round(u * Math.sin(0.3));
            narrow.column(x, z, ground, 63, a);
            wide.column(x, z, ground, 63, b);
            // A lower target is a deeper floor, so wherever the narrow rift is a bowl the wide one
            // must be a bowl with a target at or below it.
            if (a.zone == ImpactShape.Zone.BOWL)
                h.m_246336_(b.zone == ImpactShape.Zone.BOWL && b.target <= a.target,
                        "the wide stage is shallower than the narrow one at u=" + u + " (" + b.target + " vs " + a.target + ")");
        }
        // The rift tapers at its ends, so the far end is shallow and the centre line is deep.
        int x = (int) Math.round(196.0 * Math.cos(0.3)), z = (int) Math.round(196.0 * Math.sin(0.3));
        // u=196 gives x=round(187.25)=187 and z=round(57.92)=58; there the column must either fall
        // outside the bowl or be less than 12 deep.
        wide.column(x, z, ground, 63, b);
        h.m_246336_(b.zone != ImpactShape.Zone.BOWL || ground - b.target < 12,
                "the rift does not taper at its end: " + (ground - b.target) + " deep");
        wide.column(0, 0, ground, 63, b);
        // With ground 70, a depth of at least 70 puts the centre target at 0 or lower.
        h.m_246336_(b.zone == ImpactShape.Zone.BOWL && ground - b.target >= 70,
                "the middle of the rift is not deep: " + (ground - b.target));
        // The width and branch count are read back from the loaded copy to prove save() wrote
        // them.
        FieldShape copy = FieldShape.load(wide.save());
        h.m_246336_(copy instanceof RiftShape r && r.width == 40.0 && r.branches == 4, "the rift shape did not round-trip");
        // An old save, which has no ShapeKind, loads as what it was.
        CompoundTag old = new ImpactShape(1.0, 2.0, 64, 5L, 30.0, 10.0, 3.0, 40.0, 50.0, 30.0, 40.0, 50.0, 60.0, true, -56).save();
        // Dropping the key stands for a save written without it; load must still produce an
        // ImpactShape.
        old.m_128473_("ShapeKind");
        h.m_246336_(FieldShape.load(old) instanceof ImpactShape, "an old crater shape did not load");
        // Every check here runs at once, so the test finishes now.
        h.m_177412_();
    }

    /** An inward field reaches its edge before its centre. */
    @GameTest(m_177046_ = PAD, m_177042_ = 20, m_177043_ = "world_shapes")
    public static void inwardFieldsCloseFromTheEdge(GameTestHelper h) {
        PockmarkShape shape = new PockmarkShape(0.0, 0.0, 3L, 200.0, 28.0, -56);
        DeformationField f = new DeformationField(UUID.randomUUID(), DeformationField.Kind.SCATTER,
                FieldMaterials.GRAVITY, shape, 1000L, 10.0F, null);
        // Inward is set after construction, and the round trip below checks that save() keeps it.
        f.inward = true;
        // With inward set, the larger first argument, 11, must come due before 1.
        h.m_246336_(f.dueTime(11, 0) < f.dueTime(1, 0), "the edge is not due before the centre");
        // load can return null, which the check treats as a failed round trip.
        DeformationField copy = DeformationField.load(f.save());
        h.m_246336_(copy != null && copy.inward && copy.shape instanceof PockmarkShape, "the inward field did not round-trip");
        h.m_177412_();
    }

    /** The melt front runs in: sand is glazed, a pond is boiled away to salt. */
    @GameTest(m_177046_ = PAD, m_177042_ = 200, m_177043_ = "world_melt")
    public static void meltFrontGlazesAndBoils(GameTestHelper h) {
        // Clear everything above y=3, then lay sand to the west and a pond on stone to the east.
        for (int x = 10; x <= 21; x++) for (int z = 10; z <= 21; z++) {
            BlockPos col = h.m_177449_(new BlockPos(x, 4, z));
            int top = h.m_177100_().m_6924_(Heightmap.Types.WORLD_SURFACE,
                    col.m_123341_(), col.m_123343_());
            // Each column from the relative y=4 up to its world-surface height is emptied, with
            // flag 2 so clients are told but neighbours are not updated.
            for (int y = col.m_123342_(); y < top; y++) h.m_177100_().m_7731_(new BlockPos(col.m_123341_(), y, col.m_123343_()), Blocks.f_50016_.m_49966_(), 2);
        }
        // A 4x4 sand patch in the west corner at y=3.
        for (int x = 10; x <= 13; x++) for (int z = 10; z <= 13; z++) h.m_177245_(new BlockPos(x, 3, z), Blocks.f_49992_);
        for (int x = 18; x <= 21; x++) for (int z = 18; z <= 21; z++) {
            // A 4x4 pond of water at y=3 resting on stone at y=2 in the east corner, so the stone
            // can become salt.
            h.m_177245_(new BlockPos(x, 3, z), Blocks.f_49990_);
            h.m_177245_(new BlockPos(x, 2, z), Blocks.f_50069_);
        }
        BlockPos c = h.m_177449_(CENTER);
        FieldManager fm = FieldManager.get(h.m_177100_());
        // The melt centre sits on the middle of the CENTER block; add may refuse the field and
        // return null.
        DeformationField f = fm.add(new DeformationField(UUID.randomUUID(), DeformationField.Kind.MELT, FieldMaterials.SOLAR,
                new MeltShape(c.m_123341_() + 0.5, c.m_123343_() + 0.5, 9L, 40.0), h.m_177100_().m_46467_(), 2000.0F, null));
        h.m_246336_(f != null, "the melt field was refused");
        h.m_177361_(() -> {
            boolean glazed = false;
            // One of the 16 sand blocks turning to Solar Glass is enough.
            for (int x = 10; x <= 13; x++) for (int z = 10; z <= 13; z++)
                glazed |= h.m_177232_(new BlockPos(x, 3, z)).m_60713_(ModBlocks.SOLAR_GLASS.get());
            h.m_246336_(glazed, "no sand was glazed into Solar Glass");
            // Boiled: no water, and the pond is salt now.
            boolean dry = true;
            // Dry only if every one of the 16 pond blocks has an empty fluid state.
            for (int x = 18; x <= 21; x++) for (int z = 18; z <= 21; z++)
                dry &= h.m_177232_(new BlockPos(x, 3, z)).m_60819_().m_76178_();
            h.m_246336_(dry, "the pond did not boil away");
            // Salt is looked for at a single stone block under the pond.
            h.m_246336_(h.m_177232_(new BlockPos(19, 2, 19)).m_60713_(ModBlocks.SALT_FLAT.get()), "no salt bed where the pond was");
            // Cancelled so the melt does not carry on into the next test.
            fm.cancel(f);
        });
    }

    /** The gravity levels actually change gravity on the attribute, and it comes back when they end. */
    @GameTest(m_177046_ = PAD, m_177042_ = 40, m_177043_ = "world_effects")
    public static void gravityEffectsChangeGravity(GameTestHelper h) {
        Zombie z = h.m_177176_(EntityType.f_20501_, new BlockPos(16, 5, 16));
        var gravity = z.m_21051_(ForgeMod.ENTITY_GRAVITY.get());
        // The gravity attribute may be absent, in which case the checks below cannot run.
        h.m_246336_(gravity != null, "no gravity attribute");
        // Baseline read before any effect, used by every comparison below.
        double normal = gravity.m_22135_();

        // Each effect is applied and removed before the next, so each check sees one effect's
        // change alone.
        z.m_7292_(new MobEffectInstance(ModEffects.INVERTED_GRAVITY.get(), 100));
        h.m_246336_(gravity.m_22135_() < 0, "Inverted Gravity left gravity at " + gravity.m_22135_());
        z.m_21195_(ModEffects.INVERTED_GRAVITY.get());

        z.m_7292_(new MobEffectInstance(ModEffects.HEAVY_GRAVITY.get(), 100));
        // Heavy must more than double the baseline.
        h.m_246336_(gravity.m_22135_() > normal * 2, "Heavy Gravity left gravity at " + gravity.m_22135_());
        z.m_21195_(ModEffects.HEAVY_GRAVITY.get());

        z.m_7292_(new MobEffectInstance(ModEffects.LUNAR_GRAVITY.get(), 100));
        // Lunar must stay positive but below the baseline.
        h.m_246336_(gravity.m_22135_() > 0 && gravity.m_22135_() < normal, "Lunar Gravity left gravity at " + gravity.m_22135_());
        z.m_21195_(ModEffects.LUNAR_GRAVITY.get());

        // After all three removals the value must match the baseline within 1e-9, so a modifier
        // left behind fails here.
        h.m_246336_(Math.abs(gravity.m_22135_() - normal) < 1e-9, "gravity did not come back to normal: " + gravity.m_22135_());
        // Removed so the zombie does not outlast the test.
        z.m_146870_();
        h.m_177412_();
    }

    /** A settling chunk puts its block back on the ground and leaves nothing flying. */
    @GameTest(m_177046_ = PAD, m_177042_ = 200, m_177043_ = "world_entities")
    public static void settlingTerrainSetsItsBlocksBack(GameTestHelper h) {
        BlockPos from = h.m_177449_(new BlockPos(8, 3, 8));
        h.m_177245_(new BlockPos(8, 3, 8), ModBlocks.LUNAR_ROCK.get());
        // cut may return null when the block cannot be cut.
        TerrainChunkEntity e = TerrainChunkEntity.cut(h.m_177100_(), from, 1, 1.0F, Vec3.f_82478_, null);
        h.m_246336_(e != null, "the chunk could not be cut");
        // The original spot is emptied so any lunar rock found later must be the one the chunk set
        // back.
        h.m_177245_(new BlockPos(8, 3, 8), Blocks.f_50016_);
        e.mode(TerrainChunkEntity.Mode.SETTLE);
        // Raised 10 blocks above the cut point so it has to fall before it settles.
        e.m_6034_(from.m_123341_() + 0.5, from.m_123342_() + 10, from.m_123343_() + 0.5);
        h.m_177100_().m_7967_(e);

        h.m_177361_(() -> {
            // The chunk must be gone from the world by the end, taken as having landed.
            h.m_246336_(!e.m_6084_(), "the chunk has not landed");
            // It may come to rest above or below the cut point, so its lunar rock is looked for in the whole column.
            boolean placed = false;
            for (int y = 2; y <= 6; y++)
                placed |= h.m_177232_(new BlockPos(8, y, 8)).m_60713_(ModBlocks.LUNAR_ROCK.get());
            h.m_246336_(placed, "the chunk's block was not set back where it landed");
        });
    }

    // ----- a growing black hole ---------------------------------------------

    /** In the peak a black hole takes what it pulls in, and a singularity is drawn at its centre. */
    @GameTest(m_177046_ = PAD, m_177042_ = 600, m_177043_ = "world_black_hole_pull")
    public static void blackHoleSwallowsWhatItPulls(GameTestHelper h) {
        DisasterManager m = clean(h);
        // Same start as runs() except the last argument is 0.05F instead of 0.02F.
        var result = m.start(DisasterType.BLACK_HOLE, h.m_177449_(CENTER), 1, null, 0.10F, 0.05F);
        h.m_246336_(result == DisasterManager.StartResult.STARTED, "the black hole did not start: " + result);
        BlackHoleDisaster d = (BlackHoleDisaster) m.lastStarted();
        // Jumps straight to the peak phase so the pull happens within the test's time.
        d.skipTo("peak");

        Vec3 c = d.centre();
        // Floating, not moved: the black hole has to pull it in itself.
        ItemEntity item = new ItemEntity(
                h.m_177100_(), c.f_82479_ + 4.0, c.f_82480_ - 4.0, c.f_82481_, new ItemStack(Items.f_41905_));
        // Its gravity is turned off so only the black hole's pull moves it, from 4 blocks along x
        // and 4 below the centre.
        item.m_20242_(true);
        h.m_177100_().m_7967_(item);

        h.m_177361_(() -> {
            h.m_246336_(!item.m_6084_(), "the item was not swallowed (it is "
                    + item.m_20182_().m_82554_(c) + " from the centre)");
            // Passes if a singularity entity lies in the box grown 4 blocks each way from the
            // centre, or if the level's check on the centre block position is false, in which case
            // no singularity is required.
            h.m_246336_(!h.m_177100_().m_142425_(ModEntities.SINGULARITY.get(),
                    new AABB(c, c).m_82400_(4.0), e -> true).isEmpty()
                    || !h.m_177100_().m_46749_(BlockPos.m_274446_(c)), "no singularity drawn at the centre");
            // Stopped and cleared here because this test does not go through runs().
            m.stop(d);
            cancelFields(h, d);
        });
    }

    // ----- the dimension rules ----------------------------------------------

    /** The moon and the sun need the overworld's sky; the other world events do not. */
    @GameTest(m_177046_ = PAD, m_177042_ = 20, m_177043_ = "world_shapes")
    public static void worldScaleDimensionRules(GameTestHelper h) {
        h.m_246336_(MegaEvents.overworldOnly(DisasterType.MOONFALL, 2)
                && MegaEvents.overworldOnly(DisasterType.SOLAR_DETONATION, 2), "the moon and the sun are not overworld-only");
        h.m_246336_(!MegaEvents.overworldOnly(DisasterType.BLACK_HOLE, 3)
                && !MegaEvents.overworldOnly(DisasterType.CONTINENTAL_RIFT, 3)
                && !MegaEvents.overworldOnly(DisasterType.GRAVITY_COLLAPSE, 3), "a sky-independent event is overworld-only");

        // Every world sigil comes from MOONFALL on, stops at III and has its block.
        for (DisasterType t : DisasterType.values()) {
            // isWorldSigil must be true exactly for MOONFALL and every constant declared after it,
            // so world sigils have to stay last in the enum.
            h.m_246336_(t.isWorldSigil() == (t.ordinal() >= DisasterType.MOONFALL.ordinal()),
                    "isWorldSigil is wrong for " + t);
            if (t.isWorldSigil()) {
                h.m_246336_(t.maxIntensity() == 3, t + " goes past III");
                h.m_246336_(ModBlocks.SIGILS.get(t) != null, t + " has no sigil block");
            }
        }
        h.m_177412_();
    }

    /** A player's slam damage is capped, a mob's is not, and a short drop does no harm. */
    @GameTest(m_177046_ = PAD, m_177042_ = 20, m_177043_ = "world_shapes")
    public static void slamDamageIsCapped(GameTestHelper h) {
        // The configured cap scales the 20.0 passed as the third argument; with a cap of 0.5 a
        // player may take at most 10.0001.
        double cap = SorConfig.COMMON.world.maxGravityDamage.get();
        float player = WorldScaleEvents.slamDamage(120.0F, 1.0F, 20.0F, true);
        // Same inputs as the player call except the final flag.
        float mob = WorldScaleEvents.slamDamage(120.0F, 1.0F, 20.0F, false);
        h.m_246336_(player <= 20.0 * cap + 1e-4, "a player took " + player + " from the slam, above the cap");
        // The mob's damage must exceed the player's, so the cap has to actually cut at these
        // inputs.
        h.m_246336_(mob > player, "a mob's slam damage was capped too");
        // A first argument of 2.0 in place of 120.0 must give exactly zero.
        h.m_246336_(WorldScaleEvents.slamDamage(2.0F, 1.0F, 20.0F, true) == 0.0F, "a short drop hurt");
        h.m_177412_();
    }

    /** A Sunshade overhead counts as cover. */
    @GameTest(m_177046_ = PAD, m_177042_ = 20, m_177043_ = "world_shapes")
    public static void sunshadeCountsAsCover(GameTestHelper h) {
        Zombie z = h.m_177176_(EntityType.f_20501_, new BlockPos(5, 4, 5));
        h.m_177245_(new BlockPos(5, 8, 5), ModBlocks.SUNSHADE.get());
        // The Sunshade sits four blocks above the zombie, and cover at 20 must reach at least 20.
        h.m_246336_(WorldHarm.cover(z, 20) >= 20, "the Sunshade was not counted as cover");
        // Removed so the zombie does not outlast the test.
        z.m_146870_();
        h.m_177412_();
    }
}
