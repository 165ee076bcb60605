/*
 * Binds each mod particle type to one fixed SorParticle.Style when the provider registration event
 * fires. register makes one reg call per type. reg attaches a sprite-set factory that wraps the
 * sprites and that type's Style in a SorParticle.Provider. Each Style is built once and then
 * shared by every particle of its type. Every Style argument list follows the record order:
 * lifeMin, lifeMax, sizeMin, sizeMax, gravity, friction, emissive, frames, alphaStart, alphaEnd,
 * grow, collide, spin, dieOnGround.
 */
package com.norvino.sigilsofruin.client.particle;

import com.norvino.sigilsofruin.registry.ModParticles;

import net.minecraft.core.particles.SimpleParticleType;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.registries.RegistryObject;

/** Registers a sprite provider per mod particle type with its look/physics style. */
public final class SorParticleStyles {
    private SorParticleStyles() {}

    /**
     * Must run from the RegisterParticleProvidersEvent handler, because reg resolves each
     * RegistryObject with get() at that time. Registering the same type twice would hand the event
     * two factories for it.
     */
    public static void register(RegisterParticleProvidersEvent event) {
        // grow is 0, so the size stays at the base drawn between 0.05 and 0.09. RANDOM fixes the
        // sprite at spawn, and the spin of 0.08 lets each flake turn by a signed step of up to
        // that amount per tick.
        reg(event, ModParticles.ASH, new SorParticle.Style(
                60, 120, 0.05F, 0.09F, 0.004F, 0.98F, false, SorParticle.Frames.RANDOM,
                0.95F, 0.75F, 0F, true, 0.08F, false));
        // Negative gravity together with a grow of -0.4 means a base of 0.04 to 0.07 shrinks to
        // 0.024 to 0.042 at t = 1. It is emissive and re-picks its sprite every tick.
        reg(event, ModParticles.EMBER, new SorParticle.Style(
                20, 50, 0.04F, 0.07F, -0.003F, 0.96F, true, SorParticle.Frames.FLICKER,
                1.0F, 0.1F, -0.4F, true, 0F, false));
        // grow 2.6 turns a base of 0.7 to 1.3 into 2.52 to 4.68 at t = 1. collide is false, so the
        // column passes through blocks.
        reg(event, ModParticles.SMOKE_COLUMN, new SorParticle.Style(
                80, 140, 0.7F, 1.3F, -0.004F, 0.97F, false, SorParticle.Frames.AGE,
                0.75F, 0F, 2.6F, false, 0.02F, false));
        // grow 1.6 gives 2.6 × base at t = 1, so a base of 0.3 to 0.6 ends near 0.78 to 1.56.
        reg(event, ModParticles.DUST_BURST, new SorParticle.Style(
                20, 40, 0.3F, 0.6F, -0.001F, 0.9F, false, SorParticle.Frames.AGE,
                0.85F, 0F, 1.6F, true, 0.05F, false));
        // friction is 1.0 and spin is 0. dieOnGround is true, so a drop is removed on the first
        // tick f_107218_ is set. The life bound is 28 - 18 + 1 = 11.
        reg(event, ModParticles.RAIN_HEAVY, new SorParticle.Style(
                18, 28, 0.13F, 0.16F, 0.02F, 1.0F, false, SorParticle.Frames.RANDOM,
                0.75F, 0.6F, 0F, true, 0F, true));
        // Pairs the larger spin of 0.25 with dieOnGround, so flakes turn until they touch ground
        // and are then removed.
        reg(event, ModParticles.SNOWFLAKE_WIND, new SorParticle.Style(
                60, 100, 0.05F, 0.09F, 0.002F, 0.995F, false, SorParticle.Frames.RANDOM,
                0.95F, 0.7F, 0F, true, 0.25F, true));

        // --- Blizzard ---
        reg(event, ModParticles.HAIL_SPRAY, new SorParticle.Style(
                10, 20, 0.05F, 0.08F, 0.06F, 0.98F, false, SorParticle.Frames.RANDOM,
                1.0F, 0.6F, 0F, true, 0.3F, false));

        // --- Tidal / surface ---
        reg(event, ModParticles.FOAM, new SorParticle.Style(
                30, 60, 0.15F, 0.3F, 0.012F, 0.92F, false, SorParticle.Frames.AGE,
                0.95F, 0F, 0.8F, true, 0.05F, false));
        // The only AGE style here that also sets dieOnGround, so its sprite steps continue only
        // until the particle lands.
        reg(event, ModParticles.SPRAY, new SorParticle.Style(
                15, 30, 0.08F, 0.16F, 0.04F, 0.98F, false, SorParticle.Frames.AGE,
                0.85F, 0F, 0.3F, true, 0.1F, true));

        // --- Storm ---
        reg(event, ModParticles.METEOR_SPARK, new SorParticle.Style(
                6, 14, 0.06F, 0.11F, 0.02F, 0.96F, true, SorParticle.Frames.AGE,
                1.0F, 0F, -0.5F, false, 0.2F, false));
        // The life bound is 5 - 3 + 1 = 3. With FLICKER, the sprite is re-picked on each of those
        // few ticks.
        reg(event, ModParticles.LIGHTNING_ARC, new SorParticle.Style(
                3, 5, 0.12F, 0.2F, 0.0F, 1.0F, true, SorParticle.Frames.FLICKER,
                1.0F, 0.3F, 0F, false, 0F, false));

        // --- Ancient Nexus ---
        reg(event, ModParticles.RUNE_SPARK, new SorParticle.Style(
                20, 40, 0.05F, 0.09F, 0.0F, 0.92F, true, SorParticle.Frames.AGE,
                1.0F, 0F, -0.3F, false, 0.05F, false));

        // --- Volcanic / burning ---
        reg(event, ModParticles.LAVA_DRIP, new SorParticle.Style(
                30, 60, 0.06F, 0.1F, 0.05F, 0.98F, true, SorParticle.Frames.RANDOM,
                1.0F, 0.8F, -0.3F, true, 0F, true));

        // --- Radioactive ---
        reg(event, ModParticles.FALLOUT, new SorParticle.Style(
                80, 160, 0.05F, 0.1F, 0.003F, 0.99F, false, SorParticle.Frames.RANDOM,
                0.9F, 0.6F, 0F, true, 0.15F, true));

        // --- Universal primitives ---
        reg(event, ModParticles.PLASMA, new SorParticle.Style(
                10, 22, 0.25F, 0.5F, -0.002F, 0.93F, true, SorParticle.Frames.AGE,
                1.0F, 0F, 1.2F, false, 0.1F, false));
        // The same Style values as STEAM_JET except for gravity (-0.01 here, -0.012 there).
        reg(event, ModParticles.STEAM, new SorParticle.Style(
                30, 60, 0.3F, 0.6F, -0.01F, 0.95F, false, SorParticle.Frames.AGE,
                0.8F, 0F, 1.8F, false, 0.05F, false));
        reg(event, ModParticles.CONDENSATION, new SorParticle.Style(
                25, 45, 0.4F, 0.8F, 0.0F, 0.9F, false, SorParticle.Frames.AGE,
                0.85F, 0F, 1.4F, false, 0.03F, false));
        reg(event, ModParticles.SULFUR_SMOKE, new SorParticle.Style(
                40, 70, 0.3F, 0.55F, -0.002F, 0.94F, false, SorParticle.Frames.AGE,
                0.85F, 0F, 1.5F, true, 0.04F, false));
        // lifeMin 2 and lifeMax 4 give a bound of 3. alphaStart is 0.5 and alphaEnd is 0, with no
        // growth or spin.
        reg(event, ModParticles.LOCUST_WING_BLUR, new SorParticle.Style(
                2, 4, 0.3F, 0.45F, 0.0F, 1.0F, false, SorParticle.Frames.FLICKER,
                0.5F, 0F, 0F, false, 0F, false));
        reg(event, ModParticles.GOLD_LIGHT, new SorParticle.Style(
                20, 45, 0.06F, 0.14F, -0.004F, 0.95F, true, SorParticle.Frames.AGE,
                1.0F, 0F, -0.2F, false, 0.08F, false));
        reg(event, ModParticles.BLOOD_HAIL_SPARK, new SorParticle.Style(
                8, 16, 0.05F, 0.09F, 0.03F, 0.95F, true, SorParticle.Frames.RANDOM,
                1.0F, 0.2F, -0.3F, true, 0.1F, true));
        // Has the largest base, 1.6 to 3.2. grow 2.2 makes it 3.2 × at t = 1, so up to 10.24.
        reg(event, ModParticles.DUST_PLUME, new SorParticle.Style(
                70, 140, 1.6F, 3.2F, -0.003F, 0.94F, false, SorParticle.Frames.AGE,
                0.85F, 0F, 2.2F, false, 0.02F, false));
        // grow 3.0 gives 4 × base, so 0.8 to 1.4 becomes 3.2 to 5.6 at t = 1. Friction 0.86 is the
        // lowest of all the styles.
        reg(event, ModParticles.STOMP_SHOCKWAVE, new SorParticle.Style(
                14, 24, 0.8F, 1.4F, 0.0F, 0.86F, false, SorParticle.Frames.AGE,
                0.9F, 0F, 3.0F, false, 0F, false));
        // Both alpha ends are 1.0 and grow is 0, so these styles change only in position and
        // rotation. MOON_DEBRIS differs only in size range and gravity.
        reg(event, ModParticles.ROCK_CHUNK, new SorParticle.Style(
                30, 60, 0.15F, 0.3F, 0.06F, 0.98F, false, SorParticle.Frames.RANDOM,
                1.0F, 1.0F, 0F, true, 0.3F, true));
        reg(event, ModParticles.EMBER_SPRAY, new SorParticle.Style(
                15, 35, 0.06F, 0.12F, 0.03F, 0.96F, true, SorParticle.Frames.FLICKER,
                1.0F, 0.1F, -0.4F, true, 0.1F, false));
        reg(event, ModParticles.BEAM_SPARK, new SorParticle.Style(
                6, 14, 0.08F, 0.16F, 0.02F, 0.92F, true, SorParticle.Frames.AGE,
                1.0F, 0F, -0.5F, false, 0.2F, false));
        reg(event, ModParticles.STATIC_MOTE, new SorParticle.Style(
                10, 24, 0.05F, 0.1F, 0.0F, 0.9F, true, SorParticle.Frames.FLICKER,
                1.0F, 0.2F, 0F, false, 0.4F, false));

        // --- Titan motes ---
        reg(event, ModParticles.TITAN_MOTE_AMBER, new SorParticle.Style(
                40, 90, 0.1F, 0.22F, -0.006F, 0.97F, true, SorParticle.Frames.AGE,
                1.0F, 0F, -0.3F, false, 0.05F, false));
        // Identical to TITAN_MOTE_AMBER except that gravity is -0.008 instead of -0.006.
        reg(event, ModParticles.TITAN_MOTE_BLUE, new SorParticle.Style(
                40, 90, 0.1F, 0.22F, -0.008F, 0.97F, true, SorParticle.Frames.AGE,
                1.0F, 0F, -0.3F, false, 0.05F, false));

        // --- Weather ---
        reg(event, ModParticles.ASH_FALL, new SorParticle.Style(
                80, 160, 0.06F, 0.12F, 0.004F, 0.985F, false, SorParticle.Frames.RANDOM,
                0.9F, 0.6F, 0F, true, 0.2F, true));

        // --- Jet / meteor / radioactive ---
        reg(event, ModParticles.CONTRAIL_PUFF, new SorParticle.Style(
                60, 120, 0.6F, 1.2F, -0.001F, 0.96F, false, SorParticle.Frames.AGE,
                0.8F, 0F, 1.6F, false, 0.02F, false));
        reg(event, ModParticles.FIREBALL_FLAME, new SorParticle.Style(
                14, 30, 0.4F, 0.9F, -0.01F, 0.93F, true, SorParticle.Frames.AGE,
                1.0F, 0F, 1.2F, false, 0.08F, false));
        reg(event, ModParticles.FALLOUT_ASH, new SorParticle.Style(
                90, 180, 0.05F, 0.1F, 0.003F, 0.99F, false, SorParticle.Frames.RANDOM,
                0.85F, 0.6F, 0F, true, 0.18F, true));
        // Unlike the other FLICKER ember styles, this one sets dieOnGround as well as collide.
        reg(event, ModParticles.EJECTA_EMBER, new SorParticle.Style(
                20, 45, 0.06F, 0.12F, 0.03F, 0.97F, true, SorParticle.Frames.FLICKER,
                1.0F, 0.15F, -0.3F, true, 0.1F, true));
        reg(event, ModParticles.IMPACT_DUST, new SorParticle.Style(
                40, 90, 0.8F, 1.6F, -0.002F, 0.92F, false, SorParticle.Frames.AGE,
                0.85F, 0F, 2.0F, true, 0.03F, false));

        // --- Research / exotic / aurora ---
        reg(event, ModParticles.MOON_DEBRIS, new SorParticle.Style(
                30, 60, 0.12F, 0.25F, 0.05F, 0.98F, false, SorParticle.Frames.RANDOM,
                1.0F, 1.0F, 0F, true, 0.3F, true));
        reg(event, ModParticles.LUNAR_DUST, new SorParticle.Style(
                50, 100, 0.08F, 0.16F, -0.002F, 0.97F, false, SorParticle.Frames.RANDOM,
                0.8F, 0.5F, 0.4F, true, 0.12F, false));
        reg(event, ModParticles.ACCRETION_SPARK, new SorParticle.Style(
                10, 24, 0.05F, 0.1F, 0.0F, 1.0F, true, SorParticle.Frames.AGE,
                1.0F, 0F, -0.4F, false, 0F, false));
        reg(event, ModParticles.STRETCHED_STREAK, new SorParticle.Style(
                6, 14, 0.08F, 0.16F, 0.0F, 1.0F, true, SorParticle.Frames.AGE,
                1.0F, 0F, -0.2F, false, 0F, false));
        // A short emissive flash: life 8 to 16 and grow 1.5, so a base of 0.6 to 1.2 reaches 1.5
        // to 3.0 at t = 1.
        reg(event, ModParticles.HAWKING_FLASH, new SorParticle.Style(
                8, 16, 0.6F, 1.2F, 0.0F, 0.9F, true, SorParticle.Frames.AGE,
                1.0F, 0F, 1.5F, false, 0F, false));
        reg(event, ModParticles.MAGMA_SPURT, new SorParticle.Style(
                16, 34, 0.08F, 0.16F, 0.05F, 0.98F, true, SorParticle.Frames.FLICKER,
                1.0F, 0.2F, -0.3F, true, 0.1F, true));
        reg(event, ModParticles.STEAM_JET, new SorParticle.Style(
                30, 60, 0.3F, 0.7F, -0.012F, 0.95F, false, SorParticle.Frames.AGE,
                0.8F, 0F, 1.8F, false, 0.05F, false));
        reg(event, ModParticles.RIFT_DUST, new SorParticle.Style(
                40, 80, 0.4F, 0.9F, -0.002F, 0.93F, false, SorParticle.Frames.AGE,
                0.85F, 0F, 1.6F, true, 0.05F, false));
        // The most negative gravity among the emissive AGE motes, with a grow of -0.3.
        reg(event, ModParticles.ANTI_GRAVITY_MOTE, new SorParticle.Style(
                40, 90, 0.05F, 0.1F, -0.01F, 0.97F, true, SorParticle.Frames.AGE,
                1.0F, 0F, -0.3F, false, 0.1F, false));
        reg(event, ModParticles.PLASMA_WISP, new SorParticle.Style(
                20, 40, 0.15F, 0.35F, -0.006F, 0.95F, true, SorParticle.Frames.AGE,
                1.0F, 0F, 0.8F, false, 0.06F, false));
        reg(event, ModParticles.SOLAR_EMBER, new SorParticle.Style(
                20, 50, 0.04F, 0.08F, -0.003F, 0.96F, true, SorParticle.Frames.FLICKER,
                1.0F, 0.1F, -0.4F, true, 0.05F, false));
        // Starts at the lowest alphaStart of any style, 0.35, and grows 1.4 to 2.4 × base at t =
        // 1.
        reg(event, ModParticles.HEAT_WAVE, new SorParticle.Style(
                20, 40, 0.5F, 1.0F, -0.004F, 0.95F, false, SorParticle.Frames.AGE,
                0.35F, 0F, 1.4F, false, 0.02F, false));
        // Emissive, with RANDOM frames, positive gravity and dieOnGround. It matches LAVA_DRIP
        // except for a narrower size range, lower gravity and higher friction.
        reg(event, ModParticles.MELT_DRIP, new SorParticle.Style(
                30, 60, 0.05F, 0.08F, 0.04F, 0.99F, true, SorParticle.Frames.RANDOM,
                1.0F, 0.8F, -0.3F, true, 0F, true));
    }

    /**
     * Centralises the one registration call so each entry in register only has to name its type
     * and its Style.
     */
    private static void reg(RegisterParticleProvidersEvent event, RegistryObject<SimpleParticleType> type,
                            SorParticle.Style style) {
        // The lambda captures style, so each provider that registerSpriteSet creates from this
        // factory reuses that one Style with the sprites it is given.
        event.registerSpriteSet(type.get(), sprites -> new SorParticle.Provider(sprites, style));
    }
}
