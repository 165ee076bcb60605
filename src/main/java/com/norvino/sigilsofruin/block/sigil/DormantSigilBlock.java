/*
 * A decorative block with a custom outline made of a base and two small corner posts. On the
 * client it occasionally emits a particle that starts above its centre and moves down and outward.
 */
package com.norvino.sigilsofruin.block.sigil;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class DormantSigilBlock extends Block {

    /**
     * Box units are sixteenths of a block. The shape is a 14x10x14 base inset one unit from each
     * side, a 2x3x2 post on one corner and a 2x2x2 post on the opposite corner.
     */
    private static final VoxelShape SHAPE = Shapes.m_83124_(
            m_49796_(1.0D, 0.0D, 1.0D, 15.0D, 10.0D, 15.0D),
            m_49796_(1.0D, 10.0D, 1.0D, 3.0D, 13.0D, 3.0D),
            m_49796_(13.0D, 10.0D, 13.0D, 15.0D, 12.0D, 15.0D));

    public DormantSigilBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Only the outline shape is overridden. The collision shape follows it through the default
        // behaviour.
        return SHAPE;
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // About 1 display tick in 6 spawns a particle 1.4 blocks up, with downward speed 0.6. Its
        // x and z speeds each span -0.6 to 0.6, because (nextDouble - 0.5) * 1.2 covers that
        // range.
        if (random.m_188503_(6) == 0) {
            level.m_7106_(ParticleTypes.f_123809_,
                    pos.m_123341_() + 0.5D, pos.m_123342_() + 1.4D, pos.m_123343_() + 0.5D,
                    (random.m_188500_() - 0.5D) * 1.2D, -0.6D, (random.m_188500_() - 0.5D) * 1.2D);
        }
    }
}
