// Stand-in for Minecraft 1.20.1's MutableComponent: a Component whose style and siblings can be changed.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final String text;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    /** The translation key, or null for literal text. */
    public String key() {
        return key;
    }

    public Object[] args() {
        return args;
    }

    @Override
    public String contentString() {
        if (key == null) return text;
        String pattern = Lang.get(key);
        if (pattern != null) return Lang.format(pattern, args);
        if (args.length == 0) return key;
        // When no translation is found, Minecraft shows a key that has no format specifiers alone,
        // but this stub appends the arguments in brackets, as in key[a, b].
        StringBuilder sb = new StringBuilder(key).append('[');
        for (int i = 0; i < args.length; i++) {
            sb.append(i == 0 ? "" : ", ");
            sb.append(args[i] instanceof FormattedText t ? t.getString() : String.valueOf(args[i]));
        }
        return sb.append(']').toString();
    }

    @Override
    public Style getStyle() {
        return style;
    }

    @Override
    public List<Component> getSiblings() {
        return siblings;
    }

    public MutableComponent setStyle(Style s) {
        this.style = s;
        return this;
    }

    public MutableComponent m_7220_(Component c) { // append
        siblings.add(c);
        return this;
    }

    public MutableComponent append(Component c) {
        return m_7220_(c);
    }

    public MutableComponent m_130946_(String s) { // append
        return m_7220_(Component.m_237113_(s));
    }

    public MutableComponent append(String s) {
        return m_130946_(s);
    }

    public MutableComponent m_130948_(Style s) { // withStyle
        style = s.applyTo(style);
        return this;
    }

    public MutableComponent withStyle(Style s) {
        return m_130948_(s);
    }

    public MutableComponent m_130940_(ChatFormatting f) { // withStyle
        style = style.applyFormat(f);
        return this;
    }

    public MutableComponent withStyle(ChatFormatting f) {
        return m_130940_(f);
    }

    public MutableComponent m_130944_(ChatFormatting... fs) { // withStyle
        style = style.applyFormats(fs);
        return this;
    }

    public MutableComponent withStyle(ChatFormatting... fs) {
        return m_130944_(fs);
    }

    @Override
    public MutableComponent plainCopy() {
        return new MutableComponent(text, key, args);
    }

    @Override
    public MutableComponent m_6881_() {
        MutableComponent m = plainCopy().setStyle(style);
        m.siblings.addAll(siblings);
        return m;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MutableComponent m && java.util.Objects.equals(text, m.text) && java.util.Objects.equals(key, m.key)
                && java.util.Arrays.equals(args, m.args) && siblings.equals(m.siblings) && style.equals(m.style);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(text, key, siblings, style);
    }

    @Override
    public String toString() {
        // Minecraft's toString gives a debug form with the content, style and siblings, but this
        // stub gives the plain string.
        return getString();
    }
}
