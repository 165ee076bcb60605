package com.norvino.sigilsofruin.titan;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.phys.Vec3;

/**
 * Animation metadata of each titan, read from its animation JSON: every clip's length, loop flag and named event markers, and the body's
 * named points. Loaded once per kind and cached.
 */
public final class TitanAnimMeta {

    /** One animation clip: its length and its named event markers, in seconds from the start. */
    public record Clip(String name, float length, boolean loop, Map<String, float[]> markers) {
        public int ticks() {
            return Math.max(1, Math.round(this.length * 20.0F));
        }

        public float[] marker(String label) {
            return this.markers.getOrDefault(label, new float[0]);
        }

        /** Server ticks at which a marker fires, falling back to a fraction of the clip when the clip does not set one. */
        public int markerTick(String label, float fallbackFraction) {
            float[] times = this.marker(label);
            float seconds = times.length > 0 ? times[0] : this.length * fallbackFraction;
            return Math.round(seconds * 20.0F);
        }
    }

    /** The body of one titan: its native height, front and back extents, named points, and every clip. */
    public record Body(float nativeHeight, float front, float back, Map<String, Vec3> points, Map<String, Clip> clips) {
        public Clip clip(String name) {
            Clip clip = this.clips.get(name);
            if (clip == null) {
                throw new IllegalArgumentException("titan has no animation " + name);
            }
            return clip;
        }

        public boolean has(String name) {
            return this.clips.containsKey(name);
        }

        /** A named body point, in model pixels from the pivot. */
        public Vec3 point(String name) {
            Vec3 point = this.points.get(name);
            if (point == null) {
                throw new IllegalArgumentException("titan has no body point " + name);
            }
            return point;
        }
    }

    private static final Map<TitanKind, Body> BODIES = new EnumMap<>(TitanKind.class);

    private TitanAnimMeta() {
    }

    public static synchronized Body body(TitanKind kind) {
        return BODIES.computeIfAbsent(kind, TitanAnimMeta::load);
    }

    private static Body load(TitanKind kind) {
        String path = "/assets/sigilsofruin/animations/" + kind.id + ".json";
        try (InputStream in = TitanAnimMeta.class.getResourceAsStream(path)) {
            if (in == null) {
                throw new IllegalStateException("missing " + path);
            }
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return parse(JsonParser.parseReader(reader).getAsJsonObject());
            }
        } catch (IOException e) {
            throw new IllegalStateException("could not read " + path, e);
        }
    }

    public static Body parse(JsonObject root) {
        Map<String, Vec3> points = new HashMap<>();
        for (Map.Entry<String, JsonElement> e : root.getAsJsonObject("points").entrySet()) {
            JsonArray a = e.getValue().getAsJsonArray();
            points.put(e.getKey(), new Vec3(a.get(0).getAsDouble(), a.get(1).getAsDouble(), a.get(2).getAsDouble()));
        }

        Map<String, Clip> clips = new HashMap<>();
        for (Map.Entry<String, JsonElement> e : root.getAsJsonObject("animations").entrySet()) {
            JsonObject clip = e.getValue().getAsJsonObject();
            Map<String, float[]> markers = new HashMap<>();
            for (Map.Entry<String, JsonElement> m : clip.getAsJsonObject("markers").entrySet()) {
                JsonArray arr = m.getValue().getAsJsonArray();
                float[] times = new float[arr.size()];
                for (int i = 0; i < times.length; i++) {
                    times[i] = arr.get(i).getAsFloat();
                }
                markers.put(m.getKey(), times);
            }
            clips.put(e.getKey(), new Clip(e.getKey(), clip.get("length").getAsFloat(), clip.get("loop").getAsBoolean(), markers));
        }

        return new Body(root.get("native_height").getAsFloat(), root.get("front").getAsFloat(), root.get("back").getAsFloat(), points, clips);
    }
}
