// Stand-in of the Bukkit API type of the same name (no registry here serves the Paper API).
package org.bukkit.configuration.file;

public class YamlConfigurationOptions extends FileConfigurationOptions {
    private int width = 80;

    @Override
    public YamlConfigurationOptions copyDefaults(boolean value) {
        super.copyDefaults(value);
        return this;
    }

    /** The header as one text, lines split at line breaks. */
    public YamlConfigurationOptions header(String value) {
        setHeader(value == null ? java.util.List.of() : java.util.List.of(value.split("\n", -1)));
        return this;
    }

    public int width() {
        return width;
    }

    public YamlConfigurationOptions width(int value) {
        this.width = value;
        return this;
    }
}
