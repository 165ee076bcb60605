// Stand-in for Minecraft 1.20.1's LootTableProvider: runs the loot sub-providers and writes data/<ns>/loot_tables/<path>.json.
package net.minecraft.data.loot;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSet;

public class LootTableProvider implements DataProvider {
    private final PackOutput.PathProvider pathProvider;
    private final Set<ResourceLocation> requiredTables;
    private final List<SubProviderEntry> subProviders;

    public LootTableProvider(PackOutput output, Set<ResourceLocation> requiredTables, List<SubProviderEntry> subProviders) {
        this.pathProvider = output.m_245269_(PackOutput.Target.DATA_PACK, "loot_tables");
        this.requiredTables = requiredTables;
        this.subProviders = subProviders;
    }

    @Override
    public CompletableFuture<?> m_213708_(CachedOutput output) {
        Map<ResourceLocation, LootTable.Builder> tables = new LinkedHashMap<>();
        for (SubProviderEntry entry : subProviders) {
            entry.f_243941_().get().m_245126_((id, table) -> {
                if (tables.put(id, table.m_79165_(entry.f_244014_()).m_287223_(id)) != null)
                    throw new IllegalStateException("Duplicate loot table " + id);
            });
        }
        // Only presence is checked, with an immediate throw; the real provider also validates
        // every table against its parameter set and fails after logging all problems.
        for (ResourceLocation required : requiredTables)
            if (!tables.containsKey(required)) throw new IllegalStateException("Missing built-in table: " + required);
        for (Map.Entry<ResourceLocation, LootTable.Builder> e : tables.entrySet()) {
            Path path = pathProvider.m_245731_(e.getKey());
            DataProvider.m_253162_(output, e.getValue().toJson(), path);
        }
        return CompletableFuture.completedFuture(null);
    }

    @Override
    public String m_6055_() { return "Loot Tables"; }

    public record SubProviderEntry(Supplier<LootTableSubProvider> f_243941_, LootContextParamSet f_244014_) { // provider, paramSet
    }
}
