// Stand-in for Minecraft 1.20.1's EntityDataSerializers: the value kinds entities sync.
package net.minecraft.network.syncher;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.level.block.state.BlockState;
import org.joml.Vector3f;

public class EntityDataSerializers {
    public static final EntityDataSerializer<Byte> f_135027_ = EntityDataSerializer.simple((b, v) -> b.writeByte(v), b -> (byte) b.readByte()); // BYTE
    /**
     * Written as a fixed four-byte int here, where Minecraft writes a VarInt.
     */
    public static final EntityDataSerializer<Integer> f_135028_ = EntityDataSerializer.simple((b, v) -> b.writeInt(v), b -> b.readInt()); // INT
    public static final EntityDataSerializer<Float> f_135029_ = EntityDataSerializer.simple((b, v) -> b.writeFloat(v), b -> (float) b.readFloat()); // FLOAT
    public static final EntityDataSerializer<String> f_135030_ = EntityDataSerializer.simple((b, v) -> b.m_130070_(v), b -> b.m_130277_()); // STRING
    public static final EntityDataSerializer<Boolean> f_135035_ = EntityDataSerializer.simple((b, v) -> b.writeBoolean(v), b -> b.readBoolean()); // BOOLEAN
    /**
     * Fixed eight bytes here, where Minecraft writes a VarLong.
     */
    public static final EntityDataSerializer<Long> f_244073_ = EntityDataSerializer.simple((b, v) -> b.writeLong(v), b -> (long) b.readLong()); // LONG
    public static final EntityDataSerializer<CompoundTag> f_135042_ = EntityDataSerializer.of((b, v) -> b.m_130079_(v), b -> b.m_130260_(), CompoundTag::m_6426_); // COMPOUND_TAG
    /**
     * Sent as an NBT compound here, where Minecraft sends the state's registry id.
     */
    public static final EntityDataSerializer<BlockState> f_135034_ = EntityDataSerializer.simple( // BLOCK_STATE
            (b, v) -> b.m_130079_(NbtUtils.m_129202_(v)), b -> NbtUtils.m_247651_(BuiltInRegistries.f_256975_.m_255303_(), b.m_130260_()));
    public static final EntityDataSerializer<Vector3f> f_268676_ = EntityDataSerializer.of( // VECTOR3
            (b, v) -> { b.writeFloat(v.x); b.writeFloat(v.y); b.writeFloat(v.z); },
            b -> new Vector3f((float) b.readFloat(), (float) b.readFloat(), (float) b.readFloat()), Vector3f::new);
}
