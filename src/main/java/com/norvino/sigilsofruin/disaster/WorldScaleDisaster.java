package com.norvino.sigilsofruin.disaster;

import com.norvino.sigilsofruin.block.sigil.SigilBlock;
import com.norvino.sigilsofruin.network.FarEventPacket;
import com.norvino.sigilsofruin.network.ModNetwork;
import com.norvino.sigilsofruin.world.far.FarEvent;
import com.norvino.sigilsofruin.world.field.DeformationField;
import com.norvino.sigilsofruin.world.field.FieldManager;
import com.norvino.sigilsofruin.world.field.FieldShape;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.network.PacketDistributor;

/**
 * Base for cataclysmic, world-scale disasters.
 *
 * <p>These do nothing in the phase ticks of {@link Disaster}. They carry a {@link FarEvent} that is
 * broadcast to the level's players, and track the deformation fields they add to the
 * {@link FieldManager}.
 */
public abstract class WorldScaleDisaster extends Disaster {
    /** The far event, broadcast to the level's players. */
    @Nullable
    protected FarEvent far;

    /** Ids of the fields this disaster has added. */
    protected final List<UUID> fields = new ArrayList<>();

    protected WorldScaleDisaster(DisasterType type) {
        super(type);
    }

    /** Phase lengths are effectively unbounded. */
    @Override protected float[] phaseSplit() { return new float[]{0.20F, 0.70F, 0.10F}; }
    @Override protected void computePhaseLengths() {
        // Each phase is a quarter of Integer.MAX_VALUE (536870911), so all three added together
        // (1610612733) still fit in an int.
        phaseLengths[0] = Integer.MAX_VALUE / 4;
        phaseLengths[1] = Integer.MAX_VALUE / 4;
        phaseLengths[2] = Integer.MAX_VALUE / 4;
    }
    @Override public boolean isCataclysmic() { return true; }

    @Override public boolean canBeCalmed() { return false; }

    // ---------------------------------------------------------------- phase ticks

    @Override protected void tickBuildup()       { }
    @Override protected void tickPeak()          { }
    @Override protected void tickDecay()         { }

    // ---------------------------------------------------------------- what other systems read

    @Nullable public FarEvent farEvent() { return far; }

    /** The fields this disaster has added, by id. */
    public List<UUID> fieldIds() { return fields; }

    /** The footprint this event is heading for, if any. */
    @Nullable public FieldShape plannedShape() { return null; }

    // ---------------------------------------------------------------- far-event plumbing

    protected void startFar(FarEvent event) {
        this.far = event;
        broadcastFar(FarEventPacket.start(event));
    }

    protected void farPhase(int phase) {
        // Skipped when there is no far event or it is already in this phase, so a repeated phase
        // sends no duplicate packet.
        if (far == null || far.phase() == phase) return;
        far = far.withPhase(phase, level.m_46467_());
        broadcastFar(FarEventPacket.phase(far));
    }

    /**
     * Sends a start packet rather than a phase update, so clients take the new event whole.
     */
    protected void restartFar(FarEvent event) {
        far = event;
        broadcastFar(FarEventPacket.start(event));
    }

    protected void endFar() {
        // Does nothing if no far event was ever started.
        if (far == null) return;
        broadcastFar(FarEventPacket.end(far.id()));
    }

    private void broadcastFar(FarEventPacket packet) {
        for (ServerPlayer p : level.m_6907_()) {
            ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> p), packet);
        }
    }

    /** Sends the current far event to a single player. */
    public void sendSnapshot(ServerPlayer player) {
        // Lets one player catch up on the current far event; nothing is sent when there is none.
        if (far != null) ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                FarEventPacket.start(far));
    }

    // ---------------------------------------------------------------- fields

    /** Add a field to the {@link FieldManager}, track it, and return it. */
    @Nullable
    protected DeformationField addField(DeformationField field) {
        // The manager may return null, and only fields it returns are tracked, by the returned
        // field's id.
        DeformationField added = FieldManager.get(level).add(field);
        if (added != null) fields.add(added.id);
        return added;
    }

    protected void consumeSigil() {
        // The block is removed only when the position is set, passes the level check and still
        // holds a SigilBlock.
        if (sigilPos != null && level.m_46749_(sigilPos) && level.m_8055_(sigilPos).m_60734_() instanceof SigilBlock) {
            level.m_46747_(sigilPos);
            level.m_7731_(sigilPos, Blocks.f_50016_.m_49966_(), 3);
        }
    }

    @Override public void cleanup() {
        endFar();
    }

    // ---------------------------------------------------------------- save/load

    @Override protected void saveExtra(CompoundTag tag) {
        // The key is omitted when there is no far event; loading treats a missing key as null.
        if (far != null) tag.m_128365_("Far", far.save());
        ListTag ids = new ListTag();
        for (UUID id : fields) ids.add(NbtUtils.m_129226_(id));
        tag.m_128365_("Fields", ids);
        // Subclass keys share this tag, so they must not use "Far" or "Fields".
        saveWorldScale(tag);
    }

    @Override protected void loadExtra(CompoundTag tag) {
        far = tag.m_128441_("Far") ? FarEvent.load(tag.m_128469_("Far")) : null;
        // Cleared first so a second load does not duplicate ids.
        fields.clear();
        ListTag ids = tag.m_128437_("Fields", Tag.TAG_INT_ARRAY); // IntArray — how a UUID is saved
        for (Tag t : ids) fields.add(NbtUtils.m_129233_(t));
        loadWorldScale(tag);
    }

    /** Subclass state. */
    protected abstract void saveWorldScale(CompoundTag tag);

    protected abstract void loadWorldScale(CompoundTag tag);
}
