// Stand-in for Minecraft 1.20.1's DimensionDataStorage: named SavedData of a level, read from and written to
// <world>/<dimension>/data/<name>.dat.
package net.minecraft.world.level.storage;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final File folder;
    private final Map<String, SavedData> cache = new LinkedHashMap<>();

    public DimensionDataStorage(File folder) {
        this.folder = folder;
    }

    private File file(String name) {
        return new File(folder, name + ".dat");
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) { // computeIfAbsent
        T data = m_164858_(load, name);
        if (data != null) return data;
        data = create.get();
        cache.put(name, data);
        return data;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164858_(Function<CompoundTag, T> load, String name) { // get
        SavedData data = cache.get(name);
        // A missing or unreadable file is not cached as null here, so each later call tries the
        // file again, and the loaded tag is not run through data upgrades; the game caches the
        // null result and upgrades old data first.
        if (data == null && !cache.containsKey(name) && folder != null) {
            File f = file(name);
            if (f.isFile()) {
                try (InputStream in = Files.newInputStream(f.toPath())) {
                    data = load.apply(NbtIo.m_128939_(in).m_128469_("data"));
                } catch (Exception e) {
                    org.slf4j.LoggerFactory.getLogger("DimensionDataStorage").error("Could not load data {}", f, e);
                }
            }
            if (data != null) cache.put(name, data);
        }
        return (T) data;
    }

    public void m_164855_(String name, SavedData data) { // set
        cache.put(name, data);
    }

    /** Writes every dirty entry. */
    public void m_78151_() { // save
        if (folder != null) cache.forEach((name, data) -> { if (data != null) data.m_77757_(file(name)); });
    }
}
