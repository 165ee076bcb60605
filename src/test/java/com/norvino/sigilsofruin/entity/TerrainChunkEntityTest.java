/*
 * Checks two things about terrain chunk entities: that one moving on its own carries a mob
 * standing on its top, and that the configured cap on terrain entities also counts chunks cut
 * within the same tick, before any of them has ticked.
 */
package com.norvino.sigilsofruin.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.norvino.sigilsofruin.TestServer;
import com.norvino.sigilsofruin.config.SorConfig;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class TerrainChunkEntityTest {

    @Test
    void aMovingChunkCarriesTheMobStandingOnIt() {
        ServerLevel level = TestServer.level();
        // Cuts a chunk at y 63 with a velocity of 0.4 along x, then places it at y 100 above the
        // origin column before adding it.
        TerrainChunkEntity chunk = TerrainChunkEntity.cut(level, new BlockPos(3600, 63, 0), 2, 1f, new Vec3(0.4, 0, 0), null);
        chunk.mode(TerrainChunkEntity.Mode.SETTLE);
        chunk.m_6034_(3600.5, 100, 0.5);
        level.m_7967_(chunk);
        Zombie rider = EntityType.f_20501_.m_20615_(level);
        rider.m_21557_(true);
        rider.m_20242_(true);
        // The rider starts on the chunk's top face at the same x and z, so any change in its x
        // after 6 ticks comes from being carried.
        rider.m_6034_(3600.5, chunk.m_20191_().f_82292_, 0.5);
        level.m_7967_(rider);
        TestServer.tick(6);
        // Both must have moved the same distance from 3600.5 along x, within 0.01.
        assertEquals(chunk.m_20185_() - 3600.5, rider.m_20185_() - 3600.5, 0.01, "the rider moves with the chunk");
        chunk.m_146870_();
        rider.m_146870_();
    }

    @Test
    void theCapCountsChunksCutInTheSameTick() {
        ServerLevel level = TestServer.level();
        // Removes every terrain chunk in a box spanning the world, so chunks left by other tests
        // do not count toward the cap.
        level.m_6443_(TerrainChunkEntity.class, new AABB(-3e7, -64, -3e7, 3e7, 400, 3e7), e -> true).forEach(TerrainChunkEntity::m_146870_);
        TestServer.tick(1);
        int cap = SorConfig.COMMON.maxTerrainEntities.get();
        SorConfig.COMMON.maxTerrainEntities.set(3);
        List<TerrainChunkEntity> cut = new ArrayList<>();
        // Seven cuts, 3 blocks apart, with the cap at 3; cut returns null once the cap is reached,
        // and only three may be kept although none has ticked yet.
        for (int i = 0; i < 7; i++) {
            TerrainChunkEntity chunk = TerrainChunkEntity.cut(level, new BlockPos(3700 + 3 * i, 63, 0), 1, 1f, Vec3.f_82478_, null);
            if (chunk == null) continue;
            level.m_7967_(chunk);
            cut.add(chunk);
        }
        // The cap is restored before the assertions, so a failing check does not leave it at 3 for
        // later tests.
        SorConfig.COMMON.maxTerrainEntities.set(cap);
        cut.forEach(TerrainChunkEntity::m_146870_);
        assertEquals(3, cut.size(), "chunks cut at a cap of 3");
        TestServer.tick(1);
        assertFalse(cut.get(0).m_6084_());
    }
}
