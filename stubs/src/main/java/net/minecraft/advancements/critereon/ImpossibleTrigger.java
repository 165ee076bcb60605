// Stand-in for Minecraft 1.20.1's ImpossibleTrigger: a criterion that never fires (granted only by commands).
package net.minecraft.advancements.critereon;

import com.google.gson.JsonObject;
import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.advancements.CriterionTriggerInstance;
import net.minecraft.resources.ResourceLocation;

public class ImpossibleTrigger implements CriterionTrigger<ImpossibleTrigger.TriggerInstance> {
    static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("minecraft", "impossible");

    @Override public ResourceLocation m_7295_() { return ID; }
    @Override public TriggerInstance m_5868_(JsonObject json, DeserializationContext context) { return new TriggerInstance(); }

    public static class TriggerInstance implements CriterionTriggerInstance {
        @Override public ResourceLocation m_7294_() { return ID; }
        @Override public JsonObject m_7683_(SerializationContext context) { return new JsonObject(); }
    }
}
