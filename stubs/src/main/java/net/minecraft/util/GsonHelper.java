// Stand-in for Minecraft 1.20.1's GsonHelper: typed reads from JSON objects with clear errors.
package net.minecraft.util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import java.io.Reader;

public final class GsonHelper {
    private GsonHelper() {
    }

    private static JsonElement need(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null) throw new JsonSyntaxException("Missing " + key);
        return e;
    }

    public static boolean isValidNode(JsonObject o, String key) {
        return o != null && o.get(key) != null;
    }

    public static String m_13906_(JsonObject o, String key) { // getAsString
        JsonElement e = need(o, key);
        if (!e.isJsonPrimitive()) throw new JsonSyntaxException("Expected " + key + " to be a string");
        return e.getAsString();
    }

    public static String m_13851_(JsonObject o, String key, String def) { // getAsString
        return o.has(key) ? m_13906_(o, key) : def;
    }

    public static int getAsInt(JsonObject o, String key) {
        JsonElement e = need(o, key);
        if (!e.isJsonPrimitive() || !e.getAsJsonPrimitive().isNumber()) throw new JsonSyntaxException("Expected " + key + " to be an int");
        return e.getAsInt();
    }

    public static int m_13824_(JsonObject o, String key, int def) { // getAsInt
        return o.has(key) ? getAsInt(o, key) : def;
    }

    public static float getAsFloat(JsonObject o, String key, float def) {
        // Unlike Minecraft's GsonHelper, no type check is done here. An object or array raises
        // Gson's own exception instead of a JsonSyntaxException naming the key. getAsBoolean below
        // has no type check either.
        return o.has(key) ? need(o, key).getAsFloat() : def;
    }

    public static boolean getAsBoolean(JsonObject o, String key, boolean def) {
        return o.has(key) ? need(o, key).getAsBoolean() : def;
    }

    public static JsonObject m_13930_(JsonObject o, String key) { // getAsJsonObject
        JsonElement e = need(o, key);
        if (!e.isJsonObject()) throw new JsonSyntaxException("Expected " + key + " to be a JsonObject");
        return e.getAsJsonObject();
    }

    public static JsonArray m_13933_(JsonObject o, String key) { // getAsJsonArray
        JsonElement e = need(o, key);
        if (!e.isJsonArray()) throw new JsonSyntaxException("Expected " + key + " to be a JsonArray");
        return e.getAsJsonArray();
    }

    public static JsonObject convertToJsonObject(JsonElement e, String name) {
        if (!e.isJsonObject()) throw new JsonSyntaxException("Expected " + name + " to be a JsonObject");
        return e.getAsJsonObject();
    }

    public static JsonObject parse(Reader reader) {
        JsonElement e = JsonParser.parseReader(reader);
        if (!e.isJsonObject()) throw new JsonParseException("Expected a JSON object");
        return e.getAsJsonObject();
    }

    public static JsonObject parse(String text) {
        return parse(new java.io.StringReader(text));
    }

    public static <T> T fromJson(Gson gson, Reader reader, Class<T> type) {
        return gson.fromJson(reader, type);
    }
}
