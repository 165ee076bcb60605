/*
 * Defines an advancement criterion keyed by an event string and an optional disaster type name.
 * JSON read in m_7214_ becomes an Instance, and m_7683_ writes the same two fields back. trigger
 * turns a DisasterType into its m_7912_ string and passes m_66234_ a predicate that calls matches
 * on each instance. An instance with no disaster filter accepts any type, including none.
 */
package com.norvino.sigilsofruin.advancement;

import com.google.gson.JsonObject;
import com.norvino.sigilsofruin.SigilsOfRuin;
import com.norvino.sigilsofruin.disaster.DisasterType;

import javax.annotation.Nullable;

import net.minecraft.advancements.critereon.AbstractCriterionTriggerInstance;
import net.minecraft.advancements.critereon.ContextAwarePredicate;
import net.minecraft.advancements.critereon.DeserializationContext;
import net.minecraft.advancements.critereon.SerializationContext;
import net.minecraft.advancements.critereon.SimpleCriterionTrigger;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.GsonHelper;

/**
 * Advancement trigger for disaster events, optionally narrowed to one
 * disaster type.
 */
public class DisasterTrigger extends SimpleCriterionTrigger<DisasterTrigger.Instance> {

    public static final ResourceLocation ID = SigilsOfRuin.id("disaster");

    @Override
    public ResourceLocation m_7295_() {
        return ID;
    }

    @Override
    protected Instance m_7214_(JsonObject json, ContextAwarePredicate player, DeserializationContext context) {
        String event = GsonHelper.m_13906_(json, "event");
        // The "disaster" key may be absent; the resulting null makes the instance match every
        // disaster type.
        String disaster = GsonHelper.m_13851_(json, "disaster", null);
        return new Instance(player, event, disaster);
    }

    public void trigger(ServerPlayer player, String event, @Nullable DisasterType type) {
        // A null type becomes a null name, which only instances without a disaster filter accept.
        String typeName = type == null ? null : type.m_7912_();
        m_66234_(player, instance -> instance.matches(event, typeName));
    }

    public static class Instance extends AbstractCriterionTriggerInstance {
        private final String event;
        @Nullable
        private final String disaster;

        public Instance(ContextAwarePredicate player, String event, @Nullable String disaster) {
            super(ID, player);
            this.event = event;
            this.disaster = disaster;
        }

        public static Instance of(String event) {
            return new Instance(ContextAwarePredicate.f_285567_, event, null);
        }

        public static Instance of(String event, DisasterType type) {
            return new Instance(ContextAwarePredicate.f_285567_, event, type.m_7912_());
        }

        /**
         * The event must match exactly. For example, an instance with disaster "flood" rejects
         * type "storm" and a null type, while one without a disaster accepts both.
         */
        boolean matches(String event, @Nullable String type) {
            return this.event.equals(event)
                    && (disaster == null || disaster.equals(type));
        }

        @Override
        public JsonObject m_7683_(SerializationContext context) {
            JsonObject json = super.m_7683_(context);
            json.addProperty("event", event);
            // Leaving out the key for an unfiltered instance means m_7214_ reads it back as null,
            // so the filter survives a round trip.
            if (disaster != null) {
                json.addProperty("disaster", disaster);
            }
            return json;
        }
    }
}
