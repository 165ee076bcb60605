// Stand-in for Minecraft 1.20.1's SimpleCriterionTrigger: a trigger whose instances are tested when it fires for a player.
package net.minecraft.advancements.critereon;

import com.google.gson.JsonObject;
import java.util.function.Predicate;
import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.advancements.ServerAdvancements;
import net.minecraft.server.level.ServerPlayer;

public abstract class SimpleCriterionTrigger<T extends AbstractCriterionTriggerInstance> implements CriterionTrigger<T> {
    public SimpleCriterionTrigger() {
    }

    protected abstract T m_7214_(JsonObject json, ContextAwarePredicate player, DeserializationContext context); // createInstance

    @Override
    public final T m_5868_(JsonObject json, DeserializationContext context) { // createInstance
        ContextAwarePredicate player = ContextAwarePredicate.m_285855_(json.get("player"));
        return m_7214_(json, player, context);
    }

    protected void m_66234_(ServerPlayer player, Predicate<T> test) { // trigger
        ServerAdvancements.trigger(player, this, test);
    }
}
