/*
 * Samples the disaster manager's seismic value at the block centre every fifth server tick and
 * turns it into a 0-15 reading. When the reading changes, the server marks the entity changed,
 * updates neighbouring output signals for comparators and sends a block update, so the update tag
 * carries the new reading to the client. On the client, the reading sets how hard a damped,
 * randomly kicked needle shakes and how fast the drum turns. Each client tick also pushes the
 * needle position onto the trace. Only the reading is saved and synced; the needle, drum and trace
 * values exist only on the client.
 */
package com.norvino.sigilsofruin.blockentity;

import com.norvino.sigilsofruin.disaster.DisasterManager;
import com.norvino.sigilsofruin.registry.ModBlockEntities;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Re-reads the seismic field every few ticks and keeps a 0-15 reading for
 * comparators, synced to the client to drive the needle.
 */
public class SeismographBlockEntity extends BlockEntity {
    /**
     * Always 0-15 once set by serverTick; it is the only value written to NBT and to the client
     * update tag.
     */
    private int reading;

    /** Client-only needle motion. */
    public float needle, needleO;
    public float drum, drumO;
    /** Client-only recent needle positions, newest first — drives the paper trace. */
    public final float[] trace = new float[48];
    /**
     * Velocity of the needle's spring motion; it carries between client ticks and is never saved.
     */
    private float needleVel;

    public SeismographBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.SEISMOGRAPH.get(), pos, state);
    }

    public int reading() {
        return reading;
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, SeismographBlockEntity be) {
        // Runs only on game times divisible by 5, so the field is sampled four times a second.
        if (level.m_46467_() % 5 != 0) return;
        float seismic = DisasterManager.get((ServerLevel) level).seismicAt(Vec3.m_82512_(pos));
        // Scales 0..1 to 0..15 and clamps anything outside, e.g. seismic 0.5 gives round(7.5) = 8.
        int value = Mth.m_14045_(Math.round(seismic * 15f), 0, 15);
        // A faint tremor must still move the needle a fraction.
        if (seismic > 0.01f && value == 0) value = 1;
        if (value != be.reading) {
            be.reading = value;
            be.m_6596_();
            level.m_46717_(pos, state.m_60734_());
            level.m_7260_(pos, state, state, 2);
        }
    }

    public static void clientTick(Level level, BlockPos pos, BlockState state, SeismographBlockEntity be) {
        be.needleO = be.needle;
        be.drumO = be.drum;
        // Harder quake, louder flutter.
        float amp = 0.04f + be.reading / 15f;
        // A random kick in [-0.5, 0.5) times amp*0.9 pushes the needle, and -0.35*needle pulls it
        // back toward zero; at reading 15 amp is 1.04, so a kick is at most about ±0.47.
        be.needleVel += (level.f_46441_.m_188501_() - 0.5f) * amp * 0.9f - be.needle * 0.35f;
        be.needleVel *= 0.6f;
        be.needle = Mth.m_14036_(be.needle + be.needleVel, -1f, 1f);
        // The drum advances 0.6 per tick when still and 1.35 per tick at reading 15.
        be.drum += 0.6f + be.reading * 0.05f;
        // Shifts every sample one slot older, dropping the value at index 47, so index 0 is free
        // for the newest needle position.
        System.arraycopy(be.trace, 0, be.trace, 1, be.trace.length - 1);
        be.trace[0] = be.needle;
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128405_("Reading", reading);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        reading = tag.m_128451_("Reading");
    }

    @Override
    public CompoundTag m_5995_() {
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("Reading", reading);
        return tag;
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }
}
