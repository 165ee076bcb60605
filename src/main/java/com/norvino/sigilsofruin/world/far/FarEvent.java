/*
 * Holds one far event as an immutable record and converts it two ways: to and from a network
 * buffer, and to and from a saved tag. The buffer form sends the type as its ordinal while the
 * saved form stores its name, and read and load must take fields in the same order and under the
 * same keys that write and save use.
 */
package com.norvino.sigilsofruin.world.far;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;

/**
 * One active far event: a type, a deterministic seed, the moment it began, its parameters, its
 * current phase, and when that phase was reached. Immutable; phase/time are replaced wholesale
 * on transition.
 */
public record FarEvent(UUID id, FarEventType type, long seed, long start,
                       CompoundTag params, int phase, long phaseTime) {

    /**
     * Returns a new record that keeps the same id, seed, start and the same params object,
     * changing only the phase and its time.
     */
    public FarEvent withPhase(int phase, long time) {
        return new FarEvent(id, type, seed, start, params, phase, time);
    }

    // ---- params access ----
    public double x() { return params.m_128459_("X"); }
    public double y() { return params.m_128459_("Y"); }
    public double z() { return params.m_128459_("Z"); }

    // ---- networking ----
    public void write(FriendlyByteBuf buf) {
        buf.m_130077_(id);
        // Sent as an ordinal rather than a name, so sender and receiver need the same enum
        // constant order.
        buf.m_130130_(type.ordinal());
        buf.writeLong(seed);
        buf.writeLong(start);
        buf.m_130079_(params);
        buf.m_130130_(phase);
        buf.writeLong(phaseTime);
    }

    public static FarEvent read(FriendlyByteBuf buf) {
        UUID id = buf.m_130259_();
        FarEventType type = FarEventType.byOrdinal(buf.m_130242_());
        long seed = buf.readLong();
        long start = buf.readLong();
        CompoundTag params = buf.m_130260_();
        // Java evaluates arguments left to right, so phase is read before phaseTime, matching the
        // write order.
        return new FarEvent(id, type, seed, start, params == null ? new CompoundTag() : params,
                buf.m_130242_(), buf.readLong());
    }

    // ---- persistence ----
    public CompoundTag save() {
        CompoundTag t = new CompoundTag();
        t.m_128362_("Id", id);
        // Stored by name, so reordering the enum constants keeps saved events readable.
        t.m_128359_("Type", type.name());
        t.m_128356_("Seed", seed);
        t.m_128356_("Start", start);
        t.m_128365_("Params", params.m_6426_());
        t.m_128405_("Phase", phase);
        t.m_128356_("PhaseTime", phaseTime);
        return t;
    }

    public static FarEvent load(CompoundTag t) {
        FarEventType type;
        try {
            type = FarEventType.valueOf(t.m_128461_("Type"));
        } catch (IllegalArgumentException e) {
            type = FarEventType.EXTINCTION; // unknown type name falls back to EXTINCTION
        }
        return new FarEvent(t.m_128342_("Id"), type, t.m_128454_("Seed"), t.m_128454_("Start"),
                t.m_128469_("Params"), t.m_128451_("Phase"), t.m_128454_("PhaseTime"));
    }
}
