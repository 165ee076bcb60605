// Stand-in for Forge's ForgeConfigSpec: typed config values with defaults, ranges and comments, kept in a TOML file.
package net.minecraftforge.common;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import org.apache.commons.lang3.tuple.Pair;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> groupComments;
    private CommentedFileConfig config;

    private ForgeConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> groupComments) {
        this.values = values;
        this.groupComments = groupComments;
    }

    public boolean isLoaded() { return config != null; }

    /** Reads the file (creating it if absent), puts back defaults for missing or invalid values, and saves it. */
    public void load(Path file) {
        try {
            java.nio.file.Files.createDirectories(file.getParent());
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        CommentedFileConfig loaded = CommentedFileConfig.builder(file).sync().preserveInsertionOrder().autosave().build();
        loaded.load();
        groupComments.forEach(loaded::setComment);
        for (ConfigValue<?> v : values) {
            Object raw = loaded.get(v.path);
            if (v.convert(raw) == null) loaded.set(v.path, v.storedDefault());
            if (v.comment != null) loaded.setComment(v.path, v.comment);
            v.cached = null;
        }
        loaded.save();
        config = loaded;
        for (ConfigValue<?> v : values) v.spec = this;
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> groupComments = new LinkedHashMap<>();
        private String comment;

        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        /** The key of the value's name in a config screen; not needed by a file. */
        public Builder translation(String key) { return this; }

        public Builder push(String name) {
            path.add(name);
            if (comment != null) groupComments.put(List.copyOf(path), comment);
            comment = null;
            return this;
        }

        public Builder pop() {
            // With nothing pushed this throws IndexOutOfBoundsException, where Forge's own check
            // throws IllegalArgumentException.
            path.remove(path.size() - 1);
            return this;
        }

        private <V extends ConfigValue<?>> V add(V value, String name) {
            value.path = new ArrayList<>(path);
            value.path.add(name);
            value.comment = comment;
            comment = null;
            values.add(value);
            return value;
        }

        public BooleanValue define(String name, boolean defaultValue) { return add(new BooleanValue(defaultValue), name); }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(defaultValue, min, max), name);
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(new DoubleValue(defaultValue, min, max), name);
        }

        public <V extends Enum<V>> EnumValue<V> defineEnum(String name, V defaultValue) {
            return add(new EnumValue<>(defaultValue), name);
        }

        public <T> Pair<T, ForgeConfigSpec> configure(Function<Builder, T> consumer) {
            T result = consumer.apply(this);
            return Pair.of(result, new ForgeConfigSpec(List.copyOf(values), groupComments));
        }
    }

    public abstract static class ConfigValue<T> implements Supplier<T> {
        final T defaultValue;
        List<String> path;
        String comment;
        ForgeConfigSpec spec;
        T cached;

        ConfigValue(T defaultValue) { this.defaultValue = defaultValue; }

        /** The value read from the file, or null when it is missing or invalid. */
        abstract T convert(Object raw);

        Object stored(T value) { return value; }

        Object storedDefault() { return stored(defaultValue); }

        @Override public T get() {
            if (spec == null) throw new IllegalStateException("Cannot get config value before config is loaded: " + String.join(".", path));
            if (cached == null) {
                T value = convert(spec.config.get(path));
                cached = value == null ? defaultValue : value;
            }
            return cached;
        }

        public void set(T value) {
            if (spec == null) throw new IllegalStateException("Cannot set config value before config is loaded: " + String.join(".", path));
            spec.config.set(path, stored(value));
            cached = null;
        }

        public List<String> getPath() { return path; }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(boolean defaultValue) { super(defaultValue); }

        @Override Boolean convert(Object raw) { return raw instanceof Boolean b ? b : null; }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min, max;

        IntValue(int defaultValue, int min, int max) {
            super(defaultValue);
            this.min = min;
            this.max = max;
        }

        @Override Integer convert(Object raw) {
            return raw instanceof Number n && n.longValue() >= min && n.longValue() <= max ? n.intValue() : null;
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        private final double min, max;

        DoubleValue(double defaultValue, double min, double max) {
            super(defaultValue);
            this.min = min;
            this.max = max;
        }

        @Override Double convert(Object raw) {
            return raw instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max ? n.doubleValue() : null;
        }
    }

    public static class EnumValue<T extends Enum<T>> extends ConfigValue<T> {
        EnumValue(T defaultValue) { super(defaultValue); }

        @Override T convert(Object raw) {
            if (raw == null) return null;
            for (T constant : defaultValue.getDeclaringClass().getEnumConstants())
                if (constant.name().equalsIgnoreCase(raw.toString())) return constant;
            return null;
        }

        @Override Object stored(T value) { return value.name(); }
    }
}
