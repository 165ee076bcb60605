/*
 * Supplies the block states used to build each field pattern: bowl surface, lining, rim and ejecta
 * choose a block from a radial fraction `rel` or a `ray` value plus a value `h` tested against
 * fixed cut-offs, and two further methods decide how surrounding ground is replaced. Every choice
 * is a pure switch on the constant and the arguments, with no shared state, so calls may come in
 * any order. `liningDepth` is the only method that returns a count rather than a block. `melted`
 * is the only method that can return null, and its rules are the same for every constant.
 */
package com.norvino.sigilsofruin.world.field;

import com.norvino.sigilsofruin.registry.ModBlocks;

import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Per-pattern material palette for every field shape: bowl surface and lining,
 * crater rim and ejecta, scorched soil and melted blocks.
 */
public enum FieldMaterials {
    EXTINCTION,
    DOOMSDAY,
    MOONFALL,
    BLACK_HOLE,
    RIFT,
    GRAVITY,
    SOLAR;

    /**
     * Returns a `BlockState` for the given block, which keeps the many switch arms to one short
     * call each.
     */
    private static BlockState s(Block b) {
        return b.m_49966_();
    }

    /**
     * Tests run from the centre outward, with `rel` picking a band and `h` splitting it. For
     * example, EXTINCTION with rel 0.6 and h 0.4 gives IMPACT_GLASS, while rel 0.9 and h 0.6 gives
     * IMPACT_ROCK.
     */
    public BlockState bowlSurface(float rel, float h) {
        return switch (this) {
            // Molten heart, glass sheath, shocked apron.
            case EXTINCTION -> rel < 0.50f ? s(ModBlocks.IMPACT_MELT.get())
                    : rel < 0.85f
                            ? (h < 0.55f ? s(ModBlocks.IMPACT_GLASS.get()) : s(ModBlocks.SHOCKED_STONE.get()))
                            : (h < 0.50f ? s(ModBlocks.SHOCKED_STONE.get()) : s(ModBlocks.IMPACT_ROCK.get()));
            // Trinitite everywhere except the high outer patches, which stay scorched stone.
            case DOOMSDAY -> rel < 0.75f || h < 0.60f
                    ? s(ModBlocks.TRINITITE.get())
                    : s(ModBlocks.SCORCHED_STONE.get());
            // Magma heart, glass sheath, dust floor.
            case MOONFALL -> rel < 0.32f ? s(ModBlocks.LUNAR_MAGMA.get())
                    : rel < 0.75f
                            ? (h < 0.45f ? s(ModBlocks.IMPACT_GLASS.get()) : s(ModBlocks.LUNAR_ROCK.get()))
                            : (h < 0.30f ? s(ModBlocks.MOON_DUST.get()) : s(ModBlocks.LUNAR_ROCK.get()));
            // Singularity glass core grading into event-horizon stone with scattered vanilla blocks.
            case BLACK_HOLE -> rel < 0.30f ? s(ModBlocks.SINGULARITY_GLASS.get())
                    : rel < 0.55f
                            ? (h < 0.5f ? s(ModBlocks.SINGULARITY_GLASS.get()) : s(ModBlocks.EVENT_HORIZON_STONE.get()))
                            : (h < 0.8f ? s(ModBlocks.EVENT_HORIZON_STONE.get()) : s(Blocks.f_50080_));
            // Cooling magma at the heart, a patchy band further out, rift stone beyond.
            case RIFT -> rel < 0.45f ? s(ModBlocks.COOLING_MAGMA_CHANNEL.get())
                    : (rel < 0.60f && h < 0.40f ? s(Blocks.f_50450_) : s(ModBlocks.RIFT_STONE.get()));
            // GRAVITY ignores `rel`: h below 0.5 gives CRATER_RUBBLE, 0.5 up to 0.85 gives
            // IMPACT_DUST, and anything higher gives RUBBLE.
            case GRAVITY -> h < 0.50f ? s(ModBlocks.CRATER_RUBBLE.get())
                    : (h < 0.85f ? s(ModBlocks.IMPACT_DUST.get()) : s(ModBlocks.RUBBLE.get()));
            // Slag pool.
            case SOLAR -> h < 0.60f ? s(ModBlocks.SLAG.get())
                    : s(ModBlocks.COOLED_SLAG.get());
        };
    }

    /** Thickness of the bowl lining. */
    public int liningDepth() {
        // The default arm covers DOOMSDAY, GRAVITY and SOLAR.
        return switch (this) {
            case EXTINCTION, MOONFALL -> 4;
            case BLACK_HOLE, RIFT -> 3;
            default -> 2;
        };
    }

