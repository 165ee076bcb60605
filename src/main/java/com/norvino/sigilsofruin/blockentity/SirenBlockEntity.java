/*
 * Drives the siren block from the disaster state around it. Every 10 ticks the server tick asks
 * isAlarming and writes POWERED into the block state only when the answer differs. Every 5 ticks
 * while powered, it plays the siren sound at a pitch taken in turn from WAIL. isAlarming skips
 * disasters in the END phase and checks both the origin and the effect position of the others
 * against the configured radius. If none of them is in range, it asks the manager about a nearby
 * countdown.
 */
package com.norvino.sigilsofruin.blockentity;

import com.norvino.sigilsofruin.block.utility.DisasterSirenBlock;
import com.norvino.sigilsofruin.config.SorConfig;
import com.norvino.sigilsofruin.disaster.Disaster;
import com.norvino.sigilsofruin.disaster.DisasterManager;
import com.norvino.sigilsofruin.registry.ModBlockEntities;
import com.norvino.sigilsofruin.registry.ModSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Powers the siren and sounds a wail while an active disaster or a countdown
 * is within {@code sirenRadius}.
 */
public class SirenBlockEntity extends BlockEntity {
    /** Pitch sweep cycled through by successive blasts. */
    private static final float[] WAIL = {0.6f, 0.75f, 0.9f, 1.05f, 1.2f, 1.05f, 0.9f, 0.75f};
    /**
     * Counts blasts to choose the next pitch; it is not saved, so the sweep restarts from the
     * first pitch after a reload.
     */
    private int step;

    public SirenBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.SIREN.get(), pos, state);
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, SirenBlockEntity be) {
        ServerLevel server = (ServerLevel) level;
        boolean powered = state.m_61143_(DisasterSirenBlock.POWERED);
        // Power state is re-checked every half second.
        if (level.m_46467_() % 10 == 0) {
            boolean alarm = isAlarming(server, pos);
            if (alarm != powered) {
                level.m_7731_(pos, state.m_61124_(DisasterSirenBlock.POWERED, alarm), 3);
                // Keeps the local flag in step with the new state, so a siren that has just
                // switched on can sound on this same tick, since multiples of 10 are also
                // multiples of 5.
                powered = alarm;
            }
        }
        if (powered && level.m_46467_() % 5 == 0) {
            // step modulo 8 indexes the sweep, e.g. step 9 gives index 1 and pitch 0.75.
            float pitch = WAIL[be.step++ % WAIL.length];
            level.m_5594_(null, pos, ModSounds.SIREN.get(), SoundSource.BLOCKS, 4f, pitch);
        }
    }

    /** True while anything is still active or counting down near the siren. */
    public static boolean isAlarming(ServerLevel level, BlockPos pos) {
        int range = SorConfig.COMMON.sirenRadius.get();
        Vec3 c = Vec3.m_82512_(pos);
        DisasterManager manager = DisasterManager.get(level);
        for (Disaster d : manager.active()) {
            if (d.phase() == Disaster.Phase.END) continue;
            // Either the block-centred origin or the effect position is enough, with the range
            // counted inclusively.
            if (Vec3.m_82512_(d.origin()).m_82554_(c) <= range
                    || d.fxPos().m_82554_(c) <= range) {
                return true;
            }
        }
        // Reached only when no active disaster is close enough.
        return manager.countdownNear(pos, range);
    }
}
