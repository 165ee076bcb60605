package com.norvino.sigilsofruin.blockentity;

import com.norvino.sigilsofruin.registry.ModBlockEntities;
import com.norvino.sigilsofruin.registry.ModParticles;
import com.norvino.sigilsofruin.registry.ModSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * The Chains of Binding, played out over a fixed lifetime.
 *
 * Between {@link #RISE} and {@link #SNAP} the client sheds motes along the
 * chain length. At age {@link #SNAP} the snap sound plays and a burst of gold
 * light is sent from the server. At age {@link #GONE} the block is removed.
 */
public class BoundChainBlockEntity extends BlockEntity {
    public static final int RISE = 60;
    public static final int SNAP = 110;
    public static final int GONE = 200;
    /** Chain length in blocks. */
    public static final float HEIGHT = 22f;

    private int age;
    /** Client-side copy of {@link #age}. */
    public int clientAge;

    public BoundChainBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.BOUND_CHAIN.get(), pos, state);
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, BoundChainBlockEntity be) {
        be.age++;
        if (be.age == SNAP) {
            serverSnap(level, pos);
        }
        // Resync the age to clients once a second.
        if (be.age % 20 == 0) {
            be.m_6596_();
            level.m_7260_(pos, state, state, 2);
        }
        if (be.age >= GONE) {
            // Spent: the block is removed.
            level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        }
    }

    private static void serverSnap(Level level, BlockPos pos) {
        level.m_5594_(null, pos, ModSounds.CHAINS_SNAP.get(), SoundSource.HOSTILE, 6f, 0.7f);
        ((ServerLevel) level).m_8767_(ModParticles.GOLD_LIGHT.get(),
                pos.m_123341_() + 0.5, pos.m_123342_() + 13.2, pos.m_123343_() + 0.5,
                40, 0.6, 6.6, 0.6, 0.15);
    }

    public static void clientTick(Level level, BlockPos pos, BlockState state, BoundChainBlockEntity be) {
        be.clientAge++;
        // Motes along the chain length between the rise and the snap.
        if (be.clientAge > RISE && be.clientAge < SNAP && level.f_46441_.m_188503_(3) == 0) {
            level.m_7106_(ModParticles.GOLD_LIGHT.get(),
                    pos.m_123341_() + 0.5 + (level.f_46441_.m_188500_() - 0.5),
                    pos.m_123342_() + level.f_46441_.m_188500_() * HEIGHT,
                    pos.m_123343_() + 0.5 + (level.f_46441_.m_188500_() - 0.5),
                    0, 0.02, 0);
        }
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128405_("Age", age);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        age = tag.m_128451_("Age");
        if (clientAge < age) {
            clientAge = age;
        }
    }

    @Override
    public CompoundTag m_5995_() {
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("Age", age);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public AABB getRenderBoundingBox() {
        // Covers the full chain height.
        return new AABB(f_58858_).m_82377_(3.0, 0.0, 3.0).m_82363_(0, 26.0, 0);
    }
}
