// Stand-in for Minecraft 1.20.1's CompoundTag: a named map of NBT values with typed getters and setters.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags;

    public CompoundTag() {
        this(new HashMap<>());
    }

    CompoundTag(Map<String, Tag> tags) {
        this.tags = tags;
    }

    // ---- put ----
    public Tag m_128365_(String key, Tag value) { // put
        return tags.put(key, value);
    }

    public Tag put(String key, Tag value) {
        return m_128365_(key, value);
    }

    public void m_128344_(String key, byte v) { // putByte
        tags.put(key, ByteTag.valueOf(v));
    }

    public void putByte(String key, byte v) {
        m_128344_(key, v);
    }

    public void m_128376_(String key, short v) { // putShort
        tags.put(key, ShortTag.valueOf(v));
    }

    public void putShort(String key, short v) {
        m_128376_(key, v);
    }

    public void m_128405_(String key, int v) { // putInt
        tags.put(key, IntTag.valueOf(v));
    }

    public void putInt(String key, int v) {
        m_128405_(key, v);
    }

    public void m_128356_(String key, long v) { // putLong
        tags.put(key, LongTag.valueOf(v));
    }

    public void putLong(String key, long v) {
        m_128356_(key, v);
    }

    public void m_128350_(String key, float v) { // putFloat
        tags.put(key, FloatTag.valueOf(v));
    }

    public void putFloat(String key, float v) {
        m_128350_(key, v);
    }

    public void m_128347_(String key, double v) { // putDouble
        tags.put(key, DoubleTag.valueOf(v));
    }

    public void putDouble(String key, double v) {
        m_128347_(key, v);
    }

    public void m_128359_(String key, String v) { // putString
        tags.put(key, StringTag.valueOf(v));
    }

    public void putString(String key, String v) {
        m_128359_(key, v);
    }

    public void m_128379_(String key, boolean v) { // putBoolean
        tags.put(key, ByteTag.valueOf(v));
    }

    public void putBoolean(String key, boolean v) {
        m_128379_(key, v);
    }

    public void m_128382_(String key, byte[] v) { // putByteArray
        tags.put(key, new ByteArrayTag(v));
    }

    public void putByteArray(String key, byte[] v) {
        m_128382_(key, v);
    }

    public void m_128385_(String key, int[] v) { // putIntArray
        tags.put(key, new IntArrayTag(v));
    }

    public void putIntArray(String key, int[] v) {
        m_128385_(key, v);
    }

    public void m_128388_(String key, long[] v) { // putLongArray
        tags.put(key, new LongArrayTag(v));
    }

    public void putLongArray(String key, long[] v) {
        m_128388_(key, v);
    }

    public void m_128362_(String key, UUID v) { // putUUID
        tags.put(key, uuidTag(v));
    }

    public void putUUID(String key, UUID v) {
        m_128362_(key, v);
    }

    static IntArrayTag uuidTag(UUID id) {
        long m = id.getMostSignificantBits(), l = id.getLeastSignificantBits();
        return new IntArrayTag(new int[]{(int) (m >> 32), (int) m, (int) (l >> 32), (int) l});
    }

    static UUID uuidOf(Tag tag) {
        // A missing key (null tag) throws IllegalArgumentException here, whereas Minecraft's
        // loadUUID dereferences the tag and throws NullPointerException.
        if (!(tag instanceof IntArrayTag t) || t.size() != 4)
            throw new IllegalArgumentException("Expected UUID-Tag to be of type IntArrayTag with length 4, but found " + tag);
        int[] a = t.getAsIntArray();
        return new UUID((long) a[0] << 32 | (a[1] & 0xFFFFFFFFL), (long) a[2] << 32 | (a[3] & 0xFFFFFFFFL));
    }

    // ---- queries ----
    public Tag m_128423_(String key) { // get
        return tags.get(key);
    }

    public Tag get(String key) {
        return m_128423_(key);
    }

    public byte getTagType(String key) {
        Tag t = tags.get(key);
        return t == null ? TAG_END : t.getId();
    }

    public boolean m_128441_(String key) { // contains
        return tags.containsKey(key);
    }

    public boolean contains(String key) {
        return m_128441_(key);
    }

    public boolean contains(String key, int type) {
        return m_128425_(key, type);
    }

    public boolean m_128425_(String key, int type) { // contains
        int t = getTagType(key);
        return t == type || (type == TAG_ANY_NUMERIC && t >= TAG_BYTE && t <= TAG_DOUBLE);
    }

    public boolean m_128403_(String key) { // hasUUID
        return tags.get(key) instanceof IntArrayTag a && a.size() == 4;
    }

    public boolean hasUUID(String key) {
        return m_128403_(key);
    }

    public Set<String> m_128431_() { // getAllKeys
        return tags.keySet();
    }

    public Set<String> getAllKeys() {
        return m_128431_();
    }

    public int size() {
        return tags.size();
    }

    public boolean m_128456_() { // isEmpty
        return tags.isEmpty();
    }

    public boolean isEmpty() {
        return m_128456_();
    }

    public void m_128473_(String key) { // remove
        tags.remove(key);
    }

    public void remove(String key) {
        m_128473_(key);
    }

    // ---- typed getters (0 / empty when missing or of another type) ----
    private NumericTag num(String key) {
        return tags.get(key) instanceof NumericTag n ? n : null;
    }

    public byte m_128445_(String key) { // getByte
        NumericTag n = num(key);
        return n == null ? 0 : n.getAsByte();
    }

    public byte getByte(String key) {
        return m_128445_(key);
    }

    public short m_128448_(String key) { // getShort
        NumericTag n = num(key);
        return n == null ? 0 : n.getAsShort();
    }

    public short getShort(String key) {
        return m_128448_(key);
    }

    public int m_128451_(String key) { // getInt
        NumericTag n = num(key);
        return n == null ? 0 : n.getAsInt();
    }

    public int getInt(String key) {
        return m_128451_(key);
    }

    public long m_128454_(String key) { // getLong
        NumericTag n = num(key);
        return n == null ? 0L : n.getAsLong();
    }

    public long getLong(String key) {
        return m_128454_(key);
    }

    public float m_128457_(String key) { // getFloat
        NumericTag n = num(key);
        return n == null ? 0f : n.getAsFloat();
    }

    public float getFloat(String key) {
        return m_128457_(key);
    }

    public double m_128459_(String key) { // getDouble
        NumericTag n = num(key);
        return n == null ? 0.0 : n.getAsDouble();
    }

    public double getDouble(String key) {
        return m_128459_(key);
    }

    public boolean m_128471_(String key) { // getBoolean
        return getByte(key) != 0;
    }

    public boolean getBoolean(String key) {
        return m_128471_(key);
    }

    public String m_128461_(String key) { // getString
        return tags.get(key) instanceof StringTag s ? s.getAsString() : "";
    }

    public String getString(String key) {
        return m_128461_(key);
    }

    public byte[] m_128463_(String key) { // getByteArray
        return tags.get(key) instanceof ByteArrayTag a ? a.getAsByteArray() : new byte[0];
    }

    public byte[] getByteArray(String key) {
        return m_128463_(key);
    }

    public int[] m_128465_(String key) { // getIntArray
        return tags.get(key) instanceof IntArrayTag a ? a.getAsIntArray() : new int[0];
    }

    public int[] getIntArray(String key) {
        return m_128465_(key);
    }

    public long[] m_128467_(String key) { // getLongArray
        return tags.get(key) instanceof LongArrayTag a ? a.getAsLongArray() : new long[0];
    }

    public long[] getLongArray(String key) {
        return m_128467_(key);
    }

    public UUID m_128342_(String key) { // getUUID
        return uuidOf(tags.get(key));
    }

    public UUID getUUID(String key) {
        return m_128342_(key);
    }

    public CompoundTag m_128469_(String key) { // getCompound
        return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    public CompoundTag getCompound(String key) {
        return m_128469_(key);
    }

    public ListTag m_128437_(String key, int type) { // getList
        if (tags.get(key) instanceof ListTag l && (l.isEmpty() || l.getElementType() == type)) return l;
        return new ListTag();
    }

    public ListTag getList(String key, int type) {
        return m_128437_(key, type);
    }

    /** Copies every entry of other into this one, merging nested compounds. */
    public CompoundTag merge(CompoundTag other) {
        for (Map.Entry<String, Tag> e : other.tags.entrySet()) {
            if (e.getValue() instanceof CompoundTag c && tags.get(e.getKey()) instanceof CompoundTag mine) mine.merge(c);
            else tags.put(e.getKey(), e.getValue().m_6426_());
        }
        return this;
    }

    @Override
    public byte getId() {
        return TAG_COMPOUND;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            out.writeByte(e.getValue().getId());
            out.writeUTF(e.getKey());
            e.getValue().write(out);
        }
        out.writeByte(TAG_END);
    }

    @Override
    public CompoundTag m_6426_() { // copy
        Map<String, Tag> copy = new HashMap<>();
        tags.forEach((k, v) -> copy.put(k, v.m_6426_()));
        return new CompoundTag(copy);
    }

    @Override
    public CompoundTag copy() {
        return m_6426_();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundTag c && c.tags.equals(tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    @Override
    public String getAsString() {
        return toString();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        tags.keySet().stream().sorted().forEach(k -> {
            if (sb.length() > 1) sb.append(',');
            sb.append(k.matches("[A-Za-z0-9._+-]+") ? k : StringTag.valueOf(k).toString()).append(':').append(tags.get(k));
        });
        return sb.append('}').toString();
    }
}
