// Stand-in for Minecraft 1.20.1's NbtIo: reads and writes NBT in the standard binary format, plain or gzipped.
package net.minecraft.nbt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class NbtIo {
    private static final int MAX_DEPTH = 512;

    private NbtIo() {
    }

    public static CompoundTag m_128939_(InputStream in) throws IOException { // readCompressed
        // Minecraft's version closes the stream once read; this one leaves it open.
        DataInputStream data = new DataInputStream(new BufferedInputStream(new GZIPInputStream(in)));
        return m_128928_(data);
    }

    public static CompoundTag readCompressed(InputStream in) throws IOException {
        return m_128939_(in);
    }

    public static CompoundTag readCompressed(File file) throws IOException {
        try (InputStream in = Files.newInputStream(file.toPath())) {
            return m_128939_(in);
        }
    }

    public static CompoundTag readCompressed(Path file) throws IOException {
        return readCompressed(file.toFile());
    }

    public static void m_128947_(CompoundTag tag, OutputStream out) throws IOException { // writeCompressed
        GZIPOutputStream gz = new GZIPOutputStream(out);
        DataOutputStream data = new DataOutputStream(new BufferedOutputStream(gz));
        // Minecraft's version closes the given stream when done; this one only finishes the gzip
        // data and leaves it open.
        m_128941_(tag, data);
        data.flush();
        gz.finish();
    }

    public static void writeCompressed(CompoundTag tag, OutputStream out) throws IOException {
        m_128947_(tag, out);
    }

    /** Writes to a temporary file first, then moves it over the target. */
    public static void writeCompressed(CompoundTag tag, File file) throws IOException {
        // Minecraft's version writes straight to the file and creates no missing directories.
        Path target = file.toPath();
        if (target.getParent() != null) Files.createDirectories(target.getParent());
        Path tmp = target.resolveSibling(target.getFileName() + ".tmp");
        try (OutputStream out = Files.newOutputStream(tmp)) {
            m_128947_(tag, out);
        }
        Files.move(tmp, target, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    }

    public static void writeCompressed(CompoundTag tag, Path file) throws IOException {
        writeCompressed(tag, file.toFile());
    }

    /** Reads an unnamed-root compound (type byte, name, payload). */
    public static CompoundTag m_128928_(DataInput in) throws IOException { // read
        byte type = in.readByte();
        // An empty root gives an empty compound here, whereas Minecraft's read throws an
        // IOException because the root is not a compound.
        if (type == Tag.TAG_END) return new CompoundTag();
        in.readUTF();
        Tag t = readPayload(type, in, 0);
        if (t instanceof CompoundTag c) return c;
        throw new IOException("Root tag must be a compound tag");
    }

    public static CompoundTag read(DataInput in) throws IOException {
        return m_128928_(in);
    }

    public static void m_128941_(CompoundTag tag, DataOutput out) throws IOException { // write
        out.writeByte(Tag.TAG_COMPOUND);
        out.writeUTF("");
        tag.write(out);
    }

    public static void write(CompoundTag tag, DataOutput out) throws IOException {
        m_128941_(tag, out);
    }

    public static void writeUnnamedTag(Tag tag, DataOutput out) throws IOException {
        out.writeByte(tag.getId());
        if (tag.getId() != Tag.TAG_END) {
            out.writeUTF("");
            tag.write(out);
        }
    }

    public static Tag readUnnamedTag(DataInput in) throws IOException {
        byte type = in.readByte();
        if (type == Tag.TAG_END) return EndTag.INSTANCE;
        in.readUTF();
        return readPayload(type, in, 0);
    }

    static Tag readPayload(byte type, DataInput in, int depth) throws IOException {
        if (depth > MAX_DEPTH) throw new IOException("NBT tag too deep");
        switch (type) {
            case Tag.TAG_END:
                return EndTag.INSTANCE;
            case Tag.TAG_BYTE:
                return ByteTag.valueOf(in.readByte());
            case Tag.TAG_SHORT:
                return ShortTag.valueOf(in.readShort());
            case Tag.TAG_INT:
                return IntTag.valueOf(in.readInt());
            case Tag.TAG_LONG:
                return LongTag.valueOf(in.readLong());
            case Tag.TAG_FLOAT:
                return FloatTag.valueOf(in.readFloat());
            case Tag.TAG_DOUBLE:
                return DoubleTag.valueOf(in.readDouble());
            case Tag.TAG_BYTE_ARRAY: {
                byte[] a = new byte[in.readInt()];
                in.readFully(a);
                return new ByteArrayTag(a);
            }
            case Tag.TAG_STRING:
                return StringTag.valueOf(in.readUTF());
            case Tag.TAG_LIST: {
                byte elem = in.readByte();
                int n = in.readInt();
                if (elem == Tag.TAG_END && n > 0) throw new IOException("Missing type on ListTag");
                List<Tag> list = new ArrayList<>(Math.max(0, n));
                for (int i = 0; i < n; i++) list.add(readPayload(elem, in, depth + 1));
                return new ListTag(list, elem);
            }
            case Tag.TAG_COMPOUND: {
                Map<String, Tag> map = new HashMap<>();
                byte t;
                while ((t = in.readByte()) != Tag.TAG_END) {
                    String name = in.readUTF();
                    map.put(name, readPayload(t, in, depth + 1));
                }
                return new CompoundTag(map);
            }
            case Tag.TAG_INT_ARRAY: {
                int[] a = new int[in.readInt()];
                for (int i = 0; i < a.length; i++) a[i] = in.readInt();
                return new IntArrayTag(a);
            }
            case Tag.TAG_LONG_ARRAY: {
                long[] a = new long[in.readInt()];
                for (int i = 0; i < a.length; i++) a[i] = in.readLong();
                return new LongArrayTag(a);
            }
            default:
                throw new IOException("Unknown NBT tag type " + type);
        }
    }
}
