// Stand-in for Minecraft 1.20.1's DataGenerator: collects providers and runs them one after another into one output folder.
package net.minecraft.data;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class DataGenerator {
    private final PackOutput output;
    private final List<DataProvider> providers = new ArrayList<>();

    public DataGenerator(Path outputFolder) {
        this.output = new PackOutput(outputFolder);
    }

    public PackOutput getPackOutput() { return output; }

    public <T extends DataProvider> T addProvider(boolean run, T provider) {
        if (run) providers.add(provider);
        return provider;
    }

    /** Runs every added provider in order; returns the number of files written. */
    public int run() {
        CachedOutput cache = new CachedOutput();
        for (DataProvider p : providers) {
            int before = cache.count();
            p.m_213708_(cache).join();
            System.out.println("[datagen] " + p.m_6055_() + ": " + (cache.count() - before) + " files");
        }
        return cache.count();
    }
}
