// Stand-in for Minecraft 1.20.1's CriteriaTriggers: the registry of advancement triggers.
package net.minecraft.advancements;

import java.util.HashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.advancements.critereon.ImpossibleTrigger;
import net.minecraft.advancements.critereon.InventoryChangeTrigger;
import net.minecraft.resources.ResourceLocation;

public final class CriteriaTriggers {
    /**
     * Only the impossible and inventory-changed triggers are registered here. A lookup of any
     * other game trigger id therefore gives null.
     */
    private static final Map<ResourceLocation, CriterionTrigger<?>> CRITERIA = new HashMap<>();
    public static final ImpossibleTrigger f_10567_ = m_10595_(new ImpossibleTrigger()); // IMPOSSIBLE
    public static final InventoryChangeTrigger f_10570_ = m_10595_(new InventoryChangeTrigger()); // INVENTORY_CHANGED

    private CriteriaTriggers() {
    }

    public static <T extends CriterionTrigger<?>> T m_10595_(T trigger) { // register
        if (CRITERIA.containsKey(trigger.m_7295_())) throw new IllegalArgumentException("Duplicate criterion id " + trigger.m_7295_());
        CRITERIA.put(trigger.m_7295_(), trigger);
        return trigger;
    }

    @Nullable
    public static CriterionTrigger<?> m_10597_(ResourceLocation id) { // getCriterion
        return CRITERIA.get(id);
    }

    public static Iterable<? extends CriterionTrigger<?>> m_10594_() { // all
        return CRITERIA.values();
    }
}
