// Stand-in for Forge 47's SoundDefinition: one entry of sounds.json (subtitle, replace, the sounds it plays).
package net.minecraftforge.common.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.resources.ResourceLocation;

public final class SoundDefinition {
    @Nullable private String subtitle;
    private boolean replace;
    private final List<Sound> sounds = new ArrayList<>();

    private SoundDefinition() {
    }

    public static SoundDefinition definition() { return new SoundDefinition(); }

    public SoundDefinition replace(boolean replace) { this.replace = replace; return this; }

    public SoundDefinition subtitle(@Nullable String subtitle) { this.subtitle = subtitle; return this; }

    public SoundDefinition with(Sound sound) { sounds.add(sound); return this; }

    public SoundDefinition with(Sound... sounds) { this.sounds.addAll(List.of(sounds)); return this; }

    List<Sound> soundList() { return sounds; }

    JsonObject serialize() {
        JsonObject o = new JsonObject();
        if (replace) o.addProperty("replace", true);
        if (subtitle != null) o.addProperty("subtitle", subtitle);
        JsonArray a = new JsonArray();
        sounds.forEach(s -> a.add(s.serialize()));
        o.add("sounds", a);
        return o;
    }

    public enum SoundType {
        SOUND("file"), EVENT("event");

        private final String jsonString;

        SoundType(String jsonString) {
            this.jsonString = jsonString;
        }
    }

    /** One sound of a definition: a sound file or another event, with volume, pitch and the rest. Defaults are left out of the JSON. */
    public static final class Sound {
        private final ResourceLocation name;
        private final SoundType type;
        private float volume = 1.0F;
        private float pitch = 1.0F;
        private int weight = 1;
        private boolean stream;
        private int attenuationDistance = 16;
        private boolean preload;

        private Sound(ResourceLocation name, SoundType type) {
            this.name = name;
            this.type = type;
        }

        public static Sound sound(ResourceLocation name, SoundType type) { return new Sound(name, type); }

        public ResourceLocation name() { return name; }

        public SoundType type() { return type; }

        /**
         * Takes any value in this stub, while Forge's Sound rejects a volume, pitch or weight that
         * is not strictly positive with an IllegalArgumentException.
         */
        public Sound volume(double volume) { this.volume = (float) volume; return this; }

        public Sound pitch(double pitch) { this.pitch = (float) pitch; return this; }

        public Sound weight(int weight) { this.weight = weight; return this; }

        public Sound stream() { this.stream = true; return this; }

        public Sound attenuationDistance(int distance) { this.attenuationDistance = distance; return this; }

        public Sound preload() { this.preload = true; return this; }

        JsonElement serialize() {
            String n = name.m_135827_().equals("minecraft") ? name.m_135815_() : name.toString();
            if (type == SoundType.SOUND && volume == 1.0F && pitch == 1.0F && weight == 1 && !stream && attenuationDistance == 16 && !preload)
                return new JsonPrimitive(n);
            JsonObject o = new JsonObject();
            o.addProperty("name", n);
            if (type != SoundType.SOUND) o.addProperty("type", type.jsonString);
            if (volume != 1.0F) o.addProperty("volume", volume);
            if (pitch != 1.0F) o.addProperty("pitch", pitch);
            if (weight != 1) o.addProperty("weight", weight);
            if (stream) o.addProperty("stream", true);
            if (attenuationDistance != 16) o.addProperty("attenuation_distance", attenuationDistance);
            if (preload) o.addProperty("preload", true);
            return o;
        }
    }
}
