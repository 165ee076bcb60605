// Stand-in for Minecraft 1.20.1's RangedAttribute: an attribute whose value is clamped to a range.
package net.minecraft.world.entity.ai.attributes;

public class RangedAttribute extends Attribute {
    private final double min;
    private final double max;

    public RangedAttribute(String descriptionId, double defaultValue, double min, double max) {
        super(descriptionId, defaultValue);
        this.min = min;
        this.max = max;
    }

    public double m_147362_() { return min; } // getMinValue
    public double m_147363_() { return max; } // getMaxValue

    @Override
    public double m_6740_(double value) { // sanitizeValue
        return Double.isNaN(value) ? min : Math.max(min, Math.min(max, value));
    }
}
