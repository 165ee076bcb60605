// Stand-in for Minecraft 1.20.1's ConstantValue: a fixed number in a loot table.
package net.minecraft.world.level.storage.loot.providers.number;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

public class ConstantValue implements NumberProvider {
    private final float value;

    public ConstantValue(float value) {
        this.value = value;
    }

    public static ConstantValue m_165692_(float value) { return new ConstantValue(value); } // exactly

    @Override
    public JsonElement toJson() { return new JsonPrimitive(value); }
}
