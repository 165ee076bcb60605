// Stand-in for Minecraft 1.20.1's ChunkStorage: one gzip NBT file per chunk under the dimension's folder.
package net.minecraft.world.level.chunk.storage;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.IdentityHashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;

/**
 * Minecraft's ChunkStorage passes tags to region files holding 32 by 32 chunks through an
 * asynchronous worker. This one turns a whole chunk into a tag itself and writes it straight away
 * to a gzip file of its own.
 */
public class ChunkStorage {
    private static final org.slf4j.Logger LOGGER = org.slf4j.LoggerFactory.getLogger("ChunkStorage");
    private final Path folder;

    public ChunkStorage(Path folder) {
        this.folder = folder;
    }

    private Path file(ChunkPos pos) {
        return folder.resolve("c." + pos.f_45578_ + "." + pos.f_45579_ + ".dat");
    }

    public LevelChunk read(Level level, ChunkPos pos) {
        Path f = file(pos);
        if (!Files.isRegularFile(f)) return null;
        try (InputStream in = Files.newInputStream(f)) {
            return fromTag(level, pos, NbtIo.m_128939_(in));
        } catch (IOException | RuntimeException e) {
            LOGGER.error("Could not read chunk {} from {}", pos, f, e);
            return null;
        }
    }

    public void write(LevelChunk chunk) {
        Path f = file(chunk.m_7697_());
        try {
            Files.createDirectories(folder);
            try (OutputStream out = Files.newOutputStream(f)) {
                NbtIo.m_128947_(toTag(chunk), out);
            }
        } catch (IOException e) {
            LOGGER.error("Could not write chunk {} to {}", chunk.m_7697_(), f, e);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static CompoundTag toTag(LevelChunk chunk) {
        CompoundTag tag = new CompoundTag();
        ListTag sections = new ListTag();
        LevelChunkSection[] all = chunk.m_7103_();
        for (int i = 0; i < all.length; i++) {
            LevelChunkSection s = all[i];
            CompoundTag st = new CompoundTag();
            st.m_128405_("Y", chunk.m_151568_(i));
            if (s.uniform() != null) {
                // All-air sections are left out and come back as air on load. Minecraft stores
                // each section's states under block_states as a palette with bit-packed longs, not
                // as the uniform tag or int array used here.
                if (s.uniform().m_60795_()) continue;
                st.m_128365_("uniform", NbtUtils.m_129202_(s.uniform()));
            } else {
                Map<BlockState, Integer> ids = new IdentityHashMap<>();
                ListTag palette = new ListTag();
                int[] data = new int[4096];
                for (int j = 0; j < 4096; j++) {
                    BlockState b = s.m_62982_(j & 15, j >> 8, (j >> 4) & 15);
                    Integer id = ids.get(b);
                    if (id == null) {
                        id = ids.size();
                        ids.put(b, id);
                        palette.add(NbtUtils.m_129202_(b));
                    }
                    data[j] = id;
                }
                st.m_128365_("palette", palette);
                st.m_128385_("data", data);
            }
            sections.add(st);
        }
        tag.m_128365_("sections", sections);
        ListTag bes = new ListTag();
        for (BlockEntity be : chunk.m_62954_().values()) if (!be.m_58901_()) bes.add(be.m_187480_());
        tag.m_128365_("block_entities", bes);
        CompoundTag caps = new CompoundTag();
        for (Map.Entry<ResourceLocation, ICapabilityProvider> e : chunk.capabilities().entrySet())
            if (e.getValue() instanceof ICapabilitySerializable ser) caps.m_128365_(e.getKey().toString(), (Tag) ser.serializeNBT());
        tag.m_128365_("ForgeCaps", caps);
        return tag;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static LevelChunk fromTag(Level level, ChunkPos pos, CompoundTag tag) {
        LevelChunk chunk = new LevelChunk(level, pos);
        HolderGetter<Block> blocks = BuiltInRegistries.f_256975_.m_255303_();
        ListTag sections = tag.m_128437_("sections", 10);
        for (int k = 0; k < sections.size(); k++) {
            CompoundTag st = sections.m_128728_(k);
            int index = chunk.m_151564_(st.m_128451_("Y") << 4);
            if (index < 0 || index >= chunk.m_7103_().length) continue;
            if (st.m_128441_("uniform")) {
                chunk.fillSection(index, NbtUtils.m_247651_(blocks, st.m_128469_("uniform")));
                continue;
            }
            ListTag palette = st.m_128437_("palette", 10);
            BlockState[] states = new BlockState[palette.size()];
            for (int j = 0; j < states.length; j++) states[j] = NbtUtils.m_247651_(blocks, palette.m_128728_(j));
            int[] data = st.m_128465_("data");
            LevelChunkSection s = chunk.m_7103_()[index];
            for (int j = 0; j < 4096 && j < data.length; j++) s.m_62991_(j & 15, j >> 8, (j >> 4) & 15, states[data[j]], false);
        }
        ListTag bes = tag.m_128437_("block_entities", 10);
        for (int k = 0; k < bes.size(); k++) {
            CompoundTag bt = bes.m_128728_(k);
            BlockPos p = new BlockPos(bt.m_128451_("x"), bt.m_128451_("y"), bt.m_128451_("z"));
            BlockEntity be = BlockEntity.m_155241_(p, chunk.m_8055_(p), bt);
            if (be != null) chunk.m_142169_(be);
        }
        CompoundTag caps = tag.m_128469_("ForgeCaps");
        for (Map.Entry<ResourceLocation, ICapabilityProvider> e : chunk.capabilities().entrySet())
            if (e.getValue() instanceof ICapabilitySerializable ser && caps.m_128441_(e.getKey().toString()))
                ser.deserializeNBT(caps.m_128469_(e.getKey().toString()));
        return chunk;
    }
}
