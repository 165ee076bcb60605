// Stand-in for Forge 47's ConfiguredModel: one model choice of a blockstate variant (model, x/y rotation, uvlock, weight).
package net.minecraftforge.client.model.generators;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public final class ConfiguredModel {
    public final ModelFile model;
    public final int rotationX;
    public final int rotationY;
    public final boolean uvLock;
    public final int weight;

    public ConfiguredModel(ModelFile model, int rotationX, int rotationY, boolean uvLock, int weight) {
        // Accepts any multiple of 90, such as 360 or -90, whereas Forge's ConfiguredModel allows
        // only 0, 90, 180 and 270.
        if (rotationX % 90 != 0 || rotationY % 90 != 0) throw new IllegalArgumentException("Model rotations must be multiples of 90: " + rotationX + ", " + rotationY);
        this.model = model;
        this.rotationX = rotationX;
        this.rotationY = rotationY;
        this.uvLock = uvLock;
        this.weight = weight;
    }

    public ConfiguredModel(ModelFile model) {
        this(model, 0, 0, false, 1);
    }

    public static Builder<ConfiguredModel[]> builder() {
        return new Builder<>(models -> models.toArray(ConfiguredModel[]::new), List.of());
    }

    JsonObject toJson(boolean includeWeight) {
        JsonObject o = new JsonObject();
        o.addProperty("model", model.getLocation().toString());
        if (rotationX != 0) o.addProperty("x", rotationX);
        if (rotationY != 0) o.addProperty("y", rotationY);
        if (uvLock) o.addProperty("uvlock", true);
        if (includeWeight && weight != 1) o.addProperty("weight", weight);
        return o;
    }

    /** One model as an object, several (weighted) as an array. */
    static JsonElement toJson(List<ConfiguredModel> models) {
        if (models.size() == 1) return models.get(0).toJson(false);
        com.google.gson.JsonArray a = new com.google.gson.JsonArray();
        models.forEach(m -> a.add(m.toJson(true)));
        return a;
    }

    public static class Builder<T> {
        private ModelFile model;
        private int rotationX;
        private int rotationY;
        private boolean uvLock;
        private int weight = 1;
        private final Function<List<ConfiguredModel>, T> callback;
        private final List<ConfiguredModel> previous;

        Builder(Function<List<ConfiguredModel>, T> callback, List<ConfiguredModel> previous) {
            this.callback = callback;
            this.previous = previous;
        }

        public Builder<T> modelFile(ModelFile model) {
            model.assertExistence();
            this.model = model;
            return this;
        }

        public Builder<T> rotationX(int value) { rotationX = value; return this; }

        public Builder<T> rotationY(int value) { rotationY = value; return this; }

        public Builder<T> uvLock(boolean value) { uvLock = value; return this; }

        public Builder<T> weight(int value) { weight = value; return this; }

        public ConfiguredModel buildLast() {
            if (model == null) throw new IllegalStateException("No model set");
            return new ConfiguredModel(model, rotationX, rotationY, uvLock, weight);
        }

        private List<ConfiguredModel> all() {
            List<ConfiguredModel> list = new ArrayList<>(previous);
            list.add(buildLast());
            return list;
        }

        public T build() { return callback.apply(all()); }

        public Builder<T> nextModel() { return new Builder<>(callback, all()); }
    }
}
