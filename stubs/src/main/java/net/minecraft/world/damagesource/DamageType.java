// Stand-in for Minecraft 1.20.1's DamageType: a data-driven kind of damage (message id, exhaustion, scaling).
package net.minecraft.world.damagesource;

import com.google.gson.JsonObject;

public class DamageType {
    private final String msgId;
    private final float exhaustion;
    private final String scaling;
    private final String effects;

    public DamageType(String msgId, float exhaustion) {
        this(msgId, "when_caused_by_living_non_player", exhaustion, "hurt");
    }

    public DamageType(String msgId, String scaling, float exhaustion, String effects) {
        this.msgId = msgId;
        this.scaling = scaling;
        this.exhaustion = exhaustion;
        this.effects = effects;
    }

    /** Reads a data/<ns>/damage_type/<name>.json file. */
    public static DamageType fromJson(JsonObject json) {
        // Minecraft's codec requires scaling and exhaustion and rejects unknown scaling or effects
        // names. Here missing values get defaults and any string is kept.
        return new DamageType(json.get("message_id").getAsString(),
                json.has("scaling") ? json.get("scaling").getAsString() : "when_caused_by_living_non_player",
                json.has("exhaustion") ? json.get("exhaustion").getAsFloat() : 0.0F,
                json.has("effects") ? json.get("effects").getAsString() : "hurt");
    }

    public String f_268677_() { return msgId; } // msgId
    public String msgId() { return msgId; }
    public float f_268511_() { return exhaustion; } // exhaustion
    public float exhaustion() { return exhaustion; }
    public String scaling() { return scaling; }
    public String effects() { return effects; }
    @Override public String toString() { return "DamageType[" + msgId + "]"; }
}
