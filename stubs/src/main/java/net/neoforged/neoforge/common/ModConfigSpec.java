// Stand-in for NeoForge 21.1: only the members this mod calls, with plain behaviour.
package net.neoforged.neoforge.common;

import java.util.*;
import java.util.function.*;
import net.neoforged.fml.config.IConfigSpec;
import org.jetbrains.annotations.Nullable;

public class ModConfigSpec implements IConfigSpec {
    private final Map<String, ConfigValue<?>> values;
    private final Map<String, String> comments;
    @Nullable private Map<String, Object> loaded;

    private ModConfigSpec(Map<String, ConfigValue<?>> values, Map<String, String> comments) { this.values = values; this.comments = comments; }
    public Map<String, ConfigValue<?>> getValues() { return values; }
    @Override public void acceptConfig(@Nullable Map<String, Object> config) { loaded = config; }
    public boolean isLoaded() { return loaded != null; }

    public static class Builder {
        private final Map<String, ConfigValue<?>> values = new LinkedHashMap<>();
        private final Map<String, String> comments = new HashMap<>();
        private final List<String> path = new ArrayList<>();
        private String comment;

        public Builder comment(String comment) { this.comment = comment; return this; }
        public Builder push(String name) { path.add(name); takeComment(String.join(".", path)); return this; }
        public Builder pop() {
            if (path.isEmpty()) throw new IllegalArgumentException("Attempted to pop with an empty path");
            path.remove(path.size() - 1);
            return this;
        }
        public <T> ConfigValue<T> define(String name, T defaultValue, Predicate<Object> validator) { return add(new ConfigValue<>(key(name), defaultValue, validator)); }
        public BooleanValue define(String name, boolean defaultValue) { return add(new BooleanValue(key(name), defaultValue)); }
        public IntValue defineInRange(String name, int defaultValue, int min, int max) { return add(new IntValue(key(name), defaultValue, min, max)); }
        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) { return add(new DoubleValue(key(name), defaultValue, min, max)); }
        public <T> ConfigValue<List<? extends T>> defineList(String name, List<? extends T> defaultValue, Predicate<Object> elementValidator) { return defineList(name, defaultValue, elementValidator, false); }
        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String name, List<? extends T> defaultValue, Predicate<Object> elementValidator) { return defineList(name, defaultValue, elementValidator, true); }
        private <T> ConfigValue<List<? extends T>> defineList(String name, List<? extends T> defaultValue, Predicate<Object> elementValidator, boolean allowEmpty) {
            return define(name, defaultValue, o -> o instanceof List<?> l && (allowEmpty || !l.isEmpty()) && l.stream().allMatch(elementValidator));
        }
        public ModConfigSpec build() {
            ModConfigSpec spec = new ModConfigSpec(Collections.unmodifiableMap(new LinkedHashMap<>(values)), comments);
            values.values().forEach(v -> v.spec = spec);
            return spec;
        }
        private String key(String name) { String k = path.isEmpty() ? name : String.join(".", path) + "." + name; takeComment(k); return k; }
        private void takeComment(String key) { if (comment != null) comments.put(key, comment); comment = null; }
        private <V extends ConfigValue<?>> V add(V value) {
            if (values.putIfAbsent(value.path, value) != null) throw new IllegalArgumentException("Config value " + value.path + " is already defined");
            return value;
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        final String path;
        private final T defaultValue;
        private final Predicate<Object> validator;
        ModConfigSpec spec;

        ConfigValue(String path, T defaultValue, Predicate<Object> validator) { this.path = path; this.defaultValue = defaultValue; this.validator = validator; }
        /**
         * With no config loaded, this stub returns the default, while NeoForge throws
         * IllegalStateException; an absent or invalid loaded value also gives the default here,
         * for example 7 for an IntValue with range 0 to 5, where NeoForge corrects such values
         * when the file loads.
         */
        @Override public T get() {
            Object raw = spec == null || spec.loaded == null ? null : spec.loaded.get(path);
            return raw != null && validator.test(raw) ? convert(raw) : defaultValue;
        }
        public T getDefault() { return defaultValue; }
        /** Sets the value in the loaded config, as NeoForge does; a spec with no config loaded refuses it. */
        public void set(T value) {
            if (spec == null || spec.loaded == null) throw new IllegalStateException("Cannot set config value " + path + " without a loaded config");
            Map<String, Object> updated = new HashMap<>(spec.loaded);
            updated.put(path, value);
            spec.loaded = updated;
        }
        @SuppressWarnings("unchecked")
        T convert(Object raw) { return (T) raw; }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, boolean defaultValue) { super(path, defaultValue, o -> o instanceof Boolean); }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(String path, int defaultValue, int min, int max) { super(path, defaultValue, o -> o instanceof Integer i && i >= min && i <= max); }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(String path, double defaultValue, double min, double max) { super(path, defaultValue, o -> o instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max); }
        @Override Double convert(Object raw) { return ((Number) raw).doubleValue(); }
    }
}
