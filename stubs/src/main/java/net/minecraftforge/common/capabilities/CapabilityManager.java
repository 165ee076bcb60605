// Stand-in for Forge 47's CapabilityManager: one Capability object per type name.
package net.minecraftforge.common.capabilities;

import java.util.HashMap;
import java.util.Map;

public final class CapabilityManager {
    private static final Map<String, Capability<?>> CAPS = new HashMap<>();

    private CapabilityManager() {
    }

    public static <T> Capability<T> get(CapabilityToken<T> token) {
        return get(token.getType(), false);
    }

    @SuppressWarnings("unchecked")
    static synchronized <T> Capability<T> get(String name, boolean register) {
        Capability<T> cap = (Capability<T>) CAPS.computeIfAbsent(name, Capability::new);
        if (register) cap.registered = true;
        return cap;
    }
}
