// Stand-in for the Paper server API: settings kept in a YAML file, with defaults that saving can copy in.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration extends ConfigurationSection {
    private final Map<String, Object> defaults = new LinkedHashMap<>();
    private final Options options = new Options();

    public FileConfiguration() {
        super(new LinkedHashMap<>());
    }

    /** Reads the file; a missing or empty file gives empty settings. */
    public static FileConfiguration loadConfiguration(File file) {
        FileConfiguration config = new FileConfiguration();
        if (file.exists()) {
            try (Reader in = new FileReader(file)) {
                Map<String, Object> data = new Yaml().load(in);
                if (data != null) config.map.putAll(data);
            } catch (IOException e) {
                // An unreadable file throws here; Bukkit's YamlConfiguration.loadConfiguration
                // logs it and returns empty settings.
                throw new UncheckedIOException(e);
            }
        }
        return config;
    }

    public void addDefault(String path, Object value) {
        // Reads never fall back to these, as Bukkit's get does for an unset path; only save copies
        // them in.
        defaults.put(path, value);
    }

    public Options options() {
        return options;
    }

    public void save(File file) throws IOException {
        if (options.copyDefaults) defaults.forEach((path, value) -> {
            if (!contains(path)) set(path, value);
        });
        DumperOptions style = new DumperOptions();
        style.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        try (Writer out = new FileWriter(file)) {
            new Yaml(style).dump(map, out);
        }
    }

    public static class Options {
        private boolean copyDefaults;

        public Options copyDefaults(boolean value) {
            copyDefaults = value;
            return this;
        }
    }
}
