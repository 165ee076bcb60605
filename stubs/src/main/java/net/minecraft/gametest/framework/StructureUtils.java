// Stand-in for Minecraft 1.20.1's StructureUtils: reads gametest structures (data/<ns>/structures/<path>.nbt) and places them in a level.
package net.minecraft.gametest.framework;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.Vec3i;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public final class StructureUtils {
    private StructureUtils() {}

    // A structure file: its size and its blocks, with the block entity data some of them carry.
    public record Template(Vec3i size, List<BlockPos> positions, List<BlockState> states, List<CompoundTag> blockEntityTags) {}

    private static final Map<String, Template> CACHE = new HashMap<>();

    public static synchronized Template load(String name) {
        Template t = CACHE.get(name);
        if (t == null) {
            t = read(name);
            CACHE.put(name, t);
        }
        return t;
    }

    private static Template read(String name) {
        ResourceLocation id = new ResourceLocation(name);
        String path = "/data/" + id.m_135827_() + "/structures/" + id.m_135815_() + ".nbt";
        CompoundTag tag;
        try (InputStream in = StructureUtils.class.getResourceAsStream(path)) {
            if (in == null) throw new IllegalStateException("Missing test structure: " + name + " (" + path + ")");
            tag = NbtIo.m_128939_(in);
        } catch (IOException e) {
            throw new UncheckedIOException("Could not read test structure " + name, e);
        }
        ListTag sizeTag = tag.m_128437_("size", 3);
        Vec3i size = new Vec3i(sizeTag.getInt(0), sizeTag.getInt(1), sizeTag.getInt(2));
        // With several palettes this always takes the first, whereas Minecraft's StructureTemplate
        // picks one at random for each placement.
        ListTag paletteTag = tag.m_128441_("palette") ? tag.m_128437_("palette", 10) : tag.m_128437_("palettes", 9).getList(0);
        HolderGetter<Block> blocks = BuiltInRegistries.f_256975_.m_255303_();
        BlockState[] palette = new BlockState[paletteTag.size()];
        for (int i = 0; i < palette.length; i++) palette[i] = NbtUtils.m_247651_(blocks, paletteTag.m_128728_(i));
        List<BlockPos> positions = new ArrayList<>();
        List<BlockState> states = new ArrayList<>();
        List<CompoundTag> nbt = new ArrayList<>();
        // The file's entity list is never read, so no saved entities are spawned, unlike
        // Minecraft's template placement.
        ListTag blockList = tag.m_128437_("blocks", 10);
        for (int i = 0; i < blockList.size(); i++) {
            CompoundTag b = blockList.m_128728_(i);
            ListTag p = b.m_128437_("pos", 3);
            positions.add(new BlockPos(p.getInt(0), p.getInt(1), p.getInt(2)));
            states.add(palette[b.m_128451_("state")]);
            nbt.add(b.m_128441_("nbt") ? b.m_128469_("nbt") : null);
        }
        return new Template(size, positions, states, nbt);
    }

    // Clears the structure's box (blocks to air, entities other than players removed), then places its blocks.
    public static void place(ServerLevel level, BlockPos origin, Template t) {
        Vec3i s = t.size();
        AABB box = new AABB(origin.m_123341_(), origin.m_123342_(), origin.m_123343_(),
                origin.m_123341_() + s.m_123341_(), origin.m_123342_() + s.m_123342_(), origin.m_123343_() + s.m_123343_());
        for (Entity e : level.m_6249_(null, box, e -> !(e instanceof Player))) e.m_146870_();
        BlockState air = Blocks.f_50016_.m_49966_();
        for (int x = 0; x < s.m_123341_(); x++)
            for (int y = 0; y < s.m_123342_(); y++)
                for (int z = 0; z < s.m_123343_(); z++)
                    level.m_7731_(origin.m_7918_(x, y, z), air, 2 | 16);
        // No structure block is set at the test's corner here, unlike Minecraft's spawnStructure,
        // which places one and loads the template through it.
        for (int i = 0; i < t.positions().size(); i++) {
            BlockPos rel = t.positions().get(i);
            BlockPos pos = origin.m_7918_(rel.m_123341_(), rel.m_123342_(), rel.m_123343_());
            level.m_7731_(pos, t.states().get(i), 2 | 16);
            CompoundTag beTag = t.blockEntityTags().get(i);
            if (beTag != null) {
                BlockEntity be = level.m_7702_(pos);
                if (be != null) be.m_142466_(beTag);
            }
        }
    }
}
