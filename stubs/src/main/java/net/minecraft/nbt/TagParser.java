// Stand-in for Minecraft 1.20.1's TagParser: reads SNBT text (as written by Tag.toString) back into tags.
package net.minecraft.nbt;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import net.minecraft.network.chat.Component;

public class TagParser {
    /**
     * With no suffix, a number here needs no dot, so a word such as 01 or 1e5 becomes a double;
     * Minecraft's unsuffixed double pattern requires a dot and keeps such words as strings.
     */
    private static final Pattern DOUBLE = Pattern.compile("[-+]?(?:[0-9]+[.]?|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?", Pattern.CASE_INSENSITIVE);
    private static final Pattern INT = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)");
    private final String s;
    private int pos;

    public TagParser(String s) {
        this.s = s;
    }

    public static CompoundTag m_129359_(String text) throws CommandSyntaxException { // parseTag
        TagParser p = new TagParser(text);
        CompoundTag t = p.readStruct();
        p.skipWs();
        if (p.pos < p.s.length()) throw p.error("Unexpected trailing data");
        return t;
    }

    public static CompoundTag parseTag(String text) throws CommandSyntaxException {
        return m_129359_(text);
    }

    private CommandSyntaxException error(String msg) {
        return new SimpleCommandExceptionType(Component.m_237113_(msg + " at position " + pos + ": " + s)).create();
    }

    private void skipWs() {
        while (pos < s.length() && Character.isWhitespace(s.charAt(pos))) pos++;
    }

    private char peek() {
        skipWs();
        return pos < s.length() ? s.charAt(pos) : '\0';
    }

    private void expect(char c) throws CommandSyntaxException {
        if (peek() != c) throw error("Expected '" + c + "'");
        pos++;
    }

    public Tag readValue() throws CommandSyntaxException {
        char c = peek();
        if (c == '{') return readStruct();
        if (c == '[') return readListOrArray();
        return readPrimitive();
    }

    public CompoundTag readStruct() throws CommandSyntaxException {
        expect('{');
        CompoundTag t = new CompoundTag();
        if (peek() == '}') {
            pos++;
            return t;
        }
        while (true) {
            String key = readString();
            // A trailing comma before the closing brace fails here with Expected key; Minecraft's
            // parser accepts a trailing comma in compounds, lists and arrays.
            if (key.isEmpty()) throw error("Expected key");
            expect(':');
            t.m_128365_(key, readValue());
            char c = peek();
            pos++;
            if (c == '}') return t;
            if (c != ',') throw error("Expected ',' or '}'");
        }
    }

    private Tag readListOrArray() throws CommandSyntaxException {
        expect('[');
        if (pos + 1 < s.length() && s.charAt(pos + 1) == ';' && "BIL".indexOf(s.charAt(pos)) >= 0) {
            char type = s.charAt(pos);
            pos += 2;
            List<Number> nums = new ArrayList<>();
            if (peek() != ']') {
                while (true) {
                    Tag v = readPrimitive();
                    // Any number is narrowed to the array's type here, so [B;1,2] parses;
                    // Minecraft rejects an element whose tag type differs from the array's, such
                    // as an int in a byte array.
                    if (!(v instanceof NumericTag n)) throw error("Expected a number in array");
                    nums.add(n.getAsNumber());
                    char c = peek();
                    pos++;
                    if (c == ']') break;
                    if (c != ',') throw error("Expected ',' or ']'");
                }
            } else pos++;
            int n = nums.size();
            if (type == 'B') {
                byte[] a = new byte[n];
                for (int i = 0; i < n; i++) a[i] = nums.get(i).byteValue();
                return new ByteArrayTag(a);
            } else if (type == 'I') {
                int[] a = new int[n];
                for (int i = 0; i < n; i++) a[i] = nums.get(i).intValue();
                return new IntArrayTag(a);
            }
            long[] a = new long[n];
            for (int i = 0; i < n; i++) a[i] = nums.get(i).longValue();
            return new LongArrayTag(a);
        }
        ListTag list = new ListTag();
        if (peek() == ']') {
            pos++;
            return list;
        }
        while (true) {
            Tag v = readValue();
            if (!list.isEmpty() && list.getElementType() != v.getId()) throw error("Mixed list element types");
            list.add(v);
            char c = peek();
            pos++;
            if (c == ']') return list;
            if (c != ',') throw error("Expected ',' or ']'");
        }
    }

    private String readString() throws CommandSyntaxException {
        char c = peek();
        if (c == '"' || c == '\'') {
            pos++;
            StringBuilder sb = new StringBuilder();
            while (pos < s.length()) {
                char d = s.charAt(pos++);
                // Any character after a backslash is taken literally here; Brigadier's reader,
                // which Minecraft uses, accepts only the quote or a backslash there and throws on
                // anything else.
                if (d == '\\' && pos < s.length()) sb.append(s.charAt(pos++));
                else if (d == c) return sb.toString();
                else sb.append(d);
            }
            throw error("Unclosed quoted string");
        }
        int start = pos;
        while (pos < s.length() && isUnquoted(s.charAt(pos))) pos++;
        return s.substring(start, pos);
    }

    private static boolean isUnquoted(char c) {
        return c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z' || c == '_' || c == '-' || c == '.' || c == '+';
    }

    private Tag readPrimitive() throws CommandSyntaxException {
        char c = peek();
        if (c == '"' || c == '\'') return StringTag.valueOf(readString());
        String w = readString();
        if (w.isEmpty()) throw error("Expected value");
        return typed(w);
    }

    private static Tag typed(String w) {
        try {
            char last = Character.toLowerCase(w.charAt(w.length() - 1));
            String body = w.substring(0, w.length() - 1);
            if (last == 'b' && INT.matcher(body).matches()) return ByteTag.valueOf(Byte.parseByte(body));
            if (last == 's' && INT.matcher(body).matches()) return ShortTag.valueOf(Short.parseShort(body));
            if (last == 'l' && INT.matcher(body).matches()) return LongTag.valueOf(Long.parseLong(body));
            if (last == 'f' && DOUBLE.matcher(body).matches()) return FloatTag.valueOf(Float.parseFloat(body));
            if (last == 'd' && DOUBLE.matcher(body).matches()) return DoubleTag.valueOf(Double.parseDouble(body));
            if (INT.matcher(w).matches()) return IntTag.valueOf(Integer.parseInt(w));
            if (DOUBLE.matcher(w).matches()) return DoubleTag.valueOf(Double.parseDouble(w));
            if (w.equalsIgnoreCase("true")) return ByteTag.ONE;
            if (w.equalsIgnoreCase("false")) return ByteTag.ZERO;
        } catch (NumberFormatException ignored) {
            // out of range: kept as a string
        }
        return StringTag.valueOf(w);
    }
}
