// Stand-in for Minecraft 1.20.1's ItemCooldowns: per-player item cooldowns counted in ticks.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ItemCooldowns {
    private final Map<Item, int[]> cooldowns = new HashMap<>(); // item -> {start, end}
    private int tickCount;

    public boolean m_41519_(Item item) { // isOnCooldown
        return m_41521_(item, 0.0F) > 0.0F;
    }

    public float m_41521_(Item item, float partialTick) { // getCooldownPercent
        int[] c = cooldowns.get(item);
        if (c == null) return 0.0F;
        float total = c[1] - c[0];
        float left = c[1] - (tickCount + partialTick);
        return total <= 0 ? 0.0F : Math.max(0.0F, Math.min(1.0F, left / total));
    }

    public void m_41518_() { // tick
        tickCount++;
        Iterator<Map.Entry<Item, int[]>> it = cooldowns.entrySet().iterator();
        while (it.hasNext()) {
            if (it.next().getValue()[1] <= tickCount) it.remove();
        }
    }

    /**
     * Unlike Minecraft, adding, expiring or removing a cooldown here calls no onCooldownStarted or
     * onCooldownEnded hook.
     */
    public void m_41524_(Item item, int ticks) { // addCooldown
        cooldowns.put(item, new int[]{tickCount, tickCount + ticks});
    }

    public void m_41527_(Item item) { // removeCooldown
        cooldowns.remove(item);
    }
}
