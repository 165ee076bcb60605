// Stand-in for Minecraft 1.20.1's SavedData: data of a level kept in an NBT file, written when dirty.
package net.minecraft.world.level.saveddata;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;

public abstract class SavedData {
    private boolean dirty;

    public SavedData() {
    }

    public abstract CompoundTag m_7176_(CompoundTag tag); // save

    public void m_77762_() { m_77760_(true); } // setDirty

    public void m_77760_(boolean dirty) { this.dirty = dirty; } // setDirty

    public boolean m_77764_() { return dirty; } // isDirty

    /** Writes {"data": save(...), "DataVersion": 3465} to the file and clears the dirty flag. */
    public void m_77757_(File file) { // save
        if (!dirty) return;
        CompoundTag root = new CompoundTag();
        root.m_128365_("data", m_7176_(new CompoundTag()));
        root.m_128405_("DataVersion", 3465);
        try {
            Files.createDirectories(file.toPath().getParent());
            try (OutputStream out = Files.newOutputStream(file.toPath())) {
                NbtIo.m_128947_(root, out);
            }
        } catch (IOException e) {
            org.slf4j.LoggerFactory.getLogger("SavedData").error("Could not save data {}", file, e);
        }
        m_77760_(false);
    }
}
