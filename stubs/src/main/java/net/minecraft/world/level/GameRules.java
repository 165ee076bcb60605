// Stand-in for Minecraft 1.20.1's GameRules: named boolean and integer rules of a world, saved with it.
package net.minecraft.world.level;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;

public class GameRules {
    private static final Map<String, Key<?>> KEYS = new LinkedHashMap<>();
    public static final Key<BooleanValue> f_46131_ = bool("doFireTick", true); // RULE_DOFIRETICK
    public static final Key<BooleanValue> f_46132_ = bool("mobGriefing", true); // RULE_MOBGRIEFING
    public static final Key<BooleanValue> f_46133_ = bool("keepInventory", false); // RULE_KEEPINVENTORY
    public static final Key<BooleanValue> f_46140_ = bool("doDaylightCycle", true); // RULE_DAYLIGHT
    public static final Key<BooleanValue> f_46150_ = bool("doWeatherCycle", true); // RULE_WEATHER_CYCLE
    public static final Key<IntegerValue> f_46143_ = integer("randomTickSpeed", 3); // RULE_RANDOMTICKING

    private final Map<Key<?>, Value<?>> rules = new LinkedHashMap<>();

    public GameRules() {
        for (Key<?> k : KEYS.values()) rules.put(k, k.factory.get());
    }

    private static Key<BooleanValue> bool(String id, boolean def) {
        Key<BooleanValue> k = new Key<>(id, () -> new BooleanValue(def));
        KEYS.put(id, k);
        return k;
    }

    private static Key<IntegerValue> integer(String id, int def) {
        Key<IntegerValue> k = new Key<>(id, () -> new IntegerValue(def));
        KEYS.put(id, k);
        return k;
    }

    @SuppressWarnings("unchecked")
    public <T extends Value<T>> T m_46170_(Key<T> key) { // getRule
        return (T) rules.get(key);
    }

    public boolean m_46207_(Key<BooleanValue> key) { // getBoolean
        return m_46170_(key).m_46223_();
    }

    public int m_46215_(Key<IntegerValue> key) { // getInt
        return m_46170_(key).m_46288_();
    }

    public CompoundTag m_46163_() { // createTag
        CompoundTag tag = new CompoundTag();
        rules.forEach((k, v) -> tag.m_128359_(k.id, v.toString()));
        return tag;
    }

    public void load(CompoundTag tag) {
        rules.forEach((k, v) -> { if (tag.m_128441_(k.id)) v.parse(tag.m_128461_(k.id)); });
    }

    /** Sets a rule by its id from text, as /gamerule does; false if unknown. */
    public boolean set(String id, String value) {
        Key<?> k = KEYS.get(id);
        if (k == null) return false;
        rules.get(k).parse(value);
        return true;
    }

    public static final class Key<T extends Value<T>> {
        final String id;
        final Supplier<T> factory;

        Key(String id, Supplier<T> factory) {
            this.id = id;
            this.factory = factory;
        }

        public String m_46328_() { return id; } // getId

        @Override
        public String toString() { return id; }
    }

    public abstract static class Value<T extends Value<T>> {
        abstract void parse(String text);
    }

    public static class BooleanValue extends Value<BooleanValue> {
        private boolean value;

        BooleanValue(boolean value) { this.value = value; }

        public boolean m_46223_() { return value; } // get

        /**
         * The server is ignored, so no change callback runs as it does in vanilla.
         */
        public void m_46246_(boolean value, MinecraftServer server) { this.value = value; } // set

        @Override
        void parse(String text) { value = Boolean.parseBoolean(text); }

        @Override
        public String toString() { return Boolean.toString(value); }
    }

    public static class IntegerValue extends Value<IntegerValue> {
        private int value;

        IntegerValue(int value) { this.value = value; }

        public int m_46288_() { return value; } // get

        /**
         * As above, the server is ignored and no change callback runs.
         */
        public void m_151489_(int value, MinecraftServer server) { this.value = value; } // set

        @Override
        void parse(String text) { try { value = Integer.parseInt(text.trim()); } catch (NumberFormatException ignored) {} }

        @Override
        public String toString() { return Integer.toString(value); }
    }
}
