// Stand-in for Minecraft 1.20.1's AbstractCriterionTriggerInstance: a criterion bound to a trigger id and a player predicate.
package net.minecraft.advancements.critereon;

import com.google.gson.JsonObject;
import net.minecraft.advancements.CriterionTriggerInstance;
import net.minecraft.resources.ResourceLocation;

public abstract class AbstractCriterionTriggerInstance implements CriterionTriggerInstance {
    private final ResourceLocation criterion;
    private final ContextAwarePredicate player;

    public AbstractCriterionTriggerInstance(ResourceLocation criterion, ContextAwarePredicate player) {
        this.criterion = criterion;
        this.player = player;
    }

    @Override public ResourceLocation m_7294_() { return criterion; } // getCriterion
    protected ContextAwarePredicate m_42097_() { return player; } // getPlayerPredicate

    @Override
    public JsonObject m_7683_(SerializationContext context) { // serializeToJson
        JsonObject json = new JsonObject();
        // The context goes unused here; the game passes it on to the predicate's toJson.
        if (player != ContextAwarePredicate.f_285567_) json.add("player", player.m_285985_());
        return json;
    }

    @Override
    public String toString() {
        return "AbstractCriterionInstance{criterion=" + criterion + "}";
    }
}
