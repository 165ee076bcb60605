package com.norvino.sigilsofruin.blockentity;

import com.norvino.sigilsofruin.block.utility.BlastDoorBlock;
import com.norvino.sigilsofruin.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * Blast Door animation data.
 *
 * Holds the smoothed openness value, advanced from the client tick, so the
 * door slides at a steady rate towards its open or shut state.
 */
public class BlastDoorBlockEntity extends BlockEntity {
    /** Open amount this frame (0 = shut, 1 = fully risen) and the previous frame. */
    public float openness, opennessO;

    public BlastDoorBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.BLAST_DOOR.get(), pos, state);
    }

    public static void clientTick(Level level, BlockPos pos, BlockState state, BlastDoorBlockEntity be) {
        be.opennessO = be.openness;
        float target = state.m_61143_(BlastDoorBlock.OPEN) ? 1f : 0f;
        float step = 0.06f; // ~17 ticks full travel
        be.openness = target > be.openness
                ? Math.min(target, be.openness + step)
                : Math.max(target, be.openness - step);
    }

    @Override
    public AABB getRenderBoundingBox() {
        return new AABB(f_58858_).m_82377_(2.5, 3.5, 2.5).m_82386_(0, 1, 0);
    }
}
