// Stand-in of the Bukkit API type of the same name (no registry here serves the Paper API).
package org.bukkit.plugin;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

/** The parsed plugin.yml. */
public class PluginDescriptionFile {
    private final String name;
    private final String main;
    private final String version;
    private final List<String> authors;
    private final Map<String, ConfigurationSection> commands = new LinkedHashMap<>();

    public PluginDescriptionFile(InputStream stream) throws IOException {
        YamlConfiguration yaml = new YamlConfiguration();
        try (Reader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
            yaml.load(reader);
        }
        this.name = yaml.getString("name");
        this.main = yaml.getString("main");
        // Bukkit rejects a plugin.yml without version, throwing InvalidDescriptionException; here
        // version defaults to empty and IOException is thrown.
        this.version = yaml.getString("version", "");
        if (name == null || main == null) {
            throw new IOException("plugin.yml needs name and main");
        }
        List<String> authorList = new ArrayList<>(yaml.getStringList("authors"));
        if (yaml.isString("author")) {
            authorList.add(0, yaml.getString("author"));
        }
        this.authors = List.copyOf(authorList);
        ConfigurationSection section = yaml.getConfigurationSection("commands");
        if (section != null) {
            for (String command : section.getKeys(false)) {
                ConfigurationSection details = section.getConfigurationSection(command);
                commands.put(command, details == null ? yaml.createSection("commands." + command) : details);
            }
        }
    }

    public String getName() {
        return name;
    }

    public String getMain() {
        return main;
    }

    public String getVersion() {
        return version;
    }

    public List<String> getAuthors() {
        return authors;
    }

    /**
     * Bukkit gives each command as a plain map of its keys, not as a ConfigurationSection.
     */
    public Map<String, ConfigurationSection> getCommands() {
        return commands;
    }
}
