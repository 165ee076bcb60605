/*
 * Hot lava crust that cools in steps: each random tick raises AGE by one, and a tick at age 3
 * replaces it with rock picked at random. The default state starts at age 0, light falls with age
 * through light(state), and both the burn on stepping and the rising particles apply only in the
 * two youngest stages. The hazard therefore ends before the block hardens.
 */
package com.norvino.sigilsofruin.block.hazard;

import com.norvino.sigilsofruin.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/**
 * Lava crust — ages one stage per random tick and, past the last stage,
 * hardens into rock: usually volcanic rock, sometimes one of two
 * vanilla stones. While young it burns entities standing on it.
 */
public class CoolingLavaCrustBlock extends Block {

    /**
     * Stages run from 0 to 3; the random-tick handler treats 3 as the last stage and hardens the
     * block on the next tick after it.
     */
    public static final IntegerProperty AGE = BlockStateProperties.f_61407_;

    public CoolingLavaCrustBlock(Properties properties) {
        super(properties);
        m_49959_(this.f_49792_.m_61090_()
                .m_61124_(AGE, 0));
    }

    /** Light fades by stage: 10, 7, 4, 1. */
    public static int light(BlockState state) {
        return 10 - state.m_61143_(AGE) * 3;
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(AGE);
    }

    @Override
    public boolean m_6724_(BlockState state) {
        // Every state random-ticks, since each stage needs a tick to advance.
        return true;
    }

    @Override
    public void m_213898_(BlockState state, ServerLevel level, BlockPos pos,
                          RandomSource random) {
        int age = state.m_61143_(AGE);
        if (age < 3) {
            // Only the age changes here, so flag 2 is used; the final swap below uses flag 3 so
            // that neighbours also react to the new block.
            level.m_7731_(pos, state.m_61124_(AGE, age + 1), 2);
        } else {
            // Odds per hardening are 1 in 10 for the first vanilla block, then 1 in 4 of the rest
            // for the second (9/40, 22.5%), and the remaining 27/40 (67.5%) become volcanic rock.
            BlockState rock = random.m_188503_(10) == 0
                    ? Blocks.f_50080_.m_49966_()
                    : random.m_188503_(4) == 0
                    ? Blocks.f_50137_.m_49966_()
                    : ModBlocks.VOLCANIC_ROCK.get().m_49966_();
            level.m_7731_(pos, rock, 3);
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
            // One point of damage per step call while age is 0 or 1, taken from the level's damage
            // sources.
            entity.m_6469_(level.m_269111_().m_269047_(), 1.0F);
        }
        // The parent call keeps the default step behaviour whether or not the entity was burned.
        super.m_141947_(level, pos, state, entity);
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos,
                          RandomSource random) {
        // Rising particles in the two youngest stages, rarer as it ages.
        int age = state.m_61143_(AGE);
        // Age 0 rolls 1 in 8 and age 1 rolls 1 in 16 per animation tick, and the particle is only
        // added when the block above is air.
        if (age < 2 && random.m_188503_(8 + age * 8) == 0
                && level.m_8055_(pos.m_7494_()).m_60795_()) {
            level.m_7106_(ParticleTypes.f_123762_,
                    pos.m_123341_() + random.m_188500_(),
                    pos.m_123342_() + 1.02,
                    pos.m_123343_() + random.m_188500_(),
                    0.0D, 0.02D, 0.0D);
        }

        // The freshest stage adds a second, rarer particle.
        if (age == 0 && random.m_188503_(30) == 0) {
            // Age 0 only, at 1 in 30 per animation tick; unlike the first particle, this one has
            // no air check above.
            level.m_7106_(ParticleTypes.f_123756_,
                    pos.m_123341_() + random.m_188500_(),
                    pos.m_123342_() + 1.0,
                    pos.m_123343_() + random.m_188500_(),
                    0.0D, 0.0D, 0.0D);
        }
    }
}
