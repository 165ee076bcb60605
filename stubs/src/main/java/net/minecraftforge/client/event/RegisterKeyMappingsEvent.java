// Stand-in for Forge 47's RegisterKeyMappingsEvent: mods add their key bindings to the options.
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.KeyMapping;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.IModBusEvent;

public class RegisterKeyMappingsEvent extends Event implements IModBusEvent {
    private final List<KeyMapping> mappings = new ArrayList<>();

    /**
     * This only collects the key; Forge adds it straight to the options' key mappings.
     */
    public void register(KeyMapping key) { mappings.add(key); }

    public List<KeyMapping> getMappings() { return mappings; }
}
