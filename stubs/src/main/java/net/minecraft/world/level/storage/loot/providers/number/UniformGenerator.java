// Stand-in for Minecraft 1.20.1's UniformGenerator: a number picked uniformly between min and max.
package net.minecraft.world.level.storage.loot.providers.number;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class UniformGenerator implements NumberProvider {
    /**
     * These are plain floats here, not number providers as in Minecraft.
     */
    private final float min, max;

    public UniformGenerator(float min, float max) {
        this.min = min;
        this.max = max;
    }

    public static UniformGenerator m_165780_(float min, float max) { return new UniformGenerator(min, max); } // between

    @Override
    public JsonElement toJson() {
        JsonObject o = new JsonObject();
        o.addProperty("type", "minecraft:uniform");
        o.addProperty("min", min);
        o.addProperty("max", max);
        return o;
    }
}
