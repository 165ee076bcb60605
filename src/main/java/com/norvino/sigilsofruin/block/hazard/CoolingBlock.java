package com.norvino.sigilsofruin.block.hazard;

import java.util.function.DoubleSupplier;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/**
 * A hot block that ages through four stages on random ticks and then
 * turns into the {@code cooled} state. While young it burns entities
 * standing on it.
 */
public class CoolingBlock extends Block {

    public static final IntegerProperty AGE = BlockStateProperties.f_61407_;

    private final Supplier<BlockState> cooled;
    private final DoubleSupplier rate;

    /**
     * @param rate per-random-tick probability of advancing one stage
     */
    public CoolingBlock(Properties properties,
                        Supplier<BlockState> cooled,
                        float rate) {
        // The fixed rate is wrapped in a supplier so both constructors share the same tick-time
        // read.
        this(properties, cooled, () -> rate);
    }

    /**
     * The rate is read at tick time, so a changing supplier takes
     * effect on blocks already placed.
     */
    public CoolingBlock(Properties properties,
                        Supplier<BlockState> cooled,
                        DoubleSupplier rate) {
        super(properties);
        this.cooled = cooled;
        this.rate = rate;
        m_49959_(this.f_49792_.m_61090_()
                .m_61124_(AGE, 0));
    }

    /**
     * Per-random-tick probability that makes the four stages take about
     * {@code minutes} in total, assuming a block is picked for a random
     * tick every 4096 / 3 game ticks on average. Capped at 1.
     */
    public static double rateForMinutes(double minutes) {
        // Average game ticks between random ticks for one block; the estimate below rests on this
        // figure.
        double ticksPerRandomTick = 4096.0 / 3.0;
        // There are 1200 game ticks per minute. For example, 10 minutes gives 12000 / 1365.3 ≈
        // 8.79 random ticks. The floor of 1 keeps zero or negative minutes from producing a zero
        // or negative divisor.
        double randomTicks = Math.max(1.0, minutes * 1200.0 / ticksPerRandomTick);
        // Four stage advances are spread over those random ticks, so 10 minutes gives 4 / 8.79 ≈
        // 0.455. Anything under about 1.14 minutes hits the cap of 1, which means one stage per
        // random tick.
        return Math.min(1.0, 4.0 / randomTicks);
    }

    /** Light level by stage; 0 for states without an age. */
    public static int light(BlockState state) {
        // Ages 0 to 3 give light 13, 9, 5 and 1.
        return state.m_61138_(AGE)
                ? 13 - state.m_61143_(AGE) * 4
                : 0;
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(AGE);
    }

    @Override
    public boolean m_6724_(BlockState state) {
        return true;
    }

    @Override
    public void m_213898_(BlockState state, ServerLevel level, BlockPos pos,
                          RandomSource random) {
        // Advance one stage with probability rate; the last stage
        // turns into the cooled block.
        if (random.m_188501_() >= rate.getAsDouble()) {
            return;
        }
        int age = state.m_61143_(AGE);
        // This check keeps AGE within 0 to 3; the fourth advance replaces the block instead of
        // raising the age.
        if (age < 3) {
            // Stage changes pass flag 2, while the swap to the cooled block passes 3, so
            // neighbours are also notified of the new block.
            level.m_7731_(pos, state.m_61124_(AGE, age + 1), 2);
        } else {
            level.m_7731_(pos, cooled.get(), 3);
        }
    }

    @Override
    public void m_141947_(Level level, BlockPos pos, BlockState state,
                         Entity entity) {
        // Still hot: burns unless the entity steps carefully or has
        // frost walker.
        if (state.m_61143_(AGE) < 2
                && !entity.m_20161_()
                && entity instanceof LivingEntity living
                && !EnchantmentHelper.m_44938_(living)) {
            // Only ages 0 and 1 burn. Entities that are not living pass through the check without
            // being hurt.
            entity.m_6469_(level.m_269111_().m_269047_(), 1.0F);
        }
        // The default step behaviour runs whether or not damage was dealt.
        super.m_141947_(level, pos, state, entity);
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos,
                          RandomSource random) {
        // Rising particles until fully cooled, rarer as it ages.
        int age = state.m_61143_(AGE);
        // The chance per animate tick is 1 in 10, 20 or 30 for ages 0, 1 and 2. Nothing spawns
        // unless the block above is air.
        if (age < 3 && random.m_188503_(10 + age * 10) == 0
                && level.m_8055_(pos.m_7494_()).m_60795_()) {
            level.m_7106_(ParticleTypes.f_123762_,
                    pos.m_123341_() + random.m_188500_(),
                    pos.m_123342_() + 1.02,
                    pos.m_123343_() + random.m_188500_(),
                    0.0D, 0.02D, 0.0D);
        }

        // The freshest stage adds a second, rarer particle.
        if (age == 0 && random.m_188503_(40) == 0
                && level.m_8055_(pos.m_7494_()).m_60795_()) {
            level.m_7106_(ParticleTypes.f_123756_,
                    pos.m_123341_() + random.m_188500_(),
                    pos.m_123342_() + 1.0,
                    pos.m_123343_() + random.m_188500_(),
                    0.0D, 0.0D, 0.0D);
        }
    }
}
