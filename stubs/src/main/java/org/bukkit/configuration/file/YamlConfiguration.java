// Stand-in of the Bukkit API type of the same name (no registry here serves the Paper API):
// YAML through snakeyaml; comments above keys and the header block survive a load and a save.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.configuration.MemorySection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.error.YAMLException;

public class YamlConfiguration extends FileConfiguration {
    private static final Pattern KEY_LINE = Pattern.compile("^( *)(\"[^\"]*\"|'[^']*'|[^#\\s\"'-][^:#]*?|-[^\\s:#][^:#]*?)\\s*:(\\s.*)?$");
    private final YamlConfigurationOptions options = new YamlConfigurationOptions();

    @Override
    public YamlConfigurationOptions options() {
        return options;
    }

    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(file);
        } catch (java.nio.file.NoSuchFileException ignored) {
            // A missing file is an empty configuration.
        } catch (IOException | YAMLException exception) {
            Logger.getLogger("Minecraft").warning("Cannot load " + file + ": " + exception.getMessage());
        }
        return config;
    }

    public static YamlConfiguration loadConfiguration(java.io.Reader reader) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(reader);
        } catch (IOException | YAMLException exception) {
            Logger.getLogger("Minecraft").warning("Cannot load configuration: " + exception.getMessage());
        }
        return config;
    }

    @Override
    public void loadFromString(String contents) throws IOException {
        Object loaded;
        try {
            loaded = new Yaml(new SafeConstructor(new LoaderOptions())).load(contents);
        } catch (YAMLException exception) {
            throw new IOException(exception.getMessage(), exception);
        }
        map.clear();
        comments().clear();
        if (loaded instanceof Map<?, ?> values) {
            values.forEach((key, value) -> set(String.valueOf(key), value));
        } else if (loaded != null) {
            throw new IOException("Top level is not a map");
        }
        if (options.parseComments()) {
            readComments(contents);
        }
    }

    /** Comment lines directly above a key belong to that key; the top block before a blank line is the header. */
    private void readComments(String contents) {
        List<String> pending = new ArrayList<>();
        Deque<Object[]> parents = new ArrayDeque<>();
        boolean seenKey = false;
        for (String line : contents.split("\r?\n", -1)) {
            String trimmed = line.trim();
            if (trimmed.startsWith("#")) {
                String text = trimmed.substring(1);
                pending.add(text.startsWith(" ") ? text.substring(1) : text);
                continue;
            }
            if (trimmed.isEmpty()) {
                if (!seenKey && !pending.isEmpty() && options.getHeader().isEmpty()) {
                    options.setHeader(pending);
                    pending = new ArrayList<>();
                }
                continue;
            }
            Matcher matcher = KEY_LINE.matcher(line);
            if (!matcher.matches()) {
                pending.clear();
                continue;
            }
            seenKey = true;
            int indent = matcher.group(1).length();
            while (!parents.isEmpty() && (int) parents.peek()[0] >= indent) {
                parents.pop();
            }
            String key = unquote(matcher.group(2).trim());
            String path = parents.isEmpty() ? key : parents.peek()[1] + "." + key;
            if (!pending.isEmpty()) {
                comments().put(path, List.copyOf(pending));
                pending.clear();
            }
            parents.push(new Object[] {indent, path});
        }
    }

    private static String unquote(String key) {
        boolean quoted = key.length() >= 2 && (key.startsWith("\"") && key.endsWith("\"") || key.startsWith("'") && key.endsWith("'"));
        return quoted ? key.substring(1, key.length() - 1) : key;
    }

    @Override
    public String saveToString() {
        DumperOptions dumper = new DumperOptions();
        dumper.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        dumper.setIndent(2);
        dumper.setWidth(options.width());
        Yaml yaml = new Yaml(dumper);
        StringBuilder out = new StringBuilder();
        if (!options.getHeader().isEmpty()) {
            writeComments(out, options.getHeader(), "");
            out.append('\n');
        }
        writeSection(out, yaml, merged(this, options.copyDefaults() ? getDefaults() : null), "", "");
        return out.toString();
    }

    /** Own values, plus defaults for the keys that have none when defaults are copied. */
    private static Map<String, Object> merged(MemorySection own, MemorySection defaults) {
        Map<String, Object> result = new LinkedHashMap<>();
        if (own != null) {
            result.putAll(own.values());
        }
        if (defaults != null) {
            defaults.values().forEach(result::putIfAbsent);
        }
        for (Map.Entry<String, Object> entry : result.entrySet()) {
            if (entry.getValue() instanceof MemorySection) {
                Object ownChild = own == null ? null : own.values().get(entry.getKey());
                Object defaultChild = defaults == null ? null : defaults.values().get(entry.getKey());
                entry.setValue(merged(ownChild instanceof MemorySection section ? section : null,
                        defaultChild instanceof MemorySection section ? section : null));
            }
        }
        return result;
    }

    private void writeSection(StringBuilder out, Yaml yaml, Map<String, Object> values, String path, String indent) {
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            String childPath = path.isEmpty() ? entry.getKey() : path + "." + entry.getKey();
            writeComments(out, comments().getOrDefault(childPath, List.of()), indent);
            if (entry.getValue() instanceof Map<?, ?> child && !child.isEmpty()) {
                @SuppressWarnings("unchecked")
                Map<String, Object> section = (Map<String, Object>) child;
                String keyLine = yaml.dump(Map.of(entry.getKey(), "")).trim();
                out.append(indent).append(keyLine, 0, keyLine.lastIndexOf(':') + 1).append('\n');
                writeSection(out, yaml, section, childPath, indent + "  ");
            } else {
                Object value = entry.getValue() instanceof Map<?, ?> ? Map.of() : entry.getValue();
                for (String line : yaml.dump(Map.of(entry.getKey(), value)).split("\n")) {
                    out.append(indent).append(line).append('\n');
                }
            }
        }
    }

    private static void writeComments(StringBuilder out, List<String> lines, String indent) {
        for (String line : lines) {
            out.append(indent).append(line == null || line.isEmpty() ? "#" : "# " + line).append('\n');
        }
    }
}
