// Stand-in for Forge 47's LanguageProvider: a mod's translations, written to assets/<ns>/lang/<locale>.json.
package net.minecraftforge.common.data;

import com.google.gson.JsonObject;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CompletableFuture;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public abstract class LanguageProvider implements DataProvider {
    private final Map<String, String> data = new TreeMap<>();
    private final PackOutput output;
    private final String modid;
    private final String locale;

    public LanguageProvider(PackOutput output, String modid, String locale) {
        this.output = output;
        this.modid = modid;
        this.locale = locale;
    }

    protected abstract void addTranslations();

    @Override
    public CompletableFuture<?> m_213708_(CachedOutput cache) {
        addTranslations();
        if (data.isEmpty()) return CompletableFuture.completedFuture(null);
        JsonObject json = new JsonObject();
        data.forEach(json::addProperty);
        return DataProvider.m_253162_(cache, json, output.m_247566_(PackOutput.Target.RESOURCE_PACK)
                .resolve(modid).resolve("lang").resolve(locale + ".json"));
    }

    @Override
    public String m_6055_() { return "Languages: " + locale; }

    public void add(Block key, String name) {
        // Forge keys a block by its description id; this builds the default form from the registry
        // name, so a block that overrides its description id gets a different key.
        ResourceLocation id = BuiltInRegistries.f_256975_.m_7981_(key);
        add("block." + id.m_135827_() + "." + id.m_135815_().replace('/', '.'), name);
    }

    public void add(Item key, String name) { add(key.m_5524_(), name); }

    public void add(EntityType<?> key, String name) { add(key.m_20675_(), name); }

    public void add(MobEffect key, String name) { add(key.m_19481_(), name); }

    public void add(String key, String value) {
        if (data.put(key, value) != null) throw new IllegalStateException("Duplicate translation key " + key);
    }
}
