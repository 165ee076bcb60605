// Stand-in for Minecraft 1.20.1's ContextAwarePredicate: the player condition of a criterion (only "any player" here).
package net.minecraft.advancements.critereon;

import com.google.gson.JsonElement;
import com.google.gson.JsonArray;

public class ContextAwarePredicate {
    public static final ContextAwarePredicate f_285567_ = new ContextAwarePredicate(); // ANY

    public JsonElement m_285985_() { // toJson
        return new JsonArray();
    }

    public static ContextAwarePredicate m_285855_(JsonElement json) { // fromElement
        return f_285567_;
    }
}