    /**
     * For each pattern, the low-`h` ore tests come first, so a small enough `h` overrides both
     * `rel` and `depth`.
     */
    public BlockState lining(float rel, int depth, float h) {
        return switch (this) {
            case EXTINCTION -> {
                if (h < 0.025f) yield s(ModBlocks.METEORITE_ORE.get());
                // This test is only reached when h is at least 0.025, so meteorite fills the band
                // from 0.025 to 0.08 inside rel 0.15.
                if (rel < 0.15f && h < 0.08f) yield s(ModBlocks.METEORITE.get());
                yield depth <= 1 && rel < 0.50f ? s(ModBlocks.IMPACT_ROCK.get()) : s(ModBlocks.SHOCKED_STONE.get());
            }
            case MOONFALL -> {
                if (h < 0.03f) yield s(ModBlocks.LUNAR_ORE.get());
                yield rel < 0.32f && depth <= 1 ? s(ModBlocks.LUNAR_MAGMA.get()) : s(ModBlocks.LUNAR_ROCK.get());
            }
            case BLACK_HOLE -> {
                if (h < 0.012f) yield s(ModBlocks.NEUTRON_SHARD_BLOCK.get());
                yield rel < 0.30f ? s(ModBlocks.SINGULARITY_GLASS.get()) : s(ModBlocks.EVENT_HORIZON_STONE.get());
            }
            case RIFT -> {
                if (h < 0.030f) yield s(ModBlocks.RIFT_CRYSTAL_ORE.get());
                // Rare vanilla blocks seeded into the lining.
                if (h < 0.045f) yield s(Blocks.f_152468_);
                // Each test is reached only when every earlier one failed, so the bands are 0.045
                // to 0.052 here and 0.052 to 0.055 next.
                if (h < 0.052f) yield s(Blocks.f_152467_);
                if (h < 0.055f) yield s(Blocks.f_152474_);
                // The magma channel appears only where `depth` is at most 1 and `rel` is under
                // 0.45; every other lining block is RIFT_STONE.
                yield rel < 0.45f && depth <= 1 ? s(ModBlocks.COOLING_MAGMA_CHANNEL.get()) : s(ModBlocks.RIFT_STONE.get());
            }
            case DOOMSDAY -> depth <= 1 && h < 0.50f ? s(ModBlocks.TRINITITE.get()) : s(ModBlocks.SCORCHED_STONE.get());
            case GRAVITY -> s(ModBlocks.CRATER_RUBBLE.get());
            case SOLAR -> h < 0.01f ? s(ModBlocks.SUNSTONE_ORE.get()) : s(ModBlocks.COOLED_SLAG.get());
        };
    }

    /**
     * `top` selects between two rule sets. For EXTINCTION, `ray` is both a gate and the `h`
     * cut-off: with ray 0.6, h 0.5 gives SHOCKED_STONE and h 0.7 gives EXTINCTION_EJECTA, while
     * with ray 0.3 every top block is ejecta.
     */
    public BlockState rim(boolean top, float ray, float h) {
        return switch (this) {
            case EXTINCTION -> top
                    ? (ray > 0.35f && h < ray ? s(ModBlocks.SHOCKED_STONE.get()) : s(ModBlocks.EXTINCTION_EJECTA.get()))
                    : (h < 0.60f ? s(ModBlocks.IMPACT_ROCK.get()) : s(ModBlocks.CRATER_RUBBLE.get()));
            case DOOMSDAY -> top
                    ? (h < 0.60f ? s(ModBlocks.DOOMSDAY_RUBBLE.get()) : s(ModBlocks.SCORCHED_STONE.get()))
                    : (h < 0.50f ? s(ModBlocks.CRATER_RUBBLE.get()) : s(ModBlocks.SCORCHED_STONE.get()));
            case MOONFALL -> top
                    ? (h < 0.50f ? s(ModBlocks.MOON_DUST.get()) : s(ModBlocks.LUNAR_ROCK.get()))
                    : (h < 0.70f ? s(ModBlocks.LUNAR_ROCK.get()) : s(ModBlocks.CRATER_RUBBLE.get()));
            case RIFT -> top
                    ? s(ModBlocks.RIFT_STONE.get())
                    : (h < 0.30f ? s(Blocks.f_50137_) : s(ModBlocks.RIFT_STONE.get()));
            // BLACK_HOLE ignores `top`, `ray` and `h`.
            case BLACK_HOLE -> s(ModBlocks.EVENT_HORIZON_STONE.get());
            case GRAVITY -> top
                    ? (h < 0.40f ? s(ModBlocks.IMPACT_DUST.get()) : s(ModBlocks.CRATER_RUBBLE.get()))
                    : s(ModBlocks.CRATER_RUBBLE.get());
            case SOLAR -> top ? s(ModBlocks.SLAG.get()) : s(ModBlocks.COOLED_SLAG.get());
        };
    }

