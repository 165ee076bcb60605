/*
 * A block-entity block that hurts living entities walking on it and tells DisasterManager to drop
 * its dormant volcano at this position when the vent is replaced by a different block. On the
 * client it shows particles from its top. stepOn and onRemove hold the game logic, and onRemove
 * only acts on a ServerLevel. The client display runs only while the block above is air.
 */
package com.norvino.sigilsofruin.block.hazard;

import com.norvino.sigilsofruin.blockentity.VolcanicVentBlockEntity;
import com.norvino.sigilsofruin.disaster.DisasterManager;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class VolcanicVentBlock extends BaseEntityBlock {

    public VolcanicVentBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        // BaseEntityBlock defaults to an invisible render shape, so this override is what makes
        // the block's model draw at all.
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new VolcanicVentBlockEntity(pos, state);
    }

    @Override
    public void m_141947_(Level level, BlockPos pos, BlockState state, Entity entity) {
        // Sneaking entities, non-living entities and living entities with frost walker are spared.
        // Any other entity takes 1.0 damage from the level's hot-floor source each time stepOn
        // fires.
        if (!entity.m_20161_() && entity instanceof LivingEntity living
                && !EnchantmentHelper.m_44938_(living)) {
            entity.m_6469_(level.m_269111_().m_269047_(), 1.0F);
        }
        super.m_141947_(level, pos, state, entity);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        // The test compares blocks, not states. A state change that keeps the same block leaves
        // the dormant volcano registered, and client levels never reach the manager.
        if (!state.m_60713_(newState.m_60734_()) && level instanceof ServerLevel server) {
            DisasterManager.get(server).removeDormantVolcano(pos);
        }
        super.m_6810_(state, level, pos, newState, moved);
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        if (!level.m_8055_(pos.m_7494_()).m_60795_()) return;
        // Half the display ticks spawn a particle that is forced visible at long range, within
        // ±0.3 of the top centre, since nextDouble * 0.6 - 0.3 spans -0.3 to 0.3. It drifts up at
        // 0.07.
        if (random.m_188503_(2) == 0) {
            level.m_6485_(ParticleTypes.f_123778_, true,
                    pos.m_123341_() + 0.5 + random.m_188500_() * 0.6 - 0.3,
                    pos.m_123342_() + 1.1,
                    pos.m_123343_() + 0.5 + random.m_188500_() * 0.6 - 0.3,
                    0.0, 0.07, 0.0);
        }
        // About 1 display tick in 12 adds a second, motionless particle at the exact top centre.
        if (random.m_188503_(12) == 0) {
            level.m_7106_(ParticleTypes.f_123756_, pos.m_123341_() + 0.5, pos.m_123342_() + 1.0,
                    pos.m_123343_() + 0.5, 0.0, 0.0, 0.0);
        }
    }
}
