// Stand-in for Minecraft 1.20.1's CriterionTrigger: a kind of advancement criterion, read from JSON.
package net.minecraft.advancements;

import com.google.gson.JsonObject;
import net.minecraft.advancements.critereon.DeserializationContext;
import net.minecraft.resources.ResourceLocation;

public interface CriterionTrigger<T extends CriterionTriggerInstance> {
    ResourceLocation m_7295_(); // getId

    T m_5868_(JsonObject conditions, DeserializationContext context); // createInstance
}
