// Stand-in of the Bukkit API type of the same name (no registry here serves the Paper API).
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.MemorySection;

public abstract class FileConfiguration extends MemorySection {
    private final Map<String, java.util.List<String>> comments = new LinkedHashMap<>();
    private FileConfiguration defaults;

    public abstract FileConfigurationOptions options();

    public abstract String saveToString();

    public abstract void loadFromString(String contents) throws IOException;

    public Map<String, java.util.List<String>> comments() {
        return comments;
    }

    public FileConfiguration getDefaults() {
        return defaults;
    }

    public void setDefaults(FileConfiguration defaults) {
        this.defaults = defaults;
    }

    public FileConfiguration defaultsOrCreate() {
        if (defaults == null) {
            defaults = new YamlConfiguration();
        }
        return defaults;
    }

    public void load(Reader reader) throws IOException {
        StringBuilder text = new StringBuilder();
        char[] buffer = new char[4096];
        for (int read; (read = reader.read(buffer)) > 0; ) {
            text.append(buffer, 0, read);
        }
        loadFromString(text.toString());
    }

    public void load(File file) throws IOException {
        loadFromString(Files.readString(file.toPath(), StandardCharsets.UTF_8));
    }

    public void save(File file) throws IOException {
        if (file.getParentFile() != null) {
            Files.createDirectories(file.getParentFile().toPath());
        }
        Files.writeString(file.toPath(), saveToString(), StandardCharsets.UTF_8);
    }
}
