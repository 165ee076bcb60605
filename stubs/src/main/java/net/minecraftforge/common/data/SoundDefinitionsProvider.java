// Stand-in for Forge 47's SoundDefinitionsProvider: a mod's sound definitions, checked and written to assets/<ns>/sounds.json.
package net.minecraftforge.common.data;

import com.google.gson.JsonObject;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public abstract class SoundDefinitionsProvider implements DataProvider {
    private static final ExistingFileHelper.ResourceType SOUND = new ExistingFileHelper.ResourceType("assets", ".ogg", "sounds");

    private final PackOutput output;
    private final String modId;
    private final ExistingFileHelper helper;
    private final Map<String, SoundDefinition> sounds = new LinkedHashMap<>();

    protected SoundDefinitionsProvider(PackOutput output, String modId, ExistingFileHelper helper) {
        this.output = output;
        this.modId = modId;
        this.helper = helper;
    }

    public abstract void registerSounds();

    @Override
    public CompletableFuture<?> m_213708_(CachedOutput cache) {
        registerSounds();
        validate();
        if (sounds.isEmpty()) return CompletableFuture.completedFuture(null);
        JsonObject json = new JsonObject();
        sounds.forEach((name, def) -> json.add(name, def.serialize()));
        return DataProvider.m_253162_(cache, json, output.m_247566_(PackOutput.Target.RESOURCE_PACK).resolve(modId).resolve("sounds.json"));
    }

    @Override
    public String m_6055_() { return "Sound Definitions"; }

    // Sound files must exist; events must be defined here (other namespaces, e.g. vanilla events, are taken as they are).
    private void validate() {
        for (Map.Entry<String, SoundDefinition> e : sounds.entrySet()) {
            for (SoundDefinition.Sound s : e.getValue().soundList()) {
                ResourceLocation n = s.name();
                boolean ok = s.type() == SoundDefinition.SoundType.SOUND ? helper.exists(n, SOUND)
                        : !n.m_135827_().equals(modId) || sounds.containsKey(n.m_135815_());
                // Throws on the first bad sound; Forge logs every bad definition and then throws
                // once, naming them all.
                if (!ok) throw new IllegalStateException("Sound definition '" + e.getKey() + "' refers to a missing " + s.type() + " " + n);
            }
        }
    }

    protected static SoundDefinition definition() { return SoundDefinition.definition(); }

    protected static SoundDefinition.Sound sound(ResourceLocation name, SoundDefinition.SoundType type) { return SoundDefinition.Sound.sound(name, type); }

    protected static SoundDefinition.Sound sound(ResourceLocation name) { return sound(name, SoundDefinition.SoundType.SOUND); }

    protected static SoundDefinition.Sound sound(String name) { return sound(ResourceLocation.parse(name)); }

    protected void add(SoundEvent event, SoundDefinition definition) { add(event.m_11660_(), definition); }

    protected void add(ResourceLocation id, SoundDefinition definition) {
        if (!id.m_135827_().equals(modId)) throw new IllegalArgumentException("Sound " + id + " is not in namespace " + modId);
        add(id.m_135815_(), definition);
    }

    protected void add(String name, SoundDefinition definition) {
        if (sounds.put(name, definition) != null) throw new IllegalStateException("Sound event " + modId + ":" + name + " already exists");
    }
}
