// Stand-in for Minecraft 1.20.1's AttributeSupplier: the base attribute values of an entity type.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

public class AttributeSupplier {
    private final Map<Attribute, Double> values;

    public AttributeSupplier(Map<Attribute, Double> values) {
        this.values = Map.copyOf(values);
    }

    public boolean m_22245_(Attribute attribute) { return values.containsKey(attribute); } // hasAttribute
    /**
     * Falls back to the attribute's default, where Minecraft throws IllegalArgumentException for
     * an attribute the supplier lacks.
     */
    public double m_22253_(Attribute attribute) { return values.getOrDefault(attribute, attribute.m_22082_()); } // getBaseValue
    public double m_22247_(Attribute attribute) { return m_22253_(attribute); } // getValue

    public static Builder m_22244_() { return new Builder(); } // builder

    public static class Builder {
        private final Map<Attribute, Double> values = new LinkedHashMap<>();

        public Builder() {
        }

        public Builder(AttributeSupplier base) {
            values.putAll(base.values);
        }

        public Builder m_22266_(Attribute attribute) { return m_22268_(attribute, attribute.m_22082_()); } // add
        public Builder m_22268_(Attribute attribute, double value) { values.put(attribute, value); return this; } // add
        public Builder add(Attribute attribute, double value) { return m_22268_(attribute, value); }
        public Builder add(Attribute attribute) { return m_22266_(attribute); }
        public AttributeSupplier m_22265_() { return new AttributeSupplier(values); } // build
        public AttributeSupplier build() { return m_22265_(); }
    }
}
