// Stand-in for Forge 47's RegisterGuiOverlaysEvent: mods place their HUD overlays relative to the vanilla layers.
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.IModBusEvent;

public class RegisterGuiOverlaysEvent extends Event implements IModBusEvent {
    private static final IGuiOverlay VANILLA = (gui, graphics, partial, w, h) -> { };
    private final String modId;
    private final List<ResourceLocation> order = new ArrayList<>();
    private final Map<ResourceLocation, IGuiOverlay> overlays = new HashMap<>();

    /** Overlays registered through this event get ids in the given mod's namespace. */
    public RegisterGuiOverlaysEvent(String modId) {
        // Forge takes the namespace from the mod that is loading, not from a constructor argument.
        this.modId = modId;
        for (VanillaGuiOverlay v : VanillaGuiOverlay.values()) {
            order.add(v.id());
            overlays.put(v.id(), VANILLA);
        }
    }

    private void insert(int index, String id, IGuiOverlay overlay) {
        ResourceLocation key = new ResourceLocation(modId, id);
        if (overlays.containsKey(key)) throw new IllegalStateException("Overlay already registered: " + key);
        order.add(index, key);
        overlays.put(key, overlay);
    }

    private int indexOf(ResourceLocation other) {
        int i = order.indexOf(other);
        if (i < 0) throw new IllegalArgumentException("Unknown overlay: " + other);
        return i;
    }

    public void registerBelowAll(String id, IGuiOverlay overlay) { insert(0, id, overlay); }

    public void registerBelow(ResourceLocation other, String id, IGuiOverlay overlay) { insert(indexOf(other), id, overlay); }

    public void registerAbove(ResourceLocation other, String id, IGuiOverlay overlay) { insert(indexOf(other) + 1, id, overlay); }

    public void registerAboveAll(String id, IGuiOverlay overlay) { insert(order.size(), id, overlay); }

    /** Every overlay (vanilla ones draw nothing) from bottom to top. */
    public Map<ResourceLocation, IGuiOverlay> getOrderedOverlays() {
        Map<ResourceLocation, IGuiOverlay> out = new LinkedHashMap<>();
        for (ResourceLocation id : order) out.put(id, overlays.get(id));
        return out;
    }
}
