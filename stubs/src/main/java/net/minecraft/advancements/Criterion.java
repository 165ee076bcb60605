// Stand-in for Minecraft 1.20.1's Criterion: a named trigger instance inside an advancement.
package net.minecraft.advancements;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import javax.annotation.Nullable;
import net.minecraft.advancements.critereon.DeserializationContext;
import net.minecraft.advancements.critereon.SerializationContext;
import net.minecraft.resources.ResourceLocation;

public class Criterion {
    @Nullable private final CriterionTriggerInstance trigger;

    public Criterion(@Nullable CriterionTriggerInstance trigger) {
        this.trigger = trigger;
    }

    @Nullable
    public CriterionTriggerInstance m_11416_() { // getTrigger
        return trigger;
    }

    public static Criterion m_11417_(JsonObject json, DeserializationContext context) { // criterionFromJson
        // A missing "trigger" key gives a NullPointerException here, where Minecraft throws a
        // JsonSyntaxException. An unknown trigger throws JsonParseException rather than
        // JsonSyntaxException.
        ResourceLocation id = ResourceLocation.parse(json.get("trigger").getAsString());
        CriterionTrigger<?> t = CriteriaTriggers.m_10597_(id);
        if (t == null) throw new JsonParseException("Invalid criterion trigger: " + id);
        JsonObject conditions = json.has("conditions") ? json.getAsJsonObject("conditions") : new JsonObject();
        return new Criterion(t.m_5868_(conditions, context));
    }

    public JsonObject m_11425_() { // serializeToJson
        if (trigger == null) throw new JsonParseException("Missing trigger");
        JsonObject json = new JsonObject();
        json.addProperty("trigger", trigger.m_7294_().toString());
        JsonObject conditions = trigger.m_7683_(SerializationContext.f_64768_);
        if (conditions.size() != 0) json.add("conditions", conditions);
        return json;
    }
}
