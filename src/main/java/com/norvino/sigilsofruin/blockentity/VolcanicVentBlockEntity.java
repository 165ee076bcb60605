/*
 * Holds a volcano's cone radius and height, 30 and 25 by default, and saves both to NBT. When
 * loaded in a server level, it adds a dormant-volcano record for its own position to the disaster
 * manager, unless a record with the same crater is already there. setVolcano changes the values
 * and marks the entity changed, but it does not touch a record that is already registered.
 */
package com.norvino.sigilsofruin.blockentity;

import com.norvino.sigilsofruin.disaster.DisasterManager;
import com.norvino.sigilsofruin.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Marks the crater of a volcano and keeps it registered as a dormant volcano
 * with the {@link DisasterManager}.
 */
public class VolcanicVentBlockEntity extends BlockEntity {
    private int coneRadius = 30;
    private int height = 25;

    public VolcanicVentBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.VOLCANIC_VENT.get(), pos, state);
    }

    public void setVolcano(int coneRadius, int height) {
        this.coneRadius = coneRadius;
        this.height = height;
        m_6596_();
    }

    public int coneRadius() {
        return coneRadius;
    }

    public int height() {
        return height;
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Register this vent as a dormant volcano unless the manager already knows it.
        if (f_58857_ instanceof ServerLevel server) {
            DisasterManager manager = DisasterManager.get(server);
            // The crater-position check stops a reloaded chunk from adding a second record for the
            // same vent.
            if (manager.dormantVolcanoes().stream().noneMatch(v -> v.crater().equals(f_58858_))) {
                manager.addDormantVolcano(new DisasterManager.DormantVolcano(
                        f_58858_, coneRadius, height));
            }
        }
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128405_("ConeRadius", coneRadius);
        tag.m_128405_("Height", height);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // Missing keys fall back to the same defaults as the field initialisers.
        coneRadius = tag.m_128441_("ConeRadius") ? tag.m_128451_("ConeRadius") : 30;
        height = tag.m_128441_("Height") ? tag.m_128451_("Height") : 25;
    }
}
