// Stand-in for Minecraft 1.20.1's NbtUtils: NBT forms of UUIDs, block positions and block states.
package net.minecraft.nbt;

import java.util.Optional;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public final class NbtUtils {
    private NbtUtils() {
    }

    public static IntArrayTag m_129226_(UUID id) { // createUUID
        return CompoundTag.uuidTag(id);
    }

    public static IntArrayTag createUUID(UUID id) {
        return m_129226_(id);
    }

    public static UUID m_129233_(Tag tag) { // loadUUID
        return CompoundTag.uuidOf(tag);
    }

    public static UUID loadUUID(Tag tag) {
        return m_129233_(tag);
    }

    public static CompoundTag m_129224_(BlockPos pos) { // writeBlockPos
        CompoundTag t = new CompoundTag();
        t.m_128405_("X", pos.getX());
        t.m_128405_("Y", pos.getY());
        t.m_128405_("Z", pos.getZ());
        return t;
    }

    public static BlockPos m_129239_(CompoundTag t) { // readBlockPos
        return new BlockPos(t.m_128451_("X"), t.m_128451_("Y"), t.m_128451_("Z"));
    }

    /** {Name: "ns:block", Properties: {prop: value, ...}} */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static CompoundTag m_129202_(BlockState state) { // writeBlockState
        CompoundTag t = new CompoundTag();
        t.m_128359_("Name", String.valueOf(BuiltInRegistries.f_256975_.m_7981_(state.m_60734_())));
        if (!state.getValues().isEmpty()) {
            CompoundTag props = new CompoundTag();
            state.getValues().forEach((p, v) -> props.m_128359_(p.m_61708_(), ((Property) p).m_6940_((Comparable) v)));
            t.m_128365_("Properties", props);
        }
        return t;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static BlockState m_247651_(HolderGetter<Block> blocks, CompoundTag t) { // readBlockState
        if (!t.m_128425_("Name", Tag.TAG_STRING)) return Blocks.f_50016_.m_49966_();
        ResourceKey<Block> key = ResourceKey.m_135785_(Registries.f_256747_, new ResourceLocation(t.m_128461_("Name")));
        Optional<? extends Holder<Block>> holder = blocks.m_254926_(key);
        if (holder.isEmpty()) return Blocks.f_50016_.m_49966_();
        Block block = holder.get().m_203334_();
        BlockState state = block.m_49966_();
        if (t.m_128425_("Properties", Tag.TAG_COMPOUND)) {
            CompoundTag props = t.m_128469_("Properties");
            for (Property<?> p : state.getValues().keySet()) {
                if (!props.m_128441_(p.m_61708_())) continue;
                // A value that fails to parse is skipped silently here, whereas Minecraft logs a
                // warning for it.
                Optional<?> v = p.m_6215_(props.m_128461_(p.m_61708_()));
                if (v.isPresent()) state = state.m_61124_((Property) p, (Comparable) v.get());
            }
        }
        return state;
    }
}
