// Stand-in for Minecraft 1.20.1's CachedOutput: writes generated files, leaving unchanged ones untouched.
package net.minecraft.data;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class CachedOutput {
    private final Set<Path> written = new HashSet<>();

    /**
     * Compares the bytes on disk; the game's version takes a hash and keeps a cache file.
     */
    public void m_213871_(Path path, byte[] data) { // writeIfNeeded
        if (!written.add(path.toAbsolutePath().normalize())) throw new IllegalStateException("Duplicate file generated: " + path);
        try {
            if (Files.exists(path) && Arrays.equals(Files.readAllBytes(path), data)) return;
            Files.createDirectories(path.getParent());
            Files.write(path, data);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int count() { return written.size(); }
}
