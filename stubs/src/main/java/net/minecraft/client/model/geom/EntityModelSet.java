// Stand-in for Minecraft 1.20.1's EntityModelSet: the registered layer definitions, baked into model trees on request.
package net.minecraft.client.model.geom;

import com.mojang.logging.LogUtils;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;

public class EntityModelSet implements ResourceManagerReloadListener {
    private final Map<ModelLayerLocation, Supplier<LayerDefinition>> definitions = new LinkedHashMap<>();
    private final Map<ModelLayerLocation, LayerDefinition> loaded = new HashMap<>();

    /** Adds a layer (what EntityRenderersEvent.RegisterLayerDefinitions registers). */
    public void register(ModelLayerLocation layer, Supplier<LayerDefinition> definition) {
        definitions.put(layer, definition);
        loaded.remove(layer);
    }

    public Map<ModelLayerLocation, Supplier<LayerDefinition>> definitions() { return definitions; }

    /** A fresh model tree of the layer; a blank placeholder when the layer's geometry can't be built. */
    public ModelPart m_171103_(ModelLayerLocation layer) { // bakeLayer
        Supplier<LayerDefinition> supplier = definitions.get(layer);
        if (supplier == null) throw new IllegalArgumentException("No model for layer " + layer);
        LayerDefinition def = loaded.get(layer);
        if (def == null && !loaded.containsKey(layer)) {
            try {
                def = supplier.get();
            } catch (RuntimeException e) {
                LogUtils.getLogger().warn("Model layer {} has no geometry, using a blank placeholder: {}", layer, e.getMessage());
            }
            loaded.put(layer, def);
        }
        return def == null ? ModelPart.placeholder() : def.m_171564_();
    }

    @Override
    public void m_6213_(ResourceManager manager) { loaded.clear(); } // onResourceManagerReload
}
