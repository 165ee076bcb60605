// Stand-in for Forge's ModConfig: a mod's config spec bound to its TOML file.
package net.minecraftforge.fml.config;

import java.nio.file.Path;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.loading.FMLPaths;

public class ModConfig {
    public enum Type {
        COMMON, CLIENT, SERVER;

        public String extension() { return name().toLowerCase(java.util.Locale.ROOT); }
    }

    private final Type type;
    private final ForgeConfigSpec spec;
    private final String modId;

    public ModConfig(Type type, ForgeConfigSpec spec, String modId) {
        this.type = type;
        this.spec = spec;
        this.modId = modId;
    }

    public Type getType() { return type; }
    public ForgeConfigSpec getSpec() { return spec; }
    public String getFileName() { return modId + "-" + type.extension() + ".toml"; }
    /**
     * SERVER files also land in the config folder here, unlike Forge's per-world serverconfig
     * folder.
     */
    public Path getFullPath() { return FMLPaths.CONFIGDIR.get().resolve(getFileName()); }
}
