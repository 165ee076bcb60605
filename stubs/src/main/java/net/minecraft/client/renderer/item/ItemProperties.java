// Stand-in for Minecraft 1.20.1's ItemProperties: item model properties registered per item, kept for lookup.
package net.minecraft.client.renderer.item;

import java.util.HashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public class ItemProperties {
    private static final Map<Item, Map<ResourceLocation, ItemPropertyFunction>> PROPERTIES = new HashMap<>();

    public static ClampedItemPropertyFunction register(Item item, ResourceLocation id, ClampedItemPropertyFunction function) {
        PROPERTIES.computeIfAbsent(item, i -> new HashMap<>()).put(id, function);
        return function;
    }

    /**
     * Finds only per-item entries; Minecraft also returns its generic properties, which are shared
     * by every item.
     */
    @Nullable
    public static ItemPropertyFunction m_117829_(Item item, ResourceLocation id) { // getProperty
        Map<ResourceLocation, ItemPropertyFunction> map = PROPERTIES.get(item);
        return map == null ? null : map.get(id);
    }
}
