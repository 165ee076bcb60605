/*
 * Reads one JSON animation file per titan kind from the classpath and turns its clips into
 * keyframe animation definitions, keyed by clip name. The first request for a kind loads and
 * parses its file, and later requests reuse the cached map. Looking up a clip that the file does
 * not define returns the kind's "idle" clip instead.
 */
package com.norvino.sigilsofruin.client.titan;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norvino.sigilsofruin.titan.TitanKind;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.animation.AnimationChannel;
import net.minecraft.client.animation.AnimationDefinition;
import net.minecraft.client.animation.Keyframe;
import net.minecraft.client.animation.KeyframeAnimations;

import org.joml.Vector3f;

/**
 * Loads titan animations from JSON, one resource file per titan kind, into
 * Mojang keyframe animation definitions. Results are cached per kind.
 *
 * <p>Each keyframe is {@code [time, x, y, z, interpolation]}; an
 * interpolation of {@code "l"} is linear, anything else Catmull-Rom.
 * Rotations are degrees in the JSON.
 */
public final class TitanAnimLoader {

    private TitanAnimLoader() {}

    /**
     * EnumMap is not thread-safe, so it is only used inside the synchronized get; clip reaches it
     * through get as well.
     */
    private static final Map<TitanKind, Map<String, AnimationDefinition>> CACHE =
            new EnumMap<>(TitanKind.class);

    public static synchronized Map<String, AnimationDefinition> get(TitanKind kind) {
        // If loading throws, computeIfAbsent stores nothing, so the next call for that kind tries
        // the file again.
        return CACHE.computeIfAbsent(kind, TitanAnimLoader::load);
    }

    public static AnimationDefinition clip(TitanKind kind, String name) {
        Map<String, AnimationDefinition> clips = get(kind);
        AnimationDefinition def = clips.get(name);
        // Returns null if neither the requested clip nor an "idle" clip exists.
        return def != null ? def : clips.get("idle");
    }

    private static Map<String, AnimationDefinition> load(TitanKind kind) {
        // The leading slash resolves the path from the classpath root, not from this class's
        // package.
        String path = "/assets/sigilsofruin/animations/" + kind.id + ".json";
        try (InputStream in = TitanAnimLoader.class.getResourceAsStream(path)) {
            // getResourceAsStream gives null for a missing resource, which becomes an exception
            // here; Gson's errors for malformed JSON are unchecked and pass through uncaught.
            if (in == null) throw new IllegalStateException("missing " + path);
            try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                JsonObject doc = JsonParser.parseReader(r).getAsJsonObject();
                return parse(doc);
            }
        } catch (IOException err) {
            throw new IllegalStateException("could not read " + path, err);
        }
    }

    /**
     * Expects animations → clip name → length, loop, bones → bone → channel → list of keyframes; a
     * missing key or wrong type throws, and no partial result is returned.
     */
    static Map<String, AnimationDefinition> parse(JsonObject doc) {
        Map<String, AnimationDefinition> out = new HashMap<>();
        for (Map.Entry<String, JsonElement> e : doc.getAsJsonObject("animations").entrySet()) {
            JsonObject clip = e.getValue().getAsJsonObject();
            AnimationDefinition.Builder b = AnimationDefinition.Builder
                    .withLength(clip.get("length").getAsFloat());
            if (clip.get("loop").getAsBoolean()) b.looping();
            for (Map.Entry<String, JsonElement> bone : clip.getAsJsonObject("bones").entrySet()) {
                for (Map.Entry<String, JsonElement> ch : bone.getValue().getAsJsonObject().entrySet()) {
                    JsonArray keys = ch.getValue().getAsJsonArray();
                    Keyframe[] frames = new Keyframe[keys.size()];
                    // Any channel name besides "position" and "scale" is read as rotation, so a
                    // misspelt channel silently turns into a rotation channel.
                    AnimationChannel.Target target = switch (ch.getKey()) {
                        case "position" -> AnimationChannel.Targets.POSITION;
                        case "scale" -> AnimationChannel.Targets.SCALE;
                        default -> AnimationChannel.Targets.ROTATION;
                    };
                    // Keyframes are kept in file order, never sorted, so the JSON must list them
                    // by time.
                    for (int i = 0; i < frames.length; i++) {
                        JsonArray k = keys.get(i).getAsJsonArray();
                        float t = k.get(0).getAsFloat();
                        float x = k.get(1).getAsFloat();
                        float y = k.get(2).getAsFloat();
                        float z = k.get(3).getAsFloat();
                        Vector3f v = switch (ch.getKey()) {
                            case "position" -> KeyframeAnimations.posVec(x, y, z);
                            // Dimensionless: 1.0 is neutral.
                            case "scale" -> KeyframeAnimations.scaleVec(x, y, z);
                            // Degrees -> radians.
                            default -> KeyframeAnimations.degreeVec(x, y, z);
                        };
                        // The fifth element of every keyframe is required, even for Catmull-Rom,
                        // which any value other than "l" selects.
                        AnimationChannel.Interpolation interp = "l".equals(k.get(4).getAsString())
                                ? AnimationChannel.Interpolations.LINEAR
                                : AnimationChannel.Interpolations.CATMULLROM;
                        frames[i] = new Keyframe(t, v, interp);
                    }
                    // Each channel of a bone is added as its own animation entry under that bone's
                    // name.
                    b.addAnimation(bone.getKey(), new AnimationChannel(target, frames));
                }
            }
            out.put(e.getKey(), b.build());
        }
        return out;
    }
}
