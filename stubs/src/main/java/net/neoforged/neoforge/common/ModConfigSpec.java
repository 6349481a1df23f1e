// Stand-in for NeoForge 21.1 (not the real loader): a config layout of typed values with defaults and ranges.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.UnmodifiableConfig;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;
import net.neoforged.fml.config.IConfigSpec;

/**
 * Values that are missing, mistyped or out of range quietly take their default and nothing is
 * written back, while the real loader corrects such a file and saves it again.
 */
public class ModConfigSpec implements IConfigSpec {
    private final List<ConfigValue<?>> values;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = List.copyOf(values);
    }

    /** A missing key, a wrong type or an out-of-range value gives the default. */
    @Override
    public void acceptConfig(UnmodifiableConfig data) {
        for (ConfigValue<?> v : values) v.load(data.get(v.path));
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        /** Comments go into the file the game writes; no file is written here. */
        public Builder comment(String... lines) {
            return this;
        }

        public BooleanValue define(String path, boolean def) {
            return add(new BooleanValue(path, def));
        }

        public IntValue defineInRange(String path, int def, int min, int max) {
            return add(new IntValue(path, def, o -> o instanceof Number n && n.longValue() >= min && n.longValue() <= max
                    && n.doubleValue() == n.longValue() ? n.intValue() : null));
        }

        public DoubleValue defineInRange(String path, double def, double min, double max) {
            return add(new DoubleValue(path, def, o -> o instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max
                    ? n.doubleValue() : null));
        }

        private <V extends ConfigValue<?>> V add(V v) {
            values.add(v);
            return v;
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(values);
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        final String path;
        private final T def;
        private final Function<Object, T> convert;
        private T value;

        ConfigValue(String path, T def, Function<Object, T> convert) {
            this.path = path;
            this.def = def;
            this.convert = convert;
        }

        void load(Object raw) {
            T v = raw == null ? null : convert.apply(raw);
            value = v != null ? v : def;
        }

        /** Throws before the config is loaded, as the game does. */
        @Override
        public T get() {
            if (value == null) throw new IllegalStateException("Cannot get config value before config is loaded.");
            return value;
        }

        /**
         * Only the held value changes here; the real set also writes the value into the loaded
         * config.
         */
        public void set(T v) { value = v; }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, boolean def) {
            super(path, def, o -> o instanceof Boolean b ? b : null);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(String path, int def, Function<Object, Integer> convert) {
            super(path, def, convert);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(String path, double def, Function<Object, Double> convert) {
            super(path, def, convert);
        }
    }
}
