// Stand-in for Minecraft 1.20.1's data generator entry point (Forge's runData): loads the mod, gathers its providers and writes their files.
package net.minecraft.data;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import net.minecraft.core.HolderLookup;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.data.ExistingFileHelper;
import net.minecraftforge.data.event.GatherDataEvent;
import net.minecraftforge.fml.ModLoader;

public class Main {
    /** args[0]: output folder; further args: resource folders checked for existing files (default: the project's src/main/resources). */
    public static void main(String[] args) throws Exception {
        // Takes plain positional arguments, where the game's data entry point parses named
        // options.
        if (args.length < 1) throw new IllegalArgumentException("usage: net.minecraft.data.Main <output folder> [resource folders...]");
        Path out = Paths.get(args[0]).toAbsolutePath().normalize();
        List<Path> existing = new ArrayList<>();
        for (int i = 1; i < args.length; i++) existing.add(Paths.get(args[i]));
        if (existing.isEmpty()) {
            // <project>/target/classes -> <project>/src/main/resources; otherwise ./src/main/resources
            Path project = out.getParent() != null && out.getParent().getParent() != null ? out.getParent().getParent() : Paths.get(".");
            for (Path p : List.of(project.resolve("src/main/resources"), Paths.get("src/main/resources")))
                if (Files.isDirectory(p) && !existing.contains(p)) existing.add(p);
        }
        List<Object> mods = ModLoader.loadMods(Dist.DEDICATED_SERVER);
        if (mods.isEmpty()) System.out.println("[datagen] no mod found on the class path; nothing to generate");
        DataGenerator generator = new DataGenerator(out);
        ExistingFileHelper helper = new ExistingFileHelper(existing, true, out);
        // Every registry lookup gives empty here, so providers get no registry contents, unlike in
        // the game's data run.
        CompletableFuture<HolderLookup.Provider> lookup = CompletableFuture.completedFuture(new HolderLookup.Provider() {
            @Override
            public <T> java.util.Optional<HolderLookup<T>> m_254861_(net.minecraft.resources.ResourceKey<? extends net.minecraft.core.Registry<? extends T>> key) {
                return java.util.Optional.empty();
            }
        });
        ModLoader.postModEvent(new GatherDataEvent(generator, helper, lookup, true, true));
        int files = generator.run();
        System.out.println("[datagen] " + files + " files in " + out);
    }
}
