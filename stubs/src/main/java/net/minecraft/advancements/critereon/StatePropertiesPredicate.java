// Stand-in for Minecraft 1.20.1's StatePropertiesPredicate: required block-state property values.
package net.minecraft.advancements.critereon;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class StatePropertiesPredicate {
    public static final StatePropertiesPredicate f_67658_ = new StatePropertiesPredicate(Map.of()); // ANY

    private final Map<String, String> values;

    StatePropertiesPredicate(Map<String, String> values) {
        this.values = Map.copyOf(values);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public boolean m_67667_(BlockState state) { // matches
        for (Map.Entry<String, String> e : values.entrySet()) {
            Property p = state.m_60734_().m_49965_().m_61081_(e.getKey());
            if (p == null || !state.m_61138_(p)) return false;
            if (!e.getValue().equals(p.m_6940_(state.m_61143_(p)))) return false;
        }
        return true;
    }

    /**
     * Even the empty predicate produces an empty object here. The game's version produces JSON
     * null for that case.
     */
    public JsonElement m_67666_() { // serializeToJson
        JsonObject json = new JsonObject();
        values.forEach(json::addProperty);
        return json;
    }

    public static StatePropertiesPredicate m_67679_(JsonElement json) { // fromJson
        if (json == null || json.isJsonNull()) return f_67658_;
        Map<String, String> m = new LinkedHashMap<>();
        // Each value must be a plain string here. The game also accepts an object with min and max
        // bounds as a ranged match, which this getAsString call cannot read.
        json.getAsJsonObject().entrySet().forEach(e -> m.put(e.getKey(), e.getValue().getAsString()));
        return new StatePropertiesPredicate(m);
    }

    public static class Builder {
        private final Map<String, String> values = new LinkedHashMap<>();

        public static Builder m_67693_() { // properties
            return new Builder();
        }

        public Builder m_67700_(Property<?> property, String value) { // hasProperty
            values.put(property.m_61708_(), value);
            return this;
        }

        public Builder m_67694_(Property<Integer> property, int value) { // hasProperty
            return m_67700_(property, Integer.toString(value));
        }

        public Builder m_67703_(Property<Boolean> property, boolean value) { // hasProperty
            return m_67700_(property, Boolean.toString(value));
        }

        public <T extends Comparable<T> & StringRepresentable> Builder m_67697_(Property<T> property, T value) { // hasProperty
            return m_67700_(property, value.m_7912_());
        }

        public StatePropertiesPredicate m_67706_() { // build
            return new StatePropertiesPredicate(values);
        }
    }
}
