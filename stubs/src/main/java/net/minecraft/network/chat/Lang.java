// Stand-in for Minecraft 1.20.1's English language table: en_us.json files found on the classpath.
package net.minecraft.network.chat;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class Lang {
    private static final Map<String, String> TABLE = new HashMap<>();
    private static final Set<String> LOADED = new HashSet<>();

    private Lang() {
    }

    /** Loads assets/<namespace>/lang/en_us.json once, if present. */
    public static synchronized void load(String namespace) {
        if (!LOADED.add(namespace) || !namespace.matches("[a-z0-9_.-]+")) return;
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        if (cl == null) cl = Lang.class.getClassLoader();
        try (InputStream in = cl.getResourceAsStream("assets/" + namespace + "/lang/en_us.json")) {
            if (in == null) return;
            JsonObject o = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : o.entrySet())
                if (e.getValue().isJsonPrimitive()) TABLE.putIfAbsent(e.getKey(), e.getValue().getAsString());
        } catch (Exception ignored) {
            // an unreadable lang file leaves its keys unresolved
        }
    }

    /** The English text for a key; namespaces are guessed from the key's dot-separated parts. */
    public static synchronized String get(String key) {
        String v = TABLE.get(key);
        if (v != null) return v;
        load("minecraft");
        for (String part : key.split("\\.")) load(part);
        return TABLE.get(key);
    }

    public static boolean has(String key) {
        return get(key) != null;
    }

    public static String getOrDefault(String key, String fallback) {
        String v = get(key);
        return v == null ? fallback : v;
    }

    /** Fills %s and %n$s placeholders (and %%) with the arguments' text. */
    public static String format(String pattern, Object[] args) {
        StringBuilder sb = new StringBuilder();
        int next = 0;
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (c != '%' || i + 1 >= pattern.length()) {
                sb.append(c);
                continue;
            }
            char d = pattern.charAt(i + 1);
            if (d == '%') {
                sb.append('%');
                i++;
            } else if (d == 's' || d == 'd') {
                // Here %d takes the next argument like %s, whereas Minecraft rejects any
                // conversion other than s and shows the raw pattern.
                sb.append(arg(args, next++));
                i++;
            } else {
                int j = i + 1;
                while (j < pattern.length() && Character.isDigit(pattern.charAt(j))) j++;
                if (j > i + 1 && pattern.startsWith("$s", j)) {
                    sb.append(arg(args, Integer.parseInt(pattern.substring(i + 1, j)) - 1));
                    i = j + 1;
                } else sb.append(c);
            }
        }
        return sb.toString();
    }

    private static String arg(Object[] args, int i) {
        // An index past the arguments gives empty text here, whereas Minecraft shows the whole
        // untranslated pattern.
        if (i < 0 || i >= args.length) return "";
        Object a = args[i];
        return a instanceof FormattedText t ? t.getString() : String.valueOf(a);
    }
}
