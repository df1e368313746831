/*
 * Keeps config values in memory; load fills them from a flat file of name = value lines and
 * remembers that path, and save writes every value back to it, doing nothing until load has set a
 * path.
 */
package net.neoforged.neoforge.common;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

/** Stand-in for NeoForge's config spec: values kept in a small "name = value" TOML file. */
public final class ModConfigSpec {
    private final List<ConfigValue<?>> values;
    private Path file;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = List.copyOf(values);
    }

    /**
     * NeoForge's getValues returns an UnmodifiableConfig tree; this stub hands back a flat list of
     * the defined values.
     */
    public List<ConfigValue<?>> getValues() { return values; }

    /** Reads the file when it exists; a value that does not parse keeps its default. */
    public void load(Path path) {
        file = path;
        try {
            if (Files.isRegularFile(path)) {
                for (String line : Files.readAllLines(path)) {
                    String[] pair = line.split("=", 2);
                    values.stream().filter(value -> pair.length == 2 && value.path.equals(pair[0].trim()))
                            .forEach(value -> value.parse(pair[1].trim().replaceAll("^\"|\"$", "")));
                }
            }
        } catch (IOException error) {
            throw new UncheckedIOException(error);
        }
    }

    /** Writes the values to the file, as NeoForge's ModConfigSpec.save does. */
    public void save() {
        if (file == null) {
            return;
        }
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, values.stream()
                    .map(value -> value.path + " = " + (value.get() instanceof String ? "\"" + value.get() + "\"" : value.get()))
                    .collect(Collectors.joining("\n", "", "\n")));
        } catch (IOException error) {
            throw new UncheckedIOException(error);
        }
    }

    public static final class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(path, defaultValue));
        }

        public ConfigValue<String> define(String path, String defaultValue) {
            return add(new ConfigValue<>(path, defaultValue, text -> text));
        }

        public <E extends Enum<E>> EnumValue<E> defineEnum(String path, E defaultValue) {
            return add(new EnumValue<>(path, defaultValue));
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }

        public ModConfigSpec build() { return new ModConfigSpec(values); }
    }

    public static class ConfigValue<T> {
        private final String path;
        private final Function<String, T> parser;
        private T value;

        ConfigValue(String path, T defaultValue, Function<String, T> parser) {
            this.path = path;
            this.value = defaultValue;
            this.parser = parser;
        }

        /**
         * Gives the dotted name as one String, while NeoForge's getPath gives the path split into
         * a List of strings.
         */
        public String getPath() { return path; }

        public T get() { return value; }

        /** Sets the value only, as in NeoForge: nothing is written until ModConfigSpec.save(). */
        public void set(T next) {
            value = next;
        }

        private void parse(String text) {
            try {
                value = parser.apply(text);
            } catch (IllegalArgumentException ignored) {
                // keeps the default
            }
        }

        /** What a click on the config screen does: booleans flip, enums take the next constant. */
        public void step() {}
    }

    public static final class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, boolean defaultValue) {
            super(path, defaultValue, Boolean::valueOf);
        }

        @Override public void step() { set(!get()); }
    }

    public static final class EnumValue<E extends Enum<E>> extends ConfigValue<E> {
        EnumValue(String path, E defaultValue) {
            super(path, defaultValue, text -> Enum.valueOf(defaultValue.getDeclaringClass(), text));
        }

        @Override
        public void step() {
            E[] constants = get().getDeclaringClass().getEnumConstants();
            set(constants[(get().ordinal() + 1) % constants.length]);
        }
    }
}