    /**
     * This mirrors `rim`, but the EXTINCTION gate drops to 0.30 and, once h reaches `ray`, h
     * splits ejecta from rubble at 0.75. Non-top cells of most patterns get one fixed block.
     */
    public BlockState ejecta(boolean top, float ray, float h) {
        return switch (this) {
            case EXTINCTION -> top
                    ? (ray > 0.30f && h < ray ? s(ModBlocks.SHOCKED_STONE.get())
                    : (h < 0.75f ? s(ModBlocks.EXTINCTION_EJECTA.get()) : s(ModBlocks.CRATER_RUBBLE.get())))
                    : s(ModBlocks.CRATER_RUBBLE.get());
            case DOOMSDAY -> top
                    ? (h < 0.50f ? s(ModBlocks.DOOMSDAY_RUBBLE.get()) : s(Blocks.f_49994_))
                    : s(ModBlocks.CRATER_RUBBLE.get());
            case MOONFALL -> top
                    ? (h < 0.70f ? s(ModBlocks.MOON_DUST.get()) : s(ModBlocks.LUNAR_ROCK.get()))
                    : s(ModBlocks.LUNAR_ROCK.get());
            case RIFT -> top
                    ? (h < 0.50f ? s(Blocks.f_50137_) : s(ModBlocks.RIFT_STONE.get()))
                    : s(ModBlocks.RIFT_STONE.get());
            case BLACK_HOLE -> s(ModBlocks.EVENT_HORIZON_STONE.get());
            // Anti-gravity stone takes only h below 0.03, and the rest of the range falls through
            // dust, crater rubble and rubble.
            case GRAVITY -> top
                    ? (h < 0.03f ? s(ModBlocks.ANTI_GRAVITY_STONE.get())
                    : (h < 0.50f ? s(ModBlocks.IMPACT_DUST.get())
                    : (h < 0.80f ? s(ModBlocks.CRATER_RUBBLE.get()) : s(ModBlocks.RUBBLE.get()))))
                    : s(ModBlocks.CRATER_RUBBLE.get());
            case SOLAR -> s(ModBlocks.COOLED_SLAG.get());
        };
    }

    /** Replacement for scorched ground. */
    public BlockState scorchedSoil(float h) {
        return switch (this) {
            case DOOMSDAY -> h < 0.40f
                    ? s(ModBlocks.IRRADIATED_EARTH.get())
                    : s(ModBlocks.SCORCHED_EARTH.get());
            case SOLAR -> s(ModBlocks.SUNBAKED_EARTH.get());
            case EXTINCTION, MOONFALL -> h < 0.7f ? s(ModBlocks.SCORCHED_EARTH.get()) : s(ModBlocks.CRATER_RUBBLE.get());
            // This covers RIFT, BLACK_HOLE and GRAVITY.
            default -> s(ModBlocks.SCORCHED_EARTH.get());
        };
    }

    /** Material a heated block turns into; null leaves the block unchanged. */
    public BlockState melted(BlockState bg, float heat, float h) {
        // The checks run in order and the first match decides, so the tag test here takes priority
        // over the block lists below.
        if (bg.m_204336_(BlockTags.f_13029_)) {
            return heat > 0.25f ? s(ModBlocks.SOLAR_GLASS.get()) : null;
        }
        // These blocks always bake; the hottest spots fuse to slag.
        if (bg.m_60713_(Blocks.f_50440_) || bg.m_60713_(Blocks.f_50493_) || bg.m_60713_(Blocks.f_50546_)
                || bg.m_60713_(Blocks.f_50599_) || bg.m_60713_(Blocks.f_50195_)
                || bg.m_60713_(Blocks.f_152549_) || bg.m_60713_(Blocks.f_220864_)
                || bg.m_60713_(Blocks.f_152544_) || bg.m_60713_(Blocks.f_50093_)
                || bg.m_60713_(Blocks.f_152481_) || bg.m_60713_(Blocks.f_50129_)) {
            // Baked blocks turn to slag only where heat is above 0.7 and h is below 0.25, for
            // example heat 0.8 with h 0.2.
            return heat > 0.7f && h < 0.25f ? s(ModBlocks.SLAG.get()) : s(ModBlocks.SUNBAKED_EARTH.get());
        }
        if (bg.m_60713_(Blocks.f_49994_)) {
            return heat > 0.4f ? s(ModBlocks.COOLED_SLAG.get()) : null;
        }
        // Anything outside this tag and these blocks returns null, whatever the heat.
        if (!bg.m_204336_(BlockTags.f_13061_) && !bg.m_60713_(Blocks.f_50652_)
                && !bg.m_60713_(Blocks.f_50079_) && !bg.m_60713_(Blocks.f_50062_)
                && !bg.m_60713_(Blocks.f_50394_) && !bg.m_60713_(Blocks.f_50352_)) {
            return null;
        }
        // Stone: very hot spots melt fully, mid heat only partly.
        if (heat > 0.85f) {
            // Above heat 0.85, h picks the result: below 0.1 gives one vanilla block, 0.1 up to
            // 0.18 gives another, and the rest becomes SLAG.
            return h < 0.1f ? s(Blocks.f_50450_) : h < 0.18f ? s(Blocks.f_50080_) : s(ModBlocks.SLAG.get());
        }
        // The `h` cut-off rises with heat: at heat 0.7 only h below 0.3 turns to slag, and at heat
        // 0.5 or less nothing does.
        return heat > 0.5f && h < heat - 0.4f ? s(ModBlocks.SLAG.get()) : null;
    }
}
