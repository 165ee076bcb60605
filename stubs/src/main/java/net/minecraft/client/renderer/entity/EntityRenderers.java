// Stand-in for Minecraft 1.20.1's EntityRenderers: the registered entity renderer providers.
package net.minecraft.client.renderer.entity;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public class EntityRenderers {
    private static final Map<EntityType<?>, EntityRendererProvider<?>> PROVIDERS = new LinkedHashMap<>();

    public static <T extends Entity> void m_174036_(EntityType<? extends T> type, EntityRendererProvider<T> provider) { // register
        PROVIDERS.put(type, provider);
    }

    /**
     * Returns a map that can still be changed; Minecraft builds an immutable one here.
     */
    public static Map<EntityType<?>, EntityRenderer<?>> m_174049_(EntityRendererProvider.Context context) { // createEntityRenderers
        Map<EntityType<?>, EntityRenderer<?>> out = new LinkedHashMap<>();
        PROVIDERS.forEach((type, provider) -> {
            try {
                out.put(type, provider.m_174009_(context));
            } catch (RuntimeException e) {
                throw new IllegalStateException("Failed to create entity renderer for " + type, e);
            }
        });
        return out;
    }
}
