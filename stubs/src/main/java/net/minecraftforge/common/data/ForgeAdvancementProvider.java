// Stand-in for Forge 47's ForgeAdvancementProvider: runs advancement generators and writes data/<ns>/advancements/<path>.json.
package net.minecraftforge.common.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import net.minecraft.advancements.Advancement;
import net.minecraft.core.HolderLookup;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class ForgeAdvancementProvider implements DataProvider {
    private final PackOutput.PathProvider pathProvider;
    private final CompletableFuture<HolderLookup.Provider> registries;
    private final ExistingFileHelper existingFileHelper;
    private final List<AdvancementGenerator> generators;

    public ForgeAdvancementProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> registries,
                                    ExistingFileHelper existingFileHelper, List<AdvancementGenerator> generators) {
        this.pathProvider = output.m_245269_(PackOutput.Target.DATA_PACK, "advancements");
        this.registries = registries;
        this.existingFileHelper = existingFileHelper;
        this.generators = generators;
    }

    @Override
    public CompletableFuture<?> m_213708_(CachedOutput output) {
        HolderLookup.Provider lookup = registries.join();
        Set<ResourceLocation> ids = new HashSet<>();
        Consumer<Advancement> saver = advancement -> {
            if (!ids.add(advancement.m_138327_())) throw new IllegalStateException("Duplicate advancement " + advancement.m_138327_());
            DataProvider.m_253162_(output, toJson(advancement), pathProvider.m_245731_(advancement.m_138327_()));
        };
        for (AdvancementGenerator g : generators) g.generate(lookup, saver, existingFileHelper);
        // The futures from each save are dropped and a completed one is returned, so the run can
        // report done before the files are written; vanilla's advancement provider waits on all of
        // them.
        return CompletableFuture.completedFuture(null);
    }

    /** Minecraft's advancement JSON: parent, display, criteria, requirements. */
    static JsonObject toJson(Advancement a) {
        JsonObject json = new JsonObject();
        if (a.m_138319_() != null) json.addProperty("parent", a.m_138319_().m_138327_().toString());
        if (a.m_138320_() != null) {
            JsonObject display = a.m_138320_().m_14979_().getAsJsonObject();
            display.add("title", Component.Serializer.toTree(a.m_138320_().m_14977_())); // keeps translation keys
            display.add("description", Component.Serializer.toTree(a.m_138320_().m_14985_()));
            json.add("display", display);
        }
        JsonObject criteria = new JsonObject();
        new java.util.TreeMap<>(a.m_138325_()).forEach((k, v) -> criteria.add(k, v.m_11425_())); // sorted: stable output
        json.add("criteria", criteria);
        JsonArray req = new JsonArray();
        java.util.List<java.util.List<String>> groups = new java.util.ArrayList<>();
        // Requirement groups are sorted here too; vanilla writes groups and criteria in the
        // advancement's own order.
        for (String[] group : a.m_138329_()) groups.add(java.util.Arrays.stream(group).sorted().toList());
        groups.sort(java.util.Comparator.comparing(g -> g.isEmpty() ? "" : g.get(0)));
        for (java.util.List<String> group : groups) {
            JsonArray g = new JsonArray();
            group.forEach(g::add);
            req.add(g);
        }
        json.add("requirements", req);
        return json;
    }

    @Override
    public String m_6055_() { return "Advancements"; }

    public interface AdvancementGenerator {
        void generate(HolderLookup.Provider registries, Consumer<Advancement> saver, ExistingFileHelper existingFileHelper);
    }
}
