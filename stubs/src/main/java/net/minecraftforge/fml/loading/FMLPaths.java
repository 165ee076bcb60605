// Stand-in for Forge's FMLPaths: the game folder (the run folder) and its config folder.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;
import java.nio.file.Paths;

public enum FMLPaths {
    GAMEDIR(""), CONFIGDIR("config");

    private final String relative;

    FMLPaths(String relative) { this.relative = relative; }

    /** The run folder is the system property sigilsofruin.runDir, or ./run. */
    public Path get() {
        // Forge sets the game folder at launch, not from a property.
        return Paths.get(System.getProperty("sigilsofruin.runDir", "run")).toAbsolutePath().resolve(relative).normalize();
    }
}
