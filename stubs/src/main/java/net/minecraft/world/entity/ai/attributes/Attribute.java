// Stand-in for Minecraft 1.20.1's Attribute: a named numeric property of living entities with a default value.
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
    private final double defaultValue;
    private final String descriptionId;
    private boolean syncable;

    protected Attribute(String descriptionId, double defaultValue) {
        this.descriptionId = descriptionId;
        this.defaultValue = defaultValue;
    }

    public double m_22082_() { return defaultValue; } // getDefaultValue
    public double m_6740_(double value) { return value; } // sanitizeValue
    public String m_22087_() { return descriptionId; } // getDescriptionId
    public boolean m_22086_() { return syncable; } // isClientSyncable
    public Attribute m_22084_(boolean sync) { this.syncable = sync; return this; } // setSyncable
    @Override public String toString() { return descriptionId; }
}
