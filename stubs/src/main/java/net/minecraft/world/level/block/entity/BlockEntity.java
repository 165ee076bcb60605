// Stand-in for Minecraft 1.20.1's BlockEntity: per-position data of a block, saved to NBT and ticked by the level.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public abstract class BlockEntity {
    private final BlockEntityType<?> type;
    protected Level f_58857_; // level
    protected final BlockPos f_58858_; // worldPosition
    protected boolean remove;
    private BlockState blockState;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.f_58858_ = pos.m_7949_();
        this.blockState = state;
    }

    public BlockEntityType<?> m_58903_() { return type; } // getType
    public Level m_58904_() { return f_58857_; } // getLevel
    public boolean hasLevel() { return f_58857_ != null; }
    public void m_142339_(Level level) { this.f_58857_ = level; } // setLevel
    public BlockPos m_58899_() { return f_58858_; } // getBlockPos
    public BlockState m_58900_() { return blockState; } // getBlockState
    public void m_155250_(BlockState state) { this.blockState = state; } // setBlockState

    public boolean m_58901_() { return remove; } // isRemoved
    public void m_7651_() { remove = true; } // setRemoved
    public void clearRemoved() { remove = false; }

    public void onLoad() {
    }

    public void onChunkUnloaded() {
    }

    public void m_142466_(CompoundTag tag) { // load
    }

    protected void m_183515_(CompoundTag tag) { // saveAdditional
    }

    public final CompoundTag saveWithoutMetadata() {
        CompoundTag tag = new CompoundTag();
        m_183515_(tag);
        return tag;
    }

    public final CompoundTag m_187480_() { // saveWithFullMetadata
        CompoundTag tag = saveWithoutMetadata();
        ResourceLocation id = BlockEntityType.getKey(type);
        if (id != null) tag.m_128359_("id", id.toString());
        tag.m_128405_("x", f_58858_.m_123341_());
        tag.m_128405_("y", f_58858_.m_123342_());
        tag.m_128405_("z", f_58858_.m_123343_());
        return tag;
    }

    /**
     * Minecraft returns null, logging, for a malformed id or for a create or load that throws;
     * here those cases throw.
     */
    public static BlockEntity m_155241_(BlockPos pos, BlockState state, CompoundTag tag) { // loadStatic
        BlockEntityType<?> type = BuiltInRegistries.BLOCK_ENTITY_TYPE.m_7745_(new ResourceLocation(tag.m_128461_("id")));
        if (type == null) return null;
        BlockEntity be = type.create(pos, state);
        be.m_142466_(tag);
        return be;
    }

    /**
     * With a level set, Minecraft also calls blockEntityChanged and updates neighbours for any
     * non-air state; this stub only updates neighbours, and only when the state has an analog
     * output signal.
     */
    public void m_6596_() { // setChanged
        if (f_58857_ != null && !blockState.m_60795_() && blockState.hasAnalogOutputSignal()) {
            f_58857_.m_46717_(f_58858_, blockState.m_60734_());
        }
    }

    public CompoundTag m_5995_() { // getUpdateTag
        return new CompoundTag();
    }

    public Packet<ClientGamePacketListener> m_58483_() { // getUpdatePacket
        return null;
    }

    public AABB getRenderBoundingBox() {
        return new AABB(f_58858_);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "@" + f_58858_;
    }
}
